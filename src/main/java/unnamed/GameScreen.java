/*
 * Runs one level of a vertical-scrolling shooter as a state machine keyed by the static state
 * byte, which update, render and onKeyPressed all switch on. The constructor reads settings and
 * starts run on a worker thread. That thread loads the level's images, map and dialog text,
 * raising loadProgress for the loading screen, and ends in state 11. update then fades in and
 * opens the story dialog; dialog keys lead to state 1, where updateGame spawns enemies from the
 * map row by row and updates sprites, effects and the shared Stage. State 99 draws and handles the
 * SMS payment screens, whose sub-step lives in the inherited lineSpacing field.
 */
package unnamed;

import com.midlet.Midlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class GameScreen extends GameBase implements Runnable, CommandListener
{

	/**
	 * Stepped by 20 per update: counted down in state 10 and back up in state 11.
	 */
	private int fadeAlpha = 255;
	/**
	 * Created by the constructor; static so that run and the payment key handlers can reach it.
	 */
	public static Stage stage = null;
	/**
	 * Actors updated, pruned when isRemovable and drawn in insertion order each frame.
	 */
	public static Vector sprites;
	/**
	 * Values used: 0 loading, 1 play, 2 opening dialog, 3 mid-level dialog, 4 game over, 5 pause
	 * menu, 6 sound setting, 10/11 fades, 12 to 14 payment prompt, 99 SMS screens, 100/101 timed
	 * waits.
	 */
	public static byte state = 4;
	/**
	 * Pause menu cursor, wrapping within 0 to 3; render offsets the cursor by 16 px per entry.
	 */
	private int menuIndex;
	/**
	 * Counts update calls in states 3 and 4 and resets at 100.
	 */
	private int tickCounter;
	public static Image[] bulletImages;
	public static Image powImage;
	public static Image bombImage;
	private Image overFontImage;
	private Image skipImage;
	private Image numImage;
	private Image numImage2;
	private Image dialogImage;
	private Image roleImage;
	private Image pauseMenuImage;
	private Image loadFontImage;
	private Image loadFontImage2;
	private Image tipImage;
	private Image setUpImage;
	private Image backgroundImage;
	private Image playerImage;
	private Image enemyImage1;
	public static Image deadImage;
	public static Image deadImage2;
	public static Image deadImage3;
	private Image enemyImage2;
	private Image enemyImage4;
	private Image enemyImage5;
	private Image enemyImage7;
	private Image enemyImage8;
	private Image addTipImage;
	private Image smsSendImage=null;
	private Image failReasonImage=null;
	private boolean gameOverFlag;
	/**
	 * Number of 10 px bars the loading screen draws; run raises it from 1 to 15.
	 */
	private int loadProgress=1;
	/**
	 * Pixels added to scrollOffset per update.
	 */
	private int scrollSpeed;
	/**
	 * Kept within 0 to screenHeight; the background is drawn at this offset and at offset minus
	 * screenHeight, so the two copies tile vertically.
	 */
	private int scrollOffset;
	private int level;
	/**
	 * Counts 100-tick blocks in state 3 to time the mid-level dialog.
	 */
	private int stageCounter;
	/**
	 * Indexed as map[row][column]; updateGame reads only columns 0 to 4 of each row.
	 */
	private byte[][] map = null;
	/**
	 * Next map row to spawn; it stops at map.length once every row has been read.
	 */
	private int mapRow;
	/**
	 * Counts update calls in play; a row is spawned when it reaches 6.
	 */
	private int rowTimer;
	/**
	 * Picks run's branch: true for the payment attempt, false for level loading.
	 */
	private boolean loadingFlag;
	/**
	 * Purchase kind, also the index into tokenBytes. 0 calls grantPurchase and quits the app on
	 * cancel, 1 calls startNew, 2 calls continueGame and goes to game over on cancel.
	 */
	public static int choice;
	//dialog
	private String[] dialogLines;
	/**
	 * Next entry of dialogLines to show; the opening dialog covers 0 to 3 and the mid-level dialog
	 * ends at 8.
	 */
	private int dialogIndex;
	/**
	 * 0 to 3 selects a left-side frame of roleImage; 4 and above select frame speakerRole minus 4,
	 * drawn with flag 1.
	 */
	private int speakerRole;
	private String dialogText;
	/**
	 * Counts update calls in states 100 and 101.
	 */
	private int waitCounter=0;
	/**
	 * Does one of two jobs, chosen by loadingFlag. The payment branch records and applies a
	 * purchase. The loading branch loads every resource of the current level and then moves to
	 * state 11.
	 */
	public final void run()
	{
		if (this.loadingFlag)
		{
			boolean paid;
			// sendSms is called only when free memory is below this threshold; otherwise paid
			// stays false and state 14 follows.
			if (Runtime.getRuntime().freeMemory() < 30000000L)
			{
				paid = GameBase.sendSms();
			}
			else
			{
				paid = false;
			}
			try
			{
				// Keeps the state 13 screen up for two seconds before the result takes effect.
				Thread.sleep(2000L);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (paid)
			{
				// The purchase is stored under its choice and saved before its effect is applied.
				GameBase.tokenBytes[choice] = 1;
				GameBase.saveData();
				switch (choice)
				{
				case 2:
					GameScreen.stage.continueGame();
					break;
				case 1:
					GameScreen.stage.startNew();
					break;
				case 0:
					GameScreen.stage.grantPurchase();
					break;
				}
				// State 1 resumes play. State 14 waits for any key and then also resumes play.
				state = 1;
			}
			else
			{
				state = 14;
			}
			// Cleared so that the next thread start runs the loading branch.
			loadingFlag = false;
		}
		else
		{
			sprites = new Vector(20);
			try
			{
				// Every step sleeps 150 ms so the bar visibly grows. An exception skips the
				// remaining images in this block, but loading still continues below.
				overFontImage = super.loadImage("overFont");
				backgroundImage = super.loadImage("bg" + level);
				loadProgress = 1;
				Thread.sleep(150L);
				powImage = super.loadImage("pow");
				loadProgress = 2;
				Thread.sleep(150L);
				numImage = super.loadImage("num");
				loadProgress = 3;
				Thread.sleep(150L);
				dialogImage = super.loadImage("dailog");
				loadProgress = 4;
				Thread.sleep(150L);
				roleImage = super.loadImage("role");
				loadProgress = 5;
				Thread.sleep(150L);
				loadProgress = 6;
				Thread.sleep(150L);
				loadProgress = 7;
				Thread.sleep(150L);
				deadImage = super.loadImage("dead");
				loadProgress = 8;
				Thread.sleep(150L);
				deadImage2 = super.loadImage("dead2");
				loadProgress = 9;
				Thread.sleep(150L);
				deadImage3 = super.loadImage("dead3");
				loadProgress = 10;
				Thread.sleep(150L);
				bombImage = super.loadImage("bom");
				loadProgress = 11;
				Thread.sleep(150L);
				numImage2 = super.loadImage("num2");
				loadProgress = 12;
				Thread.sleep(150L);
				tipImage = super.loadImage("tip1");
				loadProgress = 13;
				addTipImage = super.loadImage("addTip");
				Thread.sleep(150L);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			mapRow = 0;
			rowTimer = 0;
			Enemy.effects = new Vector();
			// Entries are separated by '#', and each entry has the form "role|text", parsed when
			// it is shown.
			String dialogStr = super.readTextResource("/dailog" + level + ".txt");
			dialogIndex = 0;
			dialogLines = GameBase.splitString(dialogStr, "#");
			Enemy.bossArrived = false;
			loadProgress = 14;
			map = loadMap(level);
			sprites = new Vector(20);
			loadProgress = 15;
			Enemy.pendingReset = false;
			// Stage.init runs only when entering levels 1 and 2.
			if (level > 0)
			{
				GameScreen.stage.init();
			}
			// The enemyImage2 slot gets enemy2, enemy3 or enemy6 depending on level. Level 0
			// assigns no enemyImage8 and level 1 no enemyImage7, so those slots stay null on a
			// first load or after updateGame clears them.
			switch (level)
			{
			case 0:
				enemyImage1 = super.loadImage("enemy1");
				enemyImage2 = super.loadImage("enemy2");
				enemyImage4 = super.loadImage("enemy4");
				enemyImage5 = super.loadImage("enemy5");
				enemyImage7 = super.loadImage("enemy7");
				break;
			case 1:
				enemyImage1 = super.loadImage("enemy1");
				enemyImage2 = super.loadImage("enemy3");
				enemyImage4 = super.loadImage("enemy4");
				enemyImage5 = super.loadImage("enemy5");
				enemyImage8 = super.loadImage("enemy8");
				break;
			case 2:
				enemyImage1 = super.loadImage("enemy1");
				enemyImage2 = super.loadImage("enemy6");
				enemyImage4 = super.loadImage("enemy4");
				enemyImage5 = super.loadImage("enemy5");
				enemyImage7 = super.loadImage("enemy7");
				enemyImage8 = super.loadImage("enemy8");
			}
			super.playMidi("2", -1);
			// Set last, because state 11 makes update read dialogLines, which must already be
			// filled.
			state = 11;
		}
	}

	/**
	 * On the "ok" command, frees the images, returns to a TitleScreen in mode 2 and shows the
	 * midlet canvas again.
	 */
	public final void commandAction(Command paramCommand, Displayable paramDisplayable)
	{
		String cmLabel = paramCommand.getLabel();
		if (cmLabel.equals("ok"))
		{
			((TextField) null).getString();
			releaseImages();
			Navigator.current = new TitleScreen(2);
			Display.getDisplay(Midlet.instance).setCurrent(Midlet.instance.canvas);
			((Form) null).deleteAll();
		}
	}

	/**
	 * Reads two ints, the column count and then the row count, followed by row times column bytes
	 * stored row by row. For example, 5 columns and 3 rows take 8 + 15 bytes. Any read failure
	 * shows a message and returns null.
	 */
	private byte[][] loadMap(int level)
	{
		String mapPath = "/mapArray/testMap" + level + ".txt";
		DataInputStream dataInput = new DataInputStream(getClass().getResourceAsStream(mapPath));
			byte[][] mapData;
			int col;
			int row;
		try
		{
			col = dataInput.readInt();
			row = dataInput.readInt();
			mapData = new byte[row][col];
			for (int i = 0; i < row; i++)
			{
				for (int j = 0; j < col; j++)
				{
					mapData[i][j] = dataInput.readByte();
				}
			}
			dataInput.close();
		}
		catch (Exception ex)
		{
			showMessage("not find mapArray：" + level);
			ex.printStackTrace();
			mapData = null;
			try
			{
				dataInput.close();
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
		}
		return mapData;
	}

	public GameScreen(int playerType, int level)
	{
		// The channel file must have at least two '#'-separated fields; the second becomes the SMS
		// text.
		String chanInfo = super.readTextResource("/qudao.txt");
		String[] chanInfos = GameBase.splitString(chanInfo, "#");
		smsAddress = "106000000";    //发送短信用
		smsText = chanInfos[1];
		super.checkDataFile();
		this.loadFontImage = super.loadImage("loadFont");
		this.loadFontImage2 = super.loadImage("loadFont2");
		GameScreen.state = 10;
		this.scrollSpeed = 2;
		this.level = level;
		try
		{
			// When the TryTime store has records, the first byte of record 1 becomes gameMode.
			// That value gates the payment prompt in update.
			RecordStore tryRecord = RecordStore.openRecordStore("TryTime", true);
			if (tryRecord.getNumRecords() > 0)
			{
				byte[] recordData = tryRecord.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(recordData);
				DataInputStream dis = new DataInputStream(bais);
				GameBase.gameMode = dis.readByte();
				dis.close();
				bais.close();
			}
			if (tryRecord != null)
			{
				tryRecord.closeRecordStore();
			}
		}
		catch (RecordStoreNotOpenException ex)
		{
			ex.printStackTrace();
		}
		catch (RecordStoreException ex)
		{
			ex.printStackTrace();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		// The loader thread starts here, while the bullet images and the Stage below are still
		// being created.
		new Thread(this).start();
		this.playerImage = super.loadImage("p" + playerType);
		// Slots 0 to 2 depend on playerType and stay null for types other than 0 to 3. Slots 3 to
		// 9 are the same for every player.
		this.bulletImages = new Image[10];
		if (playerType == 0)
		{
			this.bulletImages[0] = super.loadImage("bullet1");
			this.bulletImages[1] = super.loadImage("bullet2");
			this.bulletImages[2] = super.loadImage("bullet3");
		}
		else if (playerType == 1)
		{
			this.bulletImages[0] = super.loadImage("bullet6");
			this.bulletImages[1] = super.loadImage("bullet7");
			this.bulletImages[2] = super.loadImage("bullet8");
		}
		else
		{
			if (playerType == 2)
			{
				this.bulletImages[0] = super.loadImage("bullet12");
				this.bulletImages[1] = super.loadImage("bullet13");
				this.bulletImages[2] = super.loadImage("bullet14");
			}
			else if (playerType == 3)
			{
				this.bulletImages[0] = super.loadImage("bullet15");
				this.bulletImages[1] = super.loadImage("bullet15");
				this.bulletImages[2] = super.loadImage("bullet15");
			} 
		}

		this.bulletImages[3] = super.loadImage("bullet4");
		this.bulletImages[4] = super.loadImage("bullet5");
		this.bulletImages[5] = super.loadImage("bullet9");
		this.bulletImages[6] = super.loadImage("bullet10");
		this.bulletImages[7] = super.loadImage("bullet11");
		this.bulletImages[8] = super.loadImage("bullet16");
		this.bulletImages[9] = super.loadImage("bullet17");

		this.stage = new Stage(playerType);
	}

	/**
	 * Runs one play frame in this order: stage-clear check, pending reset, dialog request, row
	 * spawn, scroll, sprite update and pruning, effect update and pruning, then stage.update.
	 */
	private void updateGame()
	{
		// On a clear, frees the enemy images, advances the level (2 wraps to 0) and reloads on a
		// new thread. It returns at once so nothing else runs this frame.
		if (stage.stageCleared)
		{
			stage.stageCleared = false;
			enemyImage1 = (enemyImage2 = enemyImage4 = enemyImage5 = enemyImage7 = enemyImage8 = null);
			level++;
			if (level > 2)
			{
				level = 0;
			}
			//循环到第一关
			GameScreen.state = 10;
			new Thread(this).start();
			return;
		}
		// Plays tune "3" once and refreshes the stage, clearing the flag so this happens one time
		// per request.
		if (Enemy.pendingReset)
		{
			Enemy.pendingReset = false;
			super.playMidi("3", 1);
			stage.refresh();
		}
		// Shows the next dialog line in state 3. It returns early, so spawning and updates pause
		// until the dialog ends.
		if (Enemy.dialogRequested)
		{
			String[] parts = GameBase.splitString(dialogLines[dialogIndex], "|");
			speakerRole = Integer.parseInt(parts[0]);
			dialogText = parts[1];
			GameBase.resetReveal();
			dialogIndex++;
			GameScreen.state = 3;
			stage.onKeyReleased(100);
			return;
		}
		rowTimer++;
		// Spawns one row every 6th call. Each enemy starts at y 0 and x equal to column times 48,
		// so column 3 gives x 144.
		if (rowTimer == 6){
			// After the last row, mapRow is set back to map.length minus 1 and then incremented.
			// For a 10-row map it stays at 10, so no row spawns again.
			if (mapRow <= map.length - 1){
				//一次加载一行地图，设在5列内 
				for (int i = 0; i < 5; i++)
				{
					if (map[mapRow][i] != 0)
					{
						// The map code picks the image and the last two Enemy arguments. Codes not
						// listed, such as 1 to 4, spawn nothing.
						switch (map[mapRow][i])
						{
						case 5:
						case 6:
							sprites.addElement(new Enemy(map[mapRow][i], enemyImage1, i * 48, 0, 3, 1));
							break;
						case 7:
							sprites.addElement(new Enemy(map[mapRow][i], enemyImage2, i * 48, 0, 3, 1000));
							break;
						case 8:
						case 9:
						case 11:
						case 12:
							sprites.addElement(new Enemy(map[mapRow][i], enemyImage4, i * 48, 0, 3, 1));
							break;
						case 10:
							sprites.addElement(new Enemy(map[mapRow][i], enemyImage2, i * 48, 0, 3, 2000));
							break;
						case 13:
						case 14:
							sprites.addElement(new Enemy(map[mapRow][i], enemyImage5, i * 48, 0, 4, 1));
							break;
						case 15:
							sprites.addElement(new Enemy(map[mapRow][i], enemyImage2, i * 48, 0, 3, 3000));
							break;
						case 16:
							sprites.addElement(new Enemy(map[mapRow][i], enemyImage7, i * 48, 0, 4, 50));
							break;
						case 17:
							sprites.addElement(new Enemy(map[mapRow][i], enemyImage8, i * 48, 0, 3, 50));
						}
					}
				}
			} else {
				mapRow = map.length - 1;
			}
			rowTimer = 0;
			mapRow++;
		}
		scrollOffset += scrollSpeed;
		if (scrollOffset > screenHeight)
		{
			scrollOffset = 0;
		}
		for (int i = 0; i < sprites.size(); i++)
		{
			((Actor)sprites.elementAt(i)).update();
		}
		// Removal runs in its own pass after every update. Stepping i back keeps the element that
		// shifts into slot i from being skipped.
		for (int i = 0; i < sprites.size(); i++)
		{
			if (((Actor)sprites.elementAt(i)).isRemovable())
			{
				sprites.removeElementAt(i);
				i--;
			}
		}
		for (int i = 0; i < Enemy.effects.size(); i++)
		{
			((Effect)Enemy.effects.elementAt(i)).update();
		}
		for (int i = 0; i < Enemy.effects.size(); i++)
		{
			if (((Effect)Enemy.effects.elementAt(i)).isFinished())
			{
				Enemy.effects.removeElementAt(i);
				i--;
			}
		}
		stage.update();
	}

	/**
	 * Draws the scrolling background, the dialog box, the speaker portrait and the text revealed
	 * so far. Each call reveals one more character until the page or the whole text is shown.
	 */
	private void drawDialog(Graphics g)
	{
		//坐标参考点建在左上角，不建在中间
		g.setColor(16777215);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(this.backgroundImage, 0, 0 + this.scrollOffset, 0);
		g.drawImage(this.backgroundImage, 0, -screenHeight + this.scrollOffset, 0);
		g.drawImage(this.dialogImage, 0, screenHeight - this.dialogImage.getHeight(), 0);
		//我方位置
		if (speakerRole <= 3) {
			drawImageTopAnchored(this.roleImage, speakerRole, 0, screenHeight - this.dialogImage.getHeight() - 52, 52, 52, 0, g);
		} else {   //敌方位置
			drawImageTopAnchored(this.roleImage, speakerRole - 4, 0, screenHeight - this.dialogImage.getHeight() - 52, 52, 52, 1, g);
		}
		int xPos = 0;
		int yPos = 5 + (screenHeight - this.dialogImage.getHeight());
		// Each page starts 20 characters further into the text. revealedChars counts the shown
		// characters, 10 per line and 17 px per line. With pageIndex 1 and revealedChars 13, the
		// first line shows characters 20 to 29 and the second 30 to 32.
		int pageStart = (pageIndex << 1) * 10;
		switch ((revealedChars - 1) / 10){ /* drawSubstring(String str, int offset, int len, int x, int y, int anchor) */
		case 0:
			g.drawSubstring(dialogText, pageStart, GameBase.revealedChars, xPos, yPos, 0);
			break;
		case 1:
			g.drawSubstring(dialogText, pageStart, 10, xPos, yPos, 0);
			g.drawSubstring(dialogText, pageStart + 10, revealedChars - 10, xPos, yPos + 17, 0);
			break;
		case 2:
			g.drawSubstring(dialogText, pageStart, 10, xPos, yPos, 0);
			g.drawSubstring(dialogText, pageStart + 10, 10, xPos, yPos + 17, 0);
			g.drawSubstring(dialogText, pageStart + 20, revealedChars - 20, xPos, yPos + 34, 0);
		}
		// 2 means the whole text is shown, 1 means a 20-character page is full, and 0 means still
		// revealing. Only 0 advances revealedChars, which keeps the substrings within the string.
		GameBase.revealState = (pageStart + GameBase.revealedChars == dialogText.length()) ? 2 : (GameBase.revealedChars == 20 ? 1 : 0);	
		if ((GameBase.revealState == 1) || (GameBase.revealState == 2))
		{
			g.drawImage(this.addTipImage, screenWidth / 2 - 5, screenHeight - 10, 0);
		}
		else
		{
			GameBase.revealedChars++;
		}
	}

	/**
	 * Advances the current state by one frame. The gameOverFlag branch saves the level, frees
	 * images and returns to the title screen before any state is handled.
	 */
	public final void update()
	{
		if (gameOverFlag)
		{
			GameBase.savedLevel = (byte) level;
			GameBase.saveData();
			System.out.println("the over lev is " + GameBase.savedLevel);
			releaseImages();
			Navigator.current = new TitleScreen(2);
			return;
		}
		switch (GameScreen.state)
		{
		case 1:    //对话结束，准备进入游戏
			// While gameMode is nonzero and the pay record is neither 102 nor 104, play is
			// replaced by the payment screen with choice 0.
			if ((GameBase.gameMode != 0) && (GameBase.loadPayRecord() != 102) && (GameBase.loadPayRecord() != 104))
			{
				GameScreen.choice = 0;
				GameScreen.state = 99;
				break;
			}
			updateGame();
			break;
		case 2:
			break;
		case 3:
			scrollOffset += scrollSpeed;
			if (scrollOffset > screenHeight)
			{
				scrollOffset = 0;
			}
			tickCounter++;
			// The mid-level dialog ends on a timer even without key presses. Levels 0 and 1 end
			// after 4 blocks of 100 ticks (400 updates) and level 2 after 5 blocks (500 updates).
			if (tickCounter >= 100)
			{
				tickCounter = 0;
				stageCounter++;
				switch (level)
				{
				case 0:
					if (stageCounter == 4)
					{
						stageCounter = 0;
						GameScreen.state = 1;
						Enemy.clear();
					}
					break;
				case 1:
					if (stageCounter == 4)
					{
						stageCounter = 0;
						GameScreen.state = 1;
						Enemy.clear();
					}
					break;
				case 2:
					if (stageCounter == 5)
					{
						stageCounter = 0;
						GameScreen.state = 1;
						Enemy.clear();
					}
					break;
				}
			}
			break;
		case 4:
			tickCounter++;
			// The game-over screen stays for 100 updates and then sets gameOverFlag.
			if (tickCounter >= 100)
			{
				tickCounter = 0;
				gameOverFlag = true;
			}
			break;
		case 10:
			// From 255 in steps of 20, the value reaches -5 after 13 updates. It is reset to 20 so
			// that state 11 fades up from there while state 0 shows loading.
			fadeAlpha -= 20;
			if (fadeAlpha <= 0)
			{
				fadeAlpha = 20;
				GameScreen.state = 0;
			}
			break;
		case 11:    // loadingWords Over 对话开始
			// From 20, it passes 255 after 12 steps, is clamped, and then the first dialog line is
			// loaded.
			fadeAlpha += 20;
			if (fadeAlpha >= 255)
			{
				fadeAlpha = 255;
				String[] parts = GameBase.splitString(dialogLines[dialogIndex], "|");
				speakerRole = Integer.parseInt(parts[0]);
				dialogText = parts[1];
				dialogIndex++;
				GameBase.resetReveal();
				GameScreen.state = 2;
			}
			break;
		case 100:
			// Waits 30 updates before play starts.
			waitCounter++;
			if (waitCounter == 30)
			{
				waitCounter = 0;
				GameScreen.state = 1;
			}
			break;
		case 101:
			// Waits 60 updates and then starts a reload of the current level on a new thread.
			waitCounter++;
			if (waitCounter == 60)
			{
				waitCounter = 0;
				GameScreen.state = 10;

				new Thread(this).start();
			}
			break;
		}
	}

	/**
	 * Draws back to front: background, sprites, stage, effects, then the score, portrait and
	 * lives. The bomb count and hint are drawn only outside state 12.
	 */
	private void drawGame(Graphics g)
	{
		g.setColor(16777215);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(this.backgroundImage, 0, 0 + this.scrollOffset, 0);
		g.drawImage(this.backgroundImage, 0, -screenHeight + this.scrollOffset, 0);  
		for (int i = 0; i < sprites.size(); i++) {
			((Actor)sprites.elementAt(i)).render(g);
		}
		stage.render(g);
		for (int i = 0; i < Enemy.effects.size(); i++){
			((Effect)Enemy.effects.elementAt(i)).render(g);
		}
		/*得分显示*/
		GameBase.drawNumber(g, stage.getScore(), 0, this.numImage);
		/*我方头像显示*/
		g.drawImage(this.playerImage, screenWidth - 60, 0, 0);
		/*共余生命数显示*/
		GameBase.drawImageTopAnchored(this.numImage2, stage.getLives(), screenWidth - 35, 5, 5, 5, 0, g);
		if (GameScreen.state != 12) {
			GameBase.drawImageTopAnchored(this.bombImage, 2, 0, screenHeight - 15, 9, 12, 0, g);
			GameBase.drawImageTopAnchored(this.numImage2, stage.getBombs(), 10, screenHeight - 10, 5, 5, 0, g);
			g.drawImage(this.tipImage, screenWidth - this.tipImage.getWidth(), screenHeight - this.tipImage.getHeight(), 0);
		}
	}

	public final void render(Graphics g)
	{
		switch (GameScreen.state)
		{
		// Draws one bar for each unit of loadProgress, 10 px apart starting at x 20.
		case 0: //load resource
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(this.loadFontImage, (screenWidth - this.loadFontImage.getWidth()) / 2, screenHeight - 50, 0);
			for (int i = 0; i < this.loadProgress; i++)
			{
				g.drawImage(this.loadFontImage2, 20 + i * 10, screenHeight - 30, 0);
			}
			break;
		case 1:
			drawGame(g);
			break;
		case 2:
		case 3:
			drawDialog(g);
			break;
		case 4: //over
			GameBase.drawImageTopAnchored(this.overFontImage, 0, (screenWidth - this.overFontImage.getWidth()) / 2, (screenHeight - this.overFontImage.getHeight()) / 2, 123, 37, 1, g);
			break;
		case 5: //pause menu
			drawGame(g);
			g.drawImage(this.pauseMenuImage, (screenWidth - this.pauseMenuImage.getWidth()) / 2, (screenHeight - this.pauseMenuImage.getHeight()) / 2, 0);
			// The skip arrow moves down 16 px for each menu entry (menuIndex shifted left by 4).
			g.drawImage(this.skipImage, (screenWidth - this.pauseMenuImage.getWidth()) / 2 - 20, (screenHeight - this.pauseMenuImage.getHeight()) / 2 + (menuIndex << 4), 0);
			break;
		case 6:
			drawGame(g);
			g.drawImage(this.setUpImage, (screenWidth - this.setUpImage.getWidth()) / 2, (screenHeight - this.setUpImage.getHeight()) / 2, 0);
			// The arrow marks the sound setting: y 135 when sound is on, 163 when off.
			if (GameBase.isSoundEnabled())
			{
				g.drawImage(this.skipImage, 50, 135, 0);
			}
			else
			{			//	x    y
				g.drawImage(this.skipImage, 50, 163, 0);
			}
			break;
		case 10:
			break;
		case 11:
			drawGame(g);//loading over,dialog started
			break;
		case 20:
			g.drawImage(null, 0, 0, 0);
			((BlinkingCursor) null).drawTextWithCursor(g, null);
			break;
		// Loads the two payment images lazily, then draws the sub-screen chosen by lineSpacing. 25
		// is the sending screen, 26 the confirm screen picked by choice and difficulty, 27 the
		// failure screen, and 28 to 30 single-message screens.
		case 99: //计费点1
			g.setColor(255, 0, 0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			try
			{
				if (smsSendImage == null)
				{
					smsSendImage = Image.createImage("/SmsSend.png");
				}
				if (failReasonImage == null)
				{
					failReasonImage = Image.createImage("/FailReason.png");
				}
			}
			catch (IOException ext)
			{
				ext.printStackTrace();
			}
			switch (super.lineSpacing)
			{
			case 25:
				//计费支付过程中的等待画面
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.setColor(16777215);
				g.drawString("信息发送中...", screenWidth / 2, screenHeight / 2 - 8, Graphics.TOP | Graphics.HCENTER);
				drawClippedImage(g, this.smsSendImage, screenWidth - 26, screenHeight - 15, 24, 12, 72, 110);
				break;
			case 26:
				switch (GameScreen.choice)
				{
				case 0:
					switch (GameBase.difficulty)
					{
					case 1:
						g.setColor(0);
						g.fillRect(0, 0, screenWidth, screenHeight);
						drawClippedImage(g, this.smsSendImage, screenWidth - 174 >> 1, screenHeight - 60 >> 1, 174, 60, 0, 0);
						g.setColor(16777215);
						g.drawString("4", (screenWidth - 174 >> 1) + 113, (screenHeight - 60 >> 1) + 13, 0);
						g.drawString("1", (screenWidth - 174 >> 1) + 21, (screenHeight - 60 >> 1) + 28, 0);
						/*left cancel*/
						drawClippedImage(g, this.smsSendImage, 2, screenHeight - 15, 24, 12, 24, 110);
						/*right success*/
						drawClippedImage(g, this.smsSendImage, screenWidth - 26, screenHeight - 15, 24, 12, 48, 110);
						break;
					case 2:
						g.setColor(0);
						g.fillRect(0, 0, screenWidth, screenHeight);
						drawClippedImage(g, this.smsSendImage, screenWidth - 174 >> 1, screenHeight - 60 >> 1, 174, 60, 0, 0);
						g.setColor(16777215);
						g.drawString("2", (screenWidth - 174 >> 1) + 113, (screenHeight - 60 >> 1) + 13, 0);
						g.drawString("2", (screenWidth - 174 >> 1) + 21, (screenHeight - 60 >> 1) + 28, 0);
						/*left cancel*/
						drawClippedImage(g, this.smsSendImage, 2, screenHeight - 15, 24, 12, 24, 110);
						/*right success*/
						drawClippedImage(g, this.smsSendImage, screenWidth - 26, screenHeight - 15, 24, 12, 48, 110);
						break;
					}
					break;
				case 1:
					switch (GameBase.difficulty)
					{
					case 1:
						g.setColor(0);
						g.fillRect(0, 0, screenWidth, screenHeight);
						drawClippedImage(g, this.failReasonImage, screenWidth - 174 >> 1, screenHeight - 53 >> 1, 174, 53, 0, 84);
						g.setColor(16777215);
						g.drawString("2" , (screenWidth - 174 >> 1) + 130, (screenHeight - 53 >> 1) + 13, 0);
						g.drawString("1", (screenWidth - 174 >> 1) + 34, (screenHeight - 53 >> 1) + 28, 0);
						/*left cancel*/
						drawClippedImage(g, this.smsSendImage, 2, screenHeight - 15, 24, 12, 24, 110);
						/*right success*/
						drawClippedImage(g, this.smsSendImage, screenWidth - 26, screenHeight - 15, 24, 12, 48, 110);
						break;
					case 2:
						g.setColor(0);
						g.fillRect(0, 0, screenWidth, screenHeight);
						drawClippedImage(g, this.failReasonImage, screenWidth - 174 >> 1, screenHeight - 53 >> 1, 174, 53, 0, 84);
						g.setColor(16777215);
						g.drawString("1" , (screenWidth - 174 >> 1) + 130, (screenHeight - 53 >> 1) + 13, 0);
						g.drawString("2", (screenWidth - 174 >> 1) + 34, (screenHeight - 53 >> 1) + 28, 0);
						/*left cancel*/
						drawClippedImage(g, this.smsSendImage, 2, screenHeight - 15, 24, 12, 24, 110);
						/*right success*/
						drawClippedImage(g, this.smsSendImage, screenWidth - 26, screenHeight - 15, 24, 12, 48, 110);
						break;
					}
					break;
				case 2:
					switch (GameBase.difficulty)
					{
					case 1:
						g.setColor(0);
						g.fillRect(0, 0, screenWidth, screenHeight);
						drawClippedImage(g, this.failReasonImage, screenWidth - 174 >> 1, screenHeight - 52 >> 1, 174, 52, 0, 137);
						g.setColor(16777215);
						g.drawString("2", (screenWidth - 174 >> 1) + 34, (screenHeight - 52 >> 1) + 13, 0);
						g.drawString("1", (screenWidth - 174 >> 1) + 116, (screenHeight - 52 >> 1) + 13, 0);
						/*left cancel*/
						drawClippedImage(g, this.smsSendImage, 2, screenHeight - 15, 24, 12, 24, 110);
						/*right success*/
						drawClippedImage(g, this.smsSendImage, screenWidth - 26, screenHeight - 15, 24, 12, 48, 110);
						break;
					case 2:
						g.setColor(0);
						g.fillRect(0, 0, screenWidth, screenHeight);
						drawClippedImage(g, this.failReasonImage, screenWidth - 174 >> 1, screenHeight - 52 >> 1, 174, 52, 0, 137);
						g.setColor(16777215);
						g.drawString("1", (screenWidth - 174 >> 1) + 34, (screenHeight - 52 >> 1) + 13, 0);
						g.drawString("2", (screenWidth - 174 >> 1) + 116, (screenHeight - 52 >> 1) + 13, 0);
						/*left cancel*/
						drawClippedImage(g, this.smsSendImage, 2, screenHeight - 15, 24, 12, 24, 110);
						/*right success*/
						drawClippedImage(g, this.smsSendImage, screenWidth - 26, screenHeight - 15, 24, 12, 48, 110);
						break;
					}
					break;
				} //switch (GameScreen.choice)
				break;
			case 27:
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				drawClippedImage(g, this.smsSendImage, screenWidth - 51 >> 1, 20, 51, 13, 0, 97);
				g.drawImage(this.failReasonImage, 10, 60, 0);
				drawClippedImage(g, this.smsSendImage, screenWidth - 26, screenHeight - 15, 24, 12, 72, 110);
				/*left cancel*/
				drawClippedImage(g, this.smsSendImage, 2, screenHeight - 15, 24, 12, 0, 110);
				break;
			case 28:
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				drawClippedImage(g, this.smsSendImage, screenWidth - 174 >> 1, screenHeight - 160 >> 1, 174, 160, 0, 122);
				drawClippedImage(g, this.smsSendImage, screenWidth - 26, screenHeight - 15, 24, 12, 72, 110);
				break;
			case 29:
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				drawClippedImage(g, this.smsSendImage, screenWidth - 72 >> 1, screenHeight - 13 >> 1, 72, 13, 0, 71);
				drawClippedImage(g, this.smsSendImage, screenWidth - 26, screenHeight - 15, 24, 12, 72, 110);
				break;
			case 30:
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				drawClippedImage(g, this.smsSendImage, screenWidth - 51 >> 1, screenHeight - 13 >> 1, 51, 13, 0, 84);
				drawClippedImage(g, this.smsSendImage, screenWidth - 26, screenHeight - 15, 24, 12, 72, 110);
				break;
			}
			break;
		case 100:
			break;
		case 101:
			break;
		}
	}

	/**
	 * Maps the key code except in state 20, then handles it for the current state. In the payment
	 * screens -6 confirms and -7 cancels, as their labels say. The menus use -1 and -2 to move and
	 * -5 to select.
	 */
	public final void onKeyPressed(int keyCode)
	{
		int key=0;
		if (GameScreen.state!=20)
		{
			key = super.mapKeyCode(keyCode);
		} else {
			key = keyCode;
		}
		switch (GameScreen.state)
		{
		case 1:
			stage.onKeyPressed(key);
			// The pause images load only when the menu first opens and are freed by releaseImages.
			if (key == -7)
			{
				skipImage = super.loadImage("skip");
				pauseMenuImage = super.loadImage("pauseMenu");
				setUpImage = super.loadImage("setUp");
				GameScreen.state = 5;
			}
			break;
		case 2:
			if (key == -7)
			{
				// Skipping the level 0 opening moves dialogIndex to 4 and waits in state 100.
				// Other levels go straight to play.
				if (level == 0)
				{
					dialogIndex = 4;
					stageCounter = 0;
					waitCounter = 0;
					GameScreen.state = 100;
				}
				else
				{
					GameScreen.state = 1;
					stageCounter = 0;
				}
			}
			else
			{
				// State 1 means a full page, which nextPage turns over. State 2 means the whole
				// line is shown: either the dialog ends at index 4 or the next line is loaded.
				if (GameBase.revealState == 1)
				{
					GameBase.nextPage();
				}
				if (GameBase.revealState == 2)
				{
					if (dialogIndex == 4)
					{
						if (level == 0)
						{
							stageCounter = 0;
							waitCounter = 0;
							GameScreen.state = 100;
						}
						else
						{
							GameScreen.state = 1;
							stageCounter = 0;
						}
					}
					else
					{
						String[] storyPieces = GameBase.splitString(dialogLines[dialogIndex], "|");
						speakerRole = Integer.parseInt(storyPieces[0]);
						dialogText = storyPieces[1];
						GameBase.resetReveal();
						dialogIndex++;
					}
				}
			}
			break;
		case 3:
			if (key == -7)
			{
				GameScreen.state = 1;
				stageCounter = 0;
				Enemy.clear();
			}
			else
			{
				if (GameBase.revealState == 1)
				{
					GameBase.nextPage();
				}
				if (GameBase.revealState == 2)
				{
					// The mid-level dialog uses entries 4 to 7 and ends once dialogIndex reaches
					// 8.
					if (dialogIndex == 8)
					{
						GameScreen.state = 1;
						stageCounter = 0;
						Enemy.clear();
					}
					else
					{
						String[] storyPieces = GameBase.splitString(dialogLines[dialogIndex], "|");
						speakerRole = Integer.parseInt(storyPieces[0]);
						dialogText = storyPieces[1];
						GameBase.resetReveal();
						dialogIndex++;
					}
				}
			}
			break; //菜单界面相关
		case 5:
			switch (key)
			{
			case -1:
				// Moving up from entry 0 wraps to 3; moving down from 3 wraps to 0.
				menuIndex -= 1;
				if (menuIndex < 0)
				{
					menuIndex = 3;
				}
				break;
			case -2:
				menuIndex += 1;
				if (menuIndex > 3)
				{
					menuIndex = 0;
				}
				break;
			case -5:
				switch (menuIndex)
				{
				case 0: //返回
					GameScreen.state = 1;
					break;
				case 1: //设置  
					GameScreen.state = 6;
					break;
				case 2: //重玩  
					releaseImages();
					Navigator.current = new TitleScreen(2);
					break;
				case 3:  //退出游戏 
					Midlet.quit();
				}
				break;
			}
			break;
		case 6:
			switch (key)
			{
			case -1:
			case -2:
				// Both -1 and -2 toggle sound; the setting is passed along with tune "2".
				if (GameBase.isSoundEnabled())
				{
					super.setSoundEnabled(false, "2");
				}
				else
				{
					super.setSoundEnabled(true, "2");
				}
				break;
			case -7:
				GameScreen.state = 1;
			}
			break;
		// In the prompt, -5 pages the text, -6 starts the payment branch of run and shows state
		// 13, and -7 cancels. Cancelling leads to game over for choice 2 and back to play
		// otherwise.
		case 12:
			if (key == -5)
			{
				if (GameBase.revealState == 1)
				{
					GameBase.nextPage();
				}
				   if (GameBase.revealState == 2){
						GameBase.resetReveal();
				   }
			}
			else if (key == -6)
			{
				loadingFlag = true;
				new Thread(this).start();
				GameScreen.state = 13;
			}
			else if (key == -7)
			{
				if (choice == 2)
				{
					GameScreen.state = 4;
				}
				else
				{
					GameScreen.state = 1;
				}
			}
			break;
		case 14:
			GameScreen.state = 1;
			break;
		case 99: //计费点1;
			// On each payment sub-step, cancelling leads to game over for choice 2, quits for
			// choice 0 and resumes play for choice 1. Steps 28 and 29 return to step 26.
			switch (super.lineSpacing)
			{
			case 25:
				if (key == -6)//sendConfirm
				{
					super.lineSpacing = 25;
					// The sending thread decides the next sub-step; setSmsState moves it to 30.
					new SendSmsThread(this).start();
				} 
				else if (key == -7)//sendCancel
				{
					if (choice == 2)
					{
						GameScreen.state = 4;
					}
					else if (choice == 0)
					{
						Midlet.quit();
					}
					else
					{
						GameScreen.state = 1;
					}
				}
				break;
			case 26:
				if (key == -6)//sendConfirm
				{
					super.lineSpacing = 25;
					new FailReasonThread(this).start();
				} 
				else if (key == -7)//sendCancel
				{
					if (choice == 2)
					{
						GameScreen.state = 4;
					}
					else if (choice == 0)
					{
						Midlet.quit();
					}
					else
					{
						GameScreen.state = 1;
					}
				}
				break;
			case 27:
				if ((key == -7))
				{
					if (choice == 2)
					{
						GameScreen.state = 4;
					}
					else if (choice == 0)
					{
						Midlet.quit();
					}
					else
					{
						GameScreen.state = 1;
					}
					failReasonImage = null;
					smsSendImage = null;
				}
				break;
			case 28:
				if (key == -7)
				{
					super.lineSpacing = 26;
				}
				break;
			case 29:
				if (key == -7)
				{
					super.lineSpacing = 26;
				}
				break;
			case 30:
				// Step 30 applies the purchase for the current choice and returns to play. It also
				// resets the sub-step to 26 and drops the payment images so they reload next time.
				if (key == -7)
				{
					switch (GameScreen.choice)
					{
					case 0:
						GameScreen.stage.grantPurchase();
						break;
					case 1: 
						GameBase.itemSaveFlag = 1;
						GameBase.saveItemData();
						GameScreen.stage.startNew();
						break;
					case 2: 
						GameScreen.stage.continueGame();
					}
					// Swaps difficulty between 1 and 2, which changes the confirm screen render
					// picks next time. Other values are left as they are.
					if (GameBase.difficulty == 2)
					{
						GameBase.difficulty = 1;
					} else if (GameBase.difficulty == 1)
					{
						GameBase.difficulty = 2;
					}
					GameScreen.state = 1;
					super.lineSpacing = 26;
					failReasonImage = null;
					smsSendImage = null;
				}
				break;
			} //switch (super.lineSpacing)
			break;
		}
	}

	/**
	 * Key releases reach the stage only during play.
	 */
	public final void onKeyReleased(int keyCode)
	{
		int key;
		if (GameScreen.state == 1)
		{
			key = super.mapKeyCode(keyCode);
			stage.onKeyReleased(key);
		}
	}

	/**
	 * Sets state 0 and drops the image references. The static images are cleared too, as are the
	 * pause and loading images. The payment images are kept.
	 */
	private void releaseImages()
	{
		GameScreen.state = 0;
		this.bulletImages = null;
		this.powImage = null;
		this.bombImage = null;
		this.overFontImage = null;
		this.skipImage = null;
		this.numImage = null;
		this.numImage2 = null;
		this.dialogImage = null;
		this.roleImage = null;
		this.pauseMenuImage = null;
		this.loadFontImage = null;
		this.loadFontImage2 = null;
		this.tipImage = null;
		this.setUpImage = null;
		this.backgroundImage = null;
		this.playerImage = null;
		this.enemyImage1 = null;
		this.deadImage = null;
		this.deadImage2 = null;
		this.deadImage3 = null;
		this.enemyImage2 = null;
		this.enemyImage4 = null;
		this.enemyImage5 = null;
		this.enemyImage7 = null;
		this.enemyImage8 = null;
		this.addTipImage = null;
	}

	/**
	 * Leaves lineSpacing at 30, the step whose cancel key applies the purchase and resumes play.
	 */
	static void setSmsState(GameScreen gameScreen)
	{
		gameScreen.lineSpacing = 25;
		gameScreen.lineSpacing = 30;
		System.out.println("iCurrState" + gameScreen.lineSpacing);
	}
}
