/*
 * Shows the two file names and checksums sent by ActivityMain and reports whether the checksums
 * match. Extras are read once in onCreate, and missing ones become empty strings. The comparison
 * ignores case, so lowercase and uppercase forms of the same hash count as equal.
 */
package com.norritec.md5;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class Activity_result extends Activity {

	Context context = this;

	TextView tv_result1, tv_result2, tv_result3, tv_result4, tv_result5,
			tv_result6, tv_comapreResult;

	String str1 = "";
	String str2;

	String str3;
	String str4 = "";
	String str5;
	String str6;

	public void GetViews() {
		tv_result1 = (TextView) findViewById(R.id.tv1);
		tv_result2 = (TextView) findViewById(R.id.tv2);
		tv_result3 = (TextView) findViewById(R.id.tv3);
		tv_result4 = (TextView) findViewById(R.id.tv4);
		tv_result5 = (TextView) findViewById(R.id.tv5);
		tv_result6 = (TextView) findViewById(R.id.tv6);
		tv_comapreResult = (TextView) findViewById(R.id.tv7);
	}
	
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
      //lock in portrait mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		
		GetViews();
	    Bundle bundle = getIntent().getExtras();    //get bundle from intent
	    str2=bundle.getString("SRC_FILENAME");
	    str3=bundle.getString("SRC_CHECKSUM");
	    str5=bundle.getString("DST_FILENAME");
	    str6=bundle.getString("DST_CHECKSUM");
	    // Null extras become "" so the setText calls and the comparison below never receive null.
	    if (str2==null)
	    	str2="";
	    if (str3==null)
	    	str3="";
	    if (str5==null)
	    	str5="";
	    if (str6==null)
	    	str6="";
	    	
	    // Row labels are the FILE string followed by the slot number.
	    str1 = getString(R.string.FILE) + " 1";
	    str4 = getString(R.string.FILE) + " 2";
		
	    tv_result1.setText(str1);
        tv_result2.setText(str2);
        tv_result3.setText(str3);
        tv_result4.setText(str4);
        tv_result5.setText(str5);
        tv_result6.setText(str6);
        
        
        // Two empty checksums also count as equal here.
        if (str3.equalsIgnoreCase(str6)==true)
        {
        	tv_comapreResult.setTextColor(Color.CYAN);
        	// This teal colour replaces the cyan set just before it.
        	tv_comapreResult.setTextColor(Color.rgb(0,128,128));
        	tv_comapreResult.setText(getString(R.string.MD5_EQUAL));
        }
        else
        {
        	tv_comapreResult.setTextColor(Color.RED);
        	tv_comapreResult.setText(getString(R.string.MD5_NOT_EQUAL));	
        }
        
	}

	/**
	 * Closes the screen and returns to the caller.
	 */
	public void OnOK_Click(View v)
	{
		this.finish();
	}
}
