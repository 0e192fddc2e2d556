package aw;

import java.awt.geom.Point2D;

import robocode.Rules;
import robocode.util.Utils;

/**
 * A virtual bullet of GFGun: it leaves our position along the bearing to the enemy and, once it has
 * travelled as far as the enemy, records the enemy's guess factor in the stats it was made with.
 */
public class Wave {
	double startX;
	double startY;
	double startBearing;
	double power;
	int direction;
	long fireTime;
	double[] stats;
	int weight;
	double decay;
	double spread;
	// -1 while no prediction is set, so such a wave never hits
	int prediction = -1;
	public boolean hasHit = false;

	public Wave(double x, double y, double bearing, double power, int direction, long time,
			double[] stats, int weight, double decay, double spread) {
		startX = x;
		startY = y;
		startBearing = bearing;
		this.power = power;
		this.direction = direction;
		fireTime = time;
		this.stats = stats;
		this.weight = weight;
		this.decay = decay;
		this.spread = spread;
	}

	public void setPrediction(int prediction) {
		this.prediction = prediction;
	}

	/**
	 * Returns false while the wave has not reached the enemy. Once it has, the enemy's bin is
	 * found as in GFGun.convertAngleToGF, the stats decay and then gain weight * spread^|i - bin|
	 * at each bin i, hasHit tells whether the bin is the predicted one, and it returns true.
	 */
	public boolean checkHit(double enemyX, double enemyY, long time) {
		double bulletSpeed = Rules.getBulletSpeed(power);
		if (Point2D.distance(startX, startY, enemyX, enemyY) > (time - fireTime) * bulletSpeed)
			return false;
		double angle = Utils.normalRelativeAngle(Math.atan2(enemyX - startX, enemyY - startY) - startBearing);
		double guessFactor = Math.max(-1, Math.min(1, angle / Math.asin(Rules.MAX_VELOCITY / bulletSpeed))) * direction;
		int index = (int) Math.round((stats.length - 1) / 2 * (guessFactor + 1));
		for (int i = 0; i < stats.length; i++) {
			stats[i] *= decay;
			// Math.pow(0, 0) is 1, so spread 0 puts the whole weight on the bin itself.
			stats[i] += weight * Math.pow(spread, Math.abs(i - index));
		}
		hasHit = index == prediction;
		return true;
	}
}
