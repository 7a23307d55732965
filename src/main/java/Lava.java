/*
 * A lava blob that slides horizontally across the play area, with positions in thousandths of a
 * pixel. Variant 0 starts at x 8000 and moves +8000 per advance, and variant 1 starts at 172000
 * and moves -8000. Each advance also toggles between the variant's two frames, which all instances
 * share and load lazily.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Lava
{
	int posX;
	int posY;
	int speed;
	int variant;
	int frame;
	boolean hidden;
	static int spriteWidth = 22000;
	static int spriteHeight = 13000;
	static int stepSize = 8000;
	static int startX[] = 
	{
		8, 172
	};
	static String frameNames[][] = 
	{
		
			{
				"/magma1.png", "/magma2.png"
			},
			{
				"/magma1L.png", "/magma2L.png"
			}
	};
	static Image frames[][];
	public Lava(int y, int v)
	{
		posX = startX[v] * 1000;
		// Starts 2000 units, which is 2 pixels, above the given y.
		posY = y - 2000;
		variant = v;
		if (variant == 0)
		{
			speed = stepSize;
		}
		else
		{
			speed = -1 * stepSize;
		}
		frame = 0;
		hidden = false;
	}
	public static void loadFrames()
	{
		if (frames == null)
		{
			frames = GameScreen.loadImageGrid(frameNames, frames);
		}
	}
	public static void releaseFrames()
	{
		GameScreen.releaseImageGrid(frames);
	}
	public void draw(Graphics g, int cameraX, int cameraY)
	{
		loadFrames();
		if (!hidden && frames[variant][frame] != null)
		{
			g.drawImage(frames[variant][frame], (posX - cameraX) / 1000, (posY - cameraY) / 1000, Graphics.TOP | Graphics.LEFT);
		}
	}
	public void advance()
	{
		posX += speed;
		frame = (frame + 1) % 2;
	}
}
