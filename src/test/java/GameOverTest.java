/*
 * Game over and the high-score table, on one game brought to the main menu (0x6050) once for both
 * tests. The first test forces screen 0x5000 with no chances left and follows it to the menu at
 * 0x3000, through its restart and then its exit. The second test calls saveScore and loadScores on
 * the canvas directly.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameOverTest
{
	static FightGame game;

	@BeforeClass
	public static void start() throws Exception
	{
		game = Games.start();
		Games.waitFor(game, 0x6050);
	}

	@Test
	public void gameOverShowsItsTextThenAMenuWhoseLeftSoftRestartsAndRightSoftExits() throws Exception
	{
		FightGame.FightCanvas c = game.canvas;
		c.lives = 0;
		c.player[9] = 2;
		game.startTime = System.currentTimeMillis();
		game.nextScreen = 0x5000;
		// A right-soft press during game over is not acted on: the menu is still showing 300 ms
		// after it appears.
		Games.press(game, -7);
		int[] px = MenuTest.shot(game);
		assertTrue(MenuTest.coloured(game, px, c.screenHeight / 2, c.screenHeight / 2 + 13) > 0);
		Games.waitFor(game, 0x3000);
		assertTrue(System.currentTimeMillis() - game.startTime > 2000L);
		assertNotNull(c.menuImage);
		Thread.sleep(300L);
		assertEquals(0x3000, game.nextScreen);
		Games.press(game, -6);
		Games.waitFor(game, 0x6050);
		assertEquals(3, c.lives);
		assertEquals(0, c.player[9]);
		// A startTime of 0 lies far in the past, so this game over passes straight on to the menu.
		game.startTime = 0L;
		game.nextScreen = 0x5000;
		Games.waitFor(game, 0x3000);
		Games.press(game, -7);
		Thread.sleep(300L);
		assertTrue(game.finished);
		int frames = c.frameCounter;
		Thread.sleep(300L);
		assertEquals(frames, c.frameCounter);
	}

	@Test
	public void saveScoreKeepsTheBestEightInOrderAndMarksTheLastSaved() throws Exception
	{
		for (int score : new int[] {40, 90, 10, 70, 30, 80, 20, 60, 50})
		{
			Games.call(game, "saveScore", score);
		}
		assertArrayEquals(new int[] {90, 80, 70, 60, 50, 40, 30, 20}, (int[]) Games.call(game, "loadScores"));
		assertEquals(50, game.canvas.lastSavedScore);
		// 5 ranks below all eight kept scores, so the table stays unchanged, yet lastSavedScore
		// still records it.
		Games.call(game, "saveScore", 5);
		assertArrayEquals(new int[] {90, 80, 70, 60, 50, 40, 30, 20}, (int[]) Games.call(game, "loadScores"));
		assertEquals(5, game.canvas.lastSavedScore);
	}
}
