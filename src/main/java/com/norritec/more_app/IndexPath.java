/*
 * Holds a section index and a row within that section.
 */
package com.norritec.more_app;

public class IndexPath
{
	public int row;
	public int section;
	
	public IndexPath()
	{
		row=0;
		section=0;
	}
}
