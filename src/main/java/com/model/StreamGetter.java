/*
 * Opens file streams. getOutputStream joins its argument to FileUtil's SD card path, replaces any
 * existing file there with a new empty one and opens it for writing, while getInputStream opens
 * the given path as it stands and can create an empty file first. Both log and return null instead
 * of throwing, so callers must check the result.
 */
package com.model;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provide container for get InputStream and OutputStream. Hiding those codes from End user
 */
public class StreamGetter
{
    public static final String TAG = "StreamGetter";

    /**
     * Get an OutputStream, which prepare to write to file on the SD card.
     * An existing file is replaced.
     */
    public static OutputStream getOutputStream(String fullPath){
        try {
            // The argument is appended after a slash to the SD card path, so it is treated as a
            // path relative to that directory.
            File outputFile = new File(String.format("%s/%s", FileUtil.getSdCardPath(), fullPath));

            if (outputFile.exists()) {
                outputFile.delete();
            }

            // createNewFile runs only after any old file is deleted, so the stream always starts
            // on an empty file.
            outputFile.createNewFile();
            return new FileOutputStream(outputFile);
        } catch (IOException e) {
            Log.i (TAG, "Cannot get OutputStream");
            return null;
        }
    }

    public static InputStream getInputStream (String filePath, boolean createIfNotExist)
    {
        try {
            Log.d("DEVTAG", "Path from Input Stream: " + filePath);
            File sourceFile = new File(filePath);

            if (sourceFile.exists()) {
                return new FileInputStream(sourceFile);
            } else {
                if (createIfNotExist) {
                    // The new file is empty, so the returned stream reaches end of input on its
                    // first read.
                    sourceFile.createNewFile();
                    return new FileInputStream(sourceFile);
                } else {
                    Log.i("DEVTAG", "File does not exist");
                }
            }
        } catch (IOException e) {
            Log.i("DEVTAG", "Error getting InputStream");
        }

        return null;
    }
}
