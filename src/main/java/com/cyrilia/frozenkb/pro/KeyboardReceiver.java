/*
 * Forwards every broadcast it receives to the keyboard's refreshRingerMode, whatever the intent's
 * action or extras.
 */
package com.cyrilia.frozenkb.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class KeyboardReceiver extends BroadcastReceiver {

    final SoftKeyboard keyboard;

    KeyboardReceiver(SoftKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        keyboard.refreshRingerMode();
    }
}
