/*
 * Welcome screen that draws its title, body and input field in a font loaded from the app's
 * assets. The config button gets an ImeSettingsClickListener built with this activity. All views
 * come from the welcome layout, so the IDs used must exist there.
 */
package com.cyrilia.frozenkb.pro;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class WelcomeScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		final Typeface font = Typeface.createFromAsset(
				WelcomeScreen.this.getAssets(), "Zawgyi-Tai.ttf");
		TextView tv = findViewById(R.id.title);
		TextView body = findViewById(R.id.body1);
		EditText type = findViewById(R.id.type);
		tv.setTypeface(font);
		body.setTypeface(font);
		type.setTypeface(font);

		final Button configButton = findViewById(R.id.btnConfig);
		configButton.setOnClickListener(new ImeSettingsClickListener(
				WelcomeScreen.this));
	}
}
