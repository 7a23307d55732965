/*
 * Draws a vertical menu of text rows that slide in from the left, with the selected row outlined
 * and its text colour cycling each frame. setup measures the widest label, derives row and slot
 * sizes from the font and padding, then stacks each enabled row further off-screen to the left.
 * Each draw call moves enabled rows half a slot rightward until they rest at maxX, so repeated
 * draws animate the menu. selectNext and selectPrevious skip disabled or locked rows and restart
 * the highlight cycle.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextRoller
{
	String[] items;
	boolean[] enabled;
	boolean[] locked;
	int[] xPositions;
	int maxX;
	int baseY;

	int rowHeight;
	int slotWidth;
	int maxTextWidth;
	int horizontalPadding;
	int verticalPadding;
	int itemCount;

	int selectedIndex;

	Font font;

	int animStep=0;
	/**
	 * One entry is used per draw of the selected row, so with twelve entries the highlight fades
	 * out and back every twelve frames.
	 */
	int[] highlightColors={0xFFFF00,0xD6D627,0xB0B03F,0x898945,0x65653F,0x39392D,0x39392D,0x65653F,0x898945,0xB0B03F,0xD6D627,0xFFFF00};

	String title;

	public TextRoller(String[] labels,int maxX,int baseY)
	{
		setup("",labels,maxX,baseY);
	}	

	public TextRoller(String title, String labels[],int maxX,int baseY)
	{
		setup(title,labels,maxX,baseY);
	}

	public void setup(String title,String[] labels,int maxX, int baseY)
	{
		this.title=title;
		font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);

		selectedIndex=0;
		items=new String[labels.length];
		enabled=new boolean[labels.length];
		locked=new boolean[labels.length];
		xPositions=new int[labels.length];
		itemCount=labels.length;

		for(int i=0;i<items.length;i++)
		{
			items[i]=labels[i];
			enabled[i]=true;
			locked[i]=false;
			int width=font.stringWidth(items[i]);

			if(maxTextWidth<width)
			{
				maxTextWidth=width;
			}
		}

		// Padding must be set before updateMetrics, and slotWidth must be computed before
		// layoutPositions uses it.
		setPadding(2,2);
		updateMetrics();

		this.maxX=maxX;
		this.baseY=baseY;

		layoutPositions();
	}

	public void updateMetrics()
	{
		rowHeight=font.getHeight()+verticalPadding;
		slotWidth=maxTextWidth+horizontalPadding;
	}

	/**
	 * With slotWidth 40 and three enabled rows, the positions become -40, -80 and -120; a disabled
	 * row gets the next row's position without using a slot.
	 */
	public void layoutPositions()
	{
		//Slots are initially off-screen
		int xPosition=-1*slotWidth;

		if(xPositions!=null)
		{
			for(int i=0;i<xPositions.length;i++)
			{
				xPositions[i]=xPosition;

				//disabled items do not need room
				if(enabled[i])
				{
					xPosition-=slotWidth;
				}
			}		
		}
	}

	public void reset()
	{
		if(xPositions!=null)
		{
			for(int i=0;i<xPositions.length;i++)
			{
				// Placing every row at maxX skips the slide-in, because draw only clamps positions
				// at maxX.
				xPositions[i]=maxX;
			}
		}
		animStep=0;
		return;
	}

	public void draw(Graphics g)
	{
		g.setClip(0,0,220,220);
		g.setFont(font);

		int itemsPainted=0;
		updateMetrics();

		for(int i=0;i<enabled.length;i++)
		{
			if(enabled[i])
			{
				itemsPainted++;
			}
		}

		//Draw title
		g.setFont(font);	
		g.setColor(148,150,57);
		g.drawString(title,88,20,Graphics.TOP|Graphics.HCENTER);
	
		int xPosition=maxX;
		int yPosition=baseY;
	
		for(int i=0;i<items.length;i++)
		{
			if(!enabled[i])
			{
				xPositions[i]=maxX;
			}
			else
			{
				//Slide the item towards its resting position
				xPositions[i]+=(slotWidth/2);
	
				if(xPositions[i]>maxX)
				{
					xPositions[i]=maxX;
				}
	
				xPosition=xPositions[i];
				if(locked[i])
				{
					g.setColor(0x65653F);
				}
				else
				{
					g.setColor(148,150,57);
				}
	
				g.drawString(items[i],xPosition,yPosition,Graphics.TOP|Graphics.LEFT);
	
				if(selectedIndex==i)
				{
					g.setColor(highlightColors[0]);
					g.drawRoundRect(xPosition-5,yPosition-2,slotWidth+8,rowHeight-1,rowHeight/2,rowHeight/2);
					// animStep advances only while the selected row is drawn, and each selection
					// change resets it to 0.
					animStep++;
					if(animStep>=highlightColors.length)
					{
						animStep=0;
					}

					g.setColor(highlightColors[animStep]);
					g.drawString(items[i],xPosition,yPosition,Graphics.TOP|Graphics.LEFT);
				}
	
				yPosition+=rowHeight;
			}		
		}
	}

	public int selectNext()
	{
		animStep=0;

		//Select the next non-dissabled or locked menuitem 
		for(int i=1;i<itemCount+1;i++)
		{
			int nextIndex=(selectedIndex+i)%itemCount;
			if(enabled[nextIndex] && !locked[nextIndex])
			{
				selectedIndex=nextIndex;
				break;
			}
		}
		return selectedIndex;
	}

	public int selectPrevious()
	{
		animStep=0;

		//Select the prev non-dissabled or locked menuitem 
		for(int i=1;i<itemCount+1;i++)
		{
			// Adding itemCount keeps the operand non-negative, so index 0 of 3 stepping back gives
			// (0-1+3)%3 = 2.
			int prevIndex=(selectedIndex-i+itemCount)%itemCount;

			if(enabled[prevIndex] && !locked[prevIndex])
			{
				selectedIndex=prevIndex;
				break;
			}
		}

		return selectedIndex;
	}		

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public static void drawShadowedText(Graphics g,String text, int x,int y)
	{
		g.setColor(148,150,57);
		g.drawString(text,x,y,Graphics.TOP|Graphics.LEFT);
		g.drawString(text,x,y+1,Graphics.TOP|Graphics.LEFT);
		g.setColor(0xFFFFFF);
		g.drawString(text,x+1,y,Graphics.TOP|Graphics.LEFT);
	}

	public void setPadding(int hPad, int vPad)
	{
		horizontalPadding=hPad;
		verticalPadding=vPad;
	}
}
