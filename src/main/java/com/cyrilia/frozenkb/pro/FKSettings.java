/*
 * Shows the app's settings screen, built from the preference entries in the settings xml resource.
 */
package com.cyrilia.frozenkb.pro;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class FKSettings extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
