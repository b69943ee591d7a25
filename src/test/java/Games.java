/*
 * Boots FightGame inside a headless emulator on a daemon thread and picks up the running MIDlet.
 * It calls the canvas's private methods by reflection and polls for a screen or a condition, with
 * a 20 s limit on each wait and an AssertionError when the limit passes. Key presses go straight
 * to the canvas.
 */
import java.lang.reflect.Method;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts FightGame headless in this JVM, as the emulator does, and drives its canvas by keys.
 */
final class Games
{
	static FightGame start() throws Exception
	{
		Thread host = new Thread(new Runnable()
		{
			public void run()
			{
				// Record stores are kept in memory, and the system class loader lets the MIDlet be
				// cast to this test's FightGame class.
				Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "FightGame"});
			}
		});
		// A daemon thread does not keep the JVM alive once the tests end.
		host.setDaemon(true);
		host.start();
		long end = System.currentTimeMillis() + 20000L;
		while (System.currentTimeMillis() < end)
		{
			if (MIDletBridge.getCurrentMIDlet() instanceof FightGame)
			{
				return (FightGame) MIDletBridge.getCurrentMIDlet();
			}
			Thread.sleep(20L);
		}
		throw new AssertionError("FightGame did not start");
	}

	static FightGame play() throws Exception
	{
		FightGame game = start();
		waitFor(game, 0x6050);
		press(game, javax.microedition.lcdui.Canvas.KEY_NUM5);
		waitFor(game, 0x2000);
		return game;
	}

	static Object call(FightGame game, String name, Object... args) throws Exception
	{
		// The first declared method that matches both the name and the argument count is used, so
		// overloads with equal counts are not told apart.
		for (Method m : FightGame.FightCanvas.class.getDeclaredMethods())
		{
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
			{
				m.setAccessible(true);
				return m.invoke(game.canvas, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	// an enemy record with position, kind tag, hit count and size
	static int[] record(int kind, int x, int y, int w, int h, int count)
	{
		int[] d = new int[35];
		d[0] = x;
		d[1] = y;
		d[2] = kind;
		d[4] = count;
		d[9] = w;
		d[10] = h;
		return d;
	}

	static void waitFor(FightGame game, int screen) throws Exception
	{
		long end = System.currentTimeMillis() + 20000L;
		while (game.nextScreen != screen)
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("screen " + Integer.toHexString(game.nextScreen) + " never became " + Integer.toHexString(screen));
			}
			Thread.sleep(10L);
		}
	}

	static void until(String what, long millis, Check check) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		while (!check.ok())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError(what);
			}
			Thread.sleep(20L);
		}
	}

	interface Check
	{
		boolean ok() throws Exception;
	}

	static void press(FightGame game, int keyCode) throws Exception
	{
		game.canvas.keyPressed(keyCode);
		// The 200 ms hold and the 100 ms after the release give the frame loop time to act on the
		// key before the caller reads state.
		Thread.sleep(200L);
		game.canvas.keyReleased(keyCode);
		Thread.sleep(100L);
	}
}
