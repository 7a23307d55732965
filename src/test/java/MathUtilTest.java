/*
 * Checks MathUtil's integer trigonometry, square root and random range; sine and cosine are scaled
 * by 1000, so sin(30) gives 499, and asin returns degrees.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MathUtilTest
{
	@Test
	public void sineFoldsEveryQuadrant()
	{
		assertEquals(499, MathUtil.sin(30));
		assertEquals(499, MathUtil.sin(150));
		assertEquals(-499, MathUtil.sin(210));
		assertEquals(-499, MathUtil.sin(330));
		assertEquals(-499, MathUtil.sin(-30));
		assertEquals(499, MathUtil.sin(390));
		assertEquals(1000, MathUtil.sin(90));
		assertEquals(-1000, MathUtil.sin(270));
		assertEquals(-1000, MathUtil.cos(180));
	}

	@Test
	public void arcsineBisectsToAnExactEntryOrTheLowerEnd()
	{
		assertEquals(45, MathUtil.asin(707));
		assertEquals(30, MathUtil.asin(500));
		assertEquals(-30, MathUtil.asin(-500));
		// asin(1000) gives 88, not 90, as the search settles on the lower end.
		assertEquals(88, MathUtil.asin(1000));
		assertEquals(0, MathUtil.asin(0));
	}

	/**
	 * The timeout fails the test if sqrt never converges.
	 */
	@Test(timeout = 2000)
	public void squareRootConvergesFromItsFirstGuess()
	{
		assertEquals(1000, MathUtil.sqrt(1000000));
		assertEquals(50000, MathUtil.sqrt(2500000000L));
		assertEquals(1, MathUtil.sqrt(2));
		assertEquals(0, MathUtil.sqrt(0));
		assertEquals("one below a square", 2, MathUtil.sqrt(8));
		assertEquals(1000, MathUtil.sqrt(1002000));
	}

	@Test
	public void randomRangeIncludesBothBoundsInEitherOrder()
	{
		boolean low = false;
		boolean high = false;
		for (int i = 0; i < 2000; i++)
		{
			long value = MathUtil.randomRange(3, -3);
			assertTrue(value >= -3 && value <= 3);
			low |= value == -3;
			high |= value == 3;
		}
		assertTrue(low && high);
	}
}
