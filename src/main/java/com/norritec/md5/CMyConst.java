/*
 * Shared constants: bit flags for save formats, the storage folder and file names used by CSDCard,
 * ConfigFile and Pref, limits and counts, and the integer result codes that CSDCard.RenameFile
 * returns.
 */
package com.norritec.md5;

public class CMyConst {
	public static final boolean bPRO_VERSION = true;
	
	/**
	 * Each flag is a distinct bit, so a mix such as SAVE_KML|SAVE_CSV = 0x5 still fits in one
	 * byte.
	 */
	public static final byte SAVE_KML = 0x1;
	public static final byte SAVE_GPX = 0x2;
	public static final byte SAVE_CSV = 0x4;
	public static final byte SAVE_NMEA = 0x8;
	
	public static final String SZ_SDCARD_FOLDER = "md5_calculator";
	public static final String SZ_CONFIG_FILE="config.txt";
	public static final String SZ_PREF_FILE = "pref";
	public static final String PRO_VER_PACKAGE_NAME="com.norritec.nmeapaserpro";
	
	public static final int iMAX_PT_FOR_LITE_VER = 3000;

	public static final int RATE_PROMPT_EVERY_LAUNCH_COUNT = 3;
	
	/**
	 * Zero means success and each failure has its own negative value.
	 */
	public static final int ERROR_SUCCESS = 0;
	public static final int ERROR_SRC_FILE_NOT_EXIST = -1;
	public static final int ERROR_DST_FILE_ALREADY_EXIST = -2;
	public static final int ERROR_FAIL_TO_RENAME = -3;
	public static final int PROGRESS_STEP_PERCENT = 5;
}
