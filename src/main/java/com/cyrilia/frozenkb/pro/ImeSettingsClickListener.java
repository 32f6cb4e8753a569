/*
 * Opens the system input-method settings screen when clicked, launched from the welcome screen for
 * a result with request code 0.
 */
package com.cyrilia.frozenkb.pro;

import android.content.Intent;
import android.view.View;

final class ImeSettingsClickListener implements View.OnClickListener {

    final WelcomeScreen screen;

    ImeSettingsClickListener(WelcomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent("android.settings.INPUT_METHOD_SETTINGS");
        screen.startActivityForResult(intent, 0);
    }
}
