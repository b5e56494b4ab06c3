package com.norritec.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.norritec.more_app.R;

/**
 * Opens an ad's store link; a toast tells when no app can open it.
 */
public class AdsUrl
{
	public static void Go_Uri(Context context, String strURL)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(context,
					context.getString(R.string.MOREAPP_CANNOT_LAUNCH_GOOGLE_PLAY),
					Toast.LENGTH_LONG).show();
		}
	}
}
