/*
 * Shows a portrait list of other apps grouped into titled sections and opens the store page of the
 * app that is tapped. onCreate first reads the English-only flag and the title from the intent
 * extras. Each Add_*_section method then fills one section through Add_App_Ex, which filters
 * entries by that flag and builds each store URI, and appends the section to appSectionList only
 * if it is not empty. MoreAppListAdapter draws that shared list, and the click listener maps a
 * flat position back to a section and row through MoreAppSection.GetIndexPath.
 */
package com.norritec.more_app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class Activity_moreapp extends Activity {
	/**
	 * Points at the activity itself. The item-click listener uses it for startActivity and the
	 * Toast, because inside that anonymous class this would mean the listener.
	 */
	Context context= this;
	MoreAppListAdapter adapter=null;
	/**
	 * When true, Add_App_Ex drops every entry not flagged as an English app. onCreate sets it
	 * before any section is built, since every Add_*_section call reads it through Add_App_Ex.
	 */
	boolean m_bEngOnlyApp;
	String strTitle="";
	
	/**
	 * Sections in display order, holding only sections with at least one entry. The adapter and
	 * the click listener both use this same instance, so a flat list position means the same entry
	 * in both.
	 */
	ArrayList<MoreAppSection> appSectionList=new ArrayList<MoreAppSection>();	
	/**
	 * Entry last tapped, overwritten by the click listener on each tap.
	 */
	MoreAppData r;
	
	/**
	 * Appends an entry unless English-only mode is on and bEN_App is false. With m_bEngOnlyApp
	 * true, an entry passed false is skipped and one passed true is kept; with it false, every
	 * entry is kept. The URI is the market-scheme prefix followed by strPackage, and the
	 * four-argument constructor leaves the entry's own strPackage empty.
	 */
	public void Add_App_Ex(ArrayList<MoreAppData> array,boolean bEN_App,int drawableID, String strName,String strDesc, String strPackage)
	{
		final String strCommonURL="market://details?id=";
		
		
		if (m_bEngOnlyApp==true)
		{		
			if (bEN_App==true)
			{
				array.add(new MoreAppData(drawableID,strName,strDesc,strCommonURL+strPackage));
			}
		}
		else
		{
			array.add(new MoreAppData(drawableID,strName,strDesc,strCommonURL+strPackage));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreapp_activity_moreapp);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Bundle bundle = getIntent().getExtras();

		// English-only is the default when the intent carries no extras. If extras exist but lack
		// EN_APP, Bundle.getBoolean returns false, so every entry is shown.
		m_bEngOnlyApp = true;
		if (bundle != null)
		{
			m_bEngOnlyApp = bundle.getBoolean("EN_APP");
		}
		// With no extras, or no TITLE extra, strTitle is null here and is replaced by the string
		// resource below.
		strTitle = (bundle != null) ? bundle.getString("TITLE") : null;
		if (strTitle==null)
		{
			strTitle = getString(R.string.MOREAPP_MORE_APP);
		}
		
		// The call order here is the order in which sections appear in the list. These calls must
		// come after m_bEngOnlyApp is read, because each one filters its entries through
		// Add_App_Ex.
		Add_hk_section();
		Add_finance_section();
		Add_Logger_section();
		Add_utility_section();
		Add_electronics_section();
		Add_game_section();
		Add_sport_section();
		Add_Math_section();
		Add_misc_section();
		
		ListView lv = (ListView) findViewById(R.id.moreapp_lv);
		
		adapter=new MoreAppListAdapter(this,appSectionList);
		
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
    		public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
    		{
				Log.v("Listview", "select " + position );
				
				// position counts rows across all sections, and GetIndexPath subtracts each
				// section's size in turn. In English-only mode, Finance (1 entry) comes first and
				// Data Logger (3) second, so position 2 becomes section 1, row 1, which is NMEA
				// Tools.
				IndexPath indexpath=MoreAppSection.GetIndexPath(appSectionList, position);
				
				r = appSectionList.get(indexpath.section).Get_MoreAppArray().get(indexpath.row);
				
					Uri uri = Uri.parse(r.strURL);
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					// ACTION_VIEW on the market URI throws ActivityNotFoundException when no
					// installed app can handle it; a toast is shown instead and the activity stays
					// open.
					try 
					{ 
						context.startActivity(goToMarket); 
					}
					catch (ActivityNotFoundException e) 
					{ 
						Toast.makeText(context,
								getString(R.string.MOREAPP_CANNOT_LAUNCH_GOOGLE_PLAY),
								Toast.LENGTH_LONG).show(); 
					}
    		}
    	});
		
		setTitle(strTitle);

	}

	
	public void Add_hk_section()
	{
		// Every entry here passes bEN_App false, so in English-only mode the list stays empty and
		// the section is left out.
		MoreAppSection section1= new MoreAppSection("香港");
		ArrayList<MoreAppData> MoreAppArray1=new ArrayList<MoreAppData>();
		
		Add_App_Ex(MoreAppArray1,false,R.drawable.moreapp_octoexpense,"八達通記帳"	,"利用NFC技術讀取八達通儲值卡的餘額"	,"com.sampledev.octo_expense");
		Add_App_Ex(MoreAppArray1,false,R.drawable.moreapp_hkid72,"香港身份證驗証器"	,"檢查香港身份證號碼是否正確"										,"com.sampledev.hkidverifier");
		Add_App_Ex(MoreAppArray1,false,R.drawable.moreapp_eastrail72,"東鐵線"		,"計算東鐵線車資"										,"com.sampledev.eastrailline");
		Add_App_Ex(MoreAppArray1,false,R.drawable.moreapp_westrail72,"西鐵線"		,"計算西鐵線車資"										,"com.sampledev.westrailline");
		Add_App_Ex(MoreAppArray1,false,R.drawable.moreapp_airlines72,"Airlines info (HK)"				,"Show airlines contacts",	"com.sampledev.airlineshk");
		
		
		
		section1.Set_MoreAppArray(MoreAppArray1);
		// Empty sections are skipped so that every listed section owns a row 0, which is the row
		// where the adapter shows the section name header.
		if (MoreAppArray1.size()!=0)
		{
			appSectionList.add(section1);
		}
	}

	/**
	 * Like the other Add_*_section methods below it, every entry passes bEN_App true, so the
	 * section appears whether or not English-only mode is on.
	 */
	public void Add_Logger_section()
	{
		MoreAppSection section2= new MoreAppSection("Data Logger");
		ArrayList<MoreAppData> MoreAppArray2=new ArrayList<MoreAppData>();
	
		
		Add_App_Ex(MoreAppArray2, true, R.drawable.moreapp_gpsloggerlite72, "GPS Logger Lite", "Log gps data into SD card", "com.sampledev.gpsloggerlite");
		Add_App_Ex(MoreAppArray2, true, R.drawable.moreapp_nmeatool72, "NMEA Tools", "Log raw NMEA sentences into SD card", "com.sampledev.nmeapaserpro");
		Add_App_Ex(MoreAppArray2, true, R.drawable.moreapp_gsensordebug72, "G-Sensor Logger", "Log accelerometer data CSV file", "com.sampledev.gsensor_debug");
		
		
		
		section2.Set_MoreAppArray(MoreAppArray2);
		if (MoreAppArray2.size()!=0)
		{
			appSectionList.add(section2);
		}
	}
	
	public void Add_utility_section()
	{
		MoreAppSection section3= new MoreAppSection("Utilities");
		ArrayList<MoreAppData> MoreAppArray3=new ArrayList<MoreAppData>();
	
		
		
		Add_App_Ex(MoreAppArray3,true, R.drawable.moreapp_sesuredel, "Secure delete","Delete files\r\n*** Deleted files CANNOT be recovered ***", "com.sampledev.securedelete");
		Add_App_Ex(MoreAppArray3,true,R.drawable.moreapp_creditcard72,"Credit Card Verifier","To check validity of credit card number","com.sampledev.creditcardverifier");
		
		
		
		section3.Set_MoreAppArray(MoreAppArray3);
		if (MoreAppArray3.size()!=0)
		{
			appSectionList.add(section3);
		}
	}

	public void Add_electronics_section()
	{
		MoreAppSection section4= new MoreAppSection("Electronics");
		ArrayList<MoreAppData> MoreAppArray4=new ArrayList<MoreAppData>();
	
		
		
		Add_App_Ex(MoreAppArray4,true,R.drawable.moreapp_timer_555,"Timer 555 Calculator","Calculate 555 astable and monostable circuit","com.sampledev.timer555calculator");
		
		
		// The description is one string whose lines are joined with \r\n. It is shown whole in the
		// entry's description view.
		Add_App_Ex(MoreAppArray4,true,R.drawable.moreapp_eecalculator,"EE calculator","Collection of basic electronic calculators\r\n"
				+ "• Resistor in series / parallel\r\n"
				+ "• Ratio R1/R2, voltage divider\r\n"
				+ "• Ohm's Law calculation\r\n"
				+ "• Star-delta conversion\r\n"
				+ "• RC charging circuit\r\n"
				+ "• RC, RL, LC Filter\r\n"
				+ "• Timer 555 circuit\r\n"
				,"com.sampledev.eecalculator");
	
		Add_App_Ex(MoreAppArray4,true,R.drawable.moreapp_8051studio,"8051 Studio","Generate C source code by a few clicks\r\n"
				+ "• Support led, key switch, keypad, LCM, etc\r\n"
				+ "• Fast timer 0,1 setting\r\n"
				+ "• Pin conflict detection\r\n"
				,"com.sampledev.C8051_studiopro");		
		Add_App_Ex(MoreAppArray4,true,R.drawable.moreapp_8051,"8051 tutorial","21 projects with C source code\r\n"
				+ "• 8051 C language\r\n"
				+ "• Baud calculator\r\n"
				+ "• Auto generate C source code of timer mode 0,1,2\r\n"
				+ "• Generate data pattern of 8x8 LED matrix\r\n"
				+ "• 21 projects including LED, buzzer, key switch, external interrupt, 7-segment display, 8x8 led matrix, timer (mode 0,1,2), 4x4 keypad, piano, serial debug monitor, 16x2 LCM, eeprom,etc\r\n"
				,"com.sampledev.C8051_tutorial");
		
		Add_App_Ex(MoreAppArray4,true,R.drawable.moreapp_rccircuit,"RC Circuit","1.Calculate time constant by R and\n2. Calculate cutoff frequency by resistor and capacitor values","com.sampledev.rccircuit");
		Add_App_Ex(MoreAppArray4,true,R.drawable.moreapp_lccircuit,"LC Circuit","Calculate resonant frequency by capacitor and inductor values","com.sampledev.lccircuit");
		
		
		section4.Set_MoreAppArray(MoreAppArray4);
		if (MoreAppArray4.size()!=0)
		{
			appSectionList.add(section4);
		}
	}

	public void Add_game_section()
	{
		MoreAppSection section5= new MoreAppSection("Game");
		ArrayList<MoreAppData> MoreAppArray5=new ArrayList<MoreAppData>();
	
		Add_App_Ex(MoreAppArray5,true,R.drawable.moreapp_2048,"2048 (5x5)","Puzzle game","com.sampledev.number2048");
		Add_App_Ex(MoreAppArray5,true,R.drawable.moreapp_puzzle65536,"65536","Puzzle game","com.sampledev.number65536");
	
		
		section5.Set_MoreAppArray(MoreAppArray5);
		if (MoreAppArray5.size()!=0)
		{
			appSectionList.add(section5);
		}
	}
	
	public void Add_sport_section()
	{
		MoreAppSection section6= new MoreAppSection("Sports");
		ArrayList<MoreAppData> MoreAppArray6=new ArrayList<MoreAppData>();
	
	
		Add_App_Ex(MoreAppArray6,true,R.drawable.moerapp_bowling,"My Bowling","Record bowling score or pin location in database","com.sampledev.mybowling");
		Add_App_Ex(MoreAppArray6,true,R.drawable.moreapp_archery,"Archery Score Keeper","Keep track score of each session","com.sampledev.archery");
		
		
		
		section6.Set_MoreAppArray(MoreAppArray6);
		if (MoreAppArray6.size()!=0)
		{
			appSectionList.add(section6);
		}
	}
	
	public void Add_Math_section()
	{
		MoreAppSection section7= new MoreAppSection("Maths");
		ArrayList<MoreAppData> MoreAppArray7 = new ArrayList<MoreAppData>();
	
	
		Add_App_Ex(MoreAppArray7,true,R.drawable.moreapp_linearequation,"Linear Equations","Solver linear equations","com.sampledev.linearequation");	
		Add_App_Ex(MoreAppArray7,true,R.drawable.moreapp_quadratic,"Quadratic Equations","Solve quadratic equations showing real roots and complex roots","com.sampledev.quadratic");
		
		
		section7.Set_MoreAppArray(MoreAppArray7);
		if (MoreAppArray7.size()!=0)
		{
			appSectionList.add(section7);
		}
	}
	
	public void Add_misc_section()
	{
		MoreAppSection section8= new MoreAppSection("Misc.");
		ArrayList<MoreAppData> MoreAppArray8=new ArrayList<MoreAppData>();
	
		
		Add_App_Ex(MoreAppArray8,true,R.drawable.moreapp_cubetimer72,"Cube Timer","Records the time for completion of Rubik 3x3x3, 4x4x4 etc.","com.sampledev.cubetimer");				
		Add_App_Ex(MoreAppArray8,true,R.drawable.moreapp_sdrefresh72,"SD Refresh","Refresh files in SDCard","com.sampledev.sdrefresh");
		
		// Entries keep the order in which they are added, and the adapter lists them in that order
		// within the section.
		Add_App_Ex(MoreAppArray8, true, R.drawable.moreapp_crc72, "CRC Calculator", "Calculate CRC32 of files", "com.sampledev.crc");
		Add_App_Ex(MoreAppArray8, true, R.drawable.moreapp_md5_72, "MD5 Calculator", "Calculate MD5 of files", "com.sampledev.md5");
		Add_App_Ex(MoreAppArray8, true, R.drawable.moreapp_sha1_72, "SHA1 Calculator", "Calculate SHA1 of files", "com.sampledev.sha1");
		Add_App_Ex(MoreAppArray8, true, R.drawable.moreapp_hash72, "Hash Calculator", "Calculate MD5,SHA1,CRC32 of files", "com.sampledev.hash");
		
		Add_App_Ex(MoreAppArray8,true,R.drawable.moreapp_stopwatch72,"EZ-Stopwatch","To keep track of lap time and elapse time","com.sampledev.simplestopwatch");
		
		section8.Set_MoreAppArray(MoreAppArray8);
		if (MoreAppArray8.size()!=0)
		{
			appSectionList.add(section8);
		}
	}
 
	public void Add_finance_section()
	{
		// This section is built second in onCreate, so in English-only mode, where the first
		// section is left out, Finance becomes section 0.
		MoreAppSection section = new MoreAppSection("Finance");
		ArrayList<MoreAppData> MoreAppArray = new ArrayList<MoreAppData>();

		Add_App_Ex(MoreAppArray, true, R.drawable.moreapp_easyexpense, "Easy Expese", "• Keep tracks of income and expense\r\n• Customize income and expense categories\r\n• Report generation\r\n• Export to CSV file\r\n", "com.sampledev.easyexpense");

		section.Set_MoreAppArray(MoreAppArray);
		if (MoreAppArray.size() != 0)
		{
			appSectionList.add(section);
		}
	}
}
