/*
 * Static helpers that split slash-separated pathnames into folder, file name and extension by the
 * position of the last separator, plus a stream copier that moves bytes in 1024-byte chunks until
 * the input reports end of stream; a read or write error reaches the caller.
 */
package com.norritec.imageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static void CopyStream(InputStream is, OutputStream os)
    {
        try
        {
            byte[] bytes = new byte[1024];
            while(true)
            {
                // read returns -1 only at end of stream; any other count, even a short one, is
                // written exactly, so a partial last chunk is not padded.
                int count=is.read(bytes, 0, 1024);
                if(count==-1)
                    return;
                os.write(bytes, 0, count);
            }
        }
        catch(IOException ex){ throw new RuntimeException(ex); }
    }

    public static String GetFileExtension(String strFilename) {
        String strExt = "";

        // Uses the last dot, so "a.tar.gz" gives "gz"; with no dot the result stays "".
        int idx = strFilename.lastIndexOf(".");
        if (idx !=-1) {
            strExt = strFilename.substring(idx + 1);
        }
        return strExt;
    }

    public static String GetFileNameWOExtension(String strFilename)
    {
        String filenameWOExt=strFilename;

        // Cuts before the last dot: "a.tar.gz" becomes "a.tar"; a name with no dot is returned
        // whole.
        int idx = strFilename.lastIndexOf(".");
        if (idx != -1) {
            filenameWOExt=strFilename.substring(0,idx);
        }
        return filenameWOExt;
    }

    public static String GetFilenameFromPathname(String strPathname)
    {
        String strFilename="";

        // With no slash the result is "", not the input, so "readme.txt" yields "".
        int pos = strPathname.lastIndexOf("/");
        if (pos!=-1)
            strFilename = strPathname.substring(pos+1,strPathname.length());

        return strFilename;
    }


    public static String GetPathFromFullPathname(String strFilename) {
        String strPath = "";

        int idx = strFilename.lastIndexOf("/");
        if (idx != -1) {
            strPath = strFilename.substring(0, idx);
        }
        return strPath;
    }

    public static String Up_Folder(String strPath)
    {
        String strReturnPath = strPath;

        int idx = strPath.lastIndexOf("/");

        if (idx != -1) {


            // A slash at index 0 means the parent is the root, so "/sdcard" yields "/" rather than
            // an empty string; "/sdcard/x" yields "/sdcard", and a path with no slash comes back
            // unchanged.
            if (idx != 0)
            {
                strReturnPath = strPath.substring(0, idx);
            }
            else {

                strReturnPath = strPath.substring(0,1);   //for root folder
            }



        }
        return strReturnPath;

    }
}
