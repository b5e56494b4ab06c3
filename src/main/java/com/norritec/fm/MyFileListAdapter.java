/*
 * Feeds a list view with rows built from a list of Filedata entries. getView inflates a row
 * layout, or reuses a recycled row through the ViewHolder kept in its tag. It then fills in the
 * name and a subtitle, and picks an icon. Folders show an item count and a folder icon. jpg and
 * png files get a thumbnail loaded by ImageLoader from mPath plus the file name. Other files get a
 * fixed drawable chosen by extension. set_path must be called before rows are drawn for thumbnails
 * to resolve against the right folder.
 */
package com.norritec.fm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.imageLoader.ImageLoader;

import java.util.ArrayList;

public class MyFileListAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list by reference, so Remove and Delete_Filedata change the caller's list
	 * as well.
	 */
	ArrayList<Filedata> FileListArray;
	/**
	 * Folder prefix for thumbnail paths; while it is empty, a file "a.jpg" resolves to "/a.jpg".
	 */
	String mPath = "";
	public ImageLoader imageLoader;

	public MyFileListAdapter(Context c, ArrayList<Filedata> list) {
		
		mInflater = LayoutInflater.from(c);
		context = c;
		FileListArray = list;
		// One loader is shared by every row of this adapter.
		imageLoader = new ImageLoader(c);

	}

	@Override
	public int getCount() {
		return FileListArray.size();
	}

	@Override
	public Object getItem(int position) {
		int s = FileListArray.size();

		// An out-of-range position yields null instead of throwing.
		if (position >= 0 && position < s) {
			return FileListArray.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift after an entry is removed.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;

		if (v == null) {
			// Inflated without a parent; the holder is then attached with setTag so recycled rows
			// skip the findViewById lookups.
			v = mInflater.inflate(R.layout.fm_listfile_detail, null);

			holder = new ViewHolder();
			holder.tv_filename = (TextView) v.findViewById(R.id.tv_filename2);
			holder.tv_filedate = (TextView) v.findViewById(R.id.tv_filedate);

			holder.iv_fileicon = (ImageView) v.findViewById(R.id.imageView1);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		Filedata r = getFiledata(position);
		String strFileExt;
		// Takes the text after the last dot, e.g. "log.01.gpx" gives "gpx". A name with no dot
		// gives the whole name, since -1 + 1 = 0.
		strFileExt = r.strFilename.substring(r.strFilename.lastIndexOf(".") + 1);

		if (r.bFolder) {
			holder.tv_filename.setText(r.strFilename);
			// Folder subtitle is the item count, the fm_ITEMS string, then the date.
			holder.tv_filedate.setText(r.lItemsCount + " " + context.getString(R.string.fm_ITEMS) + " , " + r.strFileDate);
			holder.iv_fileicon.setImageResource(R.drawable.fm_folder);
			
		} else {
			holder.tv_filename.setText(r.strFilename);
			holder.tv_filedate.setText(r.GetFileSize_String() +" , "+ r.strFileDate);

			// Comparison ignores case, so "IMG_1.JPG" also gets a thumbnail.
			if ((strFileExt.compareToIgnoreCase("jpg") == 0) || (strFileExt.compareToIgnoreCase("png") == 0)) {
				// Now show thumbnails
				String strFullPathname = mPath + "/" + r.strFilename;
				// With mPath "/sdcard/DCIM" and name "a.jpg" this loads "/sdcard/DCIM/a.jpg".
				imageLoader.DisplayImage(strFullPathname, holder.iv_fileicon);
			} else {
				if (strFileExt.compareToIgnoreCase("CSV") == 0) {
					holder.iv_fileicon.setImageResource(R.drawable.fm_csv);
				} else if (strFileExt.compareToIgnoreCase("gpx") == 0) {
					holder.iv_fileicon.setImageResource(R.drawable.fm_gpx);
				} else if (strFileExt.compareToIgnoreCase("kml") == 0) {
					holder.iv_fileicon.setImageResource(R.drawable.fm_kml);
				} else if (strFileExt.compareToIgnoreCase("nmea") == 0) {
					holder.iv_fileicon.setImageResource(R.drawable.fm_nmea);
				} else if (strFileExt.compareToIgnoreCase("mp3") == 0) {
					holder.iv_fileicon.setImageResource(R.drawable.fm_music);
				} else if (strFileExt.compareToIgnoreCase("mp4") == 0) {
					holder.iv_fileicon.setImageResource(R.drawable.fm_movie);
				} else if (strFileExt.compareToIgnoreCase("pdf") == 0) {
					holder.iv_fileicon.setImageResource(R.drawable.fm_pdf);
				} else if (strFileExt.compareToIgnoreCase("db") == 0) {
					holder.iv_fileicon.setImageResource(R.drawable.fm_db);
				} else if (strFileExt.compareToIgnoreCase("zip") == 0) {
					holder.iv_fileicon.setImageResource(R.drawable.fm_zip);
				} else {
					// Every branch sets an icon, so a recycled row never keeps the previous row's
					// image.
					holder.iv_fileicon.setImageResource(R.drawable.fm_file_unknown);
				}
			}
		}

		return v;
	}

	public void Remove(int index) {
		Delete_Filedata(index);
	}

	public Filedata getFiledata(int index) {
		int s = FileListArray.size();

		if (index >= 0 && index < s) {
			return FileListArray.get(index);
		} else {
			return null;
		}
	}

	public void Delete_Filedata(int index) {
		int s = FileListArray.size();

		// An out-of-range index is ignored silently.
		if (index >= 0 && index < s) {
			FileListArray.remove(index);
		}
	}

	public void set_path(String strPath) {
		mPath = strPath; // set default path. Used for retrieve thumnail.
	}

	/**
	 * Reads the image _ID from the first row of the uri query, then asks MediaStore for that
	 * image's mini thumbnail. Returns its file path, or "" when no thumbnail row exists.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public String getThumbnailPath(Uri uri) {
		final String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
		String strReturn = "";
		CursorLoader loader = new CursorLoader(context, uri, proj, null, null, null);
		// Calling loadInBackground directly runs the query on the current thread.
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

		cursor.moveToFirst();
		long imageId = cursor.getLong(column_index);
		cursor.close();
		cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(context.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			strReturn = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
		}
		if (cursor != null)
			cursor.close();
		return strReturn;
	}

	/**
	 * Finds the MediaStore image whose DATA column equals filePath and fetches its mini thumbnail.
	 * Returns null when the file is not indexed.
	 */
	public Bitmap getThumbnail(String filePath) throws Exception {
		Cursor ca = null;
		Bitmap bitmap = null;

		ca = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				new String[] { MediaStore.Images.ImageColumns._ID },
				MediaStore.Images.ImageColumns.DATA + "=?",
				new String[] { filePath }, null);		
		if (ca != null && ca.moveToFirst()) {
			int id = ca.getInt(ca.getColumnIndex(MediaStore.Images.ImageColumns._ID));
			// The cursor is closed once the id is read, before the thumbnail call.
			ca.close();
			bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
		} else if (ca != null) {
			ca.close();
		}
		return bitmap;
	}

	/**
	 * Caches a row's child views; it is stored in the row's tag by getView.
	 */
	static class ViewHolder {
		TextView tv_filename, tv_filedate;
		ImageView iv_fileicon;
	}
}
