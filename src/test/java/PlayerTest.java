/*
 * Drives Player2 through flight, rim grabs, walls, landings and the hook against a scenery whose
 * generated wheels are cleared, so only the wheels each test places exist. Coordinates are in
 * thousandths of a pixel. Each update call advances one step, so the tests count calls to reach a
 * state. Direct writes to mode and position stand in for earlier game steps.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Player2's moves against wheels laid out by the test, in an area 200 px wide and 192 px deep. */
@RunWith(Emulated.class)
public class PlayerTest
{
	static final int WIDTH = 200000;
	static final int DEPTH = 192000;
	Scenery scenery;

	@Before
	public void emptyLevel()
	{
		// Host.start runs before the Scenery is built. The Scenery's own wheels are then removed,
		// so targetIndex 0 always means the first wheel a test adds.
		Host.start(false);
		scenery = new Scenery(0, 208, 208000, 2, 0);
		scenery.wheels.removeAllElements();
	}

	Wheel wheel(int x, int y, int mode)
	{
		Wheel wheel = new Wheel(x, y, 1, mode, 0);
		// A zero step and angle keep the wheel still, so the rim angle where the player enters
		// gives a fixed grab point.
		wheel.angularStep = 0;
		wheel.angle = 0;
		scenery.wheels.addElement(wheel);
		return wheel;
	}

	/** A girl flying from the point with the velocity. */
	Player2 flying(int x, int y, int velocityX, int velocityY)
	{
		Player2 player = new Player2(x, y, 0, 0);
		player.velocityX = velocityX;
		player.velocityY = velocityY;
		return player;
	}

	@Test
	public void aFlyingPlayerGrabsTheRimWhereItEnteredAndLaunchesOutward()
	{
		wheel(100000, 100000, 0);
		// The player starts 20 px below the centre and rises 5 px per step, so it reaches the 16
		// px rim only on the second update.
		Player2 player = flying(100000, 120000, 0, -5000);
		player.update(scenery, WIDTH, DEPTH);
		assertEquals(Player2.MODE_FLY, player.mode);
		player.update(scenery, WIDTH, DEPTH);
		assertEquals(Player2.MODE_GRAB, player.mode);
		assertEquals(0, player.targetIndex);
		assertEquals(180, player.angle);
		assertEquals(100000, player.posX);
		// An angle of 180 is straight below the centre: rim radius 16000, plus half the sprite,
		// below y 100000.
		assertEquals(100000 + 16000 + Player2.baseHeight / 2, player.posY);
		assertEquals(0, player.velocityY);
		player.launch(scenery);
		player.update(scenery, WIDTH, DEPTH);
		assertEquals(Player2.MODE_FLY, player.mode);
		assertEquals(0, player.velocityX);
		// Outward from 180 degrees is straight down, so the whole jump power goes into velocityY.
		assertEquals(Player2.jumpPowers[0], player.velocityY);
	}

	@Test
	public void aModeOneWheelThrowsBackAPlayerLandingInItsArc()
	{
		Wheel wheel = wheel(100000, 100000, 1);
		Player2 player = flying(120000, 100000, -5000, 0);
		player.update(scenery, WIDTH, DEPTH);
		player.update(scenery, WIDTH, DEPTH);
		assertEquals("thrown back from 90 degrees", Player2.MODE_FLY, player.mode);
		// Entering at 90 degrees, from the right, throws the player back rightward at full jump
		// power.
		assertEquals(Player2.jumpPowers[0], player.velocityX);

		player = flying(100000, 120000, 0, -5000);
		player.update(scenery, WIDTH, DEPTH);
		player.update(scenery, WIDTH, DEPTH);
		assertEquals("kept at 180 degrees", Player2.MODE_GRAB, player.mode);

		// Turning the wheel to 300 moves its throwing arc along with it, so an entry from above at
		// 0 degrees now throws too.
		wheel.angle = 300;
		player = flying(100000, 80000, 0, 5000);
		player.update(scenery, WIDTH, DEPTH);
		player.update(scenery, WIDTH, DEPTH);
		assertEquals("thrown back where the arc wraps past 0", Player2.MODE_FLY, player.mode);
	}

