package ads.dialog;

import java.util.Random;

public class RandomHelper {
	/**
	 * Shared with AdHelper.pickRandomIndices, which shuffles with it.
	 */
	static final Random random = new Random();

	/** A value from 0 to n - 1. */
	public static int nextInt(int n) {
		// n must be positive, else IllegalArgumentException.
		return random.nextInt(n);
	}
}
