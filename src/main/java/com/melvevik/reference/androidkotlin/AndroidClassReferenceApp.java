/*
 * Runs InAppConfig setup when the application starts. Any exception is caught and shown as a long
 * Toast with the exception text.
 */
package com.melvevik.reference.androidkotlin;

import android.app.Application;
import android.widget.Toast;

public class AndroidClassReferenceApp extends Application {

    public void onCreate() {
        try {
            super.onCreate();

            InAppConfig.init();

        } catch (Exception exp) {
            Toast.makeText(getApplicationContext(), "Unable to Open Application " + exp.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
