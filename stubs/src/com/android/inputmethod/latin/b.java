/*
 * Stand-in for the obfuscated keyboard layout of an outside keyboard library
 * (no registry serves it): Android's own Keyboard, read from an xml layout.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.inputmethodservice.Keyboard;

public class b extends Keyboard {
    public b(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }
}
