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
			tv_result6, tv_compareResult;

	String strFile1Label = "";
	String strSrcFilename;

	String strSrcChecksum;
	String strFile2Label = "";
	String strDstFilename;
	String strDstChecksum;

	public void GetViews() {
		tv_result1 = (TextView) findViewById(R.id.tv1);
		tv_result2 = (TextView) findViewById(R.id.tv2);
		tv_result3 = (TextView) findViewById(R.id.tv3);
		tv_result4 = (TextView) findViewById(R.id.tv4);
		tv_result5 = (TextView) findViewById(R.id.tv5);
		tv_result6 = (TextView) findViewById(R.id.tv6);
		tv_compareResult = (TextView) findViewById(R.id.tv7);
	}
	
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
      //lock in portrait mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		
		GetViews();
	    Bundle bundle = getIntent().getExtras();    //get bundle from intent
	    strSrcFilename=bundle.getString("SRC_FILENAME");
	    strSrcChecksum=bundle.getString("SRC_CHECKSUM");
	    strDstFilename=bundle.getString("DST_FILENAME");
	    strDstChecksum=bundle.getString("DST_CHECKSUM");
	    // Null extras become "" so the setText calls and the comparison below never receive null.
	    if (strSrcFilename==null)
	    	strSrcFilename="";
	    if (strSrcChecksum==null)
	    	strSrcChecksum="";
	    if (strDstFilename==null)
	    	strDstFilename="";
	    if (strDstChecksum==null)
	    	strDstChecksum="";
	    	
	    // Row labels are the FILE string followed by the slot number.
	    strFile1Label = getString(R.string.FILE) + " 1";
	    strFile2Label = getString(R.string.FILE) + " 2";
		
	    tv_result1.setText(strFile1Label);
        tv_result2.setText(strSrcFilename);
        tv_result3.setText(strSrcChecksum);
        tv_result4.setText(strFile2Label);
        tv_result5.setText(strDstFilename);
        tv_result6.setText(strDstChecksum);
        
        
        // Two empty checksums also count as equal here.
        if (strSrcChecksum.equalsIgnoreCase(strDstChecksum)==true)
        {
        	tv_compareResult.setTextColor(Color.CYAN);
        	// This teal colour replaces the cyan set just before it.
        	tv_compareResult.setTextColor(Color.rgb(0,128,128));
        	tv_compareResult.setText(getString(R.string.MD5_EQUAL));
        }
        else
        {
        	tv_compareResult.setTextColor(Color.RED);
        	tv_compareResult.setText(getString(R.string.MD5_NOT_EQUAL));	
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
