/*
 * Plays through the canvas and checks scoring, lives, bombs, the boss, the purchase pages and the
 * pause menu by reading the static game state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PlayTest extends EmulatorTest
{

	@Test
	public void heldFireDestroysEnemiesForScore()
	{
		startGame(0);
		canvas.keyPressed(-4);
		canvas.keyPressed(-5);
		// Any kill scores at least 100, since score is 100 times the enemy's starting hp.
		await(() -> GameScreen.stage.getScore() >= 100);
		canvas.keyReleased(-5);
	}

	@Test
	public void hitsCostLivesThenUnpaidContinueEndsInGameOverWithTheLevelSaved() throws Exception
	{
		// A nonzero level is saved first so the last check, byte 7 of the save record back at 0,
		// shows game over rewrote it.
		GameBase.savedLevel = 9;
		GameBase.saveData();
		GameScreen game = startGame(0);
		await(() -> GameScreen.stage.getLives() == 2);
		assertEquals(1, GameScreen.state);
		await(() -> GameScreen.state == 99);
		assertEquals(2, GameScreen.choice);
		// lineSpacing holds the purchase page here: 26 is the confirm page, and with the unpaid
		// connection -6 ends on page 27.
		assertEquals(26, game.lineSpacing);
		press(-6);
		await(() -> game.lineSpacing == 27);
		press(-7);
		assertEquals(4, GameScreen.state);
		await(() -> Navigator.current instanceof TitleScreen);
		RecordStore save = RecordStore.openRecordStore("fj_1", false);
		assertEquals(0, save.getRecord(1)[7]);
		save.closeRecordStore();
	}

	@Test
	public void continueStartsTheSavedLevel()
	{
		GameBase.savedLevel = 2;
		startGame(1);
		// Compares the painted pixel at (150, 60) with bg2's first pixel, so it relies on that
		// background having one colour at both points.
		Image screen = Image.createImage(176, 208);
		canvas.paint(screen.getGraphics());
		int[] shown = new int[1];
		int[] level2 = new int[1];
		screen.getRGB(shown, 0, 1, 150, 60, 1, 1);
		GameBase.loadImage("bg2").getRGB(level2, 0, 1, 0, 0, 1, 1);
		assertEquals(level2[0], shown[0]);
	}

	@Test
	public void bossStopsForItsDialogAndItsDefeatLoadsTheNextLevel()
	{
		startGame(0);
		// Holding left for 1.5 s, about 25 ticks of 4 pixels, moves the ship before state 3 comes
		// up for the boss dialog.
		canvas.keyPressed(-3);
		pause(1500);
		canvas.keyReleased(-3);
		await(() -> GameScreen.state == 3);
		press(-7);
		assertEquals(1, GameScreen.state);
		assertFalse(Enemy.dialogRequested);
		// Two 500-point bombs destroy the 1000-hp boss, scoring 100 × 1000 = 100000.
		press(-6);
		await(() -> GameScreen.stage.getBombs() == 2);
		press(-6);
		await(() -> GameScreen.state == 10);
		assertTrue(GameScreen.stage.getScore() >= 100000);
		await(() -> GameScreen.state == 2);
		assertEquals(3, GameScreen.stage.getLives());
	}

	@Test
	public void bombsClearTheScreenAndWithNoneLeftOpenTheItemPurchase()
	{
		startGame(0);
		await(() -> GameScreen.sprites.size() > 0);
		press(-6);
		await(() -> GameScreen.stage.getBombs() == 2);
		assertTrue(GameScreen.stage.getScore() > 0);
		assertTrue(Enemy.effects.size() > 0);
		press(-6);
		await(() -> GameScreen.stage.getBombs() == 1);
		press(-6);
		await(() -> GameScreen.stage.getBombs() == 0);
		press(-6);
		await(() -> GameScreen.state == 99);
		assertEquals(1, GameScreen.choice);
		press(-7);
		assertEquals(1, GameScreen.state);
	}

	@Test
	public void pauseMenuResumesTogglesSoundAndReplays()
	{
		startGame(0);
		press(-7);
		assertEquals(5, GameScreen.state);
		press(-5);
		assertEquals(1, GameScreen.state);
		press(-7);
		press(-2);
		press(-5);
		assertEquals(6, GameScreen.state);
		boolean sound = GameBase.isSoundEnabled();
		press(-1);
		assertEquals(!sound, GameBase.isSoundEnabled());
		press(-7);
		assertEquals(1, GameScreen.state);
		// The same keys as before now reach the title screen, so the test relies on the pause menu
		// keeping its selection.
		press(-7);
		press(-2);
		press(-5);
		assertTrue(Navigator.current instanceof TitleScreen);
	}
}
