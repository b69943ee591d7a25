// Stand-in for a phone UI API's FullCanvas: a Canvas that starts in full-screen mode.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
