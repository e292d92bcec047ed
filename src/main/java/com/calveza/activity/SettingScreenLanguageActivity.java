/*
 * Shows and saves the user's language, country and default email settings, and, on a launch from
 * the splash screen, forwards to the signature or file screen once settings exist. onCreate first
 * routes by what the SharedPreferences file "User_Information" holds. It then builds the tab
 * screen and fills both spinners and the email field from the same stored keys. Spinner and text
 * listeners reveal the save button only after a change, and saving validates the email before
 * showing a confirmation dialog. That dialog's OK handler applies the locale, may restart at the
 * splash screen, and writes the three keys back; the static
 * SplashScreenActivity.throughSplashScreen flag is shared with the splash screen and cleared here.
 */
package com.calveza.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calveza.adapter.HelpListAdapter;
import com.calveza.customtab.baseclasses.CustomTabLauncherActivity;
import com.calveza.customtab.common.Constants;
import com.calveza.model.HelpListEntry;
import com.calveza.model.UserInformation;
import com.calveza.utility.CheckValidationPattern;
import com.calveza.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tab activity for the settings screen; the spinners' selected labels are the exact strings stored
 * as languageSelection and countrySelection, so both the English and the Italian spelling of a
 * language can end up in storage.
 */
public class SettingScreenLanguageActivity extends CustomTabLauncherActivity {
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int INVALID_EMAILADDRESS = 1, SUCCESFULL_SETTINGS = 2;
	private EditText editTextDefaultEmailId;
	private Spinner languageSelectionSpinner, countrySelectionSpinner;
	/**
	 * Set only in the OK handler, true when the chosen country differs from the one stored before
	 * saving; a true value sends the user back through the splash screen.
	 */
	private boolean contryChanged = false;
	/** Tab Selection Number for Settings Screen **/
	private int mTabNumber = Constants.TAB3;
	/**
	 * Swallows the language spinner's first selection callback so the save button stays hidden
	 * after setup; any email edit sets it back to true, and on save its value decides whether the
	 * splash screen is relaunched.
	 */
	private boolean isFirstTime = true;
	private Button buttonMoveToSaveSignSettingScreen;
	/**
	 * Same role as isFirstTime for the country spinner, but nothing resets it, so only the very
	 * first callback is ignored.
	 */
	private boolean isFirstTimeCountrySpinner = true;
	private Button buttonClearSettingScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before the layout is set so a stored setting can send the user on; finish() does
		// not stop the rest of onCreate, so the screen is still built.
		conditionForScreenFlow(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_setting_language);
		// The base class receives the tab number after the layout has already been set.
		super.onCreate(savedInstanceState, mTabNumber);
		super.onDocumentCountUpdate(Utility.getNumberOfDocumentCounts());
		intializeScreen();

	}

	/**
	 * This conditionForScreenFlow method is routines the flow according to the following: if default setting is required then set the layout setting screen.if default signature is
	 * requires then place for captureSignatureActivity.else choosefile activity.
	 * 
	 * @param savedInstanceState
	 */

	private boolean conditionForScreenFlow(Bundle savedInstanceState) {
		boolean isLayoutSelected = false;
		// With settings but no signature path, the signature screen comes first; branch order
		// matters because the next branch would also match this case. Example: language stored, no
		// signature gives CaptureSignatureActivity; both stored gives ChooseFileActivity.
		if (hasDefaultSetting() && !hasDefaultSignature() && SplashScreenActivity.throughSplashScreen) {
			Intent intentForCaptureSignature = new Intent(this, CaptureSignatureActivity.class);
			startActivity(intentForCaptureSignature);
			// Clearing the static flag means a later creation of this activity shows the screen
			// instead of redirecting, until the flag is set true again.
			SplashScreenActivity.throughSplashScreen = false;
			finish();
		} else if (hasDefaultSetting() && SplashScreenActivity.throughSplashScreen) {
			Intent intentForChooseFileActivity = new Intent(this, ChooseFileActivity.class);
			startActivity(intentForChooseFileActivity);
			SplashScreenActivity.throughSplashScreen = false;
			finish();
		} else if (!hasDefaultSetting()) {
			SplashScreenActivity.throughSplashScreen = false;
			isLayoutSelected = true;
		}
		return isLayoutSelected;

	}

	/**
	 * This hasDefaultSetting method checks whether a user or language setting is stored in SharedPreferences.
	 * 
	 * @return boolean.
	 */

	private boolean hasDefaultSetting() {
		final SharedPreferences login_preferences = getSharedPreferences("User_Information", Context.MODE_PRIVATE);
		String userName = login_preferences.getString("User_Information", "");
		String languageSelection = login_preferences.getString("languageSelection", "");
		// Either key being non-empty counts as a setting; missing keys read as "" and both missing
		// give false.
		if (userName.equals("") && languageSelection.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * This hasDefaultSignature method checks whether a default signature is stored in SharedPreferences.
	 * 
	 * @return boolean.
	 */

	private boolean hasDefaultSignature() {
		final SharedPreferences login_preferences = getSharedPreferences("User_Information", Context.MODE_PRIVATE);
		String defaultSignPath = login_preferences.getString("User_DefaultSignature", "");
		// Only the presence of a stored path is checked, not whether the file exists.
		if (defaultSignPath.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * This intializeScreen method initialize the setting screen parameters ,and gets called from the onCreate() of the activity.
	 * 
	 * @return void
	 */
	private void intializeScreen() {

		Log.v("TAG", "Is Country Changed : --- >>>>> " + contryChanged);
		SharedPreferences login_preferences = this.getSharedPreferences("User_Information", Context.MODE_PRIVATE);
		buttonMoveToSaveSignSettingScreen = (Button) findViewById(R.id.buttonMoveToSaveSignSettingScreen);
		languageSelectionSpinner = (Spinner) findViewById(R.id.languageSelectionSpinner);
		countrySelectionSpinner = (Spinner) findViewById(R.id.countrySelectionSpinner);
		List<String> languageList = new ArrayList<String>();

		// The stored language picks which spelling the labels use, with English as the default
		// when nothing is stored; index 0 is English and index 1 Italian in both lists, which
		// conditionForChangingLocale relies on.
		if (login_preferences.getString("languageSelection", "English").equals("English") || login_preferences.getString("languageSelection", "English").equals("Inglese")) {
			languageList.add("English");
			languageList.add("Italian");
		} else {
			languageList.add("Inglese");
			languageList.add("Italiano");
		}
		List<String> countryList = new ArrayList<String>();
		countryList.add("India");
		countryList.add("Italy");

		ArrayAdapter<String> spinnerLanguageArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, languageList);
		spinnerLanguageArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		languageSelectionSpinner.setAdapter(spinnerLanguageArrayAdapter);
		languageSelectionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Android delivers a selection callback once the adapter and initial selection are
				// in place; the flag makes that first call a no-op, so loading stored values does
				// not show the save button.
				if (!isFirstTime)
					buttonMoveToSaveSignSettingScreen.setVisibility(View.VISIBLE);
				isFirstTime = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		ArrayAdapter<String> spinnerCountryArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countryList);
		spinnerCountryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySelectionSpinner.setAdapter(spinnerCountryArrayAdapter);
		countrySelectionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (!isFirstTimeCountrySpinner)
					buttonMoveToSaveSignSettingScreen.setVisibility(View.VISIBLE);
				isFirstTimeCountrySpinner = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		editTextDefaultEmailId = (EditText) findViewById(R.id.editTextDefaultEmailId);
		editTextDefaultEmailId.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Also fires for the setText call during setup; hiding the button at the end of
				// intializeScreen undoes that. Resetting isFirstTime means the next language
				// callback leaves the button alone, and on save this flag causes no relaunch
				// unless a language callback runs again.
				buttonMoveToSaveSignSettingScreen.setVisibility(View.VISIBLE);
				isFirstTime = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		buttonMoveToSaveSignSettingScreen.setOnClickListener(buttonClickListener);

		// Defaults match the spinners' index 0 entries, so a fresh install shows English and
		// India.
		String languageSelection = login_preferences.getString("languageSelection", "English");
		String countrySelection = login_preferences.getString("countrySelection", "India");
		String emailAddress = login_preferences.getString("defaultEmailAddress", "");
		editTextDefaultEmailId.setText(emailAddress);

		// Applies the stored language to resources and sets the spinner's index before the header
		// text is read with getString below, so the header appears in that language.
		conditionForChangingLocale(languageSelection);
		conditionForChangingCountry(countrySelection);
		
		
		TextView textViewScreenHeaderText = (TextView) findViewById(R.id.textViewScreenHeaderText);

		Typeface face = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Md.otf");
		textViewScreenHeaderText.setTypeface(face);
		textViewScreenHeaderText.setText(getString(R.string.Settings));
		buttonClearSettingScreen = (Button) findViewById(R.id.buttonClearSettingScreen);
		buttonClearSettingScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a non-empty field counts as a change worth saving.
				if (!editTextDefaultEmailId.getText().toString().equals("")) {
					editTextDefaultEmailId.setText("");
					buttonMoveToSaveSignSettingScreen.setVisibility(View.VISIBLE);
				}

			}
		});
		TextView companyRights = (TextView) findViewById(R.id.companyRightsText);
		companyRights.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
				startActivity(browseIntent);

			}
		});

		// Tablets show the default logo only for India and the alternate logo for any other stored
		// value; phones match Italy and India explicitly, so an unknown value leaves the logo as
		// the layout defines it.
		if (isTablet()) {
			if (login_preferences.getString("countrySelection", "India").equals("India")) {
				findViewById(R.id.company_logo).setBackgroundResource(R.drawable.company_logo);
				findViewById(R.id.company_logo).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.company_logo).setBackgroundResource(R.drawable.company_logo_genialloyd);
				findViewById(R.id.company_logo).setVisibility(View.VISIBLE);
			}

		} else {

			if (countrySelection.equals("Italy")) {
				findViewById(R.id.company_logo).setBackgroundResource(R.drawable.company_logo_genialloyd);
				findViewById(R.id.company_logo).setVisibility(View.VISIBLE);
			} else if (countrySelection.equals("India")) {
				findViewById(R.id.company_logo).setBackgroundResource(R.drawable.company_logo);
				findViewById(R.id.company_logo).setVisibility(View.VISIBLE);
			}
		}
		// Must stay last: setText on the email field above made the button visible through the
		// text watcher.
		buttonMoveToSaveSignSettingScreen.setVisibility(View.GONE);

	}

	/**
	 * Estimates the screen diagonal in inches and treats 9 or more as a tablet. Each side is
	 * divided by the density using integer division, so it becomes whole inches: 1280x800 at 160
	 * dpi gives 8 and 5, sqrt(89) ≈ 9.43, a tablet; 1280x720 at 320 dpi gives 4 and 2, sqrt(20) ≈
	 * 4.47, not a tablet.
	 */
	private boolean isTablet() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int width = dm.widthPixels / dm.densityDpi;
		int height = dm.heightPixels / dm.densityDpi;
		double screenDiagonal = Math.sqrt((width * width) + (height * height));
		return screenDiagonal >= 9.0;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		final SharedPreferences login_preferences = getSharedPreferences("User_Information", Context.MODE_PRIVATE);
		// Reapplies the saved language after a configuration change, which may bring back the
		// device locale; this also resets the language spinner to the stored index.
		String langSelection = login_preferences.getString("languageSelection", "English");
		conditionForChangingLocale(langSelection);

	}

	/**
	 * This changeLocaleLanguage method changes the language according to the Locale class.
	 * 
	 * @param languageToLoad
	 * 
	 */
	private void changeLocaleLanguage(String languageToLoad) {
		Locale locale = new Locale(languageToLoad);
		// Sets both the JVM default locale and the base context's resources, so later getString
		// calls and locale-sensitive formatting follow the choice.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * This conditionForChangingLocale method passes the language for localization , and checks the following conditions.
	 * 
	 * @param language
	 * @return void
	 */
	private void conditionForChangingLocale(String language) {
		// Both spellings map to the same code and index because the spinner labels switch spelling
		// with the stored language; a value matching neither leaves the locale and the spinner
		// unchanged. English passes an empty language code and Italian passes "it".
		if (language.equals("English") || language.equals("Inglese")) {
			changeLocaleLanguage("");
			languageSelectionSpinner.setSelection(0);
		} else if (language.equals("Italian") || language.equals("Italiano")) {
			changeLocaleLanguage("it");
			languageSelectionSpinner.setSelection(1);
		}

	}

	/**
	 * This conditionForChangingCountry method changes the country selection from the spinner.
	 * 
	 * @param country
	 * @return void
	 */
	private void conditionForChangingCountry(String country) {
		// An unknown value leaves the spinner at its current selection, which is index 0 after
		// setup.
		if (country.equals("India")) {
			countrySelectionSpinner.setSelection(0);
		} else if (country.equals("Italy")) {
			countrySelectionSpinner.setSelection(1);
		}
		contryChanged = false;
		Log.v("TAG", "Is Country Changed : -- conditionForChangingCountry - >>>>> " + contryChanged);
	}

	/**
	 * This setCredentialsToSharedPreferences() method stores the language, default email address and country selection of the user to SharedPreferences.
	 * 
	 * @param userInformation
	 * @return void
	 */

	private void setCredentialsToSharedPreferences(UserInformation userInformation) {
		final SharedPreferences login_preferences = this.getSharedPreferences("User_Information", Context.MODE_PRIVATE);
		SharedPreferences.Editor preferencesEditor = login_preferences.edit();
		preferencesEditor.putString("languageSelection", userInformation.getLanguageSelection());
		preferencesEditor.putString("defaultEmailAddress", userInformation.getDefaultEmailId());
		preferencesEditor.putString("countrySelection", userInformation.getCountrySelection());
		// commit() writes synchronously and returns only once the values are stored.
		preferencesEditor.commit();
	}

	private OnClickListener buttonClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.buttonMoveToSaveSignSettingScreen:
				// An empty email is accepted; only a non-empty one must pass validateEmail.
				if (!editTextDefaultEmailId.getText().toString().equalsIgnoreCase("") && !CheckValidationPattern.validateEmail(editTextDefaultEmailId.getText().toString())) {
					// showDialog builds each id's dialog once through onCreateDialog and then
					// reuses it, so the OK handler reads the spinners and field at click time
					// rather than at creation.
					showDialog(INVALID_EMAILADDRESS);
				} else {
					showDialog(SUCCESFULL_SETTINGS);
				}

				break;
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {

		case INVALID_EMAILADDRESS:
			// Enter a valid Email Address!!
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(getString(R.string.UserDoesNotEnterEmailID));
			builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});

			dialog = builder.create();

			break;
		case SUCCESFULL_SETTINGS:
			Log.v("TAG", "Is Country Changed : -- SUCCESFULL_SETTINGS - >>>>> " + contryChanged);
			AlertDialog.Builder settingSuccessfulAlertBuilder = new AlertDialog.Builder(this);
			settingSuccessfulAlertBuilder.setMessage(getString(R.string.SuccessfulSetting));
			settingSuccessfulAlertBuilder.setCancelable(false);
			settingSuccessfulAlertBuilder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences login_preferences = getSharedPreferences("User_Information", Context.MODE_PRIVATE);
					login_preferences.getString("defaultEmailAddress", "");
					Log.v("TAG", "Is Country Changed : -- SUCCESFULL_SETTINGS  onClick- >>>>> " + contryChanged);
					// Built before anything is written, so it holds the values currently on
					// screen.
					UserInformation userInformation = new UserInformation(languageSelectionSpinner.getSelectedItem().toString(), editTextDefaultEmailId.getText().toString(),
							countrySelectionSpinner.getSelectedItem().toString());
					conditionForChangingLocale(languageSelectionSpinner.getSelectedItem().toString());
					// Compares against the country stored before this save, so it must run before
					// setCredentialsToSharedPreferences below overwrites that value. Example:
					// stored India with Italy selected sets contryChanged true and relaunches the
					// splash screen.
					if (!countrySelectionSpinner.getSelectedItem().toString().equals(login_preferences.getString("countrySelection", "India")))
						contryChanged = true;
					else
						contryChanged = false;
					Log.v("TAG", "Is Country Changed : -- SUCCESFULL_SETTINGS  02 onClick- >>>>> " + contryChanged);
					if (contryChanged) {
						Intent intentForSplashScreen = new Intent(SettingScreenLanguageActivity.this, SplashScreenActivity.class);
						startActivity(intentForSplashScreen);
						finish();
					}else if (!isFirstTime) {
						Intent intentForSplashScreen = new Intent(SettingScreenLanguageActivity.this, SplashScreenActivity.class);
						startActivity(intentForSplashScreen);
						finish();
					}
					// finish() above only schedules closing, so this still runs and saves the
					// settings on every OK path.
					setCredentialsToSharedPreferences(userInformation);

				}
			});

			dialog = settingSuccessfulAlertBuilder.create();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	public void onHelpClick(View view) {
		final SharedPreferences login_preferences = this.getSharedPreferences("User_Information", Context.MODE_PRIVATE);
		login_preferences.getString("languageSelection", "English");
		showHelpDialog();
	}

	private void showHelpDialog() {
		// Built fresh on every call rather than through showDialog, and not cancelable, so only
		// the close button dismisses it.
		final Dialog helpDialog = new Dialog(this);
		helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.help_custom_dialog, null);
		helpDialog.setContentView(view);
		helpDialog.setCancelable(false);
		TextView helpScreenName = (TextView) helpDialog.findViewById(R.id.textViewHelpScreenHeader);
		helpScreenName.setText(getString(R.string.Settings));
		ArrayList<HelpListEntry> helpListEntry = getScreenHelpList();
		ListView helpListView = (ListView) helpDialog.findViewById(R.id.helpListView);
		HelpListAdapter helpListAdapter = new HelpListAdapter(this, helpListEntry);
		helpListView.setAdapter(helpListAdapter);
		Button closeButton = (Button) helpDialog.findViewById(R.id.buttonCloseHelpDialog);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				helpDialog.dismiss();
			}
		});
		helpDialog.show();

	}

	private ArrayList<HelpListEntry> getScreenHelpList() {
		// Three label and instruction pairs in display order, resolved in the locale current when
		// the dialog opens.
		ArrayList<HelpListEntry> helpListEntry = new ArrayList<HelpListEntry>();
		helpListEntry.add(new HelpListEntry(getString(R.string.Settings_Select_Language_Label), getString(R.string.Settings_Select_Language_Instruction)));
		helpListEntry.add(new HelpListEntry(getString(R.string.Settings_Select_Country_Label), getString(R.string.Settings_Select_Country_Instruction)));
		helpListEntry.add(new HelpListEntry(getString(R.string.Settings_Save_Label), getString(R.string.Settings_Save_Instruction)));
		return helpListEntry;
	}

}
