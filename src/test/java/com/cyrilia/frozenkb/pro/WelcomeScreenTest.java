/*
 * Checks three things on the welcome screen: the title shows the welcome text in a non-default
 * typeface, the typing field uses that same typeface, and the config button starts the system
 * input-method settings for a result.
 */
package com.cyrilia.frozenkb.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {

    @Test
    public void showsTheWelcomeInTheFontAndOpensInputMethodSettings() {
        WelcomeScreen screen = Robolectric.setupActivity(WelcomeScreen.class);
        TextView title = screen.findViewById(R.id.title);
        EditText type = screen.findViewById(R.id.type);
        assertEquals(screen.getString(R.string.welcome_title), title.getText().toString());
        // This only rules out the default typeface, so any loaded font passes; the next assertion
        // ties the field to whatever font the title uses.
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
        assertEquals(title.getTypeface(), type.getTypeface());

        screen.findViewById(R.id.btnConfig).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", started.intent.getAction());
    }
}
