/*
 * Starts and ends the application. The first startApp loads save data, makes a TitleScreen
 * current, builds the Navigator canvas and starts its loop thread; quit stops that loop through
 * destroyApp before notifying the platform.
 */
package com.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameBase;
import unnamed.Navigator;
import unnamed.TitleScreen;

/**
 * The MIDlet: instance is the running one, canvas runs the game, quit() ends the app.
 */
public final class Midlet extends MIDlet
{

	public static Midlet instance;
	public Navigator canvas;

	public Midlet()
	{
		Midlet.instance = this;
	}

	protected final void startApp()
	{
		// On a later startApp the existing canvas is shown again, so only one loop thread ever
		// starts.
		if (this.canvas == null)
		{
			GameBase.loadSaveData();
			Navigator.current = new TitleScreen(2);
			this.canvas = new Navigator();
			new Thread(this.canvas).start();
		}
		Display.getDisplay(this).setCurrent(this.canvas);
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(boolean unconditional)
	{
		this.canvas.running = false;
	}

	public static void quit()
	{
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
