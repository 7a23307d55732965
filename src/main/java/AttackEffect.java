/*
 * Spawns a stream of Lava points from one side of the field at a fixed height and draws them
 * beside a side marker. update advances every point, drops those that leave the 200-pixel field,
 * and while active adds a new point every SPAWN_INTERVAL calls; draw shows the marker and the
 * current points. The marker images are static and shared, loaded on first draw.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AttackEffect {
	int x;
	int y;
	int unusedOffset;
	int side;
	boolean active;
	int timer;
	Lava[] points;
	int pointCount;
	static int MAX_POINTS = 5;
	static int MAX_RANGE = 9000;
	/**
	 * Pixel x of the marker for side 0 and side 1, scaled by 1000 in the constructor.
	 */
	static int[] OFFSETS_X = { 8, 192 };
	static int SPAWN_INTERVAL = 15;
	static String[] attackPointPaths = { "/attackpoint-l.png", "/attackpoint-r.png" };
	static Image[] attackPointImages;

	public AttackEffect(int posY, int side) {
		this.y = posY;
		this.side = side;
		this.x = (OFFSETS_X[side] * 1000);
		this.active = true;
	}


	public void draw(Graphics g, int cameraX, int cameraY) {
		loadImages();
		// The left image is anchored top-left and the right one top-right, so both
		// extend inward from x.
		if (this.side == 0) {
			if (attackPointImages[0] != null) {
				g.drawImage(attackPointImages[0], (this.x - cameraX) / 1000, (this.y - cameraY) / 1000, Graphics.TOP | Graphics.LEFT);
			}
		} else if (attackPointImages[1] != null)
			g.drawImage(attackPointImages[1], (this.x - cameraX) / 1000, (this.y - cameraY) / 1000, Graphics.TOP | Graphics.RIGHT);
		int i = 0;
		while (i < this.pointCount) {
			this.points[i].draw(g, cameraX, cameraY);
			++i;
		}
	}


	public static void loadImages() {
		if (attackPointImages == null) {
			attackPointImages = GameScreen.loadImageArray(attackPointPaths, attackPointImages);
		}
	}


	public static void unloadImages() {
		GameScreen.releaseImageArray(attackPointImages);
		attackPointImages = null;
	}


	public void update() {
		int i = 0;
		while (i < this.pointCount) {
			this.points[i].advance();
			// drop points that left the field
			if (((this.points[i].posX - Lava.spriteWidth) / 1000 > 200)
					|| (this.points[i].posX + Lava.spriteWidth < 0)) {
				// Removal copies the last point into the freed slot and steps i back so that slot
				// is checked again on the next pass; point order is not kept.
				if (i != this.pointCount - 1)
					this.points[i] = this.points[(this.pointCount - 1)];
				else
					this.points[i] = null;
				--this.pointCount;
				i -= 1;
			}
			++i;
		}
		
		// While inactive, the timer is held one short of the interval, so the first active update
		// spawns a point at once.
		if (this.active) {
			if (++this.timer >= SPAWN_INTERVAL) {
				addPoint();
				this.timer %= SPAWN_INTERVAL;
			}
		} else this.timer = (SPAWN_INTERVAL - 1);
	
	}


	/**
	 * Grows the array by exactly one each call, appending the new point after the existing ones.
	 */
	private void addPoint() {
		if (this.pointCount == 0) {
			this.pointCount = 1;
			this.points = new Lava[this.pointCount];
			this.points[0] = new Lava(this.y, this.side);
		} else {
			if (this.pointCount <= 0)
				return;
			Lava[] newPoints = new Lava[this.pointCount + 1];
			int i = 0;
			while (i < this.pointCount) {
				newPoints[i] = this.points[i];
				++i;
			}
			newPoints[this.pointCount] = new Lava(this.y, this.side);

			++this.pointCount;
			this.points = new Lava[this.pointCount];
			i = 0;
			while (i < this.pointCount) {
				this.points[i] = newPoints[i];
				newPoints[i] = null;
				++i;
			}
			newPoints = null;
		}
	}
}
