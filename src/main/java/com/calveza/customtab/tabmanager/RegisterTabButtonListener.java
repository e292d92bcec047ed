package com.calveza.customtab.tabmanager;

import android.view.View;
import android.widget.LinearLayout;

import com.calveza.activity.R;
import com.calveza.customtab.common.Constants;

/*
 * This class registers the tab bar layouts with the tab click listener and sets the focus of the current tab   
 * */
public class  RegisterTabButtonListener 
{
	
	/**
	 * Static, so a focus choice passed by one activity carries over to later calls of the
	 * two-argument overload.
	 */
	private static boolean shouldTabHaveFocus  = true;
	
	
	/*
	 * This method register the activity views of its respective tabLayout view and intialize the tab ID (1,2,3)  which intialized from the activity
	 * */
	
	
	public static void registerTabButtonWithListener(View tabView , int tabIdToBeInitialized) 
	{
		LinearLayout linearLayoutTab1 = (LinearLayout)tabView.findViewById(R.id.linearLayoutTab1);
		LinearLayout linearLayoutTab2 = (LinearLayout)tabView.findViewById(R.id.linearLayoutTab2);
		LinearLayout linearLayoutTab3 = (LinearLayout)tabView.findViewById(R.id.linearLayoutTab3);


		// Replacing the resource IDs with 1..3 means these layouts can no longer be found by their
		// R.id values afterwards.
		linearLayoutTab1.setId(Constants.TAB1);
		linearLayoutTab2.setId(Constants.TAB2);
		linearLayoutTab3.setId(Constants.TAB3);



		if(shouldTabHaveFocus)
		{
			switch(tabIdToBeInitialized)
			{
			case Constants.TAB1:
				setTabFocus(linearLayoutTab1);
				break;
			case Constants.TAB2:
				setTabFocus(linearLayoutTab2);
				break;
			case Constants.TAB3:
				setTabFocus(linearLayoutTab3);
				break;
			}
		}
		// Only tabs 1 and 2 are marked clickable here; setOnClickListener below also makes tab 3
		// clickable.
		linearLayoutTab1.setClickable(true);
		linearLayoutTab2.setClickable(true);
		
		TabButtonsListener tabListener = TabButtonsListener.getTabButtonListener();

		linearLayoutTab1.setOnClickListener(tabListener);     
		linearLayoutTab2.setOnClickListener(tabListener);     
		linearLayoutTab3.setOnClickListener(tabListener);

	}
	
	/*
	 * This recommended to use in case of focus or non focus for custom tab only
	 * */

	public static void registerTabButtonWithListener(View tabView , int tabIdToBeInitialized,boolean isTabNeedsFocus)
	{
		// This setting persists for every later registration until it is set again.
		shouldTabHaveFocus = isTabNeedsFocus;
		registerTabButtonWithListener(tabView, tabIdToBeInitialized);
	}

	/*
	 * This will set the current focus of the tab in the activity   
	 * */
	
	public static void setTabFocus(LinearLayout tabPosition) 
	{
		tabPosition.setFocusable(true);
		tabPosition.setFocusableInTouchMode(true);
		tabPosition.requestFocus();
	}

	
	
	/*
	 * This method will unregister the Tab button Listener 
	 * */
	
	public static void unRegisterTabButtonListener() 
	{
		TabButtonsListener.freeMemory();
	}


}
