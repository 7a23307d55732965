/*
 * Unlike Nokia's class, whose addCommand always throws, this stub accepts commands.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for Nokia's UI API class, which no registry serves: a Canvas that covers the whole
 * screen. Only the full-screen behaviour is given; the game reads the soft keys itself.
 */
public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
