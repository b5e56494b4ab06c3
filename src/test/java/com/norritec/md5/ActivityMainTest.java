/*
 * Drives the checksum screen ActivityMain end to end: launch counting and the rating prompt,
 * hashing a picked file, comparing with a second file or a pasted value, copying, changing the
 * hash type, the menu and the exit dialog. Each start() builds a new activity, which counts as one
 * launch. File picks go through pick(), which answers the picker's request with a FILENAME the way
 * fileManager_activity returns it; hashing then runs at once on the test thread, and its result
 * lands once the main looper is idled.
 */
package com.norritec.md5;

import static java.nio.charset.StandardCharsets.UTF_16LE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritec.fm.fileManager_activity;
import com.norritec.more_app.Activity_moreapp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
	/**
	 * Upper-case hex MD5, SHA-1 and CRC32 of the three bytes abc, the content most tests write.
	 */
	static final String ABC_MD5 = "900150983CD24FB0D6963F7D28E17F72";
	static final String ABC_SHA1 = "A9993E364706816ABA3E25717850C26C9CD0D89D";
	static final String ABC_CRC32 = "352441C2";

	File storage, config;
	ActivityMain activity;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the hash runs at once on execute(); its result still waits for the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		storage = Environment.getExternalStorageDirectory();
		config = new File(storage, "md5_calculator/config.txt");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	ActivityMain start() {
		// Earlier activities are not destroyed; each call adds one launch.
		activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		idle();
		return activity;
	}

	File write(String name, String content) throws Exception {
		File f = new File(storage, name);
		// UTF-8, so abc is exactly the three bytes the digests above are taken over.
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}

	/** Clicks a pick button and answers the picker as fileManager_activity does. */
	Intent pick(int buttonId, File f) {
		activity.findViewById(buttonId).performClick();
		// startActivityForResult is recorded both in the for-result queue and in the plain started
		// queue; the plain one is drained next, so a later getNextStartedActivity sees only what
		// follows, such as the result screen.
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).getNextStartedActivity();
		// Delivering the path is what starts the hash.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra("FILENAME", f.getPath()));
		return picker.intent;
	}

	String shown() {
		return ((TextView) activity.findViewById(R.id.et_crc1)).getText().toString();
	}

	AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	/**
	 * Depth-first search for a TextView with exactly this text, for buttons reached by label; the
	 * first match in child order wins.
	 */
	static View findByText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findByText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void startShowsScreenMakesFolderCountsLaunchAndOffersMenu() throws Exception {
		start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ibtn_file1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.spinner_md).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_cal).getVisibility());
		// Starting creates md5_calculator on storage to hold the config file.
		assertTrue(new File(storage, "md5_calculator").isDirectory());

		byte[] bytes = Files.readAllBytes(config.toPath());
		// The config is UTF-16LE with the byte-order mark FF FE and CRLF line ends; one launch
		// leaves the count at 2.
		assertEquals((byte) 0xff, bytes[0]);
		assertEquals((byte) 0xfe, bytes[1]);
		assertEquals("LaunchCount=int,2\r\n", new String(bytes, 2, bytes.length - 2, UTF_16LE));

		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// Four items, two with literal titles and two from string resources.
		assertEquals(4, menu.size());
		assertEquals("Share", menu.findItem(R.id.menu_share).getTitle().toString());
		assertEquals("Rate", menu.findItem(R.id.menu_rate).getTitle().toString());
		assertEquals(activity.getString(R.string.MORE_APP), menu.findItem(R.id.menu_moreapp).getTitle().toString());
		assertEquals(activity.getString(R.string.ABOUT), menu.findItem(R.id.menu_about).getTitle().toString());
	}

	@Test
	public void thirdLaunchOffersRatingOkOpensStoreAndStoresRated() {
		start();
		start();
		// The first launch stores 2 and the second 3, so the third start is the first to find a
		// multiple of 3 and prompt.
		assertNull(latestDialog());
		start();
		AlertDialog d = latestDialog();
		assertEquals(activity.getString(R.string.RATE_DESC), message(d));
		// Accepting opens the app's own store page and records it as rated.
		click(d, AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.norritec.md5", store.getDataString());
		assertTrue(Pref.Get_RatedApp(activity));

		ShadowAlertDialog.reset();
		start();
		// Once rated, the next launch does not prompt.
		assertNull(latestDialog());
	}

	@Test
	public void rateDialogRules_cancelMovesCounterOnOfflineWaitsNoStorageUsesPrefs() {
		start();
		start();
		start();
		// Declining keeps the app unrated and moves the count past 3 to 4, so the prompt waits for
		// the next multiple.
		click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(4, Pref.Get_launchCount(activity));
		assertFalse(Pref.Get_RatedApp(activity));

		// at a multiple of 3 without network nothing shows and the counter waits
		Context app = RuntimeEnvironment.getApplication();
		Pref.Set_launchCount(app, 3);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		ShadowAlertDialog.reset();
		start();
		assertNull(latestDialog());
		assertEquals(3, Pref.Get_launchCount(app));

		// With storage removed, the count goes to shared preferences "pref" under LaunchCount
		// instead, starting afresh there at 2.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start();
		assertEquals(2, app.getSharedPreferences("pref", 0).getInt("LaunchCount", 0));
	}

	@Test
	public void file1IsHashedWithProgressAndCasePerBox() throws Exception {
		File f = write("abc.txt", "abc");
		start();
		Intent picker = pick(R.id.ibtn_file1, f);
		assertEquals(fileManager_activity.class.getName(), picker.getComponent().getClassName());
		// TYPE 2 is the picker's open mode.
		assertEquals(2, picker.getIntExtra("TYPE", -1));

		// Until the result reaches the main thread the progress bar shows and the pick button is
		// disabled; idling delivers the result and reverses both.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar2).getVisibility());
		assertFalse(activity.findViewById(R.id.ibtn_file1).isEnabled());
		idle();
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar2).getVisibility());
		assertTrue(activity.findViewById(R.id.ibtn_file1).isEnabled());
		assertTrue(activity.findViewById(R.id.btn_compare).isEnabled());
		// The pick button then shows the file's path.
		assertEquals(f.getPath(), ((Button) activity.findViewById(R.id.ibtn_file1)).getText().toString());
		assertEquals(ABC_MD5, shown());

		// the box re-cases the shown hash, and a new hash follows the box
		activity.findViewById(R.id.cb_upper).performClick();
		assertEquals(ABC_MD5.toLowerCase(), shown());
		pick(R.id.ibtn_file1, f);
		idle();
		assertEquals(ABC_MD5.toLowerCase(), shown());
		activity.findViewById(R.id.cb_upper).performClick();
		assertEquals(ABC_MD5, shown());

		// a file that cannot be read shows no hash but a message
		pick(R.id.ibtn_file1, new File(storage, "gone.txt"));
		idle();
		assertEquals("", shown());
		assertEquals(activity.getString(R.string.fm_CANNOT_OPEN_FILE), message(latestDialog()));
	}

	@Test
	public void file2OpensResultScreenEqualOrNotEqual() throws Exception {
		File f1 = write("one.txt", "abc");
		File f2 = write("two.txt", "abc");
		File f3 = write("three.txt", "abd");
		start();
		pick(R.id.ibtn_file1, f1);
		idle();

		pick(R.id.ibtn_file2, f2);
		idle();
		// A second file opens Activity_result with both paths and the checksum of the second file;
		// the verdict is shown there.
		Intent result = shadowOf(activity).getNextStartedActivity();
		assertEquals(Activity_result.class.getName(), result.getComponent().getClassName());
		assertEquals(f1.getPath(), result.getStringExtra("SRC_FILENAME"));
		assertEquals(f2.getPath(), result.getStringExtra("DST_FILENAME"));
		assertEquals(ABC_MD5, result.getStringExtra("DST_CHECKSUM"));
		Activity_result screen = Robolectric.buildActivity(Activity_result.class, result).setup().get();
		TextView verdict = screen.findViewById(R.id.tv7);
		assertEquals(screen.getString(R.string.MD5_EQUAL), verdict.getText().toString());
		// Equal shows in teal, rgb(0, 128, 128); not equal, in red.
		assertEquals(Color.rgb(0, 128, 128), verdict.getCurrentTextColor());
		assertEquals(f2.getPath(), ((TextView) screen.findViewById(R.id.tv5)).getText().toString());
		assertEquals(ABC_MD5, ((TextView) screen.findViewById(R.id.tv3)).getText().toString());
		// The OK button is found by its label and closes the screen.
		findByText(screen.getWindow().getDecorView(), screen.getString(R.string.OK)).performClick();
		assertTrue(screen.isFinishing());

		pick(R.id.ibtn_file2, f3);
		idle();
		// File 1 stays loaded, so the abd file gives a mismatch.
		screen = Robolectric.buildActivity(Activity_result.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		verdict = screen.findViewById(R.id.tv7);
		assertEquals(screen.getString(R.string.MD5_NOT_EQUAL), verdict.getText().toString());
		assertEquals(Color.RED, verdict.getCurrentTextColor());
	}

	@Test
	public void pastedChecksumIsComparedIgnoringCase() throws Exception {
		start();
		pick(R.id.ibtn_file1, write("abc.txt", "abc"));
		idle();

		activity.findViewById(R.id.btn_compare).performClick();
		AlertDialog d = latestDialog();
		((EditText) shadowOf(d).getView()).setText(ABC_MD5.toLowerCase());
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.MD5_EQUAL), message(latestDialog()));

		activity.findViewById(R.id.btn_compare).performClick();
		d = latestDialog();
		((EditText) shadowOf(d).getView()).setText("1234");
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.MD5_NOT_EQUAL), message(latestDialog()));
	}

	@Test
	public void copyPutsShownHashOnClipboard() throws Exception {
		start();
		pick(R.id.ibtn_file1, write("abc.txt", "abc"));
		idle();
		// The Copy button is found by its label; the clip holds the hash exactly as shown.
		findByText(activity.getWindow().getDecorView(), "Copy").performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(ABC_MD5, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(activity.getString(R.string.COPY_CLIPBOARD), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void calculateRehashesFile1WithSpinnerType() throws Exception {
		start();
		Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_md);
		// With no file picked, Calculate leaves the box empty and shows no progress.
		spinner.setSelection(1);
		idle();
		activity.findViewById(R.id.btn_cal).performClick();
		idle();
		assertEquals("", shown());
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar2).getVisibility());

		spinner.setSelection(0);
		idle();
		pick(R.id.ibtn_file1, write("abc.txt", "abc"));
		idle();
		assertEquals(ABC_MD5, shown());
		spinner.setSelection(1);
		idle();
		// Changing the type clears the shown hash until Calculate runs again on file 1.
		assertEquals("", shown());
		activity.findViewById(R.id.btn_cal).performClick();
		idle();
		assertEquals(ABC_SHA1, shown());
		spinner.setSelection(2);
		idle();
		activity.findViewById(R.id.btn_cal).performClick();
		idle();
		assertEquals(ABC_CRC32, shown());
		// A new pick hashes with the type now chosen, CRC32 here.
		pick(R.id.ibtn_file1, write("abc21.txt", "abc21"));
		idle();
		assertEquals("0560B75A", shown());   // eight digits, leading zero kept
	}

	@Test
	public void menuSharesRatesListsAppsAndShowsAbout() {
		start();
		ShadowActivity sa = shadowOf(activity);
		sa.clickMenuItem(R.id.menu_share);
		Intent chooser = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Share sends plain text holding the store link, wrapped in a chooser.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.norritec.md5"));

		sa.clickMenuItem(R.id.menu_rate);
		assertEquals("market://details?id=com.norritec.md5", sa.getNextStartedActivity().getDataString());

		sa.clickMenuItem(R.id.menu_moreapp);
		Intent more = sa.getNextStartedActivity();
		assertEquals(Activity_moreapp.class.getName(), more.getComponent().getClassName());
		// More apps opens Activity_moreapp with EN_APP set to true.
		assertTrue(more.getBooleanExtra("EN_APP", false));

		sa.clickMenuItem(R.id.menu_about);
		idle();
		assertTrue(message(latestDialog()).contains(activity.getString(R.string.VERSION) + " : 1.0"));

		// no store app: a message instead
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		sa.clickMenuItem(R.id.menu_rate);
		idle();
		assertEquals(activity.getString(R.string.CANNOT_LAUNCH_GOOGLE_PLAY), message(latestDialog()));
	}

	@Test
	public void backAsksToExit() {
		start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back is consumed and asks before leaving.
		assertTrue(activity.dispatchKeyEvent(back));
		AlertDialog d = latestDialog();
		assertEquals(activity.getString(R.string.EXIT_PROGRAM), message(d));
		// Negative stays; neutral opens the app list titled with the app name, without leaving;
		// positive finishes.
		click(d, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(back);
		click(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(Activity_moreapp.class.getName(), more.getComponent().getClassName());
		assertEquals(activity.getString(R.string.app_name), more.getStringExtra("TITLE"));
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(back);
		click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fileManagerOpensInExplorerMode() {
		start();
		activity.OnMenuFileManager();
		Intent fm = shadowOf(activity).getNextStartedActivity();
		assertEquals(fileManager_activity.class.getName(), fm.getComponent().getClassName());
		// TYPE 0 opens the file manager as an explorer, with a filter set.
		assertEquals(0, fm.getIntExtra("TYPE", -1));
		assertNotNull(fm.getStringExtra("FILTER"));
	}
}
