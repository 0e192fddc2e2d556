package aw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.ScannedRobotEvent;
import robocode.robotinterfaces.peer.IAdvancedRobotPeer;
import robocode.robotinterfaces.peer.IBasicRobotPeer;

/** GreatWolf's event handlers, called as Robocode calls them, on a peer that answers from a map. */
public class GreatWolfTest {
	Map<String, Object> peer = new HashMap<String, Object>();
	GreatWolf wolf = new GreatWolf();

	public GreatWolfTest() {
		peer.put("getX", 400.0);
		peer.put("getY", 300.0);
		peer.put("getBattleFieldWidth", 800.0);
		peer.put("getBattleFieldHeight", 600.0);
		peer.put("getEnergy", 100.0);
		// what the peer is not told answers 0, false or null; an exception it is told is thrown
		wolf.setPeer((IBasicRobotPeer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IAdvancedRobotPeer.class }, (proxy, method, args) -> {
					Object answer = peer.get(method.getName());
					if (answer instanceof RuntimeException)
						throw (RuntimeException) answer;
					Class<?> type = method.getReturnType();
					return answer != null || !type.isPrimitive() || type == void.class ? answer
							: Array.get(Array.newInstance(type, 1), 0);
				}));
		wolf.setOut(new PrintStream(new ByteArrayOutputStream()));
		wolf._enemyWaves = new ArrayList();
		wolf._surfDirections = new ArrayList();
		wolf._surfAbsBearings = new ArrayList();
		wolf.ourGun.battleFieldSettings(800, 600);
	}

	/** The enemy 200 px to the east, at the given energy, on tick time. */
	void scan(long time, double energy) {
		peer.put("getTime", time);
		wolf.onScannedRobot(new ScannedRobotEvent("sample.SpinBot", energy, Math.PI / 2, 200, 0, 0, false));
	}

	GreatWolf.EnemyWave wave(double distanceLeft, double bulletVelocity) {
		GreatWolf.EnemyWave ew = wolf.new EnemyWave();
		ew.fireLocation = new Point2D.Double(600, 300);
		ew.directAngle = -Math.PI / 2;
		ew.direction = 1;
		ew.bulletVelocity = bulletVelocity;
		ew.distanceTraveled = 200 - distanceLeft;
		return ew;
	}

	@Test
	public void anEnergyDropOfAShotMakesAWaveUntilItHasPassed() {
		peer.put("getVelocity", 8.0);
		scan(1, 100);
		scan(2, 100);
		scan(3, 98);
		assertEquals(1, wolf._enemyWaves.size());
		GreatWolf.EnemyWave ew = (GreatWolf.EnemyWave) wolf._enemyWaves.get(0);
		assertEquals(2, ew.fireTime);
		assertEquals(14, ew.bulletVelocity, 1e-9);
		assertEquals(2, ew.distSeg);
		assertEquals("steady at full speed", 1, ew.accelSeg);

		// the damage of our own hit is no shot, nor is a drop over 3
		wolf.onBulletHit(new BulletHitEvent("sample.SpinBot", 96, new Bullet(0, 0, 0, 0.5, "aw.GreatWolf*", "sample.SpinBot", false, 1)));
		scan(4, 96);
		scan(5, 91);
		assertEquals(1, wolf._enemyWaves.size());
		// 50 px past us it is dropped
		scan(21, 91);
		assertTrue(wolf._enemyWaves.isEmpty());
	}

	@Test(timeout = 10000)
	public void movesAndAimsOnAFieldLargerThan800By600() {
		peer.put("getBattleFieldWidth", 1600.0);
		peer.put("getBattleFieldHeight", 1600.0);
		peer.put("getX", 1400.0);
		peer.put("getY", 1400.0);
		// run() sets up for the field, then turns the radar until the battle ends
		peer.put("turnRadar", new IllegalStateException("battle over"));
		try {
			wolf.run();
		} catch (IllegalStateException over) {
		}
		// the enemy 1300 px to the south-west fires on the third scan; before it, with no wave,
		// the robot smooths along the walls of this field
		for (long time = 1; time <= 3; time++) {
			peer.put("getTime", time);
			wolf.onScannedRobot(new ScannedRobotEvent("sample.SpinBot", time < 3 ? 100 : 98, -3 * Math.PI / 4, 1300, 0, 0, false));
		}
		assertEquals(1, wolf._enemyWaves.size());
		assertEquals("the last distance segment", 11, ((GreatWolf.EnemyWave) wolf._enemyWaves.get(0)).distSeg);
	}

	@Test
	public void theNormalGunScoresWhereItAims() {
		// the gun points 1 rad off north, away from the enemy 200 px to the east, who stays there
		peer.put("getGunHeading", 1.0);
		double before = GFGun.normalGunHits;
		scan(1, 100);
		scan(20, 100);
		assertEquals("the wave of tick 1 hits", before + 1, GFGun.normalGunHits, 0);
	}

	@Test
	public void surfsOnlyAWaveWithMoreThanATickToGo() {
		wolf._myLocation = new Point2D.Double(400, 300);
		GreatWolf.EnemyWave far = wave(100, 14);
		wolf._enemyWaves.add(far);
		wolf._enemyWaves.add(wave(10, 14));
		wolf._enemyWaves.add(wave(-20, 14));
		assertSame(far, wolf.getClosestSurfableWave());
	}

	@Test
	public void logsAHitIntoTheThreeTiersAndShiftsTheAimOnCollisions() {
		wolf._myLocation = new Point2D.Double(400, 300);
		GreatWolf.EnemyWave ew = wave(0, 14);
		ew.distSeg = 2;
		ew.latVelocitySeg = 3;
		ew.distToWallSeg = 4;
		ew.accelSeg = 1;
		ew.lowDistSeg = 0;
		ew.lowLatVelocitySeg = 1;
		ew.lowDistToWallSeg = 3;
		wolf._enemyWaves.add(ew);
		double[] surf = GreatWolf._surfStats[2][3][4][1];
		double[] low = GreatWolf._lowSegSurfStats[0][1][3][1];
		double[] flat = GreatWolf._unsegmentedSurfStats;
		double surfBefore = surf[23], lowBefore = low[23], flatBefore = flat[23];
		// a bullet of power 2 hits us head-on
		wolf.onHitByBullet(new HitByBulletEvent(0, new Bullet(-Math.PI / 2, 400, 300, 2, "sample.SpinBot", "aw.GreatWolf*", false, 1)));
		assertTrue(wolf._enemyWaves.isEmpty());
		assertEquals(surfBefore / 2 + 1, surf[23], 1e-12);
		assertEquals(lowBefore / 2 + 1, low[23], 1e-12);
		assertEquals(flatBefore / 2 + 1, flat[23], 1e-12);

		Bullet ours = new Bullet(0, 0, 0, 2, "aw.GreatWolf*", null, false, 2);
		Bullet theirs = new Bullet(0, 0, 0, 2, "sample.SpinBot", null, false, 3);
		wolf.ourShotsFired = 8;
		wolf.onBulletHitBullet(new BulletHitBulletEvent(ours, theirs));
		wolf.onBulletHitBullet(new BulletHitBulletEvent(ours, theirs));
		assertFalse(wolf.randomizeAim);
		wolf.onBulletHitBullet(new BulletHitBulletEvent(ours, theirs));
		assertTrue("more than a quarter of our shots collided", wolf.randomizeAim);
	}

	@Test
	public void paintsTheWavesDangersAndTheEnemy() {
		scan(1, 100);
		wolf._enemyWaves.add(wave(100, 14));
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		wolf.onPaint(image.createGraphics());
		assertEquals(Color.red.getRGB(), image.getRGB(600 - 18, 300));
		// the L, S and R dangers along the bottom
		int green = 0;
		for (int x = 0; x < 400; x++)
			for (int y = 575; y < 592; y++)
				if (image.getRGB(x, y) == Color.green.getRGB())
					green++;
		assertNotEquals(0, green);
	}
}
