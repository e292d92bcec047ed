/*
 * Shows a first-run country picker or a timed splash screen, and then opens AddBannerActivity. All
 * of its state lives in the "User_Information" SharedPreferences: language, email, country and
 * countrySelectionFlag. Until that flag is true, a non-cancelable dialog with a two-item spinner
 * asks for a country, stores it with a matching language, and then starts the splash. The splash
 * picks its background from the stored country and posts a runnable that, after 4000 ms, sets the
 * static throughSplashScreen flag, starts the banner activity and finishes. The stored language is
 * reapplied as the locale on create, splash start, resume and configuration change, and the back
 * key cancels the pending runnable.
 */
package com.calveza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.calveza.customtab.utility.Utility;
import com.calveza.model.UserInformation;
import com.calveza.utility.ImageProcessing;

import java.util.ArrayList;
import java.util.Locale;

public class SplashScreenActivity extends Activity {

	private Handler handler;
	Spinner contrySelectionSpinner;
	/**
	 * Set to true only by the runnable, just before the banner activity starts; nothing here
	 * resets it, so it stays true for the rest of the process.
	 */
	public static boolean throughSplashScreen = false;
	/**
	 * Posted by startSplashScreen. The finish() call takes the splash off the back stack, so
	 * leaving the banner screen does not return here.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			throughSplashScreen = true;
			Intent i = new Intent(SplashScreenActivity.this,
					AddBannerActivity.class);
			startActivity(i);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which intializeScreen calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		intializeScreen();
		// Setting up the deviceDimensions
		ImageProcessing.setDeviceDimentions(this);
		Utility.onApplicationStart(this);
	}

	private void intializeScreen() {
		if (com.calveza.utility.Utility.isSDCardAvailable()) {
			// This will take care of creating the folder iSignatureApp.
			com.calveza.utility.Utility.createISignaturePdfDirectory();
		}
		// These defaults apply when nothing has been stored yet, as on a first launch: English,
		// India, an empty email and a false flag.
		final SharedPreferences login_preferences = getSharedPreferences(
				"User_Information", Context.MODE_PRIVATE);
		String languageSelection = login_preferences.getString(
				"languageSelection", "English");
		final String countrySelection = login_preferences.getString(
				"countrySelection", "India");
		final String emailAddress = login_preferences.getString("defaultEmailAddress", "");
		final Boolean countrySelectionFlag = login_preferences.getBoolean("countrySelectionFlag", false);
		// The locale is applied before any setContentView, so the layouts inflate with the stored
		// language.
		conditionForChangingLocale(languageSelection);
		// While countrySelectionFlag is not set, the country selection dialog is shown.
		if(countrySelectionFlag==false)
		{
			setContentView(R.layout.before_splash_screen_layout);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Country");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UserInformation userInformation = null;
					// Maps the chosen country to a language, Italy to "Italian" and India to
					// "English", and keeps the email already stored.
					if(contrySelectionSpinner.getSelectedItem().toString().equals("Italy"))
					{
						userInformation = new UserInformation("Italian", emailAddress,contrySelectionSpinner.getSelectedItem().toString());
					}
					else if(contrySelectionSpinner.getSelectedItem().toString().equals("India"))
					{
						userInformation = new UserInformation("English", emailAddress,contrySelectionSpinner.getSelectedItem().toString());
					}
					conditionForChangingCountry(contrySelectionSpinner.getSelectedItem().toString());
					// Writes language, email and country and sets the flag to true, so the next
					// launch takes the else branch and skips this dialog.
					setCredentialsToSharedPreferences(userInformation);
					// Reapplies the locale from the language just saved and replaces this layout
					// with the welcome screen.
					startSplashScreen();
				}
			});
			// Created before conditionForChangingCountry runs at the step below, because that
			// method calls setSelection on this field. The OK listener reads the same field later.
			contrySelectionSpinner =  new Spinner(this);
			ArrayList<String> countryList = new ArrayList<String>();
			countryList.add("India");
			countryList.add("Italy");
			ArrayAdapter<String> spinnerCountryArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,countryList);
			spinnerCountryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			contrySelectionSpinner.setAdapter(spinnerCountryArrayAdapter);
			// Preselects the stored country. With the default "India" this selects index 0.
			conditionForChangingCountry(countrySelection);
			builder.setView(contrySelectionSpinner);
			Dialog dialog = builder.create();
			dialog.show();
			// Being non-cancelable, the dialog cannot be closed by back or an outside touch, so OK
			// is the way forward.
			dialog.setCancelable(false);
		}
		else
		{
			setContentView(R.layout.screen_welcome);
			// Sets the welcome layout itself, so the text view below is looked up in the view that
			// startSplashScreen installed.
			startSplashScreen();
			TextView companyRightsText = (TextView)findViewById(R.id.companyRightsText);
			companyRightsText.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Opens a fixed web page with ACTION_VIEW in whatever app handles it.
					// Returning true consumes the touch.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example")));
					return true;
				}
			});
			
		}
	}
	/**
	 * startSplashScreen
	 */
	private void startSplashScreen()
	{
		// Read again rather than passed in, because the dialog path may have just committed new
		// values.
		final SharedPreferences login_preferences = getSharedPreferences(
				"User_Information", Context.MODE_PRIVATE);
		String languageSelection = login_preferences.getString(
				"languageSelection", "English");
		conditionForChangingLocale(languageSelection);
		setContentView(R.layout.screen_welcome);
		
		// A country other than India or Italy keeps the layout's own background.
		if (login_preferences.getString("countrySelection", "India").equals(
				"India")) {
			View welcomeLayout = findViewById(R.id.linearLayoutWelcome);
			welcomeLayout.setBackgroundResource(R.drawable.splash_screen);
		} else if (login_preferences.getString("countrySelection", "India").equals(
				"Italy")) {
			View welcomeLayout = findViewById(R.id.linearLayoutWelcome);
			welcomeLayout.setBackgroundResource(R.drawable.splash_genialloyd);
		}
	
		// The handler is kept in a field so onKeyDown can remove the runnable. It stays null until
		// this method runs.
		handler = new Handler();
		handler.postDelayed(runnable, 4000L);
	}
	//method to set the country selction based on user's saved country selection.
	private void conditionForChangingCountry(String country)
	{
		// An unrecognised country leaves the spinner on its current selection.
		if(country.equals("India"))
		{
			contrySelectionSpinner.setSelection(0);
		}
		else if(country.equals("Italy"))
		{
			contrySelectionSpinner.setSelection(1);
		}
	}
	/**
	 * This function is to store the user's language, e-mail address and country in sharedPreferences, from where it can be accessed.
	 * @param userInformation - Object from UserInformation class which defines what are the detail information is required to set in sharedPreferences.
	 */
	private void setCredentialsToSharedPreferences(UserInformation userInformation) {
		SharedPreferences login_preferences = getSharedPreferences("User_Information", Context.MODE_PRIVATE);
		SharedPreferences.Editor preferencesEditor = login_preferences.edit();
		
		preferencesEditor.putString("languageSelection", userInformation.getLanguageSelection());
		preferencesEditor.putString("defaultEmailAddress", userInformation.getDefaultEmailId());
		preferencesEditor.putString("countrySelection", userInformation.getCountrySelection());
		preferencesEditor.putBoolean("countrySelectionFlag", true);
		// commit() writes synchronously, so startSplashScreen, which runs right after, reads the
		// new language and country.
		preferencesEditor.commit();
	}

