/*
 * Runs in name order so that each test can build on the one before. Every test first waits for the
 * main menu (0x6050), and most tests return to it; zExit ends the loop last. State is read from
 * canvas fields, private ones through get, and from pixels through shot, with coloured and mark
 * finding highlighted rows and scroll marks.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The splash, the main menu and its screens, the pause menu and exit, driven by keys on one game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
	static FightGame game;
	static FightGame.FightCanvas c;

	@BeforeClass
	public static void start() throws Exception
	{
		game = Games.start();
		c = game.canvas;
	}

	// paints the current screen into an image with the frames stopped and returns its pixels
	static int[] shot(FightGame game) throws Exception
	{
		FightGame.FightCanvas c = game.canvas;
		boolean hidden = c.hidden;
		c.hidden = true;
		// The 100 ms lets a frame already in progress finish before paint is called from this
		// thread.
		Thread.sleep(100L);
		Image image = Image.createImage(c.screenWidth, c.screenHeight);
		c.paint(image.getGraphics());
		c.hidden = hidden;
		int[] px = new int[c.screenWidth * c.screenHeight];
		image.getRGB(px, 0, c.screenWidth, 0, 0, c.screenWidth, c.screenHeight);
		return px;
	}

	// pixels of rows y0..y1 that are neither black nor grey
	static int coloured(FightGame game, int[] px, int y0, int y1)
	{
		int n = 0;
		// Rows y0 to y1 - 1 are scanned. A pixel counts when its highest and lowest channels
		// differ by more than 64: 0xff506070 (112 - 80 = 32) does not count, while 0xff8050a0 (160
		// - 80 = 80) does.
		for (int i = y0 * game.canvas.screenWidth; i < y1 * game.canvas.screenWidth; i++)
		{
			int r = px[i] >> 16 & 255, g = px[i] >> 8 & 255, b = px[i] & 255;
			n += Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 64 ? 1 : 0;
		}
		return n;
	}

	static Object get(FightGame game, String name) throws Exception
	{
		Field f = FightGame.FightCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(game.canvas);
	}

	boolean mark(int[] px, int y)
	{
		// A scroll mark is recognised at column 6 of row y by its exact colour.
		return px[y * c.screenWidth + 6] == 0xfffffc00;
	}

	@Test
	public void aSplashEndsOnTheMainMenuWithItsImagesAndMusic() throws Exception
	{
		Games.waitFor(game, 0x6050);
		assertNull(c.creditsImage);
		assertEquals(0, c.menuCursor);
		assertEquals(255, c.sound.getGain());
		int[] px = shot(game);
		assertEquals(0xff506070, px[0]);
		assertEquals(0xff8050a0, px[100 * c.screenWidth + 40]);
	}

	@Test
	public void bMainMenuEntersItsEntriesInOrder() throws Exception
	{
		Games.waitFor(game, 0x6050);
		// The cursor is kept between visits. Going from 0 to 1 enters high scores (0x6020), from 1
		// to 2 help (0x6030) and from 2 to 3 about (0x6060), and UP then gives 2. KEY_NUM5, FIRE
		// and left soft each enter a screen, and right soft returns.
		c.menuCursor = 0;
		Games.press(game, Canvas.KEY_NUM8);
		Games.press(game, Canvas.KEY_NUM5);
		assertEquals(0x6020, game.nextScreen);
		Games.press(game, -7);
		Games.waitFor(game, 0x6050);
		Games.press(game, c.getKeyCode(Canvas.DOWN));
		Games.press(game, c.getKeyCode(Canvas.FIRE));
		assertEquals(0x6030, game.nextScreen);
		Games.press(game, -7);
		Games.waitFor(game, 0x6050);
		Games.press(game, Canvas.KEY_NUM8);
		Games.press(game, -6);
		assertEquals(0x6060, game.nextScreen);
		Games.press(game, -7);
		Games.waitFor(game, 0x6050);
		Games.press(game, c.getKeyCode(Canvas.UP));
		assertEquals(2, c.menuCursor);
	}

	@Test
	public void cHighScoresShowTheSavedTableWithTheLastSavedHighlighted() throws Exception
	{
		Games.waitFor(game, 0x6050);
		Games.call(game, "saveScore", 300);
		Games.call(game, "saveScore", 700);
		Games.call(game, "saveScore", 500);
		c.menuCursor = 1;
		Games.press(game, -6);
		assertEquals(0x6020, game.nextScreen);
		assertArrayEquals(new int[] {700, 500, 300, 0, 0, 0, 0, 0}, (int[]) get(game, "highScores"));
		int[] px = shot(game);
		// Rows 17 to 30, 34 to 47 and 51 to 64 cover the first three entries; only the second, the
		// last saved 500, is coloured.
		assertEquals(0, coloured(game, px, 17, 31));
		assertTrue(coloured(game, px, 34, 48) > 0);
		assertEquals(0, coloured(game, px, 51, 65));
		Games.press(game, -7);
		Games.waitFor(game, 0x6050);
	}

	@Test
	public void dHelpScrollsFromRow25AndItsMarksFollow() throws Exception
	{
		Games.waitFor(game, 0x6050);
		c.menuCursor = 2;
		Games.press(game, Canvas.KEY_NUM5);
		// Help opens at offset 25, its first row, so only the lower mark shows; one step down
		// shows both marks.
		assertEquals(25, c.textScrollOffset);
		int[] px = shot(game);
		assertTrue(!mark(px, 12) && mark(px, c.screenHeight - 12));
		Games.press(game, Canvas.KEY_NUM8);
		assertEquals(26, c.textScrollOffset);
		px = shot(game);
		assertTrue(mark(px, 12) && mark(px, c.screenHeight - 12));
		Games.press(game, -7);
		Games.waitFor(game, 0x6050);
	}

	@Test
	public void eAboutScrollsFromRow2ToRow20() throws Exception
	{
		Games.waitFor(game, 0x6050);
		c.menuCursor = 3;
		Games.press(game, Canvas.KEY_NUM5);
		assertEquals(0x6060, game.nextScreen);
		assertEquals(2, c.textScrollOffset);
		// Eighteen DOWN presses take the offset from 2 to 20, its last row, where only the upper
		// mark remains.
		for (int i = 0; i < 18; i++)
		{
			c.keyPressed(c.getKeyCode(Canvas.DOWN));
		}
		assertEquals(20, c.textScrollOffset);
		int[] px = shot(game);
		assertTrue(mark(px, 12) && !mark(px, c.screenHeight - 12));
		Games.press(game, -7);
		Games.waitFor(game, 0x6050);
	}

	@Test
	public void fPauseOpensOnReturnAndLeftSoftAndContinuesOrExits() throws Exception
	{
		Games.waitFor(game, 0x6050);
		// Hiding and then showing the canvas resumes the frames but leaves a pause request behind.
		c.hideNotify();
		c.showNotify();
		assertFalse(c.hidden);
		assertTrue((Boolean) get(game, "pauseRequested"));
		// the play screen needs a level file: its frames stay stopped and the pause menu is set as its paint does
		c.hidden = true;
		Thread.sleep(100L);
		game.nextScreen = 0x8000;
		Games.press(game, Canvas.KEY_NUM8);
		assertEquals(1, c.optionCursor);
		int[] px = shot(game);
		int h = c.screenHeight / 2;
		// Rows just above the middle of the screen are uncoloured and rows just below are
		// coloured, so the second option is the highlighted one.
		assertTrue(coloured(game, px, h - 15, h - 2) == 0 && coloured(game, px, h, h + 13) > 0);
		Games.press(game, c.getKeyCode(Canvas.UP));
		assertEquals(0, c.optionCursor);
		// Option 0 continues play (0x2000) and clears the request; left soft on the play screen
		// then raises it again.
		Games.press(game, Canvas.KEY_NUM5);
		assertEquals(0x2000, game.nextScreen);
		assertFalse((Boolean) get(game, "pauseRequested"));
		Games.press(game, -6);
		assertTrue((Boolean) get(game, "pauseRequested"));
		game.nextScreen = 0x8000;
		Games.press(game, -7);
		assertEquals(0x2000, game.nextScreen);
		assertFalse((Boolean) get(game, "pauseRequested"));
		game.nextScreen = 0x8000;
		c.lives = 1;
		c.level = 2;
		Games.press(game, Canvas.KEY_NUM8);
		Games.press(game, -6);
		// Option 1 exits through screen 0x1300. Once the main menu is reached, the chances are
		// back at 3, the level and frame are 0 and the menu image is loaded.
		assertEquals(0x1300, game.nextScreen);
		c.hidden = false;
		Games.waitFor(game, 0x6050);
		assertEquals(3, c.lives);
		assertEquals(0, c.level);
		assertEquals(0, c.frame);
		assertNotNull(c.menuImage);
		// left soft in play, exit from the pause menu: the next game plays on without pausing
		Games.press(game, Canvas.KEY_NUM5);
		Games.waitFor(game, 0x2000);
		Games.press(game, -6);
		Games.waitFor(game, 0x8000);
		Games.press(game, Canvas.KEY_NUM8);
		Games.press(game, -6);
		Games.waitFor(game, 0x6050);
		Games.press(game, Canvas.KEY_NUM5);
		Games.waitFor(game, 0x2000);
		Thread.sleep(500L);
		assertEquals(0x2000, game.nextScreen);
		// Left soft, option 1 and left soft again leave play for the main menu, which the next
		// test waits for.
		Games.press(game, -6);
		Games.press(game, Canvas.KEY_NUM8);
		Games.press(game, -6);
	}

	@Test
	public void gCursorsAndScrollOffsetsStayWithinTheirEntries() throws Exception
	{
		Games.waitFor(game, 0x6050);
		c.hidden = true;
		Thread.sleep(100L);
		// Each case gives a screen, its lowest value and its highest. Forty presses down stop at
		// the highest value and forty presses up stop at the lowest. The main menu cursor spans 0
		// to 4, the pause cursor 0 to 1, help 25 to 50 and about 2 to 20.
		int[][] cases = {{0x6050, 0, 4}, {0x8000, 0, 1}, {0x6030, 25, 50}, {0x6060, 2, 20}};
		for (int[] k : cases)
		{
			game.nextScreen = k[0];
			c.textScrollOffset = (byte) k[1];
			for (int i = 0; i < 40; i++)
			{
				c.keyPressed(i < 20 ? Canvas.KEY_NUM8 : c.getKeyCode(Canvas.DOWN));
			}
			assertEquals(k[2], k[0] == 0x6050 ? c.menuCursor : k[0] == 0x8000 ? c.optionCursor : c.textScrollOffset);
			for (int i = 0; i < 40; i++)
			{
				c.keyPressed(i < 20 ? Canvas.KEY_NUM2 : c.getKeyCode(Canvas.UP));
			}
			assertEquals(k[1], k[0] == 0x6050 ? c.menuCursor : k[0] == 0x8000 ? c.optionCursor : c.textScrollOffset);
		}
		game.nextScreen = 0x6050;
		c.hidden = false;
	}

	@Test
	public void hKeysOnScreensThatIgnoreThemDoNotActOnTheEndMenu() throws Exception
	{
		Games.waitFor(game, 0x6050);
		c.hidden = true;
		Thread.sleep(100L);
		game.nextScreen = 0x4000;
		// Right soft pressed on the score screen (0x4000) must not carry over: once the end menu
		// (0x7000) runs, the game neither finishes nor leaves that screen.
		c.keyPressed(-7);
		game.nextScreen = 0x7000;
		c.hidden = false;
		Thread.sleep(400L);
		assertFalse(game.finished);
		assertEquals(0x7000, game.nextScreen);
		Games.press(game, -6);
		Games.waitFor(game, 0x6050);
	}

	@Test
	public void zExitEndsTheLoop() throws Exception
	{
		Games.waitFor(game, 0x6050);
		// Entry 4, the last one, exits: the game finishes and the frame counter stops moving.
		c.menuCursor = 3;
		Games.press(game, Canvas.KEY_NUM8);
		Games.press(game, Canvas.KEY_NUM5);
		Thread.sleep(300L);
		assertTrue(game.finished);
		int frames = c.frameCounter;
		Thread.sleep(300L);
		assertEquals(frames, c.frameCounter);
	}
}
