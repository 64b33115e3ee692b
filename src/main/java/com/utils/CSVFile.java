/*
 * Reads a CSV asset into a list of string arrays, one per row, using OpenCSV.
 */
package com.utils;

import android.content.Context;

import com.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CSVFile {

    private InputStream inputStream;

    public CSVFile(Context context, String fileName) throws IOException {
        inputStream = context.getAssets().open(fileName);
    }

    /**
     * The constructor's stream is closed after a full read, so each instance can be read only
     * once.
     */
    public List<String[]> readAll() {
        return readAll(inputStream);
    }

    public static List<String[]> readAll(Context context, String fileName) throws IOException {
        InputStream inputStream = context.getAssets().open(fileName);
        return readAll(inputStream);
    }

    public static List<String[]> readAll(InputStream inputStream) {
        List<String[]> resultList = new ArrayList<String[]>();
        CSVReader csvReader = new CSVReader(new BufferedReader(new InputStreamReader(inputStream)));
        try {
            String[] nextLine;
            while ((nextLine = csvReader.readNext()) != null) {
                resultList.add(nextLine);
            }

            // Reached only after the last row; on an IOException the rows read so far are
            // returned.
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return resultList;
    }
}
