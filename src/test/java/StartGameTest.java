/*
 * Starting from the main menu, screen 0x1200 darkens the picture for 15 frames, its top-left red
 * below the menu's 0x50. The menu images are then released, and the level begins with player[2] =
 * 12 and player[3] = 17.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class StartGameTest
{
	@Test
	public void startGameDarkensTheMenuFor15FramesThenStartsTheLevel() throws Exception
	{
		FightGame game = Games.start();
		FightGame.FightCanvas c = game.canvas;
		Games.waitFor(game, 0x6050);
		Games.press(game, Canvas.KEY_NUM5);
		assertEquals(0x1200, game.nextScreen);
		int[] px = MenuTest.shot(game);
		assertTrue((px[0] >> 16 & 255) < 0x50);
		while ((game.nextScreen & 0xf000) == 0x1000)
		{
			Thread.sleep(5L);
		}
		Thread.sleep(20L);
		assertTrue(game.nextScreen == 0x6010 || game.nextScreen == 0x2000);
		assertEquals(15, c.frame);
		assertNull(c.menuImage);
		assertNull(c.images[8]);
		Games.waitFor(game, 0x2000);
		assertEquals(12, c.player[2]);
		assertEquals(17, c.player[3]);
	}
}
