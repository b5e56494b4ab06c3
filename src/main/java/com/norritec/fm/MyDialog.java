package com.norritec.fm;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Message box with an OK button; the icon is shown only when drawableID is not 0.
 */
public class MyDialog
{
	public static void MessageBox(Context context, String strTitle, String strMessage, int drawableID)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(strTitle);
		if (drawableID != 0)
			builder.setIcon(drawableID);
		builder.setMessage(strMessage);
		builder.setPositiveButton(context.getString(R.string.fm_OK), null);
		builder.show();
	}
}
