package com.calveza.customtab.baseclasses;

import android.content.Intent;
import android.os.Bundle;

import com.calveza.customtab.common.Constants;
import com.calveza.customtab.tabmanager.TabButtonsListener;

/*
 * 
 * This class is a base class for launching activity stack of other tab from the current launched activity stack of the current tab  
 * and also it will finish all activity of the current tab recursively and launch root activity of the other tab.
 * This class will help in getting transitional animation smoothly. 
 * */
public class CustomTabLauncherActivity extends CustomTabActivity 
{
	
	/*
	 * This recommended to use in case of focus or non focus for custom tab only at the same time need to pass tabNumber from activity  
	 * */
	
	public void onCreate(Bundle savedInstanceState, int tabNumber,boolean isTabNeedFocus)
	{
		super.onCreate(savedInstanceState, tabNumber,isTabNeedFocus);
	}
	
	/*
	 * This recommended to use for custom tab only at the same time need to pass tabNumber from activity  
	 * */
	
	public void onCreate(Bundle savedInstanceState,int tabNumber) 
	{
		super.onCreate(savedInstanceState, tabNumber);
	}
	

	/*
	 * This method launch the respective activity of the respected tab and move to particular activity
	 * and also finish current activity of the tab
	 * */
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Reset before the result is examined, so a tab click handled after this always takes the
		// direct start-and-finish path.
		TabButtonsListener.tabNavigationFlag = Constants.STOP_TAB_ACTIVITY_NAVIGATION;
		switch(resultCode)
		{
				// STOP_TAB_ACTIVITY_NAVIGATION is 0, the same value as
				// FINISH_ALL_PREVIOUS_ACTIVITIES and RESULT_CANCELED, so a child returning after a
				// tab click lands here and the launcher starts the chosen tab's root activity from
				// the returned intent.
				case Constants.STOP_TAB_ACTIVITY_NAVIGATION:
			{
				// data is the intent the tab listener set as the result; a child that finished
				// without a result returns no intent, and this activity stays.
				if (data != null) {
					startActivity(data);
					finish();
				}
			}
			break;
		}
		
	}
	
	/*
	 *Default inbuilt method: Call back on exit from the application and give an alert for asking for exit from application 
	 * */
	
	@Override
	public void onBackPressed() 
	{
		
		super.onBackPressed();
		
	}
	
	@Override
	public void onDocumentCountUpdate(int count) 
	{
		super.onDocumentCountUpdate(count);
	}
}
