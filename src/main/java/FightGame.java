/*
 * Runs a vertically scrolling shooting game as a MIDlet: runLoop advances a frame whenever 80 ms
 * have passed, and each frame is one synchronous paint of FightCanvas, where both the game logic
 * and the drawing happen. paint dispatches on the screen code in game.nextScreen (splash, menus,
 * level start, play, scores, game over, pause), and keyPressed and the screens themselves change
 * that code. At level start a level resource supplies tiles, spawn configs and map layers; during
 * play, enemies, shots, drops and popups are int arrays in Vectors, with slot meanings fixed per
 * kind, and drawGame updates and draws them in one pass. Moving objects step through moveObject's
 * times-1000 accumulators along the 32-step sine and cosine tables, and drawClipped cuts sprites
 * from sheets after transformRect remaps their source boxes for rotation or mirroring. High scores
 * are stored as eight ints in a record store.
 */
import com.brabetix.billing.midp.TrialOnLaunches;
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;
import java.util.Random;
import java.util.Vector;
import javax.microedition.rms.RecordStore;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class FightGame extends MIDlet
{
	/**
	 * Static, so the trial check in startApp runs only on the first call per loaded class, even if
	 * startApp is called again after a pause.
	 */
	private static boolean isMasTrialStarted = false;
	/**
	 * Maps each of the 16 headings, 22.5 degrees apart, to one of three drawn frames, repeating 0,
	 * 1, 2, 1; drawPart pairs it with spriteAngles so three pictures cover every heading.
	 */
	static final int[] angleFrame = {0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1};
	/**
	 * The DirectGraphics transform for each heading: a rotation in degrees, plus 8192 for a
	 * horizontal flip or 16384 for a vertical one. Example: 8462 is 8192 + 270, which
	 * transformRect splits into a 270 degree turn and a horizontal mirror.
	 */
	static final int[] spriteAngles = {90, 8462, 0, 0, 0, 8192, 8192, 270, 270, 16654, 180, 180, 16384, 16384, 16384, 90};
	// sine and cosine in 32 steps, scaled by 1000
	static final int[] sinTable = {0, 195, 383, 556, 707, 831, 924, 981, 1000, 981, 924, 831, 707, 556, 383, 195, 0, -195, -383,
			-556, -707, -831, -924, -981, -1000, -981, -924, -831, -707, -556, -383, -195};
	/**
	 * cosTable is sinTable shifted by 8 entries. Each of the 32 steps is 11.25 degrees.
	 */
	static final int[] cosTable = {1000, 981, 924, 831, 707, 556, 383, 195, 0, -195, -383, -556, -707, -831, -924, -981,
			-1000, -981, -924, -831, -707, -556, -383, -195, 0, 195, 383, 556, 707, 831, 924, 981};
	
	/**
	 * Set by the menus' exit choices; runLoop's while loop ends on it and then calls destroyApp
	 * and notifyDestroyed.
	 */
	boolean finished;
	/**
	 * Millisecond timestamp that screens wait on: the score screen holds at least 1000 ms after it
	 * and the game-over screen 2000 ms.
	 */
	long startTime;
	// screen code: high nibble is the screen, lower nibbles the sub-screen
	int nextScreen;
	protected int mode;
	protected int state;
	protected int currentLevel = 0;
	
	/**
	 * Holds all game state; it is built in the constructor, so its splash images and part table
	 * exist before startApp runs.
	 */
	FightCanvas canvas;
	Display display;
	
	/**
	 * Runs the trial check at most once, then enters runLoop, which does not return until finished
	 * is set, so the whole game runs inside this call.
	 */
	protected void startApp() 
			throws MIDletStateChangeException 
	{
		if(!isMasTrialStarted)
		{
		  isMasTrialStarted = true;
		  // When the check reports true, startApp returns without showing the canvas or starting
		  // the loop, and setIsCheckedExpiration is skipped.
		  if(TrialOnLaunches.expirationOnLaunches(this))
		    return;
		  TrialOnLaunches.setIsCheckedExpiration();
		}

		runLoop();
	}

	public void destroyApp(boolean conditional)
	{
	}

	public void pauseApp()
	{
	}
	
	/**
	 * Polls the clock in a tight loop instead of sleeping, and advances one frame whenever at
	 * least diff milliseconds have passed since the last tick.
	 */
	public void runLoop()
	{
		long last = 0;
		// 80 ms between frames gives at most 12.5 frames per second; every speed in pixels per
		// frame is tied to this rate.
		int diff = 80;
		
		// The canvas is made current before the loop, so the repaints issued by advanceFrame have
		// a visible target.
		display.setCurrent(canvas);
		
		startTime = System.currentTimeMillis();
		last = startTime;
		while (!finished) 
		{
			long curTime = System.currentTimeMillis();
		
			if ((curTime - last) >= diff) 
			{
				// While hidden is set by hideNotify, no frames advance, so game time stops until
				// showNotify clears it.
				if (!canvas.hidden) 
				{
				  canvas.advanceFrame();
				}
				last = curTime;
			}
		}
		
		// Reached only after finished is set; destroyApp does nothing here, and notifyDestroyed
		// tells the platform the MIDlet is done.
		destroyApp(true);
		notifyDestroyed();
	}
	
	public FightGame()
	{
		state = 0;
		finished = false;
		display = Display.getDisplay(this);
		canvas = new FightCanvas(this);
		// 4352 is 0x1100: paint's 0x1000 branch with sub-screen 0x100, so drawSplash is the first
		// screen.
		nextScreen = 4352;
	}
	
	/**
	 * A single full-screen canvas that owns all game state; paint is both the renderer and the
	 * per-frame update, while keyPressed records input and switches screens between frames.
	 */
	static class FightCanvas extends FullCanvas
	{
		/**
		 * Prefix of the level resource name: level 0 loads level1.dat.
		 */
		public static final String LEVEL_NAME = "level";
		/**
		 * Counter that pickTarget raises to hand out marks 1, 2, 3 and so on to targeted enemies;
		 * level start resets it to 0, so marks are unique within a level.
		 */
		private int phase;
		/**
		 * Set by closeCurtain once the bars meet; drawGame then calls showScoreScreen, which
		 * clears it again.
		 */
		boolean curtainClosed;
		boolean playing;
		/**
		 * While true, drawMap advances scrollPosition by 1 px a frame, and gun turrets and
		 * fortresses move down with the map.
		 */
		boolean isScrolling;
		boolean preGame;
		/**
		 * Index of the menuItems entry drawn at y 14 on the text screens; keyPressed keeps it
		 * between each screen's low and high bound.
		 */
		byte textScrollOffset;
		int timer;
		/**
		 * Next entry of spawnConfigs to spawn; updateObjects advances it and resetLevel sets it
		 * back to 0.
		 */
		int spawnIndex;
		/**
		 * Points per kind, added when an explosion countdown ends: [0] planes of kinds 7, 10, 11
		 * and 31, [1] kinds 13, 20 and 21, [2] tanks, [3] gun turrets and fortresses, [4] the end
		 * boss, [5] caught type 4 drops.
		 */
		int[] scores;
		/**
		 * Sum of scores[0] to scores[5], recomputed on every frame of the score screen.
		 */
		int totalScore;
		/**
		 * Runs from 1 to 10000 and is used with modulo to pace firing and blinking; advanceFrame
		 * wraps it.
		 */
		int frameCounter;
		int animTick;
		/**
		 * Points counted toward the next extra life; addExtraLifePoints takes 30000 off for each
		 * life it grants.
		 */
		int extraLifePoints;
		/**
		 * Canvas size cached in the constructor; layout and off-screen tests use these values.
		 */
		int screenWidth;
		int screenHeight;
		int scrollOffset;
		/**
		 * addRandomDrop picks one of these eight entries at random, so drop types 0, 1, 2 and 4
		 * each have a chance of 2 in 8.
		 */
		int[] dropTable = 
		{
		    0, 1, 0, 2, 1, 2, 4, 4
		};
		
		long lastFrameTime;
		long lastTick;
		long lastHitTime;
		
		/**
		 * Key code kept by keyPressed for the screens whose paint reacts to it; some screens set
		 * it to -1 or 1000 after acting, so the same press is not handled again.
		 */
		int lastKey;
		int direction;
		int animationStep;
		/**
		 * Frames since the level started; updateObjects raises it once per frame and spawns each
		 * config whose time has come.
		 */
		int elapsed;
		/**
		 * Pixels scrolled since the level started, kept between 0 and mapLengthPx - 1 by drawMap.
		 */
		int scrollPosition;
		
		/**
		 * 32 times the row count of layer 0, set at level start; drawMap wraps scrollPosition at
		 * this value.
		 */
		int mapLengthPx; //单位像素
		
		/**
		 * Fade step shared by fadeStep and the screens that fade; each fade waits until it reaches
		 * 15, so it must be 0 when a fade begins.
		 */
		int frame;
		/**
		 * Rows by columns of background tile numbers from the '#' records of the level file;
		 * tileImage reads it, and a negative value marks a mirrored tile.
		 */
		byte[][] tileMap;			//二维数组
		/**
		 * Indexed [layer][0 = tile number, 1 = flags][row][column]: three layers whose rows have
		 * four columns, of which fillLayer fills layers 0 and 1. Row 0 appears first, and higher
		 * rows enter from the top as the map scrolls.
		 */
		byte[][][][] levelLayers;	//四维数组
		
		/**
		 * Sound data handed to the platform Sound class; playSound plays it when the main menu is
		 * entered.
		 */
		private byte[] melodyData = 
		{	2, 74, 58, 64,	4,	0,	125, 28, -126, -80,		53,	4,	-111, 98, 13, 65,	
			36, 96, 85, -120,	53,	4,	-111, -127, 56, 21,		-127, -92, 21, -127,	-88, 40,	
			-117, 18, 106, 10,	35,	 2,	 -84,  73,  -88,	40,		 -116,  9,	 -64,   -84,  13,  32,	-116, 8,
			16,	 -116, 8,	32,	 -125,	 8,		-63, 7, 32, -110, 	48,	39,  2,	
			-80, 45,	3,	16,	53,  3,  -112, 81, 	24,  19, -127,   88, 	 22,	-127,	-120,  26,
			-127, -56,  44, -116, 20, 105,  -128,  0
		};
		
		private byte[] bgmData = 
		{
			2, 74,  58,  64,  4,  0, 65,  28,  -126,  -80,  53,  4,  -111,
			-127,  88,  26, -127,  8, 40, -116, 10,
			-64, -44, 22, 70, 5,
			96, -109, 80, 89, 24,
			16, 65, 8, 17, -127, 4,
			16, -127,  24, 16, 97,
			8,  32, -44, 13, 64,
			-45,  0, 0
		};
		
		private byte[] effectData = 
		{
			2, 74, 58, 64, 4,
			0, 25, 24, -78, -84, 81, -58, 
			22, 98, 78, 48, -101, 16, 113, 
			-123, 88,  0
		};
		
		/**
		 * Created from melodyData with format type 1; playSound re-initialises this same object
		 * each time it plays.
		 */
		Sound sound = new Sound(melodyData, 1);
		
		/**
		 * Entries 0 and 1 are the soft-key labels drawn on the menu screens; entries 2 to 24 fill
		 * one scrolling text screen, and 25 to the end fill the other.
		 */
		String[] menuItems = 
		{
			"主菜单", "退出", "天 空 之 虎", "版本：1.0",
			"所有版权归属于", "示例开发", "工作室", "发 行 公 司",
			"示例发行", "工作室", "公司网站", "www.publisher.example", 
			"热线电话", "000-00000000", "客户服务Email", "service", "@publisher.example", "开 发 商", "示例开发", "工作室", "公司网站", "www.developer.example", "客户服务Email", "service@developer", ".example", "游 戏 描 述",
			"火花绽放的天空是","虎的舞台","火爆犀利的火力是","虎的武器","为了世界的和平","勇往直前吧！！"," ", "游 戏 规 则","运用你的技巧", "去消灭敌人", "被敌人击中三次", "则游戏失败", "达到三万分增加", "一次机会"," ", "按 键 说 明", "2：向上移动",
			"4：向左移动", "8：向下移动", "6：向右移动", "5：自动射击切换", "获得红色蓝色宝物",
			"可有三段火力升级", "获得绿色宝物", "可增加导弹攻击", "0：炸弹",
			"使用炸弹可进行", "大范围强力攻击","左软键：选择菜单","右软键：取消菜单"
		};
		
		/**
		 * Main menu row, 0 to 4; it indexes MENU_SCREENS and picks the 16-pixel-high row of
		 * images[8] that drawMenu shows.
		 */
		byte menuCursor;
		/**
		 * Pause menu choice: 0 is the first option (continue) and 1 is the second (exit).
		 */
		byte optionCursor;
		/**
		 * 1 while closeCurtain runs each frame; updateEndBoss sets it when the boss's countdown
		 * ends.
		 */
		byte closingCurtain;
		/**
		 * 1 while openCurtain and the stage title are drawn; openCurtain sets it to 0 once the top
		 * bar is gone.
		 */
		byte openingCurtain;
		/**
		 * End row of the top black bar and start row of the bottom bar, shared by both curtain
		 * effects.
		 */
		short curtainTop;
		short curtainBottom;
		/**
		 * Score last passed to saveScore; it is -1 before any save, so no high-score row matches
		 * it.
		 */
		int lastSavedScore;
		/**
		 * Set to 1 at the start of drawHighScores and cleared by the first row that matches
		 * lastSavedScore.
		 */
		byte highlightPending;
		/**
		 * Font saved by setGameFont and drawAlignedText, so callers can put it back.
		 */
		Font font;
		Image menuImage;
		Image splashImage;
		/**
		 * Sprite sheets by slot: 0 fly.gif, 1 the level's tile sheet, 3 island.gif, 4 boss.gif, 7
		 * mu.gif, 8 font.gif. animData rows name the slot they draw from.
		 */
		Image[] images;
		/**
		 * Image named by the '!' record of the level file; tileImage paints it into backdrop, and
		 * then it is dropped.
		 */
		Image levelImage;
		/**
		 * Screen-sized mutable image drawn first on every play frame; tileImage paints it once per
		 * level.
		 */
		Image backdrop;
		/**
		 * 0-based level index, used for the file name, the tile sheet and the title; levelCount
		 * comes from the '%' record.
		 */
		int level;
		int levelCount;
		/**
		 * Player shots as int arrays: [0], [1] position, [2], [3] size, [4] the frame of animData
		 * row 5 for normal shots or the animData row for missiles, [5] the pattern drawPlayerShots
		 * switches on, [6] speed.
		 */
		Vector bullets;
		/**
		 * Groups of 4 shorts read from the '{' records; fillLayer turns them into levelLayers[0],
		 * and the list is then emptied.
		 */
		Vector layer0Objects;
		Vector layer1Objects;
		/**
		 * 13 slots, described at updateObjects; [0], [1] are the top-left position and [2], [3]
		 * the size.
		 */
		int[] player;
		/**
		 * Starts at 3; each hit takes one, and extra lives stop at 5.
		 */
		int lives;
		/**
		 * Enemies as int arrays: [0], [1] position, [2] kind for drawObjects, [4] hits left plus 6
		 * (the last 6 are the explosion countdown), [6] state with 9 meaning exploding, [9], [10]
		 * size.
		 */
		Vector enemies;
		/**
		 * Same layout as enemies; holds turrets, tanks, fortresses and sidestep planes, updated
		 * and drawn before enemies so those appear on top.
		 */
		Vector enemies2;
		/**
		 * Enemy projectiles: [0], [1] position, [2] pattern, [3] animData row for most patterns,
		 * [4] direction choice, [6] sub-state or fan size, [7], [8] moveObject accumulators, [9],
		 * [10] size, [11] speed.
		 */
		Vector enemyShots;
		/**
		 * One short[17] per group of the '[' record: [0] spawn frame, [1] kind, [2] hits, then
		 * values that each spawn method reads for its own kind.
		 */
		Vector spawnConfigs;
		Vector items;
		Vector missiles;
		/**
		 * Falling pick-ups: [0], [1] position, [2], [3] size, [7] type, [10], [11] source corner
		 * in images[0].
		 */
		Vector drops;
		/**
		 * Rising popups; slot 3 is 0 for a points text and 1 for an icon.
		 */
		Vector popups;
		/**
		 * Frame counter of the current splash step, reset at each step change.
		 */
		private int splashTimer;
		/**
		 * Splash step 0, 1, 2 or 4, advanced by drawSplash.
		 */
		private int splashStep;
		Image linkImage;
		Image netImage;
		Image boxImage;
		Image creditsImage;
		/**
		 * Eight saved scores, loaded when a main menu entry is chosen; drawHighScores shows the
		 * first six.
		 */
		private int[] highScores;
		/**
		 * Set by hideNotify and cleared by showNotify; runLoop skips frames while it is true.
		 */
		public boolean hidden;
		/**
		 * Direction held during play, as a game action or raw key code; any key release clears it.
		 */
		int heldKey;
		/**
		 * The play screen checks it and then switches to the pause menu; it is set by the left
		 * soft key or by a return from being hidden.
		 */
		private boolean pauseRequested;
		private final FightGame game;
		
		public FightCanvas(FightGame game) 
		{
			this.game = game;
			phase = 0;
			curtainClosed = false;
			playing = true;
			isScrolling = true;
			preGame = true;
			textScrollOffset = 23;
			
			this.scores = new int[10];
			this.totalScore = 0;
			frameCounter = 0;
			animTick = 0;
			extraLifePoints = 0;
			scrollOffset = 0;
			lastFrameTime = 0L;
			lastTick = 0L;
			lastHitTime = 0L;
			lastKey = 0;
			direction = 1;
			animationStep = 0;
			elapsed = 0;
			scrollPosition = 0;
			mapLengthPx = 0;
			frame = 0;
			menuCursor = 0;
			optionCursor = 0;
			closingCurtain = 0;
			openingCurtain = 0;
			curtainTop = 0;
			curtainBottom = 0;
			lastSavedScore = -1;
			highlightPending = 0;
			images = new Image[9];
			level = 0;
			levelCount = 0;
			bullets = new Vector();
			layer0Objects = new Vector();
			layer1Objects = new Vector();
			player = new int[13];
			lives = 3;
			// Fourteen rows, which initPartTable fills next; every spawn method reads them.
			animData = new byte[14][][];
			enemies = new Vector();
			enemies2 = new Vector();
			enemyShots = new Vector();
			spawnConfigs = new Vector();
			items = new Vector();
			missiles = new Vector();
			drops = new Vector();
			popups = new Vector();
			splashTimer = 0;
			splashStep = 0;
			highScores = new int[8];
			hidden = false;
			pauseRequested = false;
			// Must run before anything reads animData, because the rows stay null until here.
			initPartTable();
			
			// Loads the four splash images; on a failure the stack trace is printed and the images
			// after the failing one stay null.
			try 
			{
				netImage = Image.createImage("/movnet.gif");
				linkImage = Image.createImage("/movlnk.gif");
				boxImage = Image.createImage("/baobox.gif");
				this.creditsImage = Image.createImage("/women.gif");
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			try 
			{
				// Mutable, so tileImage can draw the level background into it.
				backdrop = Image.createImage(getWidth(), getHeight());
				
			} 
			catch (Exception e) 
			{
				
			}
			screenWidth = getWidth();
			screenHeight = getHeight();
		}
		
		/**
		 * One tick: counts the frame and paints synchronously.
		 */
		public void advanceFrame() 
		{
			// Wraps back to 1 after 10000, which keeps frameCounter small.
			if (frameCounter >= 10000) 
			{
				frameCounter = 0;
			}
			frameCounter++;
			repaint();
			// serviceRepaints waits for the paint to finish, so each tick runs one game update
			// before runLoop checks the clock again.
			serviceRepaints();
		}
		
		public void showNotify() 
		{
			// A return from being hidden sets pauseRequested. The game screen reads it and switches to
			// the pause menu.
			if (hidden) 
			{
				pauseRequested = true;
			}
			hidden = false;
		}
		
		public void hideNotify() 
		{
			// Only sets the flag; runLoop stops advancing frames, and showNotify later asks for
			// the pause menu.
			hidden = true;
		}
		
		public void paint(Graphics g)
		{
			// The whole screen is cleared to black before any screen draws.
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			// The top nibble selects the screen: 0x1000 splash and transitions, 0x2000 play,
			// 0x3000 game-over menu, 0x4000 scores, 0x5000 game over, 0x6000 menu screens, 0x7000
			// final menu, 0x8000 pause.
			switch (game.nextScreen & 0xf000)
			{
			case 4096:
				// Second nibble: 0x100 splash, 0x200 fade into the first level, 0x300 reset to the
				// main menu.
				switch (game.nextScreen & 0xf00)
				{
				case 256:
					drawSplash(g);
					break;
				// Reached from main menu row 0 (4608): the menu is drawn under a darkening fade,
				// and after 15 frames the level start screen 24592 (0x6010) follows, with the menu
				// images freed.
				case 512:
				{
					int color = g.getColor();
					g.setColor(31, 40, 44);
					drawMenu(g);
					if (fadeStep(g) >= 15)
					{
						g.setColor(color);
						game.nextScreen = 24592;
						menuImage = null;
						splashImage = null;
						images[8] = null;
					}
					break;
				}
				// 4864 (0x1300) is the common way back to the main menu: it reloads the menu
				// images, clears the scores and the extra-life count, plays melodyData and moves
				// on to 24656 (0x6050).
				case 768:
					extraLifePoints = 0;
					resetGame();
					game.nextScreen = 24656;
					for (int i = 0; i < scores.length; i++)
					{
						scores[i] = 0;
					}
					playSound(melodyData, 1);
					break;
				default:
					break;
				}
				break;
			case 8192:
				// drawGame runs a whole frame of play: map, updates, collisions and drawing.
				drawGame(g);
				// The pause request is handled after the frame is drawn, with the pause cursor
				// reset to its first option.
				if (pauseRequested)
				{
					optionCursor = 0;
					game.nextScreen = 32768;
				}
				break;
			// Game-over menu: the left soft key (-6) starts a new game through 4864, and the right
			// soft key (-7) ends the MIDlet.
			case 12288:
			{
				playing = true;
				drawMenuImage(g);
				setGameFont(g);
				drawColoredText(g, 7207935, menuItems[0], 0, screenHeight - 15);
				drawColoredText(g, 7207935, menuItems[1], screenWidth - g.getFont().stringWidth(menuItems[1]), screenHeight - 15);
				g.setFont(font);
				if (lastKey == -6)
				{
					// initGame resets lives and the player; the fields after it set up a fresh run
					// at level 0.
					initGame();
					game.nextScreen = 4864;
					frame = 0;
					direction = -1;
					animationStep = 0;
					elapsed = 0;
					level = 0;
					game.startTime = System.currentTimeMillis();
					lastKey = -1;
					break;
				}
				if (lastKey == -7)
				{
					game.finished = true;
				}
				break;
			}
			case 16384:
			{
				player[9] = player[9] & 0xff;
				drawAlignedText(g, "分数显示", 16777215, 1, 0, 15, 1);
				drawAlignedText(g, "击毁飞机：" + scores[0], 16777215, 1, 0, 30, 1);
				drawAlignedText(g, "击毁坦克：" + scores[2], 16777215, 1, 0, 45, 1);
				drawAlignedText(g, "击毁炮塔：" + scores[3], 16777215, 1, 0, 60, 1);
				drawAlignedText(g, "中型敌机：" + scores[1], 16777215, 1, 0, 75, 1);
				drawAlignedText(g, "关底首脑：" + scores[4], 16777215, 1, 0, 90, 1);
				// Includes scores[5] from caught type 4 drops, which has no line of its own above.
				totalScore = scores[0] + scores[1] + scores[2] + scores[3] + scores[4] + scores[5];
				drawAlignedText(g, "总积分：" + totalScore, 16777215, 1, 0, 105, 1);
				// Because of the &&, fadeStep starts only after the first second; the screen then
				// changes once the fade reaches 15, about 15 frames later.
				if (System.currentTimeMillis() - game.startTime > 1000L && fadeStep(g) >= 15)
				{
					// last level finished: back to the menu
					if (level + 1 == levelCount)
					{
						try
						{
							menuImage = Image.createImage("/menu.gif");
						}
						catch (Exception e)
						{
						}
						// 28672 (0x7000) is the final menu; the total is saved before it is shown.
						game.nextScreen = 28672;
						saveScore(scores[0] + scores[1] + scores[2] + scores[3] + scores[4] + scores[5]);
						break;
					}
					// Otherwise 24592 loads the next level; level is raised here so that the level
					// start reads the new value.
					game.nextScreen = 24592;
					direction = 1;
					animationStep = 0;
					elapsed = 0;
					lastKey = -1;
					level++;
				}
				break;
			}
			case 20480:
				drawGameOver(g);
				break;
			case 24576:
				// Third nibble: 0x10 level start, 0x20 high scores, 0x30 and 0x60 scrolling text,
				// 0x40 exit, 0x50 main menu.
				switch (game.nextScreen & 0xf0)
				{
				case 16:
				{
					// start of a level
					preGame = false;
					elapsed = 0;
					// resetLevel empties all object lists and loads the sprite sheets before the
					// level file is read.
					resetLevel();
					player[5] = 1;
					// A level starts with at least 3 bombs; a larger count carried over is kept.
					if (player[9] < 3)
					{
						player[9] = 3;
					}
					// The player starts at the bottom with its left edge 8 px left of the centre
					// and its top 16 px above the lower edge.
					player[0] = screenWidth / 2 - 8;
					player[1] = screenHeight - 16;
					scrollPosition = 0;
					animationStep = 42;
					closingCurtain = 0;
					phase = 0;
					// Example: level 0 gives level1.dat, and level 2 gives level3.dat.
					String levelFile = LEVEL_NAME + Integer.toString(level + 1) + ".dat";
					// The tile sheet in images[1] depends on the level; a level above 2 keeps the
					// previous sheet.
					if (level == 0)
					{
						try
						{
							images[1] = Image.createImage("/land.gif");
						}
						catch (Exception e)
						{
						}
					}
					else if (level == 1)
					{
						try
						{
							images[1] = Image.createImage("/liuc.gif");
						}
						catch (Exception e)
						{
						}
					}
					else if (level == 2)
					{
						try
						{
							images[1] = Image.createImage("/sland.gif");
						}
						catch (Exception e)
						{
						}
					}
					// Spawn groups are 17 shorts long and layer groups 4 shorts long.
					loadLevel(levelFile, 17, 4);
					// Sized after loadLevel, because totalSegmentLength counts rows from
					// layer0Objects; each row has 4 columns of 32 px.
					levelLayers = new byte[3][2][totalSegmentLength()][4];
					fillLayer(0, layer0Objects);
					fillLayer(1, layer1Objects);
					// The groups are no longer needed once they are copied into levelLayers.
					layer0Objects.removeAllElements();
					layer1Objects.removeAllElements();
					mapLengthPx = 32 * levelLayers[0][0].length;
					// The background is painted into backdrop once per level, and drawBackground
					// copies backdrop every frame.
					tileImage(backdrop, levelImage);
					levelImage = null;
					game.nextScreen = 8192;
					game.canvas.menuImage = null;
					// showScoreScreen sets startTime again when the level ends, so the score screen
					// still waits its second.
					game.startTime = 0L;
					scores[8] = 0;
					// The opening curtain starts with black bars over everything but rows 63 and
					// 64; openCurtain widens the gap by 2 px each way per frame, so the top bar is
					// gone after 32 frames.
					openingCurtain = 1;
					curtainTop = 63;
					curtainBottom = 64;
					break;
				}
				case 32:
					drawHighScores(g);
					// A 13x13 piece of images[7], from source (18, 15), in the lower right corner.
					drawClipped(g, images[7], screenWidth - 13, screenHeight - 13, 18, 15, 13, 13, 0);
					// The right soft key (-7) returns to the main menu; lastKey becomes 1000 so
					// the same press is not seen twice.
					if (lastKey == -7)
					{
						scrollOffset = 0;
						game.nextScreen = 24656;
						lastKey = 1000;
					}
					break;
				case 48:
					setGameFont(g);
					// Rows are placed at (k - textScrollOffset) * 18 + 14. With the starting
					// offset of 23, item 25 lands at y 50.
					for (int k = 25; k < menuItems.length; k++)
					{
						drawColoredText(g, 16777215, menuItems[k], screenWidth / 2 - g.getFont().stringWidth(menuItems[k]) / 2,
								(k - textScrollOffset) * 18 + 14);
					}
					// Arrows show when more text lies above or below; the bounds match those
					// keyPressed uses.
					drawScrollArrows(g, 25, menuItems.length - 6);
					drawClipped(g, images[7], screenWidth - 13, screenHeight - 8 - 13, 18, 15, 13, 13, 0);
					drawCorners(g);
					if (lastKey == -7)
					{
						game.nextScreen = 24656;
					}
					break;
				case 64:
					// Main menu row 4 (24640): paint ends the run loop.
					game.finished = true;
					break;
				case 80:
				{
					g.setColor(31, 40, 44);
					// The main menu itself; keyPressed moves menuCursor and picks the next screen.
					drawMenu(g);
					break;
				}
				case 96:
					setGameFont(g);
					// With the starting offset, item 2 lands at y -364, above the screen, until
					// textScrollOffset changes.
					for (int k = 2; k < 25; k++)
					{
						drawColoredText(g, 16777215, menuItems[k], screenWidth / 2 - g.getFont().stringWidth(menuItems[k]) / 2,
								(k - textScrollOffset) * 18 + 14);
					}
					// Bounds 2 and 20 match the ones keyPressed uses for this screen.
					drawScrollArrows(g, 2, 20);
					drawClipped(g, images[7], screenWidth - 13, screenHeight - 8 - 13, 18, 15, 13, 13, 0);
					drawCorners(g);
					if (lastKey == -7)
					{
						scrollOffset = 0;
						game.nextScreen = 24656;
						lastKey = 1000;
					}
					break;
				default:
					break;
				}
				break;
			case 28672:
			{
				player[9] = player[9] & 0xff;
				drawMenuImage(g);
				// Colour 0 is still set from the top of paint, so this blacks out an 83x20 area of
				// the menu picture, 23 px right and 94 px down from its corner.
				g.fillRect(screenWidth / 2 - menuImage.getWidth() / 2 + 23, screenHeight / 2 - menuImage.getHeight() / 2 + 94, 83, 20);
				setGameFont(g);
				int centerX = screenWidth / 2 - g.getFont().stringWidth(menuItems[0]) / 2;
				drawColoredText(g, 7207935, menuItems[0], 0, screenHeight - 15);
				drawColoredText(g, 7207935, menuItems[1], screenWidth - g.getFont().stringWidth(menuItems[1]), screenHeight - 15);
				g.setFont(font);
				playing = true;
				if (lastKey == -6)
				{
					initGame();
					game.nextScreen = 4864;
					frame = 0;
					direction = -1;
					animationStep = 0;
					elapsed = 0;
					level = 0;
					lastKey = -1;
					break;
				}
				if (lastKey == -7)
				{
					game.finished = true;
				}
				break;
			}
			case 32768:
			{
				// pause menu: continue / exit
				if (optionCursor == 0)
				{
					drawAlignedText(g, "继续", 7207935, 1, screenHeight / 2 - 30, 15, 1);
					drawAlignedText(g, "退出", 12698049, 1, screenHeight / 2 - 15, 15, 1);
					break;
				}
				drawAlignedText(g, "继续", 12698049, 1, screenHeight / 2 - 30, 15, 1);
				drawAlignedText(g, "退出", 7207935, 1, screenHeight / 2 - 15, 15, 1);
				break;
			}
			default:
				break;
			}
		}
		
		/**
		 * menuImage must be loaded; it is drawn centred on the canvas.
		 */
		private void drawMenuImage(Graphics g)
		{
			g.drawImage(menuImage, screenWidth / 2 - menuImage.getWidth() / 2, screenHeight / 2 - menuImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
		}
		
		/**
		 * Order matters: background and map come first, then updateObjects handles spawning, input
		 * and collisions before the updaters move and draw each object, and the curtains are drawn
		 * last so they cover everything.
		 */
		private void drawGame(Graphics g)
		{
			drawBackground(g);
			drawMap(g);
			updateObjects();
			drawObjects(g);
			drawPlayer(g);
			drawPlayerShots(g);
			drawEnemyShots(g);
			drawPopups(g);
			updateDrops(g);
			// The opening curtain and the stage title are drawn only while openingCurtain is 1.
			if (openingCurtain == 1)
			{
				openCurtain(g);
				drawStageTitle(g);
			}
			if (closingCurtain == 1)
			{
				closeCurtain(g);
			}
			// closeCurtain sets curtainClosed just above, so the switch to the score screen
			// happens in the same frame the bars meet.
			if (curtainClosed)
			{
				showScoreScreen();
			}
		}
		
		private void drawMap(Graphics g)
		{
			// scrollPosition is in pixels. For example, 70 gives rowIdx 2 and
			// offsetY -26, then rowIdx 1 and startRow 2. offsetY always lies between -32 and -1.
			int rowIdx = scrollPosition / 32;
			int offsetY = scrollPosition % 32 - 32;
			rowIdx--;
			int startRow = rowIdx + (offsetY != 0 ? 1 : 0);
			// Skips the map when it has no rows or when startRow is past the last row.
			if (startRow <= levelLayers[0][0].length - 1 && levelLayers[0][0].length > 0)
			{
				g.translate(0, offsetY);
				int screenRow = 0;
				// Layer 0 holds the drawn tiles: five rows from startRow downwards fill 160 px,
				// with higher row numbers drawn nearer the top.
				for (int layer = 0; layer < 1; layer++)
				{
					for (int row = startRow; row >= 0 && row >= startRow - 4; row--)
					{
						for (int col = 0; col < levelLayers[layer][0][0].length; col++)
						{
							byte tile = levelLayers[layer][0][row][col];
							// -1, which fillLayer writes into empty cells, draws nothing.
							if (tile >= 0)
							{
								// tens digit: flip, units digit: rotation
								byte tileFlags = levelLayers[layer][1][row][col];
								int flip = tileFlags / 10;
								int rotation = tileFlags - flip * 10;
								// Example: flags 3 give rotation 270, and flags 40 give a
								// horizontal flip (8192); a flip value replaces any rotation
								// chosen before it.
								int transType = 0;
								if (rotation != 0)
								{
									if (rotation == 1) transType = 90;
									else if (rotation == 2) transType = 180;
									else if (rotation == 3) transType = 270;
								}
								if (flip != 0)
								{
									if (flip == 2) transType = 16384;
									else if (flip == 4) transType = 8192;
								}
								int[] clip = new int[4];
								// The tile sheet has three 32x32 tiles per row, so tile 5 is at
								// (64, 32).
								clip[0] = tile % 3 * 32;
								clip[1] = tile / 3 * 32;
								clip[2] = 32;
								clip[3] = 32;
								if (flip != 0 || rotation != 0)
								{
									// The source box is remapped into the transformed sheet, so
									// the same tile is cut after rotation or mirroring.
									transformRect(images[1], transType, clip, 0, 1, 2, 3);
								}
								drawClipped(g, images[1], col * 32, screenRow * 32, clip[0], clip[1], clip[2], clip[3], transType);
							}
						}
						screenRow++;
					}
					screenRow = 0;
				}

				// Layer 1 holds markers: a 4 with flag 1 spawns a gun turret, and the flag is
				// cleared so it spawns only once.
				for (int layer = 1; layer < 2; layer++) 
				{
					for (int row = startRow; row >= 0 && row >= startRow - 4; row--) 
					{
						for (int col = 0; col < levelLayers[layer][0][0].length; col++) 
						{
							if (levelLayers[layer][0][row][col] == 4) 
							{
								int sx = col * 32 + 16 - 13;
								// offsetY is added because spawn positions are in screen
								// coordinates, while the tiles above were drawn in translated
								// ones.
								int sy = screenRow * 32 + offsetY;
								if (levelLayers[layer][1][row][col] == 1) 
								{
									spawnGunTurret(sx, sy);
									levelLayers[layer][1][row][col] = 0;
								}
							}
						}
						screenRow++;
					}
					screenRow = 0;
				}
				
				// Undoes the translation so later drawing uses screen coordinates.
				g.translate(0, -offsetY);
				
				if (isScrolling) 
				{
					scrollPosition++;
				}
				// mapLengthPx is 32 pixels per map row, so the scroll wraps to the start after the
				// last row has passed.
				if (scrollPosition > mapLengthPx - 1) 
				{
					scrollPosition = 0;
				}
				g.setColor(16711680);
				return;
			}
		}

        public static final String LEVEL_KEY = "level";

        private int mCtrl;

        boolean paused;

        /**
         * Part table [row][frame][entry]: entries 0 to 3 are the source box. Rows of 7 entries add
         * an anchor point at 4 and 5 and the images slot at 6; rows of 5 entries hold the images
         * slot at 4.
         */
        private byte[][][] animData;

        /**
         * Kind 7 plane from a spawn config: [6], [7] start position, [5] animData row, [4] speed,
         * [8] heading, [3] frames between shots, [9] to [16] four (frame, heading) turns.
         */
        private void spawnPlane(final short[] cfg) {
            final int[] d = new int[26];
            d[0] = cfg[6];
            d[1] = cfg[7];
            d[2] = 7;
            d[3] = cfg[5];
            d[9] = this.animData[d[3]][0][2];
            d[10] = this.animData[d[3]][0][3];
            // The + 6 makes cfg[2] the number of hits: with cfg[2] at 3, d[4] starts at 9, three
            // hits bring it to 6, which starts state 9, and the explosion counts the last 6 frames
            // down.
            d[4] = cfg[2] + 6;
            d[12] = cfg[8];
            d[11] = cfg[4];
            d[6] = 0;
            d[7] = 0;
            d[8] = 0;
            d[13] = cfg[3];
            d[14] = cfg[9];
            d[15] = cfg[10];
            d[16] = cfg[11];
            d[17] = cfg[12];
            d[18] = cfg[13];
            d[19] = cfg[14];
            d[20] = cfg[15];
            d[21] = cfg[16];
            // d[22] counts frames and d[23] is the next turn; both start at 0.
            d[22] = 0;
            d[23] = 0;
            d[24] = 0;
            d[25] = 14;
            this.enemies.addElement(d);
        }

        /**
         * Kind 8 boss, drawn as a 22-px half and its mirror, so x centres the 44-px pair. Weapon
         * hit counts come from cfg[3] and cfg[4]; the other slots hold fixed part boxes in
         * images[4].
         */
        private void spawnEndBoss(final short[] cfg) {
            final int[] d = new int[35];
            d[9] = 22;
            d[10] = 60;
            d[0] = this.screenWidth / 2 - d[9];
            d[1] = cfg[7];
            d[2] = 8;
            d[3] = 0;
            d[4] = cfg[2] + 6;
            d[12] = cfg[3];
            d[11] = cfg[4];
            d[6] = 0;
            d[7] = 0;
            d[8] = 0;
            // [13] to [18]: body half source box and anchor; [19] to [24]: weapon box and anchor;
            // [25] and [34]: shots per spread for each weapon; [26] to [29] and [30] to [33]: body
            // and weapon hit boxes.
            d[13] = 49;
            d[14] = 0;
            d[15] = 22;
            d[16] = 60;
            d[17] = 56;
            d[18] = 28;
            d[19] = 0;
            d[20] = 0;
            d[21] = 48;
            d[22] = 45;
            d[23] = 47;
            d[24] = 26;
            d[25] = 3;
            d[26] = 51;
            d[27] = 8;
            d[28] = 20;
            d[29] = 49;
            d[30] = 21;
            d[31] = 24;
            d[32] = 24;
            d[33] = 21;
            d[34] = 3;
            this.enemies.addElement(d);
        }

        private void spawnDiver() {
            final byte[] ms = { 0, 2, 4, 6 }; // falling-target sprite indices
            final byte kind = (byte) (Math.abs(new Random(new Date().getTime()).nextInt()) % 7); // random spawn side (0..6)
            final int[] d = new int[16];
            // Both Random objects are seeded from the same millisecond clock, so when they are
            // created within the same millisecond they return the same first number, and the
            // sprite index then follows from the side.
            d[3] = ms[Math.abs(new Random(new Date().getTime()).nextInt()) % 4];
            d[9] = this.animData[d[3]][0][2];
            d[10] = this.animData[d[3]][0][3];
            if (kind == 0) {
                d[0] = -25;
                d[1] = this.screenHeight / 4 - d[10] / 2;
            } else if (kind == 1) {
                d[0] = -25;
                d[1] = -25;
            } else if (kind == 2) {
                d[0] = this.screenWidth / 4 - d[9] / 2;
                d[1] = -25;
            } else if (kind == 3) {
                d[0] = this.screenWidth / 2 - d[9] / 2;
                d[1] = -25;
            } else if (kind == 4) {
                d[0] = this.screenWidth / 4 * 3 - d[9] / 2;
                d[1] = -25;
            } else if (kind == 5) {
                d[0] = this.screenWidth + 25;
                d[1] = -25;
            } else if (kind == 6) {
                d[0] = this.screenWidth + 25;
                d[1] = this.screenHeight / 4 - d[10] / 2;
            }
            d[14] = d[0];
            d[15] = d[1];
            d[5] = 0;
            // Fires one 3-shot spread once it is fully on screen.
            d[13] = 3;
            d[2] = 31;
            d[4] = 7;
            // The heading is the side plus 1. Side 3 (top centre) gets heading 4, where cos index
            // 8 is 0 and sin is 1000, so it falls straight down at speed 3. Side 0 gets heading 1,
            // down and to the right.
            d[12] = kind + 1;
            d[11] = 3;
            d[6] = 0;
            d[7] = 0;
            d[8] = 0;
            this.enemies.addElement(d);
        }

        /**
         * Kind 30 ground fortress drawn from images[4] and its mirror, so it is twice the image
         * width. [7], [8] is where bolts drop from, [11], [12] where aimed shots start, and [13]
         * from cfg[5] is the firing period.
         */
        private void spawnFortress(final short[] cfg) {
            final int[] d = new int[18];
            d[9] = this.images[4].getWidth() * 2;
            d[10] = this.images[4].getHeight();
            d[0] = this.screenWidth / 2 - d[9] / 2;
            d[1] = cfg[7];
            d[2] = 30;
            d[4] = cfg[2] + 6;
            d[13] = cfg[5];
            d[6] = 0;
            d[7] = 21;
            d[8] = 8;
            d[12] = 26;
            d[11] = 26;
            this.enemies2.addElement(d);
        }

        /**
         * Kind 14 ground target, 98x59 and centred on the screen: cfg[7] is the start y, cfg[4]
         * (d[29]) the y where it stops descending, cfg[6] the patrol speed and cfg[3] the firing
         * period. d[23] to d[26] are the two gun anchors, relative to its corner.
         */
        private void spawnBigTank(final short[] cfg) {
            final int[] d = new int[30];
            d[9] = 98;
            d[10] = 59;
            d[0] = this.screenWidth / 2 - d[9] / 2;
            d[1] = cfg[7];
            d[2] = 14;
            d[3] = 12;
            d[4] = cfg[2] + 6;
            d[12] = cfg[3];
            d[5] = 0;
            d[29] = cfg[4];
            d[13] = cfg[5];
            d[11] = cfg[6];
            d[6] = 0;
            d[7] = 38;
            d[8] = 22;
            d[13] = 23;
            d[14] = 23;
            d[15] = 8;
            d[16] = 7;
            d[17] = 18;
            d[18] = 26;
            d[19] = 72;
            d[20] = 7;
            d[21] = 18;
            d[22] = 25;
            d[23] = 16;
            d[24] = 19;
            d[25] = 81;
            d[26] = 19;
            d[27] = 0;
            d[28] = 0;
            this.enemies2.addElement(d);
        }

        /**
         * Kind 10 plane drawn from animData row 7, whose three frames grow in size; d[12] counts
         * the frames of its growth phase.
         */
        private void spawnGrowingPlane(final short[] cfg) {
            final int[] d = new int[14];
            d[0] = cfg[6];
            d[1] = cfg[7];
            d[2] = 10;
            d[3] = 0;
            d[9] = this.animData[7][0][2];
            d[10] = this.animData[7][0][3];
            d[4] = cfg[2] + 6;
            d[12] = 0;
            d[11] = cfg[4];
            d[6] = 0;
            d[7] = 0;
            d[8] = 0;
            d[13] = cfg[3];
            this.enemies.addElement(d);
        }

        /**
         * Kind 11 plane from animData row 9. cfg[8] in d[12] sets its side: 0 draws it mirrored
         * and slides it left, 1 slides it right. d[7] is the frame shown.
         */
        private void spawnSidestepPlane(final short[] cfg) {
            final int[] d = new int[14];
            d[0] = cfg[6];
            d[1] = cfg[7];
            d[2] = 11;
            d[3] = 9;
            d[9] = this.animData[9][0][2];
            d[10] = this.animData[9][0][3];
            d[4] = cfg[2] + 6;
            d[12] = cfg[8];
            d[11] = cfg[4];
            d[6] = 0;
            d[7] = 0;
            d[8] = 0;
            d[13] = cfg[3];
            this.enemies2.addElement(d);
        }

        /**
         * Kind 13 enemy drawn as two 24x34 halves: the left from source (21, 69), the right from
         * (55, 69) mirrored. d[11] is the speed, d[13] the firing period and d[18] the patrol
         * direction (0 moves left).
         */
        private void spawnBouncer(final short[] cfg) {
            final int[] d = new int[19];
            d[0] = cfg[6];
            d[1] = cfg[7];
            d[2] = 13;
            d[3] = 21;
            d[9] = 24;
            d[10] = 34;
            d[4] = cfg[2] + 6;
            d[12] = 69;
            d[11] = cfg[4];
            d[6] = 0;
            d[7] = 55;
            d[8] = 69;
            d[13] = cfg[3];
            d[5] = 0;
            d[14] = 21;
            d[15] = 86;
            d[16] = 48;
            d[17] = 11;
            d[18] = 0;
            this.enemies.addElement(d);
        }

        /**
         * Kind 20, with the same two-half layout as kind 13, using 21x36 halves from (0, 75) and
         * (79, 69).
         */
        private void spawnZigzag(final short[] cfg) {
            final int[] d = new int[19];
            d[0] = cfg[6];
            d[1] = cfg[7];
            d[2] = 20;
            d[3] = 0;
            d[9] = 21;
            d[10] = 36;
            d[4] = cfg[2] + 6;
            d[12] = 75;
            d[11] = cfg[4];
            d[6] = 0;
            d[7] = 79;
            d[8] = 69;
            d[13] = cfg[3];
            d[5] = 0;
            d[14] = 0;
            d[15] = 80;
            d[16] = 42;
            d[17] = 16;
            d[18] = 0;
            this.enemies.addElement(d);
        }

        /**
         * Kind 21, two 21x34 halves from (45, 72) and (34, 72); cfg[5] in d[18] picks which way it
         * drifts while climbing, and d[19] is the patrol direction.
         */
        private void spawnSwinger(final short[] cfg) {
            final int[] d = new int[20];
            d[0] = cfg[6];
            d[1] = cfg[7];
            d[2] = 21;
            d[3] = 45;
            d[9] = 21;
            d[10] = 34;
            d[4] = cfg[2] + 6;
            d[12] = 72;
            d[11] = cfg[4];
            d[6] = 0;
            d[7] = 34;
            d[8] = 72;
            d[13] = cfg[3];
            d[5] = 0;
            d[14] = 45;
            d[15] = 82;
            d[16] = 42;
            d[17] = 14;
            d[18] = cfg[5];
            d[19] = 0;
            this.enemies.addElement(d);
        }

        /**
         * Kind 12 tank: body from animData row 11, gun from row 10 in d[14], d[12] body heading
         * (cfg[8]), d[15] gun heading, d[11] speed, d[13] firing period.
         */
        private void spawnTank(final short[] cfg) {
            final int[] d = new int[16];
            d[0] = cfg[6];
            d[1] = cfg[7];
            d[2] = 12;
            d[3] = 11;
            d[9] = this.animData[11][0][2];
            d[10] = this.animData[11][0][3];
            d[4] = cfg[2] + 6;
            d[12] = cfg[8];
            d[11] = cfg[4];
            d[6] = 0;
            d[7] = 0;
            d[8] = 0;
            d[13] = cfg[3];
            d[14] = 10;
            d[15] = 4;
            this.enemies2.addElement(d);
        }

        /**
         * Kind 15, like kind 12 but driving sideways: cfg[5] in d[16] is 1 for leftwards.
         */
        private void spawnSideTank(final short[] cfg) {
            final int[] d = new int[17];
            d[0] = cfg[6];
            d[1] = cfg[7];
            d[2] = 15;
            d[3] = 11;
            d[9] = this.animData[11][0][2];
            d[10] = this.animData[11][0][3];
            d[4] = cfg[2] + 6;
            d[12] = cfg[8];
            d[11] = cfg[4];
            d[6] = 0;
            d[5] = 0;
            d[16] = cfg[5];
            d[7] = 0;
            d[8] = 0;
            d[13] = cfg[3];
            d[14] = 10;
            d[15] = 4;
            this.enemies2.addElement(d);
        }

        /**
         * Gun turret placed by drawMap from a layer 1 marker: gun row 8, 2 hits (8 - 6), heading 4
         * (straight down) until the player comes near, and a shot every 50 frames.
         */
        private void spawnGunTurret(final int x, final int y) {
            final int[] d = new int[14];
            d[3] = 8;
            d[9] = this.animData[d[3]][0][2];
            d[10] = this.animData[d[3]][0][3];
            d[0] = x;
            d[1] = y;
            d[2] = 9;
            d[4] = 8;
            d[12] = 4;
            d[6] = 0;
            d[13] = 50;
            this.enemies2.addElement(d);
        }

        private void spawnPickup(final int x, final int y) {
            final int[] d = new int[3];
            d[0] = x;
            d[1] = y;
            d[2] = 4;
            this.items.addElement(d);
        }

        /**
         * Coins and bonuses share tag 5 in popups, and d[3] (0 or 1) tells them apart. Only the
         * coin stores s, in d[4].
         */
        private void spawnCoin(final int x, final int y, final int s) {
            final int[] d = new int[5];
            d[0] = x;
            d[1] = y;
            d[2] = 5;
            d[3] = 0;
            d[4] = s;
            this.popups.addElement(d);
        }

        /**
         * Icon popup for a caught pick-up of any type other than 4.
         */
        private void spawnBonus(final int x, final int y) {
            final int[] d = new int[5];
            d[0] = x;
            d[1] = y;
            d[2] = 5;
            d[3] = 1;
            this.popups.addElement(d);
        }

        /**
         * Kind 2: falls with a speed that grows by 1 each frame and gives no points when
         * destroyed.
         */
        private void updateBullets(final Graphics g, final int i) {
            final int[] d = (int[]) this.enemies.elementAt(i);
            switch (d[6]) {
            case 0: {
                d[1] += d[11];
                d[11]++;
                this.drawClipped(g, this.images[0], d[0], d[1], 38, 24, 7, 23, 0);
                break;
            }
            case 9: {
                this.drawExplosion(g, d[4], d[0], d[1], d[9], d[10]);
                d[4]--;
                break;
            }
            default:
                break;
            }
            // Removed below the screen or at the end of its countdown; drawObjects sees the
            // shorter list and steps back.
            if (d[1] > this.screenHeight || d[4] <= 0) {
                this.enemies.removeElementAt(i);
            }
        }

        /**
         * Sinks 1 px per frame until y passes d[10], shows a short frame-1 phase, then falls at
         * d[11]. When the dying countdown ends, it drops a pick-up at its top centre and adds 50 to
         * scores[0].
         */
        private void updateGrowingPlane(final Graphics g, final int i) {
            final int[] d = (int[]) this.enemies.elementAt(i);
            switch (d[6]) {
            case 0: {
                // Moves down 1 px per frame until its top is below its own height.
                d[1]++;
                if (d[1] > d[10]) {
                    d[6] = 1;
                }
                this.drawClipped(g, this.images[0], d[0], d[1], this.animData[7][d[3]][0], this.animData[7][d[3]][1], d[9], d[10], 0);
                break;
            }
            case 1: {
                d[12]++;
                // d[12] counts frames in state 1: frames 1 to 4 show frame 1, and the fifth
                // switches to frame 2 and state 2. Each size change re-centres it horizontally.
                if (d[12] < 5) {
                    d[3] = 1;
                    d[9] = this.animData[7][d[3]][2];
                    d[10] = this.animData[7][d[3]][3];
                    d[0] = this.screenWidth / 2 - d[9] / 2;
                }
                else {
                    d[3] = 2;
                    d[9] = this.animData[7][d[3]][2];
                    d[10] = this.animData[7][d[3]][3];
                    d[0] = this.screenWidth / 2 - d[9] / 2;
                    d[6] = 2;
                }
                this.drawClipped(g, this.images[0], d[0], d[1], this.animData[7][d[3]][0], this.animData[7][d[3]][1], d[9], d[10], 0);
                // falls through
            }
            case 2: {
                // This also runs in the state 1 frames, so there the plane moves and is drawn
                // twice.
                d[1] += d[11];
                this.drawClipped(g, this.images[0], d[0], d[1], this.animData[7][d[3]][0], this.animData[7][d[3]][1], d[9], d[10], 0);
                break;
            }
            case 9: {
                this.drawExplosion(g, d[4], d[0], d[1], d[9], d[10]);
                d[4]--;
                if (d[4] <= 0) {
                    this.addRandomDrop(d[0] + d[9] / 2, d[1]);
                    this.scores[0] += 50;
                    this.addExtraLifePoints(50);
                }
                break;
            }
            default:
                break;
            }
            if (d[1] > this.screenHeight || d[4] <= 0) {
                this.enemies.removeElementAt(i);
            }
        }

        /**
         * Kind 11 sidestep plane: it descends, slides sideways in two steps, then moves down while
         * firing, switching weapons by where the player is.
         */
        private void updateSidestepPlane(final Graphics g, final int i) {
            final int[] d = (int[]) this.enemies2.elementAt(i);
            int trans = 0;
            int spawnMode = 0;
            int shot = 0;
            int drop = 0;
            final int[] src = new int[4];
            // The source box is recomputed every frame from frame d[7] and, for side 0, remapped
            // for the mirrored draw.
            src[0] = this.animData[d[3]][d[7]][0];
            src[1] = this.animData[d[3]][d[7]][1];
            src[2] = this.animData[d[3]][d[7]][2];
            src[3] = this.animData[d[3]][d[7]][3];
            d[9] = src[2];
            d[10] = src[3];
            if (d[12] == 0) {
                trans = 8192;
                this.transformRect(this.images[0], trans, src, 0, 1, 2, 3);
            }
            switch (d[6]) {
            case 0: {
                d[1]++;
                // State 0 ends once y passes twice the sprite height.
                if (d[1] > 2 * d[10]) {
                    d[6] = 1;
                }
                this.drawClipped(g, this.images[0], d[0], d[1], src[0], src[1], src[2], src[3], trans);
                break;
            }
            case 1: {
                if (d[12] == 0) {
                    d[0]--;
                    // Side 0 slides left to x 49 and then to 35; side 1 slides right to 71 and
                    // then until its right edge reaches 92. Each step shows the next frame.
                    if (d[0] <= 49) {
                        d[7] = 1;
                        d[6] = 2;
                    }
                }
                else {
                    d[0]++;
                    if (d[0] >= 71) {
                        d[6] = 2;
                        d[7] = 1;
                    }
                }
                this.drawClipped(g, this.images[0], d[0], d[1], src[0], src[1], src[2], src[3], trans);
                break;
            }
            case 2: {
                if (d[12] == 0) {
                    d[0]--;
                    if (d[0] <= 35) {
                        d[7] = 2;
                        d[6] = 3;
                    }
                }
                else {
                    d[0]++;
                    if (d[0] + d[9] >= 92) {
                        d[6] = 3;
                        d[7] = 2;
                    }
                }
                this.drawClipped(g, this.images[0], d[0], d[1], src[0], src[1], src[2], src[3], trans);
                break;
            }
            case 3: {
                if (d[12] == 1) {
                    // State 3 fires a three-shot fan (type 7) every 15 frames toward the middle:
                    // side 1, which slid right, fires at heading 16 (left), and side 0 at heading
                    // 0 (right).
                    if (this.frameCounter % 15 == 0) {
                        this.spawnProjectile(d[0] + d[9] / 2, d[1] + d[10] / 2, 16, 7, 3);
                    }
                    // When the player lies in sectors 14 to 17, to the left, state 4 takes over
                    // and fires a sideways shot every 10 frames instead.
                    final int s = this.sectorOf(d[0], d[1], this.player[0], this.player[1]);
                    if (s == 14 || s == 15 || s == 16 || s == 17) {
                        d[6] = 4;
                    }
                }
                else {
                    if (this.frameCounter % 15 == 0) {
                        this.spawnProjectile(d[0] + d[9] / 2, d[1] + d[10] / 2, 0, 7, 3);
                    }
                    final int s = this.sectorOf(d[0], d[1], this.player[0], this.player[1]);
                    if (s == 0 || s == 1 || s == 30 || s == 31) {
                        d[6] = 4;
                    }
                }
                d[1]++;
                this.drawClipped(g, this.images[0], d[0], d[1], src[0], src[1], src[2], src[3], trans);
                break;
            }
            case 4: {
                if (d[12] == 1) {
                    if (this.frameCounter % 10 == 0) {
                        // Type 8 with wave 1 travels left, and with wave 0 it travels right,
                        // mirrored.
                        this.spawnProjectile(d[0] + d[9] / 2 - 5, d[1] + d[10] / 2 - 6, 0, 8, 1);
                    }
                    final int s = this.sectorOf(d[0], d[1], this.player[0], this.player[1]);
                    if (s != 14 && s != 15 && s != 16 && s != 17) {
                        d[6] = 3;
                    }
                }
                else {
                    if (this.frameCounter % 10 == 0) {
                        this.spawnProjectile(d[0] + d[9] / 2 - 5, d[1] + d[10] / 2 - 6, 0, 8, 0);
                    }
                    final int s = this.sectorOf(d[0], d[1], this.player[0], this.player[1]);
                    if (s != 0 && s != 1 && s != 30 && s != 31) {
                        d[6] = 3;
                    }
                }
                d[1]++;
                this.drawClipped(g, this.images[0], d[0], d[1], src[0], src[1], src[2], src[3], trans);
                break;
            }
            case 9: {
                this.drawExplosion(g, d[4], d[0], d[1], d[9], d[10]);
                d[4]--;
                if (d[4] <= 0) {
                    this.scores[0] += 50;
                    this.addExtraLifePoints(50);
                }
                break;
            }
            default:
                break;
            }
            if (d[1] > this.screenHeight || d[4] <= 0) {
                this.enemies2.removeElementAt(i);
            }
        }

        /**
         * Kind 13: descends to the bottom, climbs back to half its height, then patrols from side
         * to side.
         */
        private void updateBouncer(final Graphics g, final int i) {
            final int[] d = (int[]) this.enemies.elementAt(i);
            switch (d[6]) {
            case 0: {
                d[1] += d[11];
                // Turns when its bottom reaches the screen's lower edge.
                if (d[1] >= this.screenHeight - d[10]) {
                    d[6] = 1;
                }
                // Every d[13] frames, a type 0 fan of 3 shots starts below the seam between the
                // halves.
                if (this.frameCounter % d[13] == 0) {
                    this.spawnProjectile(d[0] + d[9], d[1] + d[10], 0, 0, 3);
                }
                this.drawClipped(g, this.images[0], d[0], d[1], d[3], d[12], d[9], d[10], 0);
                // The right half is the source box at d[7], d[8], drawn mirrored next to the left
                // half.
                this.drawClipped(g, this.images[0], d[0] + d[9], d[1], d[7], d[8], d[9], d[10], 8192);
                break;
            }
            case 1: {
                d[1] -= d[11];
                if (d[1] <= d[10] / 2) {
                    d[6] = 2;
                }
                if (this.frameCounter % d[13] == 0) {
                    this.spawnProjectile(d[0] + d[9], d[1] + d[10], 0, 0, 3);
                }
                this.drawClipped(g, this.images[0], d[0], d[1], d[3], d[12], d[9], d[10], 0);
                this.drawClipped(g, this.images[0], d[0] + d[9], d[1], d[7], d[8], d[9], d[10], 8192);
                break;
            }
            case 2: {
                if (d[18] == 0) {
                    d[0] -= d[11];
                    if (d[0] <= 0) {
                        d[18] = 1;
                    }
                }
                else {
                    d[0] += d[11];
                    // The right limit keeps the whole two-half body on screen.
                    if (d[0] >= this.screenWidth - d[9] * 2) {
                        d[18] = 0;
                    }
                }
                if (this.frameCounter % d[13] == 0) {
                    // Two aimed spreads of 3 shots at speed 6, one under each half.
                    this.spawnSpread(d[0] + 10, d[1] + 28, 3, 6);
                    this.spawnSpread(d[0] + d[9] * 2 - 10, d[1] + 28, 3, 6);
                }
                this.drawClipped(g, this.images[0], d[0], d[1], d[3], d[12], d[9], d[10], 0);
                this.drawClipped(g, this.images[0], d[0] + d[9], d[1], d[7], d[8], d[9], d[10], 8192);
                break;
            }
            case 9: {
                this.drawExplosion(g, d[4], d[0], d[1], d[9], d[10]);
                d[4]--;
                if (d[4] <= 0) {
                    this.scores[1] += 300;
                    this.addExtraLifePoints(300);
                }
                break;
            }
            default:
                break;
            }
            // Removed only when its countdown ends, never for leaving the screen.
            if (d[4] <= 0) {
                this.enemies.removeElementAt(i);
            }
        }

        /**
         * Works like updateBouncer without the bottom bounce. The patrol starts as soon as y
         * reaches d[10]/2.
         */
        private void updateZigzag(final Graphics g, final int i) {
            final int[] d = (int[]) this.enemies.elementAt(i);
            switch (d[6]) {
            case 0: {
                d[1] += d[11];
                // The patrol starts once y reaches half its height; with d[10] at 36 that is y 18.
                if (d[1] >= d[10] / 2) {
                    d[6] = 1;
                }
                if (this.frameCounter % d[13] == 0) {
                    this.spawnProjectile(d[0] + d[9], d[1] + d[10], 0, 0, 3);
                }
                this.drawClipped(g, this.images[0], d[0], d[1], d[3], d[12], d[9], d[10], 0);
                this.drawClipped(g, this.images[0], d[0] + d[9], d[1], d[7], d[8], d[9], d[10], 8192);
                break;
            }
            case 1: {
                if (d[18] == 0) {
                    d[0] -= d[11];
                    if (d[0] <= 0) {
                        d[18] = 1;
                    }
                }
                else {
                    d[0] += d[11];
                    if (d[0] >= this.screenWidth - d[9] * 2) {
                        d[18] = 0;
                    }
                }
                if (this.frameCounter % d[13] == 0) {
                    this.spawnSpread(d[0] + 5, d[1] + 20, 3, 6);
                    this.spawnSpread(d[0] + d[9] * 2 - 5, d[1] + 20, 3, 6);
                }
                this.drawClipped(g, this.images[0], d[0], d[1], d[3], d[12], d[9], d[10], 0);
                this.drawClipped(g, this.images[0], d[0] + d[9], d[1], d[7], d[8], d[9], d[10], 8192);
                break;
            }
            case 9: {
                this.drawExplosion(g, d[4], d[0], d[1], d[9], d[10]);
                d[4]--;
                if (d[4] <= 0) {
                    this.scores[1] += 300;
                    this.addExtraLifePoints(300);
                }
                break;
            }
            default:
                break;
            }
            if (d[4] <= 0) {
                this.enemies.removeElementAt(i);
            }
        }

        private void updateSwinger(final Graphics g, final int i) {
            final int[] d = (int[]) this.enemies.elementAt(i);
            switch (d[6]) {
            case 0: {
                // State 0 climbs 2 px and drifts 1 px sideways per frame, to the right when d[18]
                // is 0.
                if (d[18] == 0) {
                    d[0]++;
                    d[1] -= 2;
                }
                else {
                    d[0]--;
                    d[1] -= 2;
                }
                // Then it patrols like kind 13, with d[19] as its direction.
                if (d[1] <= d[10] / 2) {
                    d[6] = 1;
                }
                this.drawClipped(g, this.images[0], d[0], d[1], d[3], d[12], d[9], d[10], 0);
                this.drawClipped(g, this.images[0], d[0] + d[9], d[1], d[7], d[8], d[9], d[10], 8192);
                break;
            }
            case 1: {
                if (d[19] == 0) {
                    d[0] -= d[11];
                    if (d[0] <= 0) {
                        d[19] = 1;
                    }
                }
                else {
                    d[0] += d[11];
                    if (d[0] >= this.screenWidth - d[9] * 2) {
                        d[19] = 0;
                    }
                }
                if (this.frameCounter % d[13] == 0) {
                    this.spawnSpread(d[0] + 5, d[1] + 21, 3, 6);
                    this.spawnSpread(d[0] + d[9] * 2 - 5, d[1] + 21, 3, 6);
                }
                this.drawClipped(g, this.images[0], d[0], d[1], d[3], d[12], d[9], d[10], 0);
                this.drawClipped(g, this.images[0], d[0] + d[9], d[1], d[7], d[8], d[9], d[10], 8192);
                break;
            }
            case 9: {
                this.drawExplosion(g, d[4], d[0], d[1], d[9], d[10]);
                d[4]--;
                if (d[4] <= 0) {
                    this.scores[1] += 300;
                    this.addExtraLifePoints(300);
                }
                break;
            }
            default:
                break;
            }
            if (d[4] <= 0) {
                this.enemies.removeElementAt(i);
            }
        }
		
        int bgY;
        byte stage;
        byte weapon;

        /**
         * Drops a bomb at the given position.
         */
        private void addBomb(int x, int y) {
            // Type 3 in slot 7 makes updateDrops drop this 4 pixels per frame instead of 1. Slots
            // 10 and 11 are the source corner in images[0], and slots 2 and 3 are width and
            // height.
            int[] bomb = new int[15];
            bomb[1] = y;
            bomb[4] = 0;
            bomb[6] = 4;
            bomb[7] = 3;
            bomb[2] = 13;
            bomb[3] = 12;
            bomb[10] = 66;
            bomb[11] = 93;
            bomb[5] = 0;
            bomb[0] = x - (bomb[2] / 2);
            drops.addElement(bomb);
        }


        /**
         * Adds a falling pickup to the drops list at x,y, picked at random from dropTable. A
         * dropTable value other than 0, 1, 2 or 4 leaves size, type and sprite source at zero.
         */
        private void addRandomDrop(int x, int y) {
            int item[] = new int[15];
            item[1] = y;
            item[4] = 0;
            item[6] = 4;
            Random rnd = new Random((new Date ()).getTime());
            // Example: if the drawn index is 6, dropTable[6] is 4, the type updateObjects turns
            // into 500 points when caught.
            int n = Math.abs(rnd.nextInt()) % dropTable.length;
            switch (dropTable[n]) {
                case 0:
                    item[7] = 0;
                    item[2] = 10;
                    item[3] = 14;
                    item[10] = 14;
                    item[11] = 35;
                    break;
                case 1:
                    item[7] = 1;
                    item[2] = 14;
                    item[3] = 14;
                    item[5] = 0;
                    item[10] = 23;
                    item[11] = 21;
                    break;
                case 2:
                    item[7] = 2;
                    item[2] = 14;
                    item[3] = 14;
                    item[10] = 9;
                    item[11] = 21;
                    item[5] = 0;
                    break;
                case 4:
                    item[7] = 4;
                    item[2] = 14;
                    item[3] = 14;
                    item[10] = 0;
                    item[11] = 37;
                    item[5] = 0;
                    break;
            }
            item[0] = x - (item[2] / 2);
            drops.addElement(item);
        }


        /**
         * Moves and draws every drop; catching drops is handled in updateObjects.
         */
        private void updateDrops(Graphics g) {
            for (int n = 0; n < drops.size(); ++n) {
                final int[] bomb = (int[])drops.elementAt(n);
                // type 3 falls faster than the other drops
                if (bomb[7] == 3) {
                    bomb[1] += 4;
                } else {
                    bomb[1]++;
                }
                drawClipped(g, this.images[0], bomb[0], bomb[1],
                bomb[10], bomb[11], bomb[2], bomb[3],
                0);
                if (bomb[1] > screenHeight) {
                    // Stepping n back keeps the element that moved into slot n from being skipped.
                    drops.removeElementAt(n);
                    --n;
                }
            }
        }

        /**
         * Gun turret (kind 9): a 14x15 base from images[3], with a gun drawn on top that turns
         * toward the player.
         */
        private void updateGunTurret(Graphics g, int n) {
            int offsetX = 0;
            int offsetY = 0;
            int pivotX = 0;
            int pivotY = 0;
            int anchorX = 0;
            int anchorY = 0;
            int trans = 0;
            final int[] part = new int[8];
            final int[] d = (int[])this.enemies2.elementAt(n);
            // Moves down 1 px a frame with the map, matching drawMap's scroll.
            if (isScrolling) {
                ++d[1];
            }
            switch (d[6]) {
                case 0:
                    drawClipped(g, this.images[3], d[0], d[1],
                    0, 0, 14, 15, 0);
                    // Heading d[12] starts at 4 and stays there until state 1.
                    trans = drawPart(d, part, d[12] * 2, d[3], 9, 10);
                    d[9] = 14;
                    d[10] = 15;
                    offsetX = 6;
                    offsetY = 7;
                    // The gun pivots on (x+6, y+7) of the 14x15 body, and the part's anchor offset
                    // (part[6], part[7] relative to its source corner) is subtracted so the
                    // pivot stays fixed whatever frame is shown.
                    pivotX = d[0] + offsetX;
                    pivotY = d[1] + offsetY;
                    anchorX = part[6] - part[0];
                    anchorY = part[7] - part[1];
                    drawClipped(g, this.images[animData[d[3]][angleFrame[d[12]]][6]],
                    pivotX - anchorX, pivotY - anchorY, part[0], part[1], part[2], part[3], trans);
                    // switch to attack mode once the player is within 100 pixels
                    if ((this.player[1] - d[1]) * (this.player[1] - d[1]) + (this.player[0] - d[0]) * (this.player[0] - d[0]) <= 10000) {
                        // The test uses top-left corners: dx 60 and dy 80 give 3600 + 6400 =
                        // 10000, just inside the range.
                        d[6] = 1;
                        break;
                    }
                    break;
                case 1:
                    drawClipped(g, this.images[3], d[0], d[1],
                    0, 0, 14, 15, 0);
                    // In attack mode the gun re-aims at the player every frame.
                    d[12] = spriteIndexFor(this.sectorOf(d[0], d[1], this.player[0], this.player[1]));
                    trans = drawPart(d, part, d[12] * 2, d[3], 9, 10);
                    d[9] = 14;
                    d[10] = 15;
                    offsetX = 6;
                    offsetY = 7;
                    pivotX = d[0] + offsetX;
                    pivotY = d[1] + offsetY;
                    anchorX = part[6] - part[0];
                    anchorY = part[7] - part[1];
                    drawClipped(g, this.images[animData[d[3]][angleFrame[d[12]]][6]],
                    pivotX - anchorX, pivotY - anchorY, part[0], part[1], part[2], part[3], trans);
                    // One aimed shot every d[13] = 50 frames; type 4 ignores the heading argument
                    // and takes its direction from the player's position on its first frame.
                    if (frameCounter % d[13] != 0) {
                        break;
                    }
                    // The shot starts at the pivot (x+6, y+7).
                    spawnProjectile(pivotX, pivotY, n, 4, 0);
                    break;
                case 9:
                    drawExplosion(g, d[4], d[0], d[1], d[9], d[10]);
                    --d[4];
                    if (d[4] <= 0) {
                        scores[3] += 150;
                        addExtraLifePoints(150) ;
                        break;
                    }
                    break;
            }
            // Removed below the screen or when its countdown ends.
            if (d[1] > screenHeight || d[4] <= 0) {
                enemies2.removeElementAt(n);
            }
        }

        /**
         * State 0 moves along heading slot 12 at speed slot 11, while a separate turret heading in
         * slot 15 tracks the player. State 1 stands and aims the body gun, and state 9 counts down
         * like updateGunTurret, scoring 120.
         */
        private void updateTank(Graphics g, int n) {
            int offsetX = 0;
            int offsetY = 0;
            int pivotX = 0;
            int pivotY = 0;
            int anchorX = 0;
            final int[] part = new int[8];
            final int[] gunPart = new int[8];
            final int[] d = (int[])this.enemies2.elementAt(n);
            int trans=0;
            switch (d[6]) {
                case 0:
                    // The gun's heading d[15] is re-aimed every frame, while the body keeps
                    // heading d[12].
                    d[15] = spriteIndexFor(this.sectorOf(d[0], d[1], this.player[0], this.player[1]));
                    trans = drawPart(d, part, d[12] * 2, d[3], 9, 10);
                    this.moveObject(d, 0, 1, 7, 8, cosTable[d[12] * 2] * d[11], sinTable[d[12] * 2] * d[11]);
                    drawClipped(g, this.images[3], d[0], d[1],
                    part[0], part[1], part[2], part[3], trans);
                    // pivot starts as the body's anchor point on screen and is then moved back by
                    // the gun's own anchor offset, so the two anchors meet.
                    offsetX = part[6] - part[0];
                    offsetY = part[7] - part[1];
                    pivotX = d[0] + offsetX;
                    pivotY = d[1] + offsetY;
                    final int gunTrans = drawPart(d, gunPart, d[15] * 2, d[14], 9, 10);
                    offsetX = gunPart[6] - gunPart[0];
                    offsetY = gunPart[7] - gunPart[1];
                    pivotX -= offsetX;
                    pivotY -= offsetY;
                    // Only fires once the tank's top edge is below the top of the screen.
                    if (frameCounter % d[13] == 0 && d[1] > 0) {
                        // Adding the gun offset back gives the body anchor, where the shot starts.
                        spawnProjectile(pivotX + offsetX, pivotY + offsetY, n, 4, 0);
                    }
                    drawClipped(g, this.images[animData[d[14]][angleFrame[d[15]]][6]],
                    pivotX, pivotY, gunPart[0], gunPart[1], gunPart[2], gunPart[3], gunTrans);
                    break;
                case 1:
                    drawClipped(g, this.images[3], d[0], d[1],
                    0, 46, 11, 18, 0);
                    d[12] = spriteIndexFor(this.sectorOf(d[0], d[1], this.player[0], this.player[1]));
                    trans = drawPart(d, part, d[12] * 2, d[3], 9, 10);
                    d[9] = 11;
                    d[10] = 18;
                    offsetX = 6;
                    offsetY = 7;
                    pivotX = d[0] + offsetX;
                    pivotY = d[1] + offsetY;
                    anchorX = part[6] - part[0];
                    final int anchorY = part[7] - part[1];
                    drawClipped(g, this.images[animData[d[3]][angleFrame[d[12]]][6]],
                    pivotX - anchorX, pivotY - anchorY, part[0], part[1], part[2], part[3], trans);
                    if (frameCounter % d[13] != 0) {
                        break;
                    }
                    spawnProjectile(pivotX, pivotY, n, 4, 0);
                    break;
                case 9:
                    drawExplosion(g, d[4], d[0], d[1], d[9], d[10]);
                    --d[4];
                    if (d[4] <= 0) {
                        scores[2] += 120;
                        addExtraLifePoints(120);
                        break;
                    }
                    break;
            }
            if (d[1] > screenHeight || d[4] <= 0) {
                enemies2.removeElementAt(n);
            }
        }


        /**
         * Kind 15 tank: each frame it moves d[11] px sideways and 1 px down with its gun aimed at
         * the player, firing every d[13] frames once it is below the top edge.
         */
        private void updateSideTank(Graphics g, int n) {
            int offsetX = 0;
            int offsetY = 0;
            int pivotX = 0;
            int pivotY = 0;
            final int[] part = new int[8];
            final int[] gunPart = new int[8];
            final int[] d = (int[])this.enemies2.elementAt(n);
            int trans;
            switch (d[6]) {
            case 0:
                d[15] = spriteIndexFor(this.sectorOf(d[0], d[1], this.player[0], this.player[1]));
                trans = drawPart(d, part, d[12] * 2, d[3], 9, 10);
                // flies sideways in the direction given by element 16
                if (d[16] == 1) {
                    d[0] -= d[11];
                } else {
                    d[0] += d[11];
                }
                ++d[1];
                drawClipped(g, this.images[3], d[0], d[1],
                part[0], part[1], part[2], part[3], trans);
                offsetX = part[6] - part[0];
                offsetY = part[7] - part[1];
                pivotX = d[0] + offsetX;
                pivotY = d[1] + offsetY;
                trans = drawPart(d, gunPart, d[15] * 2, d[14], 9, 10);
                offsetX = gunPart[6] - gunPart[0];
                offsetY = gunPart[7] - gunPart[1];
                pivotX -= offsetX;
                pivotY -= offsetY;
                if (frameCounter % d[13] == 0 && d[1] > 0) {
                    spawnProjectile(pivotX + offsetX, pivotY + offsetY, n, 4, 0);
                }
                drawClipped(g, this.images[animData[d[14]][angleFrame[d[15]]][6]],
                pivotX, pivotY, gunPart[0], gunPart[1], gunPart[2], gunPart[3], trans);
                break;
            case 9:
                drawExplosion(g, d[4], d[0], d[1], d[9], d[10]);
                --d[4];
                if (d[4] <= 0) {
                    scores[2] += 120;
                    addExtraLifePoints(120);
                    break;
                }
                break;
            }
            // Removed 50 px past either side, but not for leaving the bottom.
            if (d[0] > screenWidth + 50 || d[0] < -50 || d[4] <= 0) {
                enemies2.removeElementAt(n);
            }
        }


        /**
         * Updates and draws every enemy by kind; enemies2 goes first, so its objects end up under
         * those of enemies.
         */
        private void drawObjects(Graphics g) {
            for (int n = 0; n < this.enemies2.size(); ++n) {
                final int[] d = (int[])this.enemies2.elementAt(n);
                // The size is read before the update, so a removal can be detected.
                final int size = this.enemies2.size();
                switch (d[2]) {
                    // Kinds 9 and 11 are handled in both lists.
                    case 9:
                        this.updateGunTurret(g, n);
                        break;
                    case 11:
                        this.updateSidestepPlane(g, n);
                        break;
                    case 12:
                    	this.updateTank(g, n);
                        break;
                    case 14:
                    	this.updateBigTank(g, n);
                        break;
                    case 15:
                    	this.updateSideTank(g, n);
                        break;
                    case 30:
                    	this.updateFortress(g, n);
                        break;
                }
                // An updater that removes its entity shifts the next one into slot n.
                if (this.enemies2.size() < size) {
                    --n;
                }
            }
            for (int n = 0; n < this.enemies.size(); ++n) {
                final int size = this.enemies.size();
                switch (((int[])this.enemies.elementAt(n))[2])
                {
                    case 2:
                    	this.updateBullets(g, n);
                        break;
                    case 7:
                    	this.updatePlane(g, n);
                        break;
                    case 8:
                    	this.updateEndBoss(g, n);
                        break;
                    case 9:
                    	this.updateGunTurret(g, n);
                        break;
                    case 10:
                    	this.updateGrowingPlane(g, n);
                        break;
                    case 11:
                    	this.updateSidestepPlane(g, n);
                        break;
                    case 12:
                    	this.updateTank(g, n);
                        break;
                    case 13:
                    	this.updateBouncer(g, n);
                        break;
                    case 20:
                    	this.updateZigzag(g, n);
                        break;
                    case 21:
                    	this.updateSwinger(g, n);
                        break;
                    case 31:
                    	this.updateDiver(g, n);
                        break;
                }
                if (this.enemies.size() < size) {
                    --n;
                }
            }
        }

        /**
         * Spawns the player's shots for the given shot level, centred on the player.
         */
        private void firePlayerShots(int level) {
            // Levels 0 to 2 fire 1, 3 or 5 straight shots from animData[5][0] (3x9); levels 3 to 5
            // fire 2, 3 or 5 angled shots from animData[5][1], with slot 9 picking each shot's
            // angle.
            switch (level) {
                case 0: {
                    // Straight shots need only 7 slots, because drawPlayerShots reads slots 7 to 9
                    // only for patterns 3 and up.
                    int[] shot = new int[7];
                    shot[4] = 0;
                    shot[5] = 0;
                    // Centred on the player: at x 50 with width 12, the shot's left edge is 50 + 6
                    // - 1 = 55.
                    shot[0] = player[0] + player[2] / 2 - animData[5][0][2] / 2;
                    shot[1] = player[1];
                    shot[2] = animData[5][0][2];
                    shot[3] = animData[5][0][3];
                    shot[6] = 10;
                    bullets.addElement(shot);
                    break;
                }
                case 1:
                    for (int n = 0; n < 3; ++n) {
                        int[] shot = new int[7];
                        shot[4] = 0;
                        switch (n) {
                            case 0:
                                shot[5] = 1;
                                shot[0] = player[0] + player[2] / 2 - animData[5][0][2] / 2;
                                shot[1] = player[1];
                                shot[2] = animData[5][0][2];
                                shot[3] = animData[5][0][3];
                                shot[6] = 10;
                                break;
                            case 1:
                                shot[5] = 1;
                                // Side shots sit two shot widths out and half a shot lower.
                                shot[0] = player[0] + player[2] / 2 - animData[5][0][2] / 2 - 2 * animData[5][0][2];
                                shot[1] = player[1] + animData[5][0][3] / 2;
                                shot[2] = animData[5][0][2];
                                shot[3] = animData[5][0][3];
                                shot[6] = 10;
                                break;
                            case 2:
                                shot[5] = 1;
                                shot[0] = player[0] + player[2] / 2 - animData[5][0][2] / 2 + 2 * animData[5][0][2];
                                shot[1] = player[1] + animData[5][0][3] / 2;
                                shot[2] = animData[5][0][2];
                                shot[3] = animData[5][0][3];
                                shot[6] = 10;
                                break;
                        }
                        bullets.addElement(shot);
                    }
                    break;
                case 2:
                    for (int n = 0; n < 5; ++n) {
                        int[] shot = new int[7];
                        shot[4] = 0;
                        switch (n) {
                            case 0:
                                shot[5] = 2;
                                shot[0] = player[0] + player[2] / 2 - animData[5][0][2] / 2;
                                shot[1] = player[1];
                                shot[2] = animData[5][0][2];
                                shot[3] = animData[5][0][3];
                                shot[6] = 10;
                                break;
                            case 1:
                                shot[5] = 2;
                                shot[0] = player[0] + player[2] / 2 - animData[5][0][2] / 2 - 2 * animData[5][0][2];
                                shot[1] = player[1] + animData[5][0][3] / 2;
                                shot[2] = animData[5][0][2];
                                shot[3] = animData[5][0][3];
                                shot[6] = 10;
                                break;
                            case 2:
                                shot[5] = 2;
                                shot[0] = player[0] + player[2] / 2 - animData[5][0][2] / 2 + 2 * animData[5][0][2];
                                shot[1] = player[1] + animData[5][0][3] / 2;
                                shot[2] = animData[5][0][2];
                                shot[3] = animData[5][0][3];
                                shot[6] = 10;
                                break;
                            case 3:
                                shot[5] = 2;
                                // The outer pair sits three widths out and a full shot height
                                // lower.
                                shot[0] = player[0] + player[2] / 2 - animData[5][0][2] / 2 - 3 * animData[5][0][2];
                                shot[1] = player[1] + animData[5][0][3];
                                shot[2] = animData[5][0][2];
                                shot[3] = animData[5][0][3];
                                shot[6] = 10;
                                break;
                            case 4:
                                shot[5] = 2;
                                shot[0] = player[0] + player[2] / 2 - animData[5][0][2] / 2 + 3 * animData[5][0][2];
                                shot[1] = player[1] + animData[5][0][3];
                                shot[2] = animData[5][0][2];
                                shot[3] = animData[5][0][3];
                                shot[6] = 10;
                                break;
                        }
                        bullets.addElement(shot);
                    }
                    break;
                case 3:
                    for (int n = 0; n < 2; ++n) {
                        int[] shot = new int[10];
                        shot[4] = 1;
                        shot[5] = 3;
                        shot[0] = player[0] + player[2] / 2 - animData[5][1][2] / 2;
                        shot[1] = player[1];
                        shot[2] = animData[5][1][2];
                        shot[3] = animData[5][1][3];
                        shot[6] = 10;
                        shot[7] = 0;
                        shot[8] = 0;
                        shot[9] = n;
                        bullets.addElement(shot);
                    }
                    break;
                case 4:
                    for (int n = 0; n < 3; ++n) {
                        int[] shot = new int[10];
                        shot[4] = 1;
                        shot[5] = 4;
                        shot[0] = player[0] + player[2] / 2 - animData[5][1][2] / 2;
                        shot[1] = player[1];
                        shot[2] = animData[5][1][2];
                        shot[3] = animData[5][1][3];
                        shot[6] = 10;
                        shot[7] = 0;
                        shot[8] = 0;
                        shot[9] = n;
                        bullets.addElement(shot);
                    }
                    break;
                case 5:
                    for (int n = 0; n < 5; ++n) {
                        int[] shot = new int[10];
                        shot[4] = 1;
                        shot[5] = 5;
                        shot[0] = player[0] + player[2] / 2 - animData[5][1][2] / 2;
                        shot[1] = player[1];
                        shot[2] = animData[5][1][2];
                        shot[3] = animData[5][1][3];
                        shot[6] = 10;
                        shot[7] = 0;
                        shot[8] = 0;
                        shot[9] = n;
                        bullets.addElement(shot);
                    }
                    break;
            }
        }

        /**
         * Homing missile (pattern 13) using animData row 13: [6] speed 6, [8] heading, [9] homing
         * state, [7] target mark, [13] which list the target is in, [10], [11] its accumulators.
         * The size [2], [3] is filled by drawPart each frame.
         */
        private void addPlayerShot(int x, int y, int type) {
            int[] shot = new int[14];
            shot[0] = x - 2;
            shot[1] = y;
            // updateObjects passes heading 12, which is index 24 in the tables, straight up.
            shot[8] = type;
            shot[6] = 6;
            shot[9] = 0;
            shot[7] = 0;
            shot[5] = 13;
            shot[4] = 13;
            shot[10] = 0;
            shot[11] = 0;
            shot[12] = 0;
            shot[13] = 0;
            bullets.addElement(shot);
        }

        /**
         * Draws a rising "+points" text and removes it once it leaves the screen.
         */
        private void drawScorePopup(Graphics g, int n) {
            // Slot 2 starts at 5 and grows by 1 each frame, so the popup rises 5, 6, 7 px and so
            // on: from y 100 it passes y 0 on the eleventh frame and is removed.
            int[] popup = (int[])popups.elementAt(n);
            popup[1] -= popup[2];
            popup[2]++;
            String text = new StringBuffer().append("+").append(Integer.toString(popup[4])).toString();
            setGameFont(g);
            drawColoredText(g, 7207935, text, popup[0], popup[1]);
            if (popup[1] < 0) {
                // drawPopups notices the removal and steps its index back.
                popups.removeElementAt(n);
            }
        }

        /**
         * Rises the same way as drawScorePopup, with an 18x10 icon from images[7] in place of
         * text.
         */
        private void drawIconPopup(Graphics g, int n) {
            int[] popup = (int[])popups.elementAt(n);
            popup[1] -= popup[2];
            popup[2]++;
            drawClipped(g, this.images[7], popup[0], popup[1], 0, 8, 18, 10, 0);
            if (popup[1] < 0) {
                popups.removeElementAt(n);
            }
        }

	/**
	 * Set by two '@' records of the level file: the first gives the rows, the second the columns
	 * and allocates tileMap.
	 */
	int mapRows;
	int mapCols;
	
	/**
	 * 绘制玩家子弹
	 * @param g
	 */
	private void drawPlayerShots(Graphics g) {
		// Patterns 0 to 2 move straight up by slot 6 px, patterns 3 to 5 move along fixed angles,
		// and 13 is the homing missile.
		for (int i = 0; i < bullets.size(); i++) {
			int[] effect = (int[]) bullets.elementAt(i);
			switch (effect[5]) {
			    case 0:
			    	effect[1] -= effect[6];
			    	drawClipped(g, images[animData[5][effect[4]][4]], effect[0], 
					    effect[1], animData[5][effect[4]][0],
					    animData[5][effect[4]][1], animData[5][effect[4]][2],
					    animData[5][effect[4]][3], 0);
			        break;
			    case 1:
			    	effect[1] -= effect[6];
			    	drawClipped(g, images[animData[5][effect[4]][4]], effect[0], 
					    effect[1], animData[5][effect[4]][0],
					    animData[5][effect[4]][1], animData[5][effect[4]][2],
					    animData[5][effect[4]][3], 0);
			        break;
			    case 2:
			    	effect[1] -= effect[6];
			    	drawClipped(g, images[animData[5][effect[4]][4]], effect[0], 
					    effect[1], animData[5][effect[4]][0],
					    animData[5][effect[4]][1], animData[5][effect[4]][2],
					    animData[5][effect[4]][3], 0);
			        break;
			    case 3:
			        switch(effect[9]){
			        case 0:
			            // Table index 24 points straight up, and 23 and 25 lean 11.25 degrees to
			            // each side. At speed 10 the x step is 10 times cos[23] = -1950, about 2
			            // px left per frame.
			            moveObject(effect, 0, 1, 7, 8, 10 * cosTable[23], 10 * sinTable[23]);
			            break;
			        case 1:
			            moveObject(effect, 0, 1, 7, 8, 10 * cosTable[25], 10 * sinTable[25]);
			            break;
			        default:
			            break;
			        }
			    	drawClipped(g, images[animData[5][effect[4]][4]], effect[0], 
					    effect[1], animData[5][effect[4]][0],
					    animData[5][effect[4]][1], animData[5][effect[4]][2],
					    animData[5][effect[4]][3], 0);
			        break;
			    case 4:
			    	switch(effect[9]){
			    	case 0:
			            // Indices 22, 24 and 26: straight up and 22.5 degrees to each side.
			            moveObject(effect, 0, 1, 7, 8, 10 * cosTable[22], 10 * sinTable[22]);
			            break;
			    	case 1:
			            moveObject(effect, 0, 1, 7, 8, 10 * cosTable[24], 10 * sinTable[24]);
			            break;
			    	case 2:
			            moveObject(effect, 0, 1, 7, 8, 10 * cosTable[26], 10 * sinTable[26]);
			            break;
			        default:
			            break;
			    	}
			    	drawClipped(g, images[animData[5][effect[4]][4]], effect[0], 
					    effect[1], animData[5][effect[4]][0],
					    animData[5][effect[4]][1], animData[5][effect[4]][2],
					    animData[5][effect[4]][3], 0);
			    	break;
			    case 5:
			        // Slot 9 from 0 to 4 gives indices 22 to 26, a five-shot fan.
			        moveObject(effect, 0, 1, 7, 8, 10 * cosTable[22+effect[9]], 10 * sinTable[22+effect[9]]);
			    	drawClipped(g, images[animData[5][effect[4]][4]], effect[0], 
					    effect[1], animData[5][effect[4]][0],
					    animData[5][effect[4]][1], animData[5][effect[4]][2],
					    animData[5][effect[4]][3], 0);
			        break;
			    case 13:
			        //选择锁定目标
			        int[] partData = new int[8];
			        int trans = 0;
                    switch(effect[9]){
                    case 0:
    			        // State 0 looks for a target each frame, starting with a random list;
    			        // effect[13] records 0 for enemies or 1 for enemies2, and effect[12]
    			        // counts the frames spent searching.
    			        Random  rand=new Random(new Date().getTime());
    			        int r=Math.abs(rand.nextInt());
    			        if (r % 2 == 0) {
    			        	effect[7] = pickTarget(enemies);
    			        	// pickTarget returns -1 for an empty list and 0 for a kind that cannot
    			        	// be targeted, and both are treated as no target.
    			        	if (effect[7] <= 0) {
    			        		effect[7] = pickTarget(enemies2);
    			        		if (effect[7] <= 0) {
    			        			effect[7] = 0;
    			        		}else{
    			        			effect[13] = 1;
    			        		}
    			        	}else{
    			        		effect[13] = 0;
    			        	}
    			        }else{
    			        	effect[7] = pickTarget(enemies2);
    			        	if (effect[7] <= 0) {
    			        		effect[7] = pickTarget(enemies);
    			        		if (effect[7] <= 0) {
    			        			effect[7] = 0;
    			        		}else{
    			        			effect[13] = 0;
    			        		}
    			        	}else{
    			        		effect[13] = 1;
    			        	}
    			        }
    			        // Once a mark is found, homing starts on the next frame.
    			        if (effect[7] > 0) {
    			        	effect[9] = 1;
    				    }
    			        effect[12]++;
    			        break;
                    case 1:
                        //追逐锁定目标
                        int targetIndex = -1;
                        if (effect[13] == 0) {
                            // findByMark skips targets that are already exploding, so a dying
                            // target counts as gone.
                            targetIndex = findByMark(enemies, effect[7]);
                        }else{
                            targetIndex = findByMark(enemies2, effect[7]);
                        }
                        // The target is aimed at by its offset of half target[9] and target[10]. If
                        // it is gone, state 2 falls to the default case and effect[8] is left unchanged.
                        if (targetIndex >= 0) {
                            int[] target = null;
                            if (effect[13] == 0) {
                                target = (int[]) enemies.elementAt(targetIndex);
                            }else{
                                target = (int[]) enemies2.elementAt(targetIndex);
                            }
                            // The missile is re-aimed at the target's centre every frame, so it
                            // curves as the target moves.
                            effect[8] = spriteIndexFor(sectorOf(effect[0], effect[1], 
                            		target[0] + target[9] / 2, target[1] + target[10] / 2));
                        }else{
                            //目标消失,继续自由变换方向
                            effect[9] = 2;
                        }
                        break;
                    default:
                        break;
                    }
			        // drawPart writes the drawn size into slots 2 and 3, which the hit tests use.
			        trans = drawPart(effect, partData, effect[8] * 2, effect[4], 2, 3);
			        // The accumulators are slots 10 and 11, because 7 and 8 hold the target mark
			        // and the heading.
			        moveObject(effect, 0, 1, 10, 11, cosTable[effect[8] * 2] * effect[6],
			        		sinTable[effect[8] * 2] * effect[6]);
			        drawClipped(g, images[animData[effect[4]][angleFrame[effect[8]]][6]], 
			        		effect[0], effect[1], partData[0], partData[1], effect[2], effect[3], trans);
 			        break;
 			    default:
 			        break;
 			}
			// Any shot off an edge is dropped, and i is stepped back so the next one is not
			// skipped.
			if (effect[1] < 0 || effect[0] < -10 || effect[0] > screenWidth ||
					effect[1] > screenHeight) {
				bullets.removeElementAt(i);
				i--;
			}	
		}
		return;	
	}
	
	/**
	 * 绘制抛掷物
	 * @param g
	 */
 	private void drawEnemyShots(Graphics g) {
		// Moves each projectile by the pattern in its slot 2 and drops it once it is wholly off
		// screen.
		int i = 0;
		for (; i <= enemyShots.size() - 1; i++) {
			int[] projectile = (int[]) enemyShots.elementAt(i);
			switch (projectile[2]) {
		    case 0:
		    	// Pattern 0 is a fan whose size is in slot 6 and whose member number is in slot 4:
		    	// 2 shots use indices 9 and 7, 3 use 10, 8 and 6, and 5 use 6 to 10. Index 8 is
		    	// straight down.
		    	switch (projectile[6]) {
		    	case 2:
 			        if (projectile[4] == 0)
 			        {
 				        moveObject(projectile, 0, 1, 7, 8, cosTable[9] * projectile[11], sinTable[9] * projectile[11]);
 			        }else{
 				        moveObject(projectile, 0, 1, 7, 8, cosTable[7] * projectile[11], sinTable[7] * projectile[11]);
 			        }
 			        drawClipped(g, images[animData[projectile[3]][0][4]], projectile[0], projectile[1], 
	   	  				animData[projectile[3]][0][0], animData[projectile[3]][0][1], projectile[9], projectile[10], 0);
		    		break;
		    	case 3:
 					switch (projectile[4]) {
 					case 0:
 						moveObject(projectile, 0, 1, 7, 8, cosTable[10] * projectile[11], sinTable[10] * projectile[11]);
 						break;
 					case 1:
 						moveObject(projectile, 0, 1, 7, 8, cosTable[8] * projectile[11], sinTable[8] * projectile[11]);
 						break;
 					case 2:
 						moveObject(projectile, 0, 1, 7, 8, cosTable[6] * projectile[11], sinTable[6] * projectile[11]);
 						break;
 					default:
 						break;
 					}
 					drawClipped(g, images[animData[projectile[3]][0][4]], projectile[0], projectile[1], 
	   	  				animData[projectile[3]][0][0], animData[projectile[3]][0][1], projectile[9], projectile[10], 0);
 					break;
		    	case 5:
 			        moveObject(projectile, 0, 1, 7, 8, cosTable[6+projectile[4]] * projectile[11], sinTable[6+projectile[4]] * projectile[11]);
 			        drawClipped(g, images[animData[projectile[3]][0][4]], projectile[0], projectile[1], 
	   	  				animData[projectile[3]][0][0], animData[projectile[3]][0][1], projectile[9], projectile[10], 0);
		    		break;
		    	default:
		    		break;
		    	}
		        break;
		    case 1:
 				// Pattern 1 has five directions, indices 4 to 12 in steps of 2, from 45 degrees
 				// down-right to 45 degrees down-left.
 				switch (projectile[4]) {
 				case 0:
 					moveObject(projectile, 0, 1, 7, 8, cosTable[4] * projectile[11], sinTable[4] * projectile[11]);
 					break;
 				case 1:
 					moveObject(projectile, 0, 1, 7, 8, cosTable[6] * projectile[11], sinTable[6] * projectile[11]);
 					break;
 				case 2:
 					moveObject(projectile, 0, 1, 7, 8, cosTable[8] * projectile[11], sinTable[8] * projectile[11]);
 					break;
 				case 3:
 					moveObject(projectile, 0, 1, 7, 8, cosTable[10] * projectile[11], sinTable[10] * projectile[11]);
 					break;
 				case 4:
 					moveObject(projectile, 0, 1, 7, 8, cosTable[12] * projectile[11], sinTable[12] * projectile[11]);
 					break;
 				default:
 					break;
 				}
		    	drawClipped(g, images[animData[projectile[3]][0][4]], projectile[0], projectile[1], 
  	  				animData[projectile[3]][0][0], animData[projectile[3]][0][1], projectile[9], projectile[10], 0);
		        break;
		    case 3:
   			    // Pattern 3 adds slot 4 times 8 to index 4, so shots 0 to 3 go along the four
   			    // diagonals.
   			    moveObject(projectile, 0, 1, 7, 8, cosTable[4 + projectile[4] * 8] * projectile[11], sinTable[4 + projectile[4] * 8] * projectile[11]);
   			    drawClipped(g, images[animData[projectile[3]][0][4]], projectile[0], projectile[1], 
  	  				animData[projectile[3]][0][0], animData[projectile[3]][0][1], projectile[9], projectile[10], 0);
		        break;
		    case 4:
		    	switch(projectile[6]){
		    	// Pattern 4 takes the player's direction once, on its first frame, and then keeps
		    	// it, so it does not home.
		    	case 0:
		    		projectile[12] = spriteIndexFor(sectorOf(projectile[0], projectile[1], 
		    				player[0], player[1]));
		    		projectile[6] = 1;
				    drawClipped(g, images[animData[projectile[3]][0][4]], projectile[0], projectile[1], 
				    		animData[projectile[3]][0][0], animData[projectile[3]][0][1], projectile[9], projectile[10], 0);
		    		break;
		    	case 1:
				    moveObject(projectile, 0, 1, 7, 8, cosTable[projectile[12]*2] * projectile[11],
					   sinTable[projectile[12]*2] * projectile[11]);
				    drawClipped(g, images[animData[projectile[3]][0][4]], projectile[0], projectile[1], 
					    animData[projectile[3]][0][0], animData[projectile[3]][0][1], projectile[9], projectile[10], 0);
		    	}
		        break;
		    case 6:
				// Pattern 6 bolts fall 5 px a frame and are cut from images[4] at slots 7 and 8.
				projectile[1] += 5;
				drawClipped(g, images[4], projectile[0], projectile[1], 
		    		projectile[7], projectile[8], projectile[9], projectile[10], 0);
		    	break;
		    case 7:
		    	int angle = 0;
			    switch(projectile[6])
			    {
			    case 0:
			    	// Pattern 7 is a three-way fan 45 degrees either side of slot 4; wrapping
			    	// keeps the index between 0 and 31, so heading 0 gives 28, 0 and 4.
			    	angle = projectile[4] - 4;
			    	if (angle < 0)
			    	{
			    		angle += 32;
			    	}
			        moveObject(projectile, 0, 1, 7, 8, cosTable[angle] * projectile[11], sinTable[angle] * projectile[11]);
			        break;
			    case 1:
			    	angle = projectile[4];
			        moveObject(projectile, 0, 1, 7, 8, cosTable[angle] * projectile[11], sinTable[angle] * projectile[11]);
			        break;
			    case 2:
			        angle = projectile[4] + 4;
			        if (angle > 31)
			        {
				        angle = angle % 32;
			        }
			        moveObject(projectile, 0, 1, 7, 8, cosTable[angle] * projectile[11], sinTable[angle] * projectile[11]);
			        break;
			    default:
			    	break;
			    }
			    drawClipped(g, images[animData[projectile[3]][0][4]], projectile[0], projectile[1], 
	  				animData[projectile[3]][0][0], animData[projectile[3]][0][1], projectile[9], projectile[10], 0);
			    break;
		    case 8:
		    	// Pattern 8 slides sideways by slot 11 px, leftwards when slot 12 is 1, and is
		    	// drawn with slot 4 as its transform.
		    	if (projectile[12] == 1) {
				    projectile[0] -= projectile[11];
			    }else{
				    projectile[0] += projectile[11];
			    }
			    drawClipped(g, images[0], projectile[0], projectile[1],  
			    		projectile[7], projectile[8], projectile[9], projectile[10], projectile[4]);
		    	break;
		    case 100:
		        // Pattern 100 moves along a 32-step table index in slot 12, a sector from sectorOf
		        // used directly.
		        moveObject(projectile, 0, 1, 7, 8, cosTable[projectile[12]] * projectile[11], sinTable[projectile[12]] * projectile[11]);
		        drawClipped(g, images[animData[1][0][4]], projectile[0], projectile[1],
					animData[1][0][0], animData[1][0][1], projectile[9], projectile[10], 0);
			    break;
			default:
				break;
			}
			// A shot may sit partly off the left or top edge, by up to its own size, before it is
			// removed.
			if (projectile[0] < -projectile[9] || projectile[0] > screenWidth || projectile[1] < -projectile[10]
		        || projectile[1] > screenHeight) {
				enemyShots.removeElementAt(i);
			    i--;
			} 
		}
	}

 	
	/**
	 * 朝玩家方向连续发射的一串攻击
	 * @param x2
	 * @param y2
	 * @param num
	 * @param distance
	 */
	private void spawnSpread(int x, int y, int num, int distance) {
		// The sector runs from (x, y) to the player's top-left corner; every shot shares it, so
		// they fly as one line.
		int sector = sectorOf(x, y, player[0], player[1]);
		for (int i = 0; i < num; i++) {
			int projectile[] = new int[13];
			projectile[9] = animData[1][0][2];
			projectile[10] = animData[1][0][3];
			// Projectiles are lined up behind (x,y), 6 px apart along the aim direction. The
			// step is truncated before it is multiplied by i: cos 707*6/1000 = 4, so the gaps are
			// 4 px, not 4.24.
			projectile[0] = x - cosTable[sector] * 6 / 1000 * i;
			projectile[1] = y - sinTable[sector] * 6 / 1000 * i;
			projectile[2] = 100;
			projectile[12] = sector;
			projectile[11] = distance;
			enemyShots.addElement(projectile);
		}
	}
	/**
	 * 按类型生成抛掷物
	 * @param x
	 * @param y
	 * @param rtime
	 * @param type
	 * @param wave
	 */
	private void spawnProjectile(int x,int y,int heading,int type,int wave){
		// heading is read only by type 7; type 8 uses wave to pick its side, and types 0, 1, 3 and
		// 7 create wave shots numbered by the loop counter.
		int i=0;
		switch (type) {
	    case 0:
	    	for (i = 0; i < wave; i++) {
		        int[] projectile = new int[13];
			    projectile[0] = x;
			    projectile[1] = y;
			    projectile[2] = 0;
			    projectile[3] = 1;
			    projectile[4] = i;
			    projectile[12] = wave;
			    projectile[11] = 5;
			    // drawEnemyShots knows fan sizes 2, 3 and 5 for this type.
			    projectile[6] = wave;
			    projectile[7] = 0;
			    projectile[8] = 0;
			    projectile[9] = animData[1][0][2];
			    projectile[10] = animData[1][0][3];
			    enemyShots.addElement(projectile);
		    }
	    	break;
	    case 1:
	    	for (i = 0; i < wave; i++) {
		        int[] projectile = new int[13];
			    projectile[0] = x;
			    projectile[1] = y;
			    projectile[2] = 1;
			    projectile[3] = 1;
			    projectile[4] = i;
			    projectile[12] = 4;
			    projectile[11] = 5;
			    projectile[6] = wave;
			    projectile[7] = 0;
			    projectile[8] = 0;
			    projectile[9] = animData[1][0][2];
			    projectile[10] = animData[1][0][3];
			    enemyShots.addElement(projectile);
		    }
	    	break;
	    case 3:
	    	for (i = 0; i < wave; i++) {
		        int[] projectile = new int[13];
			    projectile[0] = x;
			    projectile[1] = y;
			    projectile[2] = 3;
			    projectile[3] = 1;
			    projectile[4] = i;
			    projectile[12] = 4;
			    projectile[11] = 5;
			    projectile[6] = wave;
			    projectile[7] = 0;
			    projectile[8] = 0;
			    projectile[9] = animData[1][0][2];
			    projectile[10] = animData[1][0][3];
			    enemyShots.addElement(projectile);
		    }
	    	break;
	    case 4:
	        int[] projectile = new int[13];
		    projectile[0] = x;
		    projectile[1] = y;
		    projectile[2] = 4;
		    projectile[3] = 1;
		    projectile[4] = 5;
		    projectile[12] = 4;
		    projectile[11] = 5;
		    // Slot 6 at 0 makes drawEnemyShots aim it on its first frame.
		    projectile[6] = 0;
		    projectile[7] = 0;
		    projectile[8] = 0;
		    projectile[9] = animData[1][0][2];
		    projectile[10] = animData[1][0][3];
		    enemyShots.addElement(projectile);
	    	break;
	    case 6:
	    	// Two bolts sit 3 px either side of x. The left one is shifted by its own width of 3,
	    	// so the pair is symmetric.
	    	for (i = 0; i < 2; i++) {
	    		projectile = new int[13];
			    projectile[9] = 3;
			    projectile[10] = 9;
			    if (i == 0)
			    {
				    projectile[0] = x-3-projectile[9];
			    }
			    else
			    {
				    projectile[0] = x+3;
			    }
			    projectile[1] = y;
			    projectile[2] = 6;
			    projectile[3] = 20;
			    projectile[4] = 6;
			    projectile[12] = wave;
			    projectile[11] = 10;
			    projectile[6] = 0;
			    projectile[7] = 30;
			    projectile[8] = 51;
			    enemyShots.addElement(projectile);
		    }
	    	break;
	    case 7:
	    	for (i = 0; i < wave; i++) {
		        projectile = new int[13];
			    projectile[0] = x;
			    projectile[1] = y;
			    projectile[2] = 7;
			    projectile[3] = 1;
			    projectile[4] = heading;
			    projectile[12] = wave;
			    projectile[11] = 7;
			    projectile[6] = i;
			    projectile[7] = 0;
			    projectile[8] = 0;
			    projectile[9] = animData[1][0][2];
			    projectile[10] = animData[1][0][3];
			    enemyShots.addElement(projectile);
		    }
	    	break;
	    case 8:
	        projectile = new int[13];
	        projectile[0] = x;
	        projectile[1] = y;
	        projectile[2] = 8;
	        projectile[3] = 1;
	        projectile[12] = wave;
	        projectile[11] = 5;
	        projectile[6] = 0;
	        // Wave 1 slides left using the unflipped source at (84, 108); any other wave slides
	        // right, drawn from (6, 108) with a horizontal flip.
	        if (wave == 1) {
			    projectile[7] = 84;
			    projectile[8] = 108;
			    projectile[4] = 0;
			}else{
                projectile[7] = 6;
                projectile[8] = 108;
			    projectile[4] = 8192;
			}
			projectile[9] = 10;
			projectile[10] = 13;
			enemyShots.addElement(projectile);
	    	break;
		default:
			break;
		}
		
	}
	
	/**
	 * 两矩形是否相交
	 * @param x11 1左上
	 * @param y11 1左上
	 * @param x21 2左上
	 * @param y21 2左上
	 * @param w1 1宽高
	 * @param h1 1宽高
	 * @param w2 2宽高
	 * @param h2 2宽高
	 * @return
	 */
	private boolean rectsOverlap(int x11, int y11, int x21, int y21, int w1, int h1, int w2, int h2) {
		// Edges are inclusive: boxes at x 0 with width 10 and at x 10 count as overlapping, since
		// 0 + 10 >= 10.
		if ((x11 + w1 >= x21) && (y11 + h1 >= y21) && (x21 + w2 >= x11) && (y21 + h2 >= y11))
		{
			return true;
		}
		else
		{
			return false;
		}	
	}
	
	/**
	 * 对象移动
	 * @param data
	 * @param x 
	 * @param y
	 * @param cx 累加精度
	 * @param cy 累加精度
	 * @param fx 移动距离
	 * @param fy 移动距离
	 */
	private void moveObject(int data[], int x, int y, int cx, int cy, int fx, int fy) {
		int posX = data[x];
		int posY = data[y];
		// If an accumulator is more than one pixel away from the position, as on the first call
		// when it is 0 or after other code moved the object, both are reset from the position.
		// Example: x 40 with accumulator 0 resets to 40000, and adding 4620 then gives x 44.
		int diffX = Math.abs(data[cx] - posX * 1000);
		int diffY = Math.abs(data[cy] - posY * 1000);
		if (diffX > 1000 || diffY > 1000) {
			data[cx] = 1000 * posX;
			data[cy] = 1000 * posY;
		}
		data[cx] += fx;
		data[cy] += fy;
		// Integer division drops the fraction, so sub-pixel steps add up over frames: 500 per
		// frame moves 1 px every second frame.
		data[x] = data[cx] / 1000;
		data[y] = data[cy] / 1000;	
	}

	/**
	 * 借助DIRECTUTIL按剪裁区域绘制图像的一部分
	 * @param g
	 * @param image
	 * @param x
	 * @param y
	 * @param cx //clip点
	 * @param cy //clip点
	 * @param cw //clip宽高
	 * @param ch //clip宽高
	 * @param transform
	 */
	private void drawClipped(Graphics g, Image image, int x, int y, int cx, int cy, int cw, int ch, int transform) {
		// Translating by -cx, -cy puts source pixel (cx, cy) at (x, y), and the clip, given in the
		// translated space, keeps only the cw x ch box there. With a transform the whole image is
		// flipped or rotated, so the box must first be remapped by transformRect.
		g.translate(-cx, -cy);
		g.setClip(x + cx, y + cy, cw, ch);
		DirectUtils.getDirectGraphics(g).drawImage(image, x, y, 0, transform);
		g.translate(cx, cy);
		// The clip is reset to the full screen, so callers cannot rely on a clip set earlier.
		g.setClip(0, 0, screenWidth, screenHeight);
		
	}
	
	/**
	 * 加载数据
	 * @param fname
	 * @param size
	 * @param psize
	 */
	private void loadLevel(String fname,int size,int psize) {
		StringBuffer buffer = new StringBuffer();
		int mode = 0;
		short temp = 0;
		int i = 0;
		int j = 0;
		int k = 0;
		int first = 1;
		int part = 0;
		short[] animation=new short[size];
		short[] partAni=new short[psize];
		try {
			// Resources are read from the jar root, so fname must be a bare name such as
			// level1.dat.
			java.io.InputStream is = getClass().getResourceAsStream("/" + fname);
			DataInputStream ds = new DataInputStream(is);
			int value;
			// Records start with a marker byte read while first==1: '!' background name up to ';',
			// '@' one map dimension, '#' one tile row up to ';', '[' spawn config shorts, '%' level
			// count, '{' layer 0 shorts, '(' layer 1 shorts. Any exception ends loading silently,
			// and the fields set so far stay as they are.
			while((value = ds.read()) != -1) {
				// Marker checks happen only while first is 1, that is, between records; inside a
				// record every byte is data. Byte-record markers read their first data byte here,
				// and short-record markers their first short.
				if (value == 0x21 && first == 1)
				{
					mode = 1;
					first = 0;
					value = ds.read();
				} else if (value == 0x40 && first == 1) {
					mode = 2;
					first = 0;
					value = ds.read();
				} else if (value == 0x23 && first == 1) {
					mode = 3;
					first = 0;
					value = ds.read();
				} else if (value == 0x5B && first == 1) {
					k = 0;
					mode = 4;
					first = 0;
					temp = ds.readShort();
				} else if (value == 0x25 && first == 1) {
					mode = 5;
					first = 0;
					value = ds.read();
				} else if (value == 0x7B && first == 1) {
					k = 0;
					mode = 6;
					first = 0;
					temp = ds.readShort();
				} else if (value == 0x28 && first == 1) {
					k = 0;
					mode = 7;
					first = 0;
					temp = ds.readShort();
				}
				switch(mode) {
				case 1:
					// Only ASCII letters and '.' build the image name; ';' loads the image and
					// ends the record.
					if (value >= 0x61 && value <= 0x7A || value >= 0x41 && value <= 0x5A || value == 0x2E) {
						buffer.append( (char) value);
					}
					else if (value == 0x3B) {
						levelImage = Image.createImage("/" + buffer.toString());
						buffer = null;
						first = 1;
						mode = 0;
					}
					break;
				case 2:
					// part alternates, so a pair of '@' records must come before any '#' row.
					if (part == 0) {
						mapRows = value;
						part = 1;
					}
					else {
						mapCols = value;
						part = 0;
						tileMap = new byte[mapRows][mapCols];
					}
					first = 1;
					mode = 0;
					break;
				case 3:
					// Each byte is the next column of row j until ';', which moves to the next
					// row.
					if (value != 0x3B) {
						tileMap[j][i] = (byte) value;
						i++;
					} else if (value == 0x3B) {
						j++;
						i = 0;
						first = 1;
						mode = 0;
					}
					break;
				case 4:
					// Shorts are read until one whose high byte is ']'; each full group of size
					// shorts becomes a spawn config, and a trailing partial group is dropped.
					while ( ( (temp & 0xFF00) >>> 8) != 0x5D) {
						if (k < size) {
							animation[k] = temp;
							k++;
						}
						if (k == size) {
							// 17 equals the size paint passes, so the copy takes the whole group.
							short[] ani = new short[17];
							for (int m = 0; m < 17; m++) {
								ani[m] = animation[m];
							}
							spawnConfigs.addElement(ani);
							k = 0;
						}
						temp = ds.readShort();
					}
					first = 1;
					mode = 0;
					break;
				case 5:
					levelCount = value;
					first = 1;
					mode = 0;
					break;
				case 6:
					// Same scheme, ended by a high byte of '}', with groups of psize going to
					// layer0Objects.
					while ( ( (temp & 0xFF00) >>> 8) != 0x7D) {
						if (k < psize) {
							partAni[k] = temp;
							k++;
						}
						if (k == psize) {
		   			         short[] part2 = new short[psize];
		   			         for (int m = 0; m < part2.length; m++) {
								part2[m] = partAni[m];
							}
							layer0Objects.addElement(part2);
							k = 0;
						}
						temp = ds.readShort();
					}
					first = 1;
					mode = 0;
					break;
				case 7:
					// Same as '{' but ended by a high byte of ')', with the groups going to
					// layer1Objects.
					while ( ( (temp & 0xFF00) >>> 8) != 0x29) {
						if (k < psize) {
							partAni[k] = temp;
							k++;
						}
						if (k == psize) {
							short[] part3 = new short[psize];
				   	        for (int m = 0; m < part3.length; m++) {
					            part3[m] = partAni[m];
					        }
					        layer1Objects.addElement(part3);
								k = 0;
							}
						temp = ds.readShort();
					}
					first = 1;
					mode = 0;
					break;
				}
			}
			ds.close();
			is.close();
		} catch (Exception e) {
		}
		return;
	}

		/**
		 * Fills target with a grid of cells the size of tile, using tileMap to choose each cell;
		 * tileMap must cover at least the grid's rows and columns.
		 */
		private void tileImage(Image target, Image tile) {
			Graphics graphics = target.getGraphics();
			int targetHeight = target.getHeight();
			int tileHeight = tile.getHeight();
			int targetWidth = target.getWidth();
			int tileWidth = tile.getWidth();
			// Example: a 176x208 target with a 16x16 tile gives 11 columns and 13 rows; partial
			// cells at the edges stay undrawn.
			int cols = targetWidth / tileWidth;
			int rows = targetHeight / tileHeight;
			int flip = 0;
			for (int row = 0; row < rows; row++) {
				for (int col = 0; col < cols; col++) {
					int tileIndex = tileMap[row][col];
					// a negative tile index marks a mirrored tile
					if (tileIndex < 0) {
						tileIndex = Math.abs(tileIndex);
						flip = 8192;
					}
					// Tile numbers are 1-based; number 1 cuts source (0, 0), the whole tile.
					drawClipped(graphics, tile, col * tileWidth, row * tileHeight,
							(tileIndex - 1) % cols * tileWidth, (tileIndex - 1) % rows * tileHeight,
							tileWidth, tileHeight, flip);
					// Reset so that only the marked cell is mirrored.
					flip = 0;
				}
			}
		}

		/**
		 * Fills a box with one ARGB 4444 colour, row by row through DirectGraphics, so alpha 0 to
		 * 15 gives a translucency that plain Graphics cannot draw.
		 */
		private void drawPixelBlock(Graphics graphics, int x, int y, int width, int height, int color, int alpha) {
			short[] pixels = new short[width];
			for (int k = 0; k < width; k++) {
				// Alpha goes in the top 4 bits and the low 12 bits of colour hold RGB. Example:
				// colour -16777216 keeps 0 (black), and alpha 8 gives 0x8000, about half opaque;
				// alpha 16 or more no longer fits in 16 bits.
				pixels[k] = (short) ((alpha << 12) + (color & 0xFFF));
			}
			for (int k = 0; k < height; k++) {
				DirectUtils.getDirectGraphics(graphics).drawPixels(pixels, true, 0, width, x, k + y, width, 1, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
			}
		}

		private void drawColoredText(Graphics graphics, int textColor, String text, int x, int y) {
			int oldColor = graphics.getColor();
			graphics.setColor(textColor);
			graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
			graphics.setColor(oldColor);
		}

		/**
		 * Raises frame and covers the whole screen with black at alpha frame, so the darkening
		 * grows by one fifteenth each frame; callers stop at 15, which is opaque.
		 */
		private int fadeStep(Graphics graphics) {
			frame++;
			drawPixelBlock(graphics, 0, 0, screenWidth, screenHeight, -16777216, frame);
			return frame;
		}

		/**
		 * menuCursor picks the 16-pixel row of images[8]: row 2 is cut from y 32 and drawn at (35,
		 * 97).
		 */
		private void drawMenu(Graphics graphics) {
			graphics.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			int width = images[8].getWidth();
			int height = 16;
			int srcY = menuCursor * height;
			drawClipped(graphics, images[8], 35, 97, 0, srcY, width, height, 0);
		}

		/**
		 * All three loads share one try, so a failure leaves the images after it unloaded.
		 */
		private void loadMenuImages() {
			try {
				menuImage = Image.createImage("/menu.gif");
				images[8] = Image.createImage("/font.gif");
				images[7] = Image.createImage("/mu.gif");
			} catch (Exception e) {
			}
		}

		private void loadFightImages() {
			try {
				images[0] = Image.createImage("/fly.gif");
				images[3] = Image.createImage("/island.gif");
				images[4] = Image.createImage("/boss.gif");
			} catch (Exception e) {
			}
		}

		/**
		 * images[8] and menuImage are kept, so drawMenu still works afterwards.
		 */
		private void releaseImages() {
			images[0] = null;
			images[1] = null;
			images[2] = null;
			images[3] = null;
			images[4] = null;
			images[7] = null;
		}

		/**
		 * Style 0 keeps the current font, and 1 to 3 pick small, medium or large system fonts;
		 * align 0 is left, 1 centre, 2 right, and y is baseY + yOffset. The previous font is
		 * restored and the text width returned.
		 */
		private int drawAlignedText(Graphics graphics, String text, int textColor, int style, int yOffset,
				int baseY, int align) {
			font = graphics.getFont();
			Font selected = font;
			switch (style) {
			case 0:
				break;
			case 1:
				selected = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
				break;
			case 2:
				selected = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
				break;
			case 3:
				selected = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			}
			graphics.setFont(selected);
			int x = 0;
			int stringWidth = selected.stringWidth(text);
			if (align == 1) {
				x = screenWidth / 2 - selected.stringWidth(text) / 2;
			} else if (align == 0) {
				x = 0;
			} else if (align == 2) {
				x = screenWidth - stringWidth;
			}
			drawColoredText(graphics, textColor, text, x, baseY + yOffset);
			graphics.setFont(font);
			return stringWidth;
		}

		// flags: 8192 mirrors horizontally, 16384 vertically; the rest is a rotation in degrees
		private int transformRect(Image image, int flags, int[] rect, int xIndex, int yIndex, int wIndex, int hIndex) {
			int width = image.getWidth();
			int height = image.getHeight();
			int x = rect[xIndex];
			int y = rect[yIndex];
			int w = rect[wIndex];
			int h = rect[hIndex];
			int mirror = 0;
			int angle;
			// Flags at or above 16384 are a vertical flip plus a rotation, and flags from 8192 up
			// are a horizontal flip plus one: 8462 splits into 270 degrees and 8192.
			if (flags >= 16384) {
				angle = flags - 16384;
				mirror = 16384;
			} else if (flags >= 8192) {
				angle = flags - 8192;
				mirror = 8192;
			} else {
				angle = flags;
			}
			// Example for 90 degrees on a 100x50 image: box (10, 5, 20, 8) becomes (5, 70, 8, 20),
			// since y = 100 - (10 + 20).
			if (angle == 90) {
				int tmp = x;
				x = y;
				y = width - (tmp + w);
				int tmp2 = w;
				w = h;
				h = tmp2;
			} else if (angle == 180) {
				x = width - (x + w);
				y = height - (y + h);
			} else if (angle == 270) {
				int tmp = y;
				y = x;
				x = height - (tmp + h);
				int tmp2 = w;
				w = h;
				h = tmp2;
			} else if (angle != 0) {
				// Any other angle returns 0 and leaves rect untouched.
				return 0;
			}
			// The mirror is applied in the rotated image's size, so width and height swap after 90
			// or 270 degrees.
			if (angle == 90 || angle == 270) {
				int tmp = width;
				width = height;
				height = tmp;
			}
			if (mirror == 16384) {
				y = height - (y + h);
			} else if (mirror == 8192) {
				x = width - (x + w);
			} else if (mirror != 0) {
				return 0;
			}
			rect[xIndex] = x;
			rect[yIndex] = y;
			rect[wIndex] = w;
			rect[hIndex] = h;
			return 1;
		}

		/**
		 * Clears the layer to -1, then places groups in reading order, four per row: part[3] is
		 * the tile and part[2] its flags. A nonzero part[0] ends the row and skips ahead: a group
		 * with part[0] 2 at column 0 of row 0 leaves row 1 empty, and the next group starts row 2.
		 */
		private void fillLayer(int layer, Vector parts) {
			// Nothing happens for an empty list.
			if (parts.size() > 0 && levelLayers[0].length > 0) {
				int col = 0;
				for (int row = 0; row < levelLayers[layer][0].length; row++) {
					for (int k = 0; k < levelLayers[layer][0][row].length; k++) {
						levelLayers[layer][0][row][k] = -1;
						levelLayers[layer][1][row][k] = -1;
					}
				}
				int row = 0;
				for (int partIndex = 0; partIndex < parts.size(); partIndex++) {
					short[] part = (short[]) parts.elementAt(partIndex);
					levelLayers[layer][0][row][col] = (byte) part[3];
					levelLayers[layer][1][row][col] = (byte) part[2];
					if (++col > 3) {
						col = 0;
						row++;
					}
					if (part[0] != 0) {
						row += part[0];
						col = 0;
					}
				}
			}
		}

		/**
		 * Counts map rows: every four groups with part[0] 0 make one row, and a nonzero part[0]
		 * adds that many rows. Example: eight plain groups and one with 3 give 2 + 3 = 5.
		 */
		private int totalSegmentLength() {
			// Returns 0 when there are no groups, which gives levelLayers no rows and makes
			// drawMap skip the map.
			if (layer0Objects.size() <= 0) {
				return 0;
			}
			int total = 0;
			int run = 0;
			for (int index = 0; index < layer0Objects.size(); index++) {
				short[] segment = (short[]) layer0Objects.elementAt(index);
				if (segment[0] == 0) {
					if (++run == 4) {
						total++;
						run = 0;
					}
				} else {
					total += segment[0];
				}
			}
			return total;
		}

		/**
		 * Rows: 0, 2, 4 and 6 plane sprites with 3 frames, 1 the common enemy shot, 3 the player,
		 * 5 player shots, 7 the growing plane, 8 the turret gun, 9 the sidestep plane, 10 the tank
		 * gun, 11 the tank body, 12 the big tank gun, 13 the missile. Entry 6 puts rows 8, 10, 11
		 * and 12 on images[3].
		 */
		private void initPartTable() {
			animData[0] = new byte[3][7];
			animData[0][0][0] = 54;
			animData[0][0][1] = 24;
			animData[0][0][2] = 10;
			animData[0][0][3] = 16;
			animData[0][0][4] = 59;
			animData[0][0][5] = 33;
			animData[0][0][6] = 0;
			animData[0][1][0] = 56;
			animData[0][1][1] = 40;
			animData[0][1][2] = 11;
			animData[0][1][3] = 16;
			animData[0][1][4] = 61;
			animData[0][1][5] = 51;
			animData[0][1][6] = 0;
			animData[0][2][0] = 52;
			animData[0][2][1] = 57;
			animData[0][2][2] = 12;
			animData[0][2][3] = 12;
			animData[0][2][4] = 60;
			animData[0][2][5] = 64;
			animData[0][2][6] = 0;
			// Row 1, a 5x5 box at (44, 60) of images[0], is the shot most enemy patterns use.
			animData[1] = new byte[1][5];
			animData[1][0][0] = 44;
			animData[1][0][1] = 60;
			animData[1][0][2] = 5;
			animData[1][0][3] = 5;
			animData[1][0][4] = 0;
			animData[2] = new byte[3][7];
			animData[2][0][0] = 64;
			animData[2][0][1] = 23;
			animData[2][0][2] = 12;
			animData[2][0][3] = 16;
			animData[2][0][4] = 69;
			animData[2][0][5] = 33;
			animData[2][0][6] = 0;
			animData[2][1][0] = 68;
			animData[2][1][1] = 40;
			animData[2][1][2] = 11;
			animData[2][1][3] = 16;
			animData[2][1][4] = 74;
			animData[2][1][5] = 51;
			animData[2][1][6] = 0;
			animData[2][2][0] = 65;
			animData[2][2][1] = 57;
			animData[2][2][2] = 13;
			animData[2][2][3] = 14;
			animData[2][2][4] = 73;
			animData[2][2][5] = 66;
			animData[2][2][6] = 0;
			animData[3] = new byte[1][7];
			animData[3][0][0] = 17;
			animData[3][0][1] = 52;
			animData[3][0][2] = 12;
			animData[3][0][3] = 17;
			animData[3][0][4] = 23;
			animData[3][0][5] = 60;
			animData[3][0][6] = 0;
			animData[4] = new byte[3][7];
			animData[4][0][0] = 76;
			animData[4][0][1] = 23;
			animData[4][0][2] = 10;
			animData[4][0][3] = 16;
			animData[4][0][4] = 81;
			animData[4][0][5] = 33;
			animData[4][0][6] = 0;
			animData[4][1][0] = 80;
			animData[4][1][1] = 41;
			animData[4][1][2] = 9;
			animData[4][1][3] = 16;
			animData[4][1][4] = 84;
			animData[4][1][5] = 51;
			animData[4][1][6] = 0;
			animData[4][2][0] = 77;
			animData[4][2][1] = 58;
			animData[4][2][2] = 13;
			animData[4][2][3] = 13;
			animData[4][2][4] = 86;
			animData[4][2][5] = 66;
			animData[4][2][6] = 0;
			// Row 5: frame 0 is the straight shot, frame 1 the angled shot.
			animData[5] = new byte[3][5];
			animData[5][0][0] = 45;
			animData[5][0][1] = 36;
			animData[5][0][2] = 3;
			animData[5][0][3] = 9;
			animData[5][0][4] = 0;
			animData[5][1][0] = 49;
			animData[5][1][1] = 61;
			animData[5][1][2] = 4;
			animData[5][1][3] = 4;
			animData[5][1][4] = 0;
			animData[5][2][0] = 44;
			animData[5][2][1] = 3;
			animData[5][2][2] = 5;
			animData[5][2][3] = 20;
			animData[5][2][4] = 0;
			animData[6] = new byte[3][7];
			animData[6][0][0] = 86;
			animData[6][0][1] = 23;
			animData[6][0][2] = 12;
			animData[6][0][3] = 16;
			animData[6][0][4] = 92;
			animData[6][0][5] = 33;
			animData[6][0][6] = 0;
			animData[6][1][0] = 90;
			animData[6][1][1] = 40;
			animData[6][1][2] = 10;
			animData[6][1][3] = 16;
			animData[6][1][4] = 94;
			animData[6][1][5] = 51;
			animData[6][1][6] = 0;
			animData[6][2][0] = 79;
			animData[6][2][1] = 93;
			animData[6][2][2] = 13;
			animData[6][2][3] = 13;
			animData[6][2][4] = 87;
			animData[6][2][5] = 101;
			animData[6][2][6] = 0;
			animData[7] = new byte[3][5];
			animData[7][0][0] = 0;
			animData[7][0][1] = 116;
			animData[7][0][2] = 10;
			animData[7][0][3] = 9;
			animData[7][0][4] = 0;
			animData[7][1][0] = 10;
			animData[7][1][1] = 111;
			animData[7][1][2] = 16;
			animData[7][1][3] = 15;
			animData[7][1][4] = 0;
			animData[7][2][0] = 26;
			animData[7][2][1] = 105;
			animData[7][2][2] = 23;
			animData[7][2][3] = 22;
			animData[7][2][4] = 0;
			// Each gun frame is anchored at entries 4 and 5, which drawPart maps into the turned
			// frame, so the gun turns about one point.
			animData[8] = new byte[3][7];
			animData[8][0][0] = 14;
			animData[8][0][1] = 0;
			animData[8][0][2] = 5;
			animData[8][0][3] = 10;
			animData[8][0][4] = 16;
			animData[8][0][5] = 3;
			animData[8][0][6] = 3;
			animData[8][1][0] = 19;
			animData[8][1][1] = 0;
			animData[8][1][2] = 10;
			animData[8][1][3] = 10;
			animData[8][1][4] = 23;
			animData[8][1][5] = 4;
			animData[8][1][6] = 3;
			animData[8][2][0] = 29;
			animData[8][2][1] = 0;
			animData[8][2][2] = 10;
			animData[8][2][3] = 10;
			animData[8][2][4] = 32;
			animData[8][2][5] = 3;
			animData[8][2][6] = 3;
			animData[9] = new byte[3][5];
			animData[9][0][0] = 74;
			animData[9][0][1] = 108;
			animData[9][0][2] = 8;
			animData[9][0][3] = 12;
			animData[9][0][4] = 0;
			animData[9][1][0] = 63;
			animData[9][1][1] = 107;
			animData[9][1][2] = 10;
			animData[9][1][3] = 16;
			animData[9][1][4] = 0;
			animData[9][2][0] = 50;
			animData[9][2][1] = 106;
			animData[9][2][2] = 12;
			animData[9][2][3] = 19;
			animData[9][2][4] = 0;
			animData[10] = new byte[3][7];
			animData[10][0][0] = 50;
			animData[10][0][1] = 0;
			animData[10][0][2] = 9;
			animData[10][0][3] = 13;
			animData[10][0][4] = 54;
			animData[10][0][5] = 4;
			animData[10][0][6] = 3;
			animData[10][1][0] = 0;
			animData[10][1][1] = 15;
			animData[10][1][2] = 11;
			animData[10][1][3] = 13;
			animData[10][1][4] = 5;
			animData[10][1][5] = 20;
			animData[10][1][6] = 3;
			animData[10][2][0] = 46;
			animData[10][2][1] = 19;
			animData[10][2][2] = 13;
			animData[10][2][3] = 11;
			animData[10][2][4] = 51;
			animData[10][2][5] = 24;
			animData[10][2][6] = 3;
			animData[11] = new byte[3][7];
			animData[11][0][0] = 39;
			animData[11][0][1] = 0;
			animData[11][0][2] = 11;
			animData[11][0][3] = 19;
			animData[11][0][4] = 44;
			animData[11][0][5] = 8;
			animData[11][0][6] = 3;
			animData[11][1][0] = 72;
			animData[11][1][1] = 33;
			animData[11][1][2] = 11;
			animData[11][1][3] = 13;
			animData[11][1][4] = 77;
			animData[11][1][5] = 38;
			animData[11][1][6] = 3;
			animData[11][2][0] = 62;
			animData[11][2][1] = 77;
			animData[11][2][2] = 13;
			animData[11][2][3] = 11;
			animData[11][2][4] = 67;
			animData[11][2][5] = 82;
			animData[11][2][6] = 3;
			animData[12] = new byte[3][7];
			animData[12][0][0] = 0;
			animData[12][0][1] = 29;
			animData[12][0][2] = 16;
			animData[12][0][3] = 18;
			animData[12][0][4] = 7;
			animData[12][0][5] = 35;
			animData[12][0][6] = 3;
			animData[12][1][0] = 16;
			animData[12][1][1] = 29;
			animData[12][1][2] = 17;
			animData[12][1][3] = 19;
			animData[12][1][4] = 24;
			animData[12][1][5] = 37;
			animData[12][1][6] = 3;
			animData[12][2][0] = 33;
			animData[12][2][1] = 29;
			animData[12][2][2] = 19;
			animData[12][2][3] = 20;
			animData[12][2][4] = 42;
			animData[12][2][5] = 39;
			animData[12][2][6] = 3;
			animData[13] = new byte[3][7];
			animData[13][0][0] = 86;
			animData[13][0][1] = 71;
			animData[13][0][2] = 4;
			animData[13][0][3] = 12;
			animData[13][0][4] = 54;
			animData[13][0][5] = 4;
			animData[13][0][6] = 0;
			animData[13][1][0] = 91;
			animData[13][1][1] = 71;
			animData[13][1][2] = 7;
			animData[13][1][3] = 11;
			animData[13][1][4] = 5;
			animData[13][1][5] = 20;
			animData[13][1][6] = 0;
			animData[13][2][0] = 45;
			animData[13][2][1] = 26;
			animData[13][2][2] = 9;
			animData[13][2][3] = 10;
			animData[13][2][4] = 51;
			animData[13][2][5] = 24;
			animData[13][2][6] = 0;
		}

		private void placePart(Image image, int[] part, int orientation) {
			// The anchor is transformed as a 1x1 rectangle so it lands where that point sits in
			// the rotated or mirrored image. part needs at least 8 entries; part[4] and part[5] stay
			// untouched.
			int[] rect = new int[4];
			rect[0] = part[4];
			rect[1] = part[5];
			rect[2] = 1;
			rect[3] = 1;
			transformRect(image, orientation, rect, 0, 1, 2, 3);
			part[6] = rect[0];
			part[7] = rect[1];
		}

		private void drawCursor(Graphics graphics, int[] pos, int[] part) {
			if (frameCounter % 2 == 0) {
				int padX = 7;
				int padY = 6;
				int drawX = pos[0] + part[6] - part[0] - padX;
				int drawY = pos[1] + part[7] - part[1] - padY;
				drawClipped(graphics, images[0], drawX, drawY, 24, 35, 14, 14, 0);
			} else {
				int padX = 7;
				int padY = 6;
				int drawX = pos[0] + part[6] - part[0] - padX;
				int drawY = pos[1] + part[7] - part[1] - padY;
				drawClipped(graphics, images[0], drawX, drawY, 29, 50, 14, 14, 0);
			}
		}

		/**
		 * index is twice the heading, so index / 2 is the heading. Example: heading 9 uses frame
		 * angleFrame[9] = 1 turned by 16654, that is 270 degrees plus a vertical flip. The turned
		 * size goes into pos[wSlot] and pos[hSlot] for hit tests, out[6] and out[7] get the
		 * anchor, and the transform is returned for drawClipped. layer must be a row with 7
		 * entries.
		 */
		private int drawPart(int[] pos, int[] out, int index, int layer, int wSlot, int hSlot) {
			int partIndex = index / 2;
			out[0] = animData[layer][FightGame.angleFrame[partIndex]][0];
			out[1] = animData[layer][FightGame.angleFrame[partIndex]][1];
			out[2] = animData[layer][FightGame.angleFrame[partIndex]][2];
			out[3] = animData[layer][FightGame.angleFrame[partIndex]][3];
			out[4] = animData[layer][FightGame.angleFrame[partIndex]][4];
			out[5] = animData[layer][FightGame.angleFrame[partIndex]][5];
			transformRect(images[animData[layer][FightGame.angleFrame[partIndex]][6]],
					FightGame.spriteAngles[partIndex], out, 0, 1, 2, 3);
			pos[wSlot] = out[2];
			pos[hSlot] = out[3];
			placePart(images[animData[layer][FightGame.angleFrame[partIndex]][6]],
					out, FightGame.spriteAngles[partIndex]);
			return FightGame.spriteAngles[partIndex];
		}

		// Returns which of 32 direction sectors the point lies in, seen from the origin.
		private int sectorOf(int originX, int originY, int pointX, int pointY) {
			// Sector s covers directions from s times 11.25 to (s + 1) times 11.25 degrees,
			// measured from +x toward +y, clockwise on screen, so it can index sinTable and
			// cosTable directly. Each quadrant compares pointY with dx times the tangent of its
			// eight boundaries.
			int[] bounds = new int[8];
			if (pointY >= originY && pointX >= originX) {
				for (int k = 0; k < bounds.length; k++) {
					bounds[k] = scaleByTable(pointX - originX, k) + originY;
				}
				// Example: origin (0, 0) and point (100, 30) give bounds[1] = 100 x 1000 / 981 x
				// 195 / 1000 = 19 and bounds[2] = 41, so 30 falls in sector 1.
				if (pointY >= bounds[0] && pointY < bounds[1]) {
					return 0;
				}
				if (pointY >= bounds[1] && pointY < bounds[2]) {
					return 1;
				}
				if (pointY >= bounds[2] && pointY < bounds[3]) {
					return 2;
				}
				if (pointY >= bounds[3] && pointY < bounds[4]) {
					return 3;
				}
				if (pointY >= bounds[4] && pointY < bounds[5]) {
					return 4;
				}
				if (pointY >= bounds[5] && pointY < bounds[6]) {
					return 5;
				}
				if (pointY >= bounds[6] && pointY < bounds[7]) {
					return 6;
				}
				if (pointY >= bounds[7]) {
					return 7;
				}
			}
			if (pointY >= originY && pointX <= originX) {
				// bounds[0] is set to pointY instead of computed, so index k + 8 starts at 9 and
				// never reaches 8, where cosTable is 0 and scaleByTable would divide by zero; the
				// last quadrant avoids index 24 the same way.
				bounds[0] = pointY;
				for (int k = 1; k < bounds.length; k++) {
					bounds[k] = scaleByTable(pointX - originX, k + 8) + originY;
				}
				if (pointY < bounds[0] && pointY >= bounds[1]) {
					return 8;
				}
				if (pointY < bounds[1] && pointY >= bounds[2]) {
					return 9;
				}
				if (pointY < bounds[2] && pointY >= bounds[3]) {
					return 10;
				}
				if (pointY < bounds[3] && pointY >= bounds[4]) {
					return 11;
				}
				if (pointY < bounds[4] && pointY >= bounds[5]) {
					return 12;
				}
				if (pointY < bounds[5] && pointY >= bounds[6]) {
					return 13;
				}
				if (pointY < bounds[6] && pointY >= bounds[7]) {
					return 14;
				}
				if (pointY < bounds[7]) {
					return 15;
				}
			}
			if (pointY <= originY && pointX <= originX) {
				for (int k = 0; k < bounds.length; k++) {
					bounds[k] = scaleByTable(pointX - originX, k + 16) + originY;
				}
				if (pointY <= bounds[0] && pointY > bounds[1]) {
					return 16;
				}
				if (pointY <= bounds[1] && pointY > bounds[2]) {
					return 17;
				}
				if (pointY <= bounds[2] && pointY > bounds[3]) {
					return 18;
				}
				if (pointY <= bounds[3] && pointY > bounds[4]) {
					return 19;
				}
				if (pointY <= bounds[4] && pointY > bounds[5]) {
					return 20;
				}
				if (pointY <= bounds[5] && pointY > bounds[6]) {
					return 21;
				}
				if (pointY <= bounds[6] && pointY > bounds[7]) {
					return 22;
				}
				if (pointY <= bounds[7]) {
					return 23;
				}
			}
			if (pointY <= originY && pointX >= originX) {
				bounds[0] = pointY;
				for (int k = 1; k < bounds.length; k++) {
					bounds[k] = scaleByTable(pointX - originX, k + 24) + originY;
				}
				if (pointY >= bounds[0] && pointY < bounds[1]) {
					return 24;
				}
				if (pointY >= bounds[1] && pointY < bounds[2]) {
					return 25;
				}
				if (pointY >= bounds[2] && pointY < bounds[3]) {
					return 26;
				}
				if (pointY >= bounds[3] && pointY < bounds[4]) {
					return 27;
				}
				if (pointY >= bounds[4] && pointY < bounds[5]) {
					return 28;
				}
				if (pointY >= bounds[5] && pointY < bounds[6]) {
					return 29;
				}
				if (pointY >= bounds[6] && pointY < bounds[7]) {
					return 30;
				}
				if (pointY >= bounds[7]) {
					return 31;
				}
			}
			// A point that matches no range falls back to sector 8, straight down.
			return 8;
		}

		private int scaleByTable(int delta, int index) {
			// delta times tan(index x 11.25 degrees): dividing by the cosine before multiplying by
			// the sine keeps the product inside int range, and the value is truncated twice.
			return delta * 1000 / FightGame.cosTable[index] * FightGame.sinTable[index] / 1000;
		}

		byte bossState;

		/**
		 * Same as ((type + 1) / 2) % 16 for 0 to 31: sectors 31 and 0 give heading 0, 7 and 8 give
		 * 4, and 15 and 16 give 8. Any other value gives 4.
		 */
		private int spriteIndexFor(int type) {
			switch (type) {
			case 1:
			case 2:
				return 1;
			case 3:
			case 4:
				return 2;
			case 5:
			case 6:
				return 3;
			case 0:
				return 0;
			case 7:
				return 4;
			case 8:
				return 4;
			case 9:
			case 10:
				return 5;
			case 11:
			case 12:
				return 6;
			case 13:
			case 14:
				return 7;
			case 15:
				return 8;
			case 17:
			case 18:
				return 9;
			case 19:
			case 20:
				return 10;
			case 21:
			case 22:
				return 11;
			case 16:
				return 8;
			case 23:
				return 12;
			case 24:
				return 12;
			case 25:
			case 26:
				return 13;
			case 27:
			case 28:
				return 14;
			case 29:
			case 30:
				return 15;
			case 31:
				return 0;
			}
			return 4;
		}

		private void drawCursor(Graphics graphics, int x, int y) {
			if (this.frameCounter % 2 == 0) {
				drawClipped(graphics, this.images[0], x - 7, y - 6, 24, 35, 14,
						14, 0);
			} else {
				drawClipped(graphics, this.images[0], x - 7, y - 6, 29, 50, 14,
						14, 0);
			}
		}

		/**
		 * Draws the body half at obj's position and its mirror right beside it; obj[9] and obj[10]
		 * become the mirrored half's size, so the boss is 2 times obj[9] wide.
		 */
		private void drawBossBody(Graphics graphics, int[] obj, int[] src) {
			int[] rot = new int[8];
			for (int k = 0; k < 8; k++) {
				rot[k] = src[k];
			}
			drawClipped(graphics, this.images[4], obj[0], obj[1], rot[0],
					rot[1], rot[2], rot[3], 0);
			int flip = 8192;
			transformRect(this.images[4], flip, rot, 0, 1, 2, 3);
			obj[9] = rot[2];
			obj[10] = rot[3];
			placePart(this.images[4], rot, flip);
			drawClipped(graphics, this.images[4], obj[0] + obj[9], obj[1],
					rot[0], rot[1], rot[2], rot[3], flip);
		}

		/**
		 * Places the weapon so that its anchor src[4], src[5] lands on the body's anchor ref[4],
		 * ref[5].
		 */
		private void drawLeftWeapon(Graphics graphics, int[] obj, int[] ref,
				int[] src) {
			int x = obj[0] + ref[4] - ref[0];
			int y = obj[1] + ref[5] - ref[1];
			drawClipped(graphics, this.images[4], x - (src[4] - src[0]), y
					- (src[5] - src[1]), src[0], src[1], src[2], src[3],
					0);
		}

		/**
		 * Mirrored version: both boxes and anchors are remapped for the flipped sheet, and the
		 * weapon is placed against the mirrored body half at obj[0] + obj[9].
		 */
		private void drawRightWeapon(Graphics graphics, int[] obj,
				int[] ref, int[] src) {
			int x = obj[0] + ref[4] - ref[0];
			int y = obj[1] + ref[5] - ref[1];
			int[] copyRef = new int[8];
			int[] copySrc = new int[8];
			for (int k = 0; k < 8; k++) {
				copyRef[k] = ref[k];
			}
			for (int k = 0; k < 8; k++) {
				copySrc[k] = src[k];
			}
			int flip = 8192;
			transformRect(this.images[4], flip, copyRef, 0, 1, 2, 3);
			obj[9] = copyRef[2];
			obj[10] = copyRef[3];
			placePart(this.images[4], copyRef, flip);
			transformRect(this.images[4], flip, copySrc, 0, 1, 2, 3);
			placePart(this.images[4], copySrc, flip);
			int x2 = obj[0] + obj[9] + copyRef[6] - copyRef[0];
			int y2 = obj[1] + copyRef[7] - copyRef[1];
			drawClipped(graphics, this.images[4], x2 - (copySrc[6] - copySrc[0]),
					y2 - (copySrc[7] - copySrc[1]), copySrc[0], copySrc[1],
					copySrc[2], copySrc[3], flip);
		}

		/**
		 * Two body boxes of obj[28] x obj[29]: one on the left half from obj[26], obj[27], one on
		 * the mirrored half. At most one bullet hits per call. While either weapon still has hits,
		 * a body hit lowers each weapon count above 0; only with both at 0 does it lower obj[4],
		 * and at 6 the explosion starts. Touching the player while it can be hit does the same and
		 * marks the player hit.
		 */
		private void checkBodyHits(Graphics graphics, int[] obj) {
			int[] rect = new int[4];
			int dx = obj[26] - obj[13];
			int px = obj[0] + dx;
			int dy = obj[27] - obj[14];
			int py = obj[1] + dy;
			rect[0] = obj[26];
			rect[1] = obj[27];
			rect[2] = obj[28];
			rect[3] = obj[29];
			transformRect(this.images[4], 8192, rect, 0, 1, 2, 3);
			int ox = obj[0] + obj[9];
			int ry = rect[1] - obj[14];
			int py2 = obj[1] + ry;
			int idx = 0;
			while (idx < this.bullets.size()) {
				int[] bullet = (int[]) this.bullets.elementAt(idx);
				if (rectsOverlap(px, py, bullet[0], bullet[1], obj[28], obj[29],
						bullet[2], bullet[3])) {
					drawExplosion(graphics, 5, bullet[0], bullet[1], 4, 4);
					this.bullets.removeElementAt(idx);
					idx--;
					if (obj[12] <= 0 && obj[11] <= 0) {
						obj[4]--;
						if (obj[4] <= 6) {
							obj[6] = 9;
						}
					} else {
						if (obj[12] > 0) {
							obj[12]--;
						}
						if (obj[11] > 0) {
							obj[11]--;
						}
					}
					break;
				}
				if (!rectsOverlap(ox, py2, bullet[0], bullet[1], obj[28],
						obj[29], bullet[2], bullet[3])) {
					idx++;
					continue;
				}
				drawExplosion(graphics, 5, bullet[0], bullet[1], 4, 4);
				this.bullets.removeElementAt(idx);
				idx--;
				if (obj[12] <= 0 && obj[11] <= 0) {
					obj[4]--;
					if (obj[4] <= 6) {
						obj[6] = 9;
					}
				} else {
					if (obj[12] > 0) {
						obj[12]--;
					}
					if (obj[11] > 0) {
						obj[11]--;
					}
				}
				break;
			}
			if (this.player[6] < 0
					&& rectsOverlap(px, py, this.player[0], this.player[1],
							obj[28], obj[29], this.player[2], this.player[3])) {
				drawExplosion(graphics, 5, this.player[0], this.player[1],
						this.player[2], this.player[3]);
				if (obj[12] <= 0 && obj[11] <= 0) {
					obj[4]--;
					if (obj[4] <= 6) {
						obj[6] = 9;
					}
				} else {
					if (obj[12] > 0) {
						obj[12]--;
					}
					if (obj[11] > 0) {
						obj[11]--;
					}
				}
				this.player[5] = 0;
			}
			if (this.player[6] < 0
					&& rectsOverlap(ox, py2, this.player[0], this.player[1],
							obj[28], obj[29], this.player[2], this.player[3])) {
				drawExplosion(graphics, 5, this.player[0], this.player[1],
						this.player[2], this.player[3]);
				if (obj[12] <= 0 && obj[11] <= 0) {
					obj[4]--;
					if (obj[4] <= 6) {
						obj[6] = 9;
					}
				} else {
					if (obj[12] > 0) {
						obj[12]--;
					}
					if (obj[11] > 0) {
						obj[11]--;
					}
				}
				this.player[5] = 0;
			}
		}

		/**
		 * Same test for the left weapon box of obj[32] x obj[33]; a bullet or a touch of the
		 * player lowers obj[12]. It returns false, and the caller does not use the result.
		 */
		private boolean checkLeftWeaponHits(Graphics graphics, int[] obj,
				int[] ref, int[] src) {
			int bx = obj[0] + obj[17] - obj[13] - (obj[23] - obj[19])
					+ (obj[30] - obj[19]);
			int by = obj[1] + obj[18] - obj[14] - (obj[24] - obj[20])
					+ (obj[31] - obj[20]);
			int idx = 0;
			while (idx < this.bullets.size()) {
				int[] bullet = (int[]) this.bullets.elementAt(idx);
				if (!rectsOverlap(bx, by, bullet[0], bullet[1], obj[32],
						obj[33], bullet[2], bullet[3])) {
					idx++;
					continue;
				}
				drawExplosion(graphics, 5, bullet[0], bullet[1], 4, 4);
				this.bullets.removeElementAt(idx);
				idx--;
				obj[12]--;
				break;
			}
			if (this.player[6] < 0
					&& rectsOverlap(bx, by, this.player[0], this.player[1],
							obj[32], obj[33], this.player[2], this.player[3])) {
				drawExplosion(graphics, 5, this.player[0], this.player[1],
						this.player[2], this.player[3]);
				obj[12]--;
				this.player[5] = 0;
			}
			return false;
		}

		/**
		 * Same test as checkLeftWeaponHits, but for the mirrored part: the box is found through the
		 * flipped ref and src anchors and lowers obj[11].
		 */
		private boolean checkRightWeaponHits(Graphics graphics, int[] obj, int[] ref,
				int[] src) {
			int[] copyRef = new int[8];
			int[] copySrc = new int[8];
			for (int k = 0; k < 8; k++) {
				copyRef[k] = ref[k];
				copySrc[k] = src[k];
			}
			int[] rect = new int[4];
			rect[0] = obj[30];
			rect[1] = obj[31];
			rect[2] = obj[32];
			rect[3] = obj[33];
			int flip = 8192;
			transformRect(this.images[4], flip, copyRef, 0, 1, 2, 3);
			placePart(this.images[4], copyRef, flip);
			transformRect(this.images[4], flip, copySrc, 0, 1, 2, 3);
			placePart(this.images[4], copySrc, flip);
			transformRect(this.images[4], 8192, rect, 0, 1, 2, 3);
			int x1 = obj[0] + obj[9] + copyRef[6] - copyRef[0];
			int y1 = obj[1] + copyRef[7] - copyRef[1];
			int x2 = x1 - (copySrc[6] - copySrc[0]);
			int y2 = y1 - (copySrc[7] - copySrc[1]);
			int dx = rect[0] - copySrc[0];
			int dy = rect[1] - copySrc[1];
			int hx = x2 + dx;
			int hy = y2 + dy;
			int idx = 0;
			while (idx < this.bullets.size()) {
				int[] bullet = (int[]) this.bullets.elementAt(idx);
				if (!rectsOverlap(hx, hy, bullet[0], bullet[1], obj[32], obj[33],
						bullet[2], bullet[3])) {
					idx++;
					continue;
				}
				drawExplosion(graphics, 5, bullet[0], bullet[1], 4, 4);
				this.bullets.removeElementAt(idx);
				idx--;
				obj[11]--;
				break;
			}
			if (this.player[6] < 0
					&& rectsOverlap(hx, hy, this.player[0], this.player[1],
							obj[32], obj[33], this.player[2], this.player[3])) {
				drawExplosion(graphics, 5, this.player[0], this.player[1],
						this.player[2], this.player[3]);
				obj[11]--;
				this.player[5] = 0;
			}
			return false;
		}

		private int digitAt(int value, int place) {
			int digit = 0;
			switch (place) {
			case 0:
				digit = value % 100;
				break;
			case 1:
				digit = (value / 100) % 10;
				break;
			case 2:
				digit = (value / 1000) % 10;
				break;
			case 3:
				digit = (value / 10000) % 10;
				break;
			case 4:
				digit = (value / 100000) % 10;
				break;
			}
			return digit;
		}

		/**
		 * Draws a big tank gun from images[3] so that its anchor ref[6], ref[7] sits at d[23],
		 * d[24] (part 0) or d[25], d[26] (part 1) from the tank's corner.
		 */
		private void drawGun(Graphics graphics, int[] obj, int[] ref,
				int flip, int part) {
			int x;
			int y;
			if (part == 0) {
				int sx = obj[23] - 0;
				int sy = obj[24] - 0;
				int ax = obj[0] + sx;
				int ay = obj[1] + sy;
				int ow = ref[6] - ref[0];
				int oh = ref[7] - ref[1];
				x = ax - ow;
				y = ay - oh;
			} else {
				int sx = obj[25] - 0;
				int sy = obj[26] - 0;
				int ax = obj[0] + sx;
				int ay = obj[1] + sy;
				int ow = ref[6] - ref[0];
				int oh = ref[7] - ref[1];
				x = ax - ow;
				y = ay - oh;
			}
			drawClipped(graphics, this.images[3], x, y, ref[0], ref[1],
					ref[2], ref[3], flip);
		}

		/**
		 * Steps: 0 reveals linkImage from left to right, 5 px per frame, through a widening clip;
		 * 1 adds netImage for 3 frames; 2 shows boxImage for 8 frames; 4 shows creditsImage for 15
		 * frames, then frees all four images and goes to 4864. Steps 1 and 2 end with a 1 s sleep
		 * inside paint, which halts the whole loop for that time.
		 */
		private void drawSplash(Graphics graphics) {
			graphics.setColor(16777215);
			graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
			switch (this.splashStep) {
			case 0:
				this.splashTimer += 5;
				// The clip width grows with splashTimer, so more of the image shows each frame.
				graphics.setClip(
						(this.screenWidth - this.linkImage.getWidth()) >> 1,
						this.screenHeight - 2 - this.linkImage.getHeight(),
						this.splashTimer, this.linkImage.getHeight());
				graphics.drawImage(this.linkImage,
						(this.screenWidth - this.linkImage.getWidth()) >> 1,
						this.screenHeight - 2 - this.linkImage.getHeight(), 0);
				if (this.splashTimer >= this.linkImage.getWidth()) {
					this.splashStep = 1;
					this.splashTimer = 0;
				}
				break;
			case 1:
				this.splashTimer++;
				graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
				graphics.drawImage(this.netImage,
						(this.screenWidth - this.netImage.getWidth()) / 2,
						(this.screenHeight - this.netImage.getHeight()) / 2, 0);
				graphics.drawImage(this.linkImage,
						(this.screenWidth - this.linkImage.getWidth()) / 2,
						this.screenHeight - 2 - this.linkImage.getHeight(), 0);
				if (this.splashTimer > 2) {
					this.splashStep = 2;
					this.splashTimer = 0;
					pause(1000L);
				}
				break;
			case 2:
				this.splashTimer += 5;
				graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
				graphics.drawImage(this.boxImage, this.screenWidth / 2
						- this.boxImage.getWidth() / 2, this.screenHeight / 2
						- this.boxImage.getHeight() / 2, 0);
				if (this.splashTimer >= 40) {
					this.splashStep = 4;
					this.splashTimer = 0;
					pause(1000L);
				}
				break;
			case 4:
				this.splashTimer++;
				graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
				graphics.drawImage(this.creditsImage, this.screenWidth / 2
						- this.creditsImage.getWidth() / 2, this.screenHeight
						/ 2 - this.creditsImage.getHeight() / 2, 0);
				if (this.splashTimer >= 15) {
					this.netImage = null;
					this.linkImage = null;
					this.boxImage = null;
					this.creditsImage = null;
					System.gc();
					this.game.nextScreen = 4864;
				}
				break;
			}
		}

		private void pause(long millis) {
			try {
				Thread.sleep(millis);
			} catch (Exception e) {
			}
		}

		/**
		 * Title for levels 0 to 2, drawn while the opening curtain runs; other levels get none.
		 */
		private void drawStageTitle(Graphics graphics) {
			setGameFont(graphics);
			if (this.level == 0) {
				drawColoredText(graphics, 16711680, "第一关",
						this.screenWidth / 2
								- graphics.getFont().stringWidth("第一关") / 2,
						this.screenHeight / 2 - 6);
			} else if (this.level == 1) {
				drawColoredText(graphics, 16711680, "第二关",
						this.screenWidth / 2
								- graphics.getFont().stringWidth("第一关") / 2,
						this.screenHeight / 2 - 6);
			} else if (this.level == 2) {
				drawColoredText(graphics, 16711680, "第三关",
						this.screenWidth / 2
								- graphics.getFont().stringWidth("第一关") / 2,
						this.screenHeight / 2 - 6);
			}
		}

		// Inserts the score and keeps the best eight in the "highmark" store.
		private final void saveScore(int score) {
			this.lastSavedScore = score;
			int[] scores = loadScores();
			int[] all = new int[9];
			System.arraycopy(scores, 0, all, 0, 8);
			all[8] = score;
			// Sorts the nine values in descending order and keeps the first eight, so the new
			// score replaces the lowest one if it is larger. Example: 500, 300, 0 and so on, plus
			// 400, gives 500, 400, 300.
			for (int k = 0; k < 8; k++) {
				for (int m = k + 1; m < 9; m++) {
					if (all[k] < all[m]) {
						int swap = all[k];
						all[k] = all[m];
						all[m] = swap;
					}
				}
			}
			RecordStore store = null;
			try {
				store = RecordStore.openRecordStore("highmark", true);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(stream);
				for (int k = 0; k < 8; k++) {
					out.writeInt(all[k]);
				}
				byte[] data = stream.toByteArray();
				// The first save adds the record; later saves overwrite record 1, the id of the
				// first record added.
				if (store.getNumRecords() == 0) {
					store.addRecord(data, 0, data.length);
				} else {
					store.setRecord(1, data, 0, data.length);
				}
				store.closeRecordStore();
				out.close();
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (store != null) {
					try {
						store.closeRecordStore();
					} catch (Exception closing) {
					}
				}
			}
		}

		private final int[] loadScores() {
			// Stays eight zeros when there is no record or reading fails.
			int[] scores = new int[8];
			try {
				RecordStore store = RecordStore.openRecordStore("highmark", true);
				if (store.getNumRecords() > 0) {
					byte[] record = store.getRecord(1);
					DataInputStream stream = new DataInputStream(
							new ByteArrayInputStream(record));
					for (int k = 0; k < 8; k++) {
						scores[k] = stream.readInt();
					}
				}
				store.closeRecordStore();
				return scores;
			} catch (Exception e) {
				e.printStackTrace();
				return scores;
			}
		}

		/**
		 * Six rows at y 17 + 17i between lines at y 15 and 113; the first row equal to
		 * lastSavedScore is highlighted.
		 */
		private final void drawHighScores(Graphics graphics) {
			graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			fillRectColor(graphics, 0, 0, 0, this.screenWidth,
					this.screenHeight);
			drawAlignedText(graphics, "游戏积分榜", 15826176, 1, -17, 17, 1);
			graphics.setColor(16776192);
			graphics.drawLine(0, 15, this.screenWidth, 15);
			graphics.drawLine(0, 113, this.screenWidth, 113);
			this.highlightPending = 1;
			for (int i = 0; i < 6; i++) {
				graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
				String text = Integer.toString(this.highScores[i]);
				// highlightPending works as a one-shot flag, so only the first row equal to the
				// last saved score is highlighted.
				if (this.lastSavedScore == this.highScores[i]
						&& this.highlightPending == 1) {
					drawAlignedText(graphics, Integer.toString(i + 1),
							16776192, 1, i * 17, 17, 0);
					drawAlignedText(graphics, text, 16776192, 1, i * 17, 17, 2);
					this.highlightPending = 0;
				} else {
					drawAlignedText(graphics, Integer.toString(i + 1),
							12303291, 1, i * 17, 17, 0);
					drawAlignedText(graphics, text, 12303291, 1, i * 17, 17, 2);
				}
			}
		}

		/**
		 * Decorative strips from images[7] at the top and bottom, each a 61x8 piece and its
		 * mirror.
		 */
		private void drawCorners(Graphics graphics) {
			drawClipped(graphics, this.images[7], 3, 0, 0, 28, 61, 8, 0);
			drawClipped(graphics, this.images[7], 64, 0, 8, 28, 61, 8, 8192);
			drawClipped(graphics, this.images[7], 3,
					this.screenHeight - 8, 0, 28, 61, 8, 0);
			drawClipped(graphics, this.images[7], 64,
					this.screenHeight - 8, 8, 28, 61, 8, 8192);
		}

		/**
		 * The arrow near the bottom shows at or below low, the one near the top at or above high,
		 * and both in between; each is three lines forming a 5-px triangle.
		 */
		private void drawScrollArrows(Graphics graphics, int low, int high) {
			int color = graphics.getColor();
			graphics.setColor(16776192);
			if (this.textScrollOffset <= low) {
				graphics.drawLine(4, this.screenHeight - 6 - 8, 8,
						this.screenHeight - 6 - 8);
				graphics.drawLine(5, this.screenHeight - 5 - 8, 7,
						this.screenHeight - 5 - 8);
				graphics.drawLine(6, this.screenHeight - 4 - 8, 6,
						this.screenHeight - 4 - 8);
			} else if (this.textScrollOffset >= high) {
				graphics.drawLine(6, 12, 6, 12);
				graphics.drawLine(7, 13, 5, 13);
				graphics.drawLine(8, 14, 4, 14);
			} else if (this.textScrollOffset > low
					&& this.textScrollOffset < high) {
				graphics.drawLine(4, this.screenHeight - 6 - 8, 8,
						this.screenHeight - 6 - 8);
				graphics.drawLine(5, this.screenHeight - 5 - 8, 7,
						this.screenHeight - 5 - 8);
				graphics.drawLine(6, this.screenHeight - 4 - 8, 6,
						this.screenHeight - 4 - 8);
				graphics.drawLine(6, 12, 6, 12);
				graphics.drawLine(7, 13, 5, 13);
				graphics.drawLine(8, 14, 4, 14);
			}
			graphics.setColor(color);
		}

		private void fillRectColor(Graphics graphics, int fill, int x, int y,
				int w, int h) {
			int previous = graphics.getColor();
			graphics.setColor(fill);
			graphics.fillRect(x, y, w, h);
			graphics.setColor(previous);
		}

		/**
		 * Black bars above curtainTop and below curtainBottom; the gap widens by 4 rows a frame until
		 * curtainTop reaches 0.
		 */
		private void openCurtain(Graphics graphics) {
			fillRectColor(graphics, 0, 0, 0, this.screenWidth, this.curtainTop);
			fillRectColor(graphics, 0, 0, this.curtainBottom, this.screenWidth,
					this.screenHeight - this.curtainBottom);
			this.curtainTop -= 2;
			this.curtainBottom += 2;
			if (this.curtainTop <= 0) {
				this.openingCurtain = 0;
			}
		}

		/**
		 * Grows black bars from the top and bottom by 2 px each per frame until curtainBottom
		 * reaches 64. Example: on a 208-px screen the bottom bar starts at 208 and reaches the
		 * limit after 72 frames.
		 */
		private void closeCurtain(Graphics graphics) {
			fillRectColor(graphics, 0, 0, 0, this.screenWidth, this.curtainTop);
			fillRectColor(graphics, 0, 0, this.curtainBottom, this.screenWidth,
					this.screenHeight - this.curtainBottom);
			this.curtainTop += 2;
			this.curtainBottom -= 2;
			if (this.curtainBottom <= 64) {
				this.curtainClosed = true;
			}
		}

		/**
		 * Saves the current font in font, for the caller to restore, and selects the small system
		 * font.
		 */
		private void setGameFont(Graphics graphics) {
			this.font = graphics.getFont();
			graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		}

		/**
		 * Sets full gain and re-initialises the sound with data each time; loops is passed to
		 * play.
		 */
		private void playSound(byte[] data, int loops) {
			this.sound.setGain(255);
			this.sound.init(data, 1);
			this.sound.play(loops);
		}

		/**
		 * Every 30000 units raise lives by one, up to 5, and the remainder is kept. Example:
		 * 29000 + 2500 gives 1500 and one step up. Only one 30000 is taken off per call.
		 */
		private void addExtraLifePoints(int amount) {
			this.extraLifePoints += amount;
			if (this.extraLifePoints >= 30000) {
				if (this.lives < 5) {
					this.lives++;
				}
				this.extraLifePoints -= 30000;
			}
		}

		// Picks a random entry and returns its mark, assigning a new one if
		// it has none; -1 for an empty list, 0 for entries that are skipped.
		private int pickTarget(Vector list) {
			int size = list.size();
			if (size == 0) {
				return -1;
			}
			int[] pick = (int[]) list.elementAt(Math.abs(new Random(new Date()
					.getTime()).nextInt())
					% size);
			// Skipped targets: kind 11 in states 0 to 2, kind 10 before state 2, and kind 2.
			if (pick[2] == 11 && pick[6] <= 2 || pick[2] == 10
					&& pick[6] < 2 || pick[2] == 2) {
				return 0;
			}
			// Marks are handed out from phase so each target gets its own; the missile finds its
			// target again later with findByMark.
			if (pick[5] == 0) {
				this.phase++;
				pick[5] = this.phase;
				return pick[5];
			}
			return pick[5];
		}

		/**
		 * Returns the index of the first entry with this mark whose slot 4 is above 6, that is,
		 * not exploding, or -1 if there is none.
		 */
		private int findByMark(Vector list, int mark) {
			for (int idx = 0; idx < list.size(); idx++) {
				int[] item = (int[]) list.elementAt(idx);
				if (item[5] == mark && item[4] > 6) {
					return idx;
				}
			}
			return -1;
		}

		/**
		 * Screen codes for menu rows 0 to 4: 4608 fade into the first level, 24608 high scores,
		 * 24624 text from entry 25, 24672 text from entry 2, 24640 exit.
		 */
		private static final int[] MENU_SCREENS = {4608, 24608, 24624, 24672, 24640};

		/**
		 * Turns number keys 2, 8, 4, 6 and 5 into UP, DOWN, LEFT, RIGHT and FIRE, and asks
		 * getGameAction for other codes above -6, so the soft keys -6 and -7 keep their raw codes.
		 */
		public void keyPressed(int keyCode)
		{
			int action = 0;
			if (keyCode == KEY_NUM2 || keyCode == KEY_NUM8 || keyCode == KEY_NUM4 || keyCode == KEY_NUM6 || keyCode == KEY_NUM5)
			{
				action = keyCode == KEY_NUM2 ? UP : keyCode == KEY_NUM8 ? DOWN : keyCode == KEY_NUM4 ? LEFT : keyCode == KEY_NUM6 ? RIGHT : FIRE;
			}
			else if (keyCode > -6)
			{
				action = getGameAction(keyCode);
			}
			if (game.nextScreen == 8192)
			{
				// During play, the left soft key pauses, FIRE toggles auto-fire, 0 requests a
				// bomb, and any other key becomes the held direction.
				if (keyCode == -6)
				{
					pauseRequested = true;
				}
				else if (action == FIRE)
				{
					player[7] = 1 - player[7];
				}
				else if (keyCode == KEY_NUM0)
				{
					player[11] = 1;
				}
				else
				{
					heldKey = action != 0 ? action : keyCode;
				}
				return;
			}
			if (game.nextScreen == 32768)
			{
				// Pause menu: up or down picks the option. The right soft key, or FIRE or the left
				// soft key on the first option, resumes play; FIRE or the left soft key on the
				// second option restarts from the main menu.
				if (action == UP || action == DOWN)
				{
					optionCursor = (byte) (action == UP ? 0 : 1);
				}
				else if (keyCode == -7 || optionCursor == 0 && (action == FIRE || keyCode == -6))
				{
					pauseRequested = false;
					game.nextScreen = 8192;
				}
				else if (action == FIRE || keyCode == -6)
				{
					initGame();
					frame = 0;
					level = 0;
					game.nextScreen = 4864;
				}
				return;
			}
			if (game.nextScreen == 24656)
			{
				if (action == UP && menuCursor > 0)
				{
					menuCursor--;
				}
				else if (action == DOWN && menuCursor < MENU_SCREENS.length - 1)
				{
					menuCursor++;
				}
				else if (action == FIRE || keyCode == -6)
				{
					lastKey = 0;
					// The text screen for row 2 starts at entry 25 and the others at 2; scores are
					// reloaded so the high-score screen shows current values.
					textScrollOffset = (byte) (menuCursor == 2 ? 25 : 2);
					highScores = loadScores();
					game.nextScreen = MENU_SCREENS[menuCursor];
				}
				return;
			}
			if (game.nextScreen == 24624 || game.nextScreen == 24672)
			{
				// Text screen bounds, the same pairs paint passes to drawScrollArrows.
				int low = game.nextScreen == 24624 ? 25 : 2;
				int high = game.nextScreen == 24624 ? menuItems.length - 6 : 20;
				if (action == UP && textScrollOffset > low)
				{
					textScrollOffset--;
				}
				else if (action == DOWN && textScrollOffset < high)
				{
					textScrollOffset++;
				}
			}
			// Only these screens read lastKey in paint.
			if (game.nextScreen == 12288 || game.nextScreen == 28672 || game.nextScreen == 24608 || game.nextScreen == 24624 || game.nextScreen == 24672)
			{
				lastKey = keyCode;
			}
		}

		public void keyReleased(int keyCode)
		{
			// Any release clears the held direction, even if another direction key is still down.
			heldKey = 0;
		}

		/**
		 * Loads the menu images and puts the cursor on the first row.
		 */
		private void resetGame()
		{
			loadMenuImages();
			menuCursor = 0;
		}

		private void initGame()
		{
			// Frees the play sheets and starts a fresh player: fire level, missiles and bombs
			// return to 0, and lives to 3.
			releaseImages();
			lives = 3;
			player = new int[13];
		}

		private void drawGameOver(Graphics g)
		{
			drawAlignedText(g, "游戏结束", 16711680, 1, screenHeight / 2 - 15, 15, 1);
			// startTime was set when the last life was lost, so the message stays for 2 s.
			if (System.currentTimeMillis() - game.startTime > 2000L)
			{
				try
				{
					menuImage = Image.createImage("/menu.gif");
				}
				catch (Exception e)
				{
				}
				game.nextScreen = 12288;
			}
		}

		private void resetLevel()
		{
			// Empties every object list and loads the play sheets; player[6] at -1 makes the
			// player hittable at once.
			spawnConfigs.removeAllElements();
			layer0Objects.removeAllElements();
			layer1Objects.removeAllElements();
			enemies.removeAllElements();
			enemies2.removeAllElements();
			enemyShots.removeAllElements();
			bullets.removeAllElements();
			drops.removeAllElements();
			popups.removeAllElements();
			items.removeAllElements();
			spawnIndex = 0;
			loadFightImages();
			// The player's size comes from animData row 3, 12x17.
			player[2] = animData[3][0][2];
			player[3] = animData[3][0][3];
			player[6] = -1;
			player[11] = 0;
			heldKey = 0;
			isScrolling = true;
			curtainClosed = false;
			pauseRequested = false;
		}

		/**
		 * player[4] fire level 0-5, [5] 0 = hit this frame, [6] frames left that it cannot be hit
		 * (below 0: can be hit), [7] auto-fire, [8] missiles, [9] bombs, [11] bomb key pressed.
		 * spawnIndex is the next spawn config, spawned once elapsed reaches its config[0].
		 */
		private void updateObjects()
		{
			elapsed++;
			// Spawns, in file order, every config whose time has come in this frame; it stops at
			// the first one still in the future, so configs must be sorted by time.
			while (spawnIndex < spawnConfigs.size() && ((short[]) spawnConfigs.elementAt(spawnIndex))[0] <= elapsed)
			{
				short[] cfg = (short[]) spawnConfigs.elementAt(spawnIndex);
				spawnIndex++;
				switch (cfg[1])
				{
				case 7:
					spawnPlane(cfg);
					break;
				case 8:
					spawnEndBoss(cfg);
					break;
				case 10:
					spawnGrowingPlane(cfg);
					break;
				case 11:
					spawnSidestepPlane(cfg);
					break;
				case 12:
					spawnTank(cfg);
					break;
				case 13:
					spawnBouncer(cfg);
					break;
				case 14:
					spawnBigTank(cfg);
					break;
				case 15:
					spawnSideTank(cfg);
					break;
				case 20:
					spawnZigzag(cfg);
					break;
				case 21:
					spawnSwinger(cfg);
					break;
				case 30:
					spawnFortress(cfg);
					break;
				}
			}
			// A diver every 150 frames while spawn configs remain.
			if (spawnIndex < spawnConfigs.size() && elapsed % 150 == 0)
			{
				spawnDiver();
			}
			// One direction at a time, 4 px a frame, kept inside the screen.
			if (heldKey == UP)
			{
				player[1] = Math.max(player[1] - 4, 0);
			}
			else if (heldKey == DOWN)
			{
				player[1] = Math.min(player[1] + 4, screenHeight - player[3]);
			}
			else if (heldKey == LEFT)
			{
				player[0] = Math.max(player[0] - 4, 0);
			}
			else if (heldKey == RIGHT)
			{
				player[0] = Math.min(player[0] + 4, screenWidth - player[2]);
			}
			// With auto-fire on, shots go out every 3rd frame, and missiles, if owned, every 15th
			// frame from both edges of the player.
			if (player[7] == 1 && frameCounter % 3 == 0)
			{
				firePlayerShots(player[4]);
				if (player[8] == 1 && frameCounter % 15 == 0)
				{
					addPlayerShot(player[0], player[1], 12);
					addPlayerShot(player[0] + player[2], player[1], 12);
				}
			}
			// The request is used up even when no bombs are left.
			if (player[11] == 1)
			{
				player[11] = 0;
				if (player[9] > 0)
				{
					player[9]--;
					strikeEnemies(enemies, null);
					strikeEnemies(enemies2, null);
				}
			}
			// Each shot hits at most one enemy and is then removed.
			for (int n = 0; n < bullets.size(); n++)
			{
				int[] shot = (int[]) bullets.elementAt(n);
				if (strikeEnemies(enemies, shot) || strikeEnemies(enemies2, shot))
				{
					bullets.removeElementAt(n);
					n--;
				}
			}
			// Collisions hurt only while player[6] is below 0; the boss (kind 8) and exploding
			// enemies are left to their own checks.
			if (player[6] < 0)
			{
				for (int n = 0; n < enemyShots.size(); n++)
				{
					int[] p = (int[]) enemyShots.elementAt(n);
					if (rectsOverlap(p[0], p[1], player[0], player[1], p[9], p[10], player[2], player[3]))
					{
						enemyShots.removeElementAt(n);
						n--;
						player[5] = 0;
					}
				}
				for (int n = 0; n < enemies.size(); n++)
				{
					int[] d = (int[]) enemies.elementAt(n);
					if (d[6] != 9 && d[2] != 8 && rectsOverlap(d[0], d[1], player[0], player[1], bodyWidth(d), d[10], player[2], player[3]))
					{
						player[5] = 0;
					}
				}
			}
			// A hit gives 30 frames in which the player cannot be hit and blinks; losing the last
			// life starts the 2 s game-over screen.
			if (player[5] == 0)
			{
				player[5] = 1;
				player[6] = 30;
				lives--;
				if (lives <= 0)
				{
					game.startTime = System.currentTimeMillis();
					game.nextScreen = 20480;
				}
			}
			else if (player[6] >= 0)
			{
				// Counts down to -1, where the player can be hit again.
				player[6]--;
			}
			for (int n = 0; n < drops.size(); n++)
			{
				int[] b = (int[]) drops.elementAt(n);
				if (rectsOverlap(b[0], b[1], player[0], player[1], b[2], b[3], player[2], player[3]))
				{
					drops.removeElementAt(n);
					n--;
					// Types 0 and 1 switch between the straight family (fire levels 0 to 2) and
					// the angled one (3 to 5), or raise the level within the family: level 4 with
					// type 0 drops to 1, level 1 with type 1 jumps to 4, and level 2 with type 0
					// stays 2. Type 2 gives missiles, 3 a bomb, 4 500 points.
					switch (b[7])
					{
					case 0:
						player[4] = player[4] < 3 ? Math.min(player[4] + 1, 2) : player[4] - 3;
						break;
					case 1:
						player[4] = player[4] < 3 ? player[4] + 3 : Math.min(player[4] + 1, 5);
						break;
					case 2:
						player[8] = 1;
						break;
					case 3:
						player[9]++;
						break;
					case 4:
						scores[5] += 500;
						addExtraLifePoints(500);
						spawnCoin(b[0], b[1], 500);
						break;
					}
					if (b[7] != 4)
					{
						spawnBonus(b[0], b[1]);
					}
				}
			}
		}

		/**
		 * Kinds 13, 20 and 21 are drawn as two mirrored halves, each d[9] wide.
		 */
		private int bodyWidth(int[] d)
		{
			return d[2] == 13 || d[2] == 20 || d[2] == 21 ? d[9] * 2 : d[9];
		}

		/**
		 * A shot hits the first enemy it overlaps and returns true; a null shot is a bomb, which
		 * sends every enemy on screen into state 9. The two-halved kinds drop a bomb pick-up.
		 */
		private boolean strikeEnemies(Vector list, int[] shot)
		{
			// A bomb uses the whole screen as its box.
			int[] area = shot != null ? shot : new int[] {0, 0, screenWidth, screenHeight};
			for (int n = 0; n < list.size(); n++)
			{
				int[] d = (int[]) list.elementAt(n);
				if (d[6] != 9 && d[2] != 8 && rectsOverlap(area[0], area[1], d[0], d[1], area[2], area[3], bodyWidth(d), d[10]))
				{
					// A bomb sets d[4] to 6, which starts the explosion at once; a shot takes one
					// hit.
					d[4] = shot == null ? 6 : d[4] - 1;
					if (d[4] <= 6)
					{
						d[6] = 9;
						// Only the two-half kinds are wider than d[9], so only they drop a bomb
						// pick-up from their centre.
						if (bodyWidth(d) > d[9])
						{
							addBomb(d[0] + d[9], d[1] + d[10] / 2);
						}
					}
					// A bomb keeps going through the whole list.
					if (shot != null)
					{
						return true;
					}
				}
			}
			return false;
		}

		private void drawBackground(Graphics g)
		{
			g.drawImage(backdrop, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

		private void drawPlayer(Graphics g)
		{
			// Drawn every frame when the player can be hit, and every other frame while player[6]
			// counts down, which makes it blink.
			if (player[6] < 0 || frameCounter % 2 == 0)
			{
				drawClipped(g, images[0], player[0], player[1], animData[3][0][0], animData[3][0][1], player[2], player[3], 0);
			}
		}

		private void drawPopups(Graphics g)
		{
			for (int n = 0; n < popups.size(); n++)
			{
				// Size before the draw, to detect a removal.
				int size = popups.size();
				if (((int[]) popups.elementAt(n))[3] == 0)
				{
					drawScorePopup(g, n);
				}
				else
				{
					drawIconPopup(g, n);
				}
				if (popups.size() < size)
				{
					n--;
				}
			}
		}

		/**
		 * A fire ball that grows as the countdown n runs from 6 to 1.
		 */
		private void drawExplosion(Graphics g, int n, int x, int y, int w, int h)
		{
			// Example: for w 12 and h 16 the size is 16 x 2 / 6 + 4 = 9 at n 6, and 16 x 7 / 6 + 4
			// = 22 at n 1; the colour alternates with the parity of n.
			int size = (w > h ? w : h) * (8 - n) / 6 + 4;
			g.setColor(n % 2 == 0 ? 16776960 : 16744448);
			g.fillArc(x + w / 2 - size / 2, y + h / 2 - size / 2, size, size, 0, 360);
		}

		private void showScoreScreen()
		{
			// Resets the curtain and fade state and stamps startTime, so the score screen waits 1
			// s before fading.
			curtainClosed = false;
			closingCurtain = 0;
			frame = 0;
			game.startTime = System.currentTimeMillis();
			game.nextScreen = 16384;
		}

		/**
		 * A plane flying heading d[12] at speed d[11]. d[14..21] are four (frame, heading) turns:
		 * d[22] counts the frames and d[23] is the next turn. It fires every d[13] frames.
		 */
		private void updatePlane(Graphics g, int i)
		{
			int[] d = (int[]) enemies.elementAt(i);
			int[] part = new int[8];
			switch (d[6])
			{
			case 0:
				d[22]++;
				// Example: d[14] 20 and d[15] 4 turn the plane straight down (heading 4) on its
				// 20th frame; after four turns d[23] stays at 4.
				if (d[23] < 4 && d[22] == d[14 + d[23] * 2])
				{
					d[12] = d[15 + d[23] * 2];
					d[23]++;
				}
				int trans = drawPart(d, part, d[12] * 2, d[3], 9, 10);
				moveObject(d, 0, 1, 7, 8, cosTable[d[12] * 2] * d[11], sinTable[d[12] * 2] * d[11]);
				drawClipped(g, images[animData[d[3]][angleFrame[d[12]]][6]], d[0], d[1], part[0], part[1], part[2], part[3], trans);
				// Shoots only once its top is below the top of the screen.
				if (frameCounter % d[13] == 0 && d[1] > 0)
				{
					spawnProjectile(d[0] + d[9] / 2, d[1] + d[10], i, 4, 0);
				}
				break;
			case 9:
				drawExplosion(g, d[4], d[0], d[1], d[9], d[10]);
				d[4]--;
				if (d[4] <= 0)
				{
					scores[0] += 50;
					addExtraLifePoints(50);
				}
				break;
			}
			// Removed 50 px beyond the sides or the top, or below the bottom.
			if (d[0] < -50 || d[0] > screenWidth + 50 || d[1] < -50 || d[1] > screenHeight || d[4] <= 0)
			{
				enemies.removeElementAt(i);
			}
		}

		/**
		 * The end boss: the body half d[13..18] and its mirror, a weapon d[19..24] on each side.
		 * The weapons take hits first (d[12] left, d[11] right) and vanish at 0; then the body
		 * does. It comes down to y 0, then patrols with d[7] as direction (0 moves left); every 20
		 * frames each weapon fires d[25] (d[34]) shots at the player and the body drops bolts.
		 */
		private void updateEndBoss(Graphics g, int i)
		{
			int[] d = (int[]) enemies.elementAt(i);
			int[] body = new int[8];
			int[] arm = new int[8];
			// The body and weapon parts are copied into 8-slot arrays because placePart writes
			// slots 6 and 7.
			for (int k = 0; k < 6; k++)
			{
				body[k] = d[13 + k];
				arm[k] = d[19 + k];
			}
			// how far the weapons reach out past the body on each side, and their top
			int reach = d[23] - d[19] - (d[17] - d[13]);
			int wy = d[1] + d[18] - d[14] - (d[24] - d[20]);
			switch (d[6])
			{
			case 0:
			case 1:
				if (d[6] == 0)
				{
					d[1]++;
					// It enters from above and starts its patrol when y reaches 0.
					if (d[1] >= 0)
					{
						d[6] = 1;
					}
				}
				else
				{
					if (d[7] == 0)
					{
						d[0]--;
						// Turns when a weapon would leave the screen; reach is how far the weapon
						// sticks out past the body.
						if (d[0] - reach <= 0)
						{
							d[7] = 1;
						}
					}
					else
					{
						d[0]++;
						if (d[0] + d[9] * 2 + reach >= screenWidth)
						{
							d[7] = 0;
						}
					}
					if (frameCounter % 20 == 0)
					{
						if (d[12] > 0)
						{
							spawnSpread(d[0] - reach + d[21] / 2, wy + d[22], d[25], 6);
						}
						if (d[11] > 0)
						{
							spawnSpread(d[0] + d[9] * 2 + reach - d[21] / 2, wy + d[22], d[34], 6);
						}
						// Bolts (type 6) drop from the middle of the body's bottom edge.
						spawnProjectile(d[0] + d[9], d[1] + d[10], 0, 6, 0);
					}
				}
				drawBossBody(g, d, body);
				if (d[12] > 0)
				{
					drawLeftWeapon(g, d, body, arm);
					checkLeftWeaponHits(g, d, body, arm);
				}
				if (d[11] > 0)
				{
					drawRightWeapon(g, d, body, arm);
					checkRightWeaponHits(g, d, body, arm);
				}
				// Checked every frame; each weapon's check runs only while that weapon remains.
				checkBodyHits(g, d);
				break;
			case 9:
				// The explosion spans both halves.
				drawExplosion(g, d[4], d[0], d[1], d[9] * 2, d[10]);
				d[4]--;
				if (d[4] <= 0)
				{
					scores[4] += 2000;
					addExtraLifePoints(2000);
					// the level ends: drawGame closes the curtain, then showScoreScreen follows
					closingCurtain = 1;
					curtainTop = 0;
					curtainBottom = (short) screenHeight;
				}
				break;
			}
			if (d[4] <= 0)
			{
				enemies.removeElementAt(i);
			}
		}

		/**
		 * A wide ground target: the half d[7], d[8] of images[3] and its mirror, with a gun from
		 * animation d[3] at each anchor d[23..26] aimed at the player (headings d[27], d[28]). It
		 * comes down to y d[29], then patrols at d[11]; both guns fire every d[12] frames.
		 */
		private void updateBigTank(Graphics g, int i)
		{
			int[] d = (int[]) enemies2.elementAt(i);
			int[] src = new int[4];
			int[] gun = new int[8];
			int trans = 0;
			switch (d[6])
			{
			case 0:
			case 1:
				if (d[6] == 0)
				{
					d[1]++;
					if (d[1] >= d[29])
					{
						d[6] = 1;
					}
				}
				else
				{
					d[0] += d[11];
					// Reverses at either edge by negating its speed.
					if (d[0] <= 0 || d[0] >= screenWidth - d[9])
					{
						d[11] = -d[11];
					}
				}
				src[0] = d[7];
				src[1] = d[8];
				src[2] = d[9] / 2;
				src[3] = d[10];
				drawClipped(g, images[3], d[0], d[1], src[0], src[1], src[2], src[3], 0);
				// The right half is the same box remapped and drawn with a horizontal flip.
				transformRect(images[3], 8192, src, 0, 1, 2, 3);
				drawClipped(g, images[3], d[0] + d[9] / 2, d[1], src[0], src[1], src[2], src[3], 8192);
				// the guns' boxes d[15..18] and d[19..22] take the size of the frame drawn
				d[27] = spriteIndexFor(sectorOf(d[0] + d[23], d[1] + d[24], player[0], player[1]));
				// Slots 17, 18 and 21, 22 receive each gun frame's size.
				trans = drawPart(d, gun, d[27] * 2, d[3], 17, 18);
				drawGun(g, d, gun, trans, 0);
				d[28] = spriteIndexFor(sectorOf(d[0] + d[25], d[1] + d[26], player[0], player[1]));
				trans = drawPart(d, gun, d[28] * 2, d[3], 21, 22);
				drawGun(g, d, gun, trans, 1);
				// Both guns fire together every d[12] frames once it is below the top.
				if (frameCounter % d[12] == 0 && d[1] > 0)
				{
					spawnProjectile(d[0] + d[23], d[1] + d[24], i, 4, 0);
					spawnProjectile(d[0] + d[25], d[1] + d[26], i, 4, 0);
				}
				break;
			case 9:
				drawExplosion(g, d[4], d[0], d[1], d[9], d[10]);
				d[4]--;
				if (d[4] <= 0)
				{
					scores[2] += 500;
					addExtraLifePoints(500);
				}
				break;
			}
			if (d[1] > screenHeight || d[4] <= 0)
			{
				enemies2.removeElementAt(i);
			}
		}

		/**
		 * images[4] and its mirror, drifting down with the map. Every d[13] frames it drops bolts
		 * from d[7], d[8] and aims shots from d[11], d[12], on both halves.
		 */
		private void updateFortress(Graphics g, int i)
		{
			int[] d = (int[]) enemies2.elementAt(i);
			// Moves down with the map while it scrolls.
			if (isScrolling)
			{
				d[1]++;
			}
			switch (d[6])
			{
			case 0:
				drawClipped(g, images[4], d[0], d[1], 0, 0, d[9] / 2, d[10], 0);
				drawClipped(g, images[4], d[0] + d[9] / 2, d[1], 0, 0, d[9] / 2, d[10], 8192);
				if (frameCounter % d[13] == 0 && d[1] > 0)
				{
					// Right-hand shots mirror the left ones: with d[9] at 80 and d[7] at 21, bolts
					// start at x + 21 and x + 59.
					spawnProjectile(d[0] + d[7], d[1] + d[8], 0, 6, 0);
					spawnProjectile(d[0] + d[9] - d[7], d[1] + d[8], 0, 6, 0);
					spawnProjectile(d[0] + d[11], d[1] + d[12], i, 4, 0);
					spawnProjectile(d[0] + d[9] - d[11], d[1] + d[12], i, 4, 0);
				}
				break;
			case 9:
				drawExplosion(g, d[4], d[0], d[1], d[9], d[10]);
				d[4]--;
				if (d[4] <= 0)
				{
					scores[3] += 500;
					addExtraLifePoints(500);
				}
				break;
			}
			if (d[1] > screenHeight || d[4] <= 0)
			{
				enemies2.removeElementAt(i);
			}
		}

		/**
		 * A plane diving in from its entry side: d[12] (1 to 7) is also its heading, at speed
		 * d[11]. Once wholly on the screen it fires d[13] shots at the player (state 1).
		 */
		private void updateDiver(Graphics g, int i)
		{
			int[] d = (int[]) enemies.elementAt(i);
			int[] part = new int[8];
			switch (d[6])
			{
			case 0:
			case 1:
				int trans = drawPart(d, part, d[12] * 2, d[3], 9, 10);
				moveObject(d, 0, 1, 7, 8, cosTable[d[12] * 2] * d[11], sinTable[d[12] * 2] * d[11]);
				drawClipped(g, images[animData[d[3]][angleFrame[d[12]]][6]], d[0], d[1], part[0], part[1], part[2], part[3], trans);
				// Fires its spread once, on the first frame it is fully inside the left, top and
				// right edges.
				if (d[6] == 0 && d[0] >= 0 && d[1] >= 0 && d[0] + d[9] <= screenWidth)
				{
					spawnSpread(d[0] + d[9] / 2, d[1] + d[10], d[13], 6);
					d[6] = 1;
				}
				break;
			case 9:
				drawExplosion(g, d[4], d[0], d[1], d[9], d[10]);
				d[4]--;
				if (d[4] <= 0)
				{
					scores[0] += 50;
					addExtraLifePoints(50);
				}
				break;
			}
			// There is no test on the top edge, since divers start above it.
			if (d[0] < -50 || d[0] > screenWidth + 50 || d[1] > screenHeight || d[4] <= 0)
			{
				enemies.removeElementAt(i);
			}
		}
	}
}
