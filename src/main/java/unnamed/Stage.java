/*
 * Keeps the ship and its shots and resolves what they do to the enemies in GameScreen.sprites. Key
 * handlers only record direction, firing and bomb requests; update applies them once per tick,
 * keeps the ship on screen, fires at most every third tick and moves each shot. Lives, bombs and
 * score change through refresh, continueGame, startNew and the enemies' addScore calls.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The player's side of a level: the ship, its shots, bombs, lives and score.
 */
public final class Stage
{

	public boolean stageCleared;
	private Image shipImage;
	private int shipX;
	private int shipY;
	private int direction;
	private boolean firing;
	private boolean bombDropped;
	private int fireTimer;
	private Vector shots = new Vector();
	private int score;
	private int lives = 3;
	private int bombs = 3;

	public Stage(int playerType)
	{
		this.shipImage = GameBase.loadImage("p" + playerType);
		init();
	}

	public final void init()
	{
		toStart();
		this.shots.removeAllElements();
		this.direction = 0;
		this.firing = false;
	}

	public final void onKeyPressed(int key)
	{
		switch (key)
		{
		case -1:
		case -2:
		case -3:
		case -4:
			// The key code itself is the direction; update turns -1 and -2 into up and down, -3
			// and -4 into left and right.
			this.direction = key;
			break;
		case -5:
			this.firing = true;
			break;
		case -6:
			this.bombDropped = true;
		}
	}

	/**
	 * Also called with 100 before the boss dialog: the ship stops.
	 */
	public final void onKeyReleased(int key)
	{
		// Any release stops both moving and firing, even while another key is still held.
		this.direction = 0;
		this.firing = false;
	}

	public final void update()
	{
		if (this.bombDropped)
		{
			this.bombDropped = false;
			// A bomb deals 500 to every enemy, so a 1000-hp boss needs two; with none left it sets
			// choice 1 and state 99 instead.
			if (this.bombs > 0)
			{
				this.bombs--;
				for (int i = 0; i < GameScreen.sprites.size(); i++)
				{
					((Enemy) GameScreen.sprites.elementAt(i)).damage(500);
				}
			}
			else
			{
				GameScreen.choice = 1;
				GameScreen.state = 99;
			}
		}
		switch (this.direction)
		{
		case -1:
			this.shipY -= 4;
			break;
		case -2:
			this.shipY += 4;
			break;
		case -3:
			this.shipX -= 4;
			break;
		case -4:
			this.shipX += 4;
		}
		// Clamping keeps the whole ship on screen: 176 wide with a 24-wide ship allows x from 0 to
		// 152.
		this.shipX = Math.max(0, Math.min(this.shipX, GameBase.screenWidth - this.shipImage.getWidth()));
		this.shipY = Math.max(0, Math.min(this.shipY, GameBase.screenHeight - this.shipImage.getHeight()));
		Image shot = GameScreen.bulletImages[0];
		if (this.fireTimer > 0)
		{
			this.fireTimer--;
		}
		else if (this.firing)
		{
			this.shots.addElement(new int[] {this.shipX + (this.shipImage.getWidth() - shot.getWidth()) / 2, this.shipY - shot.getHeight()});
			// After a shot the timer counts 2, 1, 0 over the next ticks, so a held fire key shoots
			// every third tick.
			this.fireTimer = 2;
		}
		// Backwards, so removeElementAt(i) never skips a shot.
		for (int i = this.shots.size() - 1; i >= 0; i--)
		{
			int[] pos = (int[]) this.shots.elementAt(i);
			pos[1] -= 8;
			// A shot rises 8 pixels a tick and is dropped once fully above the screen or at the
			// first live enemy it hits, which takes 10.
			boolean gone = pos[1] + shot.getHeight() < 0;
			for (int j = 0; !gone && j < GameScreen.sprites.size(); j++)
			{
				Enemy enemy = (Enemy) GameScreen.sprites.elementAt(j);
				if (enemy.overlaps(pos[0], pos[1], shot.getWidth(), shot.getHeight()))
				{
					enemy.damage(10);
					gone = true;
				}
			}
			if (gone)
			{
				this.shots.removeElementAt(i);
			}
		}
	}

	public final void render(Graphics g)
	{
		g.drawImage(this.shipImage, this.shipX, this.shipY, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < this.shots.size(); i++)
		{
			int[] pos = (int[]) this.shots.elementAt(i);
			g.drawImage(GameScreen.bulletImages[0], pos[0], pos[1], Graphics.TOP | Graphics.LEFT);
		}
	}

	private void toStart()
	{
		this.shipX = (GameBase.screenWidth - this.shipImage.getWidth()) / 2;
		this.shipY = GameBase.screenHeight - this.shipImage.getHeight() - 4;
	}

	final boolean touchesShip(int x, int y, int width, int height)
	{
		return Actor.overlaps(this.shipX, this.shipY, this.shipImage.getWidth(), this.shipImage.getHeight(), x, y, width, height);
	}

	final void addScore(int points)
	{
		this.score += points;
	}

	/**
	 * The ship was hit: with lives left it comes back at its start, with none the continue
	 * purchase opens.
	 */
	public final void refresh()
	{
		Enemy.effects.addElement(new Effect(GameScreen.deadImage, this.shipX + this.shipImage.getWidth() / 2, this.shipY + this.shipImage.getHeight() / 2));
		// From 3 lives, hits one to three each cost a life and the fourth, at 0, opens state 99
		// with choice 2.
		if (this.lives > 0)
		{
			this.lives--;
			toStart();
		}
		else
		{
			GameScreen.choice = 2;
			GameScreen.state = 99;
		}
	}

	public final void continueGame()
	{
		// Score and bombs are kept on continue; startNew refills only bombs.
		this.lives = 3;
		toStart();
	}

	public final void startNew()
	{
		this.bombs = 3;
	}

	/**
	 * The full game is bought: pay record 102 lifts the trial lock.
	 */
	public final void grantPurchase()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeInt(102);
			byte[] record = bytes.toByteArray();
			RecordStore payRecord = RecordStore.openRecordStore("payRecode", true);
			// An existing pay record is overwritten as record id 1, the first id RMS gives; a
			// failure is only printed and nothing is stored.
			if (payRecord.getNumRecords() > 0)
			{
				payRecord.setRecord(1, record, 0, record.length);
			}
			else
			{
				payRecord.addRecord(record, 0, record.length);
			}
			payRecord.closeRecordStore();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public final int getScore()
	{
		return this.score;
	}

	public final int getLives()
	{
		return this.lives;
	}

	public final int getBombs()
	{
		return this.bombs;
	}
}
