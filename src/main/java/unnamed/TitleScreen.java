/*
 * Keys pass through mapKeyCode, so digit keys work as arrows and fire. In the main menu up and
 * down wrap the selection, and fire either quits or opens the plane choice with a starting level
 * of 0 or savedLevel; there left and right cycle four plane types, fire makes a GameScreen for
 * that type and level the current screen, and -7 goes back.
 */
package unnamed;

import com.midlet.Midlet;

import javax.microedition.lcdui.Graphics;

/**
 * Title screen: state 2 is the main menu (new game, continue, exit), state 3 the plane choice.
 */
public final class TitleScreen extends GameBase
{

	private static final String[] MENU = {"新游戏", "继续游戏", "退出"};
	private int state;
	private int menuIndex;
	private int playerType;
	private int level;

	public TitleScreen(int state)
	{
		this.state = state;
	}

	public final void update()
	{
	}

	public final void render(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setFont(GameBase.defaultFont);
		g.setColor(16777215);
		if (this.state == 2)
		{
			g.drawString("飞行射击", screenWidth / 2, 40, Graphics.TOP | Graphics.HCENTER);
			for (int i = 0; i < MENU.length; i++)
			{
				// The selected entry is drawn in 0xFFFF00 yellow, the others in 0xFFFFFF white on
				// black.
				g.setColor(i == this.menuIndex ? 16776960 : 16777215);
				g.drawString(MENU[i], screenWidth / 2, 100 + i * 24, Graphics.TOP | Graphics.HCENTER);
			}
		}
		else
		{
			g.drawString("选择战机", screenWidth / 2, 40, Graphics.TOP | Graphics.HCENTER);
			g.setColor(16776960);
			g.drawString("< 战机" + (this.playerType + 1) + " >", screenWidth / 2, 100, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public final void onKeyPressed(int keyCode)
	{
		int key = mapKeyCode(keyCode);
		if (this.state == 2)
		{
			switch (key)
			{
			case -1:
				// Adding length minus 1 rather than subtracting keeps the index non-negative: up
				// from 0 gives 2.
				this.menuIndex = (this.menuIndex + MENU.length - 1) % MENU.length;
				break;
			case -2:
				this.menuIndex = (this.menuIndex + 1) % MENU.length;
				break;
			case -5:
				switch (this.menuIndex)
				{
				case 0:
					this.level = 0;
					this.state = 3;
					break;
				case 1:
					this.level = GameBase.savedLevel;
					this.state = 3;
					break;
				case 2:
					Midlet.quit();
				}
			}
		}
		else
		{
			switch (key)
			{
			case -3:
				// Plus 3 modulo 4 steps back one type: 0 goes to 3.
				this.playerType = (this.playerType + 3) % 4;
				break;
			case -4:
				this.playerType = (this.playerType + 1) % 4;
				break;
			case -5:
				Navigator.current = new GameScreen(this.playerType, this.level);
				break;
			case -7:
				this.state = 2;
			}
		}
	}

	public final void onKeyReleased(int keyCode)
	{
	}
}
