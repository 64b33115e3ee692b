package com.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.greendao.dbmodel.WarmUpActivity;
import com.privotra.support.ZApplication;
import com.privotra.support.ZFileUtils;

import java.io.File;

/**
 * The app's folders. All lie in its external files directory (the "SD card" path; internal files
 * when no external storage is mounted), which needs no permission and is shared through the
 * FileProvider's external-files-path:
 * <pre>
 *   (sd card path)/               PDFs written by the renderers
 *   ActivityImages/               images and videos attached to the coach's own activities
 *   Export/                       the .tacoachpremium files to share
 *   Export/Event/(name)/          an event's JSON and images before they are zipped
 *   Export/Activity/(name)/       an activity's JSON and image before they are zipped
 *   Import/(name)/                an opened .tacoachpremium file, unzipped
 * </pre>
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    private static final String ACTIVITY_IMAGE_DIR = "ActivityImages";
    private static final String EXPORT_DIR = "Export";
    private static final String EXPORT_EVENT_DIR = EXPORT_DIR + "/Event";
    private static final String EXPORT_ACTIVITY_DIR = EXPORT_DIR + "/Activity";
    private static final String IMPORT_DIR = "Import";

    /** Creates every folder above. */
    public static void prepare() {
        createDir(new File(getSdCardPath()));
        createDir(new File(getActivityImageDir()));
        createDir(new File(getExportDirInSD()));
        createDir(new File(getExportEventDir()));
        createDir(new File(getExportActivityDir()));
        createDir(new File(getImportDir()));
    }

    public static String getSdCardPath() {
        Context context = ZApplication.getAppContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** Makes the folder and its missing parents; true when it exists afterwards. */
    public static boolean createDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Copies from to to, making to's folder; false when the copy failed. */
    public static boolean copyFiles(File from, File to) {
        File parent = to.getParentFile();
        if (parent != null) {
            createDir(parent);
        }
        return ZFileUtils.copyFile(from, to);
    }

    public static String getActivityImageDir() {
        return subDir(ACTIVITY_IMAGE_DIR);
    }

    public static String getExportDirInSD() {
        return subDir(EXPORT_DIR);
    }

    public static String getExportEventDir() {
        return subDir(EXPORT_EVENT_DIR);
    }

    public static String getExportActivityDir() {
        return subDir(EXPORT_ACTIVITY_DIR);
    }

    public static String getImportDir() {
        return subDir(IMPORT_DIR);
    }

    /**
     * Copies the coach's own activity image into dirPath under its file name, which is where
     * EventJSON looks for it on import. Default activities and images that are not a file here
     * (e.g. ones kept on the server) are left out.
     */
    public static void copyActivityImageToZip(WarmUpActivity activity, String dirPath) {
        if (activity == null || Boolean.TRUE.equals(activity.getIsDefault())) {
            return;
        }
        String imagePath = activity.getImagePath();
        if (imagePath == null || imagePath.trim().isEmpty()) {
            return;
        }
        Uri imageUri = Uri.parse(imagePath);
        String localPath = imageUri.getPath();
        if (localPath == null || !new File(localPath).isFile()) {
            Log.d(TAG, "No local image to export at " + imagePath);
            return;
        }
        copyFiles(new File(localPath), new File(dirPath, imageUri.getLastPathSegment()));
    }

    private static String subDir(String name) {
        File dir = new File(getSdCardPath(), name);
        createDir(dir);
        return dir.getAbsolutePath();
    }
}