	@Test
	public void wallsTurnTheFlightAndTheRunBack()
	{
		Player2 player = flying(7000, 100000, -5000, 0);
		// From 7000, a 5000 step would push the sprite past x 0. The overshoot is mirrored back
		// and the velocity flips to +5000.
		player.update(scenery, WIDTH, DEPTH);
		assertEquals(5000, player.velocityX);
		assertEquals("the sprite's edge reflected off the wall", 10000, player.posX);

		player.mode = Player2.MODE_GROUND;
		player.posX = WIDTH - 3000;
		// Any positive run speed into the right wall comes back as the base speed reversed, not as
		// its own negative.
		player.runSpeed = 1;
		player.update(scenery, WIDTH, DEPTH);
		assertEquals(-Player2.baseSpeeds[0], player.runSpeed);
		assertEquals(186000, player.posX);
	}

	@Test
	public void aPlayerFacesTheWayItFliesAndOwnsNoEquipmentItWasNotGiven()
	{
		Player2 player = flying(100000, 100000, -5000, 0);
		player.update(scenery, WIDTH, DEPTH);
		assertTrue("facing left", player.angle > 180);
		player = new Player2(100000, 100000);
		assertEquals(Player2.baseMaxHp, player.maxHp);
		assertEquals(Player2.baseMaxEnergy, player.maxEnergy);
	}

	@Test
	public void aFallEndsOnTheGroundRunningTheWayItFlew()
	{
		// Starting 12 px above the floor and falling 5 px per step, the player lands within one
		// update.
		Player2 player = flying(100000, 180000, -3000, 5000);
		player.update(scenery, WIDTH, DEPTH);
		assertEquals(Player2.MODE_GROUND, player.mode);
		assertEquals(DEPTH - Player2.baseHeight / 2, player.posY);
		assertEquals(-Player2.baseSpeeds[0], player.runSpeed);
	}

	/** As the hook item sets it off: the tip leaves the player straight up. */
	Player2 hooking()
	{
		Player2 player = flying(100000, DEPTH - Player2.baseHeight / 2, 0, 0);
		player.mode = Player2.MODE_GROUND;
		player.targetX = player.posX;
		player.targetY = player.posY;
		// The player aims at its own position with half the jump power. The swing mode is forced
		// after aiming, as the item's use would leave it.
		player.aimAtTarget(scenery, Player2.jumpPowers[0] / 2);
		player.mode = Player2.MODE_SWING;
		return player;
	}

	@Test
	public void theHookPullsToAWheelInReachAndFallsShortOfOneBeyond()
	{
		// The wheel sits 40 px beyond the hook's reach limit in propLimits[2], which is in pixels
		// and hence times 1000.
		Wheel far = wheel(100000, DEPTH - ItemData.propLimits[2] * 1000 - 40000, 0);
		Player2 player = hooking();
		// The loop stops after 40 steps, so a player stuck in one mode fails the assertion instead
		// of hanging the test.
		for (int i = 0; i < 40 && player.mode == Player2.MODE_SWING; i++)
		{
			player.update(scenery, WIDTH, DEPTH);
		}
		assertEquals(Player2.MODE_GROUND, player.mode);

		far.y = DEPTH - 100000;
		player = hooking();
		for (int i = 0; i < 40 && player.mode == Player2.MODE_SWING; i++)
		{
			player.update(scenery, WIDTH, DEPTH);
		}
		assertEquals(Player2.MODE_PULL, player.mode);
		// The wheel does not start spinning while the hook pulls; only the grab at the end sets it
		// spinning.
		assertFalse(far.spinning);
		for (int i = 0; i < 40 && player.mode == Player2.MODE_PULL; i++)
		{
			player.update(scenery, WIDTH, DEPTH);
		}
		assertEquals(Player2.MODE_GRAB, player.mode);
		assertEquals(0, player.targetIndex);
		assertTrue(far.spinning);
	}
}
