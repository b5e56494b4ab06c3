/*
 * Drives one promotion row inside a LinearLayout the caller supplies. Add_ads fills it with an
 * icon and two text views, and a Timer calls Update_ads on the activity's UI thread to show
 * another AdsAppData entry. The first update comes 15 s after construction and then every
 * updateTimeInSec seconds, so the row stays empty and transparent until then. With a preferred
 * list, the entries found are shown in order first, then random picks that differ from the
 * previous one. prevAdsIndex links Update_ads to the click listener, so a tap opens the URL of the
 * entry shown.
 */
package com.norritec.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.ads.data.AdsAppData;
import com.norritec.ads.data.AdsTheme;
import com.norritec.more_app.MoreAppData;

import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AdsView
{
	Context context;
	Activity act;
	LinearLayout ll_ads;

	LinearLayout ll_text;
	ImageView iv_icon;
	TextView tv_title, tv_desc1;
	boolean bEnglish;
	AdsAppData appdata;
	AdsTheme mytheme;
	boolean bTimerAds_enable = false;
	/**
	 * This is the timer period in seconds; 0 would make scheduleAtFixedRate throw.
	 */
	int updateTimeInSec;
	Timer timer_ads;

	TimerTask_ads timerTask_ads;

	/**
	 * It stays -1 until the first update, and the click listener ignores taps while it is -1.
	 */
	int prevAdsIndex = -1; 
	Random rnd; // random generator to generate idx;

	/* Full Constructor, specify theme and language 
	 * flag, with prefer package list
	 */
	public AdsView(Context context, Activity act, LinearLayout ll_ads,
			int updateTimeInSec, AdsTheme.Theme theme, boolean bEnglish,
			String[] preferPackage)
	{
		this.context = context;
		this.act = act;
		this.ll_ads = ll_ads;
		this.bEnglish = bEnglish;
		appdata = new AdsAppData(bEnglish);
		mytheme = new AdsTheme(theme);
		this.updateTimeInSec = updateTimeInSec;
	
		// The views are built before the preferred list is resolved; both happen long before the
		// timer's first run at 15 s.
		Add_ads();
		rnd = new Random(System.currentTimeMillis());

		int cnt=0;
		// An empty list leaves preferAppList null, so Update_ads only picks at random.
		if (preferPackage.length!=0)
			preferAppList = new int[preferPackage.length];

		Log.v("moreapp","preferPackageList length="+ preferPackage.length);
		if(preferAppList==null )
		{
			Log.v("moreapp","preferAppList=null");
		}
		else
		{
			Log.v("moreapp","preferAppList length="+ preferAppList.length);
		}
		
		// Matches are packed from the front; the list is then cut to the matches found.
		for (int i=0;i<preferPackage.length;i++)
		{
			// For example, names {a, b, c} where only a and c are found at 5 and 2 give [5, 2].
			// Update_ads shows 5, then 2, then random picks.
			int idx=findIndex_byPackageName(preferPackage[i]);
			if (idx!=-1)
			{
				preferAppList[cnt]=idx;
				cnt++;
			}
		}
		// This trims unused slots; if nothing matched, the array has length 0 and Update_ads goes
		// straight to random picks.
		if (preferAppList != null)
			preferAppList = Arrays.copyOf(preferAppList, cnt);
		
		if (bTimerAds_enable == false)
		{
			bTimerAds_enable = true;
			timer_ads = new Timer();
			timerTask_ads = new TimerTask_ads();
			//wait 15 seconds after first display
			timer_ads.scheduleAtFixedRate(timerTask_ads, 15 * 1000, 
					updateTimeInSec * 1000);
		}

	}
	
	
	/* Constructor, specify theme and language 
	 * 
	 */
	public AdsView(Context context, Activity act, LinearLayout ll_ads,
			int updateTimeInSec, AdsTheme.Theme theme, boolean bEnglish)
	{
		// There is no preferred list here, so preferAppList keeps its null initializer.
		this.context = context;
		this.act = act;
		this.ll_ads = ll_ads;
		this.bEnglish = bEnglish;
		appdata = new AdsAppData(bEnglish);
		mytheme = new AdsTheme(theme);
		this.updateTimeInSec = updateTimeInSec;

		if (bTimerAds_enable == false)
		{
			bTimerAds_enable = true;
			timer_ads = new Timer();
			timerTask_ads = new TimerTask_ads();
			//wait 15 seconds after first display
			timer_ads.scheduleAtFixedRate(timerTask_ads, 15 * 1000, 
					updateTimeInSec * 1000);
		}
	
		
		Add_ads();
		rnd = new Random(System.currentTimeMillis());

	}
	
	/**
	 * Nothing else stops the timer, so without this call it keeps posting updates.
	 */
	public void onDestroy()
	{
		if (bTimerAds_enable == true)
		{
			timer_ads.cancel();
			timerTask_ads.cancel();
			bTimerAds_enable = false;
		}

	}

	/**
	 * ll_ads must already carry LinearLayout.LayoutParams, which means it sits in a LinearLayout,
	 * or the cast fails.
	 */
	public void Add_ads()
	{
		ll_ads.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ll_ads
				.getLayoutParams();
		params1.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params1.height = DP_to_pixel(50);
		ll_ads.setPadding(DP_to_pixel(8), 0, DP_to_pixel(8), 0);
		ll_ads.setBackgroundColor(Color.TRANSPARENT);
		ll_ads.setOnClickListener(adsListener);

		iv_icon = new ImageView(context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				DP_to_pixel(44), DP_to_pixel(44));
		params2.gravity = Gravity.CENTER_VERTICAL;
		iv_icon.setLayoutParams(params2);
		ll_ads.addView(iv_icon);
		iv_icon.setFocusable(false);

		ll_text = new LinearLayout(context);
		ll_text.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params3.gravity = Gravity.CENTER_VERTICAL;
		ll_text.setLayoutParams(params3);
		ll_text.setPadding(DP_to_pixel(8), 0, 0, 0);
		ll_ads.addView(ll_text);
		ll_text.setFocusable(false);

		tv_title = new TextView(context);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_title.setLayoutParams(params4);
		tv_title.setText("");
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_title.setTypeface(null, Typeface.BOLD);
		ll_text.addView(tv_title);
		tv_title.setTextColor(mytheme.GettextColor());
		tv_title.setFocusable(false);

		tv_desc1 = new TextView(context);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_desc1.setLayoutParams(params5);
		tv_desc1.setText("");
		tv_desc1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		ll_text.addView(tv_desc1);
		tv_desc1.setTextColor(mytheme.GettextColor());
		tv_desc1.setFocusable(false);

	}

	public int DP_to_pixel(int dp_value)
	{
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp_value, context.getResources().getDisplayMetrics());
		return px;
	}

	public void Update_ads()
	{
		int size = appdata.array.size();		
		int rndIdx ;
		// Preferred indices are used once each in order, and preferIndex is never reset.
		if ((preferAppList!=null) && (preferIndex!=preferAppList.length))
		{
			rndIdx=preferAppList[preferIndex];
			preferIndex++;
		}
		else
		{
			do
			{
				// Redraws until the pick differs from the last entry shown, which may itself have
				// been a preferred one.
				rndIdx = rnd.nextInt(size);
			}
			while (prevAdsIndex == rndIdx);
		}
		
		// The click listener reads this field to know which entry is on screen.
		prevAdsIndex = rndIdx;
		
		MoreAppData r = appdata.array.get(rndIdx);
		ll_ads.setBackgroundColor(mytheme.GetbgColor());
		iv_icon.setImageResource(r.icon_id);
		tv_title.setText(r.strName);
		tv_desc1.setText(r.strDesc);
	}

	/**
	 * It runs on the Timer's thread and posts Update_ads to the activity's UI thread, because it
	 * changes views.
	 */
	class TimerTask_ads extends TimerTask
	{
		@Override
		public void run()
		{
			act.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Update_ads();
				}
			});

		}
	}

	View.OnClickListener adsListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (prevAdsIndex >= 0 && prevAdsIndex < appdata.array.size())
			{
				MoreAppData r = appdata.array.get(prevAdsIndex);
				AdsUrl.Go_Uri(context, r.strURL);
			}
		}
	};

	
	/**
	 * These declarations come last but their initializers run before either constructor body, so
	 * the constructor's assignment to preferAppList is not overwritten.
	 */
	int preferIndex=0; 
	int[] preferAppList=null;

	/** Find index in appdata.array containg package name
	 * 
	 * 
	 */
	public int findIndex_byPackageName(String strPackage)
	{
		// The match ignores case, and it returns the first matching index.
		int iRet=-1;
		int size=appdata.array.size();
		int i;

		for (i=0;i<size;i++)
		{
			MoreAppData r=appdata.array.get(i);
			if (strPackage.equalsIgnoreCase(r.strPackage))
			{
				return i;
			}
		}

		return iRet;
	}
}
