/*
 * Keeps one emulator, MIDlet, screen and off-screen frame in static fields, so tests can restart
 * the game and step it by hand. start builds the emulator once, destroys any running MIDlet,
 * optionally wipes the in-memory record stores and starts a new GameMidlet. The route helpers then
 * walk the menus with key presses, each followed by a painted frame, since painting is what moves
 * the game on. The pixel helpers read back whatever the last paint drew into the frame image.
 */
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Starts GameMidlet as the emulator does: MicroEmulator's own device, its record store in memory,
 * the MIDlet created and started by the host, its classes loaded by the emulator (see Emulated).
 * The host's repaints are dropped, so only the test paints frames.
 */
class Host
{
	static Common emulator;
	static GameMidlet midlet;
	static GameScreen screen;
	/**
	 * A 176 by 208 image; every frame is painted into it through g, and pixels reads it back.
	 */
	static Image frame;
	static Graphics g;

	static GameScreen start(boolean keepStore)
	{
		if (emulator == null)
		{
			// The display component ignores repaint requests and has no display image, so nothing
			// draws outside frames; resources are looked up beside GameMidlet.
			emulator = new Common(new EmulatorContext()
			{
				DisplayComponent display = new DisplayComponent()
				{
					public void addDisplayRepaintListener(DisplayRepaintListener l) { }
					public void removeDisplayRepaintListener(DisplayRepaintListener l) { }
					public MutableImage getDisplayImage() { return null; }
					public void repaintRequest(int x, int y, int width, int height) { }
				};
				InputMethod input = new J2SEInputMethod();
				DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
				FontManager fonts = new J2SEFontManager();
				public DisplayComponent getDisplayComponent() { return display; }
				public InputMethod getDeviceInputMethod() { return input; }
				public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
				public FontManager getDeviceFontManager() { return fonts; }
				public InputStream getResourceAsStream(String name) { return GameMidlet.class.getResourceAsStream(name); }
				public boolean platformRequest(String url) { return false; }
			});
			// The arguments ask for record stores held in memory and quiet output; the device is
			// the emulator's default entry.
			emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--quiet"})),
				new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
			frame = Image.createImage(176, 208);
			g = frame.getGraphics();
		}
		// Destroying the previous MIDlet first keeps two games from running on one emulator; its
		// checked exception is rethrown unchecked so tests need not declare it.
		MIDletAccess previous = MIDletBridge.getMIDletAccess();
		if (previous != null)
		{
			try
			{
				previous.destroyApp(true);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		if (screen != null)
		{
			// The emulator gives each start fresh classes; here the game's image caches outlive it.
			screen.unloadPlayerImages();
		}
		// keepStore lets a restart read what the last run wrote, such as the music setting.
		if (!keepStore)
		{
			((MemoryRecordStoreManager) emulator.getRecordStoreManager()).deleteStores();
		}
		// As the emulator starts a MIDlet: created in its own context, then started.
		MIDletContext context = new MIDletContext();
		// The context is set on this thread only while the constructor and startApp run, so the
		// new GameMidlet binds to it; finally clears it even when starting fails.
		MIDletBridge.setThreadMIDletContext(context);
		try
		{
			new GameMidlet();
			context.getMIDletAccess().startApp();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			MIDletBridge.setThreadMIDletContext(null);
		}
		// The current MIDlet is the one just created, and its gameScreen is the canvas every
		// helper drives.
		midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
		screen = midlet.gameScreen;
		return screen;
	}

	/** A fresh run of the MIDlet, through its splash to the main menu. */
	static GameScreen menu()
	{
		start(false);
		// Thirty-one frames pass the splash, which JobsTest shows is still up after thirty.
		frames(31);
		return screen;
	}

	/**
	 * From the main menu through the mode menu, character select (and, past stage 0, the stage
	 * the run starts at) and the loading, to the shop screen that comes before play.
	 */
	static GameScreen shop(int mode, int character, int stage)
	{
		menu();
		return newRun(mode, character, stage);
	}

	/** The same from the main menu of the running MIDlet. */
	static GameScreen newRun(int mode, int character, int stage)
	{
		choose(screen.mainMenu, 0);
		choose(screen.modeMenu, mode);
		// A single RIGHT press switches character; the tests ask only for 0 or 1.
		if (screen.selectedCharacter != character)
		{
			action(Canvas.RIGHT);
		}
		if (stage > 0)
		{
			// firstEntry is cleared and stageIndex is set before the confirming fire, so the load
			// that follows starts at this stage.
			screen.firstEntry = false;
			screen.stageIndex = stage;
		}
		action(Canvas.FIRE);
		// Fire closes stage dialogs and other states get a frame, for at most twenty steps; if the
		// shop never comes the loop just ends, and the caller's assertions fail.
		for (int i = 0; i < 20 && screen.currentState != screen.shopMenuState; i++)
		{
			if (screen.currentState == screen.stageDialogState)
			{
				action(Canvas.FIRE);
			}
			else
			{
				frames(1);
			}
		}
		return screen;
	}

	/** The same run, past the shop screen into play. */
	static GameScreen play(int mode, int character, int stage)
	{
		shop(mode, character, stage);
		// The right soft key leaves the shop screen into play.
		soft(false);
		return screen;
	}

	/** The pixels of the last frame in the rectangle. */
	static int[] pixels(int x, int y, int width, int height)
	{
		int[] pixels = new int[width * height];
		// getRGB fills the array row by row with scan length width, so rectangle pixel (i, j) sits
		// at j * width + i.
		frame.getRGB(pixels, 0, width, x, y, width, height);
		return pixels;
	}

	/** Puts the player in the air, at rest, at a height of the level, right of every wheel. */
	static void hover(int y)
	{
		// Both velocities are zeroed, so the next frame starts from rest at the given height.
		screen.player.posX = 190000;
		screen.player.mode = Player2.MODE_FLY;
		screen.player.velocityX = 0;
		screen.player.velocityY = 0;
		screen.player.posY = y;
	}

	/** The height the player passes to end the stage: the level's top, less half a frame and the top bar. */
	static int stageEndLine()
	{
		// Worked through, segmentCount 3 makes the first term 0, leaving minus half the player's
		// height minus the top bar in thousandths.
		return 104000 * (3 - screen.segmentCount) - Player2.baseHeight / 2 - GameScreen.topBarHeight * 1000;
	}

	/** Moves the menu's selection down to the entry, then presses fire. */
	static void choose(TextRoller menu, int index)
	{
		// At most ten DOWN presses, so an entry that is never reached still ends in a fire on
		// whatever is selected.
		for (int i = 0; i < 10 && menu.getSelectedIndex() != index; i++)
		{
			action(Canvas.DOWN);
		}
		action(Canvas.FIRE);
	}

	/** Whether any pixel of the last frame in the rectangle has the colour. */
	static boolean drawn(int x, int y, int width, int height, int rgb)
	{
		int[] pixels = pixels(x, y, width, height);
		for (int i = 0; i < pixels.length; i++)
		{
			// Alpha is masked off, so rgb is compared as 0xRRGGBB.
			if ((pixels[i] & 0xffffff) == rgb)
			{
				return true;
			}
		}
		return false;
	}

	/** Whether the last frame in the rectangle holds more than one colour. */
	static boolean marked(int x, int y, int width, int height)
	{
		int[] pixels = pixels(x, y, width, height);
		// Each pixel is compared with the first, alpha included; a single pixel, or all pixels
		// equal, counts as unmarked.
		for (int i = 1; i < pixels.length; i++)
		{
			if (pixels[i] != pixels[0])
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Each paint call is one game frame; the tests rely on it also updating the game.
	 */
	static void frames(int count)
	{
		for (int i = 0; i < count; i++)
		{
			screen.paint(g);
		}
	}

	/**
	 * Press and release together make one tap; to hold a key, tests call keyPressed alone.
	 */
	static void press(int keyCode)
	{
		screen.keyPressed(keyCode);
		screen.keyReleased(keyCode);
	}

	/** Presses the key of a game action (Canvas.FIRE, UP, ...), then paints a frame. */
	static void action(int gameAction)
	{
		press(screen.getKeyCode(gameAction));
		frames(1);
	}

	/**
	 * -6 is passed for the left soft key and -7 for the right; a frame follows so the screen
	 * reacts.
	 */
	static void soft(boolean left)
	{
		press(left ? -6 : -7);
		frames(1);
	}
}
