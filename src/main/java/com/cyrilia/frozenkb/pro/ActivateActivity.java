/*
 * Lets the user view short forms of device-derived hashes and attempt activation. onCreate reads
 * the telephony device ID and the Wi-Fi MAC address and chains MD5 hashes over them. It gives the
 * intermediate and final values to two click listeners: HashPreviewListener shows prefixes of the
 * per-device hashes, and ActivationClickListener receives every value along with the text field.
 * The action-bar home item returns to FKSettings.
 */
package com.cyrilia.frozenkb.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ActivateActivity extends Activity {
  private static String cachedHash = (String) null;

  /**
   * Hashes the string's bytes in the platform default charset and writes each digest byte with
   * Integer.toHexString and no zero padding. A byte below 0x10 therefore gives a single digit, so
   * the 16-byte digest yields 16 to 32 characters and a 15-character prefix always exists. If MD5
   * is unavailable, the stack trace is printed and an empty string is returned.
   */
  private static String md5Hex(String paramString) {
    try {
      MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
      localMessageDigest.update(paramString.getBytes());
      byte[] arrayOfByte = localMessageDigest.digest();
      StringBuffer localStringBuffer = new StringBuffer();
      for (int i = 0;; i++) {
        if (i >= arrayOfByte.length)
          return localStringBuffer.toString();
        localStringBuffer.append(Integer.toHexString(0xFF & arrayOfByte[i]));
      }
    } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
      localNoSuchAlgorithmException.printStackTrace();
    }
    
    return "";
  }

    /**
     * All derived values are computed once, here, and the listeners keep their own references, so
     * a change in the device ID or MAC is not seen until the activity is created again.
     */
    @Override
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_activate);
    	getActionBar().setDisplayHomeAsUpEnabled(true);
      
      EditText localEditText = (EditText)findViewById(R.id.txtview);
      TextView IMEI = (TextView)findViewById(R.id.IMEI);
      TextView ID = (TextView)findViewById(R.id.ID);
      Button Click = (Button)findViewById(R.id.btnClick);
      Button Clickme = (Button)findViewById(R.id.btnClick1);
      TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
      String IMEIval = tm.getDeviceId();
      Build.SERIAL.toString();
      Build.ID.toString();
      Settings.Secure.getString(getContentResolver(), "android_id");
      WifiInfo wn = ((WifiManager)getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
      // IMEIval1 and IMEIval2 are the full hashes; the preview listener later shows only their
      // first 15 characters.
      String IMEIval1 =md5Hex(IMEIval); 
      String IMEIval2 =md5Hex(wn.getMacAddress()); 
      // md5 hashes of the first 15 characters of the IMEI hash and of the MAC address hash
      String IMEIvalfirst15 =md5Hex(IMEIval1.substring(0,15));
      String IMEIValue2 = md5Hex(IMEIval2.substring(0,15));
      // The two second-round hashes are joined in a fixed order, IMEI side first, so swapping them
      // gives a different md5Hash2 and firsthalf.
      String finalIME = IMEIvalfirst15+IMEIValue2;
      String md5Hash2 = md5Hex(finalIME);
      // first 15 characters of the combined hash
      String firsthalf = md5Hash2.substring(0,15);
       Clickme.setOnClickListener(new HashPreviewListener(this, IMEI, IMEIval1, ID, IMEIval2));
      Click.setOnClickListener(new ActivationClickListener(this, IMEIval1, IMEIval2, finalIME, md5Hash2, firsthalf, localEditText));

      Click.setText("Activate!!!!");
      Clickme.setText("Click to see");
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
            	Intent i = new Intent(this, FKSettings.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
