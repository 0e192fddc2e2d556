/*
 * Aims a Robocode gun with guess factors: the enemy's angular offset within its maximum escape
 * angle is split into 47 bins, and seven bin tables, each indexed by a different set of movement
 * segments, record which bins the enemy reaches. updateVars must be given fresh scan data before
 * gun(). gun() then runs all seven guns, so each one resolves its old waves and launches a new one
 * from the current segment. It picks between a normal chain (tables one, six, four, three) and an
 * adaptive chain (tables two, seven), both falling back to the unsegmented table five, and returns
 * the turn toward the chosen table's best bin. The tables, counts and scores are static, so every
 * instance shares them.
 */
package aw;

import java.util.ArrayList;
import java.util.List;

import robocode.AdvancedRobot;
import robocode.Rules;
import robocode.util.Utils;

public class GFGun {
	/**
	 * Live waves of each table. Every gunN(true) call appends one wave, and updateWaves removes
	 * each one once it is finished.
	 */
	List<Wave> gunOnewaves = new ArrayList<Wave>();
	List<Wave> gunTwowaves = new ArrayList<Wave>();
	List<Wave> gunThreewaves = new ArrayList<Wave>();
	List<Wave> gunFourwaves = new ArrayList<Wave>();
	List<Wave> gunFivewaves = new ArrayList<Wave>();
	List<Wave> gunSixwaves = new ArrayList<Wave>();
	List<Wave> gunSevenwaves = new ArrayList<Wave>();

	/**
	 * The last dimension holds the 47 bins, with bin 23 aimed straight at the enemy. The earlier
	 * dimensions match the segment functions each gun uses; for example, table one indexes speed,
	 * heading, distance, wall ahead, wall behind, acceleration and time since the last direction
	 * change.
	 */
	static double[][][][][][][][] gunOneStats = new double[8][4][12][5][5][3][3][47];
	static double[][][][][][][][] gunTwoStats = new double[8][4][12][5][5][3][3][47];
	static double[][][][][][] gunThreeStats = new double[8][4][5][5][3][47];
	static double[][][][][][][][] gunFourStats = new double[8][4][3][3][4][4][3][47];
	static double[] gunFiveStats = new double[47];
	static double[][][][][][][][] gunSixStats = new double[8][4][6][6][4][4][3][47];
	static double[][][][][][] gunSevenStats = new double[8][4][5][5][3][47];
	/**
	 * Lookup counters per segment, kept in a one-element last dimension. Every gunN call, with
	 * true or false, adds one for the current segment, and normalGun and adaptiveGun use a table
	 * only once that count passes 25.
	 */
	static int[][][][][][][][] gunOneWavesCount = new int[8][4][12][5][5][3][3][1];
	static int[][][][][][][][] gunTwoWavesCount = new int[8][4][12][5][5][3][3][1];
	static int[][][][][][] gunThreeWavesCount = new int[8][4][5][5][3][1];
	static int[][][][][][][][] gunFourWavesCount = new int[8][4][3][3][4][4][3][1];
	static int[] gunFiveWavesCount = new int[1];
	static int[][][][][][][][] gunSixWavesCount = new int[8][4][6][6][4][4][3][1];
	static int[][][][][][] gunSevenWavesCount = new int[8][4][5][5][3][1];

	/**
	 * Holds +1 or -1, the sign of the enemy's lateral velocity across our line of sight, and
	 * mirrors the guess factors so that positive means the way it is moving.
	 */
	int direction = 1;
	double enemyBearing = 0;
	double enemyHeading = 0;
	double enemyAbsBearing = 0;
	double enemyEnergy = 100;
	double oldEnemyEnergy = 100;
	double enemyDistance = 0;
	double enemyVelocity = 0;
	double oldEnemyVelocity = 0;
	double aheadDistance = 0;
	int lastDir = 1;
	int ticksSinceDirChange = 0;
	int lastAccel = 0;
	int ticksSinceAccelChange = 0;
	int ticksSinceDecel = 0;
	double enemyX = 0;
	double enemyY = 0;
	double enemyPredictedAngle = 0;
	String enemyName;
	/**
	 * Tables one, two, three, four and six score here through updateWaves; tables five and seven
	 * score into normalGunHits and adaptiveGunHits instead.
	 */
	public static double gunOneHits = 0;
	public static double gunTwoHits = 0;
	public static double gunThreeHits = 0;
	public static double gunFourHits = 0;
	public static double gunFiveHits = 0;
	public static double gunSixHits = 0;
	public static double gunSevenHits = 0;
	public static double numOfShots = 0;
	/**
	 * Score of the chain that last won. The other chain must beat it by more than 10%, and the
	 * starting value of 20 means a first switch needs more than 22 hits.
	 */
	public static double maxScore = 20;
	/**
	 * 1 selects normalGun and 2 selects adaptiveGun.
	 */
	public static int gunSelected = 1;
	public static double normalGunHits = 0;
	public static double adaptiveGunHits = 0;
	public static int timesLess25Waves = 0;
	double ourEnergy;
	double battleFieldHeight;
	double battleFieldWidth;
	double ourX;
	double ourY;
	long time;
	AdvancedRobot robot;
	
