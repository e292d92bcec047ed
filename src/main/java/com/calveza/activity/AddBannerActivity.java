package com.calveza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.calveza.customtab.common.Constants;

/**
 * Shows the advertising banner of the stored country for 4 seconds, then opens the settings
 * screen, which sends a user coming from the splash screen on to the right tab.
 */
public class AddBannerActivity extends Activity {

	private Handler handler;
	private Runnable runnable = new Runnable() {
		public void run() {
			startActivity(new Intent(AddBannerActivity.this, SettingScreenLanguageActivity.class));
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_banner);
		SharedPreferences login_preferences = getSharedPreferences("User_Information", Context.MODE_PRIVATE);
		ImageView addBannerImage = (ImageView) findViewById(R.id.addBannerImage);
		if (login_preferences.getString("countrySelection", "India").equals("Italy")) {
			addBannerImage.setImageResource(R.drawable.ad_banner_image_it);
		} else {
			addBannerImage.setImageResource(R.drawable.add_banner_in_car_insurance);
		}
		addBannerImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.CAR_INSURANCE_URL)));
				}
				return true;
			}
		});
		handler = new Handler();
		handler.postDelayed(runnable, 4000L);
	}

	/** Leaving the banner, with Back for one, drops the pending start of the settings screen. */
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
