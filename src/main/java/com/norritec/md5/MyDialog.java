package com.norritec.md5;

import android.content.Context;

/**
 * Message box with an OK button and no icon.
 */
public class MyDialog {
	public static void MessageBox(Context context, String strTitle, String strMessage) {
		com.norritec.fm.MyDialog.MessageBox(context, strTitle, strMessage, 0);
	}
}
