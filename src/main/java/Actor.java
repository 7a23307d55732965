/*
 * Holds one game object with a fixed-point position (1000 units per pixel) whose state chooses how
 * drawItem renders it: a frame of the stone strip, a falling stone, or an item showing an
 * animation, stone, key or ward picture. The two-argument constructor spawns a falling object at a
 * random column and speed, which updateMovement applies each tick until drawParticles marks the
 * object taken. Images live in static arrays shared by all instances, loaded on first use and
 * nulled by the matching unload call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor {
	int posX;
	int posY;
	int state;
	int value;
	int points;
	int kind;
	int life;
	boolean taken;
	boolean initPending;
	int speedY;
	int size;
	/**
	 * Shared by all instances, so every animating item steps the same counter; two animating items
	 * drawn in one frame each advance it once.
	 */
	static int frameIndex;
	boolean active;
	boolean hasKeyItem;
	boolean hasWardItem;
	boolean animating;
	boolean hasStoneItem;
	boolean movable;
	static int STATE_STONE = 0;
	static int STATE_FALLING = 1;
	static int STATE_ITEM = 2;

	int[] particleX;
	int[] particleY;
	int[] velX;
	int[] velY;
	int[] particleAge;
	int[] particleFrame;


	static int MAX_SIZE = 5;
	static String[] STONE_PATHS = { "/stone1.png", "/stone2.png", "/stone3.png" };
	static int[][] STONE_RECTS = { { 0, 0, 5, 5 }, { 5, 0, 5, 5 }, { 10, 0, 5, 5 }, { 15, 0, 5, 5 }, { 20, 0, 5, 5 } };
	static int[][] HIT_RECTS = { { 0, 0, 5, 5 }, { 5, 0, 5, 5 }, { 10, 0, 5, 5 }, { 15, 0, 5, 5 }, { 20, 0, 5, 5 } };
	/**
	 * Rows are kind, value and points; the three-argument constructor copies one randomly chosen
	 * row into those fields.
	 */
	static int[][] TYPE_TABLE = { { 0, 10, 10 }, { 1, 20, 15 }, { 2, 30, 20 }, { 3, 50, 30 }, { 4, 100, 50 } };

	static Image[] STONE_IMAGES;
	static String[] KEY_PATHS = { "/key.png", "/ward.png" };

	static Image[] KEY_IMAGES;
	static String[] IFOP_PATHS = { "/ifop1.png", "/ifop2.png", "/ifop3.png", "/ifop2.png" };

	static Image[] IFOP_IMAGES;
	/**
	 * Falling speeds in fixed point, so 1000 moves one pixel per updateMovement call and 4000
	 * moves four.
	 */
	static int[] SPEEDS = { 1000, 2000, 3000, 4000 };
	static int[] COLORS = { 0xFF0000, 0xFF00, 255, 0xFFFF00, 0xFFFFFF, 0xFF00FF, 0xFFFF };
	static String[] NUMBER_PATHS = { "/1.png", "/2.png", "/3.png", "/4.png", "/5.png", "/6.png", "/7.png" };

	static Image[] NUMBER_IMAGES;
	static int particleCount = 0;
	static int DEFAULT_LIFE = 10;
	/**
	 * Three pixels in fixed point, subtracted before drawing a stone frame so its top-left corner
	 * sits left of and above the position.
	 */
	static int DRAW_OFFSET = 3000;
	static int FIXED_ONE = 1000;

	public Actor() {
		this.posX = 0;
		this.posY = 0;
		this.value = 0;
		this.state = STATE_STONE;
		this.kind = 0;
		this.life = DEFAULT_LIFE;
		this.taken = false;
		this.initPending = true;
		this.size = 5;
	}


	public Actor(int posX, int posY, int state) {
		this.posX = posX;
		this.posY = posY;
		this.hasKeyItem = false;
		this.animating = false;
		this.hasStoneItem = false;
		frameIndex = 0;
		// randomRange includes both bounds, so 0..length-1 can pick any row of TYPE_TABLE, and all
		// three fields come from that same row.
		int index = (int) MathUtil.randomRange(0L, TYPE_TABLE.length - 1);
		this.kind = TYPE_TABLE[index][0];
		this.value = TYPE_TABLE[index][1];
		this.points = TYPE_TABLE[index][2];
		this.size = 5;
		this.state = state;
		this.life = DEFAULT_LIFE;
		this.active = true;
		this.taken = false;
		this.initPending = true;
		this.hasWardItem = false;
	}


	public static void loadNumberImages() {
		// Loads only while the array is null, so repeated calls reuse the same images; the unload
		// method below nulls the field so the next call loads again, and the other image groups
		// follow the same pattern.
		if (NUMBER_IMAGES == null) {
			NUMBER_IMAGES = GameScreen.loadImageArray(NUMBER_PATHS, NUMBER_IMAGES);
		}
	}


	public static void unloadNumberImages() {
		GameScreen.releaseImageArray(NUMBER_IMAGES);
		NUMBER_IMAGES = null;
	}


	public static void loadStoneImages() {
		if (STONE_IMAGES == null) {
			STONE_IMAGES = GameScreen.loadImageArray(STONE_PATHS, STONE_IMAGES);
		}
	}


	public static void unloadStoneImages() {
		GameScreen.releaseImageArray(STONE_IMAGES);
		STONE_IMAGES = null;
	}


	public static void loadKeyImages() {
		if (KEY_IMAGES == null) {
			KEY_IMAGES = GameScreen.loadImageArray(KEY_PATHS, KEY_IMAGES);
		}
	}


	public static void unloadKeyImages() {
		GameScreen.releaseImageArray(KEY_IMAGES);
		KEY_IMAGES = null;
	}


	public static void loadIfopImages() {
		if (IFOP_IMAGES == null) {
			IFOP_IMAGES = GameScreen.loadImageArray(IFOP_PATHS, IFOP_IMAGES);
		}
	}


	public static void unloadIfopImages() {
		GameScreen.releaseImageArray(IFOP_IMAGES);
		IFOP_IMAGES = null;
	}


	public Actor(int posY, int range) {
		// Picks a whole pixel column from 0 to range inclusive and scales it to fixed point; with
		// range 200, a roll of 37 gives posX 37000.
		this.posX = (1000 * (int) MathUtil.randomRange(0L, range));
		this.posY = posY;
		this.state = STATE_FALLING;
		this.kind = 0;
		this.life = DEFAULT_LIFE;
		this.speedY = SPEEDS[(int) MathUtil.randomRange(0L, SPEEDS.length - 1)];
		this.taken = false;
		this.initPending = true;
		this.movable = true;
		this.size = 5;
	}


	// positions are fixed point, scaled by 1000
	public void drawItem(Graphics g, int cameraX, int cameraY, int screenWidth, int screenHeight) {
		loadStoneImages();
		if (this.state == STATE_STONE) {
			// Example: posX 50000 with cameraX 10000 gives screen x (50000 - 10000 - 3000) / 1000
			// = 37, and kind selects which cell of the stone strip is shown.
			drawClippedFrame(g, STONE_IMAGES[0], STONE_RECTS, this.kind,
					(this.posX - cameraX - DRAW_OFFSET) / 1000,
					(this.posY - cameraY - DRAW_OFFSET) / 1000, screenWidth, screenHeight);
		} else if (this.state == STATE_FALLING) {
			// These images are centred on the position; the text and frames elsewhere place their top-left
			// corner there.
			g.drawImage(STONE_IMAGES[2], (this.posX - cameraX) / 1000, (this.posY - cameraY) / 1000, Graphics.HCENTER | Graphics.VCENTER);
		} else if (this.state == STATE_ITEM) {
			// The branches are checked in order, so the animation hides a stone, key or ward the
			// item also has, and a stone shows only while the item is active.
			if (this.animating) {
				loadIfopImages();
				g.drawImage(IFOP_IMAGES[frameIndex], (this.posX - cameraX) / 1000, (this.posY - cameraY) / 1000, Graphics.HCENTER | Graphics.VCENTER);
				frameIndex += 1;
				frameIndex %= IFOP_IMAGES.length;
			} else if ((this.hasStoneItem) && (this.active)) {
				g.drawImage(STONE_IMAGES[1], (this.posX - cameraX) / 1000, (this.posY - cameraY) / 1000, Graphics.HCENTER | Graphics.VCENTER);
			} else if (this.hasKeyItem) {
				loadKeyImages();
				if (KEY_IMAGES[0] != null) {
					g.drawImage(KEY_IMAGES[0], (this.posX - cameraX) / 1000, (this.posY - cameraY) / 1000, Graphics.HCENTER | Graphics.VCENTER);
				}
			} else if (this.hasWardItem) {
				loadKeyImages();
				if (KEY_IMAGES[1] != null) {
					g.drawImage(KEY_IMAGES[1], (this.posX - cameraX) / 1000, (this.posY - cameraY) / 1000, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}
	}


	public void drawParticles(Graphics g, int cameraX, int cameraY) {
		// The particle arrays are built on the first call only, sized by particleCount as it
		// stands then.
		if (this.initPending) {
			initParticles();
		}
		// Setting taken before the state check means any call, even one that draws nothing, stops
		// updateMovement from moving this object.
		this.taken = true;
		if ((this.life <= 0)
				|| ((this.state != STATE_STONE) && (this.state != STATE_ITEM)))
			return;
		g.drawString("" + this.points, (this.posX - cameraX) / 1000, (this.posY - cameraY - 20000) / 1000, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < particleCount; i++) {
			loadNumberImages();
			g.drawImage(NUMBER_IMAGES[this.particleFrame[i]], this.particleX[i] / 1000 - cameraX / 1000, this.particleY[i] / 1000 - cameraY / 1000, Graphics.TOP | Graphics.LEFT);

			// Each call moves a particle by its velocity in whole pixels, so a velX of -3 shifts
			// it three pixels left per frame.
			this.particleX[i] += 1000 * this.velX[i];
			this.particleY[i] += 1000 * this.velY[i];
		}
	}


	public void fillCircle(Graphics g, int centerX, int centerY, int radius, int color) {
		g.setColor(color);
		g.fillRoundRect(centerX - radius, centerY - radius, 2 * radius, 2 * radius, 2 * radius, 2 * radius);
	}


	public void drawCircle(Graphics g, int centerX, int centerY, int radius, int color) {
		g.setColor(color);
		g.drawRoundRect(centerX - radius, centerY - radius, 2 * radius, 2 * radius, 2 * radius, 2 * radius);
	}


	private void initParticles() {
		this.particleX = new int[particleCount];
		this.particleY = new int[particleCount];
		this.velX = new int[particleCount];
		this.velY = new int[particleCount];
		this.particleAge = new int[particleCount];
		this.particleFrame = new int[particleCount];
		this.initPending = false;
		for (int i = 0; i < particleCount; i++) {
			this.particleX[i] = this.posX;
			this.particleY[i] = this.posY;
			// Velocities are whole pixels per frame from -3 to 3, and the frame index 0..6 covers
			// the seven number images.
			this.velX[i] = ((int) MathUtil.randomRange(-3L, 3L));
			this.velY[i] = ((int) MathUtil.randomRange(-3L, 3L));
			this.particleFrame[i] = ((int) MathUtil.randomRange(0L, 6L));
		}
	}


	public void updateMovement() {
		if ((this.state != STATE_FALLING) || (this.taken) || (!this.movable))
			return;
		this.posY += this.speedY;
	}


	public void drawClippedFrame(Graphics g, Image image, int[][] frames, int frame, int x, int y, int screenWidth, int screenHeight) {
		// Clips to the frame rectangle at x,y and shifts the whole strip so the frame's corner
		// lands there; for row {10,0,5,5} at x 37 the strip starts at 27 and only its columns
		// 10..14 show. The clip is then reset to the full screen.
		g.setClip(x, y, frames[frame][2], frames[frame][3]);
		g.drawImage(image, x - frames[frame][0], y - frames[frame][1], Graphics.TOP | Graphics.LEFT);

		g.setClip(0, 0, screenWidth, screenHeight);
	}


	public void drawClippedFrameBottom(Graphics g, Image image, int[][] frames, int frame, int x, int y, int screenWidth, int screenHeight) {
		// Same as drawClippedFrame, but y is the frame's bottom edge, so the clip and the image
		// are raised by the frame height.
		g.setClip(x, y - frames[frame][3], frames[frame][2], frames[frame][3]);

		g.drawImage(image, x - frames[frame][0], y - frames[frame][3] - frames[frame][1], Graphics.TOP | Graphics.LEFT);

		g.setClip(0, 0, screenWidth, screenHeight);
	}
}
