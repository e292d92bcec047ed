/*
 * Checks the banner screen under Robolectric: which banner the stored country picks, that
 * releasing a touch opens the insurance site, that four seconds later the settings screen starts
 * and the banner finishes, and that a destroyed banner starts nothing.
 */
package com.calveza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.calveza.customtab.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AddBannerActivityTest {

	/**
	 * Gives the resource id the banner's drawable was created from, so tests can compare it with
	 * R.drawable ids.
	 */
	private static int banner(AddBannerActivity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.addBannerImage)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheCountrysBannerOpensItsSiteAndThenTheSettings() {
		AddBannerActivity activity = Robolectric.setupActivity(AddBannerActivity.class);
		// With no country stored the default "India" applies, which gets the non-Italian banner.
		assertEquals(R.drawable.add_banner_in_car_insurance, banner(activity));

		long now = SystemClock.uptimeMillis();
		// A down event alone starts nothing; only the following ACTION_UP opens the site.
		activity.findViewById(R.id.addBannerImage).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		activity.findViewById(R.id.addBannerImage).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent site = shadowOf(activity).getNextStartedActivity();
		assertEquals(Constants.CAR_INSURANCE_URL, site.getDataString());
		// The touch started exactly one activity, and the delayed switch has not run yet.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// Moving the main looper four seconds on runs the runnable posted with a 4000 ms delay.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingScreenLanguageActivity.class.getName(), next.getComponent().getClassName());
		// The runnable calls finish, so the banner leaves the back stack.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingTheBannerOpensNothingLater() {
		ActivityController<AddBannerActivity> controller = Robolectric.buildActivity(AddBannerActivity.class).setup();
		controller.get().onBackPressed();
		// onDestroy removes the pending runnable, so idling afterwards starts nothing.
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void italyGetsTheItalianBanner() {
		// The country is committed before the activity is created because onCreate reads it only
		// once; Robolectric clears preferences between tests.
		RuntimeEnvironment.getApplication().getSharedPreferences("User_Information", Context.MODE_PRIVATE).edit()
				.putString("countrySelection", "Italy").commit();
		assertEquals(R.drawable.ad_banner_image_it, banner(Robolectric.setupActivity(AddBannerActivity.class)));
	}
}
