/*
 * Holds the application package identifiers as string constants. AdsAppData appends them to the
 * store details prefix to build each listing's URL and also stores them raw in each entry. Each
 * value has to match the listed app's package name exactly, or the built store URL will not point
 * to that app.
 */
package com.norritec.ads.data;

public class AdsPackage
{
    /**
     * Used by the sport section, where the store URL ends with this exact string.
     */
    public static final String ARCHERY_PACKAGE = "com.exampledev.archery";
	public static final String BOWLING_PACKAGE = "com.exampledev.mybowling";
	public static final String CREDIT_CARD_PACKAGE = "com.exampledev.creditcardverifier";  
	public static final String CUBE_TIMER_PACKAGE = "com.exampledev.cubetimer";  
	public static final String LINEAR_EQ_PACKAGE="com.exampledev.linearequation";
	public static final String QUADRATIC_PACKAGE="com.exampledev.quadratic";
	public static final String NUMBER2048_PACKAGE="com.exampledev.number2048";
	public static final String SDCARD_REFRESH_PACKAGE="com.exampledev.sdrefresh";
	public static final String NUMBER65536_PACKAGE="com.exampledev.number65536";
	public static final String WESTRAIL_PACKAGE="com.exampledev.westrailline";
	public static final String EASTRAIL_PACKAGE="com.exampledev.eastrailline";
	public static final String AIRLINEHK_PACKAGE="com.exampledev.airlineshk";	//hong kong airline app
	public static final String OCTO_EXPENSE_PACKAGE="com.exampledev.octo_expense";
	/**
	 * Referenced by two sections in AdsAppData: the Hong Kong section as a non-English entry and
	 * the finance section as an English one.
	 */
	public static final String EASYEXPENSE_PACKAGE="com.exampledev.easyexpense";
	public static final String GPS_LOGGER_PACKAGE="com.exampledev.gpsloggerlite";
	public static final String STOPWATCH_PACKAGE="com.exampledev.simplestopwatch";
	public static final String SECURE_DEL_PACKAGE="com.exampledev.securedelete";	//secure file delete
	public static final String NMEA_TOOL_PACKAGE="com.exampledev.nmeapaserpro";	//NMEA PASER

	public static final String MD5_PACKAGE="com.exampledev.md5";
	public static final String SHA1_PACKAGE="com.exampledev.sha1";
	public static final String CRC_PACKAGE="com.exampledev.crc";

	public static final String HASH_PACKAGE="com.exampledev.hash";
	public static final String LC_CIRCUIT_PACKAGE="com.exampledev.lccircuit";
	public static final String RL_CIRCUIT_PACKAGE="com.exampledev.rlcircuit";
	public static final String RC_CIRCUIT_PACKAGE="com.exampledev.rccircuit";
	public static final String EE_CALCULATOR_PACKAGE="com.exampledev.eecalculator";
	public static final String TIMER555_PACKAGE="com.exampledev.timer555calculator";
	public static final String HKID_PACKAGE="com.exampledev.hkidverifier";
	/**
	 * Used by the logger section; the constant name differs from the value's suffix, so search by
	 * constant when changing it.
	 */
	public static final String GSENSOR_PACKAGE="com.exampledev.gsensor_debug";	//G-Sensor Debug
}
