/*
 * Stand-in for the obfuscated key-action listener of an outside keyboard library
 * (no registry serves it). Only the members the keyboard calls.
 */
package com.android.inputmethod.latin;

public interface f {
    /** A key is pressed. */
    void a(int primaryCode);

    /** A key is released. */
    void b(int primaryCode);

    /** A key is typed: its code, the codes of the key, and the touch position. */
    void a(int primaryCode, int[] keyCodes, int x, int y);

    /** A key that carries text is typed. */
    void a(CharSequence text);

    /** An action is cancelled. */
    void a();

    /** Swipe left. */
    void b();

    /** Swipe right. */
    void c();

    /** Swipe up. */
    void d();

    /** Swipe down. */
    void e();
}
