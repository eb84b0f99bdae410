/*
 * Checks GameBase's static helpers directly: string splitting, key mapping, and the save and pay
 * records in RMS.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RulesTest extends EmulatorTest
{

	@Test
	public void splitStringKeepsEmptyPieces()
	{
		assertArrayEquals(new String[] {"a", "", "b"}, GameBase.splitString("a,,b", ","));
		assertArrayEquals(new String[] {"a", "b", ""}, GameBase.splitString("a,b,", ","));
		assertArrayEquals(new String[] {"abc"}, GameBase.splitString("abc", ","));
	}

	@Test
	public void mapKeyCodeTurnsDigitsIntoDirectionsAndFire()
	{
		// Codes 50, 52, 53, 54 and 56 are the digits 2, 4, 5, 6 and 8; -6 and 49, the digit 1,
		// pass through unchanged.
		assertArrayEquals(new int[] {-1, -3, -5, -4, -2, -6, 49},
				new int[] {GameBase.mapKeyCode(50), GameBase.mapKeyCode(52), GameBase.mapKeyCode(53), GameBase.mapKeyCode(54), GameBase.mapKeyCode(56), GameBase.mapKeyCode(-6), GameBase.mapKeyCode(49)});
	}

	@Test
	public void saveDataRoundTripsAndAMissingStoreGetsAFreshRecord() throws Exception
	{
		GameBase.savedLevel = 2;
		// Relies on tokenBytes already existing from startup; nulling it afterwards proves the
		// load rebuilds it from the record.
		GameBase.tokenBytes[1] = 1;
		GameBase.saveData();
		GameBase.savedLevel = 0;
		GameBase.tokenBytes = null;
		GameBase.loadSaveData();
		assertEquals(2, GameBase.savedLevel);
		assertEquals(1, GameBase.tokenBytes[1]);

		// Without the store, loadSaveData creates it with one record of eight zero bytes and
		// resets savedLevel to 0.
		RecordStore.deleteRecordStore("fj_1");
		GameBase.loadSaveData();
		assertEquals(0, GameBase.savedLevel);
		RecordStore save = RecordStore.openRecordStore("fj_1", false);
		assertArrayEquals(new byte[8], save.getRecord(1));
		save.closeRecordStore();
	}

	@Test
	public void loadPayRecordWithAnEmptyStoreIsMinusOne()
	{
		// Relies on no pay record existing when this runs.
		assertEquals(-1, GameBase.loadPayRecord());
	}
}
