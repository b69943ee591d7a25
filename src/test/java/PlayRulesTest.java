/*
 * Each test advances the game one frame at a time by calling updateObjects through reflection.
 * Before every test, resetLevel is called, the player is put at 80,180 with 3 chances and the play
 * screen is set again. The tests then add their own records.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.TreeSet;
import java.util.Vector;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the play rests on, with the game on its play screen and its frames stopped.
 */
public class PlayRulesTest
{
	static FightGame game;
	static FightGame.FightCanvas canvas;

	@BeforeClass
	public static void startGameFromMenu() throws Exception
	{
		game = Games.play();
		canvas = game.canvas;
		canvas.hidden = true;
		Thread.sleep(300L);
	}

	@Before
	public void emptyLevel() throws Exception
	{
		Games.call(game, "resetLevel");
		canvas.player[0] = 80;
		canvas.player[1] = 180;
		canvas.lives = 3;
		game.nextScreen = 0x2000;
	}

	@Test
	public void levelFilesFillTheMapTheConfigsAndTheLayers() throws Exception
	{
		TreeSet<Integer> kinds = new TreeSet<Integer>();
		for (int n = 1; n <= 3; n++)
		{
			Games.call(game, "resetLevel");
			canvas.levelImage = null;
			// Each level file gives a 14 by 11 map of tile 1 and configs of 17 shorts sorted by
			// cfg[0], with kind 8 only in the last one. It also gives 160 layer-0 objects,
			// segments totalling 40, and at least five layer-1 parts with [3] = 4 and [2] = 1.
			Games.call(game, "loadLevel", "level" + n + ".dat", 17, 4);
			assertTrue(canvas.levelImage != null);
			assertEquals(3, canvas.levelCount);
			assertEquals(14, canvas.tileMap.length);
			for (byte[] row : canvas.tileMap)
			{
				assertEquals(11, row.length);
				for (byte t : row)
				{
					assertEquals(1, t);
				}
			}
			Vector configs = canvas.spawnConfigs;
			for (int k = 0; k < configs.size(); k++)
			{
				short[] cfg = (short[]) configs.elementAt(k);
				assertEquals(17, cfg.length);
				assertTrue(k == 0 || cfg[0] >= ((short[]) configs.elementAt(k - 1))[0]);
				assertEquals(k == configs.size() - 1, cfg[1] == 8);
				kinds.add((int) cfg[1]);
			}
			assertEquals(160, canvas.layer0Objects.size());
			assertEquals(40, Games.call(game, "totalSegmentLength"));
			int mines = 0;
			for (Object o : canvas.layer1Objects)
			{
				short[] part = (short[]) o;
				mines += part[3] == 4 && part[2] == 1 ? 1 : 0;
			}
			assertTrue(mines >= 5);
		}
		assertEquals("[7, 8, 10, 11, 12, 13, 14, 15, 20, 21, 30]", kinds.toString());
	}

	@Test
	public void configsSpawnWhenTheLevelTimeReachesThemAndFallingPlanesComeEvery150Frames() throws Exception
	{
		Games.call(game, "loadLevel", "level1.dat", 17, 4);
		canvas.elapsed = 0;
		// Frames 1 to 39 spawn nothing; the 40th call reaches the first config, which adds a kind
		// 10 record.
		for (int f = 1; f < 40; f++)
		{
			Games.call(game, "updateObjects");
		}
		assertEquals(0, canvas.enemies.size());
		Games.call(game, "updateObjects");
		assertEquals(1, canvas.spawnIndex);
		assertEquals(10, ((int[]) canvas.enemies.lastElement())[2]);
		// From 149, the next call reaches 150, where a kind 31 falling plane is added.
		canvas.elapsed = 149;
		Games.call(game, "updateObjects");
		assertEquals(31, ((int[]) canvas.enemies.lastElement())[2]);
		canvas.spawnIndex = canvas.spawnConfigs.size();
		canvas.elapsed = 299;
		int size = canvas.enemies.size();
		Games.call(game, "updateObjects");
		assertEquals(size, canvas.enemies.size());
	}