	public GFGun(AdvancedRobot robot) {
		this.robot = robot;
	}
	
	public void battleFieldSettings(double width, double height) {
		battleFieldWidth = width;
		battleFieldHeight = height;
	}
		
	/**
	 * Angles are in radians, since bearing is added to getHeadingRadians.
	 */
	public void updateVars(double bearing, double heading, double energy,
			double distance, double velocity, long time, double X, double Y, double ourEnergy) {
		enemyBearing = bearing;
		enemyHeading = heading;
		// Adding our heading to the relative bearing gives the absolute angle; sin for x and cos
		// for y follow Robocode's clockwise-from-north angles.
		enemyAbsBearing = robot.getHeadingRadians() + bearing;
		enemyEnergy = energy;
		enemyDistance = distance;
		// The previous speed is saved before it is overwritten, so accelSeg compares last call's
		// speed with this one.
		oldEnemyVelocity = enemyVelocity;
		enemyVelocity = velocity;
		this.ourEnergy = ourEnergy;
		this.time = time;
		ourX = X;
		ourY = Y;
		enemyX = ourX + enemyDistance * Math.sin(enemyAbsBearing);
		enemyY = ourY + enemyDistance * Math.cos(enemyAbsBearing);
		// At zero velocity, direction keeps its last value, so a stop is not counted as a turn.
		if (enemyVelocity != 0) {
			if (Math.sin(enemyHeading - enemyAbsBearing) * enemyVelocity < 0)
				direction = -1;
			else
				direction = 1;
		}
		// Counters are incremented first and reset on a change, so they read 0 on the call where
		// the change happens.
		ticksSinceDirChange++;
		if (direction != lastDir) {
			lastDir = direction;
			ticksSinceDirChange = 0;
		}
		ticksSinceAccelChange++;
		if (lastAccel != accelSeg()) {
			lastAccel = accelSeg();
			ticksSinceAccelChange = 0;
		}
		ticksSinceDecel++;
		// Resets whenever speed fell since the last call.
		if (accelSeg() == 0) {
			ticksSinceDecel = 0;
		}
		
	}

	/**
	 * Returns a turn in radians from the current gun heading to the chosen aim point.
	 */
	public double gun() {
		// Uses the same gun heat test that every gunN uses to launch a firing wave.
		if (robot.getGunHeat() < 0.9 && robot.getEnergy() > 0.1) {
			numOfShots++;
			// the segment that normalGun() tries first still holds 25 waves or fewer
			if (gunOneWavesCount[velocitySeg(8)][headSeg(4)][distSeg(12)][distToWallSeg(50, 4)]
			                                [distBackToWallSeg(50, 4)][accelSeg()][ticksSinceDirChangeSeg(10, 3)][0] <= 25)
				timesLess25Waves++;
		}
		
		// All seven tables learn on every call, whichever chain is selected. gun5 and gun7 run
		// normalGun and adaptiveGun inside, which read counts that gun1 to gun4 have already
		// raised on this call, while gun6 raises its count only afterwards.
		gun1(true);
		gun2(true);
		gun3(true);
		gun4(true);
		gun5(true);
		gun6(true);
		gun7(true);
		
		// Normal is tested first. With maxScore at 30, for example, adaptive takes over only above
		// 33 hits, and whichever chain passes sets maxScore to its own hits.
		if (normalGunHits > 1.1*maxScore) {
			if (gunSelected != 1)
				robot.out.println("Switching to normal gun.");
			gunSelected = 1;
			maxScore = normalGunHits;
		} else if (adaptiveGunHits > 1.1*maxScore) {
			if (gunSelected != 2)
				robot.out.println("Switching to adaptive gun.");
			gunSelected = 2;
			maxScore = adaptiveGunHits;
		}
		
		double offsetAngle;
		switch(gunSelected) {
		
			case 1: 
				offsetAngle = normalGun();
				break;
			
			case 2:
				offsetAngle = adaptiveGun();
				break;
				
			// Any other value gives no turn, leaving the gun on its current heading.
			default:
				robot.out.println("Error in gun selection!");
				offsetAngle = 0;
				break;
		}
		return offsetAngle;
	}
	
