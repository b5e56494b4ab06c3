/*
 * Plain record for one listed app: icon resource id, name, description and store URI, plus an
 * optional package name that otherwise stays empty.
 */
package com.norritec.more_app;

public class MoreAppData
{
	public int icon_id=0;
	public String strName="",strDesc="",strURL="",strPackage="";	
	
	public MoreAppData(int ID,String name, String desc,String URL)
	{
		icon_id=ID;
		strName=name;	
		strDesc=desc;
		strURL=URL;

	}
	
	public MoreAppData(int ID,String name, String desc,String URL,String PACKAGE_NAME)
	{
		icon_id=ID;
		strName=name;	
		strDesc=desc;
		strURL=URL;
		strPackage= PACKAGE_NAME;
	}
	
	
}
