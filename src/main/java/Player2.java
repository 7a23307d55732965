/*
 * Simulates and draws the player, who falls under gravity, runs along the ground, clings to
 * Scenery wheels, is launched outward from them, and can hook and pull toward another wheel.
 * Positions and velocities are in thousandths of a pixel, and angles are in degrees. Each tick,
 * update branches on mode: FLY switches to GRAB when inside a wheel, GRAB turns angle and
 * re-places the player on the rim, THROW (set by launch) becomes FLY with a radial velocity, and
 * SWING/PULL move a hook point and then the player. draw reads the same mode, frame and stats, and
 * lazily loads the static sprite sheets.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player2
{
	int posX;
	int posY;
	/**
	 * Point on the wheel's rim under the player, used as the sprite anchor while in GRAB.
	 */
	int jumpX;
	int jumpY;
	/**
	 * Position before this tick's move; entering a wheel uses it to compute the angle of approach.
	 */
	int prevX;
	int prevY;
	int width;
	int height;
	int runSpeed;
	int lastTarget;
	/**
	 * Index into scenery.wheels of the wheel held, or -1; after any FLY tick with no wheel found
	 * it is -1.
	 */
	int targetIndex;
	/**
	 * Index of the wheel caught by the hook during SWING, or -1 outside a pull.
	 */
	int hookIndex;
	int kind;
	int counter;
	/**
	 * Degrees, 0 pointing up and increasing clockwise; it selects the frame and the position on
	 * the wheel.
	 */
	int angle;
	int velocityX;
	int velocityY;
	int spin;
	int jumpPower;
	int maxEnergy;
	int maxHp;
	int targetX;
	int targetY;
	/**
	 * Counts down to -1 each tick, and gravity in FLY applies only once it is below 0.
	 */
	int cooldown;
	long timeStamp;
	int coins;
	int score;
	int clears;
	int energy;
	int hp;
	static Image frames[][];
	int frame;
	/**
	 * Row of frames: 1 is the jump sheet used only in FLY, and 0 is used in every other mode.
	 */
	int animSet;
	/**
	 * Equipment indices into ItemData tables, where -1 means none is worn.
	 */
	int shoeIndex;
	int armorIndex;
	int oxIndex;
	int itemCounts[];
	static int baseSpeeds[] = 
	{
		5000, 6000
	};
	static int baseWidth = 12000;
	static int baseHeight = 20000;
	static int jumpPowers[] = 
	{
		11000, 10000
	};
	static int maxVelocityY = 20000;
	static int spinRates[] = 
	{
		6, 9
	};
	static int oxygenDrainInterval = 60;
	static int hpDrainInterval = 40;
	static int baseMaxHp = 10;
	static int baseMaxEnergy = 10;
	static String manFrames[] = 
	{
		"/man01.png", "/man02.png", "/man03.png", "/man04.png", "/man05.png", "/man06.png", "/man07.png", "/man08.png", "/man09.png", "/man10.png", 
		"/man11.png", "/man12.png", "/man13.png", "/man14.png", "/man15.png", "/man16.png"
	};
	static String manJumpFrames[] = 
	{
		"/man-jump01.png", "/man-jump02.png", "/man-jump03.png", "/man-jump04.png", "/man-jump05.png", "/man-jump06.png", "/man-jump07.png", "/man-jump08.png", "/man-jump09.png", "/man-jump10.png", 
		"/man-jump11.png", "/man-jump12.png", "/man-jump13.png", "/man-jump14.png", "/man-jump15.png", "/man-jump16.png"
	};
	static String girlFrames[] = 
	{
		"/girl01.png", "/girl02.png", "/girl03.png", "/girl04.png", "/girl05.png", "/girl06.png", "/girl07.png", "/girl08.png", "/girl09.png", "/girl10.png", 
		"/girl11.png", "/girl12.png", "/girl13.png", "/girl14.png", "/girl15.png", "/girl16.png"
	};
	static String girlJumpFrames[] = 
	{
		"/girl-jump01.png", "/girl-jump02.png", "/girl-jump03.png", "/girl-jump04.png", "/girl-jump05.png", "/girl-jump06.png", "/girl-jump07.png", "/girl-jump08.png", "/girl-jump09.png", "/girl-jump10.png", 
		"/girl-jump11.png", "/girl-jump12.png", "/girl-jump13.png", "/girl-jump14.png", "/girl-jump15.png", "/girl-jump16.png"
	};
	/**
	 * Static, so the most recently constructed player decides which sprite set loadFrames loads.
	 * Once loaded, frames stay cached until releaseFrames, which that constructor calls.
	 */
	static String frameNames[][] = new String[0][];
	static String iconNames[] = 
	{
		"/tt.png"
	};
	static Image icons[];
	int mode;
	static final int MODE_GROUND = 0;
	static final int MODE_THROW = 2;
	static final int MODE_GRAB = 3;
	static final int MODE_FLY = 4;
	static final int MODE_HIT = 5;
	static final int MODE_SWING = 6;
	static final int MODE_PULL = 7;
	/**
	 * Leaves kind at 0 and the sprite names unchanged; max hp and energy come from having no
	 * equipment.
	 */
	public Player2(int x, int y)
	{
		shoeIndex = -1;
		armorIndex = -1;
		oxIndex = -1;
		itemCounts = new int[ItemData.propNames.length];
		width = baseWidth;
		height = baseHeight;
		posX = x;
		posY = y;
		updateStats();
		hp = maxHp;
		energy = maxEnergy;
		mode = MODE_FLY;
		frame = 0;
	}
	public Player2(int x, int y, int kind, int gameMode)
	{
		shoeIndex = -1;
		armorIndex = -1;
		oxIndex = -1;
		// Survival mode (2) starts with 2000 coins; the other modes start with 500.
		if (gameMode == 2)
		{
			coins = 2000;
		}
		else
		{
			coins = 500;
		}
		hp = baseMaxHp;
		energy = baseMaxEnergy;
		this.kind = kind;
		counter = 0;
		itemCounts = new int[ItemData.propNames.length];
		for (int i = 0; i < itemCounts.length; i++ )
		{
			itemCounts[i] = 5;
		}
		posX = x;
		posY = y;
		prevX = posX;
		prevY = posY;
		// kind indexes jumpPowers, baseSpeeds and spinRates, so only 0 and 1 are valid.
		jumpPower = jumpPowers[kind];
		runSpeed = baseSpeeds[kind];
		width = baseWidth;
		height = baseHeight;
		mode = MODE_FLY;
		targetIndex = -1;
		hookIndex = -1;
		lastTarget = -1;
		frame = 0;
		targetX = 0;
		targetY = 0;
		cooldown = 0;
		updateSheet();
		angle = 0;
		spin = 0;
		if (kind == 0)
		{
			frameNames = new String[2][girlFrames.length];
			frameNames[0] = girlFrames;
			frameNames[1] = girlJumpFrames;
		}
		else if (kind == 1)
		{
			frameNames = new String[2][manFrames.length];
			frameNames[0] = manFrames;
			frameNames[1] = manJumpFrames;
		}
		// Drops any cached sheet so the next loadFrames loads the names just chosen.
		releaseFrames();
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
		frames = null;
	}
	public static void loadIcons()
	{
		if (icons == null)
		{
			icons = GameScreen.loadImageArray(iconNames, icons);
		}
	}
	public static void releaseIcons()
	{
		GameScreen.releaseImageArray(icons);
		icons = null;
	}
	public void draw(Graphics g, int cameraX, int cameraY)
	{
		loadFrames();
		loadIcons();
		updateSheet();
		if (frames[animSet][frame] != null)
		{
			if(mode==MODE_SWING||mode==MODE_PULL)
			{
				//绘制鞭子
				g.setColor(0xff00ff);
				g.drawLine((posX-cameraX)/1000,(posY-cameraY)/1000, (targetX-cameraX)/1000, (targetY-cameraY)/1000);
			}
			if (animSet == 0 && mode == MODE_GRAB)
			{
				if (frame == 0)
				{
					g.drawImage(frames[animSet][frame], (jumpX - cameraX) / 1000, (jumpY - cameraY) / 1000, Graphics.HCENTER | Graphics.BOTTOM);
				}
				else if (frame == 1 || frame == 2 || frame == 3)
				{
					g.drawImage(frames[animSet][frame], (jumpX - cameraX) / 1000, (jumpY - cameraY) / 1000, Graphics.LEFT | Graphics.BOTTOM);
				}
				else if (frame == 4)
				{
					g.drawImage(frames[animSet][frame], (jumpX - cameraX) / 1000, (jumpY - cameraY) / 1000, Graphics.LEFT | Graphics.VCENTER);
				}
				else if (frame == 5 || frame == 6 || frame == 7)
				{
					g.drawImage(frames[animSet][frame], (jumpX - cameraX) / 1000, (jumpY - cameraY) / 1000, Graphics.LEFT | Graphics.TOP);
				}
				else if (frame == 8)
				{
					g.drawImage(frames[animSet][frame], (jumpX - cameraX) / 1000, (jumpY - cameraY) / 1000, Graphics.HCENTER | Graphics.TOP);
				}
				else if (frame == 9 || frame == 10 || frame == 11)
				{
					g.drawImage(frames[animSet][frame], (jumpX - cameraX) / 1000, (jumpY - cameraY) / 1000, Graphics.RIGHT | Graphics.TOP);
				}
				else if (frame == 12)
				{
					g.drawImage(frames[animSet][frame], (jumpX - cameraX) / 1000, (jumpY - cameraY) / 1000, Graphics.RIGHT | Graphics.VCENTER);
				}
				else if (frame == 13 || frame == 14 || frame == 15)
				{
					g.drawImage(frames[animSet][frame], (jumpX - cameraX) / 1000, (jumpY - cameraY) / 1000, Graphics.RIGHT | Graphics.BOTTOM);
				}
			}
			else
			{
				g.drawImage(frames[animSet][frame], (posX - cameraX) / 1000, (posY - cameraY) / 1000, Graphics.HCENTER | Graphics.VCENTER);
			}
		}

		updateStats();
		// Bars are 40 pixels at full value and grow up from y 44; for example, hp 5 of maxHp 10
		// gives a 20-pixel bar from y 24.
		int p = hp * 40 / maxHp;
		g.setColor(0xff0000);
		g.fillRect(19, 44 - p, 3, p);
		p = energy * 40 / maxEnergy;
		g.setColor(0x55a8f3);
		g.fillRect(13, 44 - p, 3, p);
		g.drawImage(icons[0], 11, 3, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xff9900);
		g.drawString("金钱： " + coins, 88, 3, Graphics.TOP | Graphics.HCENTER);
	}
	public void update(Scenery scenery, int areaWidth, int areaHeight)
	{
		loadFrames();
		// cooldown settles at -1. In MODE_HIT the decrement here is undone by the increment there,
		// so it does not run down in that mode.
		if (cooldown > -1)
		{
			cooldown-- ;
		}
		// Recomputed every tick from kind and shoe while keeping runSpeed's sign, so equipment
		// changes apply on the next update.
		applyBonusSpeed();

		updateStats();

		//当前状态是在空中
		if (mode == MODE_FLY)
		{
			targetIndex = findTargetAt(scenery);
			//当前旋转轮中有东西可以抓住
			if (targetIndex != -1)
			{
				mode = MODE_GRAB;
				updateAngle(scenery, prevX, prevY);
				updateFrame();
				velocityY = 0;
				velocityX = 0;//改变状态是改变方向的机会
				attachToTarget(scenery);
				Wheel wheel = (Wheel) scenery.wheels.elementAt(targetIndex);
				// A wheel with mode 1 rejects landings inside its arc from angle to angle +
				// arcSweep, wrapping past 360. For example, with angle 300 and sweep 90, approach
				// angles 300 to 359 and 0 to 30 throw the player straight back out.
				if (wheel.mode == 1)
				{
					if ((angle >= wheel.angle && angle <= wheel.angle + wheel.arcSweep && wheel.angle + wheel.arcSweep < 360) || (wheel.angle + wheel.arcSweep >= 360 && (
						angle >= wheel.angle || angle <= (wheel.angle + wheel.arcSweep) % 360)))
					{
						mode = MODE_FLY;
						aimAtTarget(scenery, jumpPower);
					}
				}
				return;
			}
			else
			//没有东西可以抓
			{
				updateAngle(scenery, posX, posY);
				updateFrame();
				prevX = posX;
				prevY = posY;
				//在地面上
				if (posY + velocityY + height / 2 > areaHeight)
				{
					posY = areaHeight - height / 2;
					frame = 0;
					mode = MODE_GROUND;
					if (velocityX != 0)
					{
						runSpeed = velocityX / (Math.abs(velocityX)) * Math.abs(runSpeed);
					}
				}
				else
				{
					posY += velocityY;
				}
				//撞到边界
				if (posX + velocityX - 1000 * frames[animSet][frame].getWidth() / 2 < 0)
				{
					posX = -1 * (posX + velocityX) + 1000 * frames[animSet][frame].getWidth();
					velocityX = -1 * velocityX;
				}
				else if (posX + velocityX + 1000 * frames[animSet][frame].getWidth() / 2 > areaWidth)
				{
					posX = 2 * areaWidth - (posX + velocityX + 1000 * frames[animSet][frame].getWidth() / 2) - 1000 * frames[animSet][frame].getWidth() / 2;
					velocityX = -1 * velocityX;
				}
				else
				{
					posX += velocityX;
				}
				//不断下落
				if (Math.abs(velocityY) < maxVelocityY && cooldown < 0)
				{
					velocityY += 1000;
				}
			}
		} 
		else if (mode == MODE_GROUND)
		{
			//走路
			frame = 0;
			prevX = posX;
			prevY = posY;
			//撞到边界
			if (posX + runSpeed - width / 2 < 0)
			{
				posX = -1 * (posX + runSpeed - width / 2) + width / 2;
				runSpeed = -1 * runSpeed;
			}
			else if (posX + runSpeed + width / 2 > areaWidth)
			{
				posX = 2 * areaWidth - (posX + runSpeed + width / 2) - width / 2;
				runSpeed = -1 * runSpeed;
			}
			else
			{
				posX += runSpeed;
			}
		}
		//扑上去
		else if (mode == MODE_GRAB)
		{
			lastTarget = targetIndex;
			prevX = posX;
			prevY = posY;
			Wheel wheel = (Wheel) scenery.wheels.elementAt(targetIndex);

			//左右摆动
			if (scenery.gameRunning && wheel.spinning)
				angle += wheel.angularStep + spin;
			else
				angle += spin;
			// spin can be negative, so the angle is wrapped back into 0..359, the range
			// updateFrame and the arc test expect.
			while (angle < 0)
				angle += 360;
			angle %= 360;
			updateFrame();
			attachToTarget(scenery);
		}
		//正在跳到某个地方
		else if (mode == MODE_THROW)
		{
			// launch only sets THROW, and this tick turns it into flight. Holding a wheel, the
			// player flies outward from its centre; on the ground, targetIndex is -1, so the jump
			// is straight up.
			mode = MODE_FLY;
			aimAtTarget(scenery, jumpPower);
		}
		else if (mode == MODE_HIT)
		{
			posY += velocityY;
			posX += velocityX;
			cooldown++ ;
		}
		else if (mode == MODE_SWING)
		{
			// The hook point advances while it stays within propLimits[2] pixels of the player on
			// both axes and inside the area; leaving that range ends the swing.
			if (Math.abs(targetY - posY) <= ItemData.propLimits[2] * 1000 && Math.abs(targetX - posX) <= ItemData.propLimits[2] * 1000 && targetX > 0 && targetX < areaWidth && targetY < areaHeight)
			{		//向某个方向挥舞
				targetX += velocityX;
				targetY += velocityY;
				hookIndex = findHookTarget(scenery);

				// Catching a wheel stops it spinning until the pull reaches it.
				if (hookIndex != -1)
				//抓到了
				{
					((Wheel) scenery.wheels.elementAt(hookIndex)).spinning = false;
					mode = MODE_PULL;
				}
			}
			else
			{
				// On a miss, the player goes back to the wheel still held, which spins again, or
				// to the ground.
				if (targetIndex != -1)
				{
					Wheel wh = (Wheel) scenery.wheels.elementAt(targetIndex);
					mode = MODE_GRAB;
					wh.spinning = true;
				}
				else
				{
					frame = 0;
					mode = MODE_GROUND;
				}
			}
		}
		else if (mode == MODE_PULL)
		{
			prevX = posX;
			prevY = posY;
			posX += velocityX;
			posY += velocityY;
			// The player travels by velocity until inside the hooked wheel. Then both wheels spin
			// again, the hooked one becomes the held one, and the approach angle sets the position
			// on its rim.
			if (isInTarget(scenery, hookIndex))
			{
				if (targetIndex != -1)
				{
					((Wheel) scenery.wheels.elementAt(targetIndex)).spinning = true;
				}
				((Wheel) scenery.wheels.elementAt(hookIndex)).spinning = true;
				targetIndex = hookIndex;
				hookIndex = -1;
				jumpX = posX;
				jumpY = posY;
				mode = MODE_GRAB;
				updateAngle(scenery, prevX, prevY);
			}
		}
		updateSheet();
	}
	/**
	 * Uses long because the coordinates are scaled by 1000; a 100-pixel distance is 100000, whose
	 * square overflows an int.
	 */
	private boolean isInTarget(Scenery scenery, int index)
	{
		Wheel wh = (Wheel) scenery.wheels.elementAt(index);
		long r = wh.radius;
		long dx = posX - wh.x;
		long dy = posY - wh.y;
		if (dx * dx + dy * dy <= r * r)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * For example, kind 0 without shoes gets jump 11000 and speed 5000; with shoes,
	 * shoeStats[shoeIndex][0] and [1] are added. A runSpeed of 0 counts as moving left.
	 */
	private void applyBonusSpeed()
	{
		if (shoeIndex == -1)
		{
			jumpPower = jumpPowers[kind];
			if (runSpeed > 0)
			{
				runSpeed = (baseSpeeds[kind]);
			}
			else
			{
				runSpeed = (-1 * baseSpeeds[kind]);
			}
		}
		else
		{
			jumpPower = jumpPowers[kind] + ItemData.shoeStats[shoeIndex][0];
			if (runSpeed > 0)
			{
				runSpeed = ((baseSpeeds[kind] + ItemData.shoeStats[shoeIndex][1]));
			}
			else
			{
				runSpeed = (-1 * (baseSpeeds[kind] + ItemData.shoeStats[shoeIndex][1]));
			}
		}
	}
	/**
	 * Armour and oxygen items raise the maxima by their ItemData durations; hp and energy
	 * themselves are not clamped here.
	 */
	public void updateStats()
	{
		if (armorIndex == -1)
		{
			maxHp = baseMaxHp;
		}
		else
		{
			maxHp = baseMaxHp + ItemData.armorDurations[armorIndex];
		}
		if (oxIndex == -1)
		{
			maxEnergy = baseMaxEnergy;
		}
		else
		{
			maxEnergy = baseMaxEnergy + ItemData.oxDurations[oxIndex];
		}
	}
	/**
	 * The sprite centre sits radius + half height from the wheel centre along angle, and the
	 * anchor sits on the rim; the division by 1000 treats MathUtil's sin and cos as scaled by
	 * 1000. At angle 90 this gives posX = wh.x + radius + height/2 and posY = wh.y.
	 */
	private void attachToTarget(Scenery scenery)
	{// angle 0 points up, increasing clockwise
		Wheel wh = (Wheel) scenery.wheels.elementAt(targetIndex);
		posX = ((wh.radius + height / 2) * MathUtil.sin(angle)) / 1000 + wh.x;
		posY = -1 * ((wh.radius + height / 2) * MathUtil.cos(angle)) / 1000 + wh.y;
		jumpX = (wh.radius * MathUtil.sin(angle)) / 1000 + wh.x;
		jumpY = -1 * (wh.radius * MathUtil.cos(angle)) / 1000 + wh.y;
	}
	private void updateAngle(Scenery scenery, int bfX, int bfY)
	{
		if (mode == MODE_GROUND)
		{//地面
			angle = 0;
		}
		else if (mode == MODE_FLY)
		{
			if (velocityX == 0)
			{
				angle = 0;
			}
			else
			{
				// The asin of |vx| / speed gives 0..90, and the sign branches map it into the
				// right quadrant. For example, vx 3000 and vy 4000 give 1000*3000/5000 = 600,
				// about 37 degrees, which becomes 180 - 37 = 143 while falling to the right.
				long len2 = velocityX * velocityX + velocityY * velocityY;
				long len = 0;
				if (len2 <= 0)
					len = 0;
				else
					len = MathUtil.sqrt(len2);
				if (len > 0)
				{
					angle = MathUtil.asin((int) ((1000 * Math.abs(velocityX)) / len));
				}
				else
				{
					angle = 0;
				}
				if (velocityY <= 0 && velocityX < 0)
				{
					angle = 360 - angle;
				}
				else if (velocityY > 0 && velocityX > 0)
				{
					angle = 180 - angle;
				}
				else if (velocityY > 0 && velocityX < 0)
				{
					angle = 180 + angle;
				}
				else if (velocityY < 0 && velocityX > 0)
				{
					angle = angle;
				}
			}
		}
		else if (mode == MODE_GRAB)
		{
			// The angle comes from the given point relative to the wheel centre, with dx / r as
			// the sine and the signs of dx and dy choosing the quadrant; exact axis cases are
			// handled explicitly.
			Wheel wh = (Wheel) scenery.wheels.elementAt(targetIndex);
			long dx = bfX - wh.x;
			long dy = bfY - wh.y;
			long r = MathUtil.sqrt((dx * dx + dy * dy));
			long d = 0;
			if (r == 0)
			{
				d = 0;
			}
			else
			{
				d = 1000 * dx / r;
			}
			angle = MathUtil.asin((int) d);
			if (dy < 0 && dx < 0)
			{
				angle = 360 + angle;
			}
			else if (dy > 0 && dx < 0)
			{
				angle = 180 - angle;
			}
			else if (dy < 0 && dx > 0)
			{
				angle = angle;
			}
			else if (dy > 0 && dx > 0)
			{
				angle = 180 - angle;
			}
			else if (dx == 0 && dy > 0)
			{
				angle = 180;
			}
			else if (dx == 0 && dy < 0)
			{
				angle = 0;
			}
			else if (dy == 0 && dx < 0)
			{
				angle = 270;
			}
			else if (dy == 0 && dx > 0)
			{
				angle = 90;
			}
		}
		angle %= 360;
	}
	/**
	 * Maps the angle onto 16 frames, each about 22.5 degrees wide and centred on a multiple of
	 * 22.5, so frame 0 covers 349..359 and 0..10.
	 */
	private void updateFrame()
	{
		while (angle < 0)
		{
			angle += 360;
		}
		if (angle >= 0)
		{
			if (angle < 11)
			{
				frame = 0;
			}
			else if (angle < 34)
			{
				frame = 1;
			}
			else if (angle < 56)
			{
				frame = 2;
			}
			else if (angle < 79)
			{
				frame = 3;
			}
			else if (angle < 101)
			{
				frame = 4;
			}
			else if (angle < 124)
			{
				frame = 5;
			}
			else if (angle < 146)
			{
				frame = 6;
			}
			else if (angle < 169)
			{
				frame = 7;
			}
			else if (angle < 191)
			{
				frame = 8;
			}
			else if (angle < 214)
			{
				frame = 9;
			}
			else if (angle < 236)
			{
				frame = 10;
			}
			else if (angle < 259)
			{
				frame = 11;
			}
			else if (angle < 281)
			{
				frame = 12;
			}
			else if (angle < 304)
			{
				frame = 13;
			}
			else if (angle < 326)
			{
				frame = 14;
			}
			else if (angle < 349)
			{
				frame = 15;
			}
			else if (angle < 360)
			{
				frame = 0;
			}
		}
	}
	/**
	 * Returns the first wheel, in list order, whose circle contains the player's centre.
	 */
	private int findTargetAt(Scenery scenery)
	{
		for (int i = 0; i < scenery.wheels.size(); i++ )
		{
			Wheel wh = (Wheel) scenery.wheels.elementAt(i);
			long r = wh.radius;
			long dx = posX - wh.x;
			long dy = posY - wh.y;
			if (dx * dx + dy * dy <= r * r)
			{
				return i;
			}
		}
		return -1;
	}
	/**
	 * Like findTargetAt, but tests the hook point instead of the player.
	 */
	private int findHookTarget(Scenery scenery)
	{
		for (int i = 0; i < scenery.wheels.size(); i++ )
		{
			Wheel wh = (Wheel) scenery.wheels.elementAt(i);
			long r = wh.radius;
			long dx = targetX - wh.x;
			long dy = targetY - wh.y;
			if (dx * dx + dy * dy <= r * r)
			{
				return i;
			}
		}
		return -1;
	}
	/**
	 * Has no effect while flying, swinging, pulling or hit.
	 */
	public void launch(Scenery scenery)
	{
		if (mode == MODE_GROUND || mode == MODE_GRAB)
		{
			mode = MODE_THROW;
		}
	}
	/**
	 * Gives a velocity of magnitude speed pointing from the wheel centre through the player. For
	 * example, an offset of (30000, -40000) has r 50000, and with speed 11000 this gives velocity
	 * (6600, -8800).
	 */
	public void aimAtTarget(Scenery scenery, int speed)
	{
		if (targetIndex == -1)
		{
			velocityX = 0;
			velocityY = -1 * speed;
		}
		else
		{
			Wheel wh = (Wheel) scenery.wheels.elementAt(targetIndex);
			long dx = posX - wh.x;
			long dy = posY - wh.y;
			long r = MathUtil.sqrt(dx * dx + dy * dy);
			velocityX = ((posX - wh.x) * speed) / ((int) r);
			velocityY = ((posY - wh.y) * speed) / ((int) r);
		}
	}
	/**
	 * Only a held wheel can be turned. For example, kind 1 with dir -1 adds -9 degrees per tick on
	 * top of the wheel's own rotation.
	 */
	public void setSpin(int dir, boolean spinning)
	{
		if (spinning && mode == MODE_GRAB)
			spin = dir * spinRates[kind];
		else
			spin = 0;
	}
	private void updateSheet()
	{
		if (mode == MODE_FLY)
		{
			animSet = 1;
		}
		else
		{
			animSet = 0;
		}
	}
	/**
	 * Restores full hp and energy for the current equipment and puts the player back in flight
	 * with no velocity or wheel; coins, score and items are left unchanged.
	 */
	public void reset(int x, int y)
	{
		posX = x;
		posY = y;
		updateStats();
		hp = maxHp;
		energy = maxEnergy;
		mode = MODE_FLY;
		frame = 0;
		velocityY = 0;
		velocityX = 0;
		targetIndex = -1;
		lastTarget = -1;
		cooldown = 0;
	}
}
