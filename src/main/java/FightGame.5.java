import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class FightGame extends MIDlet {
	protected int state = 0;

	static class FightCanvas extends FullCanvas {
		private int phase;
		int frameCounter;
		int screenWidth;
		int screenHeight;
		int cooldown;
		int frame;
		byte[][] tileMap;
		byte[][][][] levelLayers;
		byte menuCursor;
		private byte[][][] animData;
		Font font;
		Image levelBackground;
		Image[] images;
		Image backdrop;
		Vector explosions;
		Vector effects2;
		int difficulty2;

		/**
		 * Only whole tiles are drawn, so a remainder strip at the right or bottom is left as it
		 * was. Tile indices count from 1. Index 6 with 4 columns and 3 rows takes source column 5
		 * % 4 = 1 and source row 5 % 3 = 2.
		 */
		private void tileImage(Image target, Image tile) {
			Graphics graphics = target.getGraphics();
			int targetHeight = target.getHeight();
			int tileHeight = tile.getHeight();
			int targetWidth = target.getWidth();
			int tileWidth = tile.getWidth();
			int cols = targetWidth / tileWidth;
			int rows = targetHeight / tileHeight;
			int flip = 0;
			for (int row = 0; row < rows; row++) {
				for (int col = 0; col < cols; col++) {
					int tileIndex = tileMap[row][col];
					// a negative tile index marks a mirrored tile
					if (tileIndex < 0) {
						tileIndex = Math.abs(tileIndex);
						flip = 8192;
					}
					drawClipped(graphics, tile, col * tileWidth, row * tileHeight,
							(tileIndex - 1) % cols * tileWidth, (tileIndex - 1) % rows * tileHeight,
							tileWidth, tileHeight, flip);
					// Reset per tile so a mirrored tile does not mirror those after it.
					flip = 0;
				}
			}
			graphics = null;
		}

		private void drawPixelBlock(Graphics graphics, int x, int y, int width, int height, int color, int alpha) {
			// One row of 4444 ARGB pixels is built once and drawn height times, one scanline per
			// call.
			short[] pixels = new short[width];
			for (int k = 0; k < width; k++) {
				// Alpha goes in the top four bits and only the low 12 bits of color are kept:
				// alpha 8 with color 0xFFF gives 0x8FFF. Alpha above 15 is cut by the short cast,
				// so 16 acts as 0.
				pixels[k] = (short) ((alpha << 12) + (color & 0xFFF));
			}
			for (int k = 0; k < height; k++) {
				DirectUtils.getDirectGraphics(graphics).drawPixels(pixels, true, 0, width, x, k + y, width, 1, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
			}
			pixels = null;
		}

		private void drawColoredText(Graphics graphics, int textColor, String text, int x, int y) {
			int oldColor = graphics.getColor();
			graphics.setColor(textColor);
			// Anchor 20 is TOP | LEFT.
			graphics.drawString(text, x, y, 20);
			graphics.setColor(oldColor);
		}

		private int advanceFrame(Graphics graphics) {
			frame++;
			// -16777216 is 0xFF000000, whose low 12 bits are 0, so this lays black over the
			// screen. Its alpha is frame's low four bits, so the overlay darkens for 15 calls and
			// is clear again on the 16th.
			drawPixelBlock(graphics, 0, 0, screenWidth, screenHeight, -16777216, frame);
			return frame;
		}

		private void drawSelector(Graphics graphics) {
			int x = 0;
			int y = 0;
			// Needs loadMenuImages first. images[8] holds 16-pixel rows, one per menuCursor value.
			graphics.drawImage(levelBackground, 0, 0, 20);
			int width = images[8].getWidth();
			int height = 16;
			int srcX = 0;
			int srcY = menuCursor * height;
			drawClipped(graphics, images[8], 35, 97, srcX, srcY, width, height, 0);
		}

		private void loadMenuImages() {
			// A failed load is ignored and the slot keeps its earlier value, which may be null.
			try {
				levelBackground = Image.createImage("/menu.gif");
				images[8] = Image.createImage("/font.gif");
				images[7] = Image.createImage("/mu.gif");
			} catch (Exception e) {
			}
		}

		private void loadFightImages() {
			try {
				images[0] = Image.createImage("/fly.gif");
				images[3] = Image.createImage("/island.gif");
			} catch (Exception e) {
			}
		}

		/**
		 * images[8] and levelBackground are kept, so drawSelector still works afterwards.
		 */
		private void releaseImages() {
			images[0] = null;
			images[1] = null;
			images[2] = null;
			images[3] = null;
			images[4] = null;
			images[7] = null;
		}

		private int drawAlignedText(Graphics graphics, String text, int textColor, int style, int yOffset,
				int baseY, int align) {
			// The caller's font is kept here and restored after drawing. Style 0 or any value
			// outside 1 to 3 draws with it.
			font = graphics.getFont();
			Font selected = font;
			switch (style) {
			case 0:
				break;
			case 1:
				selected = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
				break;
			case 2:
				selected = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
				break;
			case 3:
				selected = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			}
			graphics.setFont(selected);
			int x = 0;
			int stringWidth = selected.stringWidth(text);
			// 1 centres, 0 aligns left, 2 aligns right; any other value also starts at x 0.
			if (align == 1) {
				x = screenWidth / 2 - selected.stringWidth(text) / 2;
			} else if (align == 0) {
				x = 0;
			} else if (align == 2) {
				x = screenWidth - stringWidth;
			}
			drawColoredText(graphics, textColor, text, x, baseY + yOffset);
			graphics.setFont(font);
			selected = null;
			return stringWidth;
		}

		// flags: 8192 mirrors horizontally, 16384 vertically; the rest is a rotation in degrees
		private int transformRect(Image image, int flags, int[] rect, int xIndex, int yIndex, int wIndex, int hIndex) {
			// Rotation is applied first, then the mirror against the rotated size. Only 0, 90, 180
			// and 270 are accepted. Any other angle, or 8192 and 16384 together (leaving angle
			// 8192), returns 0 and leaves rect unchanged.
			int width = image.getWidth();
			int height = image.getHeight();
			int x = rect[xIndex];
			int y = rect[yIndex];
			int w = rect[wIndex];
			int h = rect[hIndex];
			int spare = 0;
			int mirror = 0;
			int angle;
			if (flags >= 16384) {
				angle = flags - 16384;
				mirror = 16384;
			} else if (flags >= 8192) {
				angle = flags - 8192;
				mirror = 8192;
			} else {
				angle = flags;
			}
			// For 90 on a 40x20 image, rect x 5, y 2, w 10, h 4 becomes x 2, y 25, w 4, h 10.
			if (angle == 90) {
				int tmp = x;
				x = y;
				y = width - (tmp + w);
				int tmp2 = w;
				w = h;
				h = tmp2;
			} else if (angle == 180) {
				x = width - (x + w);
				y = height - (y + h);
			} else if (angle == 270) {
				int tmp = y;
				y = x;
				x = height - (tmp + h);
				int tmp2 = w;
				w = h;
				h = tmp2;
			} else if (angle != 0) {
				return 0;
			}
			// Mirroring must use the rotated image size, so width and height swap for quarter
			// turns.
			if (angle == 90 || angle == 270) {
				int tmp = width;
				width = height;
				height = tmp;
			}
			if (mirror == 16384) {
				y = height - (y + h);
			} else if (mirror == 8192) {
				x = width - (x + w);
			} else if (mirror != 0) {
				return 0;
			}
			rect[xIndex] = x;
			rect[yIndex] = y;
			rect[wIndex] = w;
			rect[hIndex] = h;
			return 1;
		}

		private void fillPartLayer(int layer, Vector parts) {
			// With no parts, or when levelLayers[0] is empty, both planes keep their old contents.
			if (parts.size() > 0 && levelLayers[0].length > 0) {
				int spare = 0;
				int col = 0;
				// Both planes are reset to -1 so cells no part reaches read as empty.
				for (int row = 0; row < levelLayers[layer][0].length; row++) {
					for (int k = 0; k < levelLayers[layer][0][row].length; k++) {
						levelLayers[layer][0][row][k] = -1;
						levelLayers[layer][1][row][k] = -1;
					}
				}
				int row = 0;
				// Parts fill four columns per row. A part whose first value is nonzero then moves
				// down that many extra rows and restarts at column 0. The layer must have rows for
				// all of them, as row is not checked against its length.
				for (int partIndex = 0; partIndex < parts.size(); partIndex++) {
					short[] part = (short[]) parts.elementAt(partIndex);
					// Plane 0 gets part[3] and plane 1 gets part[2], both cut to a byte.
					levelLayers[layer][0][row][col] = (byte) part[3];
					levelLayers[layer][1][row][col] = (byte) part[2];
					if (++col > 3) {
						col = 0;
						row++;
					}
					if (part[0] != 0) {
						row += part[0];
						col = 0;
					}
				}
			}
		}

		/**
		 * Four zero-headed segments count as one row and a nonzero head adds its value. Segments
		 * 0,0,3,0,0 give 3 + 1 = 4, since a nonzero head does not reset the run of zeros.
		 */
		private int totalSegmentLength() {
			if (effects2.size() <= 0) {
				return 0;
			}
			int total = 0;
			int run = 0;
			for (int index = 0; index < effects2.size(); index++) {
				short[] segment = (short[]) effects2.elementAt(index);
				if (segment[0] == 0) {
					if (++run == 4) {
						total++;
						run = 0;
					}
				} else {
					total += segment[0];
				}
			}
			return total;
		}

		/**
		 * Each entry holds a rectangle x, y, w, h, then an anchor x and y and an image index.
		 * Five-value entries stop after index 4, so drawPart, which reads indexes 5 and 6, cannot
		 * be used on layers 1, 5, 7 or 9. animData needs at least 14 slots.
		 */
		private void initPartTable() {
			animData[0] = new byte[3][7];
			animData[0][0][0] = 54;
			animData[0][0][1] = 24;
			animData[0][0][2] = 10;
			animData[0][0][3] = 16;
			animData[0][0][4] = 59;
			animData[0][0][5] = 33;
			animData[0][0][6] = 0;
			animData[0][1][0] = 56;
			animData[0][1][1] = 40;
			animData[0][1][2] = 11;
			animData[0][1][3] = 16;
			animData[0][1][4] = 61;
			animData[0][1][5] = 51;
			animData[0][1][6] = 0;
			animData[0][2][0] = 52;
			animData[0][2][1] = 57;
			animData[0][2][2] = 12;
			animData[0][2][3] = 12;
			animData[0][2][4] = 60;
			animData[0][2][5] = 64;
			animData[0][2][6] = 0;
			animData[1] = new byte[1][5];
			animData[1][0][0] = 44;
			animData[1][0][1] = 60;
			animData[1][0][2] = 5;
			animData[1][0][3] = 5;
			animData[1][0][4] = 0;
			animData[2] = new byte[3][7];
			animData[2][0][0] = 64;
			animData[2][0][1] = 23;
			animData[2][0][2] = 12;
			animData[2][0][3] = 16;
			animData[2][0][4] = 69;
			animData[2][0][5] = 33;
			animData[2][0][6] = 0;
			animData[2][1][0] = 68;
			animData[2][1][1] = 40;
			animData[2][1][2] = 11;
			animData[2][1][3] = 16;
			animData[2][1][4] = 74;
			animData[2][1][5] = 51;
			animData[2][1][6] = 0;
			animData[2][2][0] = 65;
			animData[2][2][1] = 57;
			animData[2][2][2] = 13;
			animData[2][2][3] = 14;
			animData[2][2][4] = 73;
			animData[2][2][5] = 66;
			animData[2][2][6] = 0;
			animData[3] = new byte[1][7];
			animData[3][0][0] = 17;
			animData[3][0][1] = 52;
			animData[3][0][2] = 12;
			animData[3][0][3] = 17;
			animData[3][0][4] = 23;
			animData[3][0][5] = 60;
			animData[3][0][6] = 0;
			animData[4] = new byte[3][7];
			animData[4][0][0] = 76;
			animData[4][0][1] = 23;
			animData[4][0][2] = 10;
			animData[4][0][3] = 16;
			animData[4][0][4] = 81;
			animData[4][0][5] = 33;
			animData[4][0][6] = 0;
			animData[4][1][0] = 80;
			animData[4][1][1] = 41;
			animData[4][1][2] = 9;
			animData[4][1][3] = 16;
			animData[4][1][4] = 84;
			animData[4][1][5] = 51;
			animData[4][1][6] = 0;
			animData[4][2][0] = 77;
			animData[4][2][1] = 58;
			animData[4][2][2] = 13;
			animData[4][2][3] = 13;
			animData[4][2][4] = 86;
			animData[4][2][5] = 66;
			animData[4][2][6] = 0;
			animData[5] = new byte[3][5];
			animData[5][0][0] = 45;
			animData[5][0][1] = 36;
			animData[5][0][2] = 3;
			animData[5][0][3] = 9;
			animData[5][0][4] = 0;
			animData[5][1][0] = 49;
			animData[5][1][1] = 61;
			animData[5][1][2] = 4;
			animData[5][1][3] = 4;
			animData[5][1][4] = 0;
			animData[5][2][0] = 44;
			animData[5][2][1] = 3;
			animData[5][2][2] = 5;
			animData[5][2][3] = 20;
			animData[5][2][4] = 0;
			animData[6] = new byte[3][7];
			animData[6][0][0] = 86;
			animData[6][0][1] = 23;
			animData[6][0][2] = 12;
			animData[6][0][3] = 16;
			animData[6][0][4] = 92;
			animData[6][0][5] = 33;
			animData[6][0][6] = 0;
			animData[6][1][0] = 90;
			animData[6][1][1] = 40;
			animData[6][1][2] = 10;
			animData[6][1][3] = 16;
			animData[6][1][4] = 94;
			animData[6][1][5] = 51;
			animData[6][1][6] = 0;
			animData[6][2][0] = 79;
			animData[6][2][1] = 93;
			animData[6][2][2] = 13;
			animData[6][2][3] = 13;
			animData[6][2][4] = 87;
			animData[6][2][5] = 101;
			animData[6][2][6] = 0;
			animData[7] = new byte[3][5];
			animData[7][0][0] = 0;
			animData[7][0][1] = 116;
			animData[7][0][2] = 10;
			animData[7][0][3] = 9;
			animData[7][0][4] = 0;
			animData[7][1][0] = 10;
			animData[7][1][1] = 111;
			animData[7][1][2] = 16;
			animData[7][1][3] = 15;
			animData[7][1][4] = 0;
			animData[7][2][0] = 26;
			animData[7][2][1] = 105;
			animData[7][2][2] = 23;
			animData[7][2][3] = 22;
			animData[7][2][4] = 0;
			animData[8] = new byte[3][7];
			animData[8][0][0] = 14;
			animData[8][0][1] = 0;
			animData[8][0][2] = 5;
			animData[8][0][3] = 10;
			animData[8][0][4] = 16;
			animData[8][0][5] = 3;
			animData[8][0][6] = 3;
			animData[8][1][0] = 19;
			animData[8][1][1] = 0;
			animData[8][1][2] = 10;
			animData[8][1][3] = 10;
			animData[8][1][4] = 23;
			animData[8][1][5] = 4;
			animData[8][1][6] = 3;
			animData[8][2][0] = 29;
			animData[8][2][1] = 0;
			animData[8][2][2] = 10;
			animData[8][2][3] = 10;
			animData[8][2][4] = 32;
			animData[8][2][5] = 3;
			animData[8][2][6] = 3;
			animData[9] = new byte[3][5];
			animData[9][0][0] = 74;
			animData[9][0][1] = 108;
			animData[9][0][2] = 8;
			animData[9][0][3] = 12;
			animData[9][0][4] = 0;
			animData[9][1][0] = 63;
			animData[9][1][1] = 107;
			animData[9][1][2] = 10;
			animData[9][1][3] = 16;
			animData[9][1][4] = 0;
			animData[9][2][0] = 50;
			animData[9][2][1] = 106;
			animData[9][2][2] = 12;
			animData[9][2][3] = 19;
			animData[9][2][4] = 0;
			animData[10] = new byte[3][7];
			animData[10][0][0] = 50;
			animData[10][0][1] = 0;
			animData[10][0][2] = 9;
			animData[10][0][3] = 13;
			animData[10][0][4] = 54;
			animData[10][0][5] = 4;
			animData[10][0][6] = 3;
			animData[10][1][0] = 0;
			animData[10][1][1] = 15;
			animData[10][1][2] = 11;
			animData[10][1][3] = 13;
			animData[10][1][4] = 5;
			animData[10][1][5] = 20;
			animData[10][1][6] = 3;
			animData[10][2][0] = 46;
			animData[10][2][1] = 19;
			animData[10][2][2] = 13;
			animData[10][2][3] = 11;
			animData[10][2][4] = 51;
			animData[10][2][5] = 24;
			animData[10][2][6] = 3;
			animData[11] = new byte[3][7];
			animData[11][0][0] = 39;
			animData[11][0][1] = 0;
			animData[11][0][2] = 11;
			animData[11][0][3] = 19;
			animData[11][0][4] = 44;
			animData[11][0][5] = 8;
			animData[11][0][6] = 3;
			animData[11][1][0] = 72;
			animData[11][1][1] = 33;
			animData[11][1][2] = 11;
			animData[11][1][3] = 13;
			animData[11][1][4] = 77;
			animData[11][1][5] = 38;
			animData[11][1][6] = 3;
			animData[11][2][0] = 62;
			animData[11][2][1] = 77;
			animData[11][2][2] = 13;
			animData[11][2][3] = 11;
			animData[11][2][4] = 67;
			animData[11][2][5] = 82;
			animData[11][2][6] = 3;
			animData[12] = new byte[3][7];
			animData[12][0][0] = 0;
			animData[12][0][1] = 29;
			animData[12][0][2] = 16;
			animData[12][0][3] = 18;
			animData[12][0][4] = 7;
			animData[12][0][5] = 35;
			animData[12][0][6] = 3;
			animData[12][1][0] = 16;
			animData[12][1][1] = 29;
			animData[12][1][2] = 17;
			animData[12][1][3] = 19;
			animData[12][1][4] = 24;
			animData[12][1][5] = 37;
			animData[12][1][6] = 3;
			animData[12][2][0] = 33;
			animData[12][2][1] = 29;
			animData[12][2][2] = 19;
			animData[12][2][3] = 20;
			animData[12][2][4] = 42;
			animData[12][2][5] = 39;
			animData[12][2][6] = 3;
			animData[13] = new byte[3][7];
			animData[13][0][0] = 86;
			animData[13][0][1] = 71;
			animData[13][0][2] = 4;
			animData[13][0][3] = 12;
			animData[13][0][4] = 54;
			animData[13][0][5] = 4;
			animData[13][0][6] = 0;
			animData[13][1][0] = 91;
			animData[13][1][1] = 71;
			animData[13][1][2] = 7;
			animData[13][1][3] = 11;
			animData[13][1][4] = 5;
			animData[13][1][5] = 20;
			animData[13][1][6] = 0;
			animData[13][2][0] = 45;
			animData[13][2][1] = 26;
			animData[13][2][2] = 9;
			animData[13][2][3] = 10;
			animData[13][2][4] = 51;
			animData[13][2][5] = 24;
			animData[13][2][6] = 0;
		}

		private void placePart(Image image, int[] is, int orientation) {
			// The anchor is transformed as a 1x1 rectangle so it lands where that point sits in
			// the rotated or mirrored image. is needs at least 8 entries; is[4] and is[5] stay
			// untouched.
			int[] rect = new int[4];
			rect[0] = is[4];
			rect[1] = is[5];
			rect[2] = 1;
			rect[3] = 1;
			transformRect(image, orientation, rect, 0, 1, 2, 3);
			is[6] = rect[0];
			is[7] = rect[1];
		}

		private void drawCursor(Graphics graphics, int[] pos, int[] part) {
			int zeroX = 0;
			int zeroY = 0;
			// Alternates between two 14x14 frames of images[0] on even and odd frameCounter
			// values.
			if (frameCounter % 2 == 0) {
				int padX = 7;
				int padY = 6;
				// Draw position is pos plus the transformed anchor minus the rectangle origin,
				// shifted left by 7 and up by 6.
				int drawX = pos[0] + part[6] - part[0] - padX;
				int drawY = pos[1] + part[7] - part[1] - padY;
				drawClipped(graphics, images[0], drawX, drawY, 24, 35, 14, 14, 0);
			} else {
				int padX = 7;
				int padY = 6;
				int drawX = pos[0] + part[6] - part[0] - padX;
				int drawY = pos[1] + part[7] - part[1] - padY;
				drawClipped(graphics, images[0], drawX, drawY, 29, 50, 14, 14, 0);
			}
		}

		private int drawPart(int[] pos, int[] out, int index, int layer, int wSlot, int hSlot) {
			// Two consecutive index values share one entry of angleFrame and spriteAngles.
			int partIndex = index / 2;
			out[0] = animData[layer][FightGame.angleFrame[partIndex]][0];
			out[1] = animData[layer][FightGame.angleFrame[partIndex]][1];
			out[2] = animData[layer][FightGame.angleFrame[partIndex]][2];
			out[3] = animData[layer][FightGame.angleFrame[partIndex]][3];
			out[4] = animData[layer][FightGame.angleFrame[partIndex]][4];
			out[5] = animData[layer][FightGame.angleFrame[partIndex]][5];
			transformRect(images[animData[layer][FightGame.angleFrame[partIndex]][6]],
					FightGame.spriteAngles[partIndex], out, 0, 1, 2, 3);
			// After a 90 or 270 turn these are the swapped width and height.
			pos[wSlot] = out[2];
			pos[hSlot] = out[3];
			placePart(images[animData[layer][FightGame.angleFrame[partIndex]][6]],
					out, FightGame.spriteAngles[partIndex]);
			return FightGame.spriteAngles[partIndex];
		}

		// Returns which of 32 direction sectors the point lies in, seen from the origin.
		private int sectorOf(int originX, int originY, int pointX, int pointY) {
			int[] bounds = new int[8];
			// Y grows downward. Sectors 0-7 lie right of and below origin, 8-15 left and below,
			// 16-23 left and above, and 24-31 right and above. Points on an axis go to the first
			// group that matches.
			if (pointY >= originY && pointX >= originX) {
				for (int k = 0; k < bounds.length; k++) {
					bounds[k] = scaleByTable(pointX - originX, k) + originY;
				}
				if (pointY >= bounds[0] && pointY < bounds[1]) {
					return 0;
				}
				if (pointY >= bounds[1] && pointY < bounds[2]) {
					return 1;
				}
				if (pointY >= bounds[2] && pointY < bounds[3]) {
					return 2;
				}
				if (pointY >= bounds[3] && pointY < bounds[4]) {
					return 3;
				}
				if (pointY >= bounds[4] && pointY < bounds[5]) {
					return 4;
				}
				if (pointY >= bounds[5] && pointY < bounds[6]) {
					return 5;
				}
				if (pointY >= bounds[6] && pointY < bounds[7]) {
					return 6;
				}
				if (pointY >= bounds[7]) {
					return 7;
				}
			}
			if (pointY >= originY && pointX <= originX) {
				// bounds[0] is set directly because cosTable[8] is 0 and scaleByTable would divide
				// by zero there. The same holds for cosTable[24] in the last quadrant.
				bounds[0] = pointY;
				for (int k = 1; k < bounds.length; k++) {
					bounds[k] = scaleByTable(pointX - originX, k + 8) + originY;
				}
				if (pointY < bounds[0] && pointY >= bounds[1]) {
					return 8;
				}
				if (pointY < bounds[1] && pointY >= bounds[2]) {
					return 9;
				}
				if (pointY < bounds[2] && pointY >= bounds[3]) {
					return 10;
				}
				if (pointY < bounds[3] && pointY >= bounds[4]) {
					return 11;
				}
				if (pointY < bounds[4] && pointY >= bounds[5]) {
					return 12;
				}
				if (pointY < bounds[5] && pointY >= bounds[6]) {
					return 13;
				}
				if (pointY < bounds[6] && pointY >= bounds[7]) {
					return 14;
				}
				if (pointY < bounds[7]) {
					return 15;
				}
			}
			if (pointY <= originY && pointX <= originX) {
				for (int k = 0; k < bounds.length; k++) {
					bounds[k] = scaleByTable(pointX - originX, k + 16) + originY;
				}
				if (pointY <= bounds[0] && pointY > bounds[1]) {
					return 16;
				}
				if (pointY <= bounds[1] && pointY > bounds[2]) {
					return 17;
				}
				if (pointY <= bounds[2] && pointY > bounds[3]) {
					return 18;
				}
				if (pointY <= bounds[3] && pointY > bounds[4]) {
					return 19;
				}
				if (pointY <= bounds[4] && pointY > bounds[5]) {
					return 20;
				}
				if (pointY <= bounds[5] && pointY > bounds[6]) {
					return 21;
				}
				if (pointY <= bounds[6] && pointY > bounds[7]) {
					return 22;
				}
				if (pointY <= bounds[7]) {
					return 23;
				}
			}
			if (pointY <= originY && pointX >= originX) {
				bounds[0] = pointY;
				for (int k = 1; k < bounds.length; k++) {
					bounds[k] = scaleByTable(pointX - originX, k + 24) + originY;
				}
				if (pointY >= bounds[0] && pointY < bounds[1]) {
					return 24;
				}
				if (pointY >= bounds[1] && pointY < bounds[2]) {
					return 25;
				}
				if (pointY >= bounds[2] && pointY < bounds[3]) {
					return 26;
				}
				if (pointY >= bounds[3] && pointY < bounds[4]) {
					return 27;
				}
				if (pointY >= bounds[4] && pointY < bounds[5]) {
					return 28;
				}
				if (pointY >= bounds[5] && pointY < bounds[6]) {
					return 29;
				}
				if (pointY >= bounds[6] && pointY < bounds[7]) {
					return 30;
				}
				if (pointY >= bounds[7]) {
					return 31;
				}
			}
			// Reached when no band matches, giving sector 8.
			return 8;
		}

		private int scaleByTable(int delta, int index) {
			// Computes delta times sin over cos, with table values scaled by 1000. Each division
			// truncates toward zero. delta must stay within about ±2,147,483 so that delta * 1000
			// fits an int. Index 8 or 24 throws ArithmeticException.
			return delta * 1000 / FightGame.cosTable[index] * FightGame.sinTable[index] / 1000;
		}
	}

	static final int[] sinTable;

	/**
	 * Cosines of 32 steps of 11.25 degrees times 1000, one per sector of sectorOf.
	 */
	static final int[] cosTable = { 1000, 981, 924, 831, 707, 556, 383, 195, 0, -195, -383, -556,
			-707, -831, -924, -981, -1000, -981, -924, -831, -707, -556, -383, -195, 0, 195, 383,
			556, 707, 831, 924, 981 };

	static final int[] spriteAngles;

	static final int[] angleFrame;
}