	/**
	 * Tries the tables from most to least segmented and takes the first whose current segment has
	 * more than 25 counted lookups; table five has no count test. Each gunN(false) call made here
	 * also adds to that table's count.
	 */
	private double normalGun() {
		double offsetAngle;
		if (gunOneWavesCount[velocitySeg(8)][headSeg(4)][distSeg(12)][distToWallSeg(50, 4)]
		                                [distBackToWallSeg(50, 4)][accelSeg()][ticksSinceDirChangeSeg(10, 3)][0] > 25) {	
			offsetAngle = convertGFVCStoAngle(gun1(false), maxEscapeAngle());
		} 
		else if (gunSixWavesCount[lateralVelocitySeg(8)][distSeg(4)][distToWallSeg(50, 5)]
		                              [distBackToWallSeg(50, 5)][ticksSinceDirChangeSeg(10, 4)]
		                       [ticksSinceDecelSeg(10, 4)][accelSeg()][0] > 25) {
			offsetAngle = convertGFVCStoAngle(gun6(false), maxEscapeAngle());
		}
		else if (gunFourWavesCount[lateralVelocitySeg(8)][timeUntilBulletHitsSeg(4)][distToWallSeg(100, 2)]
		                                  [distBackToWallSeg(100, 2)][ticksSinceDirChangeSeg(10, 4)]
		                                  [ticksSinceDecelSeg(10, 4)][accelSeg()][0] > 25) {
			offsetAngle = convertGFVCStoAngle(gun4(false), maxEscapeAngle());    
		} 
		else if (gunThreeWavesCount[lateralVelocitySeg(8)][distSeg(4)][distToWallSeg(50, 4)]
		                                [distBackToWallSeg(50, 4)][accelSeg()][0] > 25) {
			offsetAngle = convertGFVCStoAngle(gun3(false), maxEscapeAngle());
		}
		else { // If nothing else, default to this one
			offsetAngle = convertGFVCStoAngle(gun5(false), maxEscapeAngle());
		}
		return offsetAngle;
	}
	
	/**
	 * Uses the same fallback. Tables two and seven have the segments of tables one and three, but
	 * build their waves with different trailing Wave arguments.
	 */
	private double adaptiveGun() {
		double offsetAngle;
		if (gunTwoWavesCount[velocitySeg(8)][headSeg(4)][distSeg(12)][distToWallSeg(50, 4)]
                [distBackToWallSeg(50, 4)][accelSeg()][ticksSinceDirChangeSeg(10, 3)][0] > 25) {
			offsetAngle = convertGFVCStoAngle(gun2(false), maxEscapeAngle());    
		} 
		else if (gunSevenWavesCount[lateralVelocitySeg(8)][distSeg(4)][distToWallSeg(50, 4)]
                [distBackToWallSeg(50, 4)][accelSeg()][0] > 25) {
			offsetAngle = convertGFVCStoAngle(gun7(false), maxEscapeAngle());
		}
		else { // If nothing else, default to this one
			offsetAngle = convertGFVCStoAngle(gun5(false), maxEscapeAngle());
		}
		return offsetAngle;
	}

