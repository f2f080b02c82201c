/*
 * Builds the settings screen from the preferences XML resource and attaches click handlers to two
 * of its entries by key. The licence entry opens a dialog that lists the notices from a raw
 * resource, built on the activity captured when the fragment is attached.
 */
package com.melvevik.reference.androidkotlin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import de.psdev.licensesdialog.LicensesDialog;

public class SettingsFragment extends PreferenceFragment
{
    Context mCtxt;
    /**
     * Set in onAttach, which the framework calls before onCreate, so the licence click handler can
     * build its dialog on this activity.
     */
    Activity mainactivity;


    public SettingsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // findPreference returns null when the XML has no entry with this key, so both keys used
        // here must exist in R.xml.preferences.
        findPreference("KeyAbout").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Returning true reports the click as handled; the handler does nothing
                        // else.
                        return true;
                    }
                }
        );


        findPreference("KeyLicence").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new LicensesDialog.Builder(mainactivity)
                        .setTitle("Open Source Licenses")
                        .setNotices(R.raw.notices)
                        .build()
                        .show();


                return false;
            }
        });


    }
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mCtxt= activity.getBaseContext();
        mainactivity = activity;

    }
}
