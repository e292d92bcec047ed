/*
 * Robolectric tests for SettingScreenLanguageActivity, run through the "User_Information" shared
 * preferences that the activity reads and writes. Two tests enter through the banner with the
 * static splash flag set and check where settings forwards, which depends on whether a default
 * signature is stored. The other tests open settings directly with the flag cleared. They cover
 * email checking and saving, country and language changes that restart through the splash screen,
 * Italian resources after such a change, and the help dialog. The main looper is idled after each
 * click so posted work and dialogs are done before any assertion.
 */
package com.calveza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenLanguageActivityTest {

	/**
	 * The same preferences file the activity uses. Tests seed it and read it directly instead of
	 * going through the UI.
	 */
	private static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("User_Information", Context.MODE_PRIVATE);
	}

	/**
	 * Runs every task queued on the main looper, so work posted by a click has finished before the
	 * next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SettingScreenLanguageActivity settings() {
		// The flag is static, so it is cleared first. That way a value left by another test cannot
		// make settings act as a pass-through.
		SplashScreenActivity.throughSplashScreen = false;
		SettingScreenLanguageActivity activity = Robolectric.setupActivity(SettingScreenLanguageActivity.class);
		idle();
		return activity;
	}

	/**
	 * Imitates start-up. With the flag set, the banner is created and four seconds of main-looper
	 * time pass, so its timed launch fires. The intent it started builds settings, which must
	 * finish at once and clear the flag. Returns the class named by the intent settings then
	 * starts. An unknown class name fails the test as an assertion error.
	 */
	private static Class<?> startedFromTheBanner() {
		SplashScreenActivity.throughSplashScreen = true;
		AddBannerActivity banner = Robolectric.setupActivity(AddBannerActivity.class);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		SettingScreenLanguageActivity activity = Robolectric
				.buildActivity(SettingScreenLanguageActivity.class, shadowOf(banner).getNextStartedActivity()).setup().get();
		assertTrue(activity.isFinishing());
		assertFalse(SplashScreenActivity.throughSplashScreen);
		Intent next = shadowOf(activity).getNextStartedActivity();
		try {
			return Class.forName(next.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks save and returns the dialog it opened. */
	private static AlertDialog save(SettingScreenLanguageActivity activity) {
		// Visibility is checked first because performClick calls the listener even on a hidden
		// view.
		View save = activity.findViewById(R.id.buttonMoveToSaveSignSettingScreen);
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void confirm(AlertDialog dialog) {
		// Clicks the positive button, then idles so any work that click posts runs before the
		// caller asserts.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void throughTheSplashWithoutDefaultSignatureGoesToCapture() {
		// Only the language is stored, with no default signature, so settings forwards to
		// signature capture.
		preferences().edit().putString("languageSelection", "English").commit();
		assertEquals(CaptureSignatureActivity.class, startedFromTheBanner());
	}

	@Test
	public void throughTheSplashWithDefaultSignatureGoesToDocuments() {
		// With a default signature stored, the forward skips capture and goes to the document
		// list.
		preferences().edit().putString("languageSelection", "English").putString("User_DefaultSignature", "a.png").commit();
		assertEquals(ChooseFileActivity.class, startedFromTheBanner());
	}

	@Test
	public void emailIsCheckedAndSavedWithoutRestart() {
		// Seeds an address so the test can show it is loaded into the field and kept when a bad
		// address is rejected.
		preferences().edit().putString("defaultEmailAddress", "old@example.com").commit();
		SettingScreenLanguageActivity activity = settings();
		assertFalse(activity.isFinishing());
		assertEquals("Settings", ((TextView) activity.findViewById(R.id.textViewScreenHeaderText)).getText().toString());
		// The save button starts hidden. The edits below are what make it visible, which save()
		// asserts before each click.
		assertEquals(View.GONE, activity.findViewById(R.id.buttonMoveToSaveSignSettingScreen).getVisibility());
		assertEquals(R.drawable.company_logo, shadowOf(activity.findViewById(R.id.company_logo).getBackground()).getCreatedFromResId());
		EditText email = (EditText) activity.findViewById(R.id.editTextDefaultEmailId);
		assertEquals("old@example.com", email.getText().toString());

		// A value that is not an address opens the not-an-email alert, and the stored address
		// stays as it was.
		email.setText("not-an-address");
		AlertDialog invalid = save(activity);
		assertEquals(activity.getString(R.string.UserDoesNotEnterEmailID), shadowOf(invalid).getMessage().toString());
		confirm(invalid);
		assertEquals("old@example.com", preferences().getString("defaultEmailAddress", null));

		// Clearing empties the field, and saving an empty address still reports success.
		activity.findViewById(R.id.buttonClearSettingScreen).performClick();
		assertEquals("", email.getText().toString());
		AlertDialog success = save(activity);
		assertEquals(activity.getString(R.string.SuccessfulSetting), shadowOf(success).getMessage().toString());

		email.setText("new.user@example.com");
		confirm(save(activity));
		assertEquals("new.user@example.com", preferences().getString("defaultEmailAddress", null));
		// No country was picked, so the spinner's first entry, India, is saved. With neither
		// spinner changed, the activity keeps running and does not restart.
		assertEquals("India", preferences().getString("countrySelection", null));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void changedCountryRestartsThroughTheSplash() {
		SettingScreenLanguageActivity activity = settings();
		((Spinner) activity.findViewById(R.id.countrySelectionSpinner)).setSelection(1);
		idle();
		confirm(save(activity));
		assertEquals("Italy", preferences().getString("countrySelection", null));
		// A changed country restarts through the splash screen, and settings finishes.
		assertEquals(SplashScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void choosingItalianRestartsAndShowsItalianStrings() {
		SettingScreenLanguageActivity activity = settings();
		((Spinner) activity.findViewById(R.id.languageSelectionSpinner)).setSelection(1);
		idle();
		confirm(save(activity));
		assertEquals("Italian", preferences().getString("languageSelection", null));
		assertEquals(SplashScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Italy is stored as the country too, so the reopened activity sees both Italian values.
		preferences().edit().putString("countrySelection", "Italy").commit();
		SettingScreenLanguageActivity italian = settings();
		assertEquals("Impostazioni", ((TextView) italian.findViewById(R.id.textViewScreenHeaderText)).getText().toString());
		// The spinner shows the language by its Italian name, while the preference keeps the
		// English name.
		assertEquals("Italiano", ((Spinner) italian.findViewById(R.id.languageSelectionSpinner)).getSelectedItem());
		assertEquals(R.drawable.company_logo_genialloyd,
				shadowOf(italian.findViewById(R.id.company_logo).getBackground()).getCreatedFromResId());
		// A configuration change, such as a rotation, keeps the Italian strings.
		italian.onConfigurationChanged(new Configuration(italian.getResources().getConfiguration()));
		assertEquals("Impostazioni", italian.getString(R.string.Settings));
	}

	@Test
	public void helpDialogListsThreeRows() {
		SettingScreenLanguageActivity activity = settings();
		activity.findViewById(R.id.imageViewScreenRelatedHelp).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		ListView rows = (ListView) help.findViewById(R.id.helpListView);
		ListAdapter adapter = rows.getAdapter();
		assertEquals(3, adapter.getCount());
		View country = adapter.getView(1, null, rows);
		assertEquals("Select Country", ((TextView) country.findViewById(R.id.helpLabel)).getText().toString());
		assertEquals(activity.getString(R.string.Settings_Select_Country_Instruction),
				((TextView) country.findViewById(R.id.helpInstruction)).getText().toString());
		// The dialog's own close button dismisses it.
		help.findViewById(R.id.buttonCloseHelpDialog).performClick();
		assertFalse(help.isShowing());
	}
}
