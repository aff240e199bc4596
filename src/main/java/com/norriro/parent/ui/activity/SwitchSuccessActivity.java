/*
 * Shows the switch-success layout, then after 2000 ms resets the app to the tutorial through
 * AppUtils, passing the reason text "Switch success".
 */
package com.norriro.parent.ui.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.helpers.AppUtils;

public class SwitchSuccessActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_success);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AppUtils.resetAppToTutorial(SwitchSuccessActivity.this, "Switch success");
			}
		}, 2000);
	}
}
