/*
 * Builds levels through the Scenery constructor (stage, screen height, depth, segment count, game
 * mode) and checks their layout. Segments are 104000 deep and stack upwards. Wheels fill every
 * segment but the top one. Survival mode extends the level in place. Actors whose state is
 * STATE_ITEM count as targets.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** How Scenery lays out a level of the stage and depth it is given, and grows one in survival. */
@RunWith(Emulated.class)
public class SceneryTest
{
	static int targets(Scenery scenery)
	{
		int count = 0;
		for (int i = 0; i < scenery.actors.size(); i++)
		{
			if (((Actor) scenery.actors.elementAt(i)).state == Actor.STATE_ITEM)
			{
				count++;
			}
		}
		return count;
	}

	@Test
	public void aLevelStacksItsSegmentsAndFillsAllButTheTopOne()
	{
		Scenery level = new Scenery(0, 208, 2 * 104000, 2, 0);
		// Each segment starts 104000 above the one below: 88000 - 104000 = -16000. The lower
		// segment spans 88000 to 192000.
		assertArrayEquals(new int[] {88000, -16000}, level.segmentY);
		assertEquals("the surface tops the lower segment", level.segmentY[0], level.groundY);
		assertTrue(level.wheels.size() >= 2 && level.wheels.size() <= 3);
		for (int i = 0; i < level.wheels.size(); i++)
		{
			Wheel wheel = (Wheel) level.wheels.elementAt(i);
			// Every wheel lies strictly inside the lower segment, so the top segment stays empty.
			assertTrue(wheel.y > level.segmentY[0] && wheel.y < level.segmentY[0] + 104000);
			assertEquals("plain wheels below stage 10", 0, wheel.mode);
		}
		assertEquals(4, level.actors.size());
		assertEquals(1, targets(level));
		assertEquals(0, level.attackEffects.size());
	}

	@Test
	public void theTargetAndLavaFollowTheStage()
	{
		Scenery level = new Scenery(12, 208, 10 * 104000, 10, 0);
		assertEquals(1, targets(level));
		level = new Scenery(20, 208, 20 * 104000, 20, 0);
		// At stage 20 the lava count is depth / 1000 / screen height: 2080000 / 1000 / 208 = 10.
		assertEquals(20 * 104000 / 1000 / 208, level.attackEffects.size());
		level = new Scenery(25, 208, 10 * 104000, 10, 0);
		// From stage 25 on, the first actor holds the ward item at a fixed spot and worth, and the
		// middle actor holds the key.
		Actor hostage = (Actor) level.actors.elementAt(0);
		assertTrue(hostage.hasWardItem);
		assertEquals(15000, hostage.posX);
		assertEquals(181000, hostage.posY);
		assertEquals(100, hostage.value);
		assertEquals(50, hostage.points);
		assertTrue(((Actor) level.actors.elementAt((level.actors.size() - 1) / 2)).hasKeyItem);
		level = new Scenery(0, 208, 10 * 104000, 10, 2);
		assertEquals("survival has no target", 0, targets(level));
		assertEquals(0, level.groundY);
	}

	@Test
	public void survivalExtendsTheLevelUpwards()
	{
		Scenery level = new Scenery(0, 208, 50 * 104000, 50, 2);
		int wheels = level.wheels.size();
		level.extendLevel(50, 208, 100 * 104000);
		assertEquals(100, level.segmentCount);
		assertEquals(100, level.segmentY.length);
		for (int k = 50; k < 100; k++)
		{
			// New segments keep the same spacing, continuing upwards from the last old one.
			assertEquals(level.segmentY[k - 1] - 104000, level.segmentY[k]);
		}
		// Fifty new segments add at least 100 wheels, two per segment on average.
		assertTrue(level.wheels.size() >= wheels + 100);
		for (int i = wheels; i < level.wheels.size(); i++)
		{
			int y = ((Wheel) level.wheels.elementAt(i)).y;
			// New wheels fall from segment 49 (the old empty top, now filled) up to segment 98.
			// The new top, 99, stays empty.
			assertTrue(y > level.segmentY[98] && y < level.segmentY[49] + 104000);
		}
		// Clouds are recounted over the whole depth: 2 * 100 * 104000 / 64000 = 325.
		assertEquals(2 * 100 * 104000 / 64000, level.cloudCount);
	}

	@Test
	public void survivalAddsMoreThrowingWheelsPastEachWheelTotal()
	{
		Scenery level = new Scenery(0, 208, 50 * 104000, 50, 2);
		while (level.wheels.size() < 2000)
		{
			level.extendLevel(50, 208, (level.segmentCount + 50) * 104000);
		}
		int first = level.wheels.size();
		level.extendLevel(50, 208, (level.segmentCount + 50) * 104000);
		int throwing = 0;
		for (int i = first; i < level.wheels.size(); i++)
		{
			throwing += ((Wheel) level.wheels.elementAt(i)).mode;
		}
		// Summing the modes of the added wheels must exceed a quarter of their count, a loose
		// bound that allows for the random mix.
		assertTrue("half of them from 2000 wheels on", 4 * throwing > level.wheels.size() - first);
	}

	@Test
	public void flungCreaturesAtTheEndOfTheListExpireWithoutBreakingTheNextPaint()
	{
		// Host.start supplies the Host.g graphics that paintScene draws on.
		Host.start(false);
		Scenery level = new Scenery(0, 208, 10 * 104000, 10, 0);
		int top = level.segmentY[level.segmentCount - 2];
		// Painting a 176 by 208 view at the second-highest segment records lastCreatureIndex.
		level.paintScene(Host.g, 0, top, 176, 208, 0);
		assertTrue(level.lastCreatureIndex > 0);
		int last = level.lastCreatureIndex;
		for (int i = last; i < level.actors.size(); i++)
		{
			((Actor) level.actors.elementAt(i)).taken = true;
			((Actor) level.actors.elementAt(i)).life = 1;
		}
		level.paintScene(Host.g, 0, top, 176, 208, 0);
		// The next paint removes the flung creatures, so the list ends at the old index.
		assertEquals(last, level.actors.size());
		// A third paint runs with the index now equal to the list size and must not go past the
		// end.
		level.paintScene(Host.g, 0, top, 176, 208, 0);
	}
}
