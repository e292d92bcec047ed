/*
 * Robolectric tests for SplashScreenActivity, which seed the same "User_Information" preferences.
 * On a first launch, with no country flag stored, a country dialog appears. Its answer stores the
 * country, language and flag, and picks the splash background and string resources. Later launches
 * skip the dialog and use the stored values. A launch that is not cancelled starts the banner
 * after four seconds of main-looper time, sets the static splash flag and finishes. The back key
 * during that delay finishes without starting anything.
 */
package com.calveza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	private static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("User_Information", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the drawable resource the welcome layout's background was made from, so tests can
	 * tell the splash images apart.
	 */
	private static int background(SplashScreenActivity activity) {
		return shadowOf(activity.findViewById(R.id.linearLayoutWelcome).getBackground()).getCreatedFromResId();
	}

	/**
	 * The flag is cleared first, so it being true afterwards proves the splash set it. Idling 3900
	 * ms shows nothing starts early. The next 100 ms reaches four seconds, when the banner starts
	 * and the splash finishes.
	 */
	private static void opensBannerAfterFourSeconds(SplashScreenActivity activity) {
		SplashScreenActivity.throughSplashScreen = false;
		ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddBannerActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(SplashScreenActivity.throughSplashScreen);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstLaunchAsksForTheCountryAndStoresIt() {
		SplashScreenActivity activity = Robolectric.setupActivity(SplashScreenActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// India is the spinner's first entry, so it is the default choice.
		assertEquals("India", activity.contrySelectionSpinner.getSelectedItem());

		// Entry 1 is Italy. The language is not chosen here, yet Italian is stored with it below.
		activity.contrySelectionSpinner.setSelection(1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posts before the stored values are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Italian", preferences().getString("languageSelection", null));
		assertEquals("Italy", preferences().getString("countrySelection", null));
		assertTrue(preferences().getBoolean("countrySelectionFlag", false));
		assertEquals(R.drawable.splash_genialloyd, background(activity));
		// The stored language name selects the Italian resources.
		assertEquals("Impostazioni", activity.getString(R.string.Settings));
		opensBannerAfterFourSeconds(activity);
	}

	@Test
	public void laterLaunchShowsTheWelcomeScreenAtOnce() {
		preferences().edit().putString("languageSelection", "English").putString("countrySelection", "India")
				.putBoolean("countrySelectionFlag", true).commit();
		SplashScreenActivity activity = Robolectric.setupActivity(SplashScreenActivity.class);
		// The stored flag skips the country question, so no dialog exists at all.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(R.drawable.splash_screen, background(activity));
		assertEquals("Settings", activity.getString(R.string.Settings));

		View rights = activity.findViewById(R.id.companyRightsText);
		// A single ACTION_DOWN is enough for the rights text to start its view intent. No up event
		// is sent.
		rights.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		Intent site = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.vendor.example", site.getDataString());
		opensBannerAfterFourSeconds(activity);
	}

	@Test
	public void laterLaunchKeepsTheStoredItalianAfterResuming() {
		preferences().edit().putString("languageSelection", "Italian").putString("countrySelection", "Italy")
				.putBoolean("countrySelectionFlag", true).commit();
		SplashScreenActivity activity = Robolectric.setupActivity(SplashScreenActivity.class);
		assertEquals(R.drawable.splash_genialloyd, background(activity));
		assertEquals("Impostazioni", activity.getString(R.string.Settings));
	}

	@Test
	public void backDuringTheWelcomeDelayOpensNothing() {
		preferences().edit().putString("languageSelection", "English").putString("countrySelection", "India")
				.putBoolean("countrySelectionFlag", true).commit();
		SplashScreenActivity activity = Robolectric.setupActivity(SplashScreenActivity.class);
		// Back finishes at once. Idling past the four seconds then shows the pending banner launch
		// never runs.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
