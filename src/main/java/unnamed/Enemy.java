/*
 * Moves one enemy each tick, signals a crash into the ship through the static pendingReset flag
 * and, once its hp is gone, scores it, queues an explosion in the static effects vector and, for a
 * boss, marks the stage cleared.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An enemy of the map. It comes down from above the screen; a boss (1000 hp or more) stops near
 * the top and sways from side to side, and the first boss to stop in a level asks for the dialog.
 */
public final class Enemy extends Actor
{

	public static Vector effects;
	public static boolean bossArrived;
	public static boolean pendingReset;
	public static boolean dialogRequested;
	private Image image;
	private int x;
	private int y;
	private int speed;
	private int hp;
	private int startHp;
	private boolean boss;
	private int sway = 1;
	private boolean destroyed;

	public Enemy(byte code, Image image, int x, int y, int speed, int hp)
	{
		this.image = image;
		this.x = x;
		// y is kept as the top edge, so the enemy appears with its bottom at the given y; y 0
		// places it just above the screen.
		this.y = y - image.getHeight();
		this.speed = speed;
		this.hp = hp;
		this.startHp = hp;
		this.boss = hp >= 1000;
	}

	public static void clear()
	{
		dialogRequested = false;
	}

	public final void update()
	{
		// A boss falls until its top reaches y 20, then only moves sideways, turning at either
		// screen edge.
		if (this.boss && this.y >= 20)
		{
			if (this.x + this.image.getWidth() >= GameBase.screenWidth)
			{
				this.sway = -1;
			}
			else if (this.x <= 0)
			{
				this.sway = 1;
			}
			this.x += this.sway * this.speed;
			if (!bossArrived)
			{
				bossArrived = true;
				dialogRequested = true;
			}
		}
		else
		{
			this.y += this.speed;
		}
		// A normal enemy is destroyed by the crash, so it signals once; a boss is not, and sets
		// pendingReset on every tick it overlaps the ship.
		if (!this.destroyed && GameScreen.stage.touchesShip(this.x, this.y, this.image.getWidth(), this.image.getHeight()))
		{
			pendingReset = true;
			if (!this.boss)
			{
				destroy();
			}
		}
	}

	public final void render(Graphics g)
	{
		g.drawImage(this.image, this.x, this.y, Graphics.TOP | Graphics.LEFT);
	}

	public final boolean isRemovable()
	{
		return this.destroyed || this.y > GameBase.screenHeight;
	}

	final boolean overlaps(int ox, int oy, int ow, int oh)
	{
		return !this.destroyed && Actor.overlaps(this.x, this.y, this.image.getWidth(), this.image.getHeight(), ox, oy, ow, oh);
	}

	final void damage(int amount)
	{
		this.hp -= amount;
		// The destroyed check scores a kill once, even when a bomb later damages an enemy still in
		// the list: 100 times starting hp, so 10 hp gives 1000 and a 1000-hp boss 100000.
		if (this.hp <= 0 && !this.destroyed)
		{
			destroy();
			GameScreen.stage.addScore(100 * this.startHp);
		}
	}

	private void destroy()
	{
		this.destroyed = true;
		Image strip = this.boss ? GameScreen.deadImage3 : (this.startHp > 1 ? GameScreen.deadImage2 : GameScreen.deadImage);
		effects.addElement(new Effect(strip, this.x + this.image.getWidth() / 2, this.y + this.image.getHeight() / 2));
		if (this.boss)
		{
			GameScreen.stage.stageCleared = true;
		}
	}
}
