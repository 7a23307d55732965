import java.util.Random;

public class MathUtil {
	
	// sine of 0..89 degrees, scaled by 1000
	public static int[] sinTable = new int[] { 0, 17, 34, 52, 69, 87, 104, 121, 139, 156, 173, 190, 207, 224, 241, 258, 275, 292, 309,
			325, 342, 358, 374, 390, 406, 422, 438, 453, 469, 484, 499, 515, 529, 544, 559, 573, 587, 601, 615, 629,
			642, 656, 669, 681, 694, 707, 719, 731, 743, 754, 766, 777, 788, 798, 809, 819, 829, 838, 848, 857, 866,
			874, 882, 891, 898, 906, 913, 920, 927, 933, 939, 945, 951, 956, 961, 965, 970, 974, 978, 981, 984, 987,
			990, 992, 994, 996, 997, 998, 999, 999 };

	static Random random = null;

	/**
	 * Returns sine times 1000 for any integer degree. A negative angle flips the sign, the second
	 * half-turn flips it again, and 91..179 fold onto 180-k. sin(210) gives -499.
	 */
	public static int sin(int angle) {
		int value = 0;
		int sign = 1;
		if (angle < 0) {
			sign = -1;
			angle *= -1;
		}
		int degrees = angle % 360;
		if (degrees >= 180) {
			degrees -= 180;
			sign *= -1;
		}
		// The table ends at 89, so 90 is set directly.
		if (degrees == 90) {
			value = 1000;
		} else if (degrees > 90) {
			degrees = 180 - degrees;
		}
		if ((degrees < 90) && (degrees >= 0)) {
			value = sinTable[degrees];
		}
		return value * sign;
	}


	public static int cos(int angle) {
		return sin(90 + angle);
	}


	/**
	 * The result is scaled by 1000. 999999 is returned where cos is 0, at 90 and 270. tan(45) is
	 * 707*1000/707 = 1000.
	 */
	public static int tan(int angle) {
		if (cos(angle) != 0)
			return sin(angle) * 1000 / cos(angle);
		return 999999;
	}


	// binary search in the sine table
	public static int asin(int value) {
		int i = 1;
		if (value < 0) {
			i = -1;
			value *= -1;
		}
		int j = 0;
		int k = 89;
		int n = (j + k) / 2;
		// Stops on an exact table match or when the bracket is one step wide, returning its lower
		// end. asin(500) ends at 30 and asin(1000) at 88.
		while ((n != j) && (value != sinTable[n])) {
			if (value < sinTable[n]) {
				k = n;
				n = (j + k) / 2;
				continue;
			}
			if (value > sinTable[n]) {
				j = n;
				n = (j + k) / 2;
			}
		}
		return i * n;
	}


	public static int acos(int value) {
		return 90 - asin(value);
	}


	// Newton iteration
	public static long sqrt(long value) {
		// Starts from 1000 and returns once two estimates are equal. sqrt(1000000) returns 1000 on
		// the first pass. One below a square, such as 8, the estimates alternate between 2 and 3,
		// so a rise to an estimate whose square is past the value returns the lower one.
		long l1 = 1000L;
		long l2;
		do {
			l2 = (value + l1 * l1) / (2L * l1);
			if (Math.abs(l2 - l1) < 1L)
				return l2;
			if (l2 > l1 && (l1 + 1L) * (l1 + 1L) > value)
				return l1;
			l1 = l2;
		} while (l1 != 0L);
		return l2;
	}


	public static long randomOffset() {
		long l1 = System.currentTimeMillis();
		if (random == null)
			random = new Random();
		// nextInt()%5000 can be negative. With the added 5000 the result stays in 1..14998, so the
		// modulo in randomRange is never negative.
		int i = random.nextInt() % 5000;
		return l1 % 5000L + i + 5000L;
	}


	/**
	 * Both bounds are inclusive and may be given in either order. randomRange(-3, 3) yields -3..3.
	 */
	public static long randomRange(long min, long max) {
		if (min > max) {
			long l = min;
			min = max;
			max = l;
		}
		return min + randomOffset() % (max - min + 1L);
	}
}
