/*
 * Checks three GFGun helpers on one gun made with null and set up by assigning its fields: the
 * lateral-velocity segment, the mean of a stats array, and the fire power picked from both
 * energies and the distance.
 */
package aw;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class GFGunTest {
	GFGun gun = new GFGun(null);

	@Test
	public void lateralVelocitySpreadsOverTheSegments() {
		// the enemy drives square to our bearing, so all its speed is lateral
		gun.enemyAbsBearing = 0;
		gun.enemyHeading = Math.PI / 2;
		gun.enemyVelocity = 4;
		assertEquals(4, gun.lateralVelocitySeg(8));
		gun.enemyVelocity = -2.5;
		assertEquals(2, gun.lateralVelocitySeg(8));
		gun.enemyVelocity = 8;
		assertEquals(7, gun.lateralVelocitySeg(8));
	}

	@Test
	public void averageIsOverTheBins() {
		double[] stats = new double[47];
		Arrays.fill(stats, 2);
		assertEquals(2, gun.getAverageStats(stats), 1e-12);
	}

	@Test
	public void firePowerRulesOverrideInOrder() {
		// Each assert changes one field of the state left by the one before, so reordering these
		// steps changes the power expected.
		gun.ourEnergy = 100;
		gun.enemyEnergy = 100;
		gun.enemyDistance = 400;
		assertEquals(1.99, gun.firePower(), 1e-12);
		gun.ourEnergy = 30;
		assertEquals(1.49, gun.firePower(), 1e-12);
		gun.enemyDistance = 150;
		assertEquals(2.99, gun.firePower(), 1e-12);
		gun.enemyEnergy = 10;
		assertEquals(2.6, gun.firePower(), 1e-12);
		gun.ourEnergy = 0.1;
		assertEquals(0, gun.firePower(), 0);
	}
}
