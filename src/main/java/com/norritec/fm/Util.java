/*
 * Stateless static helpers: splitting slash-separated paths at the last "." or "/", parsing
 * numbers with a fallback default, and opening an email chooser.
 */
package com.norritec.fm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class Util
{
	public static String GetFileExtension(String strFilename)
	{
		int idx;
		String strExt;
		strExt = "";
		// "a.b.txt" gives "txt"; "notes" gives "".
		idx = strFilename.lastIndexOf(".");
		if (idx != -1)
		{
			strExt = strFilename.substring(idx + 1);
		}
		return strExt;
	}
	
	public static String GetFileNameWOExtension(String strFilename)
	{
		int idx;
		String filenameWOExt = strFilename;

		idx = strFilename.lastIndexOf(".");
		if (idx != -1)
		{
			// "a.b.txt" gives "a.b"; a name with no dot is returned unchanged.
			filenameWOExt = strFilename.substring(0, idx);
		}
		return (filenameWOExt);
	}

	public static String GetFilenameFromPathname(String strPathname)
	{
		String strFilename = "";
		int i;

		i = strPathname.lastIndexOf("/"); // get filename
		// "/x/y.txt" gives "y.txt". Input with no slash gives "", not the input.
		if (i != -1)
		{
			strFilename = strPathname.substring(i + 1, strPathname.length());
		}
		return strFilename;
	}

	public static String GetPathFromFullPathname(String strFilename)
	{
		int idx;
		String strPath;

		strPath = "";
		idx = strFilename.lastIndexOf("/");
		// "/sdcard/a.txt" gives "/sdcard"; "/a.txt" gives "".
		if (idx != -1)
		{
			strPath = strFilename.substring(0, idx);
		}
		return (strPath);
	}

	public static String Up_Folder(String strPath)
	{
		// Return New Path if uplevel folder
		String strReturnPath;
		int idx;
		String strTmp;
		
		strReturnPath=strPath;
		idx=strPath.lastIndexOf("/");
		if (idx!=-1)
		{
			// "/sdcard/DCIM" gives "/sdcard". For "/sdcard" the slash is at index 0, so the result
			// is "/"; "/" stays "/".
			if (idx!=0)
			{
				strTmp=strPath.substring(0,idx);
			}
			else
			{
				strTmp=strPath.substring(0,1);
			}
			strReturnPath=strTmp;
		}
		return( strReturnPath);
	}
	
	/**
	 * The overload follows the default's type: TryParse("12x", 5) returns 5, while TryParse("7",
	 * 0L) uses the long version.
	 */
	public static int TryParse(String strInput,int i_default)
	{
		int i_return=i_default;
		
		try
		{
			i_return= Integer.parseInt(strInput);
		}
		catch (NumberFormatException exception)
		{
		}
		
		return (i_return);
	}

	public static long TryParse(String strInput,long l_default)
	{
		long l_return=l_default;
		
		try
		{
			l_return= Long.parseLong(strInput);
		}
		catch (NumberFormatException exception)
		{
		}
		
		return (l_return);
	}

	public static float TryParse(String strInput, float f_default) 
	{
		float f_return = f_default;

		try {
			f_return = Float.parseFloat(strInput);
		}
		catch (NumberFormatException e)
		{
			
		}
		return f_return;
	}
	
	public static void SendEmail(Context context,String [] emailAddress, String strSubject, String strBody)
	{
		// SENDTO with a bare mailto: URI limits the handlers to email apps.
		Intent i = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:"));
		i.putExtra(Intent.EXTRA_EMAIL, emailAddress);
		i.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		i.putExtra(Intent.EXTRA_TEXT, strBody);
		try
		{
			Intent chooser= Intent.createChooser(i, "Choose an email client from...");
		    context.startActivity(chooser);
		} 
		catch (ActivityNotFoundException ex)
		{
		    Toast.makeText(context, "No email client installed.",Toast.LENGTH_LONG).show();
		}	    
	}

}
