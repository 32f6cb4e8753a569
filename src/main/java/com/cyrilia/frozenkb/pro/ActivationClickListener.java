/*
 * Handles a click on the activation screen by comparing the text typed into the given field with
 * the expected code. On an exact match it shows a short toast and sets "status" to true in the
 * default shared preferences.
 */
package com.cyrilia.frozenkb.pro;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class ActivationClickListener implements View.OnClickListener {

    final ActivateActivity activity;
    private final String partOne;
    private final String partTwo;
    private final String partThree;
    private final String partFour;
    private final String expectedCode;
    private final EditText input;

    ActivationClickListener(ActivateActivity activity, String partOne, String partTwo,
            String partThree, String partFour, String expectedCode, EditText input) {
        this.activity = activity;
        this.partOne = partOne;
        this.partTwo = partTwo;
        this.partThree = partThree;
        this.partFour = partFour;
        this.expectedCode = expectedCode;
        this.input = input;
    }

    @Override
    public final void onClick(View v) {
        String activationCode = input.getText().toString();
        // compareTo returns zero only for identical strings, so a code differing in case or
        // spacing leaves preferences untouched and shows nothing.
        if (activationCode.compareTo(expectedCode) == 0) {
            Toast.makeText(activity, "Activated!!", Toast.LENGTH_SHORT).show();
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("status", true);
            // commit writes synchronously, so the flag is stored before onClick returns.
            editor.commit();
        }
    }
}
