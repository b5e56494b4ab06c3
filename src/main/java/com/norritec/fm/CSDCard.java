/*
 * Static helpers for working with folders and files. The listing methods create the requested
 * folder when it is missing before reading it, so a fresh path yields an empty result. getFileList
 * fills a caller-owned list with Filedata records, and getDirectoryList_Array_LastModifiSorted
 * returns only names, newest first.
 */
package com.norritec.fm;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class CSDCard
{

    /**
     * Returns true only for the fully mounted state; a read-only mount reports a different state
     * string and gives false.
     */
    public static boolean isSDExist()
    {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * The path is relative to the external storage root; for example "Logs/gps" becomes root +
     * "/Logs/gps", and mkdirs also creates missing parents. It returns true when the path already
     * exists, even if that path is a file.
     */
    public static boolean createDirIfNotExists(String path)
    {
        boolean ret = true;

        File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + path);
        if (!file.exists())
        {
            if (!file.mkdirs())
            {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Same as createDirIfNotExists but takes an absolute path; it logs only when a folder is
     * actually created.
     */
    public static boolean createDirIfNotExists_fullPath(String path)
    {
        boolean ret = true;

        File file = new File(path);
        if (!file.exists())
        {
            if (!file.mkdirs())
            {
                ret = false;
            }
            else
            {
                Log.v("CSDCard", "Create a folder " + path);
            }
        }
        return ret;
    }

    //return names of all entries in the folder, most recently modified first
    public static String[] getDirectoryList_Array_LastModifiSorted(String path)
    {
        // Creating the folder first means a new path lists as empty. If creation fails, listFiles
        // returns null, which the next check turns into an empty array.
        createDirIfNotExists_fullPath(path);
        File dir = new File(path);
        File[] FileList = dir.listFiles();
        if (FileList == null)
        {
            return new String[0];
        }

        // The result is newest first; for example, times 200 and 100 order as 200 then 100.
        // Arrays.sort on objects is stable, so entries with equal times keep the order listFiles
        // gave them.
        Arrays.sort(FileList, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                if (((File) o1).lastModified() > ((File) o2).lastModified())
                {
                    return -1;
                }
                else if (((File) o1).lastModified() < ((File) o2).lastModified())
                {
                    return 1;
                }
                else
                {
                    return 0;
                }
            }

        });

        ArrayList<String> arraylist = new ArrayList<String>();

        for (File f : FileList)
        {
            String s = f.getName();
            arraylist.add(s);
        }

        // Returns bare names without the folder path, so callers must prefix path themselves to
        // open an entry.
        String[] mString = arraylist.toArray(new String[arraylist.size()]);
        return mString;
    }


    /**
     * strFilterList is a comma-separated list of extensions, compared case-insensitively with
     * whatever Util.GetFileExtension returns. The pieces are not trimmed, so write them without
     * spaces. The output list is cleared first, so it stays empty when the folder cannot be
     * listed.
     */
    public static void getFileList(String path, String strFilterList, ArrayList<String> excludeArray, ArrayList<Filedata> FileListArray)
    {
        String[] Filters = strFilterList.split(",");

        FileListArray.clear();
        File dir = new File(path);

        if (!dir.exists())
        {
            dir.mkdirs();
        }

        File[] FileList = dir.listFiles();
        // listFiles returns null when path is not a readable directory; the output list then stays
        // empty.
        if (FileList == null)
        {
            Log.v("SDCard", "FileList[] =null");
        }
        else
        {

            for (File f : FileList)
            {
                String s_filename = f.getName();
                // This zero-padded, largest-unit-first local time string lets Filedata's date
                // comparators sort by plain string comparison and still get chronological order.
                String s_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(f.lastModified());
                boolean bAddData = false;


                // Only the exact string "*.*", in any case, disables filtering; a list such as
                // "*.*,txt" is treated as extensions.
                if (strFilterList.compareToIgnoreCase("*.*") != 0)
                {

                    String strCurFilter = Util.GetFileExtension(s_filename);

                    for (int i = 0; i < Filters.length; i++)
                    {
                        if (strCurFilter.compareToIgnoreCase(Filters[i]) == 0)
                        {
                            bAddData = true;
                            break;
                        }
                    }

                }
                else
                {
                    bAddData = true;
                }

                // Exclusions apply after the filter and match whole names case-insensitively, so
                // an excluded name is dropped even if its extension passed.
                for (int i = 0; i < excludeArray.size(); i++)
                {
                    String strExcludefilename = excludeArray.get(i);
                    if (s_filename.compareToIgnoreCase(strExcludefilename) == 0)
                    {
                        bAddData = false;
                        break;
                    }
                }

                // Folders bypass both the filter and the exclusion list. They are added whenever
                // they can be listed and read, with their first-level child count; unreadable
                // folders are dropped silently.
                if (new File(f.getAbsolutePath()).isDirectory())
                {

                    File fFolder = new File(f.getAbsolutePath());
                    File[] childfile = fFolder.listFiles();

                    if (childfile != null && fFolder.canRead())
                    {
                        Filedata r = new Filedata();
                        r.SetFolderdata(s_filename, s_date, childfile.length);
                        FileListArray.add(r);
                    }

                }
                else
                {
                    if (bAddData)
                    {
                        Filedata r = new Filedata();
                        r.SetFiledata(s_filename, s_date, f.length());
                        FileListArray.add(r);
                    }
                }
            }
        }
    }

    //delete file
    public static boolean Delete_File(String strFullPath)
    {
        boolean b;
        // A missing path returns false without attempting a delete. File.delete also returns false
        // for a non-empty directory.
        if (IsSDFile_Exist_FullPath(strFullPath) == false )
        {
            b = false;
        }
        else
        {
            File file = new File(strFullPath);
            b = file.delete();
        }

        return b;
    }

    //return 0=success, -1 = target file not exist, -2=nweFile exist, -3=rename failed
    public static int RenameFile(String strOldFullPath, String strNewFilename)
    {
        File oldFile;


        if (IsSDFile_Exist_FullPath(strOldFullPath)==false)
        {
            return -1;       //target file not exist
        }

        // strNewFilename is used as a path on its own, so a bare name resolves against the process
        // working directory rather than the old file's folder.
        if (IsSDFile_Exist_FullPath(strNewFilename)==true)
        {
            return -2;
        }

        oldFile = new File(strOldFullPath);
        File newFile = new File(strNewFilename);
        // renameTo returns false on failure, for example when moving across storage volumes, and
        // that case maps to -3.
        if (!oldFile.renameTo(newFile))
        {
            return -3;
        }
        return 0;
    }

    public static boolean IsSDFile_Exist_FullPath(String fullPath)
    {
        File file = new File(fullPath);
        return file.exists();
    }

    /**
     * Also false when the path does not exist.
     */
    public static boolean IsDirectory(String strpath)
    {
        File file = new File(strpath);
        return file.isDirectory();
    }
}
