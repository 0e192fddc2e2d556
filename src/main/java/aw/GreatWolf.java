package aw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.RoundEndedEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.util.Utils;

public class GreatWolf extends AdvancedRobot {
	
	GFGun ourGun = new GFGun(this);				// reference to our gun class
	
	int direction = 1;							// direction of strafing
	
	static Point2D.Double[] enemyCoordinates = new Point2D.Double[10000]; // array to store all enemy's coordinate
	double enemyBearing = 0; 					// enemy bearing relative to our robot
	double enemyHeading = 0;					// enemy heading relative to the real north ; reading from scannedrobotevent
	double enemyAbsBearing = 0; 				// enemy's absolute bearing (adds our heading to relative bearing)
	
	double enemyEnergy = 100;
	double oldEnemyEnergy = 100;
	
	double enemyDistance = 0;					// distance between our robot and enemy robot 
	double enemyVelocity = 0;					// enemy velocity ; reading from scannedrobotevent
	double oldEnemyVelocity = 0;
	
	double aheadDistance = 0;					// distance for our movement
	
	int lastDir = 1; 							// direction of last movement ; 1 = forward, -1 = backward
	int ticksSinceDirChange = 0;				// how many robot ticks has passed since the last strafe

	double enemyX =0; 							// x-coordinate of the enemy
	double enemyY = 0; 							// y coordinate of the enemy
	
	// ~~~~~~~~~~~~~~~~~~~~~~~~~
	// circular movement vars
	double enemyPredictedAngle = 0;
	
	
	
			
	String enemyName;							// name of the enemy bot to store in the scannedrobotevent
	int scannedCount = 0; 						// number of values in the array usage of array
	boolean changeDirection = false; 			// if there is a need to change the direction or not
	int ourShotsFired = 0;						// how many shots have we fired in total
	int ourHits = 0; 							// how many have we hit in total
	int enemyBulletsFired = 0;
	int enemyHits = 0;
	int bulletHitBulletCount = 0;
	boolean randomizeAim = false;
	static int skippedTurns = 0;				// how many turns have we skipped (error debugging)
	
	double oldVelocity = 0; 					// previous velocity, used for the acceleration segment
	
	// ~~~~~~~~~~~~~~~~~~~~~~~~
	// have we enabled the flattener
	boolean flattenerEnabled = false;
	
	// ~~~~~~~~~~~~~~~~~~~~~~~~
	// wallSmoothing
	
	static final double turnFactor = 1.3;
	
	// ~~~~~~~~~~~~~~~~~~~~~~~
	// SURFING VARIABLES
	public static int BINS = 47;
    public static double _unsegmentedSurfStats[] = new double[BINS]; // we'll use 47 bins
    /**
     * Coarse ranges: distance/300 gives 0..3, clamped beyond 1199 px, half lateral velocity gives
     * 0..4, distToWallSeg(75,3) returns 1..3.
     */
    public static double _lowSegSurfStats[][][][][] = new double[4][5][4][3][BINS]; // distance(4), velocity(5), walldistance(4), accleration rate(3), bins(47)
    /**
     * Dimension sizes must cover the segment ranges: distance/100 gives 0..11, clamped beyond 1199 px,
     * lateral velocity 0..8, distToWallSeg(50,4) returns 1..4, accelSeg 0..2. Static, so learning
     * carries across rounds.
     */
    public static double _surfStats[][][][][] = new double[12][9][5][3][BINS]; // distance(12), velocity(9), walldistance(5), acceleration rate(3), bins(47)
    
    
    public Point2D.Double _myLocation;     // our bot's location
    public Point2D.Double _enemyLocation; // enemy bot's location
    
    public ArrayList _enemyWaves;          // We'll use ArrayLists as stacks
    public ArrayList _surfDirections;      //  to hold our enemy's wave data
    public ArrayList _surfAbsBearings;
    
    public double _oppEnergy = 100.0;      // we'll use this to detect enemy firing
    
    // we'll use this for wall stick
    public static Rectangle2D.Double _fieldRect = new java.awt.geom.Rectangle2D.Double(18, 18, 764, 564);
    public static double WALL_STICK = 160;
	
	public void run()
	{	
		setColors(Color.black,Color.black,Color.black);		// body,gun,radar

        // Seeds the head-on bin so the unsegmented stats hold a peak before the first logged hit.
        _unsegmentedSurfStats[(BINS-1) / 2] = 1;
		_enemyWaves = new ArrayList();
        _surfDirections = new ArrayList();
        _surfAbsBearings = new ArrayList();
        
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true); // important! 
		setAdjustRadarForRobotTurn(true); // also important!
        
        ourGun.battleFieldSettings(getBattleFieldWidth(), getBattleFieldHeight());
        _fieldRect = new Rectangle2D.Double(18, 18, getBattleFieldWidth() - 36, getBattleFieldHeight() - 36);
		