	/*
	 * This function defines the function to load the particular language specified by user. It changes the language of the
	 * labels used in the whole application.
	 */
	private void changeLocaleLanguage(String languageToLoad) {
		Locale locale = new Locale(languageToLoad);
		// setDefault changes the locale for the whole process, and updateConfiguration makes later
		// resource lookups through this context use it.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}
	
	/*
	 * Maps the stored language name to the locale to load.
	 */
	private void conditionForChangingLocale(String language) {
		// Accepts both the English and the Italian spelling of each language name. Any other value
		// leaves the current locale unchanged.
		if (language.equals("English")) {
			changeLocaleLanguage("");
		} else if (language.equals("Italian")) {
			changeLocaleLanguage("it");
		} else if (language.equals("Inglese")) {
			changeLocaleLanguage("");
		} else if (language.equals("Italiano")) {
			changeLocaleLanguage("it");
		}
	}
	
	// This method is responsible for capturing back button event.
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// to handle back key press event.
			if(keyCode==KeyEvent.KEYCODE_BACK)
			{
				// Back closes this screen and drops the pending start of the banner. The event is
				// still passed to the superclass afterwards.
				if (handler != null) {
					handler.removeCallbacks(runnable);
				}
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
		@Override
		protected void onResume() {
			super.onResume();
			SharedPreferences login_preferences = getSharedPreferences(
					"User_Information", Context.MODE_PRIVATE);
			 String langSelection = login_preferences.getString(
			 "languageSelection", "English");
			// Reapplied on every resume, so the stored language holds again when the user returns
			// to this screen.
			conditionForChangingLocale(langSelection);		
		}
		@Override
		public void onConfigurationChanged(Configuration newConfig) {// To
																		// change
																		// the
																		// language.
			super.onConfigurationChanged(newConfig);
			SharedPreferences login_preferences = getSharedPreferences(
					"User_Information", Context.MODE_PRIVATE);
			String langSelection = login_preferences.getString(
					"languageSelection", "English");
			// When a configuration change is delivered here, the new configuration would replace
			// the locale set earlier, so the stored language is applied again.
			conditionForChangingLocale(langSelection);
		}
		
}
