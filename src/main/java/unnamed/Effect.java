/*
 * Plays an explosion once: its owner calls update each tick to step to the next frame, render
 * draws the current frame, and isFinished tells when the strip has run out.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An explosion centred on a point: one square frame of its strip a tick.
 */
public final class Effect
{

	private Image strip;
	private int x;
	private int y;
	private int size;
	private int frame;

	public Effect(Image strip, int centerX, int centerY)
	{
		this.strip = strip;
		this.size = strip.getHeight();
		this.x = centerX - this.size / 2;
		this.y = centerY - this.size / 2;
	}

	public final void update()
	{
		this.frame++;
	}

	public final void render(Graphics g)
	{
		GameBase.drawImageTopAnchored(this.strip, this.frame, this.x, this.y, this.size, this.size, 0, g);
	}

	public final boolean isFinished()
	{
		// Frame count is width over height: a 96 by 16 strip has 6 frames and is finished once
		// frame reaches 6.
		return this.frame >= this.strip.getWidth() / this.size;
	}
}
