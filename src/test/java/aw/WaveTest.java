/*
 * Checks Wave.checkHit with a wave fired from the origin along north at power 1, with stats of 47
 * bins so the middle bin is 23. It waits until the enemy is in reach, clamps angles past the
 * escape angle, and marks a hit only on the predicted bin.
 */
package aw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class WaveTest {
	// power 1: speed 17, maximum escape angle asin(8 / 17)
	static final double ESCAPE = Math.asin(8.0 / 17);

	static double[] ones() {
		double[] stats = new double[47];
		Arrays.fill(stats, 1);
		return stats;
	}

	/** The enemy 100 px away at the given angle off the wave's bearing (north). */
	static boolean reach(Wave wave, double angle, long time) {
		// Taking x from the sine and y from the cosine gives the angle clockwise from north, as
		// checkHit's atan2 measures it.
		return wave.checkHit(100 * Math.sin(angle), 100 * Math.cos(angle), time);
	}

	@Test
	public void filesTheEnemysBinOnceItReachesHim() {
		double[] stats = ones();
		Wave wave = new Wave(0, 0, 0, 1, -1, 10, stats, 2, 0.5, 0.5);
		// 5 ticks make 85 px of the 100
		assertFalse(reach(wave, -ESCAPE / 2, 15));
		assertArrayEquals(ones(), stats, 0);
		// guess factor -0.5 turned by direction -1 is 0.5: bin round(23 * 1.5) = 35
		assertTrue(reach(wave, -ESCAPE / 2, 16));
		double[] expected = new double[47];
		for (int i = 0; i < 47; i++)
			expected[i] = 0.5 + 2 * Math.pow(0.5, Math.abs(i - 35));
		assertArrayEquals(expected, stats, 1e-12);
	}

	@Test
	public void spreadZeroAndAnglesBeyondTheEscapeAngle() {
		double[] stats = new double[47];
		// Twice the escape angle clamps to factor 1, which is bin 46; decay 1 keeps the zeros, and
		// spread 0 puts the weight 5 in that bin only.
		assertTrue(reach(new Wave(0, 0, 0, 1, 1, 0, stats, 5, 1.0, 0), 2 * ESCAPE, 10));
		double[] expected = new double[47];
		expected[46] = 5;
		assertArrayEquals(expected, stats, 0);
	}

	@Test
	public void hitsOnlyOnThePredictedBin() {
		Wave predicted = new Wave(0, 0, 0, 1, 1, 0, new double[47], 5, 1.0, 0);
		predicted.setPrediction(23);
		assertTrue(reach(predicted, 0, 10));
		assertTrue(predicted.hasHit);

		Wave wrong = new Wave(0, 0, 0, 1, 1, 0, new double[47], 5, 1.0, 0);
		wrong.setPrediction(24);
		reach(wrong, 0, 10);
		assertFalse(wrong.hasHit);

		Wave unpredicted = new Wave(0, 0, 0, 1, 1, 0, new double[47], 5, 1.0, 0);
		// This reaches bin 0, yet the prediction stays -1.
		reach(unpredicted, -ESCAPE, 10);
		assertFalse("a wave with no prediction never hits", unpredicted.hasHit);
	}
}
