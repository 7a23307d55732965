/*
 * Builds and renders a vertically scrolling level of stacked segments filled with Wheel obstacles,
 * Actor creatures and AttackEffect pebbles, with double-speed side strips in front. The
 * five-argument constructor lays out segment positions and calls initLevel to populate them,
 * extendLevel later adds segments on top, and each frame updateScene advances objects near the
 * camera while paintScene and paintFrontLayers draw them. Positions are in thousandths of a pixel
 * and y shrinks going up, so every list runs by decreasing y; this lets the find methods bisect it
 * and cache the hit in the last*Index fields for the next frame. Background images sit in one
 * static array shared by all instances.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Scenery
{
    int stage;
    /**
     * In whole pixels; every use multiplies it by 1000.
     */
    int baseHeight;
    /**
     * Scratch references reused by the draw, update and find loops; each find method overwrites
     * one of them, so a value only holds within one loop.
     */
    Wheel obstacle;
    AttackEffect pebble;
	/**
	 * Shared by every Scenery; loadBackground fills it only while null, so switching bgSet needs
	 * unloadBackground first, as initLevel does.
	 */
	static Image[] images;
	int bgSet;
	boolean gameRunning;
	int segmentCount;
	/**
	 * Top y of each segment; index 0 is the lowest and each later entry lies segmentHeight higher,
	 * that is, smaller.
	 */
	int[] segmentY;
	int groundY;
	int cloudCount;
	/**
	 * Top y of each side-strip tile, spaced backGroundGap apart and compared against twice the
	 * camera y.
	 */
	int[] cloudY;
	Actor creature;
	Actor extraCreature;

	/**
	 * Filled bottom segment first, so entries run by decreasing y as the find methods require.
	 */
	Vector wheels;        
	Vector actors;
	Vector attackEffects;
	/**
	 * Actors added at run time through addPendingCreature; these are scanned in full each frame
	 * instead of through a window.
	 */
	Vector fallingActors;

	/**
	 * Result of the previous search for each list; the next search starts from it.
	 */
	int lastWheelIndex;
	int lastCreatureIndex;
	int lastBackgroundIndex;
	int lastCloudIndex;
	int lastAttackEffectIndex;

	/**
	 * Only row 0 has a seventh image, which paintScene draws only when images.length is at least
	 * 7.
	 */
	static String bgImagePaths[][] = {
		{"/bg1.png","/bg1-b.png","/fg1-l.png","/fg1-r.png",
		 "/sky1.png","/surface1.png","/tree.png"},
		{"/bg2.png","/bg2-b.png","/fg2-l.png","/fg2-r.png",
		 "/sky2.png","/surface2.png"},
		{"/bg3.png","/bg3-b.png","/fg3-l.png","/fg3-r.png",
		 "/sky3.png","/surface3.png"}
	};

	static int segmentHeight;
	static int backGroundGap;
	// width of the left and right foreground strips
	static int sideStripWidth;
	static int topBoxHeight;
	static int obstacleHeightThreshold[];
	static int segmentCreatures[];
	static int segmentPebbleDraws[];
	static int spawnIntervals[];
	static int spawnCounts[];
	static int wheelModeChance[];


	static {
		// Stored times 1000 like positions: a segment is 104 pixels tall and strip tiles 64 pixels
		// apart.
		segmentHeight = 104 * 1000;
		backGroundGap = 64 * 1000;
		sideStripWidth = 8 * 1000;
		topBoxHeight = 16 * 1000;
		// Wheel-count thresholds: getCreaturesPerSegment, getPebbleDrawsPerSegment and
		// pickWheelMode take the first index whose threshold exceeds wheels.size() and read the
		// same index of their own table.
		int obstacleHeightThreshold1[] =  
		{ 
			500,1000,1500,2000,2500,3000,4000,5000,6000,7000,8000,9000 
		};
		int segmentCreatures1[] = 
		{ 
			4,5,6,7,8,9,10,11,13,15,17,18
		};
		int segmentPebbleDraws1[] = 
		{ 
			1,1,2,2,3,3,4,4,5,5,6,8,10,12
		};
		int spawnIntervals1[] = 
		{
			200,180,160,140,120,100,80,60,40,20,20,20
		};
		int spawnCounts1[] = 
		{
			1,1,1,1,2,3,4,5,5,5,5,5
		};
		int wheelModeChance1[] = 
		{
			0,1,2,3,4,5,6,7,8,9,9,9
		};
		spawnCounts = spawnCounts1;
		wheelModeChance = wheelModeChance1;
		obstacleHeightThreshold = obstacleHeightThreshold1;
		segmentCreatures = segmentCreatures1;
		segmentPebbleDraws = segmentPebbleDraws1;
		spawnIntervals = spawnIntervals1;
	}

	/**
	 * Leaves the lists and arrays unallocated, so the paint, update, find and extend methods need
	 * an instance from the five-argument constructor.
	 */
	public Scenery() {
		stage = 0;
		baseHeight = 100;
	}

	public Scenery(int stage, int iniHeight, int iniDistance,
				   int segments, int gameMode ) {
		// The lists must exist and segmentCount be set before initLevel, which adds to them and
		// sizes its arrays by segmentCount.
		wheels = new Vector(0);
		actors = new Vector(0);
		attackEffects = new Vector(0);
		fallingActors = new Vector(0);
		lastWheelIndex = 0;
		lastCreatureIndex = 0;
		lastBackgroundIndex = 0;
		lastCloudIndex = 0;
		lastAttackEffectIndex = 0;

		this.stage = stage;
		baseHeight = iniHeight;
		segmentCount = segments;
		gameRunning = true;
		initLevel(iniHeight, stage,gameMode);
		this.segmentY = new int[segmentCount];
		// With iniHeight 100: segmentY[0] = 100000 - 104000 - 16000 = -20000 and segmentY[1] =
		// -124000.
		for (int k = 0; k < segmentCount; k++) {
			if (k == segmentCount - 1 && gameMode != 2) {
				segmentY[k] = baseHeight * 1000 - segmentHeight * (k + 1)
					- topBoxHeight;
				// groundY is the bottom edge of the last segment, one segmentHeight below its
				// segmentY. It keeps its default 0 when gameMode is 2.
				groundY = baseHeight * 1000 - segmentHeight * k - topBoxHeight;
			}
			else {
				segmentY[k] = baseHeight * 1000 - segmentHeight * (k + 1)
					- topBoxHeight;
			}
		}
		// Strips scroll at double speed, so twice the distance is covered; iniDistance 640000
		// gives 2 * 640000 / 64000 = 20 tiles.
		cloudCount = 2 * iniDistance / backGroundGap;
		cloudY = new int[cloudCount];
		for (int m = 0; m < cloudCount; m++) {
			cloudY[m] = (baseHeight) * 1000 - backGroundGap * (m + 1);
		}
		spawnPebbles(iniDistance, stage);
	}
	
	public static void loadBackground(int bgSet) {
		if (images == null) {
			images = GameScreen.loadImageArray(bgImagePaths[bgSet], images);
		}
	}
	
	public static void unloadBackground() {
		GameScreen.releaseImageArray(images);
		images = null;
	}

	public void paintScene(Graphics g, int iniX, int iniY,
						   int screenWidth, int displayHeight,
						   int gameMode) {
		// Reloads lazily after initLevel's unload, so the first paint of a new level loads its own
		// image set.
		loadBackground(bgSet);
		// images[1] is tiled across the world width with its bottom at displayHeight minus the
		// camera offset, and is drawn only while that row falls within the camera window.
		if ((images[1] != null)) {
			if ((displayHeight - images[1].getHeight()) > iniY / 1000
				&& (displayHeight - images[1].getHeight())
				< (iniY / 1000 + displayHeight)) {
				for (int k = 0; k * images[1].getWidth() < GameScreen.worldWidth / 1000; k++) {
					g.drawImage(images[1], k * images[1].getWidth() - iniX / 1000,
								displayHeight - images[1].getHeight() - iniY / 1000, Graphics.LEFT | Graphics.TOP);
				}
			}
		}
		lastBackgroundIndex = findSegment(lastBackgroundIndex, iniY,
										  displayHeight);
		// Only three segments on either side of the found one are tested; a segment is drawn when
		// its top or bottom edge lies in view, and the last, topmost segment uses images[4]
		// instead of images[0].
		for (int k = Math.max(0, lastBackgroundIndex - 3);
			 k < Math.min(segmentCount, lastBackgroundIndex + 3); k++) {
			if ((segmentY[k] >= iniY
				 && segmentY[k] < iniY + displayHeight * 1000)
				|| (segmentY[k] + segmentHeight > iniY
					&& segmentY[k] + segmentHeight <= iniY + displayHeight * 1000)) {
				if (k == segmentCount - 1) {
					if (images[4] != null) {
						g.drawImage(images[4], -iniX / 1000,
									segmentY[k] / 1000 - iniY / 1000, Graphics.LEFT | Graphics.TOP);
					}
				}
				else {
					if (images[0] != null) {
						g.drawImage(images[0], -iniX / 1000,
									segmentY[k] / 1000 - iniY / 1000, Graphics.LEFT | Graphics.TOP);
					}
				}
			}
		}
		if (images.length >= 7 && gameMode != 2) {
			// Drawn with its bottom edge on groundY, 20 pixels in from the world's left edge.
			if (images[6] != null && groundY > iniY) {
				g.drawImage(images[6], 20 - iniX / 1000,
							(groundY - iniY) / 1000, Graphics.LEFT | Graphics.BOTTOM);
			}
		}
		if (images[5] !=null && gameMode != 2) {
			for (int k = 0; k * images[5].getWidth() < GameScreen.worldWidth / 1000; k++) {
				// Tiled across the world width at groundY, for as long as groundY + topBoxHeight
				// is below the camera top.
				if (groundY + topBoxHeight > iniY) {
					g.drawImage(images[5], k * images[5].getWidth() - iniX / 1000,
								(groundY - iniY) / 1000, Graphics.LEFT | Graphics.TOP);
				}
			}
		}
		lastWheelIndex = findObstacle(lastWheelIndex, iniY, displayHeight);
		// Ten entries either side of the found wheel are tested, and a wheel is drawn when any
		// part of its radius overlaps the view.
		for (int k = Math.max(0, lastWheelIndex - 10);
			 k < Math.min(wheels.size(), lastWheelIndex + 10);
			 k++) {
			obstacle = (Wheel)( wheels.elementAt(k));
			if (obstacle.y + obstacle.radius>= iniY
				&& obstacle.y - obstacle.radius<= iniY +
				displayHeight * 1000) {
				obstacle.draw(g, iniX, iniY);
			}
		}

		lastCreatureIndex = findCreature(lastCreatureIndex, iniY, displayHeight);
		// A taken creature draws particles instead and loses one life per painted frame, so its
		// fade lasts as many frames as its life; after a removal k steps back so the shifted next
		// entry is not skipped.
		for (int k = Math.max(0, lastCreatureIndex - 50);
			 k < Math.min(actors.size(), lastCreatureIndex + 50);
			 k++) {
			creature = (Actor)( actors.elementAt(k));
			if (creature.posX >= iniX && creature.posY >= iniY
				&& creature.posX <= iniX + screenWidth * 1000
				&& creature.posY < iniY + displayHeight * 1000
				&& !creature.taken) {
				creature.drawItem(g, iniX, iniY, screenWidth,
								  displayHeight);
			}
			else if (creature.posX >= iniX && creature.posY >= iniY
					 && creature.posY < iniY + displayHeight * 1000
					 && creature.taken) {
				creature.drawParticles(g, iniX, iniY);
			}
			if (creature.taken) {
				creature.life--;
			}
			if (creature.life <= 0) {
				actors.removeElementAt(k);
				k--;
				System.gc();
			}
		}

		for (int k = 0; k < fallingActors.size(); k++) {
			extraCreature = (Actor)( fallingActors.elementAt(k));
			if (extraCreature.posX >= iniX
				&& extraCreature.posX <= iniX + screenWidth * 1000
				&& extraCreature.posY >= iniY
				&& !extraCreature.taken) {
				extraCreature.drawItem(g, iniX, iniY, screenWidth,
									   displayHeight);
			}
			else if (extraCreature.posX >= iniX && extraCreature.posY >= iniY
					 && extraCreature.taken) {
				extraCreature.drawParticles(g, iniX, iniY);
			}
			// A falling creature is dropped once life is exactly 0, once y passes displayHeight
			// less the top bar, or, with gameMode 2, once it is two screens below the
			// camera.
			if (extraCreature.life == 0
				|| extraCreature.posY > (displayHeight-GameScreen.topBarHeight) * 1000
				|| (gameMode == 2
					&& extraCreature.posY > iniY + 2 * displayHeight * 1000) ) {
				fallingActors.removeElementAt(k);
				k--;
				System.gc();
			}
		}
	}

	// bounded bisection over entries ordered by decreasing y
	public int findSegment(int last, int iniY, int screenHeight) {
		// An entry in view is returned; one above the view sets min to it, one below sets max, and
		// the midpoint is probed next, so max holds the lower index. Probes are capped at
		// segmentCount / 4, e.g. 10 for 40 segments, after which the current guess is returned
		// even if off screen. An entry exactly on the bottom bound matches no branch, so chosen
		// stays put until the cap.
		int counter = 0;
		int chosen = last;
		int max = 0;
		int min = segmentCount - 1;
		// The ±3 draw window around index 0 still covers a list this short.
		if (segmentCount < 3) {
			return 0;
		}
		else {
			for (;; ) {
				counter++;
				if (segmentY[chosen] >= iniY
					&& segmentY[chosen] < iniY + screenHeight * 1000) {
					return chosen;
				}
				else if (segmentY[chosen] < iniY) {
					min = chosen;
					chosen = (max + min) / 2;
				}
				else if (segmentY[chosen] > iniY + screenHeight * 1000) {
					max = chosen;
					chosen = (max + min) / 2;
				}
				if (counter >= segmentCount / 4) {
					return chosen;
				}
			}
		}
	}

	public int findObstacle(int last, int iniY, int screenHeight) {
		// Same scheme as findSegment, but a wheel counts as visible when its radius overlaps the
		// view; below 6 wheels the ±10 window already covers everything.
		int counter = 0;
		int chosen = last;
		int max = 0;
		int min = wheels.size() - 1;
		if (wheels.size() < 6) {
			return 0;
		}
		else {
			for (;; ) {
				counter++;
				obstacle = (Wheel)( wheels.elementAt(chosen));
				if (obstacle.y + obstacle.radius
					>= iniY && obstacle.y - obstacle.radius
					<= iniY + screenHeight * 1000) {
					return chosen;
				}
				else if (obstacle.y + obstacle.radius < iniY) {
					min = chosen;
					chosen = (max + min) / 2;
				}
				else if (obstacle.y - obstacle.radius
						 > iniY + screenHeight * 1000) {
					max = chosen;
					chosen = (max + min) / 2;
				}
				if (counter >= wheels.size() / 4) {
					return chosen;
				}
			}
		}
	}

	public int findCreature(int last, int iniY, int screenHeight) {
		int counter = 0;
		// paintScene removes expired creatures, so last may lie past the end of the list.
		int chosen = Math.min(last, actors.size() - 1);
		int max = 0;
		int min = actors.size() - 1;
		// Returning here also covers an empty list, where chosen would be -1.
		if (actors.size() < 8) {
			return 0;
		}
		else {
			for (;; ) {
				counter++;
				creature = (Actor)( actors.elementAt(chosen));
				if (creature.posY >= iniY
					&& creature.posY < iniY + screenHeight * 1000) {
					return chosen;
				}
				else if (creature.posY < iniY) {
					min = chosen;
					chosen = (max + min) / 2;
				}
				else if (creature.posY > iniY + screenHeight * 1000) {
					max = chosen;
					chosen = (max + min) / 2;
				}
				if (counter >=  actors.size() / 4) {
					return chosen;
				}
			}
		}
	}

	public int findPebble(int last, int iniY, int screenHeight) {
		int counter = 0;
		int chosen = last;
		int max = 0;
		int min = attackEffects.size() - 1;
		if (attackEffects.size() < 8) {
			return 0;
		}
		else {
			for (;; ) {
				counter++;
				pebble = (AttackEffect)( attackEffects.elementAt(chosen));
				if (pebble.y >= iniY
					&& pebble.y < iniY + screenHeight * 1000) {
					return chosen;
				}
				else if (pebble.y < iniY) {
					min = chosen;
					chosen = (max + min) / 2;
				}
				else if (pebble.y > iniY + screenHeight * 1000) {
					max = chosen;
					chosen = (max + min) / 2;
				}
				// Also stops once the bounds are under 10 indices apart, a gap the ±10 draw window
				// spans.
				if (counter >= attackEffects.size() / 4
					|| min - max < 10) {
					return chosen;
				}
			}
		}
	}

	public int findCloud(int last, int iniY, int screenHeight) {
		int counter = 0;
		int chosen = last;
		int max = 0;
		int min = cloudCount - 1;
		if (cloudCount < 8) {
			return 0;
		}
		else {
			for (;; ) {
				counter++;
				// The camera y is doubled because strips scroll twice as fast as the scene.
				if (cloudY[chosen] >= iniY * 2
					&& cloudY[chosen] < iniY * 2 + screenHeight * 1000) {
					return chosen;
				}
				else if (cloudY[chosen] < iniY * 2) {
					min = chosen;
					chosen = (max + min) / 2;
				}
				else if (cloudY[chosen] > iniY * 2 + screenHeight * 1000) {
					max = chosen;
					chosen = (max + min) / 2;
				}
				if (counter >= cloudCount / 4) {
					return chosen;
				}
			}
		}
	}


	public void paintFrontLayers(Graphics g, int iniX, int iniY,
								 int screenWidth, int displayHeight) {
		loadBackground(bgSet);
		// Strips are placed at cloudY / 1000 - 2 * iniY / 1000, so they move twice as fast as the
		// layers in paintScene.
		lastCloudIndex = findCloud(lastCloudIndex, iniY, displayHeight);
		for (int k = Math.max(0, lastCloudIndex - 6);
			 k < Math.min(cloudCount, lastCloudIndex + 6); k++) {
			if ( (cloudY[k] >= iniY * 2
				  && cloudY[k] < iniY * 2 + displayHeight * 1000)
				|| (cloudY[k] + backGroundGap > iniY * 2
					&& cloudY[k] + backGroundGap <= iniY * 2 +
					displayHeight * 1000)) {
				// The left strip is drawn only while the camera x is within sideStripWidth pixels of the
				// world's left edge. The right strip is anchored to the world's right edge.
				if (iniX / 1000 < sideStripWidth / 1000) {
					if (images[2] != null) {
						g.drawImage(images[2], -iniX / 1000,
									cloudY[k] / 1000 - 2 * iniY / 1000, Graphics.LEFT | Graphics.TOP);
					}
				}
				if (iniX / 1000 + screenWidth > GameScreen.worldWidth / 1000 - sideStripWidth / 1000) {
					if (images[3] != null) {
						g.drawImage(images[3], GameScreen.worldWidth / 1000 - iniX / 1000,
									cloudY[k] / 1000 - 2 * iniY / 1000, Graphics.RIGHT | Graphics.TOP);
					}
				}
			}
		}
		lastAttackEffectIndex = findPebble(lastAttackEffectIndex, iniY, displayHeight);
		for (int k = Math.max(0, lastAttackEffectIndex - 10);
			 k < Math.min(attackEffects.size(), lastAttackEffectIndex + 10); k++) {
			pebble = (AttackEffect)( attackEffects.elementAt(k));
			// A pebble is drawn while any point up to MAX_RANGE below its y is under the view top
			// and its y is above the view bottom.
			if ( (pebble.y + AttackEffect.MAX_RANGE > iniY
				  && pebble.y < iniY + displayHeight * 1000) ) {
				pebble.draw(g, iniX, iniY);
			}
		}
	}
	public void updateScene(int iniY, int screenHeight) {
		// Nothing moves once gameRunning is false. Wheels and pebbles advance only when
		// overlapping the view; creatures in the ±50 window advance whether visible or not, and
		// every falling actor advances.
		if (gameRunning) {
			lastWheelIndex = findObstacle(lastWheelIndex, iniY, screenHeight);
			for (int k = Math.max(0, lastWheelIndex - 10);
				 k < Math.min(wheels.size(), lastWheelIndex + 10);
				 k++) {
				obstacle = (Wheel)( wheels.elementAt(k));
				if (obstacle.y + obstacle.radius >= iniY
					&& obstacle.y - obstacle.radius <= iniY +
					screenHeight * 1000) {
					obstacle.updateAngle();
				}
			}
			lastAttackEffectIndex = findPebble(lastAttackEffectIndex, iniY, screenHeight);
			for (int k = Math.max(0, lastAttackEffectIndex - 10);
				 k < Math.min(attackEffects.size(), lastAttackEffectIndex + 10);
				 k++) {
				pebble = (AttackEffect)( attackEffects.elementAt(k));
				if ( (pebble.y + AttackEffect.MAX_RANGE
					  > iniY && pebble.y < iniY + screenHeight * 1000) ) {
					pebble.update();
				}
			}
			lastCreatureIndex = findCreature(lastCreatureIndex, iniY, screenHeight);
			for (int k = Math.max(0, lastCreatureIndex - 50);
				 k < Math.min(actors.size(), lastCreatureIndex + 50);
				 k++) {
				creature = (Actor)( actors.elementAt(k));
				creature.updateMovement();
			}
			for (int k = 0; k < fallingActors.size(); k++) {
				extraCreature = (Actor)( fallingActors.elementAt(k));
				extraCreature.updateMovement();
			}
		}
	}
	
	public void initLevel(int iniHeight, int stage, int gameMode) {
		unloadBackground();
		int chosens[] = new int[segmentCount];
		int number = 0;
		int wheelNumber = 0;
		int creatureNumber = 0;
		bgSet = getBgSetIndex(stage);
		int creatureCount1 = creaturesPerSegment(stage);
		// The last, topmost segment gets no wheels or creatures, since both loops stop one short.
		for (int k = 0; k < segmentCount - 1; k++) {
			// One random frame set per segment: entry t gives a wheel's x and y offset, and
			// allFrameIndices gives its spec.
			chosens[k] = (int) MathUtil.randomRange(0, FrameTable.allFrameSets.length - 1);
		}
		int locations[][] = new int[creatureCount1][2];
		for (int k = 0; k < segmentCount - 1; k++) {
			for (int t = 0; t < FrameTable.allFrameSets[chosens[k]].length; t++) {
				int displacement = FrameTable.allFrameSets[chosens[k]][t][0];
				int height = FrameTable.allFrameSets[chosens[k]][t][1];
				int spec = FrameTable.allFrameIndices[chosens[k]][t];
				int wheelMode = chooseObstacleVariant(stage);
				// For segment 0 this is height * 1000 + 104000 - 16000; each later segment sits
				// 104000 higher.
				obstacle = new Wheel(displacement * 1000,
					height * 1000 + segmentHeight * (1 - k) -
					topBoxHeight, spec, wheelMode, stage);
				wheels.addElement(obstacle);
				wheelNumber++;
			}
			// New random creature points are drawn for every segment.
			locations = randomPoints(creatureCount1, FrameTable.frameSetGroups);
			for (int m = 0; m < creatureCount1; m++) {
				if (k != segmentCount - 1) {
					creature = new Actor(locations[m][0] * 1000,
										 locations[m][1] * 1000 + segmentHeight *
										 (1 - k) - topBoxHeight, Actor.STATE_STONE);
					actors.addElement(creature);
					creatureNumber++;
				}
			}
		}
		// Items need more than two creatures and a gameMode other than 2. From tier 2 on, entry 0
		// becomes a ward item moved to pixel (15, 181), and entry (size - 1) / 2 holds the key;
		// with 9 creatures that is index 4, never 0 because size exceeds 2.
		if (actors.size() > 2 && gameMode != 2) {
			if (stage < GameScreen.stageTier[0]) {
				number = (int) MathUtil.randomRange(0, actors.size() - 1);
				creature = (Actor) actors.elementAt(number);
				creature.state = Actor.STATE_ITEM;
				creature.animating = true;
			}
			else if (stage >= GameScreen.stageTier[0]
					 && stage < GameScreen.stageTier[2]) {
				number = (int) MathUtil.randomRange(0, actors.size() - 1);
				creature = (Actor) actors.elementAt(number);
				creature.state = Actor.STATE_ITEM;
				creature.hasStoneItem = true;
			}
			else if (stage >= GameScreen.stageTier[2]) {
				creature = (Actor) actors.elementAt(0);
				creature.state = Actor.STATE_ITEM;
				creature.hasWardItem = true;
				creature.posX = 15000;
				creature.posY = 181000;
				creature.value = 100;
				creature.points = 50;
				creature =  (Actor)actors.elementAt( ( actors.size() - 1) / 2);
				creature.state = Actor.STATE_ITEM;
				creature.hasKeyItem = true;
			}
		}
	}

	private int getBgSetIndex(int stage) {
		// Below tier 0 maps to set 0, below tier 1 to set 1, below tier 4 to set 2, and anything
		// higher back to set 0.
		if (stage < GameScreen.stageTier[0]) {
			return 0;
		}
		else {
			if (stage < GameScreen.stageTier[1]) {
				return 1;
			}
			else {
				if (stage < GameScreen.stageTier[4]) {
					return 2;
				}
				else {
					return 0;
				}
			}
		}
	}

	private void spawnPebbles(int iniDistance, int stage) {
		if (stage < GameScreen.stageTier[1]) {
			return;
		}
		else {
			// Pebbles come only from tier 1 on. At stage 20 the divisor is 208, so iniDistance
			// 2080000 gives 10 pebbles; each stage past 20 shrinks it by 7, and once it turns
			// negative stones is at most 0 and none are made.
			int stones = iniDistance / 1000 /
						 (208 - (stage - 20) *
						  7);
			int orient = 0;
			int depth = 0;
			for (int k = 0; k < stones; k++) {
				orient = (int) MathUtil.randomRange(0, 1);
				depth = (int) MathUtil.randomRange(0, 208);
				// Pebble k lands at a random depth inside the k-th 208-pixel band above y = -60.
				pebble = new AttackEffect( ( depth - 208 * k -
											   60) * 1000, orient);
				attackEffects.addElement(pebble);
			}

		}
	}

	private int chooseObstacleVariant(int stage) {
		int roll = 0;
		// From the first stage past tier 0, variant 1 grows likelier: stageDiff 10 gives a
		// threshold of 10 / 5 + 1 = 3, so rolls 0 to 3 return 1.
		int stageDiff = stage - GameScreen.stageTier[0];
		if (stageDiff <= 0) {
			return 0;
		}
		else if (stageDiff >= 0) {
			roll = (int) MathUtil.randomRange(0, (9));
			if (roll > stageDiff / 5 + 1) {
				return 0;
			}
			else {
				return 1;
			}
		}
		return 0;
	}

	private int[][] randomPoints(int cloudCount,
									 int frameSetGroup[][][]) {
		// The cloudCount parameter is the number of points; each point picks a random group and a
		// random x and y between that group's corner entries [0] and [1].
		int locations[][] = new int[cloudCount][2];
		int which=0;
		for (int k = 0; k < cloudCount; k++) {
			which = (int) MathUtil.randomRange(0, frameSetGroup.length - 1);
			locations[k][0] = (int) MathUtil.randomRange(frameSetGroup[which][0][0],
				frameSetGroup[which][1][0]);
			locations[k][1] = (int) MathUtil.randomRange(frameSetGroup[which][0][1],
				frameSetGroup[which][1][1]);
		}
		return locations;
	}

	private int creaturesPerSegment(int stage) {
		// 4, 6, 8, 10 and 12 creatures for tiers 0 to 4, then back to 4 from tier 4 on.
		if (stage < GameScreen.stageTier[0]) {
			return 4;
		}
		else if (stage >= GameScreen.stageTier[0]
				 && stage < GameScreen.stageTier[1]) {
			return 6;
		}
		else if (stage >= GameScreen.stageTier[1]
				 && stage < GameScreen.stageTier[2]) {
			return 8;
		}
		else if (stage >= GameScreen.stageTier[2]
				 && stage < GameScreen.stageTier[3]) {
			return 10;
		}
		else if (stage >= GameScreen.stageTier[3]
				 && stage < GameScreen.stageTier[4]) {
			return 12;
		}
		else if (stage >= GameScreen.stageTier[4]) {
			return 4;
		}
		return 4;
	}
	public void addPendingCreature(int x, int y) {
		extraCreature = new Actor(x - y,
									 GameScreen.worldWidth / 1000);
		// Falling actors move in every updateScene call and leave the list through the removal
		// test in paintScene.
		fallingActors.addElement(extraCreature);
	}

	public void addPendingCreatureOffset(int x) {
		extraCreature = new Actor(x - 100 * 1000,
									 GameScreen.worldWidth / 1000);
		fallingActors.addElement(extraCreature);
	}

	public void extendLevel(int addedSegments, int iniHeight, int iniDistance) {
		int extraSegs = addedSegments;
		int chosens[] = new int[extraSegs];
		int creatureCount1 = getCreaturesPerSegment();
		int pebbleDraws = getPebbleDrawsPerSegment();
		int locations[][] = new int[creatureCount1][2];
		// Each added entry lies segmentHeight above the one before, so a top of -124000 is
		// followed by -228000.
		int[] newSegmentY = new int[segmentY.length + extraSegs];

		for (int m = 0; m < newSegmentY.length; m++) {
			if (m < segmentY.length ) {
				newSegmentY[m] = segmentY[m];
			}
			else {
				newSegmentY[m] = newSegmentY[m - 1] -
								 segmentHeight;
			}
		}
		segmentY = new int[newSegmentY.length];
		for (int m = 0; m < newSegmentY.length; m++) {
			segmentY[m] = newSegmentY[m];
		}

		// The strips are rebuilt from iniHeight rather than appended, replacing cloudY outright.
		cloudCount = 2 * iniDistance / backGroundGap;
		cloudY = new int[cloudCount];
		for (int t = 0; t < cloudCount; t++) {
			cloudY[t] = (iniHeight) * 1000 -
						backGroundGap * (t + 1);
		}
		for (int k = 0; k < extraSegs; k++) {
			chosens[k] = (int) MathUtil.randomRange(0, FrameTable.allFrameSets.length - 1);
		}
		for (int k = 0; k < extraSegs; k++) {
			for (int t = 0;
				 t < FrameTable.allFrameSets[chosens[k]].length; t++) {
				int displacement = FrameTable.allFrameSets[chosens[k]][t][0];
				int height = FrameTable.allFrameSets[chosens[k]][t][1];
				int spec = FrameTable.allFrameIndices[chosens[k]][t];
				// The variant depends on how many wheels exist; stage 0 is passed to every new
				// Wheel.
				int wheelMode = pickWheelMode();
				obstacle = new Wheel(displacement * 1000,
									 height * 1000 + segmentY[segmentCount + k - 1],
									 spec, wheelMode, 0);
				wheels.addElement(obstacle);
			}
			locations = randomPoints(creatureCount1, FrameTable.frameSetGroups);
			if (k != segmentCount - 1) {
				for (int m = 0; m < creatureCount1; m++) {
					creature = new Actor(locations[m][0] * 1000,
											 locations[m][1] * 1000 + 1 + segmentY[segmentCount + k - 1],
											 Actor.STATE_STONE);
					actors.addElement(creature);
				}
				// Each try picks a depth from 0 to 208 and makes a pebble only when it is at most
				// 104, so tries above that produce nothing.
				for (int q = 0; q < pebbleDraws; q++) {
					int orient = (int) MathUtil.randomRange(0, 1);
					int depth = (int) MathUtil.randomRange(0, 208);
					if (depth <= 104) {
						pebble = new AttackEffect(depth * 1000 + segmentY[segmentCount + k - 1], orient);
						attackEffects.addElement(pebble);
					}
				}
			}
		}
		segmentCount += addedSegments;
	}

	private int getCreaturesPerSegment() {
		int beyond=0;
		// With 1200 wheels the first threshold above is 1500 at index 2, giving 6 creatures; 9000
		// or more falls through to the last entry, 18.
		for (int k = 0; k < obstacleHeightThreshold.length; k++) {
			if (wheels.size() < obstacleHeightThreshold[k]) {
				return segmentCreatures[k];
			}
		}
		beyond = segmentCreatures[segmentCreatures.length - 1];
		return beyond;
	}

	private int getPebbleDrawsPerSegment() {
		if (wheels.size() < 200) {
			return 0;
		}
		else {
			for (int k = 0; k < obstacleHeightThreshold.length; k++) {
				if (wheels.size() < obstacleHeightThreshold[k]) {
					return segmentPebbleDraws[k];
				}
			}
		}

		// segmentPebbleDraws has 14 entries, but the loop reaches only the first 12. Below 200 wheels
		// this returns 0, 2500 gives 3, and past 9000 it returns the last entry, 12.
		return segmentPebbleDraws[segmentPebbleDraws.length - 1];
	}

	private int pickWheelMode() {
		int a = 0;
		int b = 0;
		// With 2200 wheels the threshold 2500 sits at index 4, so a = 4 and rolls 0 to 4 return 1.
		// At 9000 or more nothing breaks the loop, a stays 0, and only a roll of 0 returns 1.
		if (wheels.size() < 200) {
			return 0;
		}
		else {
			for (int k = 0; k < obstacleHeightThreshold.length; k++) {
				if (wheels.size() < obstacleHeightThreshold[k]) {
					a = wheelModeChance[k];
					break;
				}
			}
			b = (int) MathUtil.randomRange(0, (9));
			if (b > a) {
				return 0;
			}
			else {
				return 1;
			}
		}
	}
}
