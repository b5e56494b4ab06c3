/*
 * Builds the list of app listings shown by the "more apps" screen. The constructor stores the
 * English-only flag and then calls Add_data, which runs each section method in a fixed order. Each
 * section passes its entries to Add_App_Ex, which either appends them to the public array or drops
 * them, so the list order follows the section order. The flag must be set before Add_data runs,
 * because Add_App_Ex reads it on every entry.
 */
package com.norritec.ads.data;

import android.util.Log;

import com.norritec.more_app.MoreAppData;
import com.norritec.more_app.R;

import java.util.ArrayList;

public class AdsAppData
{
    /**
     * Public and read directly by callers; it is filled once by the constructor, and entries keep
     * the order in which Add_App_Ex appended them.
     */
    public ArrayList<MoreAppData>   array = new ArrayList<MoreAppData>();
    final String TAG="ads";
    /**
     * Read by Add_App_Ex at each add, so changing it after construction does not alter entries
     * already in the array.
     */
    boolean m_bEngOnlyApp;                  //true = list only the English apps

    /**
     * The flag is assigned before Add_data because every add checks it. Of the 20 Add_App_Ex
     * calls, the 2 in the Hong Kong section are marked non-English. The log therefore shows ads=18
     * when the flag is true and ads=20 when it is false.
     */
    public AdsAppData(boolean bEngOnlyApp)
    {
        m_bEngOnlyApp=bEngOnlyApp;
        Add_data();
        Log.v(TAG, "ads=" + array.size());
    }

    /**
     * Appends without clearing the array, so calling it again after construction adds every entry
     * a second time.
     */
    public void Add_data()
    {
        Add_hk_section(array);
        Add_Logger_section(array);
        Add_utility_section(array);
        Add_electronics_section(array);
        Add_game_section(array);
        Add_sport_section(array);
        Add_Math_section(array);
        Add_misc_section(array);
        Add_finance_section(array);
    }

    /**
     * Both entries are marked non-English, so this section adds nothing when the English-only flag
     * is set.
     */
    public void Add_hk_section(ArrayList<MoreAppData> array)
    {
        Add_App_Ex(array, false, R.drawable.moreapp_octoexpense, "八達通記帳", "用NFC讀取八達通卡的餘額及記帳", AdsPackage.OCTO_EXPENSE_PACKAGE);
        Add_App_Ex(array, false, R.drawable.moreapp_easyexpense, "超簡易記帳", "記錄收入和支出,計算月結餘", AdsPackage.EASYEXPENSE_PACKAGE);
    }

    public void Add_Logger_section(ArrayList<MoreAppData> array)
    {
        Add_App_Ex(array, true, R.drawable.moreapp_gpsloggerlite72, "GPS Logger Lite", "Log gps data into SD card", AdsPackage.GPS_LOGGER_PACKAGE);
        Add_App_Ex(array, true, R.drawable.moreapp_nmeatool72, "NMEA Tools", "Log raw NMEA sentences into SD card", AdsPackage.NMEA_TOOL_PACKAGE);
        Add_App_Ex(array, true, R.drawable.moreapp_gsensordebug72, "G-Sensor Logger", "Log accelerometer data CSV file", AdsPackage.GSENSOR_PACKAGE);
    }

    public void Add_utility_section(ArrayList<MoreAppData> array)
    {
        Add_App_Ex(array, true, R.drawable.moreapp_sesuredel, "Secure delete", "Deleted files CANNOT be recovered", AdsPackage.SECURE_DEL_PACKAGE);
        Add_App_Ex(array, true, R.drawable.moreapp_creditcard72, "Credit Card Verifier", "To check validity of credit card", AdsPackage.CREDIT_CARD_PACKAGE);
    }

    public void Add_electronics_section(ArrayList<MoreAppData> array)
    {
        Add_App_Ex(array, true, R.drawable.moreapp_timer_555, "Timer 555 Calculator", "NE555 astable & monostable circuit", AdsPackage.TIMER555_PACKAGE);
        Add_App_Ex(array, true, R.drawable.moreapp_eecalculator, "EE calculator", "Electronic circuit calculators", AdsPackage.EE_CALCULATOR_PACKAGE);
        Add_App_Ex(array, true, R.drawable.moreapp_rccircuit, "RC Circuit", "Calculate R,C by cutoff frequency ", AdsPackage.RC_CIRCUIT_PACKAGE);
        Add_App_Ex(array, true, R.drawable.moreapp_lccircuit, "LC Circuit", "Calculate L and C by resonant freq", AdsPackage.LC_CIRCUIT_PACKAGE);
    }

    public void Add_game_section(ArrayList<MoreAppData> array)
    {
        Add_App_Ex(array, true, R.drawable.moreapp_2048, "2048 (5x5)", "Puzzle game", AdsPackage.NUMBER2048_PACKAGE);
        Add_App_Ex(array, true, R.drawable.moreapp_puzzle65536, "65536", "Puzzle game", AdsPackage.NUMBER65536_PACKAGE);
    }

    public void Add_sport_section(ArrayList<MoreAppData> array)
    {
        Add_App_Ex(array, true, R.drawable.moerapp_bowling, "My Bowling", "Record bowling score/ pin location", AdsPackage.BOWLING_PACKAGE);
        Add_App_Ex(array, true, R.drawable.moreapp_archery, "Archery Score Keeper", "Keep track archery score", AdsPackage.ARCHERY_PACKAGE);
    }

    public void Add_Math_section(ArrayList<MoreAppData> array)
    {
        Add_App_Ex(array, true, R.drawable.moreapp_linearequation, "Linear Equations", "Solver linear equations", AdsPackage.LINEAR_EQ_PACKAGE);
        Add_App_Ex(array, true, R.drawable.moreapp_quadratic, "Quadratic Equations", "Solve quadratic equation", AdsPackage.QUADRATIC_PACKAGE);
    }

    public void Add_misc_section(ArrayList<MoreAppData> array)
    {
        Add_App_Ex(array, true, R.drawable.moreapp_cubetimer72, "Cube Timer", "Records time for magic cube", AdsPackage.CUBE_TIMER_PACKAGE);
        Add_App_Ex(array, true, R.drawable.moreapp_sdrefresh72, "SD Refresh", "Refresh files in SDCard", AdsPackage.SDCARD_REFRESH_PACKAGE);
    }

    public void Add_finance_section(ArrayList<MoreAppData> array)
    {
        // The same package is also added by the Hong Kong section as a non-English entry. In
        // English-only mode only this entry remains; otherwise the list holds both.
        Add_App_Ex(array, true, R.drawable.moreapp_easyexpense, "Easy Expese", "Keep track of income and expense", AdsPackage.EASYEXPENSE_PACKAGE);
    }






    /**
     * An entry is kept when the English-only flag is off or when bEN_App is true. The store URL is
     * the fixed details prefix with strPackage appended, and the package is also stored on its own
     * in the MoreAppData.
     */
    public void Add_App_Ex(ArrayList<MoreAppData> array, boolean bEN_App, int drawableID, String strName, String strDesc, String strPackage)
    {
        String strCommonURL="market://details?id=";

        // The nested checks are equivalent to adding when the flag is false or bEN_App is true, so
        // a non-English entry is skipped only in English-only mode.
        if (m_bEngOnlyApp)
        {
            if (bEN_App==true)
            {
                array.add(new MoreAppData(drawableID, strName , strDesc, strCommonURL+strPackage , strPackage));
            }
        }
        else
        {
            array.add(new MoreAppData(drawableID, strName , strDesc, strCommonURL+strPackage , strPackage));
        }
    }


}
