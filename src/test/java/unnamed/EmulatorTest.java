/*
 * Boots the MIDlet once for all test classes, since a later class finds Midlet.instance already
 * set and reuses its canvas. Helpers poll a condition every 20 ms for up to a minute, press and
 * release keys straight on the canvas, and walk the title menus into a game.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

import com.midlet.Midlet;

/**
 * Starts the MIDlet in headless MicroEmulator (RMS in memory) and plays it through its canvas.
 */
public abstract class EmulatorTest
{

	protected static Navigator canvas;

	@BeforeClass
	public static void startEmulator()
	{
		if (Midlet.instance == null)
		{
			Headless.main(new String[] {"--appclassloader", "system", "com.midlet.Midlet"});
		}
		await(() -> Midlet.instance != null && Midlet.instance.canvas != null);
		canvas = Midlet.instance.canvas;
	}

	protected static void await(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 60000L;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			pause(20);
		}
	}

	protected static void pause(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	protected static void press(int key)
	{
		canvas.keyPressed(key);
		canvas.keyReleased(key);
		// 70 ms exceeds the loop's 60 ms sleep, giving the game time for a pass before the next
		// key.
		pause(70);
	}

	protected static GameScreen startGame(int menuDowns)
	{
		Navigator.current = new TitleScreen(2);
		for (int i = 0; i < menuDowns; i++)
		{
			press(-2);
		}
		press(-5);
		press(-5);
		GameScreen game = (GameScreen) Navigator.current;
		await(() -> GameScreen.state == 2);
		press(-7);
		// State 99 also counts, since a trial lock can open the purchase pages at once.
		await(() -> GameScreen.state == 1 || GameScreen.state == 99);
		return game;
	}
}
