package com.calveza.customtab.common;

import com.calveza.utility.ThreadPool;

/**
 * Inorder to create single instance for whole application 
 * use the global 
 */
public class Globals 
{
	/**
	 *This is used to manipulate the thread spawned for all application 
	 */
	public static ThreadPool threadPool = null;
	
}
