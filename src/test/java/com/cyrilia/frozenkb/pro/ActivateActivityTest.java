/*
 * Robolectric tests for the activation screen. Each test starts the screen with a fixed device id
 * and Wi-Fi MAC, then checks three things: the first button shows fixed values, an empty or wrong
 * code neither toasts nor stores a "status", and Up returns to settings with the back stack
 * cleared.
 */
package com.cyrilia.frozenkb.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivateActivityTest {

    private ActivateActivity activity;

    @Before
    public void startWithTheDevicesIds() {
        Context context = RuntimeEnvironment.getApplication();
        // Set before setupActivity, so the ids are in place whenever the activity reads them; the
        // two expected texts below hold only for exactly these values.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
        shadowOf(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo())
                .setMacAddress("02:00:00:00:00:01");
        activity = Robolectric.setupActivity(ActivateActivity.class);
    }

    @Test
    public void clickToSeeShowsTheStartOfTheImeiAndMacHashes() {
        activity.findViewById(R.id.btnClick1).performClick();
        // Both expected strings are 15 characters long, the same length as the wrong code tried
        // below.
        assertEquals("eaed834a1e6f4b2", ((TextView) activity.findViewById(R.id.IMEI)).getText().toString());
        assertEquals("664af1a949e673a", ((TextView) activity.findViewById(R.id.ID)).getText().toString());
    }

    @Test
    public void aWrongOrEmptyCodeChangesNothing() {
        // Both codes run on one activity and are checked after each click, so the wrong code also
        // proves that the empty one left no toast or status behind.
        for (String code : new String[] {"", "0123456789abcde"}) {
            ((EditText) activity.findViewById(R.id.txtview)).setText(code);
            activity.findViewById(R.id.btnClick).performClick();
            assertNull(ShadowToast.getLatestToast());
            assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("status"));
        }
    }

    @Test
    public void upReturnsToSettings() {
        MenuItem home = new RoboMenuItem(android.R.id.home);
        activity.onOptionsItemSelected(home);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FKSettings.class.getName(), started.getComponent().getClassName());
        // Masking with the flag tests only that bit, so any other flags on the intent don't affect
        // the result.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
