/*
 * Drives GameScreen through Host, checking several rules in turn. It checks the refusals each
 * equipment list gives when coins run short and the boots' effect on jumping and running. It
 * checks how the camera follows and clamps, and when the end line finishes a stage and the hostage
 * pays. Each test restarts the MIDlet and removes the stage actors it does not need, so only the
 * rule under test acts.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules of GameScreen that the jobs rest on: the shop's lists, the camera, the stage end. */
@RunWith(Emulated.class)
public class GameScreenTest
{
	GameScreen s;

	@Test
	public void eachEquipmentListRefusesWhatTheCoinsCannotPayAndBootsRaiseJumpAndRun()
	{
		s = Host.shop(0, 0, 0);
		// Each list's first entry is expected to cost more than fifty coins, so fire on it leads
		// to that list's no-money state.
		s.player.coins = 50;
		Host.choose(s.shopMenu, 0);
		int[] lists = {s.armorShopState, s.oxShopState, s.bootsShopState};
		int[] refusals = {s.armorNoMoneyState, s.oxNoMoneyState, s.bootsNoMoneyState};
		for (int i = 0; i < lists.length; i++)
		{
			Host.choose(s.equipmentMenu, i);
			assertEquals(lists[i], s.currentState);
			Host.action(Canvas.FIRE);
			assertEquals(refusals[i], s.currentState);
			// The second fire dismisses the refusal, and the right soft key goes back to the
			// equipment menu that the next choose starts from.
			Host.action(Canvas.FIRE);
			Host.soft(false);
		}
		s.player.coins = 2000;
		// Two DOWN presses select the third boots; fire opens the confirmation and fire again buys
		// them, and the drop from 2000 to 1000 coins fixes their price.
		Host.choose(s.equipmentMenu, 2);
		Host.action(Canvas.DOWN);
		Host.action(Canvas.DOWN);
		Host.action(Canvas.FIRE);
		Host.action(Canvas.FIRE);
		assertEquals(2, s.player.shoeIndex);
		assertEquals(1000, s.player.coins);
		// One player update applies the boots, so jump power and run speed become the character's
		// base plus the boots' row of stats.
		s.player.update(s.stage, GameScreen.worldWidth, 192000);
		assertEquals(Player2.jumpPowers[0] + ItemData.shoeStats[2][0], s.player.jumpPower);
		assertEquals(Player2.baseSpeeds[0] + ItemData.shoeStats[2][1], Math.abs(s.player.runSpeed));
	}

	@Test
	public void theCameraFollowsThroughItsDeadZonesWithinTheLevel()
	{
		s = Host.play(0, 0, 9);
		s.stage.actors.removeAllElements();
		// Offsets are the player's distance below the camera; at 100000 the camera stays, near
		// 60000 and 140000 it moves by 2000, and farther out by 12000 or 14000 toward the player.
		int[] offsets = {40000, 60000, 100000, 140000, 170000};
		int[] moves = {-12000, -2000, 0, 2000, 14000};
		for (int i = 0; i < offsets.length; i++)
		{
			// Resetting cameraY each time starts every case from the same camera, so no case
			// depends on the one before.
			s.cameraY = -1000000;
			Host.hover(s.cameraY + offsets[i]);
			Host.frames(1);
			assertEquals("offset " + offsets[i], -1000000 + moves[i], s.cameraY);
		}
		// Positions are in thousandths of a pixel, hence the factor 1000 on screen sizes; at the
		// depth limit the camera clamps to 1000 times the screen height less depthLimit.
		Host.hover(-s.depthLimit);
		Host.frames(1);
		assertEquals(1000 * s.getHeight() - s.depthLimit, s.cameraY);

		s.cameraX = 0;
		Host.hover(-1000000);
		Host.frames(1);
		// hover puts the player at x 190000, so the camera clamps to worldWidth less one screen
		// width.
		assertEquals(GameScreen.worldWidth - 1000 * s.getWidth(), s.cameraX);
		s.player.posX = 80000;
		Host.frames(1);
		// At x 80000 the camera keeps the player a third of a screen from its left edge; moving to
		// 100000 leaves the camera where it was.
		assertEquals(80000 - 1000 * s.getWidth() / 3, s.cameraX);
		s.player.posX = 100000;
		Host.frames(1);
		assertEquals(80000 - 1000 * s.getWidth() / 3, s.cameraX);
	}

	@Test
	public void theStageEndsAboveItsLineOnlyWithItsTargetsAndFromStage25TheHostageToo()
	{
		s = Host.play(0, 0, 25);
		s.stage.actors.removeAllElements();
		// The end line comes from Host, so the player is tested 1000 units on either side of it.
		int line = Host.stageEndLine();
		Host.hover(line + 1000);
		Host.frames(1);
		// Below the line nothing happens and the reminder timer stays 0; above it with no target
		// the stage goes on with a reminder, and with hitFlag but no rescue it still goes on.
		assertEquals(0, s.messageTimer);
		Host.hover(line - 1000);
		Host.frames(1);
		assertEquals(s.gameplayState, s.currentState);
		assertTrue("the reminder", s.messageTimer > 0);
		s.hitFlag = true;
		Host.hover(line - 1000);
		Host.frames(1);
		assertEquals(s.gameplayState, s.currentState);
		s.rescued = true;
		Host.hover(line - 1000);
		Host.frames(1);
		assertEquals(s.stageResultState, s.currentState);
	}

	@Test
	public void fromStage25TheHostagePaysOnceAndOnlyAfterTheKey()
	{
		s = Host.play(0, 0, 25);
		// The first actor is taken as the hostage and the middle one as the key; all others are
		// removed so nothing else can pay or set hitFlag.
		Actor hostage = (Actor) s.stage.actors.elementAt(0);
		Actor key = (Actor) s.stage.actors.elementAt((s.stage.actors.size() - 1) / 2);
		s.stage.actors.removeAllElements();
		s.stage.actors.addElement(hostage);
		s.stage.actors.addElement(key);
		int coins = s.player.coins;
		Host.hover(hostage.posY);
		s.player.posX = hostage.posX;
		// Touching the hostage before the key neither rescues nor pays.
		Host.frames(1);
		assertFalse(s.rescued);
		assertEquals(coins, s.player.coins);
		Host.hover(key.posY);
		s.player.posX = key.posX;
		Host.frames(1);
		assertTrue(s.hitFlag);
		// Taking the key opens the stage dialog; up to ten fires close it.
		for (int i = 0; i < 10 && s.currentState == s.stageDialogState; i++)
		{
			Host.action(Canvas.FIRE);
		}
		coins = s.player.coins;
		// Two frames at the hostage: the first rescues and pays, and the second must not pay
		// again, so the total rises by exactly hostage.value.
		for (int i = 0; i < 2; i++)
		{
			Host.hover(hostage.posY);
			s.player.posX = hostage.posX;
			Host.frames(1);
		}
		assertTrue(s.rescued);
		assertEquals(coins + hostage.value, s.player.coins);
	}
}
