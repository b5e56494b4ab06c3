/*
 * Lets the user pick a file, hash it with MD5, SHA-1 or CRC32 on a background AsyncTask, and show
 * or compare the hex result. The pick buttons launch fileManager_activity for a result;
 * onActivityResult stores the chosen path and calls Cal_CRC_file_Handler, which disables the
 * buttons and runs CalculateMD5_Task. The bFile1 flag, set before each pick, routes the finished
 * hash: file 1's hash goes into et_crc1, while file 2's hash is sent with et_crc1's text to
 * Activity_result. File 1 must therefore be hashed first for that comparison to have a source
 * value, and the hash type comes from iSpinnerIdx, read on the worker thread.
 */
package com.norritec.md5;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norritec.fm.fileManager_activity;
import com.norritec.more_app.Activity_moreapp;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class ActivityMain extends SherlockActivity {

	Context context = this;

	TextView et_crc1;
	Button ibtn_file1;
	Button ibtn_file2;
	ProgressBar progressBar2;
	CheckBox cb_upper;
	Button btn_compare;
	Spinner spinner_md;
	TextView tv_hash;
	Button btn_cal;

	/**
	 * True when the pending or running hash belongs to file 1; set by OnFile1_Click, OnFile2_Click
	 * and OnBtnCalculate_Click, then read when the picker returns, when hashing starts and when
	 * the task finishes.
	 */
	boolean bFile1;

	String strFile1_pathname = "";
	String strFile2_pathname = "";
	final int ACTIVITY_LOADFILE_SELECTION = 1;
	/**
	 * Spinner positions as CalMD5 reads them: 0 selects MD5, 2 selects CRC32, and 1 or any other
	 * position falls through to SHA-1.
	 */
	final int HASH_TYPE_MD5 = 0;
	final int HASH_TYPE_SHA1 = 1;
	final int HASH_TYPE_CRC32 = 2;
	/**
	 * Selected hash type; starts at 0 (MD5) and changes only through the spinner listener or
	 * OnBtnCalculate_Click.
	 */
	int iSpinnerIdx = HASH_TYPE_MD5;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void GetViews() {
		et_crc1 = (TextView) findViewById(R.id.et_crc1);
		ibtn_file1 = (Button) findViewById(R.id.ibtn_file1);
		ibtn_file2 = (Button) findViewById(R.id.ibtn_file2);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		cb_upper = (CheckBox) findViewById(R.id.cb_upper);
		btn_compare = (Button) findViewById(R.id.btn_compare);
		spinner_md = (Spinner) findViewById(R.id.spinner_md);
		tv_hash = (TextView) findViewById(R.id.tv_hash);
		btn_cal = (Button) findViewById(R.id.btn_cal);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// lock in portrait mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The spinner and the calculate button start hidden, so while they stay hidden iSpinnerIdx
		// remains 0 and every hash is MD5.
		GetViews();
		cb_upper.setChecked(true);
		tv_hash.setVisibility(View.GONE);
		spinner_md.setVisibility(View.GONE);
		spinner_md.setSelection(HASH_TYPE_MD5);
		iSpinnerIdx = HASH_TYPE_MD5;
		btn_cal.setVisibility(View.GONE);

		// Creates the app folder on external storage only when the card is present.
		if (CSDCard.isSDExist()) {
			CSDCard.createDirIfNotExists(CMyConst.SZ_SDCARD_FOLDER);
		}

		// Rating Dialog
		if (Util.IsShowRateDialog(context) == true) {
			new AlertDialog.Builder(context)
					.setTitle(getString(R.string.app_name))
					.setIcon(R.drawable.ic_launcher)
					.setMessage(getString(R.string.RATE_DESC))
					.setPositiveButton(
							context.getResources().getString(R.string.OK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									OnMenuRate();
								}
							})
					.setNegativeButton(getString(R.string.CANCEL),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Util.RateDialog_Usercancelled(context);
								}
							}).setCancelable(true).show();
		}

		// Builds the path of config.txt inside the app folder and hands it to the media scanner;
		// scan results are only logged by callMediaScanner.
		String storagePath = Environment.getExternalStorageDirectory()
				.toString() + "/" + CMyConst.SZ_SDCARD_FOLDER;
		String sPath2 = storagePath + "/" + CMyConst.SZ_CONFIG_FILE;

		String[] paths = { sPath2, sPath2 };
		callMediaScanner(paths);

		// Changing the hash type clears the shown value, since a hash of the old type no longer
		// matches the selection.
		spinner_md.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				iSpinnerIdx = position;
				et_crc1.setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_share:
			OnMenuShare();
			break;
		case R.id.menu_rate:
			OnMenuRate();
			break;
		case R.id.menu_moreapp:
			OnMenuMoreapp();
			break;
		case R.id.menu_about:
			AboutDialog();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	public void OnMenuMoreapp() {
		Intent intent = new Intent(context, Activity_moreapp.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("EN_APP", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Opens the file manager with TYPE 0 and FILTER *.* as a plain start; no result is awaited.
	 */
	public void OnMenuFileManager() {
		Intent detailIntent = new Intent(context, fileManager_activity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("TYPE", fileManager_activity.FILEMANAGER_TYPE_EXPLORER);
		bundle.putString("FILTER", "*.*");
		detailIntent.putExtras(bundle);
		startActivity(detailIntent);
	}

	public void OnMenuRate() {
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// The rated flag is stored before launching, so it is set even when no store app can open
		// the link and the catch shows a message instead.
		try {
			Pref.Set_RatedApp(context, true);
			context.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			MyDialog.MessageBox(context, getString(R.string.app_name),
					getString(R.string.CANNOT_LAUNCH_GOOGLE_PLAY));
		}

	}

	public void OnMenuShare() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(
				Intent.EXTRA_TEXT,
				"I would like to recommend you an application \""
						+ getString(R.string.app_name)
						+ "\"\r\n https://play.google.com/store/apps/details?id="
						+ context.getPackageName());
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, "Share"));
	}

	public void AboutDialog() {
		String app_ver = "";
		try {
			app_ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			Log.v("get version", e1.getMessage());
		}
		String s = "";
		s += getString(R.string.app_name) + "\r\n";
		String s1 = getString(R.string.VERSION) + " : " + app_ver;
		new AlertDialog.Builder(context)
				.setTitle(getString(R.string.ABOUT))
				.setIcon(R.drawable.ic_launcher)
				.setMessage(s + "\r\n" + s1 + "\r\n" + "\r\n")
				.setPositiveButton(getString(R.string.OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).setCancelable(false).show();
	}

	public void callMediaScanner(String[] paths) {
		MediaScannerConnection.scanFile(this, paths, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.i("Scanner", "Scanned " + path + "-> uri=" + uri);
					}
				});
	}

	/**
	 * Opens the picker with TYPE 2, preselecting the last file 1 path; the result returns to
	 * onActivityResult under ACTIVITY_LOADFILE_SELECTION, where bFile1 tells which slot it fills.
	 */
	public void OnFile1_Click(View v) {
		bFile1 = true;
		Intent detailIntent = new Intent(context, fileManager_activity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("TYPE", fileManager_activity.FILEMANAGER_TYPE_OPENDIALOG);
		bundle.putString("FILTER", "*.*");
		bundle.putString("DEF_FILE_OR_PATH", strFile1_pathname);
		bundle.putInt("FLAG", fileManager_activity.FLAG_PATHNAME);
		detailIntent.putExtras(bundle);
		startActivityForResult(detailIntent, ACTIVITY_LOADFILE_SELECTION);
	}

	/**
	 * Same as OnFile1_Click but clears bFile1, so the returned file is hashed for comparison
	 * rather than displayed.
	 */
	public void OnFile2_Click(View v) {
		bFile1 = false;
		Intent detailIntent = new Intent(context, fileManager_activity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("TYPE", fileManager_activity.FILEMANAGER_TYPE_OPENDIALOG);
		bundle.putString("FILTER", "*.*");
		bundle.putString("DEF_FILE_OR_PATH", strFile2_pathname);
		bundle.putInt("FLAG", fileManager_activity.FLAG_PATHNAME);
		detailIntent.putExtras(bundle);
		startActivityForResult(detailIntent, ACTIVITY_LOADFILE_SELECTION);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or another request code is ignored; a null or empty FILENAME extra also
		// leaves both paths unchanged.
		if ((requestCode == ACTIVITY_LOADFILE_SELECTION)
				&& (resultCode == RESULT_OK)) {
			String strPathname = data.getStringExtra("FILENAME");
			if (strPathname == null)
				strPathname = "";

			if (!strPathname.equals("")) {
				// Only file 1's path is written on its button; file 2 goes straight to hashing.
				if (bFile1 == true) {
					strFile1_pathname = strPathname;
					ibtn_file1.setText(strFile1_pathname);

					Cal_CRC_file_Handler(strFile1_pathname);
				} else {
					strFile2_pathname = strPathname;
					Cal_CRC_file_Handler(strFile2_pathname);
				}
			}
		}
	}

	public void Cal_CRC_file_Handler(String strPathname) {

		// Buttons stay disabled until onPostExecute, so a second pick cannot flip bFile1 while a
		// task is still running.
		ibtn_file1.setEnabled(false);
		ibtn_file2.setEnabled(false);
		btn_compare.setEnabled(false);
		if (bFile1 == true) {
			et_crc1.setText("");
		}

		try {
			File myFile = new File(strPathname);
			// The progress maximum is the file size in bytes, matching the byte counts CalMD5
			// publishes; a failure here is only logged and the task still runs.
			progressBar2.setMax((int) myFile.length());
		} catch (Exception e) {
			Log.e("AyncTask Error", e.getMessage());
		}

		CalculateMD5_Task task = new CalculateMD5_Task();
		task.execute(strPathname);
	}

	/**
	 * Applies the checkbox case to file 2's hash and opens Activity_result with both names and
	 * checksums; file 1's value is taken from et_crc1 as displayed, which is empty if file 1 was
	 * never hashed.
	 */
	public void ShowCompareResult(String strChecksum2) {

		boolean bUpper = cb_upper.isChecked();
		String s = "";

		if (bUpper)
			s = strChecksum2.toUpperCase();
		else
			s = strChecksum2.toLowerCase();

		String strChecksum1Temp = et_crc1.getText().toString();

		Intent detailIntent = new Intent(context, Activity_result.class);
		Bundle bundle = new Bundle();
		bundle.putString("SRC_FILENAME", strFile1_pathname);
		bundle.putString("SRC_CHECKSUM", strChecksum1Temp);
		bundle.putString("DST_FILENAME", strFile2_pathname);
		bundle.putString("DST_CHECKSUM", s);
		detailIntent.putExtras(bundle);
		startActivity(detailIntent);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void OnCopyToClipboard_file1_Click(View v) {

		String s = et_crc1.getText().toString();

		// ClipData and android.content.ClipboardManager exist from API 11, so older devices use
		// the text-only android.text.ClipboardManager.
		if (Build.VERSION.SDK_INT < 11) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

			clipboard.setText(s);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text label", s);
			clipboard.setPrimaryClip(clip);
		}

		Toast.makeText(context, getString(R.string.COPY_CLIPBOARD),
				Toast.LENGTH_SHORT).show();
	}

	public void OnCompareMD5_Click(View v) {

		// Captured when the button is clicked, so the dialog compares against the hash shown at
		// that moment; the test ignores case, so "ab12" matches "AB12".
		final String md5_file1 = et_crc1.getText().toString();

		final EditText input = new EditText(this);

		new AlertDialog.Builder(context)
				.setTitle(getString(R.string.app_name))
				.setMessage(getString(R.string.PASTE_CHECKSUM))
				.setView(input)
				.setPositiveButton(getString(R.string.OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String strinput = input.getText().toString();
								if (md5_file1.equalsIgnoreCase(strinput) == true) {
									MyDialog.MessageBox(context,
											getString(R.string.app_name),
											getString(R.string.MD5_EQUAL));
								} else {
									MyDialog.MessageBox(context,
											getString(R.string.app_name),
											getString(R.string.MD5_NOT_EQUAL));
								}

							}
						})
				.setNegativeButton(getString(R.string.CANCEL),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();

	}

	/**
	 * Re-cases the value already shown; nothing is rehashed.
	 */
	public void OnCheckBox_Uppercase_Click(View v) {
		boolean bUppercase = cb_upper.isChecked();
		String md5_file1 = et_crc1.getText().toString();
		if (bUppercase == true) {
			et_crc1.setText(md5_file1.toUpperCase());
		} else {
			et_crc1.setText(md5_file1.toLowerCase());
		}
	}

	/**
	 * Rehashes file 1 with the spinner's current choice; does nothing when no file 1 has been
	 * picked yet.
	 */
	public void OnBtnCalculate_Click(View v) {

		et_crc1.setText("");
		if (strFile1_pathname.length() != 0) {
			iSpinnerIdx = spinner_md.getSelectedItemPosition();

			bFile1 = true;
			Cal_CRC_file_Handler(strFile1_pathname);
		}
	}

	/**
	 * Only the down event of Back is consumed to show ExitDialog; its up event and all other keys
	 * go to the default handling.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				ExitDialog();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public void ExitDialog() {
		// The dialog is not cancelable, so the user must choose exit, more apps or cancel.
		new AlertDialog.Builder(context)
				.setTitle(getString(R.string.app_name))
				.setIcon(R.drawable.ic_launcher)
				.setMessage(getString(R.string.EXIT_PROGRAM))
				.setPositiveButton(getString(R.string.OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ActivityMain.this.finish();
							}
						})
				.setNeutralButton(getString(R.string.MORE_APP),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								Intent intent = new Intent(context,
										Activity_moreapp.class);
								Bundle bundle = new Bundle();
								bundle.putBoolean("EN_APP", true);
								bundle.putString("TITLE",
										getString(R.string.app_name));
								intent.putExtras(bundle);
								startActivity(intent);
							}
						})
				.setNegativeButton(getString(R.string.CANCEL),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).setCancelable(false).show();
	}

	/**
	 * Runs the hash off the UI thread: CalMD5 fills md or checksum in doInBackground, and
	 * onPostExecute reads them on the UI thread after AsyncTask has finished the background work.
	 */
	private class CalculateMD5_Task extends AsyncTask<String, Integer, Void> {

		MessageDigest md;
		Checksum checksum;
		long lchecksum;
		boolean bReadError = false;	// set when the file cannot be opened or read

		@Override
		protected void onPreExecute() {
			// Shows the bar at zero before the worker starts.
			progressBar2.setVisibility(View.VISIBLE);
			progressBar2.setProgress(0);
		}

		@Override
		protected Void doInBackground(String... params) {
			String strPathname = params[0];
			CalMD5(strPathname);

			return null;
		}

		protected void CalMD5(String strPathname) {
			byte[] buffer = new byte[4096];
			// Index 2 selects CRC32; otherwise a MessageDigest for MD5 (index 0) or SHA-1 (any
			// other index) is created and reset.
			if (iSpinnerIdx == HASH_TYPE_CRC32) {
				checksum = new CRC32();
			} else {
				try {
					if (iSpinnerIdx == HASH_TYPE_MD5) {
						md = MessageDigest.getInstance("MD5");
					} else {
						md = MessageDigest.getInstance("SHA-1");
					}
				} catch (NoSuchAlgorithmException e) {

				}
				md.reset();
			}

			File myFile = new File(strPathname);
			try (FileInputStream iStream = new FileInputStream(myFile)) {

				// Progress moves in 5% steps of the file size, and d_count counts bytes hashed so
				// far. For a 100000-byte file the step is 5000: nothing is published after the
				// first block (4096), 8192 is published after the second and the level moves to
				// 10000, then 12288, and so on.
				int size = (int) myFile.length();
				double d_step = CMyConst.PROGRESS_STEP_PERCENT / 100.0 * size;
				double d_level = d_step;
				double d_count = 0.0;

				// The file is read as whole 4096-byte blocks plus one remainder: a 10000-byte file
				// gives 2 blocks (8192 bytes) and an offset of 1808 read last. An empty file gets
				// no updates at all.
				int block = size / 4096;
				int offset = size % 4096;

				for (int j = 0; j < block; j++) {
					if (d_count >= d_level) {
						publishProgress((int) d_count);
						// The level rises one step per published update, so when the step is
						// smaller than a block (files under 81920 bytes) an update goes out after
						// nearly every block.
						d_level += d_step;
					}
					iStream.read(buffer);
					if (iSpinnerIdx == HASH_TYPE_CRC32)
						checksum.update(buffer, 0, 4096);
					else
						md.update(buffer, 0, 4096);

					d_count += 4096;
				}

				if (offset != 0) {
					// len is the count actually read for the final partial block, so only those
					// bytes are hashed.
					int len = iStream.read(buffer);
					if (iSpinnerIdx == HASH_TYPE_CRC32)
						checksum.update(buffer, 0, len);
					else
						md.update(buffer, 0, len);
				}
				Log.v("AyncTask md5", "read completed");

			} catch (Exception e) {
				bReadError = true;
				Log.e("AyncTask md5 file err", e.getMessage());
			}

		}// end calMD5

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Values are byte counts, on the same scale as the maximum set in
			// Cal_CRC_file_Handler.
			int pos = values[0];

			progressBar2.setProgress(pos);

		}

		@Override
		protected void onPostExecute(Void result) {
			// Re-enables the buttons that Cal_CRC_file_Handler disabled.
			progressBar2.setVisibility(View.GONE);
			ibtn_file1.setEnabled(true);
			ibtn_file2.setEnabled(true);
			btn_compare.setEnabled(true);

			String hashtext = null;

			// A file that could not be read has no hash: say so instead of showing one.
			if (bReadError) {
				MyDialog.MessageBox(context, getString(R.string.app_name),
						getString(R.string.fm_CANNOT_OPEN_FILE));
				return;
			}

			if (iSpinnerIdx == HASH_TYPE_CRC32) {
				lchecksum = checksum.getValue();
				// %08X prints the 32-bit CRC as eight uppercase hex digits, so a value of 2748
				// becomes "00000ABC".
				hashtext = String.format("%08X", lchecksum);

			} else {
				// Each digest byte prints as two uppercase hex digits, with a byte of -1 as "FF",
				// giving 32 characters for MD5 and 40 for SHA-1.
				byte[] digest = md.digest();
				StringBuilder sb = new StringBuilder();
				for (byte b : digest) {
					sb.append(String.format("%02X", b));
				}
				hashtext = sb.toString();
			}

			boolean bUppercase = cb_upper.isChecked();

			// bFile1 picks the destination: file 1's hash is displayed, while file 2's goes to the
			// comparison screen.
			if (bFile1 == true) {
				if (bUppercase) {
					et_crc1.setText(hashtext.toUpperCase());
				} else {
					et_crc1.setText(hashtext.toLowerCase());
				}
			} else {
				ShowCompareResult(hashtext);
			}
			Log.v("md5", hashtext);
		}

	}
}
