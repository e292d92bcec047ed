package com.calveza.customtab.tabmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.calveza.activity.CaptureSignatureActivity;
import com.calveza.activity.ChooseFileActivity;
import com.calveza.activity.SettingScreenLanguageActivity;
import com.calveza.customtab.common.Constants;

public class TabButtonsListener implements OnClickListener
{
	/** 
	 * Tab that was selected last time
	 */
	private static int previousTab = Constants.TAB1;

	/** 
	 *Intent to get the new activity the tab wants to set 
	 */
	private Intent intent = null;

	/** 
	 *to handle the singletone implementation for the current activity to be loaded when the tab is clicked 
	 */
	private static TabButtonsListener tabButtonListener ;

	public static int tabNavigationFlag = Constants.STOP_TAB_ACTIVITY_NAVIGATION;

	/**
	 * Only created through getTabButtonListener, so every tab bar shares a single listener and its
	 * previousTab.
	 */
	private TabButtonsListener() 
	{

	}

	/*
	 * This is a single ton creation method once the instances are created it will available for the activity
	 * 
	 * */
	public static TabButtonsListener getTabButtonListener() 
	{
		if (tabButtonListener==null) 
		{
			tabButtonListener = new TabButtonsListener();
		}

		return tabButtonListener;
	}

	/*
	 * This is a call back method for every tab click events
	 * It checks the potential tab and proceeds to it
	 * 
	 * */
	@Override
	public void onClick(View currentView) 
	{
		// The view ID is the tab number assigned in RegisterTabButtonListener.
		int currentTab = currentView.getId();
		Context currentViewContext = currentView.getContext();

		// Clicking the tab that is already selected does nothing, unless the visible activity is
		// not that tab's root activity.
		if (previousTab != currentTab||needToRelaunchTheActivity(currentViewContext))
		{
			// Updated before navigation, so needToRelaunchTheActivity later compares against the
			// newly chosen tab.
			previousTab = currentTab;

			switch(currentTab)
			{
			case Constants.TAB1:
			{
				intent = new Intent(currentViewContext,
						ChooseFileActivity.class);					
			}
			break;

			case Constants.TAB2:
			{
				intent = new Intent(currentViewContext,
						CaptureSignatureActivity.class);
			}
			break;

			case Constants.TAB3:
			{
				intent = new Intent(currentViewContext,
						SettingScreenLanguageActivity.class);

			}
			break;

			// An unknown ID keeps the intent from the previous click, which may still be null.
			default:
			{
				//Nothing to do
			}
			}
			
			// When navigation is not stopped, the result path alone returns the intent to the
			// launcher activity further down the stack.
			switch(tabNavigationFlag)
			{
			case Constants.STOP_TAB_ACTIVITY_NAVIGATION :
			{
				((Activity) currentViewContext).startActivity(intent);
				((Activity) currentViewContext).finish();
			}
			break;

			default:
			{
				((Activity) currentViewContext).setResult(Constants.FINISH_ALL_PREVIOUS_ACTIVITIES, intent);
				((Activity) currentViewContext).finish();
			}
			}
		}


	}

	/*
	 * This method checks if activity is not within same tab to reload it 
	 * */
	private boolean needToRelaunchTheActivity(Context currentContext) {
		boolean reLaunchActivity = false ;
		// Compares exact classes, so a subclass of a tab's root activity counts as a different
		// activity.
		Class currentVisibleActivity = currentContext.getClass();

		switch(previousTab)
		{
		case Constants.TAB1 :
		{
			if(!currentVisibleActivity.equals(ChooseFileActivity.class))
			{
				reLaunchActivity = true;
			}


		}
		break;

		case Constants.TAB2 :
		{
			if(!currentVisibleActivity.equals(CaptureSignatureActivity.class))
			{
				reLaunchActivity = true;
			}
		}
		break;

		case Constants.TAB3 :
		{
			if(!currentVisibleActivity.equals(SettingScreenLanguageActivity.class))
			{
				reLaunchActivity = true;
			}
		}
		break;
		
		default :
		{
			//nothing to do
		}
		break;

		}

		return reLaunchActivity;
	}

	/*
	 * This method will clean all the memory held by the tab Buttons 
	 * */
	public static void freeMemory() 
	{
		// Resets previousTab to match the first tab; the next getTabButtonListener call creates a
		// fresh instance.
		previousTab = Constants.TAB1;

		tabButtonListener = null;
		System.gc();
	}
}
