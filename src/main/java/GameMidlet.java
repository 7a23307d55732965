/*
 * Sets up the game's display and stored music setting, and provides two shared helpers: rebuilding
 * compacted image resources into decodable data, and a scrollable, word-wrapped text box. The
 * constructor shows the GameScreen and copies the stored music flag into it, and destroyApp copies
 * the screen's flag back to RecordStorage. For the text box, drawText calls layoutText, which
 * re-splits only when the message changes. It then draws from scrollTop, while the scroll methods
 * move scrollTop within the lines and visibleLines that the last layout left.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
	GameScreen gameScreen;
	Display display;
	RecordStorage records;
	boolean musicOn;
	static String resourceRoot = "";
	boolean needsLayout;
	String[] lines;
	String currentText = "";
	int scrollTop;
	int lineCount;
	int visibleLines;
	public GameMidlet()
	{
		gameScreen = new GameScreen(this);
		records = new RecordStorage();
		display = Display.getDisplay(this);
		display.setCurrent(gameScreen);
		musicOn = records.isMusicOn();
		gameScreen.musicOn = musicOn;
	}

	protected void startApp()
	{
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		musicOn = gameScreen.musicOn;
		records.setMusicOn(musicOn);
	}
	// Image resources are stored without the PNG signature, chunk headers and IEND trailer; they are put back before decoding.
	static Image loadImage(String s)
	{
		try
		{
			InputStream stream = resourceRoot.getClass().getResourceAsStream(s);
			DataInputStream data = new DataInputStream(stream);
			// The leading int sizes the rebuilt array, with 32 extra bytes for the 16-byte header,
			// the 4 bytes at 25 and the 12-byte trailer. The stream fills 9 bytes at 16, 4 at 29
			// and the rest from 33. For example, a length of 100 gives a 132-byte array, and 33 +
			// 87 = 120 leaves exactly the last 12 bytes for the trailer.
			int chunks = data.readInt();
			byte rawData[] = new byte[chunks + 32];
			data.readFully(rawData, 16, 9);
			data.readFully(rawData, 29, 4);
			data.readFully(rawData, 33, chunks - 13);
			data.close();
			byte format1[] =
			{
				-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 
				0, 13, 73, 72, 68, 82, 3, 0, 0, 0
			};
			byte format2[] =
			{
				0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 
				96, -126
			};
			System.arraycopy(format1, 0, rawData, 0, 16);
			System.arraycopy(format1, 16, rawData, 25, 4);
			System.arraycopy(format2, 0, rawData, rawData.length - 12, 12);
			return Image.createImage(rawData, 0, rawData.length);
		}
		catch(Exception e)
		{
			// Any failure, including a missing resource, returns null, so callers have to cope
			// with a null image.
			return null;
		}
	}
	public void drawText(Graphics g, String curMsg, int MSG_x, int MSG_y, int width, int height)
	{
		layoutText(g, curMsg, MSG_x, MSG_y, width, height);
		g.setClip(MSG_x, MSG_y, width, height);
		// One line more than visibleLines is drawn, so a partly visible bottom line still appears;
		// the clip cuts off whatever overflows the box.
		for (int i = scrollTop; i < lines.length && i < scrollTop + visibleLines + 1; i++ )
		{
			g.drawString(lines[i], MSG_x, MSG_y, Graphics.TOP | Graphics.LEFT);
			MSG_y += g.getFont().getHeight() + 2;
		}
		// Restores the clip to the full 208x208 area rather than to the previous clip.
		g.setClip(0, 0, 208, 208);
	}
	public void resetText()
	{
		needsLayout = true;
		scrollTop = 0;
		lineCount = 0;
	}
	public void layoutText(Graphics g, String curMsg, int MSG_x, int MSG_y, int width, int height)
	{
		String strText;
		if (curMsg == null)
		{
			strText = "  ";
		}
		else
		{
			// Two spaces are appended because the last-index branch below copies up to, not
			// including, the final character, so the padding keeps the message's own last
			// character.
			strText = curMsg + "  ";
		}
		// A message equal to the last laid-out one returns at once and keeps the scroll position;
		// a different one resets scrolling first.
		if (currentText != null)
		{
			if (currentText.compareTo(strText) == 0)
			{
				return;
			}
			else
			{
				resetText();
				currentText = strText;
			}
		}
		else
		{
			currentText = strText;
		}
		System.out.println("fdsafa");
		String[] newLines = new String[100];
		int start = 0, end = 0;
		int counter = 0;
		int lineHeight = g.getFont().getHeight();
		// For example, a 40-pixel-high box with a 12-pixel font gives 40 / 14 = 2 visible lines.
		visibleLines = height / (lineHeight + 2);
		// A line ends at '^', which is dropped; at the end of the text; or when the text since
		// start reaches the box width, in which case it ends one character earlier and that
		// character begins the next line. The counter check caps the result at 99 lines.
		for (int i = 0; i < strText.length() && counter <= 98; i++ )
		{
			if (strText.charAt(i) == '^')
			{
				String tmp = strText.substring(start, i);
				start = i + 1;
				newLines[counter++] = tmp;
			}
			else if (i == strText.length() - 1)
			{
				String tmp = strText.substring(start, i);
				newLines[counter++] = tmp;
				break;
			}
			else
			{
				String tmp = strText.substring(start, i);
				if (g.getFont().stringWidth(tmp) >= width)
				{
					tmp = strText.substring(start, i - 1);
					start = i - 1;
					newLines[counter++] = tmp;
				}
			}
		}
		// The old array is emptied and a collection requested before the exact-size copy of the
		// new lines is made.
		if (lines != null)
		{
			for (int i = 0; i < lines.length; i++ )
			{
				lines[i] = null;
			}
			lines = null;
			System.gc();
		}
		if (lines == null)
		{
			lines = new String[counter];
			for (int i = 0; i < lines.length; i++ )
			{
				lines[i] = newLines[i];
			}
		}
		lineCount = counter;
		if (newLines != null)
		{
			for (int i = 0; i < newLines.length; i++ )
			{
				newLines[i] = null;
			}
			newLines = null;
			System.gc();
		}
	}
	public void scrollUp()
	{
		if (scrollTop > 0)
		{
			scrollTop-- ;
		}
	}
	public boolean canScrollUp()
	{
		if (lines == null)
		{
			return false;
		}
		if (scrollTop > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	public void scrollDown()
	{
		// Stops once the last line is inside the window. It reads lines directly, so layoutText
		// must have run first; canScrollDown instead returns false while lines is null.
		if (scrollTop + visibleLines < lines.length)
		{
			scrollTop++ ;
		}
	}
	public boolean canScrollDown()
	{
		if (lines == null)
		{
			return false;
		}
		if (scrollTop + visibleLines < lines.length)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