	/**
	 * With true, this resolves old waves and launches a new one; with false, it only looks up the
	 * segment. Either way it returns the table's own array for that segment, not a copy, and the
	 * wave is handed the same array.
	 */
	public double[] gun1(boolean fireWave) {
		if (fireWave)
			gunOneHits = updateWaves(gunOnewaves, gunOneHits);

		// firePower can give 0 or 2.99; clamping keeps the wave's power between 0.1 and 3.
		double power = Math.min(3, Math.max(.1, firePower()));

		// variables for current targeting situation
		int velocitySeg = velocitySeg(8);
		int headSeg = headSeg(4);
		int distSeg = distSeg(12);
		int distToWallSeg = distToWallSeg(50, 4);
		int distBackToWallSeg = distBackToWallSeg(50, 4);
		int accelSeg = accelSeg();
		int ticksSinceDirChangeSeg = ticksSinceDirChangeSeg(10, 3);
		// Every call counts, including the prediction call below, so a firing call adds two.
		gunOneWavesCount[velocitySeg][headSeg][distSeg][distToWallSeg][distBackToWallSeg][accelSeg][ticksSinceDirChangeSeg][0]++;

		// retrieve statistics for current targeting situation
		double[] currentStats = gunOneStats[velocitySeg][headSeg][distSeg][distToWallSeg][distBackToWallSeg][accelSeg][ticksSinceDirChangeSeg];

		if (fireWave) {
			
			// record new wave
			Wave newWave = new Wave(ourX, ourY, enemyAbsBearing, power, direction, time, currentStats, 5, 1.0, 0);
			// Below 0.9 heat, the wave stores a predicted bin. Otherwise a wave built with 3 in
			// place of 5 is stored with no prediction, and newWave is dropped.
			if (robot.getGunHeat() < .9) {
				gunOnewaves.add(newWave);
				// The call with false looks up the same segment, so this is the best bin of
				// currentStats.
				newWave.setPrediction(getMaxStatsIndex(gun1(false)));
			} else {
				Wave nonFiringWave = new Wave(ourX, ourY, enemyAbsBearing, power, direction, time, currentStats, 3, 1.0, 0);
				gunOnewaves.add(nonFiringWave);
			}
		}
		
		return currentStats;
	}

	public double[] gun2(boolean fireWave) {
		if (fireWave)
			gunTwoHits = updateWaves(gunTwowaves, gunTwoHits);

		double power = Math.min(3, Math.max(.1, firePower()));

		// variables for current targeting situation
		int veloSeg = velocitySeg(8);
		int headSeg = headSeg(4);
		int distSeg = distSeg(12);
		int distToWallSeg = distToWallSeg(50, 4);
		int distBackToWallSeg = distBackToWallSeg(50, 4);
		int accelSeg = accelSeg();
		int ticksSinceDirChangeSeg = ticksSinceDirChangeSeg(10, 3);
		gunTwoWavesCount[veloSeg][headSeg][distSeg][distToWallSeg][distBackToWallSeg][accelSeg][ticksSinceDirChangeSeg][0]++;

		// retrieve statistics for current targeting situation
		double[] currentStats = gunTwoStats[veloSeg][headSeg][distSeg][distToWallSeg][distBackToWallSeg][accelSeg][ticksSinceDirChangeSeg];

		if (fireWave) {
			// record new wave
			Wave newWave = new Wave(ourX, ourY, enemyAbsBearing, power, direction, time, currentStats, 15, 0.95, 0.75);
			if (robot.getGunHeat() < .9) {
				gunTwowaves.add(newWave);
				newWave.setPrediction(getMaxStatsIndex(gun2(false)));
			} else {
				Wave nonFiringWave = new Wave(ourX, ourY, enemyAbsBearing, power, direction, time, currentStats, 1, 1.0, 0.75);
				gunTwowaves.add(nonFiringWave);
			}
		}

		return currentStats;
	}

	public double[] gun3(boolean fireWave) {
		if (fireWave)
			gunThreeHits = updateWaves(gunThreewaves, gunThreeHits);

		double power = Math.min(3, Math.max(.1, firePower()));

		// variables for current targeting situation
		int latVelocitySeg = lateralVelocitySeg(8);
		int distSeg = distSeg(4);
		int distToWallSeg = distToWallSeg(50, 4);
		int distBackToWallSeg = distBackToWallSeg(50, 4);
		int accelSeg = accelSeg();
		gunThreeWavesCount[latVelocitySeg][distSeg][distToWallSeg][distBackToWallSeg][accelSeg][0]++;

		double[] currentStats = gunThreeStats[latVelocitySeg][distSeg][distToWallSeg][distBackToWallSeg][accelSeg];

		if (fireWave) {
			// record new wave
			Wave newWave = new Wave(ourX, ourY, enemyAbsBearing, power, direction, time, currentStats, 5, 1.0, 0.0);
			if (robot.getGunHeat() < .9) {
				gunThreewaves.add(newWave);
				newWave.setPrediction(getMaxStatsIndex(gun3(false)));
			} else {
				Wave nonFiringWave = new Wave(ourX, ourY, enemyAbsBearing, power, direction, time, currentStats, 3, 1.0, 0.0);
				gunThreewaves.add(nonFiringWave);
			}
		}

		return currentStats;
	}

