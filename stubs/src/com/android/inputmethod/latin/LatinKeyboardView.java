/*
 * Stand-in for the obfuscated keyboard view of an outside keyboard library
 * (no registry serves it): Android's own KeyboardView, its calls handed on to an f.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LatinKeyboardView extends KeyboardView {
    private int touchX;
    private int touchY;

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        touchX = (int) me.getX();
        touchY = (int) me.getY();
        return super.onTouchEvent(me);
    }

    /** Sets the listener that receives the key actions. */
    public void a(final f listener) {
        setOnKeyboardActionListener(new OnKeyboardActionListener() {
            public void onPress(int primaryCode) { listener.a(primaryCode); }
            public void onRelease(int primaryCode) { listener.b(primaryCode); }
            public void onKey(int primaryCode, int[] keyCodes) { listener.a(primaryCode, keyCodes, touchX, touchY); }
            public void onText(CharSequence text) { listener.a(text); }
            public void swipeLeft() { listener.b(); }
            public void swipeRight() { listener.c(); }
            public void swipeUp() { listener.d(); }
            public void swipeDown() { listener.e(); }
        });
    }

    /** Sets the layout. */
    public void a(Keyboard keyboard) {
        setKeyboard(keyboard);
    }

    /** The layout shown. */
    public Keyboard b() {
        return getKeyboard();
    }

    public void a(boolean shifted) {
        setShifted(shifted);
    }

    public boolean d() {
        return isShifted();
    }

    /** Key preview on or off. */
    public void b(boolean previewEnabled) {
        setPreviewEnabled(previewEnabled);
    }

    /** Closes the view: dismisses its popups. */
    public void i() {
        closing();
    }

    /** Back: true when it closed a popup. */
    public boolean j() {
        return handleBack();
    }
}
