// Stand-in for a phone UI API's DirectUtils: wraps a Graphics in a DirectGraphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils
{
	public static DirectGraphics getDirectGraphics(Graphics g)
	{
		return new DirectGraphics(g);
	}
}
