/*
 * Shared constants for the custom tab classes: tab numbers, which also serve as the tab layouts'
 * view IDs, and the result codes tab navigation passes down the activity stack.
 */
package com.calveza.customtab.common;

public class Constants 
{
	public static final String COMPANY_RIGHTS_URL = "http://www.company.example";
	public static final int IMAGE_POST_TWITTER_SUCCESSFULL = 0x00000001; 
	public static final int IMAGE_POST_TWITTER_UNSUCCESSFULL = 0x00000002; 
	public static final int IMAGE_POST_TWITTER_DUPLICATE = 0x00000003; 
	public static final String HEALTH_INSURANCE_URL = "http://www.insurer.example/Corp/health/health-family-floater.jsp?utm_source=signapp&utm_medium=mobileapp&utm_campaign=FFHG";
	public static final String CAR_INSURANCE_URL = "http://www.insurer.example/Corp/motor/car-insurance.jsp?utm_source=signapp&utm_medium=mobileapp&utm_campaign=car";
	public static final String CC_EMAIL = "";
	public static final int START_PROGRESS_DIALOG = 1;
	public static final int STOP_PROGRESS_DIALOG = 2;
	public static final int TOTAL_NO_OF_TABS = 3;
	public static final int DONOT_FINISH_PREVIOUS_ACTIVITY = 1;
	/**
	 * Equals STOP_TAB_ACTIVITY_NAVIGATION (0), so a result the tab listener sets with this code
	 * matches the activities' STOP_TAB_ACTIVITY_NAVIGATION case.
	 */
	public static final int FINISH_ALL_PREVIOUS_ACTIVITIES = 0;
	public static final int START_TAB_ACTIVITY_NAVIGATION = 1;
	public static final int STOP_TAB_ACTIVITY_NAVIGATION = 0;
	public static final String APPLICATION_NAME = "CalveZa";
	/**
	 * These are set as the tab layouts' view IDs, and the click listener reads them back with
	 * getId.
	 */
	public static final int TAB1 = 1;
	public static final int TAB2 = 2;
	public static final int TAB3 = 3;
}