	public double[] gun4(boolean fireWave) {
		if (fireWave)
			gunFourHits = updateWaves(gunFourwaves, gunFourHits);

		double power = Math.min(3, Math.max(.1, firePower()));

		// variables for current targeting situation
		int latVelocitySeg = lateralVelocitySeg(8);
		// Segments by bullet flight time instead of distance, with wall checks in 100-pixel steps.
		int timeUntilBulletHitsSeg = timeUntilBulletHitsSeg(4);
		int distToWallSeg = distToWallSeg(100, 2);
		int distBackToWallSeg = distBackToWallSeg(100, 2);
		int ticksSinceDirChangeSeg = ticksSinceDirChangeSeg(10, 4);
		int ticksSinceDecelSeg = ticksSinceDecelSeg(10, 4);
		int accelSeg = accelSeg();
		gunFourWavesCount[latVelocitySeg][timeUntilBulletHitsSeg][distToWallSeg][distBackToWallSeg]
				[ticksSinceDirChangeSeg][ticksSinceDecelSeg][accelSeg][0]++;

		double[] currentStats = gunFourStats[latVelocitySeg][timeUntilBulletHitsSeg][distToWallSeg][distBackToWallSeg]
		                                    [ticksSinceDirChangeSeg][ticksSinceDecelSeg][accelSeg];

		if (fireWave) {
			// record new wave
			Wave newWave = new Wave(ourX, ourY, enemyAbsBearing, power, direction, time, currentStats, 15, 0.95, 0.75);
			if (robot.getGunHeat() < .9) {
				gunFourwaves.add(newWave);
				newWave.setPrediction(getMaxStatsIndex(gun4(false)));
			} else {
				Wave nonFiringWave = new Wave(ourX, ourY, enemyAbsBearing, power, direction, time, currentStats, 1, 1.0, 0.75);
				gunFourwaves.add(nonFiringWave);
			}
		}

		return currentStats;
	}

	public double[] gun5(boolean fireWave) {
		if (fireWave) {
			normalGunHits = updateWaves(gunFivewaves, normalGunHits);
		}

		double power = Math.min(3, Math.max(.1, firePower()));
		gunFiveWavesCount[0]++;

		// This is one shared array, so every wave of every situation lands in gunFiveStats.
		double[] currentStats = gunFiveStats;

		if (fireWave) {
			// record new wave
			Wave newWave = new Wave(ourX, ourY, enemyAbsBearing, power, direction, time, currentStats, 2, 1.0, 0.75);
			if (robot.getGunHeat() < .9) {
				gunFivewaves.add(newWave);
				// The prediction is the normal gun's own choice, its gun turn made an offset from the
				// enemy's bearing and turned into a bin index, so hits on these waves measure the
				// normal gun as a whole and feed normalGunHits.
				newWave.setPrediction(convertAngleToGF(
						Utils.normalRelativeAngle(normalGun() + robot.getGunHeadingRadians() - enemyAbsBearing)));
			} else {
				Wave nonFiringWave = new Wave(ourX, ourY, enemyAbsBearing, power, direction, time, currentStats, 1, 1.0, 0.75);
				gunFivewaves.add(nonFiringWave);
			}
		}

		return currentStats;
	}

