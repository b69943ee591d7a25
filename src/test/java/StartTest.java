/*
 * A first launch passes the trial check. Within a second the canvas is on the display, frames keep
 * counting and the game is not finished.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
	@Test
	public void firstLaunchPassesTheTrialShowsTheCanvasAndAdvancesFrames() throws Exception
	{
		FightGame game = Games.start();
		Thread.sleep(1000L);
		assertEquals(game.canvas, game.display.getCurrent());
		int before = game.canvas.frameCounter;
		Thread.sleep(500L);
		assertTrue(game.canvas.frameCounter > before);
		assertTrue(!game.finished);
	}
}
