package com.privotra.support;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ZFileUtils {
    private static final String TAG = "ZFileUtils";

    /** Copies source over destination; false when either cannot be read or written. */
    public static boolean copyFile(File source, File destination) {
        try (InputStream in = new FileInputStream(source)) {
            return copyFile(in, destination);
        } catch (IOException e) {
            Log.w(TAG, "Cannot read " + source, e);
            return false;
        }
    }

    /** Writes the rest of the stream to destination; the stream is left open. */
    public static boolean copyFile(InputStream in, File destination) {
        try (OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "Cannot write " + destination, e);
            return false;
        }
    }
}
