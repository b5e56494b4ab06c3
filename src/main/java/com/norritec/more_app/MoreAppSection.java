/*
 * Holds a section name and its app list. GetIndexPath converts a flat list position into a section
 * and row by walking the sections in order.
 */
package com.norritec.more_app;

import java.util.ArrayList;

public class MoreAppSection
{
	String strSection;
	ArrayList<MoreAppData> MoreAppArray;
	
	public MoreAppSection(String strSectionName)
	{
		strSection=strSectionName;
		MoreAppArray=new ArrayList<MoreAppData>();
	}
	
	public void Set_SectionName(String str)
	{
		strSection=str;
	}
	
	public String Get_SectionName()
	{
		return strSection;
	}
	
	public void Set_MoreAppArray(ArrayList<MoreAppData> array)
	{
		MoreAppArray=array;
	}
	
	public ArrayList<MoreAppData> Get_MoreAppArray()
	{
		return MoreAppArray;
	}

	
	/**
	 * position must be below the total row count, or array.get throws; empty sections are passed
	 * over. With sizes 1 and 3, position 2 gives row 1 of section 1.
	 */
	public static IndexPath GetIndexPath(ArrayList<MoreAppSection> array, int position)
	{
		int row, section;
		IndexPath indexpath=new IndexPath();
		section=0;
		row=position;
			
		
		
		while (row >= array.get(section).Get_MoreAppArray().size())
		{
			row -=array.get(section).Get_MoreAppArray().size();
			section++;
		}
			
		indexpath.row=row;
		indexpath.section=section;
		return indexpath;
	}
}
