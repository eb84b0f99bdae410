package com.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameBase;
import unnamed.Navigator;
import unnamed.TitleScreen;

/**
 * The MIDlet: a is the running instance, b the canvas that runs the game, a() quits.
 */
public final class Midlet extends MIDlet
{

	public static Midlet a;
	public Navigator b;

	public Midlet()
	{
		Midlet.a = this;
	}

	protected final void startApp()
	{
		if (this.b == null)
		{
			GameBase.loadSaveData();
			Navigator.current = new TitleScreen(2);
			this.b = new Navigator();
			new Thread(this.b).start();
		}
		Display.getDisplay(this).setCurrent(this.b);
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(boolean unconditional)
	{
		this.b.running = false;
	}

	public static void a()
	{
		a.destroyApp(true);
		a.notifyDestroyed();
	}
}
