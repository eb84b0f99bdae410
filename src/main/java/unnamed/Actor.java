package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something that moves in play; GameScreen updates, draws and removes the ones in sprites.
 */
public abstract class Actor
{

	public abstract void update();

	public abstract void render(Graphics g);

	public abstract boolean isRemovable();

	static boolean overlaps(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh)
	{
		return ax < bx + bw && bx < ax + aw && ay < by + bh && by < ay + ah;
	}
}