	@Test
	public void shotsAndBombsStrikeEnemiesAndHitsCostChances() throws Exception
	{
		int[] plane = Games.record(10, 50, 50, 10, 10, 8);
		int[] boss = Games.record(8, 100, 50, 44, 60, 20);
		int[] drone = Games.record(13, 0, 100, 24, 34, 30);
		int[] far = Games.record(10, 50, -50, 10, 10, 8);
		canvas.enemies.addElement(plane);
		canvas.enemies.addElement(boss);
		canvas.enemies2.addElement(drone);
		canvas.enemies.addElement(far);
		// Three frames each bring one shot at the plane. Two of them land and lower its count from
		// 8 to 6, and the third is still in the list afterwards.
		int[] shot = {52, 52, 3, 9, 0, 0, 10};
		for (int k = 0; k < 3; k++)
		{
			canvas.bullets.addElement(shot.clone());
			Games.call(game, "updateObjects");
		}
		assertEquals(6, plane[4]);
		assertEquals(9, plane[6]);
		assertEquals(1, canvas.bullets.size());
		canvas.bullets.removeAllElements();
		canvas.bullets.addElement(new int[] {110, 60, 3, 9, 0, 0, 10});
		canvas.bullets.addElement(new int[] {40, 110, 3, 9, 0, 0, 10});
		// The shot inside the boss record's box leaves its count at 20, while the drone in
		// enemies2 drops from 30 to 29.
		Games.call(game, "updateObjects");
		assertEquals(20, boss[4]);
		assertEquals(29, drone[4]);
		assertEquals(1, canvas.bullets.size());
		// With one bomb and player[11] set to 1, one frame spends the bomb. The drone is struck
		// and leaves a type 3 drop, while the plane at y = -50 and the boss are untouched.
		canvas.player[9] = 1;
		canvas.player[11] = 1;
		Games.call(game, "updateObjects");
		assertEquals(0, canvas.player[9]);
		assertEquals(9, drone[6]);
		assertEquals(3, ((int[]) canvas.drops.lastElement())[7]);
		assertEquals(8, far[4]);
		assertEquals(20, boss[4]);
		// Guard -1 lets the 5 by 5 shot cost a chance, and the guard then reads 30. The same shot,
		// added again, stays in the list and costs nothing.
		canvas.player[6] = -1;
		int[] p = new int[13];
		p[0] = 85;
		p[1] = 185;
		p[9] = 5;
		p[10] = 5;
		canvas.enemyShots.addElement(p);
		Games.call(game, "updateObjects");
		assertEquals(2, canvas.lives);
		assertEquals(30, canvas.player[6]);
		assertTrue(canvas.enemyShots.isEmpty());
		canvas.enemyShots.addElement(p);
		Games.call(game, "updateObjects");
		assertEquals(2, canvas.lives);
		assertSame(p, canvas.enemyShots.firstElement());
		canvas.enemyShots.removeAllElements();
		canvas.player[6] = -1;
		// An enemy record overlapping the player costs a chance as well. Since the record stays,
		// the next frame costs the last chance, shows game over (0x5000) and stamps startTime.
		canvas.enemies.addElement(Games.record(21, 70, 170, 21, 34, 16));
		Games.call(game, "updateObjects");
		assertEquals(1, canvas.lives);
		canvas.player[6] = -1;
		canvas.player[5] = 0;
		long before = System.currentTimeMillis();
		Games.call(game, "updateObjects");
		assertEquals(0, canvas.lives);
		assertEquals(0x5000, game.nextScreen);
		assertTrue(game.startTime >= before);
	}

	/**
	 * Lays an item of the given type on the player and takes one frame to collect it. It then
	 * checks popup flag [3], which is 0 only for type 4, and returns the fire level player[4].
	 */
	static int pickUp(int type) throws Exception
	{
		int[] b = new int[15];
		b[0] = canvas.player[0];
		b[1] = canvas.player[1];
		b[2] = 14;
		b[3] = 14;
		b[7] = type;
		canvas.drops.addElement(b);
		Games.call(game, "updateObjects");
		assertTrue(canvas.drops.isEmpty());
		int[] popup = (int[]) canvas.popups.lastElement();
		assertEquals(type == 4 ? 0 : 1, popup[3]);
		return canvas.player[4];
	}

	@Test
	public void pickUpsRaiseRedAndBlueInThreeStepsAddMissilesBombsAndBonusPoints() throws Exception
	{
		canvas.player[4] = 0;
		// From 0, red (type 0) climbs to 1, then 2, and stays at 2. Blue (type 1) turns 2 into 5,
		// the same step in blue, and red turns 5 back into 2. From 0, blue gives 3, then 4.
		assertEquals("1 2 2 5 5 2", pickUp(0) + " " + pickUp(0) + " " + pickUp(0) + " " + pickUp(1) + " " + pickUp(1) + " " + pickUp(0));
		canvas.player[4] = 0;
		assertEquals("3 4", pickUp(1) + " " + pickUp(1));
		canvas.player[8] = 0;
		pickUp(2);
		assertEquals(1, canvas.player[8]);
		int bombs = canvas.player[9];
		pickUp(3);
		assertEquals(bombs + 1, canvas.player[9]);
		int bonus = canvas.scores[5];
		pickUp(4);
		assertEquals(bonus + 500, canvas.scores[5]);
		assertEquals(500, ((int[]) canvas.popups.lastElement())[4]);
	}

	@Test
	public void everyFullThirtyThousandPointsGiveOneMoreChanceUpToFive() throws Exception
	{
		// 29600 plus the 500 bonus passes 30000, which gives a fourth chance and keeps the 100
		// over. At five chances the bonus adds no chance.
		canvas.extraLifePoints = 29600;
		pickUp(4);
		assertEquals(4, canvas.lives);
		assertEquals(100, canvas.extraLifePoints);
		canvas.lives = 5;
		canvas.extraLifePoints = 29600;
		pickUp(4);
		assertEquals(5, canvas.lives);
	}
}
