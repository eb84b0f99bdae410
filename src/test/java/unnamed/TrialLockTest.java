/*
 * A TryTime record makes the game start locked; buying it through the paid Connection stores pay
 * record 102, and deleting that record brings the lock back, where -7 quits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class TrialLockTest extends EmulatorTest
{

	@Test
	public void trialLocksPlayUntilTheGameIsBoughtAndCancelQuits() throws Exception
	{
		RecordStore trial = RecordStore.openRecordStore("TryTime", true);
		trial.addRecord(new byte[] {1}, 0, 1);
		trial.closeRecordStore();
		GameScreen game = startGame(0);
		await(() -> GameScreen.state == 99);
		assertEquals(0, GameScreen.choice);
		Connection.paid = true;
		press(-6);
		await(() -> game.lineSpacing == 30);
		press(-7);
		assertEquals(102, GameBase.loadPayRecord());
		pause(300);
		assertEquals(1, GameScreen.state);

		RecordStore.deleteRecordStore("payRecode");
		await(() -> GameScreen.state == 99);
		press(-7);
		// running only turns false through destroyApp, so this shows the app quit.
		assertFalse(canvas.running);
	}
}
