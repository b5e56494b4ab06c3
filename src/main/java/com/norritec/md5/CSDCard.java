/*
 * Static helpers for files on external storage: they check the mount state, create folders, list
 * folder contents, delete, rename and test paths. A listing is either all names, newest first, or
 * Filedata records filtered by extension and an exclude list. Each method builds a File from a
 * path string on every call and keeps no state. createDirIfNotExists resolves its name under the
 * external storage root, while the other methods take full paths.
 */
package com.norritec.md5;

import android.os.Environment;
import android.util.Log;

import com.norritec.fm.Filedata;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class CSDCard {

	public static boolean isSDExist() {
		return android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns true when the folder already exists or mkdirs creates it, and false when mkdirs
	 * fails.
	 */
	public static boolean createDirIfNotExists(String strFoldername) {
		boolean ret = true;
		String path = Environment.getExternalStorageDirectory().toString() + "/" + strFoldername;

		File file = new File(path);

		if (!file.exists()) {
			if (!file.mkdirs()) {
				ret = false;
			}
		}
		return ret;
	}
	
	public static boolean createDirIfNotExists_fullPath(String strFullpath) {
		boolean ret = true;

		File file = new File(strFullpath);

		if (!file.exists()) {
			if (!file.mkdirs()) {
				ret = false;
			}
			else
			{
				Log.v("","Create a folder " + strFullpath);
			}
		}
		return ret;
	}	

	/**
	 * Creating the folder first means a missing path gives an empty listing. The returned names
	 * include subfolders as well as files.
	 */
	public static String[] getDirectoryList_Array_LastModifiSorted(
			String strFullpath) {
		createDirIfNotExists_fullPath(strFullpath);
		final File dir = new File(strFullpath);
		File[] files = dir.listFiles();
		if (files == null) {
			return new String[0];
		}
		// sort by last modified date
		Arrays.sort(files, new Comparator() {
			public int compare(Object o1, Object o2) {

				// A newer file compares lower, so the array ends up newest first; for example,
				// times 200 and 100 sort as 200, 100.
				if (((File) o1).lastModified() > ((File) o2).lastModified()) {
					return -1;
				} else if (((File) o1).lastModified() < ((File) o2)
						.lastModified()) {
					return 1;
				} else {
					return 0;
				}
			}

		});

		ArrayList<String> arraylist = new ArrayList<String>();
		for (File f : files) {
			String s = f.getName();
			arraylist.add(s);
		}
		String[] mString = arraylist.toArray(new String[arraylist.size()]);
		return mString;
	}

	/**
	 * Get file list
	 * 
	 * @param strFullpath
	 *            use absolute path
	 * @param strFilterList
	 *            comma separated filter list, "*.*" matches all files
	 * @param excludeArray
	 *            this file will be excluded
	 * @param FileListArray
	 *            result will be stored here
	 */
	public static void getFileList(String strFullpath, String strFilterList,
			ArrayList<String> excludeArray, ArrayList<Filedata> FileListArray) {
		// Each comma-separated part is compared, ignoring case, with the extension that
		// Util.GetFileExtension returns. The "*.*" filter skips this test and accepts every file.
		String[] filters = strFilterList.split("[,]");
		// The caller's list is cleared first, so after an early return it holds only this call's
		// results, which may be none.
		FileListArray.clear();
		File dir = new File(strFullpath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File[] files = dir.listFiles();
		// null when the folder cannot be read or the path is a file: the list stays empty
		if (files == null) {
			return;
		}

		for (File f : files) {
			Filedata r = null;
			String s_filename = f.getName();
			String s_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(f.lastModified());
			boolean bAddData = false;
			if (strFilterList.compareToIgnoreCase("*.*") != 0) {
				String strCurFilter = Util.GetFileExtension(s_filename);
				for (int i = 0; i < filters.length; i++) {
					if (strCurFilter.compareToIgnoreCase(filters[i]) == 0) {
						bAddData = true;
						break;
					}
				}
			} else {
				bAddData = true;
			}

			// check filename inside excludeArray. If found then exclude it by
			// setting bAddData=false
			for (int i = 0; i < excludeArray.size(); i++) {
				String strExcludefilename = excludeArray.get(i);
				if (s_filename.compareToIgnoreCase(strExcludefilename) == 0) {
					bAddData = false;
					break;
				}
			}

			// Exclude non-readable folder
			if (IsDirectory(f.getAbsolutePath())) {
				File fFolder = new File(f.getAbsolutePath());
				File[] childfile = fFolder.listFiles();
				if ((childfile != null) && (fFolder.canRead())) {
					r = new Filedata();
					r.SetFolderdata(s_filename, s_date, childfile.length);
					FileListArray.add(r);
				}

			} else {
				if (bAddData) {
					r = new Filedata();
					r.SetFiledata(s_filename, s_date, f.length());
					FileListArray.add(r);
				}
			}

		}
	}

	/**
	 * A missing path returns false without calling delete.
	 */
	public static boolean Delete_File(String strFullPath) {
		boolean bRet = false;
		if (IsSDFile_Exist_FullPath(strFullPath) == false) {
			bRet = false;
		} else {
			File file = new File(strFullPath);
			bRet = file.delete();
		}
		return bRet;
	}

	/**
	 * rename file
	 * 
	 * @return ERROR_SUCCESS, ERROR_SRC_FILE_NOT_EXIST,
	 *         ERROR_DST_FILE_ALREADY_EXIST, ERROR_FAIL_TO_RENAME
	 */
	public static int RenameFile(String strOldFullPath, String strNewFilename) {
		// A missing source is reported before an existing target, and renameTo runs only when the
		// target is free. The second argument is used as a full path, not a bare name.
		int iRet = CMyConst.ERROR_SRC_FILE_NOT_EXIST;
		if (IsSDFile_Exist_FullPath(strOldFullPath) == false) {
			iRet = CMyConst.ERROR_SRC_FILE_NOT_EXIST;
		}
		else if (IsSDFile_Exist_FullPath(strNewFilename) == true) {
			iRet = CMyConst.ERROR_DST_FILE_ALREADY_EXIST;
		}
		else {
			File file = new File(strOldFullPath);
			File newFile = new File(strNewFilename);
			iRet = file.renameTo(newFile) ? CMyConst.ERROR_SUCCESS : CMyConst.ERROR_FAIL_TO_RENAME;
		}
		return iRet;
	}

	public static boolean IsSDFile_Exist_FullPath(String fullPath) {
		File file = new File(fullPath);
		return file.exists();
	}

	public static boolean IsDirectory(String strpath) {
		File f = new File(strpath);
		return (f.isDirectory());
	}
}
