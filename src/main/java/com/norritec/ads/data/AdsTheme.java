/*
 * Maps a Theme value to a background and text colour pair at construction. The setters then
 * override either colour independently while leaving the stored theme value unchanged. CUSTOM and
 * any other value start with the same dark gray on white as DARK_GRAY.
 */
package com.norritec.ads.data;

import android.graphics.Color;

public class AdsTheme
{
	public enum Theme {BLACK, WHITE, DARK_GRAY, LIGHT_GRAY, CUSTOM};
	Theme theme;
	int bgcolor;		//color
	int textcolor;		//color
	
	public AdsTheme(Theme _theme)
	{
		switch(_theme)
		{
		case BLACK: 
			bgcolor=Color.BLACK;
			textcolor=Color.WHITE;
			break;
			
		case WHITE:
			bgcolor=Color.WHITE;
			textcolor=Color.BLACK;
			break;
			
		case DARK_GRAY:
			bgcolor=Color.DKGRAY;
			textcolor=Color.WHITE;
			break;
			
		case LIGHT_GRAY:
			bgcolor=Color.LTGRAY;
			textcolor=Color.BLACK;
			break;
			
		// Starts with the dark gray pair; custom colours are expected to come from the setters
		// afterwards.
		case CUSTOM:
			bgcolor=Color.DKGRAY;
			textcolor=Color.WHITE;
			break;
			
		default:
			bgcolor=Color.DKGRAY;
			textcolor=Color.WHITE;
			break;
		}
		
		theme=_theme;
	}
	
	public int GetbgColor()
	{
		return bgcolor;
	}
	
	public int GettextColor()
	{
		return textcolor;
	}
	
	public void SetbgColor(int _bgcolor)
	{
		bgcolor=_bgcolor;
	}
	
	public void SettextColor(int _textcolor)
	{
		textcolor=_textcolor;
	}
}