		while(true)
			turnRadarRightRadians(Double.POSITIVE_INFINITY);
	
	}
	

	
	// ~~~~~~~~~~~~~~~~~~~ Events		
	
	public void onScannedRobot(ScannedRobotEvent e)
	{
		
		// ~~~~~~~~~~~~~~~~~~~ basic variables
		enemyBearing = e.getBearingRadians();
		enemyHeading = e.getHeadingRadians();
		enemyAbsBearing = getHeadingRadians() + e.getBearingRadians();
		enemyEnergy = e.getEnergy();
		enemyDistance = e.getDistance();
		oldEnemyVelocity = enemyVelocity;
		enemyVelocity = e.getVelocity();
		
		enemyX = getX() + enemyDistance*Math.sin(enemyAbsBearing);
		enemyY = getY() + enemyDistance*Math.cos(enemyAbsBearing);
        _myLocation = new Point2D.Double(getX(), getY());

		
		double lateralVelocity = getVelocity()*Math.sin(e.getBearingRadians());
		double absBearing = e.getBearingRadians() + getHeadingRadians();
		
        // turn radar
        double radarTurn = Utils.normalRelativeAngle((getHeadingRadians() + e.getBearingRadians())
            - getRadarHeadingRadians());
            
	    // Overshooting by 0.2 rad keeps the radar sweeping past the enemy so the lock is kept
	    // every tick.
	    if (radarTurn > 0)
            radarTurn += .2;
        else radarTurn -= .2;
	               
        setTurnRadarRightRadians(radarTurn);
		
		
        // we'll save the enemy's latest absolute bearing in our data collection arraylist
        // and store a positive direction if we detect positive lateral velocity
        _surfDirections.add(0, new Integer(lateralVelocity >= 0 ? 1 : -1));
        // Adding PI turns the bearing from us to the enemy into the bearing from the enemy to us.
        _surfAbsBearings.add(0, new Double(absBearing + Math.PI));
        
        // if the energy drop is within firing range and there are enough data points,
        // assume the enemy fired and create a wave for it
        double bulletPower = _oppEnergy - e.getEnergy();
        // Bullet power is limited to 0.1..3, so only drops in that band count as shots; the small
        // margins absorb floating-point error.
        if (bulletPower < 3.01 && bulletPower > .09
                && _surfDirections.size() > 2) {
            double absBearingFromEnemyToUs = Utils.normalRelativeAngle(enemyAbsBearing -  Math.PI);
        	
        	int accelSeg = 2;
        	// accelSeg is 0 accelerating, 1 steady, 2 slowing, matching the size-3 dimension.
        	if(Math.abs(oldVelocity) == Math.abs(getVelocity()))
        		accelSeg = 1; // constant velocity
        	else if(Math.abs(oldVelocity) < Math.abs(getVelocity()))
        		accelSeg = 0;	// accelerating
        	
        	EnemyWave ew = new EnemyWave();
			// An energy drop seen on this scan means the bullet left on the previous tick.
			ew.fireTime = getTime() - 1;
			ew.bulletVelocity = bulletVelocity(bulletPower);
			ew.distanceTraveled = bulletVelocity(bulletPower);
			// Index 2 is the entry stored two scans ago, since newest entries go to the front; the
			// size > 2 check guarantees it exists.
			ew.direction = ((Integer)_surfDirections.get(2)).intValue();
			ew.directAngle = ((Double)_surfAbsBearings.get(2)).doubleValue();
			// Safe to dereference: three scans have passed by now, and _enemyLocation is only
			// moved to this scan's position further below.
			ew.fireLocation = new Point2D.Double(_enemyLocation.x, _enemyLocation.y); // last tick
			ew.maxEscapeAngle = maxEscapeAngle(ew.bulletVelocity);
			ew.distSeg = (int)Math.min(11, e.getDistance() / 100);
			
			ew.latVelocitySeg = (int)Math.abs(getVelocity() * Math.sin(getHeadingRadians() - absBearingFromEnemyToUs));
			ew.distToWallSeg = distToWallSeg(50,4);
			ew.accelSeg = accelSeg;
		
		
			// lowsegstats
			
			
			ew.lowDistSeg = (int)Math.min(3, e.getDistance() / 300);
			ew.lowLatVelocitySeg = (int)Math.abs(getVelocity() / 2 * Math.sin(getHeadingRadians() - absBearingFromEnemyToUs));
			ew.lowDistToWallSeg = distToWallSeg(75,3);
			
			// end lowsegstats
        	
			_enemyWaves.add(ew);
            enemyBulletsFired++;
        }
        // Baseline must be updated after the comparison so the next scan measures only the next
        // drop.
        _oppEnergy = e.getEnergy();
        oldVelocity = getVelocity();

        // update after wave creation, so a new wave uses
        // the enemy location from the last tick
        _enemyLocation = project(_myLocation, absBearing, e.getDistance());
            
	    updateWaves();
	    doSurfing();
	    
	    
	    
		// ~~~~~~~~~~~~~~~~~~~ call gun
		ourGun.updateVars(e.getBearingRadians(), e.getHeadingRadians(),
			e.getEnergy(), e.getDistance(), e.getVelocity(), getTime(),getX(),getY(), getEnergy()); // update values in our gun class
		
		if(randomizeAim)
		{
			// Shifts the aim by the angle of half a robot width at this range; at 400 px that is
			// about 0.045 rad.
			setTurnGunRightRadians(ourGun.gun() + (Math.atan((18) / enemyDistance)) - 0.01);
		}else
			setTurnGunRightRadians(ourGun.gun()); 
		
		// setFireBullet returns null when no bullet was fired, so only real shots are counted.
		if(setFireBullet(ourGun.firePower()) != null)
			ourShotsFired++;
	}
    
  public void updateWaves() {
    for (int x=0; x < _enemyWaves.size(); x++) {
      EnemyWave ew = (EnemyWave)_enemyWaves.get(x);

      // Recomputed from fire time each tick rather than accumulated.
      ew.distanceTraveled = (getTime() - ew.fireTime) * ew.bulletVelocity;
      // A wave is dropped 50 px after passing our position; with the flattener on, that pass is
      // logged as if it were a hit.
      if (ew.distanceTraveled >
         _myLocation.distance(ew.fireLocation) + 50) {
        if (flattenerEnabled) {
        	Point2D.Double ourCoordinates = new Point2D.Double(getX(),getY());
            logHit(ew,ourCoordinates);        	
        }
        _enemyWaves.remove(x);
        // Step back so the element shifted into slot x by the removal is not skipped.
        x--;
      }
    }
  }
  
  public EnemyWave getClosestSurfableWave() {
    // Larger than any distance on the field; a wave with no more than one tick of travel left, or
    // one that has passed but is not yet removed, can no longer be surfed and does not compete.
    double closestDistance = 50000; // I juse use some very big number here
    EnemyWave surfWave = null;

    for (int x=0; x < _enemyWaves.size(); x++) {
      EnemyWave ew = (EnemyWave)_enemyWaves.get(x);
      double distance = _myLocation.distance(ew.fireLocation)
        - ew.distanceTraveled;

      if (distance > ew.bulletVelocity && distance < closestDistance) {
        surfWave = ew;
        closestDistance = distance;
      }
    }

    return surfWave;
  }

  // Given the EnemyWave that the bullet was on, and the point where we
  // were hit, calculate the index into our stat array for that factor.
  public static int getFactorIndex(EnemyWave ew, Point2D.Double targetLocation) {
    double offsetAngle = (absoluteBearing(ew.fireLocation, targetLocation)
      - ew.directAngle);
    double factor = Utils.normalRelativeAngle(offsetAngle)
      / maxEscapeAngle(ew.bulletVelocity) * ew.direction;

    // Maps factor -1..1 onto bins 0..46 with 23 as head-on; factor 0.5 gives 11.5 + 23 = 34.5,
    // truncated to 34. Factors beyond ±1 are clamped to the end bins.
    return (int)limit(0,
      (factor * ((BINS - 1) / 2)) + ((BINS - 1) / 2),
      BINS - 1);
  }

  public void logHit(EnemyWave ew, Point2D.Double targetLocation) {
    int index = getFactorIndex(ew, targetLocation);
    int distSeg = ew.distSeg;
    int latVelocitySeg = ew.latVelocitySeg;
    
    int accelSeg = ew.accelSeg;
	int distToWallSeg = ew.distToWallSeg;
	
	int lowDistSeg = ew.lowDistSeg;
	int lowLatVelocitySeg = ew.lowLatVelocitySeg;
	int lowDistToWallSeg = ew.lowDistToWallSeg;
	
    for (int x = 0; x < BINS; x++) {
	// for the spot bin that we were hit on, add 1;
	// for the bins next to it, add 1 / 2;
	// the next one, add 1 / 5; and so on...
      if (!flattenerEnabled) {
    	  // Halving first makes old data fade; the added term is 1 at the hit bin, 0.5 one bin
    	  // away, 0.2 two away.
    	  _surfStats[distSeg][latVelocitySeg][distToWallSeg][accelSeg][x] *= 0.5;
    	  _surfStats[distSeg][latVelocitySeg][distToWallSeg][accelSeg][x] += (1.0 / (Math.pow(x - index, 2) + 1));
    	
    	
    	// lowSegSurfStats
    	  _lowSegSurfStats[lowDistSeg][lowLatVelocitySeg][lowDistToWallSeg][accelSeg][x] *= 0.5;
    	  _lowSegSurfStats[lowDistSeg][lowLatVelocitySeg][lowDistToWallSeg][accelSeg][x] += (1.0 / (Math.pow(x - index, 2) + 1));
    	// end of lowSegSurfStats
    	
    	// unsegmentedSurfStats
    	  _unsegmentedSurfStats[x] *= 0.5;
    	  _unsegmentedSurfStats[x] += (1.0 / (Math.pow(x - index, 2) + 1));
    	// end of unsegmentedStats
      }else{
    		// unsegmentedSurfStats
      	  _unsegmentedSurfStats[x] *= 0.9;
      	  _unsegmentedSurfStats[x] += (1.0 / (Math.pow(x - index, 2) + 1));
      	// end of unsegmentedStats
      }
    }
  }

   public void onHitByBullet(HitByBulletEvent e) {
    // If the _enemyWaves collection is empty, we must have missed the
    // detection of this wave somehow.
	   
	   randomizeAim = false;
    if (!_enemyWaves.isEmpty()) {
      Point2D.Double hitBulletLocation = new Point2D.Double(
        e.getBullet().getX(), e.getBullet().getY());
      EnemyWave hitWave = null;

      // look through the EnemyWaves, and find one that could've hit us.
      for (int x = 0; x < _enemyWaves.size(); x++) {
        EnemyWave ew = (EnemyWave)_enemyWaves.get(x);

         
        // A wave matches when its radius is within 50 px of us and its speed equals the bullet's,
        // i.e. the same power.
        if ((Math.abs(ew.distanceTraveled -
          _myLocation.distance(ew.fireLocation)) < 50)
        	&& Math.abs(bulletVelocity(e.getBullet().getPower()) - ew.bulletVelocity) < .001) { // velocity error tolerance 
	          hitWave = ew;
	          break;
        }
      }

      if (hitWave != null) {
        logHit(hitWave, hitBulletLocation);

        // We can remove this wave now, of course.
        _enemyWaves.remove(_enemyWaves.lastIndexOf(hitWave));
      }
    }
    // Hitting us gives the enemy energy back; raising the baseline keeps the next comparison from
    // hiding a shot fired on the same tick.
    _oppEnergy+=Rules.getBulletHitBonus(e.getBullet().getPower());
    enemyHits++;
  }

  
   public void onBulletHitBullet(BulletHitBulletEvent e) {
	   
	   bulletHitBulletCount++;
	   
	   if((double) bulletHitBulletCount / ourShotsFired > 0.25)
	   {
		   randomizeAim = true;
	   }else
		{
		   randomizeAim = false;
		}
    if (!_enemyWaves.isEmpty()) {
      Point2D.Double hitBulletLocation = new Point2D.Double(e.getHitBullet().getX(), e.getHitBullet().getY());
      EnemyWave hitWave = null;

      // look through the EnemyWaves, and find one that could've hit us.
      for (int x = 0; x < _enemyWaves.size(); x++) {
        EnemyWave ew = (EnemyWave)_enemyWaves.get(x);

    	// since we would save bullets on impact, there would be less distance in next tick for the enemy bullet
        if ((Math.abs(ew.distanceTraveled -
          hitBulletLocation.distance(ew.fireLocation)) 
          		< (bulletVelocity(e.getHitBullet().getPower()) + 0.1)) && Math.abs(bulletVelocity(e.getHitBullet().getPower()) - ew.bulletVelocity) < .001 ) { // velocity error tolerance
        	
        	hitWave = ew;
          break;
        }
      }

      if (hitWave != null) {
        logHit(hitWave, hitBulletLocation);

        // We can remove this wave now, of course.
        _enemyWaves.remove(_enemyWaves.lastIndexOf(hitWave));
      }
    }
  }
	
	public void onBulletHit(BulletHitEvent e) {	
		// Our hit drains enemy energy; lowering the baseline by the same damage keeps that drop
		// from being read as a shot.
		_oppEnergy -= Rules.getBulletDamage(e.getBullet().getPower());
		ourHits++;
	}
	


  /**
   * Here's where we try to predict the position that our robot will be in
   * when the enemy wave the same as the surfWave reaches us, based on the
   * current direction.
   */ 
  public Point2D.Double predictPosition(EnemyWave surfWave, int direction) {
    Point2D.Double predictedPosition = new Point2D.Double(_myLocation.x, _myLocation.y);
    double predictedVelocity = getVelocity();
    double predictedHeading = getHeadingRadians();
    double maxTurning, moveAngle, moveDir;

    int counter = 0; // number of ticks in the future
    boolean intercepted = false;

    do {
      moveAngle =
          wallSmoothing(predictedPosition, absoluteBearing(surfWave.fireLocation, 
          predictedPosition) + (direction * turnFactor), direction)
          - predictedHeading;
      moveDir = 1;

      // Drive backwards when the target angle is behind us, so the turn is at most 90 degrees.
      if(Math.cos(moveAngle) < 0) {
        moveAngle += Math.PI;
        moveDir = -1;
      }

      moveAngle = Utils.normalRelativeAngle(moveAngle);

      // maxTurning is built in like this, you can't turn more then this in one tick
      maxTurning = Math.PI/720d*(40d - 3d*Math.abs(predictedVelocity));
      predictedHeading = Utils.normalRelativeAngle(predictedHeading
          + limit(-maxTurning, moveAngle, maxTurning));

      // this one is nice ;). if predictedVelocity and moveDir have different signs
      // you want to breack down
      // otherwise you want to accelerate (look at the factor "2")
      predictedVelocity += (predictedVelocity * moveDir < 0 ? 2 * moveDir : moveDir);
      predictedVelocity = limit(-Rules.MAX_VELOCITY, predictedVelocity, Rules.MAX_VELOCITY);

      // calculate the new predicted position
      predictedPosition = project(predictedPosition, predictedHeading, predictedVelocity);

      counter++;

      // Stops once next tick's wave radius reaches the predicted position; 500 ticks bounds the
      // loop.
      if (predictedPosition.distance(surfWave.fireLocation) <
          surfWave.distanceTraveled + (counter * surfWave.bulletVelocity)
          + surfWave.bulletVelocity) {
        intercepted = true;
      }
    } while(!intercepted && counter <500);

    return predictedPosition;
  }

  public double checkDanger(EnemyWave surfWave, int direction) {
    int distSeg = surfWave.distSeg;
    int latVelocitySeg = surfWave.latVelocitySeg;
    
    int accelSeg = surfWave.accelSeg;
    int distToWallSeg = surfWave.distToWallSeg;
	
	int lowDistSeg = surfWave.lowDistSeg;
	int lowLatVelocitySeg = surfWave.lowLatVelocitySeg;
	int lowDistToWallSeg = surfWave.lowDistToWallSeg;
    
    int index;
    // if we predict our position for this wave...
    if (direction != 0) {
      // ...check the danger there.
      index = getFactorIndex(surfWave,
      predictPosition(surfWave, direction));
    }
    else{    
    	// ...else, check based on our current position.
    	Point2D.Double ourCurrentCoordinates = new Point2D.Double(getX(),getY());
    	index = getFactorIndex(surfWave, ourCurrentCoordinates);
    }
    
    double danger = 0;
    double guessFactorsOfWidth;
    if(direction == 0)
    {
    	// Number of bins spanned by the 18 px half-width of a robot at this range. Example:
    	// distance 400, power 2 gives velocity 14 and escape angle asin(8/14) ≈ 0.608; 47 *
    	// atan(18/400) / 0.608 ≈ 3.5 bins, so the loop below sums 7 bins starting 3 below index,
    	// clamped to 0..46.
    	guessFactorsOfWidth = BINS * (Math.atan((18) / surfWave.fireLocation.distance(getX(),getY()))/maxEscapeAngle(surfWave.bulletVelocity));
    }else{
    	guessFactorsOfWidth = BINS * (Math.atan((18) / surfWave.fireLocation.distance(predictPosition(surfWave,direction)))/maxEscapeAngle(surfWave.bulletVelocity));
    }

    
    if(flattenerEnabled)
    	return _unsegmentedSurfStats[index];
    
    // first of all, --> check normal segmentedstats for a trend first
    if(ourGun.getMaxStatsEntry(_surfStats[distSeg][latVelocitySeg][distToWallSeg][accelSeg]) > 1)
    {
    	for(int i = 0; i < 2.0*guessFactorsOfWidth; i++){
    		danger += _surfStats[distSeg][latVelocitySeg][distToWallSeg][accelSeg][Math.min(BINS - 1, Math.max(index-(int)guessFactorsOfWidth + i, 0))];
    	}
    	
    	return danger;
    
    }
    
    
    else if(ourGun.getMaxStatsEntry(_lowSegSurfStats[lowDistSeg][lowLatVelocitySeg][lowDistToWallSeg][accelSeg]) > 1)
    {
    	for(int i = 0; i < 2.0*guessFactorsOfWidth; i++){
    		danger += _lowSegSurfStats[lowDistSeg][lowLatVelocitySeg][lowDistToWallSeg][accelSeg][Math.min(BINS - 1, Math.max(index-(int)guessFactorsOfWidth + i, 0))];
    	}
    	
    	return danger;
    }

    // if all else fails, use unsegmented surfstats
    else {
    	for(int i = 0; i < 2.0*guessFactorsOfWidth; i++){
    		danger += _unsegmentedSurfStats[Math.min(BINS - 1, Math.max(index-(int)guessFactorsOfWidth + i, 0))];
    	}
    	
    	return danger;
    }
    
    
  
  }

  public void doSurfing() {
	  	
	  	if(_enemyWaves.size() < 1)
	  	{
		    // Picks whichever of facing the enemy or facing away needs the smaller turn.
		    double turn = absValMin(Utils.normalRelativeAngle(enemyBearing), Utils.normalRelativeAngle(enemyBearing -  Math.PI));
		    if(Math.abs(turn) > Math.PI/2d)
		    	out.println("error in turning" + absValMin(enemyBearing, enemyBearing -  Math.PI));
		    
		    int aheadSign = 1;
		    if(Math.cos(enemyBearing) < 0)
		    	aheadSign = -1;
		    
		    // Positive distance approaches beyond 300 px, negative backs off when nearer.
		    double aheadDist = (enemyDistance - 300) * aheadSign;
		    
		    
		    if(enemyEnergy < 0.11) // enemy is nearly out of energy, go for the kill!
		    	aheadDist = enemyDistance;
		    
		    
		    // Only the sign is kept; steps are always 40 px since this runs again on each scan.
		    if(aheadDist > 0)
		    	{aheadSign = 1; aheadDist = 40;}
		    else
		    	{aheadSign = -1; aheadDist = -40;}
		    
		    
		   
		    
		    // wallSmoothing works on the absolute angle of travel, so the turn is made absolute and back.
		    double travelAngle = getHeadingRadians() + turn + (aheadSign < 0 ? Math.PI : 0);
		    turn = Utils.normalRelativeAngle(turn + wallSmoothing(_myLocation, travelAngle, aheadSign) - travelAngle);
		    
		    setTurnRightRadians(turn);
		    setAhead(aheadDist);
		    
		    return;
	  	}
	  
	  
    double dangerLeft = 0;
    double dangerRight = 0;
    double dangerStill = 0;
    for(int i = 0; i < _enemyWaves.size(); i++)
    {
    	EnemyWave surfWave = (EnemyWave)_enemyWaves.get(i);
    	// Integer division before squaring: with 3 waves the weights are 9, 1 (3/2 is 1) and 1, so
    	// the first wave in the list, the oldest still in flight, dominates the sum.
    	double waveCountFactor = Math.pow(_enemyWaves.size()/(i+1), 2);
    	dangerLeft += waveCountFactor * checkDanger(surfWave, -1);
    	dangerRight += waveCountFactor * checkDanger(surfWave, 1);
    	dangerStill += waveCountFactor * checkDanger(surfWave, 0);
    	
    }
	EnemyWave surfWave = getClosestSurfableWave();
	if(surfWave == null)
	{
		out.println("It got to point 1    " + _enemyWaves.size());
		return;
	}
	
	double goAngle =  absoluteBearing(surfWave.fireLocation, _myLocation);
	
	setMaxVelocity(Rules.MAX_VELOCITY);
	
	// Standing still is chosen only when its danger is under 20% of the safer moving option.
	if(dangerStill < 0.2*Math.min(dangerLeft, dangerRight)) // its at point still is safest
	{
		setMaxVelocity(0);
		 // Heading is still aimed along the orbit so moving off again needs little turning.
		 goAngle =  wallSmoothing(_myLocation, goAngle + turnFactor, 1);
	}
	else if(dangerLeft < dangerRight) // there is lower risk if u go left
	{
		 goAngle =  wallSmoothing(_myLocation, goAngle - turnFactor, -1);
	}else // there is lower risk if you go right
	{
		 goAngle =  wallSmoothing(_myLocation, goAngle + turnFactor, 1);
	}
	setBackAsFront(this, goAngle);

	  
}

  class EnemyWave {
    Point2D.Double fireLocation;
    long fireTime;
    double bulletVelocity, directAngle, distanceTraveled;
    int direction;
    
    int distSeg;				// segments for wave tracking
    int latVelocitySeg;
	// segmenting factors for more accuracy
	int distToWallSeg;		// make better later on
	int accelSeg;
	
	
	// other segmentation factors
	int lowDistSeg;
	int lowLatVelocitySeg;
	int lowDistToWallSeg;
    
    double maxEscapeAngle;

    public EnemyWave() {}
  }
	// ~~~~~~~~~~~~~~~~~ short functions again :3
	
	public double wallSmoothing(Point2D.Double botLocation, double angle, int orientation) 
	{
	    double smoothedAngle = angle;
	    
	    // Rotates 0.05 rad per step in the given orientation until a point 160 px ahead lies
	    // inside the field.
	    while (!_fieldRect.contains(project(botLocation, smoothedAngle,
	        WALL_STICK))) 
	    {
	        smoothedAngle += orientation*0.05;
	    }
	    return smoothedAngle;
	}
	

	// project location in a predict motion
	public static Point2D.Double project(Point2D.Double sourceLocation,
        double angle, double length) {
        return new Point2D.Double(sourceLocation.x + Math.sin(angle) * length,
            sourceLocation.y + Math.cos(angle) * length);
    }

	// Calculate absolute bearing between two points (to locate a point in respects to another point)
    public static double absoluteBearing(Point2D.Double source, Point2D.Double target) {
        return Math.atan2(target.x - source.x, target.y - source.y);
    }
    
    // clamp value between min and max
    public static double limit(double min, double value, double max) {
        return Math.max(min, Math.min(value, max));
    }


    
    // calc the velocity of the bullet given power value
    public static double bulletVelocity(double power) {
        // Power 3 gives 11, power 0.1 gives 19.7.
        return (20D - (3D*power));
    }
    
    // calc the max escape factor for the bullet (after which the bullet can be evaded) 
    public static double maxEscapeAngle(double velocity) {
        // 8 is the top robot speed; a bullet at 11 gives asin(8/11) ≈ 0.814 rad.
        return Math.asin(Rules.MAX_VELOCITY/velocity);
    }
    
    public static void setBackAsFront(AdvancedRobot robot, double goAngle) {
        double angle =
            Utils.normalRelativeAngle(goAngle - robot.getHeadingRadians());
        // Past 90 degrees, reverse and turn by the smaller complement instead.
        if (Math.abs(angle) > (Math.PI/2)) {
            if (angle < 0) {
                robot.setTurnRightRadians(Math.PI + angle);
            } else {
                robot.setTurnLeftRadians(Math.PI - angle);
            }
            robot.setBack(100);
        } else {
            if (angle < 0) {
                robot.setTurnLeftRadians(-1*angle);
            } else {
                robot.setTurnRightRadians(angle);
            }
            robot.setAhead(100);
        }
    }

    
    public void onSkippedTurn(SkippedTurnEvent e)
    {
    	skippedTurns++;
    	out.println(skippedTurns +" Turns Skipped ");
    }
 
    // paint 
    public void onPaint(Graphics2D g) {
        float[] hsbValues = new float[3];
  	  float danger = 0;
  	  float maxDanger = 0;
  	  // Set the pain to gray
  	  g.setColor(Color.gray);    
  	  // Loop over all enemy waves
  	  for (int n=0; n < _enemyWaves.size(); n++) {
  	      // Setup the Wave and it's center
  	      EnemyWave ew = (EnemyWave)_enemyWaves.get(n);
  	      Point2D.Double center = ew.fireLocation;    
  	      // Get the distance (size) of the gf circle
  	      int radius = (int)ew.distanceTraveled;        
  	      // If it hasn't passed us yet, draw it.
  	      if (radius - 40 < center.distance(_myLocation)) {
  	          // Draw the circle
  	          g.drawOval((int)(center.x - radius), (int)(center.y - radius),
  	              radius*2, radius*2);
  	          // Center point
  	          g.fillOval((int)(center.x - 3), (int)(center.y - 3), 6, 6);
  	          // The enemy
  	          int paintX = (int)(ew.fireLocation.x + (Math.sin(ew.directAngle) * radius));
  	          int paintY = (int)(ew.fireLocation.y + (Math.cos(ew.directAngle) * radius));
  	          g.drawOval(paintX -3, paintY - 3, 6, 6);
  	          // Draw line to enemy
  	          g.drawLine((int)center.x, (int)center.y, paintX, paintY);
  	      }
  	      
  	      // Check what stats were used for this bullet, so we can paint that too
  	      int distSeg = ew.distSeg;
  		  int accelSeg = ew.accelSeg;
  		  int latVelSeg = ew.latVelocitySeg;
  		  int distToWallSeg = ew.distToWallSeg;
  		  
  		  int lowDistSeg = ew.lowDistSeg;
  		  int lowLatVelocitySeg = ew.lowLatVelocitySeg;
  		  int lowDistToWallSeg = ew.lowDistToWallSeg;
  		  
  		  double[] stats;
  		  if(ourGun.getMaxStatsEntry(_surfStats[distSeg][latVelSeg][distToWallSeg][accelSeg]) > 1)
  			  stats = _surfStats[distSeg][latVelSeg][distToWallSeg][accelSeg];
  		  else if(ourGun.getMaxStatsEntry(_lowSegSurfStats[lowDistSeg][lowLatVelocitySeg][lowDistToWallSeg][accelSeg]) > 1)
  			  stats = _lowSegSurfStats[lowDistSeg][lowLatVelocitySeg][lowDistToWallSeg][accelSeg];
  		  else
  			{
  			  stats = _unsegmentedSurfStats;
  			}
  		  	  
  		  maxDanger = (float)ourGun.getMaxStatsEntry(stats);
  		  
  		          
  	      // How big in pixels we want our points drawn (doesn't heavily matter)
  	      int stepSize = 4;              
  	      // Loop through the stats, and paint them all
  	      for (int j=0; j<BINS; j++) {
  	              // Set the circle to the proper color
  	            danger = (float)stats[j];
  	              // Figure out the guessfactor and angle
  	              double guessfactor = (j - (BINS - 1)/2.0) / ((BINS - 1)/2.0);
  	              double angleOffset = ew.direction * guessfactor * maxEscapeAngle(ew.bulletVelocity);
  	              double paintX = ew.fireLocation.x + (Math.sin(ew.directAngle + angleOffset) * (radius + 15));
  	              double paintY = ew.fireLocation.y + (Math.cos(ew.directAngle + angleOffset) * (radius + 15));  	              
  	              // Paint the circle
  	                int red = (int) (200 * (danger/maxDanger));
  	                int blue = 225 - Math.min(red, 225);
  	                Color.RGBtoHSB(red,0,blue,hsbValues);
  	                g.setColor(Color.getHSBColor(hsbValues[0],hsbValues[1],hsbValues[2]));
  	            g.fillOval((int)paintX, (int)paintY, stepSize, stepSize);
  	   
  	      }
  	      
  	      // Reset
  	      g.setColor(Color.GRAY);
  	      
  	  }
  	  
  	  // Paint our predicted future positions for the closest wave
  	  if(getClosestSurfableWave()!=null)
  	  {
  	      Point2D.Double rightPos = predictPosition(getClosestSurfableWave(), 1);
  	      danger = (float)checkDanger(getClosestSurfableWave(), 1);
  	      Color.RGBtoHSB(100*(int)(danger/maxDanger),100,0,hsbValues);
  	      g.setColor(Color.getHSBColor(hsbValues[0],hsbValues[1],hsbValues[2]));
  	      g.fillOval((int)rightPos.x, (int)rightPos.y, 5, 5);
  	      String strDanger = "R:  ";
  	      strDanger += danger;
  	      g.setColor(Color.green);
  	      g.drawString(strDanger, 230, 590);
  	      
  	      
  	      Point2D.Double leftPos = predictPosition(getClosestSurfableWave(), -1);
  	      danger = (float)checkDanger(getClosestSurfableWave(), -1);
  	      Color.RGBtoHSB(100*(int)(danger/maxDanger),100,0,hsbValues);
  	      g.setColor(Color.getHSBColor(hsbValues[0],hsbValues[1],hsbValues[2]));
  	      g.fillOval((int)leftPos.x, (int)leftPos.y, 5, 5);
  	      strDanger = "L:  ";
  	      strDanger += danger;
  	      g.setColor(Color.green);
  	      g.drawString(strDanger, 10, 590);
  	      
  	      
  	      
  	      danger = (float)checkDanger(getClosestSurfableWave(), 0);
  	      strDanger = "S:  ";
  	      strDanger += danger;
  	      g.drawString(strDanger, 120, 590);
  	  }
  	  
  	  
  	  // Mark the enemy's position
  	  g.setColor(Color.red);
  	  g.drawRect((int) enemyX - 18, (int) enemyY - 18, 36, 36);
  	  
    }
  
	// helper function for human segmentation
    public int distToWallSeg(int frequencies, int segments)
    {
  	  // val is how far away it is from closest wall, can be made better by stating weee know heading
  	  // and measuring velocity in direction of certain wall
  	  double dir = 1;
  	  if(getVelocity() < 0)
  		  dir = -1;
  	  
  	  int distToWallSeg = segments;
  	  
  	  // Probes from far to near, so the result is the nearest step that leaves the field; segments
  	  // means no probe left it. Example (50,4): probes at 150, 100, 50 px.
  	  for(int i = segments -1; i > 0; i--){
  		  double newX = getX() + Math.sin(getHeadingRadians()) * frequencies * i * dir;
  		  double newY = getY() + Math.cos(getHeadingRadians()) * frequencies * i * dir;
  		  
  		  if(newX < 0 || newY < 0 || newX > getBattleFieldWidth() || newY > getBattleFieldHeight())
  			distToWallSeg = i;
  	  }
  	  
  	  return distToWallSeg;
    }

	private double absValMin(double numOne, double numTwo) {
		if(Math.abs(numOne) < Math.abs(numTwo))
		{
			return numOne;
		}
		return numTwo;
	}
	
    // prompts when the round ends and sums up accuracy and enemy accuracy
    public void onRoundEnded(RoundEndedEvent e)
    {
    // Double division, so zero shots prints NaN or Infinity rather than throwing.
    out.println("less than 25 waves " + 100 * (GFGun.timesLess25Waves)/GFGun.numOfShots);
    out.println("enemy hit percentage = " + 100 * (enemyHits)/((double)enemyBulletsFired));
    
    out.println("our hit percentage = " + 100 * (ourHits)/((double)ourShotsFired));
      out.println(skippedTurns + " Turns Skipped (in all rounds)");
    }
}
