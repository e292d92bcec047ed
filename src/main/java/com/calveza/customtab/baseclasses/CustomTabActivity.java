package com.calveza.customtab.baseclasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calveza.activity.R;
import com.calveza.customtab.common.Constants;
import com.calveza.customtab.tabmanager.RegisterTabButtonListener;
import com.calveza.customtab.utility.Utility;

/*
 * This class is base class for Activity Classes implementing a custom made tab.It provides functionality
 * which are common to the activity using custom tab.
 * findViewById(int) of base class activity tab is stored as class variable 
 * 
 * */
public abstract class CustomTabActivity extends Activity 
{
	/**
	 * Selected tab for this activity, one of Constants.TAB1..TAB3; any other value leaves every
	 * tab icon unchanged.
	 */
	private int tabNumber = Constants.TAB1;
	private boolean shouldTabHaveFocus = true;
	/*
	 * Tab layout view of the activity, set in onCreate
	 * */
	public View tabView ;

	/*
	 * In this method the current tab shows its selected image icon 
	 * */
	private void selectTabImageIcon() 
	{
		// Only the current tab gets its "_select" drawable; the other tabs keep whatever image the
		// layout gives them.
		switch(tabNumber)
		{

		case Constants.TAB1:
			((ImageView)tabView.findViewById(R.id.tab1)).setImageResource(R.drawable.tab1_select);

			break;

		case Constants.TAB2:
			((ImageView)tabView.findViewById(R.id.tab2)).setImageResource(R.drawable.tab2_select);

			break;

		case Constants.TAB3:
			((ImageView)tabView.findViewById(R.id.tab3)).setImageResource(R.drawable.tab3_select);

			break;
		}	

	}

	public void onDocumentCountUpdate(int count)
	{
		// A count of zero hides the badge entirely rather than showing "0"; negative counts are
		// shown as text.
		TextView numberDocumentCount =  (TextView)tabView.findViewById(R.id.numberDocumentCount);
		if(count != 0)
		{
			numberDocumentCount.setVisibility(View.VISIBLE);
			numberDocumentCount.setText(count+"");
		}
		else
		{
			numberDocumentCount.setVisibility(View.GONE);
		}
	}
	
/*
 * This method intialized custom made tab and current tab number for activity
 * */
	
	public void intializeTab(int currentTab)
	{
		this.tabNumber = currentTab;
	}

/*
 * This recommended to use in case of focus or non focus for custom tab only at the same time need to pass tabNumber from activity 
 * */
	
	public void onCreate(Bundle savedInstanceState,int currentTab,boolean isTabNeedFocus) 
	{
		// Must be stored before the two-argument onCreate runs, because registerActivityForTabBar
		// reads it there.
		shouldTabHaveFocus = isTabNeedFocus;
		onCreate(savedInstanceState, currentTab);
	}

	/*
	 * This recommended to use for custom tab only at the same time need to pass tabNumber from activity 
	 * */
	
	public void onCreate(Bundle savedInstanceState,int currentTab)
	{
		// The subclass must have called setContentView before this, or findViewById returns null
		// and the tab setup fails.
		super.onCreate(savedInstanceState);
		intializeTab(currentTab);
		tabView = findViewById(R.id.tabLayout);
		// Registration comes before the icon update, and both depend on tabNumber already being
		// set by intializeTab.
		registerActivityForTabBar();
		selectTabImageIcon();


	}
	/*
	 *This method will called on resume of each activity and set there screen transition animation is 0
	 * */
	@Override
	protected void onResume() 
	{
		// Zero disables window animations, so switching between tab activities happens without a
		// transition.
		getWindow().setWindowAnimations(0);
		super.onResume();
	}
	/*
	 *Default inbuilt method: Call back on exit from the application and give an alert for asking for exit from application 
	 * */
	@Override
	public void onBackPressed() 
	{
		new AlertDialog.Builder(this).setCancelable(false)
		.setMessage(getString(R.string.appExitAlertText))
		.setPositiveButton(getString(R.string.Ok),	new OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// Finishes this activity, then runs the application-wide exit, then kills the
				// process, which discards any remaining activities and state.
				CustomTabActivity.super.finish();
				Utility.exitApplication();
				System.exit(0);
			}
		}).setNegativeButton(getString(R.string.Cancel), new OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{

			}
		}).show();
		
	}

	/*
	 * This method will register each activity for there respective custom tab 
	 * */
	public void registerActivityForTabBar() 
	{
		RegisterTabButtonListener.registerTabButtonWithListener(tabView , tabNumber, shouldTabHaveFocus);
		TextView textViewTabMyDocument = (TextView)findViewById(R.id.textViewTabMyDocument);
		TextView textViewTabSettings = (TextView)findViewById(R.id.textViewTabSettings);
		TextView textViewTabSignature = (TextView)findViewById(R.id.textViewTabSignature);
		// The font file must be present in assets; the three tab labels must exist in the layout
		// or setTypeface fails on null.
		Typeface typeface = Typeface.createFromAsset(getAssets(),"HelveticaNeueLTStd-Md.otf");  
		textViewTabMyDocument.setTypeface(typeface);
		textViewTabSettings.setTypeface(typeface);
		textViewTabSignature.setTypeface(typeface);
	}
	
	
	/**
	 * Default inbuilt method of activity
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

}
