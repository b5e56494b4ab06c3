/*
 * Keeps the file list's sort settings in the private SharedPreferences file "pref": an int sort
 * choice that defaults to 0, and an ascending flag that defaults to true. Both setters share one
 * name and are picked by argument type; commit writes synchronously before returning.
 */
package com.norritec.fm;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref
{

	final static String SZ_PREF_FILE="pref";

	
	public static int Get_SortingPref(Context c)
	{
		SharedPreferences settings= c.getSharedPreferences(SZ_PREF_FILE, Context.MODE_PRIVATE);
		int DefaultValue=0;
		return settings.getInt("SortingPref",DefaultValue);
	}
	
	public static void Set_SortingPref(Context c,int nSortOrder)
	{
		SharedPreferences settings= c.getSharedPreferences(SZ_PREF_FILE, Context.MODE_PRIVATE);
		settings.edit().putInt("SortingPref", nSortOrder).commit();
	}

	public static boolean Get_SortingOrder(Context c)
	{
		SharedPreferences settings= c.getSharedPreferences(SZ_PREF_FILE, Context.MODE_PRIVATE);
		boolean DefaultValue=true;
		return settings.getBoolean("SortingAssending",DefaultValue);
	}
	
	/**
	 * The boolean overload writes the flag that Get_SortingOrder reads.
	 */
	public static void Set_SortingPref(Context c,boolean bSortAssending)
	{
		SharedPreferences settings= c.getSharedPreferences(SZ_PREF_FILE, Context.MODE_PRIVATE);
		settings.edit().putBoolean("SortingAssending", bSortAssending).commit();
	}
}
