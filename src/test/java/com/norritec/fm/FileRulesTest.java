/*
 * Checks the file manager's building blocks apart from its screen: the list adapter's media-store
 * queries against a small ContentProvider registered under the MediaStore authority, Filedata's
 * size text and its eight comparators, CSDCard.getFileList's filtering, and the imageLoader and
 * Util helpers. The helpers file() and sorted() build Filedata rows and read back their names
 * after an in-place sort.
 */
package com.norritec.fm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the file manager rests on, and the adapter's media-store look-ups. */
@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {

	/** Stands for the device's media store: image 7 at /pics/a.jpg with its mini thumbnail. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Thumbnail queries are told apart by path and match only a selection naming image_id
			// = 7; image queries match on 7 as the last path segment or /pics/a.jpg as the first
			// argument.
			boolean thumbnails = uri.getPath().contains("thumbnails");
			boolean found = thumbnails ? selection.contains("image_id = 7")
					: uri.getLastPathSegment().equals("7") || (args != null && args[0].equals("/pics/a.jpg"));
			// like a real provider, only the asked-for columns come back
			String[] columns = projection != null ? projection : new String[] { MediaStore.MediaColumns.DATA };
			MatrixCursor c = new MatrixCursor(columns);
			if (found) {
				Object[] row = new Object[columns.length];
				// _ID cells get 7 and every other column gets the thumbnail or image path, so DATA
				// reads back as a path; a miss returns an empty cursor, not null.
				for (int i = 0; i < columns.length; i++)
					row[i] = columns[i].equals(MediaStore.MediaColumns._ID) ? (Object) 7L
							: thumbnails ? "/thumbs/7.jpg" : "/pics/a.jpg";
				c.addRow(row);
			}
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void adapterFindsThumbnailPathAndNoThumbnailForUnknownPath() throws Exception {
		// Sends ContentResolver calls for MediaStore.AUTHORITY to the provider above, for this
		// test only.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Context ctx = RuntimeEnvironment.getApplication();
		MyFileListAdapter adapter = new MyFileListAdapter(ctx, new ArrayList<Filedata>());
		Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		assertEquals("/thumbs/7.jpg", adapter.getThumbnailPath(image));
		// An unknown path finds no image row, so the result is null.
		assertNull(adapter.getThumbnail("/pics/none.jpg"));
	}

	static Filedata file(String name, long size, String date) {
		Filedata r = new Filedata();
		// Arguments go name, date, size, not in this helper's order.
		r.SetFiledata(name, date, size);
		return r;
	}

	static List<String> sorted(List<Filedata> list, java.util.Comparator<Filedata> order) {
		// Sorts in place, so each later sort starts from the order the previous one left.
		Collections.sort(list, order);
		List<String> names = new ArrayList<String>();
		for (Filedata r : list)
			names.add(r.strFilename);
		return names;
	}

	@Test
	public void filedataSizeTextAndComparators() {
		// Units step by 1024: 1536 B is 1.5 kB, 1048576 B is 1.0 MB, and 2147483648 B, past int
		// range, is 2.0 GB; String.format uses the default locale, as the output does.
		assertEquals("512 B", file("a", 512, "").GetFileSize_String());
		assertEquals(String.format("%.1f kB", 1.5), file("a", 1536, "").GetFileSize_String());
		assertEquals(String.format("%.1f MB", 1.0), file("a", 1048576, "").GetFileSize_String());
		assertEquals(String.format("%.1f GB", 2.0), file("a", 2147483648L, "").GetFileSize_String());
		// strFilesize_kB stays in kB at any size: 2097152 / 1024 = 2048.0.
		assertEquals(String.format("%.1f kB", 2048.0), file("a", 2097152, "").strFilesize_kB);

		List<Filedata> list = new ArrayList<Filedata>(Arrays.asList(
				file("b.TXT", 5, "2020-01-02 00:00:00"), file("A.zip", 50, "2021-01-01 00:00:00"),
				file("c.csv", 1, "2019-12-31 23:59:59")));
		assertEquals(Arrays.asList("A.zip", "b.TXT", "c.csv"), sorted(list, new Filedata.SortByNameAscending_Comparator()));
		assertEquals(Arrays.asList("c.csv", "b.TXT", "A.zip"), sorted(list, new Filedata.SortByNameDescending_Comparator()));
		// The type order csv, TXT, zip holds only if case is ignored, since by char code 'T' sorts
		// before 'c'.
		assertEquals(Arrays.asList("c.csv", "b.TXT", "A.zip"), sorted(list, new Filedata.SortByTypeAscending_Comparator()));
		assertEquals(Arrays.asList("A.zip", "b.TXT", "c.csv"), sorted(list, new Filedata.SortByTypeDescending_Comparator()));
		assertEquals(Arrays.asList("c.csv", "b.TXT", "A.zip"), sorted(list, new Filedata.SortBySizeAscending_Comparator()));
		assertEquals(Arrays.asList("A.zip", "b.TXT", "c.csv"), sorted(list, new Filedata.SortBySizeDescending_Comparator()));
		assertEquals(Arrays.asList("c.csv", "b.TXT", "A.zip"), sorted(list, new Filedata.SortByDateAscending_Comparator()));
		assertEquals(Arrays.asList("A.zip", "b.TXT", "c.csv"), sorted(list, new Filedata.SortByDateDescending_Comparator()));
	}

	@Test
	public void getFileListFiltersExcludesAndCountsFolderItems() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "list");
		new File(dir, "sub").mkdirs();
		new File(dir, "sub/one").createNewFile();
		for (String name : new String[] { "a.TXT", "b.csv", "c.gpx", "config.txt" })
			new File(dir, name).createNewFile();

		ArrayList<Filedata> list = new ArrayList<Filedata>();
		// Filter txt,csv matches a.TXT and CONFIG.TXT excludes config.txt, so both checks ignore
		// case; c.gpx is dropped and the folder kept.
		CSDCard.getFileList(dir.getPath(), "txt,csv", new ArrayList<String>(Arrays.asList("CONFIG.TXT")), list);
		List<String> names = sorted(list, new Filedata.SortByNameAscending_Comparator());
		assertEquals(Arrays.asList("a.TXT", "b.csv", "sub"), names);
		// After the name sort the folder is third, and its one file gives a count of 1.
		assertEquals(1, list.get(2).lItemsCount);

		CSDCard.getFileList(dir.getPath(), "*.*", new ArrayList<String>(), list);
		// Five, not eight, because the call empties the list before filling it.
		assertEquals(5, list.size());
		CSDCard.getFileList(new File(dir, "new").getPath(), "*.*", new ArrayList<String>(), list);
		// A folder that does not exist leaves the list empty instead of failing.
		assertEquals(0, list.size());
	}

	@Test
	public void imageLoaderCopyStreamCopiesAllAndPassesOnAReadError() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		com.norritec.imageLoader.Utils.CopyStream(new ByteArrayInputStream(new byte[2500]), out);
		assertEquals(2500, out.size());
		InputStream dropped = new InputStream() {
			@Override public int read() throws IOException { throw new IOException("dropped"); }
		};
		// The IOException comes out as an unchecked exception instead of ending the copy quietly.
		assertThrows(RuntimeException.class, () -> com.norritec.imageLoader.Utils.CopyStream(dropped, out));
	}

	@Test
	public void utilSplitsPathsParsesAndSendsEmail() {
		assertEquals("gz", Util.GetFileExtension("a.tar.gz"));
		assertEquals("a.tar", Util.GetFileNameWOExtension("a.tar.gz"));
		// Without a slash no file name is found, and the path of /x is the empty text before its
		// slash.
		assertEquals("", Util.GetFilenameFromPathname("x.txt"));
		assertEquals("", Util.GetPathFromFullPathname("/x"));
		assertEquals("/sdcard", Util.Up_Folder("/sdcard/dir"));
		// Going up from a top-level folder gives the root.
		assertEquals("/", Util.Up_Folder("/sdcard"));
		// TryParse has int, long and float forms and returns the default for text that does not
		// parse; the float form accepts surrounding spaces and exponent notation.
		assertEquals(-1, Util.TryParse("", -1));
		assertEquals(5L, Util.TryParse("5", 0L));
		assertEquals(1000f, Util.TryParse(" 1e3 ", 0f), 0f);

		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		Util.SendEmail(act, new String[] { "me@example.com" }, "Subject", "Body");
		Intent chooser = shadowOf(act).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The mail goes out as SENDTO on mailto:, with recipients as a string array and the body
		// as EXTRA_TEXT, wrapped in a chooser.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertArrayEquals(new String[] { "me@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