	public double[] gun6(boolean fireWave) {
		if (fireWave)
			gunSixHits = updateWaves(gunSixwaves, gunSixHits);

		double power = Math.min(3, Math.max(.1, firePower()));

		// variables for current targeting situation
		int latVelocitySeg = lateralVelocitySeg(8);
		int distSeg = distSeg(4);
		// Wall checks of 5 segments give indices 1 to 5, so these dimensions are 6 wide.
		int distToWallSeg = distToWallSeg(50, 5);
		int distBackToWallSeg = distBackToWallSeg(50, 5);
		int ticksSinceDirChangeSeg = ticksSinceDirChangeSeg(10, 4);
		int ticksSinceDecelSeg = ticksSinceDecelSeg(10, 4);
		int accelSeg = accelSeg();
		gunSixWavesCount[latVelocitySeg][distSeg][distToWallSeg]
		                              [distBackToWallSeg][ticksSinceDirChangeSeg][ticksSinceDecelSeg][accelSeg][0]++;

		double[] currentStats = gunSixStats[latVelocitySeg][distSeg][distToWallSeg][distBackToWallSeg]
		                                    [ticksSinceDirChangeSeg][ticksSinceDecelSeg][accelSeg];

		if (fireWave) {
			// record new wave
			Wave newWave = new Wave(ourX, ourY, enemyAbsBearing, power, direction, time, currentStats, 5 , 0.97, 0.75);
			if (robot.getGunHeat() < .9) {
				gunSixwaves.add(newWave);
				newWave.setPrediction(getMaxStatsIndex(gun6(false)));
			} else {
				Wave nonFiringWave = new Wave(ourX, ourY, enemyAbsBearing, power, direction, time, currentStats, 3 , 1.0, 0.75);
				gunSixwaves.add(nonFiringWave);
			}
		}

		return currentStats;
	}

	public double[] gun7(boolean fireWave) {
		if (fireWave)
			adaptiveGunHits = updateWaves(gunSevenwaves, adaptiveGunHits);

		double power = Math.min(3, Math.max(.1, firePower()));

		// variables for current targeting situation
		int latVelocitySeg = lateralVelocitySeg(8);
		int distSeg = distSeg(4);
		int distToWallSeg = distToWallSeg(50, 4);
		int distBackToWallSeg = distBackToWallSeg(50, 4);
		int accelSeg = accelSeg();
		gunSevenWavesCount[latVelocitySeg][distSeg][distToWallSeg][distBackToWallSeg][accelSeg][0]++;

		double[] currentStats = gunSevenStats[latVelocitySeg][distSeg][distToWallSeg][distBackToWallSeg][accelSeg];

		if (fireWave) {
			// record new wave
			Wave newWave = new Wave(ourX, ourY, enemyAbsBearing, power, direction, time, currentStats, 5, 0.97, 0.75);
			if (robot.getGunHeat() < .9) {
				gunSevenwaves.add(newWave);
				// the adaptive gun's own choice, as gun5 does for the normal gun
				newWave.setPrediction(convertAngleToGF(
						Utils.normalRelativeAngle(adaptiveGun() + robot.getGunHeadingRadians() - enemyAbsBearing)));
			} else {
				Wave nonFiringWave = new Wave(ourX, ourY, enemyAbsBearing, power, direction, time, currentStats, 3, 1.0, 0.75);
				gunSevenwaves.add(nonFiringWave);
			}
		}

		return currentStats;
	}
	
	/**
	 * With our energy at 30 and the enemy 400 away, the result is 30 / 20 - 0.01 = 1.49. With the
	 * enemy 150 away it becomes 2.99. With the enemy at 8 energy the cap is 8 / 4 + 0.1 = 2.1, so
	 * a power of 1.99 stays.
	 */
	public double firePower() {
		/** Variable Firepower **/

		double bulletPower;
		if (ourEnergy > 40) {
			bulletPower = 1.99;
		} else
			bulletPower = (ourEnergy / 20) - .01;

		if (enemyDistance < 200)
			bulletPower = 2.99;
		if (enemyEnergy < (3 * 6))
			bulletPower = Math.min((enemyEnergy / 4) + .1, bulletPower);
		// This zero is clamped to 0.1 by the gunN methods, but maxEscapeAngle and
		// timeUntilBulletHitsSeg use it raw.
		if (ourEnergy < 0.2)
			bulletPower = 0;

		return bulletPower;
	}

	/**
	 * Adds one to hits for each wave that checkHit reports finished and whose hasHit is set;
	 * unfinished waves stay for the next call.
	 */
	public double updateWaves(List<Wave> waves, double hits) {
		// Iterates through the selected waves, removes every wave
		// whose check reports it done, and counts those that hit.
		for (int i = 0; i < waves.size(); i++) {
			Wave currentWave = waves.get(i);
			if (currentWave.checkHit(enemyX, enemyY, time)) {
				if (currentWave.hasHit)
					hits++;
				waves.remove(currentWave);
				// remove shifts later waves down one place, so the index steps back to avoid
				// skipping the next wave.
				i--;
			}
		}
		return hits;
	}

