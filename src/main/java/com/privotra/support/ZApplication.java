/*
 * Keeps the application context in a static field from onCreate so static helpers across the app
 * can reach it. Every static getter here dereferences that field, so none of them may run before
 * onCreate.
 */
package com.privotra.support;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ZApplication extends Application {
    public final static boolean isTesting = true;
    private static Context context;
    public boolean isCreated=false;

    @Override
    public void onCreate() {
        super.onCreate();
        ZApplication.context = getApplicationContext();
        isCreated=true;
    }

    @Override
    public void onTerminate() {
        // Closes the shared ZLogger only when it reports being open.
        if ( ZLogger.isOpen()){
            ZLogger.close();
        }
        super.onTerminate();
    }

    /**
     * Both expansion helpers build the same external-storage path, Android/obb/ followed by the
     * package name, one as a File and one as a string.
     */
    public static File getAppExpansionDirAsFile(){
        return new File(Environment.getExternalStorageDirectory(), "/Android/obb/" + context.getPackageName());
    }

    public static String getAppExpansionDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + context.getPackageName();
    }

    public static String getAppDir() {
        return context.getFilesDir().getAbsolutePath();
    }

    public static Context getAppContext() {
        return ZApplication.context;
    }

    public static String getAuthorityProvider(){
        // For example, package com.example.app gives com.example.app.provider.
        return ZApplication.getAppContext().getPackageName() + ".provider";
    }


    public static String getRegisterANZLink() {
        return "https://registration.example/participants/form.aspx";
    }

}
