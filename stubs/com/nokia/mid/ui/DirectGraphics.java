// Stand-in for a phone UI API's DirectGraphics: transformed images and ARGB 4444 pixels drawn through MIDP 2.0 Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics
{
	public static final int TYPE_USHORT_4444_ARGB = 4444;

	private final Graphics g;

	public DirectGraphics(Graphics g)
	{
		this.g = g;
	}

	// manipulation = mirror (8192 horizontal, 16384 vertical) + rotation in degrees, rotation applied
	// first and counter-clockwise, then the mirror; mapped to the equivalent Sprite transform.
	static int spriteTransform(int manipulation)
	{
		switch (manipulation)
		{
			case 90: return Sprite.TRANS_ROT270;
			case 180: return Sprite.TRANS_ROT180;
			case 270: return Sprite.TRANS_ROT90;
			case 8192: return Sprite.TRANS_MIRROR;
			case 8192 + 90: return Sprite.TRANS_MIRROR_ROT90;
			case 8192 + 180: return Sprite.TRANS_MIRROR_ROT180;
			case 8192 + 270: return Sprite.TRANS_MIRROR_ROT270;
			case 16384: return Sprite.TRANS_MIRROR_ROT180;
			case 16384 + 90: return Sprite.TRANS_MIRROR_ROT270;
			case 16384 + 180: return Sprite.TRANS_MIRROR;
			case 16384 + 270: return Sprite.TRANS_MIRROR_ROT90;
			default: return Sprite.TRANS_NONE;
		}
	}

	public void drawImage(Image img, int x, int y, int anchor, int manipulation)
	{
		// Here the anchor is ignored and the top-left corner is always put at x,y, unlike the
		// phone API, which honours the anchor.
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), spriteTransform(manipulation), x, y,
			Graphics.TOP | Graphics.LEFT);
	}

	public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
		int width, int height, int manipulation, int format)
	{
		int[] rgb = new int[width * height];
		for (int row = 0; row < height; row++)
		{
			for (int col = 0; col < width; col++)
			{
				int p = pixels[offset + row * scanlength + col];
				rgb[row * width + col] = ((p >> 12) & 15) * 17 << 24 | ((p >> 8) & 15) * 17 << 16
					| ((p >> 4) & 15) * 17 << 8 | (p & 15) * 17;
			}
		}
		// Manipulation and format are ignored, unlike the phone API.
		g.drawRGB(rgb, 0, width, x, y, width, height, transparency);
	}
}
