/*
 * Reads and writes typed settings in a UTF-16LE text file that starts with the two bytes FF FE.
 * Each line has the form key=type,value, for example LaunchCount=int,3, and keys match without
 * regard to case. The getters check that storage is mounted and the file exists, and then
 * ReadKeyValue finds the line; if the type tag differs, the default is returned. The setters add
 * the type prefix, and SetValue_common creates the file if it is missing, then appends a new key
 * or rewrites the file through a temp copy that replaces the original. Errors are shown as a Toast
 * rather than thrown.
 */
package com.norritec.md5;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ConfigFile {

	static int eString = 0;
	static int eInt = 1;
	static int eBoolean = 2;
	static int eLong=3;
	static int eFloat=4;
	
	/**
	 * Returns the trimmed text after the first '=' on the first line whose trimmed key matches. It
	 * returns an empty string when no line matches or the file can't be read. The split limit of 2
	 * keeps any further '=' inside the value.
	 */
	private static String ReadKeyValue(Context context,String strFullConfigFile,String strKey)
	{
		String strTemp="";
		byte[] bom=new byte[2];
		
		try {
			String[] items;
			File myFile;
			FileInputStream iStream;
			

			BufferedReader myReader ;
			String strLine;
			myFile=new File(strFullConfigFile);
			iStream=new FileInputStream(myFile);
			
			// Dropping the mark lets the UTF-16LE reader start at the first character; decoding
			// from offset zero would put U+FEFF in front of the first key.
			iStream.read(bom, 0, 2); //skip first 2 bytes
			myReader=new BufferedReader(new InputStreamReader(iStream, "UTF-16LE"));

			while (true) {
				strLine = myReader.readLine();
				if (strLine == null)
					break;
				items = strLine.split("=", 2);
				if (items.length < 2)
					continue;
				String strFileKey = items[0].trim();
				if (strKey.compareToIgnoreCase(strFileKey) == 0) {
					strTemp = items[1].trim();
					break;
				}
			}
			myReader.close();
			iStream.close();
		

		} catch (Exception e) {
			// On failure strTemp keeps its empty starting value, so the calling getter falls back
			// to its default.
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

		}
		return strTemp;
	}
	
	/**
	 * With limit 2, "string,a,b" gives type "string" and value "a,b", so commas inside a string
	 * survive. Any other type tag returns strDefault.
	 */
	public static String GetValue_String(Context context, String strFullConfigFile,String strKey,String strDefault) {
		String strReturn=strDefault;
		
		// Checking the mount and the file first avoids a Toast from ReadKeyValue when no config
		// file exists yet.
		if (CSDCard.isSDExist()==false) return strReturn;
		if (CSDCard.IsSDFile_Exist_FullPath(strFullConfigFile)==false) return strReturn;
		
		String strValue=ReadKeyValue(context,strFullConfigFile,strKey);
		String[] items = strValue.split(",", 2);
		if (items.length!=2) return strReturn;
		String strType=items[0].trim();
		strValue=items[1].trim();
		if (strType.compareToIgnoreCase("string")==0)
		{
			strReturn=strValue;
		}
		
		return strReturn;
	}
	
	/**
	 * Needs exactly one comma: "int,42" gives type int and text "42", which is handed to
	 * Util.TryParse together with iDefault.
	 */
	public static int GetValue_Int(Context context, String strFullConfigFile,String strKey,int iDefault) {
		int iReturn=iDefault;
		
		if (CSDCard.isSDExist()==false) return iReturn;
		if (CSDCard.IsSDFile_Exist_FullPath(strFullConfigFile)==false) return iReturn;
		
		String strValue=ReadKeyValue(context,strFullConfigFile,strKey);
		String[] items = strValue.split(",");
		if (items.length!=2) return iReturn;
		String strType=items[0].trim();
		strValue=items[1].trim();
		if (strType.compareToIgnoreCase("int")==0)
		{
			iReturn = Util.TryParse(strValue, iDefault);
		}
		
		return iReturn;
	}
	
	/**
	 * Only the words true or false, in any case, change the result; for example, "boolean,yes"
	 * keeps bDefault.
	 */
	public static boolean GetValue_boolean(Context context, String strFullConfigFile,String strKey,boolean bDefault) {
		boolean bReturn=bDefault;
		
		if (CSDCard.isSDExist()==false) return bReturn;
		if (CSDCard.IsSDFile_Exist_FullPath(strFullConfigFile)==false) return bReturn;
		
		String strValue=ReadKeyValue(context,strFullConfigFile,strKey);
		String[] items = strValue.split(",");
		if (items.length!=2) return bReturn;
		String strType=items[0].trim();
		strValue=items[1].trim();
		if (strType.compareToIgnoreCase("boolean")==0)
		{
			if (strValue.compareToIgnoreCase("true")==0) bReturn=true;
			else if (strValue.compareToIgnoreCase("false")==0) bReturn=false;
		}
		
		return bReturn;
	}
	
	/**
	 * Same flow as GetValue_Int, with the type tag long.
	 */
	public static long GetValue_long(Context context, String strFullConfigFile,String strKey,long lDefault) {
		long lReturn=lDefault;
		
		if (CSDCard.isSDExist()==false) return lReturn;
		if (CSDCard.IsSDFile_Exist_FullPath(strFullConfigFile)==false) return lReturn;
		
		String strValue=ReadKeyValue(context,strFullConfigFile,strKey);
		String[] items = strValue.split(",");
		if (items.length!=2) return lReturn;
		String strType=items[0].trim();
		strValue=items[1].trim();
		if (strType.compareToIgnoreCase("long")==0)
		{
			lReturn = Util.TryParse(strValue, lDefault);
		}
		
		return lReturn;
	}
	
	/**
	 * Same flow as GetValue_Int, with the type tag float.
	 */
	public static float GetValue_float(Context context, String strFullConfigFile,String strKey,float fDefault) {
		float fReturn=fDefault;
		
		if (CSDCard.isSDExist()==false) return fReturn;
		if (CSDCard.IsSDFile_Exist_FullPath(strFullConfigFile)==false) return fReturn;
		
		String strValue=ReadKeyValue(context,strFullConfigFile,strKey);
		String[] items = strValue.split(",");
		if (items.length!=2) return fReturn;
		String strType=items[0].trim();
		strValue=items[1].trim();
		if (strType.compareToIgnoreCase("float")==0)
		{
			fReturn = Util.TryParse(strValue, fDefault);
		}
		
		return fReturn;
	}
	
	/**
	 * Makes sure the SZ_SDCARD_FOLDER folder exists under the storage root, then writes a new file
	 * that holds only the byte order mark, so the two-byte skip in each reader lands on text.
	 */
	private static void CreateConfigFileIfNotExist(Context context, String strFullConfigFile) {
		byte[] bom=new byte[2];
		
		bom[0]=(byte)0xff;
		bom[1]=(byte)0xfe;
		
		CSDCard.createDirIfNotExists(CMyConst.SZ_SDCARD_FOLDER);
		if (CSDCard.IsSDFile_Exist_FullPath(strFullConfigFile)==false)
		{
			try {
				// create file holding only the UTF-16LE byte order mark
				File myFile=new File(strFullConfigFile);
				myFile.createNewFile(); 
				
				FileOutputStream fOut=new FileOutputStream(myFile);
				fOut.write(bom);
				fOut.close();
			} catch (Exception e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			}

		}
		
	}	
	

	/**
	 * Uses the same two-byte skip and the same trimmed, case-insensitive key match as
	 * ReadKeyValue, but only reports whether a line for strKey exists. A read failure reports
	 * false.
	 */
	private static boolean IsKeyFound(Context context,String strFullConfigFile,String strKey)
	{
		boolean bFound=false;
		byte[] bom=new byte[2];
		
		try {
			BufferedReader myReader ;
			File myFile;
			FileInputStream iStream;
			String strLine;
			myFile=new File(strFullConfigFile);
			iStream=new FileInputStream(myFile);
			
			iStream.read(bom, 0, 2); //skip first 2 bytes
			myReader=new BufferedReader(new InputStreamReader(iStream, "UTF-16LE"));

			while (true) {
				strLine = myReader.readLine();
				if (strLine == null)
					break;
				String[] items = strLine.split("=");
				if (items.length < 2)
					continue;
				String strFileKey = items[0].trim();
				if (strKey.compareToIgnoreCase(strFileKey) == 0) {
					bFound = true;
					break;
				}
			}
			myReader.close();
			iStream.close();
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return bFound;
	}
	
	
	/**
	 * SetValue_string(context, path, "Name", "abc") stores Name=string,abc, which GetValue_String
	 * reads back as abc.
	 */
	public static void SetValue_string(Context context, String strFullConfigFile,String strKey,String strValue) {
		if (CSDCard.isSDExist()==false) return ;
		
		strValue="string," + strValue;
		SetValue_common(context,strFullConfigFile,strKey,strValue);
	}
	
	public static void SetValue_int(Context context, String strFullConfigFile,String strKey,int value) {
		if (CSDCard.isSDExist()==false) return ;
		
		// %s gives the plain decimal text of the int, so 42 is stored as int,42.
		String strValue=String.format("%s",value);
		strValue="int," + strValue;
		SetValue_common(context,strFullConfigFile,strKey,strValue);
	}
	
	public static void SetValue_boolean(Context context, String strFullConfigFile,String strKey,boolean value) {
		if (CSDCard.isSDExist()==false) return ;
		
		String strValue=String.format("%s", value ? "true" : "false");
		strValue="boolean," + strValue;
		SetValue_common(context,strFullConfigFile,strKey,strValue);
	}
	
	public static void SetValue_float(Context context, String strFullConfigFile,String strKey,float value) {
		if (CSDCard.isSDExist()==false) return ;
		
		// %s uses Float.toString, so 1.5f is stored as float,1.5.
		String strValue=String.format("%s",value);
		strValue="float," + strValue;
		SetValue_common(context,strFullConfigFile,strKey,strValue);
	}
	
	public static void SetValue_long(Context context, String strFullConfigFile,String strKey,long value) {
		if (CSDCard.isSDExist()==false) return ;
		
		String strValue=String.format("%s",value);
		strValue="long," + strValue;
		SetValue_common(context,strFullConfigFile,strKey,strValue);
	}
	
	
	/**
	 * The file is created before the key lookup so IsKeyFound has a file to open. A new key is
	 * appended, and an existing one is rewritten in place through a temp file.
	 */
	private static void SetValue_common(Context context, String strFullConfigFile,String strKey,String strValue) {
		if (CSDCard.isSDExist()==false) return ;
		
		CreateConfigFileIfNotExist(context,strFullConfigFile); //create empty config file if file not found
		
		boolean bKeyFound=IsKeyFound(context,strFullConfigFile,strKey);
		if (bKeyFound==false)
		{
			// append the strKey,value pair to end of config file
			AppendConfigFile(context,strFullConfigFile,strKey,strValue);
		}
		else
		{
			//create temp config file and update this key,value pair
			CreateTempConfigFile(context,strFullConfigFile,strKey,strValue);
		}
		
		
	} 
	
	/**
	 * Opens in append mode and writes no byte order mark, because the file already starts with
	 * one. Each line ends with CRLF.
	 */
	private static void AppendConfigFile(Context context,String strFullConfigFile,String strKey,String strValue) {
		try {
			// append line to end of file
			File myFile = new File(strFullConfigFile);
			FileOutputStream fOut = new FileOutputStream(myFile, true);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut,
					"UTF-16LE");
			myOutWriter.append(strKey + "=" + strValue + "\r\n");
			myOutWriter.close();
			fOut.close();
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	

	
	/**
	 * Copies the config file line by line into a temp file in the same folder, named after
	 * SZ_CONFIG_FILE with a .tmp extension. Each line whose key matches becomes key=value, then
	 * the original is deleted and the temp file is renamed to its path.
	 */
	private static void CreateTempConfigFile(Context context,String strFullConfigFile,String strKey,String strValue)
	{
		String strTemp = Util.GetPathFromFullPathname(strFullConfigFile) + "/"
				+ CMyConst.SZ_CONFIG_FILE.replace(".txt", ".tmp");
		byte[] bom = new byte[2];

		try {
			OutputStreamWriter myOutWriter;
			FileOutputStream fOut;
			File fDst;

			fDst = new File(strTemp);
			fDst.createNewFile();

			fOut = new FileOutputStream(fDst);
			// The mark goes first so that later reads can skip two bytes.
			fOut.write(new byte[] { (byte) 0xff, (byte) 0xfe });

			myOutWriter = new OutputStreamWriter(fOut, "UTF-16LE");

			// read from orignal file
			int itemCount;
			String strLine;
			BufferedReader myReader;
			File fSrc;
			FileInputStream iStream;
			String[] items;
			fSrc = new File(strFullConfigFile);
			iStream = new FileInputStream(fSrc);

			iStream.read(bom, 0, 2); // skip first 2 bytes
			myReader = new BufferedReader(new InputStreamReader(iStream,
					"UTF-16LE"));

			while (true) {
				strLine = myReader.readLine();
				if (strLine == null)
					break;
				items = strLine.split("=");

				itemCount = items.length;
				if (itemCount < 2)
					continue;
				String strFileKey = items[0].trim();
				if (strKey.compareToIgnoreCase(strFileKey) == 0) {
					strLine = strKey + "=" + strValue;
				}
				myOutWriter.append(strLine + "\r\n");
			}

			myReader.close();
			iStream.close();
			
			// The writer is closed before the delete and rename so all buffered text is in the
			// temp file.
			myOutWriter.close();
			fOut.close();

			// delete orignal file, rename temp to this file
			if (CSDCard.Delete_File(strFullConfigFile)) {
				CSDCard.RenameFile(strTemp, strFullConfigFile);
			}
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Returns false for an absent key without touching the file. Otherwise it copies every line
	 * whose key differs into the temp file and swaps that file in. It returns true once these
	 * steps run without an exception.
	 */
	public static boolean DeleteKey(Context context, String strFullConfigFile,String strKey) {
		boolean bFound=false;
		boolean bRet=false;
		
		bFound=IsKeyFound(context,strFullConfigFile,strKey);
		if (bFound==false) return false;
		
		// create temp file and delete found key
		String strTemp=Util.GetPathFromFullPathname(strFullConfigFile)+"/" + CMyConst.SZ_CONFIG_FILE.replace(".txt", ".tmp");
		byte[] bom=new byte[2];
		
		try {
			OutputStreamWriter myOutWriter;
			FileOutputStream fOut;
			File fDst;
			
			
			fDst = new File(strTemp);
			fDst.createNewFile();
			
			fOut=new FileOutputStream(fDst);
			fOut.write(new byte[] { (byte) 0xff, (byte) 0xfe });
			
			myOutWriter=new OutputStreamWriter(fOut, "UTF-16LE");
			
			// read from orignal file
			int itemCount;
			String strLine;
			BufferedReader myReader;
			File fSrc;
			FileInputStream iStream;String[] items;
			fSrc=new File(strFullConfigFile);
			iStream=new FileInputStream(fSrc);
			
			iStream.read(bom, 0, 2); //skip first 2 bytes
			myReader=new BufferedReader(new InputStreamReader(iStream, "UTF-16LE"));
			
			while (true)
			{
				strLine=myReader.readLine();
				if (strLine==null) break;
				items=strLine.split("=");
				
				itemCount=items.length;
				if (itemCount<2) continue;
				String strFileKey=items[0].trim();
				if (strKey.compareToIgnoreCase(strFileKey)!=0)
				{
					myOutWriter.append(strLine + "\r\n");
				}						
			}
			
			myReader.close();
			iStream.close();
			
			myOutWriter.close();
			fOut.close();
			
			// delete orignal file, rename temp to this file
			if (CSDCard.Delete_File(strFullConfigFile))
			{
				CSDCard.RenameFile(strTemp,strFullConfigFile);
			}
			
			
			bRet=true;
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show(); 
		}		
		return bRet;
	}
	
	/**
	 * Returns the decoded text after the two-byte mark, with every line ending written as CRLF. If
	 * reading fails, it returns what was read up to that point.
	 */
	public static StringBuilder LoadTextFile(Context context, String strFullTextFile)
	{
		StringBuilder sb=new StringBuilder();
		byte[] bom=new byte[2];
		
		try {
			BufferedReader myReader ;
			File fSrc;
			FileInputStream iStream;
			String strLine;
			fSrc=new File(strFullTextFile);
			iStream=new FileInputStream(fSrc);
			
			iStream.read(bom, 0, 2); //skip first 2 bytes
			myReader=new BufferedReader(new InputStreamReader(iStream, "UTF-16LE"));
			
			while (true)
			{
				strLine=myReader.readLine();
				if (strLine==null) break;
				sb.append(strLine + "\r\n");
			}
			
			myReader.close();
			iStream.close();
		} 
		catch (Exception e) 
		{
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
		return sb;
		
	}

}
