/*
 * Loads the settings screen under Robolectric and checks what its preference xml sets up: the
 * defaults of the four check boxes, the "VbInt" list with three values and "1" chosen, the about
 * entry as a MyDialogPreference, and the activation entry's intent, which names ActivateActivity.
 */
package com.cyrilia.frozenkb.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FKSettingsTest {

    @Test
    public void showsTheKeyboardOptionsAboutAndActivation() {
        // setupActivity runs onCreate, so the preferences are inflated before findPreference;
        // Robolectric gives each test empty shared preferences, so the values read are the xml
        // defaults.
        FKSettings settings = Robolectric.setupActivity(FKSettings.class);
        assertFalse(((CheckBoxPreference) settings.findPreference("VbonKey")).isChecked());
        assertFalse(((CheckBoxPreference) settings.findPreference("SOnKey")).isChecked());
        assertTrue(((CheckBoxPreference) settings.findPreference("preview")).isChecked());
        assertFalse(((CheckBoxPreference) settings.findPreference("shan")).isChecked());
        ListPreference length = (ListPreference) settings.findPreference("VbInt");
        assertEquals("1", length.getValue());
        assertEquals(3, length.getEntryValues().length);
        assertTrue(settings.findPreference("about") instanceof MyDialogPreference);
        Preference activate = settings.findPreference("activate");
        assertEquals(ActivateActivity.class.getName(), activate.getIntent().getComponent().getClassName());
    }
}
