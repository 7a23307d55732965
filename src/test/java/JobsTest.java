/*
 * Each test walks one feature of the game from end to end. The features are start-up and menus, a
 * played stage, damage and game over, items, the shop, pausing, saving and loading, the ranking,
 * music, help, quitting, the ending, survival mode, the banner and the settings store. Tests set
 * GameScreen and Player2 fields directly to skip slow play, paint a frame to let the game react,
 * then assert on the resulting state and counters. The MIDlet and its record stores live in Host's
 * statics, so every test begins with a Host call that restarts the game.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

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

	/** Takes the stones and targets out of the level and stands the player on the ground. */
	void land()
	{
		s.stage.actors.removeAllElements();
		s.player.mode = Player2.MODE_GROUND;
		// Ground height is the screen height below the top bar in thousandths, less half the
		// player's base height, so the player stands on it; clearing targetIndex leaves no wheel
		// held.
		s.player.posY = 1000 * (s.getHeight() - GameScreen.topBarHeight) - Player2.baseHeight / 2;
		s.player.targetIndex = -1;
		Host.frames(1);
	}

	/**
	 * Fires at most twenty times while the screen is still in the state, then fails if it never
	 * left.
	 */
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
		// Thirty frames still show the splash; the thirty-first moves to the main menu.
		assertEquals(s.splashState, s.currentState);
		Host.frames(1);
		assertEquals(s.mainMenuState, s.currentState);
		assertArrayEquals(GameScreen.mainMenuLabels, s.mainMenu.items);
		Host.frames(1);
		// One more frame draws the menu, and each soft-key label is checked as a bottom-corner
		// rectangle holding more than one colour.
		assertTrue("soft-key labels", Host.marked(0, 192, 40, 16) && Host.marked(136, 192, 40, 16));
		assertEquals(Player.STARTED, s.sound.player.getState());
	}

	@Test
	public void newGameGoesThroughModeCharacterLoadingAndDialogToTheShop()
	{
		s = Host.menu();
		Host.action(Canvas.FIRE);
		assertEquals(s.modeSelectState, s.currentState);
		// On a fresh store the challenge mode is locked; fire on mode 0 opens character select.
		assertTrue("challenge is locked", s.modeMenu.locked[1]);
		Host.action(Canvas.FIRE);
		assertEquals(s.characterSelectState, s.currentState);
		Host.action(Canvas.RIGHT);
		assertEquals(1, s.selectedCharacter);
		Host.action(Canvas.LEFT);
		assertEquals(0, s.selectedCharacter);
		Host.action(Canvas.RIGHT);
		Host.action(Canvas.FIRE);
		// Four frames into loading the progress reads 50, and the fifth ends in the stage dialog
		// with character 1 chosen.
		Host.frames(4);
		assertEquals(s.loadStageState, s.currentState);
		assertEquals(50, s.loadProgress);
		Host.frames(1);
		assertEquals(s.stageDialogState, s.currentState);
		assertEquals(1, s.player.kind);
		pressUntilLeft(s.stageDialogState);
		assertEquals(s.shopMenuState, s.currentState);
		Host.soft(false);
		assertEquals(s.gameplayState, s.currentState);
		// The top-left pixel of the first player frame tells which character's images are loaded;
		// after quitting through pause entry 6 and starting with character 0 it must change.
		int boy = colour(Player2.frames[0][0]);
		Host.soft(true);
		Host.choose(s.pauseMenu, 6);
		Host.newRun(0, 0, 0);
		assertEquals(0, s.player.kind);
		assertNotEquals("the girl's frames are drawn", boy, colour(Player2.frames[0][0]));
	}

	static int colour(Image image)
	{
		int[] pixel = new int[1];
		// Reads the single pixel at (0, 0) into a one-element array.
		image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
		return pixel[0];
	}

	@Test
	public void playingAStageGrabsWheelsPaysForStonesAndTheTargetAndEndsAtTheTop()
	{
		s = Host.play(0, 0, 0);
		Actor stone = null;
		Actor target = null;
		// The last actor in the item state becomes the target and the last other actor the stone;
		// land removes both, so each is put back only when its turn comes.
		for (int i = 0; i < s.stage.actors.size(); i++)
		{
			Actor actor = (Actor) s.stage.actors.elementAt(i);
			if (actor.state == Actor.STATE_ITEM)
			{
				target = actor;
			}
			else
			{
				stone = actor;
			}
		}
		land();
		// Fire on the ground jumps: mode FLY with upward velocity equal to the character's jump
		// power.
		Host.action(Canvas.FIRE);
		assertEquals(Player2.MODE_FLY, s.player.mode);
		assertEquals(-Player2.jumpPowers[0], s.player.velocityY);

		Wheel wheel = (Wheel) s.stage.wheels.elementAt(0);
		// Placing the player on the first wheel's centre makes one frame grab it and record index
		// 0.
		Host.hover(wheel.y);
		s.player.posX = wheel.x;
		Host.frames(1);
		assertEquals(Player2.MODE_GRAB, s.player.mode);
		assertEquals(0, s.player.targetIndex);
		// RIGHT is held, not tapped, so the frame sees it pressed.
		s.keyPressed(s.getKeyCode(Canvas.RIGHT));
		int angle = s.player.angle;
		Host.frames(1);
		// The expected angle adds the wheel's turn and the character's spin rate and wraps into 0
		// to 359; for example 350 + 5 + 10 + 360 = 725, and 725 % 360 = 5.
		assertEquals((angle + wheel.angularStep + Player2.spinRates[0] + 360) % 360, s.player.angle);
		s.keyReleased(s.getKeyCode(Canvas.RIGHT));
		// Releasing the key clears spin at once, without a frame.
		assertEquals(0, s.player.spin);

		int coins = s.player.coins;
		// Put on the player, the stone is taken in one frame, paying its value in coins and its
		// points; the score was 0, so it equals the points.
		s.stage.actors.addElement(stone);
		s.player.posX = stone.posX;
		s.player.posY = stone.posY;
		Host.frames(1);
		assertTrue(stone.taken);
		assertEquals(coins + stone.value, s.player.coins);
		assertEquals(stone.points, s.player.score);

		// Reaching the target sets hitFlag and opens dialog type 1; closing that dialog returns to
		// play.
		s.stage.actors.addElement(target);
		s.player.posX = target.posX;
		s.player.posY = target.posY;
		Host.frames(1);
		assertTrue(s.hitFlag);
		assertEquals(s.stageDialogState, s.currentState);
		assertEquals(1, s.dialogType);
		pressUntilLeft(s.stageDialogState);
		assertEquals(s.gameplayState, s.currentState);

		coins = s.player.coins;
		// Just above the end line with the target hit, the stage clears, and this run expects
		// perfectClear and a bonus of 100 coins.
		Host.hover(Host.stageEndLine() - 1000);
		Host.frames(1);
		assertEquals(s.stageResultState, s.currentState);
		assertTrue(s.perfectClear);
		assertEquals(coins + 100, s.player.coins);
		// Leaving the result loads stage 1, and five frames later that stage's dialog is up.
		pressUntilLeft(s.stageResultState);
		assertEquals(s.loadStageState, s.currentState);
		Host.frames(5);
		assertEquals(1, s.stageIndex);
		assertEquals(1, s.stage.stage);
		assertEquals(s.stageDialogState, s.currentState);
	}

	@Test
	public void oxygenThenHpDrainRocksAndLavaHurtAndHpZeroEndsTheGameIntoTheRanking()
	{
		s = Host.play(0, 0, 20);
		land();
		int energy = s.player.energy;
		// frameCounter one short of an interval makes the next frame the drain frame, so energy
		// drops by exactly 1; the same trick times the hp drain, rocks and lava.
		s.frameCounter = Player2.oxygenDrainInterval - 1;
		Host.frames(1);
		assertEquals(energy - 1, s.player.energy);
		// With energy at 0, the hp drain happens instead, here at three times its interval.
		s.player.energy = 0;
		s.frameCounter = 3 * Player2.hpDrainInterval - 1;
		int hp = s.player.hp;
		Host.frames(1);
		assertEquals(hp - 1, s.player.hp);
		// Energy is refilled so the hp checks that follow measure only rocks and lava.
		s.player.energy = s.player.maxEnergy;

		// At stage 20 one scroll interval spawns one falling rock, which moves down on the next
		// frame.
		s.frameCounter = GameScreen.scrollInterval - 1;
		Host.frames(1);
		assertEquals(1, s.stage.fallingActors.size());
		Actor rock = (Actor) s.stage.fallingActors.elementAt(0);
		int y = rock.posY;
		Host.frames(1);
		assertTrue(rock.posY > y);
		hp = s.player.hp;
		// A rock on the player costs hp equal to its size.
		rock.posX = s.player.posX;
		rock.posY = s.player.posY;
		Host.frames(1);
		assertEquals(hp - rock.size, s.player.hp);

		s.player.hp = s.player.maxHp;
		// The first attack effect is treated as lava. Its row is put just above the player, its
		// points cleared and its timer one short of spawning, with the player at the first lava
		// start, so one frame costs MAX_POINTS hp and hides point 0.
		AttackEffect lava = (AttackEffect) s.stage.attackEffects.elementAt(0);
		lava.y = s.player.posY - 4500;
		lava.side = 0;
		lava.pointCount = 0;
		lava.timer = AttackEffect.SPAWN_INTERVAL - 1;
		hp = s.player.hp;
		s.player.posX = Lava.startX[0] * 1000 + Lava.spriteWidth / 2;
		Host.frames(1);
		assertEquals(hp - AttackEffect.MAX_POINTS, s.player.hp);
		assertTrue(lava.points[0].hidden);

		// At 0 hp the game ends, the 1234 coins become the top high score, and fire returns to the
		// main menu with no player.
		s.player.coins = 1234;
		s.player.hp = 0;
		Host.frames(1);
		assertEquals(s.endState, s.currentState);
		assertEquals(1234, s.midlet.records.highScores[0]);
		Host.action(Canvas.FIRE);
		assertEquals(s.mainMenuState, s.currentState);
		assertNull(s.player);
	}

	@Test
	public void itemKeysAndTheItemViewUseItemsWhileTheirCountLasts()
	{
		s = Host.play(0, 0, 0);
		land();
		// Key 3 uses item 0, taking its count from 5 to 4 and adding its prop limit to energy; key
		// 1 does the same for item 1 and hp.
		s.player.energy = 3;
		Host.press(Canvas.KEY_NUM3);
		assertEquals(4, s.player.itemCounts[0]);
		assertEquals(3 + ItemData.propLimits[0], s.player.energy);
		s.player.hp = 2;
		Host.press(Canvas.KEY_NUM1);
		assertEquals(4, s.player.itemCounts[1]);
		assertEquals(2 + ItemData.propLimits[1], s.player.hp);
		// Key 9 stops the auto scroll and the stage, and one frame later idleTimer has counted
		// down once from prop limit 3.
		Host.press(Canvas.KEY_NUM9);
		assertFalse(s.autoScroll);
		assertFalse(s.stage.gameRunning);
		Host.frames(1);
		assertEquals(ItemData.propLimits[3] - 1, s.idleTimer);
		// Key 0 needs item 4: with none the player stays on the ground; with one it is spent, the
		// cooldown is set and the next frame is in flight.
		s.player.itemCounts[4] = 0;
		Host.press(Canvas.KEY_NUM0);
		assertEquals("no jet left", Player2.MODE_GROUND, s.player.mode);
		s.player.itemCounts[4] = 1;
		Host.press(Canvas.KEY_NUM0);
		assertEquals(0, s.player.itemCounts[4]);
		assertEquals(ItemData.propLimits[4], s.player.cooldown);
		Host.frames(1);
		assertEquals(Player2.MODE_FLY, s.player.mode);
		// Key 7 in the air and away from a wheel does nothing, so item 2 keeps its count of 5.
		Host.press(Canvas.KEY_NUM7);
		assertEquals("the hook needs a wheel or the ground", 5, s.player.itemCounts[2]);

		// Pause entry 4 opens the inventory, where the left soft key uses the selected item 0,
		// dropping it to 3, and stays in the inventory.
		Host.soft(true);
		Host.choose(s.pauseMenu, 4);
		assertEquals(s.inventoryState, s.currentState);
		Host.soft(true);
		assertEquals(3, s.player.itemCounts[0]);
		assertEquals(s.inventoryState, s.currentState);
		// Two rows down the item cannot be used here and shows the unusable screen; one row
		// further item 3 is used and play resumes.
		Host.action(Canvas.DOWN);
		Host.action(Canvas.DOWN);
		Host.soft(true);
		assertEquals(s.unusableState, s.currentState);
		Host.soft(true);
		assertEquals(s.inventoryState, s.currentState);
		Host.action(Canvas.DOWN);
		Host.soft(true);
		assertEquals(3, s.player.itemCounts[3]);
		assertEquals(s.gameplayState, s.currentState);
	}

	@Test
	public void theShopSellsPropsAndUpgradesEquipmentForCoins()
	{
		s = Host.shop(0, 0, 0);
		Host.choose(s.shopMenu, 1);
		// Fire twice buys the first prop, taking its count from 5 to 6 and leaving 400 coins.
		assertEquals(s.propShopState, s.currentState);
		Host.action(Canvas.FIRE);
		assertEquals(s.propConfirmState, s.currentState);
		Host.action(Canvas.FIRE);
		assertEquals(6, s.player.itemCounts[0]);
		assertEquals(400, s.player.coins);
		// At a count of 99 the same prop is refused as sold out; at 50 coins the next prop is
		// refused for money.
		s.player.itemCounts[0] = 99;
		Host.action(Canvas.FIRE);
		assertEquals(s.propSoldOutState, s.currentState);
		Host.action(Canvas.FIRE);
		s.player.coins = 50;
		Host.action(Canvas.DOWN);
		Host.action(Canvas.FIRE);
		assertEquals(s.propNoMoneyState, s.currentState);
		Host.action(Canvas.FIRE);
		assertEquals(s.propShopState, s.currentState);

		Host.soft(false);
		Host.choose(s.shopMenu, 0);
		assertEquals(s.equipmentShopState, s.currentState);
		Host.choose(s.equipmentMenu, 0);
		assertEquals(s.armorShopState, s.currentState);
		// With 1000 coins the second armor costs 500, raises maxHp by its duration and fills hp;
		// buying it again is refused.
		s.player.coins = 1000;
		Host.action(Canvas.DOWN);
		Host.action(Canvas.FIRE);
		assertEquals(s.armorConfirmState, s.currentState);
		Host.action(Canvas.FIRE);
		assertEquals(1, s.player.armorIndex);
		assertEquals(Player2.baseMaxHp + ItemData.armorDurations[1], s.player.maxHp);
		assertEquals(s.player.maxHp, s.player.hp);
		assertEquals(500, s.player.coins);
		Host.action(Canvas.FIRE);
		assertEquals("upgrade only", s.armorSoldOutState, s.currentState);
		Host.action(Canvas.FIRE);

		Host.soft(false);
		Host.choose(s.equipmentMenu, 1);
		// The first oxygen tank sets energy to the base maximum plus its duration.
		Host.action(Canvas.FIRE);
		assertEquals(s.oxConfirmState, s.currentState);
		Host.action(Canvas.FIRE);
		assertEquals(0, s.player.oxIndex);
		assertEquals(Player2.baseMaxEnergy + ItemData.oxDurations[0], s.player.energy);

		Host.soft(false);
		Host.choose(s.equipmentMenu, 2);
		Host.action(Canvas.FIRE);
		assertEquals(s.bootsConfirmState, s.currentState);
		Host.action(Canvas.FIRE);
		assertEquals(0, s.player.shoeIndex);
		assertEquals(300, s.player.coins);
		// The boots leave 300 coins; three right soft keys back out of the boots list, the
		// equipment menu and the shop into play.
		Host.soft(false);
		Host.soft(false);
		Host.soft(false);
		assertEquals(s.gameplayState, s.currentState);
		assertEquals(Player2.jumpPowers[0] + ItemData.shoeStats[0][0], s.player.jumpPower);
	}

	@Test
	public void pauseScreensAndTheHostHidingTheGame()
	{
		s = Host.play(0, 0, 0);
		land();
		// The right soft key in play is the plain pause and stops the music; fire resumes both.
		Host.soft(false);
		assertEquals(s.pausedState, s.currentState);
		assertNotEquals(Player.STARTED, s.sound.player.getState());
		Host.action(Canvas.FIRE);
		assertEquals(s.gameplayState, s.currentState);
		assertEquals(Player.STARTED, s.sound.player.getState());

		// The left soft key opens the pause menu, whose first entry resumes; entry 3 shows help,
		// and the right soft key goes back to the menu and then to play.
		Host.soft(true);
		assertEquals(s.pauseMenuState, s.currentState);
		Host.action(Canvas.FIRE);
		assertEquals(s.gameplayState, s.currentState);
		Host.soft(true);
		Host.choose(s.pauseMenu, 3);
		assertEquals(s.helpTextState, s.currentState);
		Host.soft(false);
		assertEquals(s.pauseMenuState, s.currentState);
		Host.soft(false);

		// hideNotify pauses the game and drops the sound object; showNotify clears paused, but
		// play waits for fire.
		s.hideNotify();
		assertEquals(s.pausedState, s.currentState);
		assertNull(s.sound);
		s.showNotify();
		assertFalse(s.paused);
		Host.action(Canvas.FIRE);
		assertEquals(s.gameplayState, s.currentState);
		assertEquals(Player.STARTED, s.sound.player.getState());

		Host.soft(true);
		// Pause entry 6 quits to the main menu and discards the player.
		Host.choose(s.pauseMenu, 6);
		assertEquals(s.mainMenuState, s.currentState);
		assertNull(s.player);
	}

	@Test
	public void thePauseMenuSavesARunThatTheMainMenuLoads()
	{
		s = Host.menu();
		// Loading with no save shows subState 1; fire and the right soft key back out to the menu.
		Host.choose(s.mainMenu, 1);
		Host.action(Canvas.FIRE);
		assertEquals("no save for normal mode", 1, s.subState);
		Host.action(Canvas.FIRE);
		Host.soft(false);

		// A run at mode 0, character 1, stage 3 with set coins, armor and items is saved through
		// pause entry 1; a survival run started later must leave that save alone.
		Host.newRun(0, 1, 3);
		Host.soft(false);
		land();
		s.player.coins = 777;
		s.player.armorIndex = 1;
		s.player.itemCounts[2] = 9;
		Host.soft(true);
		Host.choose(s.pauseMenu, 1);
		assertEquals(s.savedState, s.currentState);
		Host.action(Canvas.FIRE);
		Host.choose(s.pauseMenu, 6);
		assertEquals(s.mainMenuState, s.currentState);
		Host.newRun(2, 0, 0);
		Host.soft(false);
		Host.soft(true);
		Host.choose(s.pauseMenu, 6);

		// Loading restores mode, character, stage and the player's fields; hp comes back as the
		// full hp of armor 1.
		Host.choose(s.mainMenu, 1);
		Host.action(Canvas.FIRE);
		Host.frames(6);
		assertEquals(0, s.gameMode);
		assertEquals(1, s.selectedCharacter);
		assertEquals(3, s.stageIndex);
		assertEquals(1, s.player.kind);
		assertEquals(777, s.player.coins);
		assertEquals(1, s.player.armorIndex);
		assertEquals(Player2.baseMaxHp + ItemData.armorDurations[1], s.player.hp);
		assertEquals(9, s.player.itemCounts[2]);
		assertEquals(s.stageDialogState, s.currentState);
		assertTrue("a loaded run can be saved again", s.pauseMenu.enabled[1]);
	}

	@Test
	public void theRankingListsTheBestScoresInOrder()
	{
		s = Host.menu();
		Host.choose(s.mainMenu, 2);
		assertEquals(s.recordsViewState, s.currentState);
		// On a fresh store the ranking has no lines; after three inserts out of order, reopening
		// it lists them highest first.
		assertNull("nothing listed", Host.midlet.lines);
		Host.soft(false);
		Host.midlet.records.insertHighScore(300);
		Host.midlet.records.insertHighScore(200);
		Host.midlet.records.insertHighScore(500);
		Host.action(Canvas.FIRE);
		assertTrue(Host.midlet.lines[0].endsWith(" 500"));
		assertTrue(Host.midlet.lines[1].endsWith(" 300"));
		assertTrue(Host.midlet.lines[2].endsWith(" 200"));
	}

	@Test
	public void musicSettingIsToggledFromBothMenusAndKeptAcrossRestarts()
	{
		s = Host.menu();
		Host.choose(s.mainMenu, 3);
		assertEquals(s.settingsState, s.currentState);
		// Fire on the first settings entry turns music off and stops the player; a restart that
		// keeps the store starts with music off and stays silent past the splash.
		Host.action(Canvas.FIRE);
		assertFalse(s.musicOn);
		assertNotEquals(Player.STARTED, s.sound.player.getState());

		s = Host.start(true);
		assertFalse(s.musicOn);
		Host.frames(31);
		assertNotEquals(Player.STARTED, s.sound.player.getState());

		Host.newRun(0, 0, 0);
		Host.soft(false);
		Host.soft(true);
		Host.choose(s.pauseMenu, 2);
		assertEquals(s.gameSettingsState, s.currentState);
		// Toggling from the pause menu's settings turns music on, records it in the store and
		// starts the player.
		Host.action(Canvas.FIRE);
		assertTrue(s.musicOn);
		assertTrue(Host.midlet.records.isMusicOn());
		assertEquals(Player.STARTED, s.sound.player.getState());
	}

	@Test
	public void helpAndAboutShowTheirTextsAndScroll()
	{
		s = Host.menu();
		Host.choose(s.mainMenu, 4);
		assertEquals(s.helpState, s.currentState);
		// The help text is longer than its box, so DOWN moves scrollTop one line and UP moves it
		// back.
		assertTrue(Host.midlet.canScrollDown());
		Host.action(Canvas.DOWN);
		assertEquals(1, Host.midlet.scrollTop);
		Host.action(Canvas.UP);
		assertEquals(0, Host.midlet.scrollTop);
		Host.soft(false);
		assertEquals(s.mainMenuState, s.currentState);
		Host.choose(s.mainMenu, 5);
		assertEquals(s.aboutState, s.currentState);
		assertTrue(s.helpText.indexOf("1.0.0") > 0);
	}

	@Test
	public void quitFromTheMainMenuOrItsRightSoftKeyEndsTheMidlet()
	{
		// Main menu entry 6 and the right soft key on the main menu both end the MIDlet, which
		// leaves the bridge with no context for it.
		Host.choose(Host.menu().mainMenu, 6);
		assertNull(MIDletBridge.getMIDletContext(Host.midlet));
		Host.menu();
		Host.soft(false);
		assertNull(MIDletBridge.getMIDletContext(Host.midlet));
	}

	@Test
	public void clearingTheLastStagesShowsTheEndingUnlocksChallengeAndTheCredits()
	{
		// Clearing stage 24 with the target hit unlocks the challenge and writes a challenge save
		// at mode 1, stage 0; the result leads to the ending, whose second page, subState 1, goes
		// back to the menu.
		s = Host.play(0, 0, 24);
		land();
		s.hitFlag = true;
		Host.hover(Host.stageEndLine() - 1000);
		Host.frames(1);
		assertEquals(s.stageResultState, s.currentState);
		assertTrue(s.isChallengeUnlocked());
		Host.midlet.records.loadChallenge();
		assertEquals(1, Host.midlet.records.saveExists);
		assertEquals(1, Host.midlet.records.savedMode);
		assertEquals(0, Host.midlet.records.savedStage);
		pressUntilLeft(s.stageResultState);
		assertEquals(s.endingState, s.currentState);
		Host.action(Canvas.FIRE);
		assertEquals(1, s.subState);
		Host.action(Canvas.FIRE);
		assertEquals(s.mainMenuState, s.currentState);

		// In challenge mode stage 34 also needs the rescue; clearing it counts one clear and ends
		// in the credits.
		Host.newRun(1, 0, 34);
		assertFalse(s.modeMenu.locked[1]);
		Host.soft(false);
		land();
		s.hitFlag = true;
		s.rescued = true;
		Host.hover(Host.stageEndLine() - 1000);
		Host.frames(1);
		assertEquals(1, s.player.clears);
		pressUntilLeft(s.stageResultState);
		assertEquals(s.endingCreditsState, s.currentState);
		Host.frames(1);
		// Colour 0 is black, looked for in a rectangle near the bottom centre of the frame.
		assertTrue("the credit lines are whole", Host.drawn(90, 160, 40, 14, 0));
		Host.action(Canvas.FIRE);
		assertEquals(s.mainMenuState, s.currentState);
	}

	@Test
	public void survivalGrowsTheLevelSpeedsUpRocksAndOpensTheShopEveryThirtyWheels()
	{
		s = Host.play(2, 0, 0);
		// Survival starts with a spawn interval of 200 and no spawns.
		assertFalse("no save in survival", s.pauseMenu.enabled[1]);
		land();
		assertEquals(200, s.getSpawnInterval());
		assertEquals(0, s.getSpawnCount());
		// Each hover just above 104000 * (5 - segmentCount) makes one frame add 50 segments; for
		// example, at 50 segments that is -4681000, after which depthLimit is 104000 * 100.
		for (int i = 0; i < 10 && s.stage.wheels.size() < Scenery.obstacleHeightThreshold[0]; i++)
		{
			int segmentCount = s.segmentCount;
			Host.hover(104000 * (5 - s.segmentCount) - 1000);
			Host.frames(1);
			assertEquals(segmentCount + 50, s.segmentCount);
			assertEquals(104000 * s.segmentCount, s.depthLimit);
		}
		// The grown level shortens the spawn interval and adds spawns, and one frame at the
		// interval drops exactly getSpawnCount rocks.
		assertTrue(s.getSpawnInterval() < 200);
		assertTrue(s.getSpawnCount() > 0);
		s.frameCounter = s.getSpawnInterval() - 1;
		Host.frames(1);
		assertEquals(s.getSpawnCount(), s.stage.fallingActors.size());

		// Holding the wheel at index bonusMeterStep opens the shop; the second run shows the
		// trigger works again after a new run.
		s.player.mode = Player2.MODE_GRAB;
		s.player.targetIndex = GameScreen.bonusMeterStep;
		Host.frames(1);
		assertEquals(s.shopMenuState, s.currentState);
		Host.soft(false);
		Host.soft(true);
		Host.choose(s.pauseMenu, 6);
		Host.newRun(2, 0, 0);
		Host.soft(false);
		s.player.mode = Player2.MODE_GRAB;
		s.player.targetIndex = GameScreen.bonusMeterStep;
		Host.frames(1);
		assertEquals("the shop opens again in a second run", s.shopMenuState, s.currentState);
	}

	@Test
	public void aLongFallMaySlideInTheBanner()
	{
		s = Host.play(0, 0, 0);
		land();
		// A lastTarget one below the first meter threshold shows no banner; at the fourth the
		// banner slides in and lastTarget resets to -1, and twenty frames later it is gone.
		s.player.lastTarget = GameScreen.meterThresholds[0] - 1;
		Host.frames(1);
		assertFalse(s.eventActive);
		s.player.lastTarget = GameScreen.meterThresholds[3];
		Host.frames(1);
		assertTrue(s.eventActive);
		assertEquals(-1, s.player.lastTarget);
		Host.frames(20);
		assertFalse("slid out", s.eventActive);
	}

	@Test
	public void theSettingsStoreKeepsKeyValuePairs() throws Exception
	{
		Host.start(false);
		// Writing sound twice must update its record, so the Settings store holds three records
		// for three keys.
		RecordStorage.putString("name", "wheel");
		RecordStorage.putInt("level", 42);
		RecordStorage.putBoolean("sound", true);
		RecordStorage.putBoolean("sound", false);
		assertEquals("wheel", RecordStorage.getString("name"));
		assertEquals(42, RecordStorage.getInt("level"));
		assertFalse(RecordStorage.getBoolean("sound"));
		assertEquals("an update keeps one record a key", 3, RecordStore.openRecordStore("Settings", false).getNumRecords());
	}
}
