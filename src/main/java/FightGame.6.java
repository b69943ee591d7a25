import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class FightGame extends MIDlet {

	// Cosine scaled by 1000, 32 steps of 11.25 degrees.
	static final int[] cosTable = { 1000, 981, 924, 831, 707, 556, 383, 195, 0,
			-195, -383, -556, -707, -831, -924, -981, -1000, -981, -924, -831,
			-707, -556, -383, -195, 0, 195, 383, 556, 707, 831, 924, 981 };

	int nextScreen;

	protected int state = 0;

	static class FightCanvas extends FullCanvas {
		private int phase;

		boolean finished;

		byte creditsScrollOffset;

		int frameCounter;

		int cursorX;

		int screenWidth;

		int screenHeight;

		int elapsed;

		Sound sound;

		byte bossState;

		byte drawMode;

		short fadeTop;

		short ammo;

		int lastSpriteIndex;

		byte difficulty;

		Font font;

		Image[] images;

		int levelIndex;

		Vector effects2;

		int[] player;

		int difficulty2;

		Vector bullets;

		Vector effects;

		private int phaseTime;

		private int phase2;

		Image linkImage;

		Image netImage;

		Image boxImage;

		Image creditsImage;

		private int[] ammoCounts;

		private final FightGame game;

		/**
		 * Paired type codes share a sprite. Types 0 and 31 map to 0, and 7, 8 and any unlisted
		 * type map to 4.
		 */
		private int spriteIndexFor(int type) {
			switch (type) {
			case 1:
			case 2:
				return 1;
			case 3:
			case 4:
				return 2;
			case 5:
			case 6:
				return 3;
			case 0:
				return 0;
			case 7:
				return 4;
			case 8:
				return 4;
			case 9:
			case 10:
				return 5;
			case 11:
			case 12:
				return 6;
			case 13:
			case 14:
				return 7;
			case 15:
				return 8;
			case 17:
			case 18:
				return 9;
			case 19:
			case 20:
				return 10;
			case 21:
			case 22:
				return 11;
			case 16:
				return 8;
			case 23:
				return 12;
			case 24:
				return 12;
			case 25:
			case 26:
				return 13;
			case 27:
			case 28:
				return 14;
			case 29:
			case 30:
				return 15;
			case 31:
				return 0;
			}
			return 4;
		}

		/**
		 * Switches between two 14x14 frames on alternate frames, offset 7 left and 6 up from the
		 * point.
		 */
		private void drawCursor(Graphics graphics, int x, int y) {
			if (this.frameCounter % 2 == 0) {
				drawClipped(graphics, this.images[0], x - 7, y - 6, 24, 35, 14,
						14, 0);
			} else {
				drawClipped(graphics, this.images[0], x - 7, y - 6, 29, 50, 14,
						14, 0);
			}
		}

		/**
		 * Draws the left half as stored, then the same frame mirrored with flip 8192 at obj[0] +
		 * obj[9], so the mirrored width must be in obj[9] before the second draw. The copy keeps
		 * the caller's src array unchanged.
		 */
		private void drawSpriteRotated(Graphics graphics, int[] obj, int[] src) {
			int pad = 0;
			int[] rot = new int[8];
			for (int k = 0; k < 8; k++) {
				rot[k] = src[k];
			}
			drawClipped(graphics, this.images[4], obj[0], obj[1], rot[0],
					rot[1], rot[2], rot[3], 0);
			int flip = 8192;
			transformRect(this.images[4], flip, rot, 0, 1, 2, 3);
			obj[9] = rot[2];
			obj[10] = rot[3];
			placePart(this.images[4], rot, flip);
			drawClipped(graphics, this.images[4], obj[0] + obj[9], obj[1],
					rot[0], rot[1], rot[2], rot[3], flip);
		}

		private void drawWeapon(Graphics graphics, int[] obj, int[] ref,
				int[] src) {
			int pad = 0;
			// Anchors src's point (src[4], src[5]) onto ref's point (ref[4], ref[5]). Example:
			// obj[0]=50, ref[0]=10, ref[4]=16 gives x=56; with src[0]=20 and src[4]=23 the frame
			// is drawn at 53.
			int x = obj[0] + ref[4] - ref[0];
			int y = obj[1] + ref[5] - ref[1];
			int[] copy = new int[8];
			for (int k = 0; k < 8; k++) {
				copy[k] = src[k];
			}
			drawClipped(graphics, this.images[4], x - (copy[4] - copy[0]), y
					- (copy[5] - copy[1]), copy[0], copy[1], copy[2], copy[3],
					pad);
		}

		private void drawCombinedSprite(Graphics graphics, int[] obj,
				int[] ref, int[] src) {
			int pad = 0;
			int x = obj[0] + ref[4] - ref[0];
			int y = obj[1] + ref[5] - ref[1];
			int[] copyRef = new int[8];
			int[] copySrc = new int[8];
			for (int k = 0; k < 8; k++) {
				copyRef[k] = ref[k];
			}
			for (int k = 0; k < 8; k++) {
				copySrc[k] = src[k];
			}
			int flip = 8192;
			transformRect(this.images[4], flip, copyRef, 0, 1, 2, 3);
			obj[9] = copyRef[2];
			obj[10] = copyRef[3];
			placePart(this.images[4], copyRef, flip);
			transformRect(this.images[4], flip, copySrc, 0, 1, 2, 3);
			placePart(this.images[4], copySrc, flip);
			// Uses slots 6 and 7 as the joint after flipping, and needs obj[9] from the transform
			// above.
			int x2 = obj[0] + obj[9] + copyRef[6] - copyRef[0];
			int y2 = obj[1] + copyRef[7] - copyRef[1];
			drawClipped(graphics, this.images[4], x2 - (copySrc[6] - copySrc[0]),
					y2 - (copySrc[7] - copySrc[1]), copySrc[0], copySrc[1],
					copySrc[2], copySrc[3], flip);
		}

		/**
		 * Tests two boxes: one at the stored offset and one on the mirrored half at obj[0] +
		 * obj[9]. obj[12] and obj[11] absorb hits first; obj[4] drops only when both are at or
		 * below zero. Once obj[4] is 6 or less, obj[6] becomes 9.
		 */
		private void checkCollisions(Graphics graphics, int[] obj) {
			int unused1 = 0;
			int unused2 = 0;
			int unused3 = 0;
			int unused4 = 0;
			int[] rect = new int[4];
			int dx = obj[26] - obj[13];
			int px = obj[0] + dx;
			int dy = obj[27] - obj[14];
			int py = obj[1] + dy;
			rect[0] = obj[26];
			rect[1] = obj[27];
			rect[2] = obj[28];
			rect[3] = obj[29];
			transformRect(this.images[4], 8192, rect, 0, 1, 2, 3);
			int ox = obj[0] + obj[9];
			int ry = rect[1] - obj[14];
			int py2 = obj[1] + ry;
			int idx = 0;
			// At most one bullet is removed per call, because each hit ends the loop with break.
			// Both player checks below can still land in the same call, so one call can deal up to
			// three hits.
			while (idx < this.bullets.size()) {
				int[] bullet = (int[]) this.bullets.elementAt(idx);
				if (rectsOverlap(px, py, bullet[0], bullet[1], obj[28], obj[29],
						bullet[2], bullet[3])) {
					drawIcon(graphics, 5, bullet[0], bullet[1], 4, 4);
					this.bullets.removeElementAt(idx);
					idx--;
					// With a shield still up, a single hit takes one from each shield that is
					// above zero, not just from one of them.
					if (obj[12] <= 0 && obj[11] <= 0) {
						obj[4]--;
						if (obj[4] <= 6) {
							obj[6] = 9;
						}
					} else {
						if (obj[12] > 0) {
							obj[12]--;
						}
						if (obj[11] > 0) {
							obj[11]--;
						}
					}
					break;
				}
				if (!rectsOverlap(ox, py2, bullet[0], bullet[1], obj[28],
						obj[29], bullet[2], bullet[3])) {
					idx++;
					continue;
				}
				drawIcon(graphics, 5, bullet[0], bullet[1], 4, 4);
				this.bullets.removeElementAt(idx);
				idx--;
				if (obj[12] <= 0 && obj[11] <= 0) {
					obj[4]--;
					if (obj[4] <= 6) {
						obj[6] = 9;
					}
				} else {
					if (obj[12] > 0) {
						obj[12]--;
					}
					if (obj[11] > 0) {
						obj[11]--;
					}
				}
				break;
			}
			if (this.player[6] < 0
					&& rectsOverlap(px, py, this.player[0], this.player[1],
							obj[28], obj[29], this.player[2], this.player[3])) {
				drawIcon(graphics, 5, this.player[0], this.player[1],
						this.player[2], this.player[3]);
				if (obj[12] <= 0 && obj[11] <= 0) {
					obj[4]--;
					if (obj[4] <= 6) {
						obj[6] = 9;
					}
				} else {
					if (obj[12] > 0) {
						obj[12]--;
					}
					if (obj[11] > 0) {
						obj[11]--;
					}
				}
				this.player[5] = 0;
			}
			if (this.player[6] < 0
					&& rectsOverlap(ox, py2, this.player[0], this.player[1],
							obj[28], obj[29], this.player[2], this.player[3])) {
				drawIcon(graphics, 5, this.player[0], this.player[1],
						this.player[2], this.player[3]);
				if (obj[12] <= 0 && obj[11] <= 0) {
					obj[4]--;
					if (obj[4] <= 6) {
						obj[6] = 9;
					}
				} else {
					if (obj[12] > 0) {
						obj[12]--;
					}
					if (obj[11] > 0) {
						obj[11]--;
					}
				}
				this.player[5] = 0;
			}
		}

		/**
		 * Hits on this part lower obj[12] without a floor, so the count can go below zero. The
		 * method always returns false.
		 */
		private boolean checkBulletHits(Graphics graphics, int[] obj,
				int[] ref, int[] src) {
			int unused1 = 0;
			int unused2 = 0;
			int unused3 = 0;
			int unused4 = 0;
			int unused5 = 0;
			int bx = obj[0] + obj[17] - obj[13] - (obj[23] - obj[19])
					+ (obj[30] - obj[19]);
			int by = obj[1] + obj[18] - obj[14] - (obj[24] - obj[20])
					+ (obj[31] - obj[20]);
			int idx = 0;
			while (idx < this.bullets.size()) {
				int[] bullet = (int[]) this.bullets.elementAt(idx);
				if (!rectsOverlap(bx, by, bullet[0], bullet[1], obj[32],
						obj[33], bullet[2], bullet[3])) {
					idx++;
					continue;
				}
				int hit = 1;
				drawIcon(graphics, 5, bullet[0], bullet[1], 4, 4);
				this.bullets.removeElementAt(idx);
				idx--;
				obj[12]--;
				break;
			}
			if (this.player[6] < 0
					&& rectsOverlap(bx, by, this.player[0], this.player[1],
							obj[32], obj[33], this.player[2], this.player[3])) {
				int hit = 1;
				drawIcon(graphics, 5, this.player[0], this.player[1],
						this.player[2], this.player[3]);
				obj[12]--;
				this.player[5] = 0;
			}
			return false;
		}

		/**
		 * Same test as checkBulletHits, but for the mirrored part: the box is found through the
		 * flipped ref and src anchors and lowers obj[11].
		 */
		private boolean checkEnemyHits(Graphics graphics, int[] obj, int[] ref,
				int[] src) {
			int unused1 = 0;
			int unused2 = 0;
			int unused3 = 0;
			int unused4 = 0;
			int unused5 = 0;
			int[] copyRef = new int[8];
			int[] copySrc = new int[8];
			for (int k = 0; k < 8; k++) {
				copyRef[k] = ref[k];
				copySrc[k] = src[k];
			}
			int[] rect = new int[4];
			rect[0] = obj[30];
			rect[1] = obj[31];
			rect[2] = obj[32];
			rect[3] = obj[33];
			int flip = 8192;
			transformRect(this.images[4], flip, copyRef, 0, 1, 2, 3);
			placePart(this.images[4], copyRef, flip);
			transformRect(this.images[4], flip, copySrc, 0, 1, 2, 3);
			placePart(this.images[4], copySrc, flip);
			transformRect(this.images[4], 8192, rect, 0, 1, 2, 3);
			int x1 = obj[0] + obj[9] + copyRef[6] - copyRef[0];
			int y1 = obj[1] + copyRef[7] - copyRef[1];
			int x2 = x1 - (copySrc[6] - copySrc[0]);
			int y2 = y1 - (copySrc[7] - copySrc[1]);
			int dx = rect[0] - copySrc[0];
			int dy = rect[1] - copySrc[1];
			int hx = x2 + dx;
			int hy = y2 + dy;
			int idx = 0;
			while (idx < this.bullets.size()) {
				int[] enemy = (int[]) this.bullets.elementAt(idx);
				if (!rectsOverlap(hx, hy, enemy[0], enemy[1], obj[32], obj[33],
						enemy[2], enemy[3])) {
					idx++;
					continue;
				}
				drawIcon(graphics, 5, enemy[0], enemy[1], 4, 4);
				this.bullets.removeElementAt(idx);
				idx--;
				obj[11]--;
				break;
			}
			if (this.player[6] < 0
					&& rectsOverlap(hx, hy, this.player[0], this.player[1],
							obj[32], obj[33], this.player[2], this.player[3])) {
				drawIcon(graphics, 5, this.player[0], this.player[1],
						this.player[2], this.player[3]);
				obj[11]--;
				this.player[5] = 0;
			}
			return false;
		}

		/**
		 * Place 0 keeps the last two digits, and places 1 to 4 give the hundreds through
		 * hundred-thousands digit. For 12345, place 0 gives 45 and place 2 gives 2. Any other
		 * place gives 0.
		 */
		private int digitAt(int value, int place) {
			int digit = 0;
			switch (place) {
			case 0:
				digit = value % 100;
				break;
			case 1:
				digit = (value / 100) % 10;
				break;
			case 2:
				digit = (value / 1000) % 10;
				break;
			case 3:
				digit = (value / 10000) % 10;
				break;
			case 4:
				digit = (value / 100000) % 10;
				break;
			}
			return digit;
		}

		/**
		 * Part 0 anchors at obj[23], obj[24]; any other part anchors at obj[25], obj[26].
		 */
		private void drawPlayerShot(Graphics graphics, int[] obj, int[] ref,
				int flip, int part) {
			int x;
			int y;
			if (part == 0) {
				int sx = obj[23] - 0;
				int sy = obj[24] - 0;
				int ax = obj[0] + sx;
				int ay = obj[1] + sy;
				int ow = ref[6] - ref[0];
				int oh = ref[7] - ref[1];
				x = ax - ow;
				y = ay - oh;
			} else {
				int sx = obj[25] - 0;
				int sy = obj[26] - 0;
				int ax = obj[0] + sx;
				int ay = obj[1] + sy;
				int ow = ref[6] - ref[0];
				int oh = ref[7] - ref[1];
				x = ax - ow;
				y = ay - oh;
			}
			drawClipped(graphics, this.images[3], x, y, ref[0], ref[1],
					ref[2], ref[3], flip);
		}

		/**
		 * Steps run 0, 1, 2, then 4. Step 0 widens the clip by 5 pixels a frame to reveal the
		 * image. Step 1 holds it for three frames. Step 2 lasts eight frames. Step 4 frees the
		 * intro images after 15 frames.
		 */
		private void drawIntro2(Graphics graphics) {
			graphics.setColor(16777215);
			graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
			switch (this.phase2) {
			case 0:
				this.phaseTime += 5;
				graphics.setClip(
						(this.screenWidth - this.linkImage.getWidth()) >> 1,
						this.screenHeight - 2 - this.linkImage.getHeight(),
						this.phaseTime, this.linkImage.getHeight());
				graphics.drawImage(this.linkImage,
						(this.screenWidth - this.linkImage.getWidth()) >> 1,
						this.screenHeight - 2 - this.linkImage.getHeight(), 0);
				if (this.phaseTime >= this.linkImage.getWidth()) {
					this.phase2 = 1;
					this.phaseTime = 0;
				}
				break;
			case 1:
				this.phaseTime++;
				graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
				graphics.drawImage(this.netImage,
						(this.screenWidth - this.netImage.getWidth()) / 2,
						(this.screenHeight - this.netImage.getHeight()) / 2, 0);
				graphics.drawImage(this.linkImage,
						(this.screenWidth - this.linkImage.getWidth()) / 2,
						this.screenHeight - 2 - this.linkImage.getHeight(), 0);
				if (this.phaseTime > 2) {
					this.phase2 = 2;
					this.phaseTime = 0;
					// The sleep blocks the painting thread for a full second.
					pause(1000L);
				}
				break;
			case 2:
				this.phaseTime += 5;
				graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
				graphics.drawImage(this.boxImage, this.screenWidth / 2
						- this.boxImage.getWidth() / 2, this.screenHeight / 2
						- this.boxImage.getHeight() / 2, 0);
				if (this.phaseTime >= 40) {
					this.phase2 = 4;
					this.phaseTime = 0;
					pause(1000L);
				}
				break;
			case 4:
				this.phaseTime++;
				graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
				graphics.drawImage(this.creditsImage, this.screenWidth / 2
						- this.creditsImage.getWidth() / 2, this.screenHeight
						/ 2 - this.creditsImage.getHeight() / 2, 0);
				if (this.phaseTime >= 15) {
					this.netImage = null;
					this.linkImage = null;
					this.boxImage = null;
					this.creditsImage = null;
					System.gc();
					// The images are released before the screen switch so the collector can
					// reclaim them.
					this.game.nextScreen = 4864;
				}
				break;
			}
		}

		/**
		 * An interrupted sleep just ends early.
		 */
		private void pause(long millis) {
			try {
				Thread.sleep(millis);
			} catch (Exception e) {
			}
		}

		/**
		 * Red title text. A level index above 2 draws nothing.
		 */
		private void drawStageTitle(Graphics graphics) {
			setGameFont(graphics);
			if (this.levelIndex == 0) {
				drawColoredText(graphics, 16711680, "第一关",
						this.screenWidth / 2
								- graphics.getFont().stringWidth("第一关") / 2,
						this.screenHeight / 2 - 6);
			} else if (this.levelIndex == 1) {
				drawColoredText(graphics, 16711680, "第二关",
						this.screenWidth / 2
								- graphics.getFont().stringWidth("第一关") / 2,
						this.screenHeight / 2 - 6);
			} else if (this.levelIndex == 2) {
				drawColoredText(graphics, 16711680, "第三关",
						this.screenWidth / 2
								- graphics.getFont().stringWidth("第一关") / 2,
						this.screenHeight / 2 - 6);
			}
		}

		// Inserts the score and keeps the best eight in the "highmark" store.
		private final void saveScore(int score) {
			// Remembered so the high-score screen can highlight this score.
			this.lastSpriteIndex = score;
			int[] scores = loadScores();
			int[] all = new int[9];
			System.arraycopy(scores, 0, all, 0, 8);
			all[8] = score;
			// Sorts the nine entries in descending order, so the lowest one falls off. Example:
			// with 90 down to 20 plus 0 and a new score of 55, the 55 is kept and the 0 is
			// dropped.
			for (int k = 0; k < 8; k++) {
				for (int m = k + 1; m < 9; m++) {
					if (all[k] < all[m]) {
						int swap = all[k];
						all[k] = all[m];
						all[m] = swap;
					}
				}
			}
			try {
				RecordStore store = RecordStore.openRecordStore("highmark", true);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(stream);
				for (int k = 0; k < 8; k++) {
					out.writeInt(all[k]);
				}
				byte[] data = stream.toByteArray();
				// Record 1 holds the whole table, so later saves overwrite it in place.
				if (store.getNumRecords() == 0) {
					store.addRecord(data, 0, data.length);
				} else {
					store.setRecord(1, data, 0, data.length);
				}
				store.closeRecordStore();
				out.close();
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private final int[] loadScores() {
			int[] scores = new int[8];
			try {
				RecordStore store = RecordStore.openRecordStore("highmark", true);
				// A new or empty store, or a read error, leaves the remaining scores at 0.
				if (store.getNumRecords() > 0) {
					byte[] record = store.getRecord(1);
					DataInputStream stream = new DataInputStream(
							new ByteArrayInputStream(record));
					for (int k = 0; k < 8; k++) {
						scores[k] = stream.readInt();
					}
				}
				store.closeRecordStore();
				return scores;
			} catch (Exception e) {
				e.printStackTrace();
				return scores;
			}
		}

		private final void drawHighScores(Graphics graphics) {
			graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			fillRectColor(graphics, 0, 0, 0, this.screenWidth,
					this.screenHeight);
			drawAlignedText(graphics, "游戏积分榜", 15826176, 1, -17, 17, 1);
			graphics.setColor(16776192);
			graphics.drawLine(0, 15, this.screenWidth, 15);
			graphics.drawLine(0, 113, this.screenWidth, 113);
			this.difficulty = 1;
			for (int i = 0; i < 6; i++) {
				graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
				String text = Integer.toString(this.ammoCounts[i]);
				// difficulty works as a one-shot flag here, so only the first row equal to the
				// last saved score is highlighted.
				if (this.lastSpriteIndex == this.ammoCounts[i]
						&& this.difficulty == 1) {
					drawAlignedText(graphics, Integer.toString(i + 1),
							16776192, 1, i * 17, 17, 0);
					drawAlignedText(graphics, text, 16776192, 1, i * 17, 17, 2);
					this.difficulty = 0;
				} else {
					drawAlignedText(graphics, Integer.toString(i + 1),
							12303291, 1, i * 17, 17, 0);
					drawAlignedText(graphics, text, 12303291, 1, i * 17, 17, 2);
				}
			}
		}

		private void drawCorners(Graphics graphics) {
			drawClipped(graphics, this.images[7], 3, 0, 0, 28, 61, 8, 0);
			drawClipped(graphics, this.images[7], 64, 0, 8, 28, 61, 8, 8192);
			drawClipped(graphics, this.images[7], 3,
					this.screenHeight - 8, 0, 28, 61, 8, 0);
			drawClipped(graphics, this.images[7], 64,
					this.screenHeight - 8, 8, 28, 61, 8, 8192);
		}

		/**
		 * Draws a downward mark near the bottom when the offset is at or below low, an upward mark
		 * at the top when it is at or above high, and both in between. The caller's color is
		 * restored.
		 */
		private void drawHealthBar(Graphics graphics, int low, int high) {
			int color = graphics.getColor();
			graphics.setColor(16776192);
			if (this.creditsScrollOffset <= low) {
				graphics.drawLine(4, this.screenHeight - 6 - 8, 8,
						this.screenHeight - 6 - 8);
				graphics.drawLine(5, this.screenHeight - 5 - 8, 7,
						this.screenHeight - 5 - 8);
				graphics.drawLine(6, this.screenHeight - 4 - 8, 6,
						this.screenHeight - 4 - 8);
			} else if (this.creditsScrollOffset >= high) {
				graphics.drawLine(6, 12, 6, 12);
				graphics.drawLine(7, 13, 5, 13);
				graphics.drawLine(8, 14, 4, 14);
			} else if (this.creditsScrollOffset > low
					&& this.creditsScrollOffset < high) {
				graphics.drawLine(4, this.screenHeight - 6 - 8, 8,
						this.screenHeight - 6 - 8);
				graphics.drawLine(5, this.screenHeight - 5 - 8, 7,
						this.screenHeight - 5 - 8);
				graphics.drawLine(6, this.screenHeight - 4 - 8, 6,
						this.screenHeight - 4 - 8);
				graphics.drawLine(6, 12, 6, 12);
				graphics.drawLine(7, 13, 5, 13);
				graphics.drawLine(8, 14, 4, 14);
			}
			graphics.setColor(color);
		}

		private void fillRectColor(Graphics graphics, int fill, int x, int y,
				int w, int h) {
			int previous = graphics.getColor();
			graphics.setColor(fill);
			graphics.fillRect(x, y, w, h);
			graphics.setColor(previous);
		}

		/**
		 * Black bars above fadeTop and below ammo; the gap widens by 4 rows a frame until fadeTop
		 * reaches 0.
		 */
		private void fadeOut(Graphics graphics) {
			fillRectColor(graphics, 0, 0, 0, this.screenWidth, this.fadeTop);
			fillRectColor(graphics, 0, 0, this.ammo, this.screenWidth,
					this.screenHeight - this.ammo);
			this.fadeTop -= 2;
			this.ammo += 2;
			if (this.fadeTop <= 0) {
				this.drawMode = 0;
			}
		}

		/**
		 * Bars close by 4 rows a frame; the bottom edge at or above row 64 ends the fade.
		 */
		private void fadeIn(Graphics graphics) {
			fillRectColor(graphics, 0, 0, 0, this.screenWidth, this.fadeTop);
			fillRectColor(graphics, 0, 0, this.ammo, this.screenWidth,
					this.screenHeight - this.ammo);
			this.fadeTop += 2;
			this.ammo -= 2;
			if (this.ammo <= 64) {
				this.finished = true;
			}
		}

		/**
		 * Keeps the current font in font so the caller can restore it, then switches to the small
		 * plain system font.
		 */
		private void setGameFont(Graphics graphics) {
			this.font = graphics.getFont();
			Font previous = this.font;
			graphics.setFont(Font.getFont(0, 0, 8));
		}

		private void playSound(byte[] data, int loops) {
			this.sound.setGain(255);
			Sound current = this.sound;
			Sound again = this.sound;
			current.init(data, 1);
			this.sound.play(loops);
		}

		/**
		 * Every 30000 units raise difficulty2 by one, up to 5, and the remainder is kept. Example:
		 * 29000 + 2500 gives 1500 and one step up. Only one 30000 is taken off per call.
		 */
		private void advanceTimer(int amount) {
			this.cursorX += amount;
			if (this.cursorX >= 30000) {
				if (this.difficulty2 < 5) {
					this.difficulty2++;
				}
				this.cursorX -= 30000;
			}
		}

		// Picks a random entry and returns its mark, assigning a new one if
		// it has none; -1 for an empty list, 0 for entries that are skipped.
		private int selectSpawn(Vector list) {
			int unused = 0;
			int size = list.size();
			if (size == 0) {
				return -1;
			}
			// A new Random is seeded from the clock on every call, so two calls within the same
			// millisecond pick the same entry.
			int[] pick = (int[]) list.elementAt(Math.abs(new Random(new Date()
					.getTime()).nextInt())
					% size);
			// Type 2 entries are never marked, type 10 only once pick[6] reaches 2, and type 11
			// only once it passes 2.
			if (pick[2] == 11 && pick[6] <= 2 || pick[2] == 10
					&& pick[6] < 2 || pick[2] == 2) {
				return 0;
			}
			// Marks come from the running phase counter, so every newly marked entry gets a
			// distinct positive number.
			if (pick[5] == 0) {
				this.phase++;
				pick[5] = this.phase;
				return pick[5];
			}
			return pick[5];
		}

		/**
		 * Skips entries whose obj[4] is 6 or less, the same bound at which the collision code
		 * moves an entry to state 9. A mark held only by such entries gives -1.
		 */
		private int findByMark(Vector list, int mark) {
			for (int idx = 0; idx < list.size(); idx++) {
				int[] item = (int[]) list.elementAt(idx);
				if (item[5] == mark && item[4] > 6) {
					return idx;
				}
			}
			return -1;
		}
	}
}
