/*
 * Tests run in name order on one game, with frames running on the emulator thread, so results are
 * polled with Games.until rather than read at once. The last test ends on game over and returns to
 * the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Play, pick-ups, the bomb and being hit through the running game: started from the menu, driven by
 * keys, state read back.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
	static FightGame game;
	static FightGame.FightCanvas canvas;

	@BeforeClass
	public static void startGameFromMenu() throws Exception
	{
		game = Games.play();
		canvas = game.canvas;
	}

	/**
	 * Builds an item of the given type, 14 by 14, laid on the player's position.
	 */
	static int[] item(int type)
	{
		int[] b = new int[15];
		b[0] = canvas.player[0];
		b[1] = canvas.player[1];
		b[2] = 14;
		b[3] = 14;
		b[7] = type;
		b[11] = 37;
		return b;
	}

	@Test
	public void aLevelsLoadTheirWavesAndPlay() throws Exception
	{
		// A guard of 1000000 keeps the player from being hit while the level plays.
		canvas.player[6] = 1000000;
		assertEquals(0, canvas.level);
		assertEquals(3, canvas.levelCount);
		assertEquals(40, canvas.levelLayers[0][0].length);
		assertEquals(8, ((short[]) canvas.spawnConfigs.lastElement())[1]);
		int x = canvas.player[0];
		Games.press(game, Canvas.KEY_NUM6);
		assertTrue(canvas.player[0] > x);
		Games.press(game, Canvas.KEY_NUM5);
		// KEY_NUM5 turns firing on in player[7]; the KEY_NUM5 in cKeyZero turns it off again.
		assertEquals(1, canvas.player[7]);
		Games.until("shots fly", 2000L, () -> canvas.bullets.size() > 0);
		Games.until("a plane of the first wave is shot down", 15000L, () -> canvas.scores[0] > 0);
		for (int level = 1; level < 3; level++)
		{
			canvas.level = level;
			// Screen 0x6010 loads the level set here and leads back to play with spawnIndex at 0.
			game.nextScreen = 0x6010;
			Games.waitFor(game, 0x2000);
			canvas.player[6] = 1000000;
			assertEquals(8, ((short[]) canvas.spawnConfigs.lastElement())[1]);
			assertEquals(0, canvas.spawnIndex);
			Games.until("level " + (level + 1) + " spawns its first wave", 5000L, () -> canvas.spawnIndex > 0 && canvas.enemies.size() > 0);
		}
	}

	@Test
	public void bPickUpsRaiseFireAddMissilesBombsAndBonus() throws Exception
	{
		int bombs = canvas.player[9];
		// Three reds take fire to 2 and the blue then takes it to 5. The rest add a missile, a
		// bomb and 500 bonus points.
		int[] types = {0, 0, 0, 1, 2, 3, 4};
		for (int t : types)
		{
			canvas.drops.addElement(item(t));
		}
		Games.until("all picked up", 2000L, () -> canvas.drops.isEmpty());
		assertEquals(5, canvas.player[4]);
		assertEquals(1, canvas.player[8]);
		assertEquals(bombs + 1, canvas.player[9]);
		assertEquals(500, canvas.scores[5]);
		Games.until("missiles fly", 3000L, () -> {
			// toArray copies the Vector, so the frame thread may change it while this loop reads
			// the copy.
			for (Object o : canvas.bullets.toArray())
			{
				if (((int[]) o)[5] == 13)
				{
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void cKeyZeroSpendsABombOnEveryEnemyOnScreen() throws Exception
	{
		Games.press(game, Canvas.KEY_NUM5);
		assertEquals(0, canvas.player[7]);
		// A kind 13 drone with a count of 60 is placed on screen for the bomb to strike.
		int[] drone = Games.record(13, 0, 60, 24, 34, 60);
		drone[3] = 21;
		drone[12] = 69;
		drone[13] = 1000;
		canvas.enemies.addElement(drone);
		int bombs = canvas.player[9];
		int medium = canvas.scores[1];
		Games.press(game, Canvas.KEY_NUM0);
		assertEquals(bombs - 1, canvas.player[9]);
		Games.until("the drone explodes and scores", 2000L, () -> drone[4] <= 0 && canvas.scores[1] >= medium + 300);
	}

	@Test
	public void dHitsCostChancesDownToGameOverAndTheMenu() throws Exception
	{
		canvas.player[6] = -1;
		assertEquals(3, canvas.lives);
		// Whenever the player is unguarded on the play screen with no enemy shot pending, a 5 by 5
		// shot is put on it. Three such hits end the game.
		Games.until("three hits end the game", 15000L, () -> {
			if (game.nextScreen == 0x2000 && canvas.player[6] < 0 && canvas.enemyShots.isEmpty())
			{
				int[] p = new int[13];
				p[0] = canvas.player[0];
				p[1] = canvas.player[1];
				p[2] = 100;
				p[9] = 5;
				p[10] = 5;
				canvas.enemyShots.addElement(p);
			}
			return game.nextScreen == 0x5000;
		});
		assertEquals(0, canvas.lives);
		Games.waitFor(game, 0x3000);
		Games.press(game, -6);
		Games.waitFor(game, 0x6050);
	}
}