	/**
	 * Maps an offset from the enemy bearing to a bin. (47 - 1) / 2 is 23, so factor 0 gives bin
	 * 23, +1 gives 46 and -1 gives 0. For example, half the escape angle with direction -1 gives
	 * round(23 * 0.5) = 12.
	 */
	public int convertAngleToGF(double angle) {
		// Offsets beyond the escape angle are clamped, and direction flips the factor for an enemy
		// moving the other way.
		double guessFactor = Math.max(-1, Math.min(1, angle / maxEscapeAngle())) * direction;
		int index = (int) Math.round((gunOneStats[0][0][0][0][0][0][0].length - 1)
				/ 2 * (guessFactor + 1));
		return index;
	}

	public double convertGFVCStoAngle(double[] currentStats, double maxEscapeAngle) {
		// Function is given a set of GuessFactor stats for (presumably) the
		// current targeting situation, locates the highest rated GuessFactor's
		// index, and then converts it into a relative angle to turn the gun.
		
		int bestindex = currentStats.length / 2;
		for (int i = 0; i < currentStats.length; i++)
			if (currentStats[bestindex] < currentStats[i])
				bestindex = i;
		// With 47 bins, bin 34 gives (34 - 23) / 23 ≈ 0.478 of the escape angle, which is then
		// mirrored by direction.
		double guessfactor = (double) (bestindex - (currentStats.length - 1) / 2)
				/ ((currentStats.length - 1) / 2);
		double angleOffset = direction * guessfactor * maxEscapeAngle;
		// Normalising takes the shorter way round to bearing plus offset.
		double gunAdjust = Utils
				.normalRelativeAngle(enemyAbsBearing - robot.getGunHeadingRadians() + angleOffset);
		
		return gunAdjust;
	}

	/**
	 * An empty array gives 0 / 0, which is NaN for doubles.
	 */
	public double getAverageStats(double[] stats) {
		double sum = 0;
		for (int i = 0; i < stats.length; i++) {
			sum += stats[i];
		}
		return sum / stats.length;
	}

	/**
	 * Starts from 0, so an array with no positive entry reports 0.
	 */
	public double getMaxStatsEntry(double[] stats) {
		double max = 0;
		for (int i = 0; i < stats.length; i++) {
			if (stats[i] > max) {
				max = stats[i];
			}
		}
		return max;
	}

	/**
	 * Unlike convertGFVCStoAngle, this starts at index 0, so stats with no positive bin predict
	 * bin 0, and ties keep the earliest bin.
	 */
	public int getMaxStatsIndex(double[] stats) {
		double max = 0;
		int maxIndex = 0;
		for (int i = 0; i < stats.length; i++) {
			if (stats[i] > max) {
				max = stats[i];
				maxIndex = i;
			}
		}
		return maxIndex;
	}

	public int velocitySeg(int numOfVelocitySegs) {
		// Divides raw speed by Rules.MAX_VELOCITY (8). Full speed with 8 segments gives 8, which
		// is clamped to 7.
		return (int) Math.min(Math.abs(enemyVelocity) / Rules.MAX_VELOCITY * numOfVelocitySegs, numOfVelocitySegs - 1);
	}

	public int lateralVelocitySeg(int numOfLateralVelSegs) {
		// Lateral speed 5 with 8 segments gives 5; clamped to numOfLateralVelSegs - 1 so the index
		// fits the first dimension.
		return (int) Math.min(numOfLateralVelSegs - 1, numOfLateralVelSegs
				* (Math.abs(enemyVelocity * Math.sin(enemyHeading - enemyAbsBearing)) / Rules.MAX_VELOCITY));
	}

	public int headSeg(int normalizedHeadingSegments) {
		// Heading relative to the line from us to the enemy, shifted by π/8 and wrapped into [0,
		// 2π). Segment 0 of 4 covers moving away from us, from -π/8 to 3π/8. A relative heading of
		// π/2 gives 4 * (5π/8) / 2π = 1.25, so segment 1.
		return (int) (normalizedHeadingSegments * Utils.normalAbsoluteAngle(enemyHeading
				- enemyAbsBearing + (Math.PI / 8)) / (2 * Math.PI));
	}

