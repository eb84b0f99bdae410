/*
 * Any GameBase in the static current is the active screen: the loop updates it, paint draws it
 * with the message box on top when one is active, and keys go to it; clearing running ends the
 * loop.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that runs the screen in current: update, repaint, then about 60 ms of sleep.
 */
public final class Navigator extends Canvas implements Runnable
{

	public static GameBase current;
	public boolean running = true;

	public Navigator()
	{
		setFullScreenMode(true);
	}

	public final void run()
	{
		while (this.running)
		{
			current.update();
			repaint();
			// serviceRepaints waits for paint to finish, so each update is drawn before the next
			// one.
			serviceRepaints();
			try
			{
				Thread.sleep(60L);
			}
			catch (InterruptedException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	protected final void paint(Graphics g)
	{
		current.render(g);
		if (GameBase.messageActive)
		{
			GameBase.drawMessage(g);
		}
	}

	protected final void keyPressed(int keyCode)
	{
		current.onKeyPressed(keyCode);
	}

	protected final void keyReleased(int keyCode)
	{
		current.onKeyReleased(keyCode);
	}
}
