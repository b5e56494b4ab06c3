/*
 * Drives fileManager_activity end to end over a small folder in Robolectric's external storage:
 * listing, sorting, navigating, thumbnails, the open, save and explorer modes, and the long-press
 * menu. setUp rebuilds the same tree before each test, start() launches the activity with the
 * extras a caller would send and drains the main looper, and helpers read rows back from the list
 * adapter as Filedata names. The checks below show TYPE 0 as the explorer, 1 as save and 2 as
 * open. Results are read from the shadow activity's result code and FILENAME extra.
 */
package com.norritec.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
	File storage, dir;
	ActivityController<fileManager_activity> controller;
	fileManager_activity activity;

	@Before
	public void setUp() throws Exception {
		// Storage must read as mounted, or the activity cancels at once, as the back test shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		storage = Environment.getExternalStorageDirectory();
		dir = new File(storage, "docs");
		// docs holds sub with two files, a.txt of 10 bytes, b.csv of 300 bytes, and config.txt,
		// which no listing is expected to show.
		new File(dir, "sub").mkdirs();
		write(new File(dir, "sub/x.txt"), 1);
		write(new File(dir, "sub/y.txt"), 1);
		// These times order the entries b.csv oldest, then a.txt, then sub newest, which the date
		// sort checks rely on.
		write(new File(dir, "a.txt"), 10).setLastModified(1500000000000L);
		write(new File(dir, "b.csv"), 300).setLastModified(1400000000000L);
		write(new File(dir, "config.txt"), 5);
		// Set last, because writing x.txt and y.txt into sub would move its time again.
		new File(dir, "sub").setLastModified(1600000000000L);
	}

	/**
	 * Returns the file so a time can be chained onto it.
	 */
	static File write(File f, int size) throws Exception {
		Files.write(f.toPath(), new byte[size]);
		return f;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * TYPE picks the mode, FILTER the extensions and DEF_FILE_OR_PATH the start folder or file;
	 * the idle afterwards runs whatever the activity posted while starting, before any row is
	 * read.
	 */
	fileManager_activity start(int type, String filter, String def, int flag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), fileManager_activity.class)
				.putExtra("TYPE", type).putExtra("FILTER", filter)
				.putExtra("DEF_FILE_OR_PATH", def).putExtra("FLAG", flag)
				.putExtra("TITLE", "Pick").putExtra("APP_NAME", "Hasher").putExtra("SDCARD_FOLDER", "docs");
		controller = Robolectric.buildActivity(fileManager_activity.class, intent).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	ListView list() {
		return activity.findViewById(R.id.lv_filelist);
	}

	/**
	 * Names in adapter order, which is the order shown on screen.
	 */
	List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list().getAdapter().getCount(); i++)
			names.add(((Filedata) list().getAdapter().getItem(i)).strFilename);
		return names;
	}

	void clickRow(String name) {
		int pos = names().indexOf(name);
		// A null view is enough here; position and id are both the row index.
		list().performItemClick(null, pos, pos);
		idle();
	}

	void sortBy(int position) {
		((Spinner) activity.findViewById(R.id.spinnerSort)).setSelection(position);
		idle();
	}

	String path() {
		return ((TextView) activity.findViewById(R.id.tv_path)).getText().toString();
	}

	String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	void contextMenu(int itemId, String name) {
		final int pos = names().indexOf(name);
		// A real long press attaches the row's AdapterContextMenuInfo; this item supplies it, so
		// onContextItemSelected knows which row was chosen.
		MenuItem item = new RoboMenuItem(itemId) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return new AdapterContextMenuInfo(null, pos, pos);
			}
		};
		activity.onContextItemSelected(item);
		idle();
	}

	void registerViewer(File f, String type) {
		// Registers a made-up viewer for exactly this data and type, so the package manager
		// resolves the VIEW intent; a null type matches intents that carry only the file URI.
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(f), type);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "viewer.View";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, info);
	}

	@Test
	public void listsSortsAndKeepsSortInPreferences() {
		start(0, "*.*", dir.getPath(), 1);
		assertEquals(dir.getPath(), path());
		// The default sort is by name, ascending, and config.txt stays hidden.
		assertEquals(Arrays.asList("a.txt", "b.csv", "sub"), names());
		Filedata sub = (Filedata) list().getAdapter().getItem(2);
		assertTrue(sub.bFolder);
		// A folder row counts its entries, here x.txt and y.txt.
		assertEquals(2, sub.lItemsCount);

		sortBy(fileManager_activity.SORT_BY_SIZE);
		// Size ascending puts sub ahead of a.txt (10 B) and b.csv (300 B).
		assertEquals(Arrays.asList("sub", "a.txt", "b.csv"), names());
		sortBy(fileManager_activity.SORT_BY_TYPE);
		assertEquals(Arrays.asList("b.csv", "sub", "a.txt"), names());
		sortBy(fileManager_activity.SORT_BY_DATE);
		// Date ascending follows the times set in setUp; the toggle button then reverses it.
		assertEquals(Arrays.asList("b.csv", "a.txt", "sub"), names());
		activity.findViewById(R.id.tb_sortOrder).performClick();
		assertEquals(Arrays.asList("sub", "a.txt", "b.csv"), names());

		// A fresh activity must bring back both the sort kind and the reversed order.
		controller.pause().stop().destroy();
		start(0, "*.*", dir.getPath(), 1);
		assertEquals(fileManager_activity.SORT_BY_DATE, ((Spinner) activity.findViewById(R.id.spinnerSort)).getSelectedItemPosition());
		assertEquals(Arrays.asList("sub", "a.txt", "b.csv"), names());

		controller.pause().stop().destroy();
		// Filter csv keeps folders and .csv files only.
		start(0, "csv", dir.getPath(), 1);
		assertEquals(Arrays.asList("sub", "b.csv"), names());
	}

	@Test
	public void entersFoldersGoesUpAndJumpsThroughFolderSpinner() throws Exception {
		start(0, "*.*", dir.getPath(), 1);
		clickRow("sub");
		assertEquals(dir + "/sub", path());
		assertEquals(Arrays.asList("x.txt", "y.txt"), names());

		activity.findViewById(R.id.ibtn_updir).performClick();
		idle();
		assertEquals(dir.getPath(), path());
		assertEquals(3, names().size());

		Spinner folders = activity.findViewById(R.id.spinner_folder);
		// The folder spinner jumps to the storage root, then the public Downloads folder, then
		// home, which here is dir.
		folders.setSelection(activity.SPINNER_IDX_SDCARD);
		idle();
		assertEquals(storage.getPath(), path());
		assertTrue(names().contains("docs"));
		folders.setSelection(activity.SPINNER_IDX_DOWNLOAD);
		idle();
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), path());
		folders.setSelection(activity.SPINNER_IDX_HOME);
		idle();
		assertEquals(dir.getPath(), path());
	}

	/**
	 * NATIVE graphics mode is needed so a real PNG can be written and decoded.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageRowShowsThumbnail() throws Exception {
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(dir, "pic.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		start(0, "*.*", dir.getPath(), 1);
		int pos = names().indexOf("pic.png");
		// getView builds the row directly, so the thumbnail is read without laying out the list.
		View row = list().getAdapter().getView(pos, null, list());
		Bitmap thumb = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		// 100 is the 200-pixel edge at sample size 2, the size ImageLoader.decodeFile picks for
		// it: 200/1/2 = 100 ≥ 70 doubles the scale to 2, then 200/2/2 = 50 < 70 stops.
		assertEquals(100, thumb.getWidth());
	}

	@Test
	public void openModeReturnsPickedFileOrSaysNotFound() {
		// Open mode with a file as default puts its name in the box, and the TITLE extra becomes
		// the title.
		start(2, "*.*", dir + "/a.txt", 0);
		EditText name = activity.findViewById(R.id.et_filename2);
		assertEquals("a.txt", name.getText().toString());
		assertEquals("Pick", activity.getTitle().toString());

		name.setText("missing.txt");
		activity.findViewById(R.id.btn_opensave).performClick();
		// A name with no file behind it gets a not-found dialog, and the picker stays open.
		assertTrue(dialogMessage().contains(activity.getString(R.string.fm_FILENOTFOUND)));
		assertFalse(activity.isFinishing());

		clickRow("b.csv");
		// Clicking a file row copies its name into the box.
		assertEquals("b.csv", name.getText().toString());
		activity.findViewById(R.id.btn_opensave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(dir + "/b.csv", shadowOf(activity).getResultIntent().getStringExtra("FILENAME"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveModeAddsExtensionAndAsksBeforeOverwriting() {
		// Filter txt shows .txt on the extension button and is appended to the bare name a.
		start(1, "txt", dir.getPath(), 1);
		assertEquals(".txt", ((TextView) activity.findViewById(R.id.btn_extension)).getText().toString());
		EditText name = activity.findViewById(R.id.et_filename2);
		name.setText("a");
		activity.findViewById(R.id.btn_opensave).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// a.txt exists, so a confirm dialog comes first and nothing is returned until its positive
		// button is pressed.
		assertEquals("a.txt " + activity.getString(R.string.fm_OVERWRITE), dialogMessage());
		assertFalse(activity.isFinishing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(dir + "/a.txt", shadowOf(activity).getResultIntent().getStringExtra("FILENAME"));
		assertTrue(activity.isFinishing());

		start(1, "txt", dir.getPath(), 1);
		((EditText) activity.findViewById(R.id.et_filename2)).setText("new");
		activity.findViewById(R.id.btn_opensave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// new.txt does not exist, so the result comes back at once, with no dialog.
		assertEquals(dir + "/new.txt", shadowOf(activity).getResultIntent().getStringExtra("FILENAME"));

		// any extension of a multi-entry filter is kept, not doubled
		start(1, "csv,txt", dir.getPath(), 1);
		((EditText) activity.findViewById(R.id.et_filename2)).setText("new.txt");
		activity.findViewById(R.id.btn_opensave).performClick();
		assertEquals(dir + "/new.txt", shadowOf(activity).getResultIntent().getStringExtra("FILENAME"));
	}

	@Test
	public void backReturnsEmptyNameAndNoStorageCancels() {
		start(2, "*.*", dir.getPath(), 1);
		// Back still returns RESULT_OK, but with an empty FILENAME, so a caller must read "" as no
		// choice.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("FILENAME"));
		assertTrue(activity.isFinishing());

		// Without storage the picker shows a toast and cancels while starting.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start(2, "*.*", dir.getPath(), 1);
		assertEquals(activity.getString(R.string.fm_SDCardNotFound), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void explorerClickOpensViewerChooserOrSaysItCannot() {
		start(0, "*.*", dir.getPath(), 1);
		// Explorer mode has its own title and hides the filename row.
		assertEquals(activity.getString(R.string.fm_FILE_MANAGER), activity.getTitle().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_filename).getVisibility());
		clickRow("b.csv");
		assertEquals(activity.getString(R.string.fm_CANNOT_OPEN_FILE), dialogMessage());
		// With no viewer for the file, a dialog says so and no activity starts.
		assertNull(shadowOf(activity).getNextStartedActivity());

		registerViewer(new File(dir, "b.csv"), null);
		clickRow("b.csv");
		// With a viewer, the VIEW intent for the file's URI is wrapped in a chooser.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(dir, "b.csv")), view.getData());
	}

	@Test
	public void longPressMenuRenamesDeletesAndViews() {
		start(0, "*.*", dir.getPath(), 1);
		contextMenu(R.id.menu_rename, "a.txt");
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.et_newFilename)).setText("b.csv");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Renaming onto an existing name is refused with a dialog.
		assertEquals(activity.getString(R.string.fm_FAIL_RENAME_DST_EXIST), dialogMessage());

		contextMenu(R.id.menu_rename, "a.txt");
		rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.et_newFilename)).setText("c.txt");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(new File(dir, "c.txt").exists());
		assertFalse(new File(dir, "a.txt").exists());
		// The list refreshes after the rename and keeps the name order.
		assertEquals(Arrays.asList("b.csv", "c.txt", "sub"), names());

		contextMenu(R.id.menu_delete, "b.csv");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm message ends with the file's name.
		assertTrue(dialogMessage().endsWith("b.csv"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(new File(dir, "b.csv").exists());
		assertEquals(Arrays.asList("c.txt", "sub"), names());

		contextMenu(R.id.menu_view, "c.txt");
		// The menu's view item reports with the app-level CANNOT_OPEN_FILE string, not the fm_ one
		// a row click uses.
		assertEquals(activity.getString(R.string.CANNOT_OPEN_FILE), dialogMessage());
	}
}
