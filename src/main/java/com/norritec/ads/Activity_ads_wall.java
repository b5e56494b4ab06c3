/*
 * Shows a full-screen wall of app promotion rows, as many as fit the screen height, and fills them
 * from AdsAppData. On the first display the caller's preferred package names take the leading
 * rows, and a repeating timer then reshuffles every row. Intent extras set the reshuffle period,
 * the close-button delay, the language flag and the preferred names. The close button stays hidden
 * until a delay timer reveals it. The back key's down event is consumed, and OnImageClose_Click is
 * the shown path that returns RESULT_OK. Each timer runs off the UI thread and posts its work back
 * through runOnUiThread, and onDestroy cancels both timers.
 */
package com.norritec.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.norritec.ads.data.AdsAppData;
import com.norritec.ads.data.AdsTheme;
import com.norritec.more_app.MoreAppData;
import com.norritec.more_app.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_ads_wall extends SherlockActivity
{
	Context context = this;

	final String TAG = "ads";
	LinearLayout ll_adswall, ll_close;
	ImageView iv_icon[];
	LinearLayout ll_ads[];
	LinearLayout[] ll_text;
	TextView tv_title[], tv_desc1[];
	AdsTheme mytheme;
	AdsAppData appdata;

	Timer timer_ads;
	Timer timer_closeButton;

	TimerTask_ads timerTask_ads;
	TimerTask_CloseButton timerTask_closeButton;

	/**
	 * True while timer_ads is scheduled; onDestroy checks it before cancelling timer_ads and its
	 * task.
	 */
	boolean bTimerAds_enable = false;
	/**
	 * These defaults apply when the intent has no extras; onCreate otherwise reads each key, again
	 * falling back to 8 and 4.
	 */
	int intervalchangeInSecond = 8;
	int iDelayCloseButtonInSecond = 4;
	boolean bEnglishOnly = true;
	Animation animationDelta;

	/**
	 * Extra keys read in onCreate: an int period in seconds, an int delay in seconds (0 shows the
	 * close button at once), a boolean passed to AdsAppData, and a String array of package names.
	 */
	public static final String ADS_TIMER_INTERVAL_CHANGE = "TimerIntervalChange";
	public static final String ADS_DELAY_CLOSE_BUTTON = "DelayCloseButton";
	public static final String ADS_PACKAGE_ENGLISH_ONLY = "PackageEnglishOnly";
	public static final String ADS_PREFER_PACKAGE_ARRAY = "PreferPackageArray";

//Variables of handling ads
	String[] preferedPackageArray;
	/**
	 * For each row, the index into appdata.array shown last; before the first display it holds the
	 * preferred index or -1, and random picks for that row must differ from it.
	 */
	int[] preAdsIdxArray;
	/**
	 * For each row, the index shown now; Show_ads_wall also stores it in the row's tag for
	 * adsListener.
	 */
	int[] currentAdsIdxArray;
	/**
	 * Show_ads_wall clears this after its first call, so preferred packages fill rows only once.
	 */
	boolean bUsePreferPackage;
	int iAdsCount;

	public void GetViews()
	{
		ll_adswall = (LinearLayout) findViewById(R.id.ll_adswall);
		ll_close = (LinearLayout) findViewById(R.id.ll_close);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adswall);
		GetViews();

		// This stays the result unless OnImageClose_Click replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		getSupportActionBar().hide();
		Bundle b = getIntent().getExtras();
		if (b != null)
		{
			iDelayCloseButtonInSecond = b.getInt(ADS_DELAY_CLOSE_BUTTON, 4);
			intervalchangeInSecond = b.getInt(ADS_TIMER_INTERVAL_CHANGE, 8);
			preferedPackageArray=b.getStringArray(ADS_PREFER_PACKAGE_ARRAY);
			bEnglishOnly = b.getBoolean(ADS_PACKAGE_ENGLISH_ONLY, true);
		}
		appdata = new AdsAppData(bEnglishOnly);
		mytheme = new AdsTheme(AdsTheme.Theme.LIGHT_GRAY);

		//Detect size of screen
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = getResources().getDisplayMetrics().density;
		// Converts pixels to dp, for example 1920 px at density 3.0 gives 640 dp.
		float dpHeight = outMetrics.heightPixels / density;
		float dpWidth = outMetrics.widthPixels / density;
		Log.v(TAG, "screen size=" + outMetrics.widthPixels + " x  "
				+ outMetrics.heightPixels + "DP " + dpWidth + " x " + dpHeight);

		//Calculate num of rows for available screen size
		iAdsCount = (int) ((dpHeight - 32) / 65);

		//create data for generate rows
		iv_icon = new ImageView[iAdsCount];
		// All per-row arrays have length iAdsCount, computed above as (dpHeight - 32) / 65
		// truncated. Each row takes 65 dp (a 15 dp spacer plus a 50 dp row in Add_ads), so 640 dp
		// gives 608 / 65 = 9 rows.
		tv_title = new TextView[iAdsCount];
		tv_desc1 = new TextView[iAdsCount];
		ll_text = new LinearLayout[iAdsCount];
		ll_ads = new LinearLayout[iAdsCount];
		preAdsIdxArray = new int[iAdsCount];
		currentAdsIdxArray = new int[iAdsCount];

		//Set up all rows according to prefer package
		int i;
		// With no preferred list every row starts at -1, which no random index equals, so the
		// first draw excludes nothing.
		if (preferedPackageArray == null)
		{
			for (i = 0; i < iAdsCount; i++)
				preAdsIdxArray[i] = -1;
			bUsePreferPackage = false;
		}
		else
		{
			// Only the first minItem rows take a preferred package; any rows past the end of the
			// list, or whose package is not found, are random.
			int minItem = Math.min(iAdsCount, preferedPackageArray.length);

			for (i = 0; i < iAdsCount; i++)
			{
				if (i < minItem)
				{					
					int idx = findPreferPackageIndex_ByName(preferedPackageArray[i]);					
					preAdsIdxArray[i] = idx;	// -1 when not in the list: this row is drawn at random
				}
				else
				{
					preAdsIdxArray[i] = -1;
				}
			}
			bUsePreferPackage = true;
		}

		// The animation is loaded once and restarted on every row's views at each refresh.
		animationDelta = AnimationUtils.loadAnimation(this, R.anim.delta);//delta effect animation

		//generate rows
		for (i = 0; i < iAdsCount; i++)
		{
			// Rows are appended in index order, so the i-th row in ll_adswall matches index i in
			// every array.
			Add_ads(i);
		}
		// The first fill happens at once, and the timer's first run waits a full interval.
		Show_ads_wall();

		//start timer to change ads items
		if (bTimerAds_enable == false)
		{
			bTimerAds_enable = true;
			timer_ads = new Timer();
			timerTask_ads = new TimerTask_ads();
			// The interval extra must be positive, since a period of 0 makes scheduleAtFixedRate
			// throw. With the default 8 the wall reshuffles every 8000 ms.
			timer_ads
					.scheduleAtFixedRate(timerTask_ads,
							intervalchangeInSecond * 1000,
							intervalchangeInSecond * 1000);
		}

		// The schedule repeats, but CloseButton_handler cancels it on its first run, so the button
		// is revealed once after the delay.
		if (iDelayCloseButtonInSecond != 0)
		{
			ll_close.setVisibility(View.GONE);
			timer_closeButton = new Timer();
			timerTask_closeButton = new TimerTask_CloseButton();
			timer_closeButton
					.scheduleAtFixedRate(timerTask_closeButton,
							iDelayCloseButtonInSecond * 1000,
							iDelayCloseButtonInSecond * 1000);
		}
		else
		{
			ll_close.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Every row shares this listener and is told apart only by the tag set in Show_ads_wall. A tag
	 * outside the list is ignored.
	 */
	View.OnClickListener adsListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			int idx = (Integer) v.getTag();
			if (idx >= 0 && idx < appdata.array.size())
			{
				MoreAppData r = appdata.array.get(idx);
				AdsUrl.Go_Uri(context, r.strURL);
			}
		}
	};

	/**
	 * 
	 * Create one rows
	 * 
	 */
	public void Add_ads(int idx)
	{
		// Builds one row: a 15 dp spacer, then a 50 dp horizontal row holding a 44 dp icon and a
		// text column with an 18 sp bold title and a 14 sp description. All of it stays empty and
		// transparent until Show_ads_wall fills it.
		LinearLayout ll_spacing = new LinearLayout(this);
		ll_spacing.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DP_to_pixel(15));
		ll_spacing.setLayoutParams(params);
		ll_adswall.addView(ll_spacing);

		ll_ads[idx] = new LinearLayout(this);
		ll_ads[idx].setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DP_to_pixel(50));
		ll_ads[idx].setLayoutParams(params1);
		ll_ads[idx].setPadding(DP_to_pixel(8), 0, DP_to_pixel(8), 0);
		ll_ads[idx].setBackgroundColor(Color.TRANSPARENT);
		ll_ads[idx].setOnClickListener(adsListener);

		iv_icon[idx] = new ImageView(context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				DP_to_pixel(44), DP_to_pixel(44));
		params2.gravity = Gravity.CENTER_VERTICAL;
		iv_icon[idx].setLayoutParams(params2);
		ll_ads[idx].addView(iv_icon[idx]);
		// The children are made non-focusable so focus lands on the row layout, which holds the
		// listener.
		iv_icon[idx].setFocusable(false);

		ll_text[idx] = new LinearLayout(context);
		ll_text[idx].setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params3.gravity = Gravity.CENTER_VERTICAL;
		ll_text[idx].setLayoutParams(params3);
		ll_text[idx].setPadding(DP_to_pixel(8), 0, 0, 0);
		ll_ads[idx].addView(ll_text[idx]);
		ll_text[idx].setFocusable(false);

		tv_title[idx] = new TextView(context);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_title[idx].setLayoutParams(params4);
		tv_title[idx].setText("");
		tv_title[idx].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_title[idx].setTypeface(null, Typeface.BOLD);
		ll_text[idx].addView(tv_title[idx]);
		tv_title[idx].setTextColor(mytheme.GettextColor());
		tv_title[idx].setFocusable(false);

		tv_desc1[idx] = new TextView(context);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_desc1[idx].setLayoutParams(params5);
		tv_desc1[idx].setText("");
		tv_desc1[idx].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		ll_text[idx].addView(tv_desc1[idx]);
		tv_desc1[idx].setTextColor(mytheme.GettextColor());
		tv_desc1[idx].setFocusable(false);
		ll_adswall.addView(ll_ads[idx]);

	}

	public int DP_to_pixel(int dp_value)
	{
		// Scales by screen density and truncates, for example 15 dp at density 1.5 gives 22.5,
		// which becomes 22 px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp_value, context.getResources().getDisplayMetrics());
		return px;
	}

	/**
	 * Picks an index for each row, then sets icon, texts and theme background and restarts the
	 * animation. A random pick must differ from the picks in all earlier rows and from what that
	 * row showed before.
	 */
	public void Show_ads_wall()
	{
		int size = appdata.array.size();
		// A new generator is seeded from the clock on each call.
		Random rnd = new Random(System.currentTimeMillis());
		int i, j;

		//Set up index of ads need to show
		for (i = 0; i < iAdsCount; i++)
		{
			if (bUsePreferPackage == false)
			{
				// Absolute random
				boolean bduplicate = false;
				// Redraws until the pick is new. For example, if rows 0 and 1 hold 3 and 7 and row
				// 2 last showed 5, then 3, 7 and 5 are all rejected for row 2.
				do
				{
					bduplicate = false;
					currentAdsIdxArray[i] = rnd.nextInt(size);
					for (j = 0; j < i; j++)
					{
						if (currentAdsIdxArray[i] == currentAdsIdxArray[j])
						{
							bduplicate = true;
						}
					}
				
					if (preAdsIdxArray[i]==currentAdsIdxArray[i]) //should not be same as previous ads
						bduplicate=true;
				}
				while (bduplicate == true);

			}
			else
			{
				// This is the same bound computed in onCreate, so rows from minItem on are always
				// drawn at random.
				int minItem = Math.min(iAdsCount, preferedPackageArray.length);
				boolean bduplicate;

				// Prefer package list; a preferred package not found in the list (-1) is drawn at random
				if (i >= minItem || preAdsIdxArray[i] == -1)
				{
					do
					{
						bduplicate = false;
						currentAdsIdxArray[i] = rnd.nextInt(size);
						for (j = 0; j < i; j++)
						{
							if (currentAdsIdxArray[i] == currentAdsIdxArray[j])
							{
								bduplicate = true;
							}
						}

						if (preAdsIdxArray[i]==currentAdsIdxArray[i]) //should not be same as previous ads
							bduplicate=true;
					}
					while (bduplicate == true);
				}
				else
					currentAdsIdxArray[i] = preAdsIdxArray[i];
			}

			// The current pick becomes the value the next refresh must avoid for this row.
			preAdsIdxArray[i] = currentAdsIdxArray[i];
			ll_ads[i].setTag(currentAdsIdxArray[i]);
		}

		for (i = 0; i < iAdsCount; i++)
		{
			MoreAppData r = appdata.array.get(currentAdsIdxArray[i]);
			// The background switches from transparent to the theme color on the first fill.
			ll_ads[i].setBackgroundColor(mytheme.GetbgColor());

			iv_icon[i].setImageResource(r.icon_id);
			tv_title[i].setText(r.strName);
			tv_desc1[i].setText(r.strDesc);
			iv_icon[i].startAnimation(animationDelta);
			tv_title[i].startAnimation(animationDelta);
			tv_desc1[i].startAnimation(animationDelta);
		}
		
		// Clearing the flag makes every later refresh, run from the timer, fully random.
		bUsePreferPackage=false;

	}

	public void OnImageClose_Click(View v)
	{
		// This marks the wall as closed by the user; any other exit keeps RESULT_CANCELED.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// The flag guards timer_ads, which is set only when the flag was turned on in onCreate.
		if (bTimerAds_enable)
		{
			timer_ads.cancel();
			timerTask_ads.cancel();
			bTimerAds_enable = false;
		}

		// The close timer may already be null, either because CloseButton_handler ran or because
		// the delay was 0.
		if (timer_closeButton != null)
		{
			timer_closeButton.cancel();
			if (timerTask_closeButton != null)
				timerTask_closeButton.cancel();
		}
	}

	/**
	 * Runs on the UI thread. It shows the close button, cancels the timer and task, and nulls both
	 * so onDestroy skips them.
	 */
	public void CloseButton_handler()
	{
		ll_close.setVisibility(View.VISIBLE);
		if (timerTask_closeButton != null)
			timerTask_closeButton.cancel();
		if (timer_closeButton != null)
			timer_closeButton.cancel();
		timerTask_closeButton = null;
		timer_closeButton = null;
	}

	/**
	 * The run method executes on the Timer's thread, so the view change is posted to the UI
	 * thread.
	 */
	class TimerTask_CloseButton extends TimerTask
	{
		@Override
		public void run()
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					CloseButton_handler();
				}
			});

		}
	}

	class TimerTask_ads extends TimerTask
	{
		@Override
		public void run()
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Update_ads();
				}
			});

		}
	}

	/**
	 * The timer's refresh simply redraws every row.
	 */
	public void Update_ads()
	{
		Show_ads_wall();
	}

	/**
	 * Only the back key's down event is consumed here; every other event, including the back key's
	 * up event, goes to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (event.getKeyCode())
			{
				case KeyEvent.KEYCODE_BACK:
					return true;
			}

		}

		return super.dispatchKeyEvent(event);
	}

	
	/** Find prefer package index by package name
	 * 
	 * 
	 */
	public int findPreferPackageIndex_ByName(String strPackage)
	{
		// The match ignores case. The loop does not stop at a hit, so with duplicates the last
		// matching index wins, and it returns -1 when none match.
		int idx = -1;

		for (int i = 0; i < appdata.array.size(); i++)
		{
			MoreAppData r = appdata.array.get(i);

			if (strPackage.equalsIgnoreCase(r.strPackage))
			{
				idx = i;
			}
		}

		return idx;
	}

}
