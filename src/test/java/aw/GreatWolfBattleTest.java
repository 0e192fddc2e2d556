/*
 * Runs a ten-round battle of GreatWolf against SpinBot in a Robocode engine and checks the results
 * and GreatWolf's printed output. The robot classes and SpinBot's code are first copied into a
 * robots folder under target/, which the engine is pointed at. A turn listener fills the counters
 * on the instance as the battle runs. The asserts compare those counters with shares of the
 * counted turns only after runBattle returns, since waiting is requested.
 */
package aw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.BulletState;
import robocode.control.snapshot.IBulletSnapshot;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.util.Utils;

/**
 * Robocode loads GreatWolf from the robots folder of a home under target/ and runs it against
 * SpinBot, which fires, as a user's battle does; the turn snapshots show what the jobs do.
 */
public class GreatWolfBattleTest {
	static final int ROUNDS = 10;
	static final int BLACK = 0xFF000000;

	/**
	 * These count only on turns after 20 with both robots alive, except ourHits, which counts on
	 * every turn.
	 */
	int ticks, radarOnEnemy, wallHits, ourHits;
	boolean black = true;
	StringBuilder printed = new StringBuilder();
	BattleResults[] results;

	@Test
	public void beatsSpinBotWithSurfingAndItsGun() throws Exception {
		File home = new File("target/test-robocode");
		Path robots = Files.createDirectories(home.toPath().resolve("robots/aw"));
		for (File f : new File("target/classes/aw").listFiles())
			Files.copy(f.toPath(), robots.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
		Path samples = new File(sample.SpinBot.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
		Files.copy(samples, robots.resolveSibling(samples.getFileName()), StandardCopyOption.REPLACE_EXISTING);

		RobocodeEngine.setLogMessagesEnabled(false);
		RobocodeEngine engine = new RobocodeEngine(home);
		engine.addBattleListener(new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent e) {
				// Index 0 is GreatWolf and index 1 is SpinBot, in the order they are listed for
				// runBattle.
				IRobotSnapshot wolf = e.getTurnSnapshot().getRobots()[0];
				IRobotSnapshot enemy = e.getTurnSnapshot().getRobots()[1];
				printed.append(wolf.getOutputStreamSnapshot());
				// This is ANDed each turn, so one turn with any part not black fails the test.
				black &= wolf.getBodyColor() == BLACK && wolf.getGunColor() == BLACK && wolf.getRadarColor() == BLACK;
				// Only the first frame of a hit on the victim is counted, so each hit counts once.
				for (IBulletSnapshot bullet : e.getTurnSnapshot().getBullets())
					if (bullet.getOwnerIndex() == 0 && bullet.getState() == BulletState.HIT_VICTIM && bullet.getFrame() == 0)
						ourHits++;
				if (e.getTurnSnapshot().getTurn() > 20 && wolf.getState().isAlive() && enemy.getState().isAlive()) {
					ticks++;
					if (wolf.getState().isHitWall())
						wallHits++;
					// The radar, once locked, ends each turn just past the enemy.
					double bearing = Math.atan2(enemy.getX() - wolf.getX(), enemy.getY() - wolf.getY());
					// This allows 0.6 rad of leeway on either side of the true bearing.
					if (Math.abs(Utils.normalRelativeAngle(bearing - wolf.getRadarHeading())) < 0.6)
						radarOnEnemy++;
				}
			}

			public void onBattleCompleted(BattleCompletedEvent e) {
				results = e.getIndexedResults();
			}
		});
		// Passing true makes the call wait until the battle ends, so results is set before the
		// asserts run.
		engine.runBattle(new BattleSpecification(ROUNDS, new BattlefieldSpecification(800, 600),
				engine.getLocalRepository("aw.GreatWolf*,sample.SpinBot")), true);
		engine.close();

		String out = printed.toString();
		assertFalse(out, out.contains("Exception"));
		assertEquals("aw.GreatWolf*", results[0].getTeamLeaderName());
		assertTrue("wins most rounds", results[0].getFirsts() > ROUNDS / 2);
		assertTrue(black);
		assertTrue("radar lock " + radarOnEnemy + " of " + ticks, radarOnEnemy > 0.95 * ticks);
		assertTrue("against a wall " + wallHits + " of " + ticks, wallHits < 0.025 * ticks);
		assertTrue(ourHits > 0);
		// the round summary, each round; the share of shots with few waves is counted
		assertEquals(ROUNDS, out.split("Turns Skipped \\(in all rounds\\)", -1).length - 1);
		// Group 1 is the value after the few-waves line and group 2 is our hit percentage; both
		// must be positive.
		Matcher summary = Pattern.compile("less than 25 waves (\\S+)\nenemy hit percentage = \\S+\nour hit percentage = (\\S+)\n").matcher(out);
		assertTrue(out, summary.find());
		assertTrue(Double.parseDouble(summary.group(1)) > 0);
		assertTrue(Double.parseDouble(summary.group(2)) > 0);
	}
}
