/*
 * Checks the persistent store: the two save slots, the five-entry high-score table, the music flag
 * and the static string settings. A fresh RecordStorage reads back from the store rather than from
 * another instance's memory, so values seen through new instances prove they were written.
 * Host.start before each test gives an empty store.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The save slots, the ranking, the music flag and the settings store, each on a fresh store. */
@RunWith(Emulated.class)
public class RecordStorageTest
{
	@Before
	public void freshStore()
	{
		Host.start(false);
	}

	@Test
	public void aSlotKeepsItsRunAndAnEmptySlotReadsAsNoSave()
	{
		RecordStorage records = new RecordStorage();
		// Loading from a store that has never been written leaves saveExists at 0 rather than
		// failing.
		records.loadChallenge();
		assertEquals(0, records.saveExists);
		records.savedMode = 1;
		records.savedCharacter = 1;
		records.savedStage = 7;
		records.savedArmor = 2;
		records.savedOx = 1;
		records.savedBoots = 0;
		records.savedCoins = 999;
		records.savedClears = 3;
		records.savedItems[4] = 42;
		records.saveChallenge();

		RecordStorage read = new RecordStorage();
		// The normal slot stays unwritten after a challenge save, so the two slots use separate
		// records.
		read.loadNormal();
		assertEquals("the other slot stays empty", 0, read.saveExists);
		read.loadChallenge();
		assertEquals(1, read.saveExists);
		assertEquals(1, read.savedMode);
		assertEquals(1, read.savedCharacter);
		assertEquals(7, read.savedStage);
		assertEquals(2, read.savedArmor);
		assertEquals(1, read.savedOx);
		assertEquals(0, read.savedBoots);
		assertEquals(999, read.savedCoins);
		assertEquals(3, read.savedClears);
		assertEquals(42, read.savedItems[4]);
	}

	@Test
	public void highScoresStayInOrderAndRefuseATieWithTheLastAndLowerScores()
	{
		RecordStorage records = new RecordStorage();
		int[] scores = {300, 100, 500, 200, 400};
		for (int i = 0; i < scores.length; i++)
		{
			records.insertHighScore(scores[i]);
		}
		// Scores inserted in any order come out sorted, highest first.
		assertArrayEquals(new int[] {500, 400, 300, 200, 100}, records.highScores);
		// 100 ties the lowest entry and 50 is below it, so both are refused when the table is
		// full.
		records.insertHighScore(100);
		records.insertHighScore(50);
		assertArrayEquals(new int[] {500, 400, 300, 200, 100}, records.highScores);
		// 350 goes in between 400 and 300, and the lowest entry, 100, drops off the end.
		records.insertHighScore(350);
		assertArrayEquals(new int[] {500, 400, 350, 300, 200}, records.highScores);
		assertEquals(5, records.highScoreCount);
		// A new instance reads the same table, so every insert writes the table through to the
		// store.
		assertArrayEquals(records.highScores, new RecordStorage().highScores);
	}

	@Test
	public void theMusicFlagReadsOnUntilClearedOff()
	{
		RecordStorage records = new RecordStorage();
		// With nothing stored, the flag reads as on.
		assertTrue(records.isMusicOn());
		records.setMusicOn(false);
		assertFalse(new RecordStorage().isMusicOn());
		records.setMusicOn(true);
		assertTrue(new RecordStorage().isMusicOn());
		records.insertHighScore(100);
		records.saveStrings[0] = "run";
		records.isMusicOn();
		records.loadHighScores();
		// Reading the flag and reloading the ranking leave the in-memory save strings alone.
		assertEquals("the flag and the ranking leave the save's strings", "run", records.saveStrings[0]);
	}

	@Test
	public void settingsReadAMissingKeyAsEmptyAndOnlyTrueAsTrue()
	{
		assertEquals("", RecordStorage.getString("missing"));
		assertEquals(0, RecordStorage.getInt("missing"));
		assertFalse(RecordStorage.getBoolean("missing"));
		RecordStorage.putString("word", "yes");
		// Only the text true reads as true, so yes gives false.
		assertFalse(RecordStorage.getBoolean("word"));
		try
		{
			// An empty string from a missing key gives 0, but text that is not a number throws
			// NumberFormatException.
			RecordStorage.getInt("word");
			fail("not a number");
		}
		catch (NumberFormatException expected)
		{
		}
	}
}
