package com.norritec.md5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for network state, the rate-dialog launch counter, filename and path splitting,
 * lenient number parsing and CSV splitting.
 */
public class Util {
	public static boolean IsInternetAvailable(Context context)
	{
		ConnectivityManager connectivityManager
        = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true only when an active network exists and reports connected; with no network,
		// getActiveNetworkInfo gives null and this returns false.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
	}
	
	/**
	 * For rate dialog launch, the needed condition is 
	 * 		1. launch count is a multiple of 3
	 * 		2. not yet rated
	 * 		3. internet enabled
	 * @param context
	 * @return true if the rate dialog should be shown
	 */
	public static boolean IsShowRateDialog(Context context)
	{
		boolean ret=false;
		String TAG="Util:";
		boolean bInternet = IsInternetAvailable(context); 
		boolean bRateApp = Pref.Get_RatedApp(context);
		int launchCnt = Pref.Get_launchCount(context);
		Log.v(TAG, "bRate=" + bRateApp + " launchCnt=" + launchCnt);
		
		
		
		// The counter advances only while the counter is not a multiple of 3, so it stops at 3, 6,
		// 9 and stays there until RateDialog_Usercancelled moves it on. Example: 1 -> 2 -> 3, then
		// the dialog is offered on every launch while online.
		if (bRateApp==false)
		{
			if (launchCnt % CMyConst.RATE_PROMPT_EVERY_LAUNCH_COUNT != 0)
			{
				launchCnt++;
				Pref.Set_launchCount(context, launchCnt);
			}
			else
			{   // internet is available, rate app shows now
				// At a multiple of 3 with no network the counter is not bumped, so the dialog is
				// tried again on the next launch.
				if (bInternet)
				{
					ret = true;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Increase the launch counter when the user cancels the rate dialog.
	 * @param context
	 */
	public static void RateDialog_Usercancelled(Context context)
	{
		String TAG="Util:";
		int launchCnt = Pref.Get_launchCount(context);
		
		// Moves the counter off the multiple of 3 (for example 3 -> 4), so the dialog stays hidden
		// for the next two launches.
		launchCnt++;
		Pref.Set_launchCount(context, launchCnt);
		Log.v(TAG, "rate dialog cancel , launchCnt=" + launchCnt);
	}
	
	public static String GetFileExtension(String strFilename)
	{
		String strExt="";
		// The last dot is used, so "a.tar.gz" gives "gz". A name ending in "." gives "" and a name
		// with no dot also gives "".
		int idx=strFilename.lastIndexOf(".");
		if (idx!=-1)		// have "."
		{
			strExt=strFilename.substring(idx+1);
		}
		return strExt;
	}
	
	public static String GetFileNameWOExtension(String strFilename)
	{
		String Filename_wo_ext=strFilename;
		// The cut is at the last dot, so "a.tar.gz" becomes "a.tar". A name with no dot comes back
		// unchanged.
		int idx=strFilename.lastIndexOf(".");
		
		if (idx!=-1)		// have "."
		{
			Filename_wo_ext=strFilename.substring(0,idx);
		}
		return Filename_wo_ext;
	}
	
	
	
	/**
	 * Extract filename from full pathname ( like c:/a/b/filename.txt)
	 * @param strPathname
	 * @return filename
	 */
	public static String GetFilenameFromPathname(String strPathname)
	{
		String strFilename="";
		
		int pos=strPathname.lastIndexOf("/");
		// With no "/" the result is "", not the input itself. A path ending in "/" also gives "".
		if (pos!=-1)
		{
			
			strFilename=strPathname.substring(pos+1,strPathname.length());
		}
		
		return strFilename;
	}
	
	
	/**
	 * Extract filename path from a full filename path   ( c:/a/b/file.txt -> c:/a/b )
	 * @param strFilename
	 * @return path string. return "" if "/" not found
	 */
	public static String GetPathFromFullPathname(String strFilename)
	{
		String strPath="";
		
		int idx=strFilename.lastIndexOf("/");
		if (idx!=-1)
		{		
			strPath=strFilename.substring(0,idx);
		}
		
		
		return strPath;
	}
	
	
	/**
	 * To get path of parent folder for a specified path
	 * 
	 * return path itself if up folder failed
	 * @param strPath
	 * @return string of up folder, return path if up folder not found
	 */
	public static String Up_Folder(String strPath)
	{
		String strReturnPath = strPath;
		
		int idx = strPath.lastIndexOf("/");
		if (idx != -1)
		{
			// A slash at index 0 means the parent is the root, so "/a" gives "/" rather than an
			// empty string. "/" itself also stays "/".
			if (idx != 0)
			{
				strReturnPath = strPath.substring(0, idx);
			}
			else
			{
				// Keeps only the leading "/".
				strReturnPath = strPath.substring(0, 1);
			}
		}
		return strReturnPath;
	}
	
	/**
	 * Similar to C# function. Return iDefault if parse fail
	 * @param strInput
	 * @param iDefault
	 * @return parsed integer value
	 */
	public static int TryParse(String strInput, int iDefault)
	{
		int iReturn=iDefault;
		try
		{
			// Null or non-numeric input throws NumberFormatException, which is swallowed so
			// iDefault is returned. Out-of-range values such as "3000000000" also give the
			// default.
			iReturn=Integer.parseInt(strInput);
		}catch(NumberFormatException e)
		{
			
		}
		return iReturn;
	}
	
	/**
	 * Similar to C# function. Return lDefault if parse fail
	 * @param strInput
	 * @param lDefault
	 * @return parsed long value
	 */
	public static long TryParse(String strInput, long lDefault)
	{
		long lReturn = lDefault;
		try
		{
			lReturn = Long.parseLong(strInput);
		} catch (NumberFormatException e)
		{

		}
		return lReturn;
	}
	
	/**
	 * Similar to C# function. Return fDefault if parse fail
	 * @param strInput
	 * @param fDefault
	 * @return parsed float value 
	 */
	public static float TryParse(String strInput, float fDefault)
	{
		float fReturn = fDefault;
		try
		{
			// Float.parseFloat accepts forms such as "1e3" and "NaN". Null input throws
			// NullPointerException, not NumberFormatException, so it is not caught here.
			fReturn = Float.parseFloat(strInput);
		} catch (NumberFormatException e)
		{

		}
		return fReturn;
	}
	
	/**
	 * Splits on every occurrence of sSep1 with no quote handling. Empty fields are kept, and the
	 * result always has separators+1 entries: "a,,b" gives 3 entries, and "" gives [""].
	 */
	public static String[] SplitCSV(String strLine, String sSep1)
	{
    	List<String> arr=new ArrayList<String>();
    	String s;
    	int idx1=0,idxStart=0;
    	
    	
    	while(true)
    	{
    		idx1 = strLine.indexOf(sSep1, idxStart);
    		
    		if (idx1==-1)
    		{
    			s=strLine.substring(idxStart,strLine.length());
    			arr.add(s);
    			break;
    		}
    		else
    		{
	    		s=strLine.substring(idxStart,idx1);
	    		arr.add(s);	
	    		idxStart=idx1+sSep1.length();		// skip the whole separator
    		}
    	}
    	
    	String[] strArray = new String[arr.size()];
        strArray = arr.toArray(strArray);
    	
    	return strArray;
	}
}
