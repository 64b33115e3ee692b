/*
 * Reads CSV rows with OpenCSV, from app assets or any stream, into a list of string arrays.
 */
package com.privotra.support;

import android.content.Context;
import android.content.res.AssetManager;

import com.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ZCSVFile {

    private InputStream inputStream;

    public ZCSVFile(Context context , String filename) throws IOException {
        AssetManager manager = context.getAssets();
        // The asset stream stays open until readAll consumes and closes it, so each instance reads
        // its file once.
        inputStream = manager.open(filename);
    }

    public List<String[]> readAll() {
        return ZCSVFile.readAll(inputStream);
    }

    public static List<String[]> readAll( Context context ,String name) throws IOException {
        AssetManager manager = context.getAssets();
        InputStream stream = manager.open(name);
        return readAll(stream);
    }

    /**
     * On IOException the stack trace is printed and the rows read so far are returned instead of
     * an exception being thrown.
     */
    public static List<String[]> readAll(InputStream inputStream) {
        List<String[]> resultList = new ArrayList<String[]>();
        CSVReader csvReader = new CSVReader(new BufferedReader(new InputStreamReader(inputStream)));
        String[] nextLine;
        try {
            while ((nextLine = csvReader.readNext()) != null) {
                resultList.add(nextLine);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * True when every cell is empty text; a zero-length array also counts as empty.
     */
    public static boolean   isEmptyRow( String[] rows){
        for( String value : rows){
            if ( !value.equalsIgnoreCase("")){
                return false;
            }
        }
        return true;
    }
}
