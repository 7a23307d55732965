/*
 * Draws and rotates a wheel of one of four sizes whose centre is stored in fixed point (1000 units
 * per pixel). The constructor picks the radius and a random spin direction from the size;
 * updateAngle adds the step each tick while spinning, and draw converts the centre to screen
 * pixels, renders the matching image set at the current angle and, in mode 1, an arc sector. The
 * images are static, loaded lazily by any draw call and dropped together by unloadImages.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Wheel {
	int x;
	int y;
	int radius;
	int angularStep;
	int size;
	int mode;
	int angle;
	int arcSweep;
	boolean spinning;
	/**
	 * Degrees added per updateAngle call for sizes 0..3, so bigger wheels turn fewer degrees per
	 * tick; the constructor reads only row 0.
	 */
	static int[][] spinSteps = { { 24, 12, 9, 6 }, { 24, 12, 9, 6 }, { 24, 12, 9, 6 } };

	static int[] directions = { -1, 1 };
	/**
	 * size indexes this table and spinSteps[0], so it must be 0..3.
	 */
	static int[] sizeRadii = { 8000, 16000, 24000, 32000 };

	static Image wheel8Base;
	static Image wheel8Spoke;
	static Image wheel8Top;
	static Image wheel16Base;
	static Image wheel16Spoke;
	static Image wheel16Top;
	static Image wheel24Base;
	static Image wheel24Spoke;
	static Image wheel24Top;
	static Image wheel32Base;
	static Image wheel32Spoke;
	static Image wheel32Top;

	public Wheel() {
		this.y = 0;
		this.x = 0;
		this.radius = 0;
		this.angularStep = 0;
		this.mode = 0;
		this.angle = 0;
		this.arcSweep = 90;
		this.spinning = true;
	}


	public Wheel(int x, int y, int size, int mode, int radiusUnused) {
		this.x = x;
		this.y = y;
		this.size = size;
		this.radius = sizeRadii[this.size];
		// The random sign makes the wheel turn one way or the other; for example, size 2 gives a
		// step of +9 or -9 degrees.
		this.angularStep = directions[((int) MathUtil.randomRange(0L, 1L))]
				* spinSteps[0][this.size];
		this.mode = mode;
		// Mode 0 starts at angle 0 and mode 1 at a random angle from 0 to 359; any other mode
		// keeps the default 0.
		if (this.mode == 0)
			this.angle = 0;
		else if (this.mode == 1) {
			this.angle = ((int) MathUtil.randomRange(0L, 359L));
		}
		this.arcSweep = 90;
		this.spinning = true;
	}


	public static void ensureLoaded() {
		loadWheelImages();
	}


	public static void unloadImages() {
		clearImages();
	}


	public void draw(Graphics g, int cameraX, int cameraY) {
		ensureLoaded();
		if (this.size == 0)
			drawSmall(g, (this.x - cameraX) / 1000, (this.y - cameraY) / 1000, this.angle);
		else if (this.size == 1)
			drawMedium(g, (this.x - cameraX) / 1000, (this.y - cameraY) / 1000, this.angle);
		else if (this.size == 2)
			drawLarge(g, (this.x - cameraX) / 1000, (this.y - cameraY) / 1000, this.angle);
		else if (this.size == 3) {
			drawXLarge(g, (this.x - cameraX) / 1000, (this.y - cameraY) / 1000,this.angle);
		}
		// The arc reaches 3 pixels past the wheel radius; for size 1 that is 16 + 3 = 19 pixels.
		drawArc(g, (this.x - cameraX) / 1000, (this.y - cameraY) / 1000, this.radius / 1000 + 3);
	}


	public void drawArc(Graphics g, int centerX, int centerY, int radius) {
		if (this.mode != 1)
			return;
		// Converts the wheel angle to the arc's start angle: angle 120 gives -30, which is raised
		// to 330, and the negative sweep then runs clockwise from there.
		int i = 90 - this.angle;
		while (i < 0)
			i += 360;
		int j = i % 360;
		g.setColor(8939835);
		g.fillArc(centerX - radius, centerY - radius, 2 * radius, 2 * radius, j, -this.arcSweep);
	}


	public void updateAngle() {
		if (!this.spinning)
			return;
		this.angle += this.angularStep;
		// Keeps angle within 0..359 for either direction; for example, 10 with a step of -24
		// becomes -14 and then 346.
		while (this.angle < 0)
			this.angle += 360;
		this.angle %= 360;
	}


	static void loadWheelImages() {
		if (wheel8Base == null)
			wheel8Base = GameMidlet.loadImage("/whell/8_00.png");
		if (wheel8Spoke == null)
			wheel8Spoke = GameMidlet.loadImage("/whell/8_01.png");
		if (wheel8Top == null)
			wheel8Top = GameMidlet.loadImage("/whell/8_02.png");
		if (wheel16Base == null)
			wheel16Base = GameMidlet.loadImage("/whell/16_00.png");
		if (wheel16Spoke == null)
			wheel16Spoke = GameMidlet.loadImage("/whell/16_01.png");
		if (wheel16Top == null)
			wheel16Top = GameMidlet.loadImage("/whell/16_02.png");
		if (wheel24Base == null)
			wheel24Base = GameMidlet.loadImage("/whell/24_00.png");
		if (wheel24Spoke == null)
			wheel24Spoke = GameMidlet.loadImage("/whell/24_01.png");
		if (wheel24Top == null)
			wheel24Top = GameMidlet.loadImage("/whell/24_02.png");
		if (wheel32Base == null)
			wheel32Base = GameMidlet.loadImage("/whell/32_00.png");
		if (wheel32Spoke == null)
			wheel32Spoke = GameMidlet.loadImage("/whell/32_01.png");
		if (wheel32Top == null)
			wheel32Top = GameMidlet.loadImage("/whell/32_02.png");
	}


	static void clearImages() {
		// Only drops the references, so the next draw loads all twelve images again.
		wheel8Base = null;
		wheel8Spoke = null;
		wheel8Top = null;
		wheel16Base = null;
		wheel16Spoke = null;
		wheel16Top = null;
		wheel24Base = null;
		wheel24Spoke = null;
		wheel24Top = null;
		wheel32Base = null;
		wheel32Spoke = null;
		wheel32Top = null;
	}


	public void drawSmall(Graphics g, int centerX, int centerY, int rotation) {
		// Negating the rotation and subtracting the sine from centerY together move the parts
		// clockwise on screen as angle grows. At rotation 0, the part for j = 1 uses cos 90 = 0
		// and sin 90 = 1000, so it lands 4 pixels above the centre.
		int i = -1 * rotation;
		loadWheelImages();
		if (wheel8Base != null) {
			g.drawImage(wheel8Base, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		}
		for (int j = 0; j < 4; j++) {
			int k = 4 * MathUtil.cos(i + j * 90) / 1000;
			int m = 4 * MathUtil.sin(i + j * 90) / 1000;
			// Even slots take the spoke image and odd slots the top image, giving two of each
			// around the hub.
			if (j % 2 == 0) {
				if (wheel8Spoke != null)
					g.drawImage(wheel8Spoke, centerX + k, centerY - m, Graphics.HCENTER | Graphics.VCENTER);
			} else if (wheel8Top != null)
				g.drawImage(wheel8Top, centerX + k, centerY - m, Graphics.HCENTER | Graphics.VCENTER);
		}
		if (wheel8Top != null) {
			g.drawImage(wheel8Top, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		}
	}


	public void drawMedium(Graphics g, int centerX, int centerY, int rotation) {
		int i = -1 * rotation;
		loadWheelImages();
		if (wheel16Base != null) {
			g.drawImage(wheel16Base, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		}
		// Six parts 60 degrees apart on a 12-pixel circle, alternating spoke and top images, with
		// no image drawn at the centre.
		for (int j = 0; j < 6; j++) {
			int k = 12 * MathUtil.cos(i + j * 60) / 1000;
			int m = 12 * MathUtil.sin(i + j * 60) / 1000;
			if (j % 2 == 0) {
				if (wheel16Spoke != null)
					g.drawImage(wheel16Spoke, centerX + k, centerY - m, Graphics.HCENTER | Graphics.VCENTER);
			} else if (wheel16Top != null)
				g.drawImage(wheel16Top, centerX + k, centerY - m, Graphics.HCENTER | Graphics.VCENTER);
		}
	}


	public void drawLarge(Graphics g, int centerX, int centerY, int rotation) {
		int i = -1 * rotation;
		loadWheelImages();
		if (wheel24Base != null) {
			g.drawImage(wheel24Base, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		}
		// Three spokes 120 degrees apart on an 11-pixel circle, then the top image over the hub.
		for (int j = 0; j < 3; j++) {
			int k = 11 * MathUtil.cos(i + j * 120) / 1000;
			int m = 11 * MathUtil.sin(i + j * 120) / 1000;
			if (wheel24Spoke != null) {
				g.drawImage(wheel24Spoke, centerX + k, centerY - m, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		if (wheel24Top != null) {
			g.drawImage(wheel24Top, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		}
	}


	public void drawXLarge(Graphics g, int centerX, int centerY, int rotation) {
		int i = -1 * rotation;
		loadWheelImages();
		if (wheel32Base != null) {
			g.drawImage(wheel32Base, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		}
		// Six spokes on a 21-pixel circle; the top image is then drawn 2 pixels below the centre.
		for (int j = 0; j < 6; j++) {
			int k = 21 * MathUtil.cos(i + j * 60) / 1000;
			int m = 21 * MathUtil.sin(i + j * 60) / 1000;
			if (wheel32Spoke != null) {
				g.drawImage(wheel32Spoke, centerX + k, centerY - m, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		if (wheel32Top != null)
			g.drawImage(wheel32Top, centerX, centerY + 2, Graphics.HCENTER | Graphics.VCENTER);
	}
}
