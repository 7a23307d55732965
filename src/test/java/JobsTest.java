import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

/**
 * One test a job of the game, each from the start the host gives it: keys go in through the
 * screen, frames come from its paint, and the test reads the state that results.
 */
@RunWith(Emulated.class)
public class JobsTest
{
	GameScreen s;

	/** Puts the player in the air, at rest, at a height of the level. */
	void hover(int y)
	{
		s.player.mode = Player2.MODE_FLY;
		s.player.velocityX = 0;
		s.player.velocityY = 0;
		s.player.posY = y;
	}

	int stageEndLine()
	{
		return 104000 * (3 - s.difficulty) - 10000 - GameScreen.topBarHeight * 1000;
	}

	void pressUntilLeft(int state)
	{
		for (int i = 0; i < 20 && s.currentState == state; i++)
		{
			Host.action(Canvas.FIRE);
		}
		assertNotEquals(state, s.currentState);
	}

	@Test
	public void startShowsTheSplashThenTheMainMenuAndItsMusic()
	{
		s = Host.start(false);
		Host.frames(30);
		assertEquals(s.splashState, s.currentState);
		Host.frames(1);
		assertEquals(s.mainMenuState, s.currentState);
		assertArrayEquals(GameScreen.mainMenuLabels, s.mainMenu.items);
		Host.frames(1);
		assertTrue("soft-key labels", Host.marked(0, 192, 40, 16) && Host.marked(136, 192, 40, 16));
		assertEquals(Player.STARTED, s.sound.player.getState());
	}

	@Test
	public void newGameGoesThroughModeCharacterLoadingAndDialogToTheShop()
	{
		s = Host.menu();
		Host.action(Canvas.FIRE);
		assertEquals(s.shopState, s.currentState);
		assertTrue("challenge is locked", s.modeMenu.locked[1]);
		Host.action(Canvas.FIRE);
		assertEquals(s.recordsState, s.currentState);
		Host.action(Canvas.RIGHT);
		assertEquals(1, s.selectedCharacter);
		Host.action(Canvas.LEFT);
		assertEquals(0, s.selectedCharacter);
		Host.action(Canvas.RIGHT);
		Host.action(Canvas.FIRE);
		Host.frames(4);
		assertEquals(s.loadStageState, s.currentState);
		assertEquals(50, s.loadProgress);
		Host.frames(1);
		assertEquals(s.stageEndState, s.currentState);
		assertEquals(1, s.player.kind);
		pressUntilLeft(s.stageEndState);
		assertEquals(s.dialogState, s.currentState);
		Host.soft(false);
		assertEquals(s.gameplayState, s.currentState);
		int boy = colour(Player2.frames[0][0]);
		Host.soft(true);
		Host.action(Canvas.UP);
		Host.action(Canvas.FIRE);
		assertEquals(s.mainMenuState, s.currentState);
		Host.newRun(0, 0, 0);
		assertEquals(0, s.player.kind);
		assertNotEquals("the girl's frames are drawn", boy, colour(Player2.frames[0][0]));
	}

	static int colour(Image image)
	{
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
		return pixel[0];
	}
}
