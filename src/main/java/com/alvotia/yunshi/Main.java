/*
 * Entry activity that shows the splash layout, then immediately starts ModifyYunShi and closes
 * itself.
 */
package com.alvotia.yunshi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Main extends Activity{
public static String username;
public static String birthday;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.splash);
		Intent mainIntent = new Intent(Main.this, ModifyYunShi.class);
		Main.this.startActivity(mainIntent);
		// Finishing here keeps Back from returning to the splash screen.
		Main.this.finish();
	}
}
