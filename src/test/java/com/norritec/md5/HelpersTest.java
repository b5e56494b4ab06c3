/*
 * Checks the storage-backed helpers the main screen relies on, each test starting from mounted
 * external storage and a config file path inside the app's folder. The ConfigFile tests write
 * typed values, read them back, replace and delete keys, and compare the raw file text to pin down
 * its line format. The Util tests cover number parsing with fallback defaults, path and extension
 * splitting, and CSV splitting with multi-character separators. The CSDCard test builds a small
 * folder tree and checks filtered listing, listing sorted by modification time, renaming and
 * deleting.
 */
package com.norritec.md5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.norritec.fm.Filedata;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The rules the main screen's jobs rest on: ConfigFile, Util, CSDCard, CGlobal. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	Context ctx;
	File storage;
	String cfg;

	@Before
	public void setUp() {
		// Mounted state has to be set before any helper runs, because the last config test shows
		// reads falling back to the default once storage is reported as removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ctx = RuntimeEnvironment.getApplication();
		storage = Environment.getExternalStorageDirectory();
		// Built from the external storage root, so it lands in the same md5_calculator folder that
		// CGlobal reports as the app folder.
		cfg = storage + "/md5_calculator/config.txt";
	}

	@Test
	public void configFileSetsReplacesAndDeletesEachType() {
		ConfigFile.SetValue_string(ctx, cfg, "name", "hello");
		ConfigFile.SetValue_int(ctx, cfg, "count", 5);
		ConfigFile.SetValue_boolean(ctx, cfg, "flag", true);
		ConfigFile.SetValue_long(ctx, cfg, "big", 1234567890123L);
		ConfigFile.SetValue_float(ctx, cfg, "ratio", 1.5f);
		assertEquals("hello", ConfigFile.GetValue_String(ctx, cfg, "name", ""));
		// The key is read in upper case, so the test expects key lookup to ignore case.
		assertEquals(5, ConfigFile.GetValue_Int(ctx, cfg, "COUNT", 0));
		assertTrue(ConfigFile.GetValue_boolean(ctx, cfg, "flag", false));
		assertEquals(1234567890123L, ConfigFile.GetValue_long(ctx, cfg, "big", 0L));
		assertEquals(1.5f, ConfigFile.GetValue_float(ctx, cfg, "ratio", 0f), 0f);

		ConfigFile.SetValue_int(ctx, cfg, "count", 7);
		ConfigFile.SetValue_boolean(ctx, cfg, "flag", false);
		assertEquals(7, ConfigFile.GetValue_Int(ctx, cfg, "count", 0));
		assertFalse(ConfigFile.GetValue_boolean(ctx, cfg, "flag", true));
		// Each entry is stored as key=type,value ending in CRLF, and replacing a value keeps the
		// entry where it was first written rather than moving it to the end.
		assertEquals("name=string,hello\r\ncount=int,7\r\nflag=boolean,false\r\nbig=long,1234567890123\r\nratio=float,1.5\r\n",
				ConfigFile.LoadTextFile(ctx, cfg).toString());

		assertTrue(ConfigFile.DeleteKey(ctx, cfg, "count"));
		// A second delete of the same key returns false, so the result tells whether a line was
		// actually removed.
		assertFalse(ConfigFile.DeleteKey(ctx, cfg, "count"));
		assertEquals(-1, ConfigFile.GetValue_Int(ctx, cfg, "count", -1));
		assertEquals("hello", ConfigFile.GetValue_String(ctx, cfg, "name", ""));
		// a string keeps its commas and equals signs
		ConfigFile.SetValue_string(ctx, cfg, "name", "a=b,c");
		// Only the first equals sign and the first comma act as separators, so the rest of the
		// value comes back unchanged.
		assertEquals("a=b,c", ConfigFile.GetValue_String(ctx, cfg, "name", ""));
	}

	@Test
	public void configFileGivesDefaultForWrongTypeMissingKeyOrNoStorage() {
		assertEquals(3, ConfigFile.GetValue_Int(ctx, cfg, "count", 3));
		ConfigFile.SetValue_string(ctx, cfg, "name", "hello");
		ConfigFile.SetValue_int(ctx, cfg, "count", 5);
		// Reads check the stored type tag: an int read of a string entry, or a string or boolean
		// read of an int entry, returns the caller's default.
		assertEquals(-1, ConfigFile.GetValue_Int(ctx, cfg, "name", -1));
		assertEquals("def", ConfigFile.GetValue_String(ctx, cfg, "count", "def"));
		assertTrue(ConfigFile.GetValue_boolean(ctx, cfg, "count", true));
		assertEquals(9L, ConfigFile.GetValue_long(ctx, cfg, "missing", 9L));
		// A string whose text looks like an int entry must not be mistaken for one, so the float
		// read of count below still sees only the int-typed entry and returns the default.
		ConfigFile.SetValue_string(ctx, cfg, "bad", "int,x");
		assertEquals(2.5f, ConfigFile.GetValue_float(ctx, cfg, "count", 2.5f), 0f);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage reported as removed, the stored 5 is not read and the default comes back.
		assertEquals(0, ConfigFile.GetValue_Int(ctx, cfg, "count", 0));
	}

	@Test
	public void utilParsesAndSplitsPaths() {
		assertEquals(42, Util.TryParse("42", 0));
		assertEquals(-1, Util.TryParse("4x", -1));
		// The overload is chosen by the default's type: three billion overflows int, so the int
		// form returns its default, while the long form parses it.
		assertEquals(-1, Util.TryParse("3000000000", -1));
		assertEquals(3000000000L, Util.TryParse("3000000000", 0L));
		assertEquals(7L, Util.TryParse("x", 7L));
		assertEquals(0.5f, Util.TryParse("0.5", 1f), 0f);
		assertEquals(1f, Util.TryParse("half", 1f), 0f);

		assertEquals("gz", Util.GetFileExtension("a.tar.gz"));
		assertEquals("", Util.GetFileExtension("README"));
		assertEquals("a.tar", Util.GetFileNameWOExtension("a.tar.gz"));
		assertEquals("x.txt", Util.GetFilenameFromPathname("/sdcard/dir/x.txt"));
		// A name without any slash is treated as having no filename part.
		assertEquals("", Util.GetFilenameFromPathname("x.txt"));
		assertEquals("/sdcard/dir", Util.GetPathFromFullPathname("/sdcard/dir/x.txt"));
		assertEquals("/sdcard", Util.Up_Folder("/sdcard/dir"));
		// Going up from a top-level folder gives the root rather than an empty string, and a name
		// with no slash comes back as it is.
		assertEquals("/", Util.Up_Folder("/sdcard"));
		assertEquals("dir", Util.Up_Folder("dir"));
	}

	@Test
	public void splitCsvKeepsEmptyFieldsAndSkipsWholeSeparator() {
		assertArrayEquals(new String[] { "a", "", "b" }, Util.SplitCSV("a,,b", ","));
		assertArrayEquals(new String[] { "" }, Util.SplitCSV("", ","));
		// The four semicolons are two whole separators, which gives one empty field between b and
		// c.
		assertArrayEquals(new String[] { "a", "b", "", "c" }, Util.SplitCSV("a;;b;;;;c", ";;"));
	}

	@Test
	public void sdCardListsFiltersRenamesAndDeletes() throws Exception {
		File dir = new File(CGlobal.getInstance().getSD_AppFolder());
		assertEquals(new File(storage, "md5_calculator"), dir);
		// Takes a folder name relative to external storage and returns true both when it creates
		// the folder and when it already exists.
		assertTrue(CSDCard.createDirIfNotExists("md5_calculator"));
		new File(dir, "sub").mkdir();
		new File(dir, "a.txt").createNewFile();
		new File(dir, "b.csv").createNewFile();
		new File(dir, "config.txt").createNewFile();
		// Only a.txt gets this fixed modification time; the other entries keep the time they were
		// created, which lets the sorted listing below be checked.
		new File(dir, "a.txt").setLastModified(1000000000000L);

		ArrayList<Filedata> list = new ArrayList<Filedata>();
		// Folders are listed whatever the extension filter says, and names in the exclusion list
		// are dropped even when their extension matches.
		CSDCard.getFileList(dir.getPath(), "csv,txt", new ArrayList<String>(Arrays.asList("config.txt")), list);
		ArrayList<String> names = new ArrayList<String>();
		for (Filedata r : list)
			names.add(r.strFilename + (r.bFolder ? "/" : ""));
		// Sorted first because the listing order is not part of what is being checked.
		names.sort(null);
		assertEquals(Arrays.asList("a.txt", "b.csv", "sub/"), names);
		CSDCard.getFileList(dir.getPath(), "txt", new ArrayList<String>(), list);
		// The same list is passed again, and a size of 3 rather than 6 shows that getFileList
		// clears the list before filling it.
		assertEquals(3, list.size());   // a.txt, config.txt (not excluded now), sub
		String[] recent = CSDCard.getDirectoryList_Array_LastModifiSorted(dir.getPath());
		// a.txt is expected last in the sorted names.
		assertEquals("a.txt", recent[recent.length - 1]);
		// a path that is a file lists nothing
		CSDCard.getFileList(dir + "/a.txt", "*.*", new ArrayList<String>(), list);
		// The list filled by the previous call is empty again, so it is cleared even when nothing
		// gets listed.
		assertEquals(0, list.size());
		assertEquals(0, CSDCard.getDirectoryList_Array_LastModifiSorted(dir + "/a.txt").length);

		String a = dir + "/a.txt", b = dir + "/b.csv", c = dir + "/c.txt";
		// Renaming onto an existing file returns an error code instead of replacing that file.
		assertEquals(CMyConst.ERROR_DST_FILE_ALREADY_EXIST, CSDCard.RenameFile(a, b));
		assertEquals(CMyConst.ERROR_SUCCESS, CSDCard.RenameFile(a, c));
		// After the successful rename the source is gone, so renaming it again reports a missing
		// source.
		assertEquals(CMyConst.ERROR_SRC_FILE_NOT_EXIST, CSDCard.RenameFile(a, c));
		assertTrue(CSDCard.Delete_File(c));
		assertFalse(CSDCard.Delete_File(c));
	}
}
