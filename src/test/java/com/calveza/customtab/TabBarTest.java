/*
 * Robolectric tests for the tab bar shared by the tab root activities, with static state in
 * TabButtonsListener reset before each test. A tab click normally finishes the current activity
 * and starts that tab's root directly. While the navigation flag is set to start, the click
 * instead returns the tab's intent as a result with the finish-all code. A launcher starts an
 * intent returned to it this way. CustomTabNavigationActivity passes the result up to its own
 * caller. Other tests cover the document-count badge, back on a tab root, and back in the
 * navigation activity.
 */
package com.calveza.customtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.calveza.activity.CaptureSignatureActivity;
import com.calveza.activity.ChooseFileActivity;
import com.calveza.activity.R;
import com.calveza.activity.SettingScreenLanguageActivity;
import com.calveza.activity.SplashScreenActivity;
import com.calveza.customtab.baseclasses.CustomTabNavigationActivity;
import com.calveza.customtab.common.Constants;
import com.calveza.customtab.tabmanager.TabButtonsListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TabBarTest {

	@Before
	public void freshTabBar() {
		TabButtonsListener.freeMemory();
		TabButtonsListener.tabNavigationFlag = Constants.STOP_TAB_ACTIVITY_NAVIGATION;
		SplashScreenActivity.throughSplashScreen = false;
	}

	/**
	 * Returns the drawable resource an ImageView tab was made from, so selected and unselected
	 * icons can be told apart.
	 */
	private static int icon(Activity activity, int tab) {
		return shadowOf(((ImageView) activity.findViewById(tab)).getDrawable()).getCreatedFromResId();
	}

	/** Clicks a tab and returns the activity it opened. */
	private static Activity click(Activity activity, int tab, Class<? extends Activity> expected) {
		activity.findViewById(tab).performClick();
		assertTrue(activity.isFinishing());
		// The tab opened directly, so no result hands it to a launcher as well.
		assertNull(shadowOf(activity).getResultIntent());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		Activity opened = Robolectric.buildActivity(expected, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return opened;
	}

	@Test
	public void tabsOpenTheirRootsAndShowTheSelectedIcon() {
		Activity documents = Robolectric.setupActivity(ChooseFileActivity.class);
		assertEquals(R.drawable.tab1_select, icon(documents, R.id.tab1));
		assertEquals(R.drawable.tab2_unselect, icon(documents, R.id.tab2));

		// Clicking the tab already shown leaves the activity open.
		documents.findViewById(Constants.TAB1).performClick();
		assertFalse(documents.isFinishing());

		Activity signature = click(documents, Constants.TAB2, CaptureSignatureActivity.class);
		assertEquals(R.drawable.tab2_select, icon(signature, R.id.tab2));
		assertEquals(R.drawable.tab1_unselect, icon(signature, R.id.tab1));
		Activity settings = click(signature, Constants.TAB3, SettingScreenLanguageActivity.class);
		assertEquals(R.drawable.tab3_select, icon(settings, R.id.tab3));
		click(settings, Constants.TAB1, ChooseFileActivity.class);

		// While navigation runs, the click returns the tab to the launcher as the result instead.
		Activity documentsAgain = Robolectric.setupActivity(ChooseFileActivity.class);
		// The flag is set after the activity is created, so only the click sees the start value.
		TabButtonsListener.tabNavigationFlag = Constants.START_TAB_ACTIVITY_NAVIGATION;
		documentsAgain.findViewById(Constants.TAB2).performClick();
		// The result code and result intent carry the tab back to whoever launched this activity.
		// Nothing is started directly.
		assertEquals(Constants.FINISH_ALL_PREVIOUS_ACTIVITIES, shadowOf(documentsAgain).getResultCode());
		assertEquals(CaptureSignatureActivity.class.getName(), shadowOf(documentsAgain).getResultIntent().getComponent().getClassName());
		assertNull(shadowOf(documentsAgain).getNextStartedActivity());
		assertTrue(documentsAgain.isFinishing());
	}

	@Test
	public void documentCountBadgeHidesAtZero() {
		ChooseFileActivity documents = Robolectric.setupActivity(ChooseFileActivity.class);
		View badge = documents.findViewById(R.id.numberDocumentCount);
		// A positive count shows the badge and zero hides it.
		documents.onDocumentCountUpdate(3);
		assertEquals(View.VISIBLE, badge.getVisibility());
		documents.onDocumentCountUpdate(0);
		assertEquals(View.GONE, badge.getVisibility());

		// Each activity updates its own tab bar, even after another tab activity was created.
		ChooseFileActivity later = Robolectric.setupActivity(ChooseFileActivity.class);
		documents.onDocumentCountUpdate(5);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(View.GONE, later.findViewById(R.id.numberDocumentCount).getVisibility());
	}

	@Test
	public void backOnATabRootAsksToExit() {
		Activity documents = Robolectric.setupActivity(ChooseFileActivity.class);
		// Back on a tab root opens an exit confirmation instead of leaving.
		documents.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(documents.getString(R.string.appExitAlertText), shadowOf(exit).getMessage().toString());
		// The negative button cancels the exit, so the activity stays open.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(documents.isFinishing());
	}

	@Test
	public void launcherOpensTheTabThatAChildReturns() {
		ChooseFileActivity documents = Robolectric.setupActivity(ChooseFileActivity.class);
		Intent settings = new Intent(documents, SettingScreenLanguageActivity.class);
		// A stop-navigation result with an intent makes the launcher start that very intent object
		// and then finish.
		documents.onActivityResult(0, Constants.STOP_TAB_ACTIVITY_NAVIGATION, settings);
		assertSame(settings, shadowOf(documents).getNextStartedActivity());
		assertTrue(documents.isFinishing());

		// A child that finished without a result leaves the launcher as it is.
		ChooseFileActivity staying = Robolectric.setupActivity(ChooseFileActivity.class);
		// A cancelled result with null data must not start anything or finish the launcher.
		staying.onActivityResult(0, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(staying).getNextStartedActivity());
		assertFalse(staying.isFinishing());
	}

	@Test
	public void navigationActivityGoesBackOneLevelAndPassesTabResultsUp() {
		CustomTabNavigationActivity back = Robolectric.setupActivity(CustomTabNavigationActivity.class);
		// Back is consumed, so true is returned, and the activity finishes with
		// DONOT_FINISH_PREVIOUS_ACTIVITY as its result code.
		assertTrue(back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(Constants.DONOT_FINISH_PREVIOUS_ACTIVITY, shadowOf(back).getResultCode());
		assertTrue(back.isFinishing());

		CustomTabNavigationActivity passing = Robolectric.setupActivity(CustomTabNavigationActivity.class);
		Intent tab = new Intent();
		// A stop-navigation result is passed up unchanged, with the same code and the same intent
		// object, so it can climb back to the launcher.
		passing.onActivityResult(0, Constants.STOP_TAB_ACTIVITY_NAVIGATION, tab);
		assertEquals(Constants.STOP_TAB_ACTIVITY_NAVIGATION, shadowOf(passing).getResultCode());
		assertSame(tab, shadowOf(passing).getResultIntent());
		assertTrue(passing.isFinishing());

		CustomTabNavigationActivity staying = Robolectric.setupActivity(CustomTabNavigationActivity.class);
		// Any other result leaves the navigation activity open.
		staying.onActivityResult(0, Activity.RESULT_CANCELED, null);
		assertFalse(staying.isFinishing());
	}
}
