/*
 * Eagerly created singleton that builds the app folder path on external storage and keeps a
 * default pathname in memory.
 */
package com.norritec.md5;

import android.os.Environment;

public class CGlobal {
	private static CGlobal instance = new CGlobal();

	private CGlobal() {
	}

	public static CGlobal getInstance() {
		return instance;
	}

	public String getSD_AppFolder() {
		String storagePath = Environment.getExternalStorageDirectory()
				.toString();
		storagePath += "/" + CMyConst.SZ_SDCARD_FOLDER;
		return storagePath;
	}
	
	public String Get_DefaultPathname()
	{
		return strDefaultPathname;
	}
	public void Set_DefaultPathname(String strDefaultPathname)
	{
		this.strDefaultPathname=strDefaultPathname;
	}
	
	/**
	 * Starts empty and is held only in this field.
	 */
	String strDefaultPathname="";
}
