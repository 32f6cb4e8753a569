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
		TextView tv = (TextView) findViewById(R.id.title);
		TextView body = (TextView) findViewById(R.id.body1);
		EditText type = (EditText) findViewById(R.id.type);
		tv.setTypeface(font);
		body.setTypeface(font);
		type.setTypeface(font);

		final Button configButton = (Button) findViewById(R.id.btnConfig);
		configButton.setOnClickListener(new ImeSettingsClickListener(
				WelcomeScreen.this));
	}
}
