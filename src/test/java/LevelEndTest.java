/*
 * Ends of levels, on one game. The first test lets the running loop finish off end bosses and
 * follows the score screen (0x4000), the next level and, after the last level, screen 0x7000 and
 * the saved total. The second test stops the frames and calls each enemy kind's spawn and update
 * methods itself. It then zeroes the scores and puts back the guard, curtain and hidden flag,
 * since no test order is declared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class LevelEndTest
{
	static FightGame game;
	static FightGame.FightCanvas c;

	@BeforeClass
	public static void start() throws Exception
	{
		game = Games.start();
		c = game.canvas;
	}

	/**
	 * Calls a spawn method with or without a config and returns the record it appended, which is
	 * the list's last element.
	 */
	static int[] spawn(String name, short[] cfg, Vector<?> list) throws Exception
	{
		if (cfg == null)
		{
			Games.call(game, name);
		}
		else
		{
			Games.call(game, name, (Object) cfg);
		}
		return (int[]) list.lastElement();
	}

	/**
	 * Updates only the newest record, the one at index size - 1.
	 */
	static void update(String name, Graphics g, Vector<?> list) throws Exception
	{
		Games.call(game, name, g, list.size() - 1);
	}

	static void killBoss() throws Exception
	{
		// Frames are stopped for 150 ms so the spawn and the edits are not raced by the loop; once
		// unhidden, the loop takes the boss down.
		c.hidden = true;
		Thread.sleep(150L);
		int[] boss = spawn("spawnEndBoss", new short[17], c.enemies);
		boss[4] = 6;
		boss[6] = 9;
		c.hidden = false;
	}

	@Test
	public void theBossFallsThenTheScoreScreenTheNextLevelAndAfterTheLastTheSavedScore() throws Exception
	{
		Games.waitFor(game, 0x6050);
		Games.press(game, Canvas.KEY_NUM5);
		Games.waitFor(game, 0x2000);
		c.lives = 99;
		killBoss();
		Games.waitFor(game, 0x4000);
		assertFalse(c.curtainClosed);
		Games.waitFor(game, 0x2000);
		assertEquals(1, c.level);
		// Jumping to the last level makes the next boss kill lead to screen 0x7000.
		c.level = c.levelCount - 1;
		killBoss();
		Games.waitFor(game, 0x7000);
		int total = c.scores[0] + c.scores[1] + c.scores[2] + c.scores[3] + c.scores[4] + c.scores[5];
		// Two end bosses at 2000 points each give at least 4000 in category 4.
		assertTrue(c.scores[4] >= 4000);
		Games.until("the score is saved", 5000L, () -> ((int[]) Games.call(game, "loadScores"))[0] == total);
		assertEquals(total, ((int[]) Games.call(game, "loadScores"))[0]);
	}

	@Test
	public void weaponsTakeHitsBeforeTheBodyAndEachKindScoresItsCategory() throws Exception
	{
		c.hidden = true;
		Thread.sleep(150L);
		c.images[0] = Image.createImage("/fly.gif");
		c.images[3] = Image.createImage("/island.gif");
		c.images[4] = Image.createImage("/boss.gif");
		Graphics g = Image.createImage(c.screenWidth, c.screenHeight).getGraphics();
		int guard = c.player[6];
		c.player[6] = 0;
		short[] cfg = new short[17];
		cfg[2] = 10;
		cfg[3] = 2;
		cfg[4] = 1;
		int[] boss = spawn("spawnEndBoss", cfg, c.enemies);
		// left weapon box, body, body, then the fallen left weapon no longer takes the shot
		int[][] aims = {{-10, 30}, {12, 30}, {12, 30}, {-10, 30}};
		// Each row holds the expected boss[12], boss[11] and boss[4] after the matching shot. The
		// first shot changes only [12] and [11], the count drops from 16 to 15 only on the third
		// shot, and the fourth shot stays in flight.
		int[][] after = {{1, 1, 16}, {0, 0, 16}, {0, 0, 15}, {0, 0, 15}};
		for (int k = 0; k < aims.length; k++)
		{
			c.bullets.removeAllElements();
			c.bullets.addElement(new int[] {boss[0] + aims[k][0], boss[1] + aims[k][1], 3, 9, 0, 0, 10});
			update("updateEndBoss", g, c.enemies);
			assertEquals(k < 3 ? 0 : 1, c.bullets.size());
			assertEquals(after[k][0], boss[12]);
			assertEquals(after[k][1], boss[11]);
			assertEquals(after[k][2], boss[4]);
		}
		c.enemies.removeAllElements();
		cfg[3] = 30;
		cfg[5] = 6;
		// Each row gives the spawn method, config, list, update method, score category and points.
		// d[4] = 1 with d[6] = 9 makes one update score the record and remove it; the big tank,
		// for example, adds 500 to scores[2].
		Object[][] kinds = {{"spawnPlane", cfg, c.enemies, "updatePlane", 0, 50}, {"spawnDiver", null, c.enemies, "updateDiver", 0, 50},
				{"spawnBigTank", cfg, c.enemies2, "updateBigTank", 2, 500}, {"spawnFortress", cfg, c.enemies2, "updateFortress", 3, 500},
				{"spawnEndBoss", cfg, c.enemies, "updateEndBoss", 4, 2000}};
		for (int k = 0; k < kinds.length; k++)
		{
			Vector<?> list = (Vector<?>) kinds[k][2];
			int[] d = spawn((String) kinds[k][0], (short[]) kinds[k][1], list);
			int size = list.size();
			int score = c.scores[(Integer) kinds[k][4]];
			d[4] = 1;
			d[6] = 9;
			update((String) kinds[k][3], g, list);
			assertEquals(score + (Integer) kinds[k][5], c.scores[(Integer) kinds[k][4]]);
			assertEquals(size - 1, list.size());
		}
		// The end boss kill leaves the curtain started, with its edges at 0 and screenHeight.
		assertEquals(1, c.closingCurtain);
		assertEquals(0, c.curtainTop);
		assertEquals(c.screenHeight, c.curtainBottom);
		c.closingCurtain = 0;
		c.player[6] = guard;
		c.enemyShots.removeAllElements();
		for (int k = 0; k < c.scores.length; k++)
		{
			c.scores[k] = 0;
		}
		c.hidden = false;
	}
}
