package com.utils;

import com.google.firebase.FirebaseApp;
import com.privotra.support.ZApplication;

/**
 * The application the manifest names. ZApplication keeps its context for the static
 * getAppContext(); Firebase is set up from the google_app_id and related string resources.
 */
public class TACoachApplication extends ZApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
