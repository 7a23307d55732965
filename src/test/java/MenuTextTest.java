/*
 * Each test restarts the MIDlet, lays out text with Host's frame graphics and checks the lines and
 * scroll position, or builds a TextRoller to check how selection moves.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The message text's layout and scrolling (GameMidlet) and the menus' selection (TextRoller). */
@RunWith(Emulated.class)
public class MenuTextTest
{
	GameMidlet midlet;
	Graphics g;
	int row;

	@Before
	public void start()
	{
		Host.start(false);
		midlet = Host.midlet;
		g = Host.g;
		// A row is the font height plus 2 pixels, so a box 3 * row tall fits three lines.
		row = g.getFont().getHeight() + 2;
	}

	@Test
	public void textBreaksAtCaretsAndBeforeTheWidth()
	{
		midlet.layoutText(g, "ab^cd", 0, 0, 100, 60);
		assertEquals("ab", midlet.lines[0]);
		// A line broken at a caret ends without a space, while the last line gets a trailing
		// space.
		assertEquals("cd ", midlet.lines[1]);
		String text = "\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u4e00\u4e8c\u4e09\u56db\u4e94\u516d";
		midlet.layoutText(g, text, 0, 0, 50, 60);
		assertTrue(midlet.lines.length > 1);
		String joined = "";
		for (int i = 0; i < midlet.lines.length; i++)
		{
			// Breaks in this text come from the width, so every trimmed line is narrower than 50
			// and the lines rejoin into the text.
			assertTrue(g.getFont().stringWidth(midlet.lines[i].trim()) < 50);
			joined += midlet.lines[i];
		}
		assertEquals(text, joined.trim());
	}

	@Test
	public void scrollingStopsAtBothEndsAndTheSameTextKeepsItsPlace()
	{
		assertFalse(midlet.canScrollUp());
		String text = "1^2^3^4^5^6^7^8^9^10";
		midlet.layoutText(g, text, 0, 0, 100, 3 * row);
		for (int i = 0; i < 20; i++)
		{
			midlet.scrollDown();
		}
		// Ten lines in a three-line box stop at 7, and the same text laid out again keeps that
		// place.
		assertEquals(10 - 3, midlet.scrollTop);
		assertFalse(midlet.canScrollDown());
		midlet.layoutText(g, text, 0, 0, 100, 3 * row);
		assertEquals(7, midlet.scrollTop);
		for (int i = 0; i < 20; i++)
		{
			midlet.scrollUp();
		}
		assertEquals(0, midlet.scrollTop);
		assertFalse(midlet.canScrollUp());
	}

	@Test
	public void selectionSkipsDisabledAndLockedEntriesBothWays()
	{
		TextRoller menu = new TextRoller(new String[] {"a", "b", "c", "d"}, 65, 74);
		menu.enabled[1] = false;
		menu.locked[2] = true;
		// From 0, next skips the disabled and locked entries to 3 and wraps to 0; previous does
		// the same backwards.
		assertEquals(3, menu.selectNext());
		assertEquals(0, menu.selectNext());
		assertEquals(3, menu.selectPrevious());
		assertEquals(0, menu.selectPrevious());
	}
}
