/*
 * Holds one listing entry, filled either by SetFiledata for a file or by SetFolderdata for a
 * folder, together with comparators for sorting lists of entries. Folder entries carry lSize 0, so
 * the size comparators rank them alongside zero-byte files. The date comparators compare
 * strFileDate as text, which orders correctly only for the zero-padded format CSDCard.getFileList
 * writes. The type comparators use the text after the last dot.
 */
package com.norritec.fm;

import java.util.Comparator;

public class Filedata
{
    public boolean bFolder; //true=folder
    public long lItemsCount;	//if it is folder, contains 1st level items counts
    public String strFilename;
    /**
     * Always expressed in kB whatever the size; for example, 2048 bytes gives "2.0 kB". It is
     * empty for folders.
     */
    public String strFilesize_kB;
    public long lSize;              //unit in byte
    public String strFileDate;

    /**
     * Uses binary thresholds: 1,572,864 bytes is at least 1 MB, so it gives "1.5 MB", while 1023
     * gives "1023 B". String.format uses the default locale, so the decimal separator can be a
     * comma.
     */
    public String GetFileSize_String()
    {
        String str;
        double d_GB=1024.0*1024.0*1024.0;
        double d_MB=1024.0*1024.0;

        if (lSize>= d_GB)
        {
            str= String.format("%.1f GB", lSize/d_GB );
        }
        else if (lSize>=d_MB)
        {
            str= String.format("%.1f MB", lSize/d_MB );
        }
        else if (lSize>=1024)
        {
            str= String.format("%.1f kB", lSize/1024.0 );
        }
        else
        {
            str= String.format("%d B", lSize );
        }
        return str;
    }

    public void SetFiledata(String filename, String strFiledate, long lFilesize)
    {
        strFilename = filename;
        strFileDate = strFiledate;
        lSize = lFilesize;
        strFilesize_kB = String.format("%.1f kB", lFilesize / 1024.0);
        bFolder = false;
    }

    /**
     * lItemsCount is set only here; SetFiledata leaves any earlier value in place, so reusing an
     * object keeps a stale count.
     */
    public void SetFolderdata(String filename, String strFiledate, long lItemcount)
    {
        strFilename = filename;
        strFileDate = strFiledate;
        lSize = 0;
        strFilesize_kB = "";
        lItemsCount = lItemcount;
        bFolder = true;
    }

    public static class SortByNameDescending_Comparator implements Comparator<Filedata>
    {
        public int compare(Filedata o1, Filedata o2)
        {
            return -o1.strFilename.compareToIgnoreCase(o2.strFilename);
        }
    }

    public static class SortByNameAscending_Comparator implements Comparator<Filedata>
    {
        public int compare(Filedata o1, Filedata o2)
        {
            return o1.strFilename.compareToIgnoreCase(o2.strFilename);
        }
    }

    public static class SortByDateDescending_Comparator implements Comparator<Filedata>
    {
        public int compare(Filedata o1, Filedata o2)
        {
            return -o1.strFileDate.compareToIgnoreCase(o2.strFileDate);
        }
    }

    public static class SortByDateAscending_Comparator implements Comparator<Filedata>
    {
        public int compare(Filedata o1, Filedata o2)
        {
            return o1.strFileDate.compareToIgnoreCase(o2.strFileDate);
        }
    }

    public static class SortByTypeAscending_Comparator implements Comparator<Filedata>
    {
        public int compare(Filedata o1, Filedata o2)
        {
            // lastIndexOf returns -1 when there is no dot, so substring(0) yields the whole name;
            // "a.tar.gz" yields "gz".
            String o1_Ext = o1.strFilename.substring(o1.strFilename.lastIndexOf(".") + 1);
            String o2_Ext = o2.strFilename.substring(o2.strFilename.lastIndexOf(".") + 1);
            return o1_Ext.compareToIgnoreCase(o2_Ext);
        }
    }

    public static class SortByTypeDescending_Comparator implements Comparator<Filedata>
    {
        public int compare(Filedata o1, Filedata o2)
        {
            String o1_Ext = o1.strFilename.substring(o1.strFilename.lastIndexOf(".") + 1);
            String o2_Ext = o2.strFilename.substring(o2.strFilename.lastIndexOf(".") + 1);
            return -o1_Ext.compareToIgnoreCase(o2_Ext);
        }
    }

    public static class SortBySizeAscending_Comparator implements Comparator<Filedata>
    {
        public int compare(Filedata o1, Filedata o2)
        {
            // Uses a three-way comparison instead of subtracting, which keeps long sizes from
            // overflowing into a wrong sign when cast to int.
            return o1.lSize > o2.lSize ? 1 : (o1.lSize == o2.lSize ? 0 : -1);
        }
    }

    public static class SortBySizeDescending_Comparator implements Comparator<Filedata>
    {
        public int compare(Filedata o1, Filedata o2)
        {
            // Negating is safe here because compareValue is only ever -1, 0 or 1.
            int compareValue = o1.lSize > o2.lSize ? 1 : (o1.lSize == o2.lSize ? 0 : -1);
            return -compareValue;
        }
    }
}