	public int distSeg(int numOfDistSegs) {
		// Distance 600 with 12 segments gives 6; 1200 and beyond, on larger fields, are clamped to
		// the last segment.
		return (int) Math.min(numOfDistSegs - 1, enemyDistance * numOfDistSegs / 1200);
	}

	/**
	 * At power 1.99 with 4 segments, 400 px gives 1600 / 1543.3 = 1.04, so segment 1.
	 */
	public int timeUntilBulletHitsSeg(int numOfSegs) { 
		// 110 ticks of bullet travel span all segments; longer ones fall in the last
		return (int) Math.min(numOfSegs - 1, enemyDistance * numOfSegs / (getBulletSpeed(firePower()) * 110));
	}
	
	/**
	 * Gives 0 when speed fell since the last updateVars, 1 when it is unchanged and 2 when it
	 * rose. Sign is ignored, so reversing from 2 to -2 counts as unchanged.
	 */
	public int accelSeg() {
		int accelSeg;
		if (Math.abs(oldEnemyVelocity) == Math.abs(enemyVelocity))
			accelSeg = 1;
		else if (Math.abs(oldEnemyVelocity) > Math.abs(enemyVelocity))
			accelSeg = 0;
		else
			accelSeg = 2;
		return accelSeg;
	}

	/**
	 * Steps along the enemy's heading, reversed when it moves backwards, testing steps segments -
	 * 1 down to 1. Because the loop runs downward, the nearest step outside the field wins, and
	 * with none outside the result is segments. Values run from 1 to segments, never 0. For
	 * example, (50, 4) with a wall 120 px ahead: 150 is outside while 100 and 50 are inside,
	 * giving 3.
	 */
	public int distToWallSeg(int frequencies, int segments) {	
		double dir = 1;
		if (enemyVelocity < 0)
			dir = -1;
		int distToWallSeg = segments;
		for (int i = segments - 1; i > 0; i--) {
			double newX = enemyX + Math.sin(enemyHeading) * frequencies * i * dir;
			double newY = enemyY + Math.cos(enemyHeading) * frequencies * i * dir;
			if (newX < 0 || newY < 0 || newX > battleFieldWidth || newY > battleFieldHeight)
				distToWallSeg = i;
		}
		return distToWallSeg;
	}

	/**
	 * Mirrors distToWallSeg, stepping against the direction of travel.
	 */
	public int distBackToWallSeg(int frequencies, int segments) {
		double dir = 1;
		if (enemyVelocity < 0)
			dir = -1;
		int distBackToWallSeg = segments;
		for (int i = segments - 1; i > 0; i--) {
			double newX = enemyX - Math.sin(enemyHeading) * frequencies * i * dir;
			double newY = enemyY - Math.cos(enemyHeading) * frequencies * i * dir;
			if (newX < 0 || newY < 0 || newX > battleFieldWidth || newY > battleFieldHeight)
				distBackToWallSeg = i;
		}
		return distBackToWallSeg;
	}

	/**
	 * Counts whole blocks of frequencies ticks and caps the result. For example, 25 ticks with
	 * (10, 3) gives 2, as does anything longer.
	 */
	public int ticksSinceDirChangeSeg(int frequencies, int segments) {
		return Math.min(segments - 1, ticksSinceDirChange / frequencies);
	}

	public int ticksSinceAccelChangeSeg(int frequencies, int segments) {
		return Math.min(segments - 1, ticksSinceAccelChange / frequencies);
	}
	
	public int ticksSinceDecelSeg(int frequencies, int segments) {
		return Math.min(segments - 1, ticksSinceDecel / frequencies);
	}
	
	/**
	 * Robocode's bullet speed rule; power 1.99 gives 14.03.
	 */
	public double getBulletSpeed(double power) {
		return 20 - 3 * power;
	}

	/**
	 * The largest bearing change a full-speed enemy can make while the bullet flies. At power 1.99
	 * this is asin(8 / 14.03) ≈ 0.607 rad, and a raw power of 0 gives asin(0.4).
	 */
	public double maxEscapeAngle() {
		return Math.asin(Rules.MAX_VELOCITY / getBulletSpeed(firePower()));
	}


}
