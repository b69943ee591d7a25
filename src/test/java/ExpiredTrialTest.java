/*
 * With MasUrl.MAS_EXPIRATION_LAUNCHES set to 0 before the launch, the very first trial check
 * counts as expired. The display then holds an alert with MasUrl.DISPLAY_MESSAGE, and a second
 * later the frame counter is still 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabetix.billing.midp.MasUrl;
import javax.microedition.lcdui.Alert;
import org.junit.Test;

public class ExpiredTrialTest
{
	@Test
	public void usedUpLaunchesShowTheMessageAndTheLoopNeverStarts() throws Exception
	{
		MasUrl.MAS_EXPIRATION_LAUNCHES = 0;
		FightGame game = Games.start();
		Thread.sleep(1000L);
		assertTrue(game.display.getCurrent() instanceof Alert);
		assertEquals(MasUrl.DISPLAY_MESSAGE, ((Alert) game.display.getCurrent()).getString());
		assertEquals(0, game.canvas.frameCounter);
	}
}
