package com.calveza.customtab.baseclasses;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calveza.customtab.common.Constants;

/*
 * This class is a base class for Activity stacks which are not custom tabs but still require custom tab for navigating 
 * other tab root activities and controls the back action for all activity of the activity stack
 * This class will help in getting transitional animation smoothly. 
 * */
public class CustomTabNavigationActivity extends CustomTabActivity 
{
	/*
	 * In this method back press action is handled and set the result that its own activity stack
	 * */
	@Override
	public boolean onKeyDown(int key, KeyEvent event)
	{
		// Back is always consumed here; every other key is passed to the default handling.
		boolean isHandled = true;
		switch(key){
		case KeyEvent.KEYCODE_BACK:
		{
			// The value 1 falls outside the launcher's case for 0, so the previous activity stays
			// open and Back returns one level.
			setResult(Constants.DONOT_FINISH_PREVIOUS_ACTIVITY);
			finish();
		}
		break;
		default:
			isHandled = super.onKeyDown(key, event);
			break;
		}
		return isHandled;
	}



	/*
	 * This recommended to use for custom tab only at the same time need to pass tabNumber from activity 
	 * */
	
	public void onCreate(Bundle savedInstanceState,int tabNumber) 
	{
		super.onCreate(savedInstanceState, tabNumber);
	}


	/**
	 * 
	 * This method monitors the tab stack , and finishes the Activity based on tab inside the current activity stack 
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{

		switch(resultCode)
		{
		// Finishing with the same result code passes it up the stack, one activity at a time,
		// until a launcher handles it. A child that finished without a result returns no intent,
		// and this activity stays.
		case Constants.STOP_TAB_ACTIVITY_NAVIGATION:
			if (data != null) {
				setResult(resultCode,data);
				finish();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDocumentCountUpdate(int count) 
	{
	super.onDocumentCountUpdate(count);
	}
}
