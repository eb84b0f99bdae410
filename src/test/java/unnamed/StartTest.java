/*
 * Follows launch into play: fire, right, fire starts a new game with playerType 1, and GameScreen
 * moves through states 0, 11 and 2 to the opening dialog, whose paging and -7 exit are checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

import com.midlet.Midlet;

public class StartTest extends EmulatorTest
{

	@Test
	public void startOpensTitleAndNewGameLoadsTheLevelAndItsDialog()
	{
		assertTrue(Navigator.current instanceof TitleScreen);
		await(() -> Display.getDisplay(Midlet.instance).getCurrent() == canvas);
		press(-5);
		press(-4);
		press(-5);
		assertTrue(Navigator.current instanceof GameScreen);
		await(() -> GameScreen.state == 0);
		await(() -> GameScreen.state == 11);
		await(() -> GameScreen.state == 2);
		// The first line has 25 characters: a full page of 20, then a page of 5.
		await(() -> GameBase.revealState == 1);
		assertEquals(0, GameBase.pageIndex);
		assertEquals(20, GameBase.revealedChars);
		press(-5);
		await(() -> GameBase.revealState == 2);
		assertEquals(1, GameBase.pageIndex);
		assertEquals(5, GameBase.revealedChars);
		// Fire on the last page goes back to page 0; -7 then leaves the dialog through state 100
		// back to play in state 1.
		press(-5);
		assertEquals(0, GameBase.pageIndex);
		press(-7);
		assertEquals(100, GameScreen.state);
		await(() -> GameScreen.state == 1);
	}
}
