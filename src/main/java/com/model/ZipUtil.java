package com.model;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil
{
    public static final String TAG = "DEVTAG";
    /**
     * Read/write buffer size in bytes for both compression and extraction.
     */
    public static final int BUFFER = 2048;

    /**
     * *** COMPRESS ***
     * @param files
     * @param pathToZipFile output of the zipped file
     * @return true if the zip file was written
     */
    public static boolean zipIt(File[] files, String pathToZipFile) {
        try
        {
            FileOutputStream dest = new FileOutputStream(pathToZipFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte data[] = new byte[BUFFER];

            for (File file : files) {
                String path = file.getAbsolutePath();
                Log.i(TAG, "Compress - Adding: " + path);
                FileInputStream fi = new FileInputStream(file);
                BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);

                // get file name
                path = path.substring(path.lastIndexOf('/') + 1);

                ZipEntry entry = new ZipEntry(path);
                out.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }

                origin.close();
            }

            out.close();

            Log.i(TAG, "Zip successfully - pathToZipFile can be found in ZipUtil : " + pathToZipFile);
            return true;
        }
        catch(Exception e)
        {
            Log.i(TAG, "Cannot zip file");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Zips only the directory's immediate children. A missing target, a non-directory or an empty
     * directory returns false without writing a zip.
     */
    public static boolean createZip (File zipTarget, String pathToZipFile)
    {
        // make sure that target exists, and that it's a directory
        if (!zipTarget.exists()) {
            Log.d("DEVTAG", "zipTarget not found");
            return false;
        }

        if (!zipTarget.isDirectory()) {
            Log.d("DEVTAG", "zipTarget not a directory");
            return false;
        }

        File[] zipTargetContent = zipTarget.listFiles();

        if (zipTargetContent.length > 0){
            return zipIt(zipTargetContent, pathToZipFile);
        }

        return false;
    }

    /**
     * *** UNZIP ***
     * @param zipPath
     * @param targetPath: must be a directory
     * @return false if the extraction failed
     */
    public static boolean unzip(String zipPath, String targetPath){
        return unzip(new File(zipPath), new File(targetPath));
    }

    /**
     * Uncompress ZipFile to targetDirectory, will create the target directory if it does not exists
     * @param zipFile source ZipFile
     * @param targetDirectory 
     * @return false if the extraction failed
     */
    public static boolean unzip (File zipFile, File targetDirectory)
    {
        Log.d("DEVTAG", "UNZIP - Path: " + zipFile.getAbsolutePath());
        FileUtil.createDir (targetDirectory);

        try
        {
            FileInputStream fin = new FileInputStream(zipFile);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry ze = zin.getNextEntry();
            byte[] buffer = new byte[BUFFER];
            // The trailing separator keeps a sibling such as "target2" from passing the prefix
            // check against "target".
            String targetRoot = targetDirectory.getCanonicalPath() + File.separator;

            while(ze != null){
                File entryFile = new File(targetDirectory, ze.getName());

                // skip entries that would end up outside the target directory
                if (!entryFile.getCanonicalPath().startsWith(targetRoot)) {
                    // The next entry must be fetched before continue, or the loop would see the
                    // same entry forever.
                    ze = zin.getNextEntry();
                    continue;
                }

                if (ze.isDirectory()) {
                    // Only directory entries create folders. A file entry whose parent folder does
                    // not exist yet fails to open, and that exception ends the extraction.
                    FileUtil.createDir(entryFile);
                } else {
                    FileOutputStream fout = new FileOutputStream(entryFile);
                    int len;
                    while ((len = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, len);
                    }
                    // Closing the entry before fetching the next one resets the stream to the
                    // following entry's data.
                    zin.closeEntry();
                    fout.close();
                }

                ze = zin.getNextEntry();

            }
            zin.close();
        }
        catch(Exception e)
        {
            // Any entries after the failing one are not extracted, and false is returned.
            e.printStackTrace();
            return false;
        }

        Log.d("DEVTAG", "UNZIP - Done");
        return true;
    }
}
