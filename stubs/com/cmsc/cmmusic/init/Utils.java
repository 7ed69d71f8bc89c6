// Stand-in for the carrier music SDK (com.cmsc.cmmusic): random digits for order ids.
package com.cmsc.cmmusic.init;

import java.util.Random;

public class Utils {
	private static final Random RANDOM = new Random();

	/** count random decimal digits. */
	public static String getRandomInt(int count) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < count; i++) {
			digits.append(RANDOM.nextInt(10));
		}
		return digits.toString();
	}
}
