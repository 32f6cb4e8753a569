/*
 * Dialog preference that inflates its view the same way DialogPreference does and adds no
 * behaviour of its own.
 */
package com.cyrilia.frozenkb.pro;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

public class MyDialogPreference extends DialogPreference {
    public MyDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        return super.onCreateDialogView();
    }
}
