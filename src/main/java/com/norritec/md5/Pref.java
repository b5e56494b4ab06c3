/*
 * Keeps app settings either in the config file under SZ_SDCARD_FOLDER on external storage or in
 * the private SharedPreferences file SZ_PREF_FILE. The launch count and the rated flag go to the
 * config file while storage is mounted and to SharedPreferences otherwise, so a value written in
 * one state is not read in the other. The sort settings always use SharedPreferences.
 */
package com.norritec.md5;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

public class Pref {
	
	/**
	 * Returns 1 when nothing is stored yet, whichever source is used.
	 */
	public static int Get_launchCount(Context context)
	{
		String strKey="LaunchCount";
		int DefaultValue=1;
		int launchCount;
		// Builds the full config path under the storage root, for example
		// <root>/md5_calculator/config.txt.
		String strFullConfigFile=Environment.getExternalStorageDirectory().toString() + "/"
				+ CMyConst.SZ_SDCARD_FOLDER + "/" + CMyConst.SZ_CONFIG_FILE;
		
		if (CSDCard.isSDExist())
		{
			launchCount=ConfigFile.GetValue_Int(context,strFullConfigFile, strKey, DefaultValue);
		}
		else 
		{
			SharedPreferences settings=context.getSharedPreferences(CMyConst.SZ_PREF_FILE, Context.MODE_PRIVATE);
			launchCount=settings.getInt(strKey, DefaultValue);
		}

		return launchCount;
	}
	
	public static void Set_launchCount(Context context, int launchCount)
	{
		String strKey="LaunchCount";
		String strFullConfigFile=Environment.getExternalStorageDirectory().toString() + "/"
				+ CMyConst.SZ_SDCARD_FOLDER + "/" + CMyConst.SZ_CONFIG_FILE;
		
		if (CSDCard.isSDExist())
		{
			ConfigFile.SetValue_int(context, strFullConfigFile,strKey,launchCount);
		}
		else
		{
			SharedPreferences settings=context.getSharedPreferences(CMyConst.SZ_PREF_FILE, Context.MODE_PRIVATE);
			// commit writes synchronously, so the value is saved when this method returns.
			settings.edit().putInt(strKey,launchCount).commit();
		}
		
	}
	
	/**
	 * Returns false until a value has been stored.
	 */
	public static boolean Get_RatedApp(Context context)
	{
		String strKey="RateApp";
		boolean DefaultValue=false;
		boolean bRateApp;
		String strFullConfigFile=Environment.getExternalStorageDirectory().toString() + "/"
				+ CMyConst.SZ_SDCARD_FOLDER + "/" + CMyConst.SZ_CONFIG_FILE;
		
		if (CSDCard.isSDExist())
		{
			bRateApp=ConfigFile.GetValue_boolean(context,strFullConfigFile, strKey, DefaultValue);
		}
		else 
		{
			SharedPreferences settings=context.getSharedPreferences(CMyConst.SZ_PREF_FILE, Context.MODE_PRIVATE);
			bRateApp=settings.getBoolean(strKey, DefaultValue);
		}
		
		return bRateApp;
	}
	
	public static void Set_RatedApp(Context context, boolean bRateApp)
	{
		String strKey="RateApp";
		String strFullConfigFile=Environment.getExternalStorageDirectory().toString() + "/"
				+ CMyConst.SZ_SDCARD_FOLDER + "/" + CMyConst.SZ_CONFIG_FILE;
		
		if (CSDCard.isSDExist())
		{
			ConfigFile.SetValue_boolean(context, strFullConfigFile,strKey,bRateApp);
		}
		else
		{
			SharedPreferences settings=context.getSharedPreferences(CMyConst.SZ_PREF_FILE, Context.MODE_PRIVATE);
			settings.edit().putBoolean(strKey,bRateApp).commit();
		}	
	}	
	
	/**
	 * Defaults to 0 when unset. The name Set_SortingPref is shared with a boolean overload that
	 * writes a different key.
	 */
	public static int Get_SortingPref(Context context)
	{
		int  sortingPref;
		
		SharedPreferences settings=context.getSharedPreferences(CMyConst.SZ_PREF_FILE, Context.MODE_PRIVATE);
		
		int DefaultValue=0;
		sortingPref=settings.getInt("SortingPref", DefaultValue);
		
		return sortingPref;
	}
	
	public static void Set_SortingPref(Context context, int nSortOrder)
	{
		SharedPreferences settings=context.getSharedPreferences(CMyConst.SZ_PREF_FILE, Context.MODE_PRIVATE);
		settings.edit().putInt("SortingPref",nSortOrder).commit();
	}
	
	public static boolean Get_SortingOrder(Context context)
	{
		boolean sortingAscending;
		
		SharedPreferences settings=context.getSharedPreferences(CMyConst.SZ_PREF_FILE, Context.MODE_PRIVATE);
		
		boolean DefaultValue=true;  // true = ascending  false=descending
		// The key spelling SortingAssending must match the one in Set_SortingPref(Context,
		// boolean), or the stored direction is never read back.
		sortingAscending=settings.getBoolean("SortingAssending", DefaultValue);
		
		return sortingAscending;
	}
	
	/**
	 * The boolean argument selects this overload, which writes the sort direction rather than the
	 * int preference.
	 */
	public static void Set_SortingPref(Context context, boolean bSortAssending)
	{
		SharedPreferences settings=context.getSharedPreferences(CMyConst.SZ_PREF_FILE, Context.MODE_PRIVATE);
		settings.edit().putBoolean("SortingAssending",bSortAssending).commit();
	}	

}
