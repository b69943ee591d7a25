import com.brabetix.billing.midp.TrialOnLaunches;
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class FightGame extends MIDlet
{
	private static boolean isMasTrialStarted = false;
	static final int[] FRAME_SEQUENCE = {0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1};
	static final int[] TRANSFORM_TABLE = {90, 8462, 0, 0, 0, 8192, 8192, 270, 270, 16654, 180, 180, 16384, 16384, 16384, 90};
	// sine and cosine in 32 steps, scaled by 1000
	static final int[] SIN_TABLE = {0, 195, 383, 556, 707, 831, 924, 981, 1000, 981, 924, 831, 707, 556, 383, 195, 0, -195, -383,
			-556, -707, -831, -924, -981, -1000, -981, -924, -831, -707, -556, -383, -195};
	/**
	 * COS_TABLE is SIN_TABLE shifted by 8 entries. Each of the 32 steps is 11.25 degrees.
	 */
	static final int[] COS_TABLE = {1000, 981, 924, 831, 707, 556, 383, 195, 0, -195, -383, -556, -707, -831, -924, -981,
			-1000, -981, -924, -831, -707, -556, -383, -195, 0, 195, 383, 556, 707, 831, 924, 981};
	
	boolean finished;
	long startTime;
	// screen code: high nibble is the screen, lower nibbles the sub-screen
	int nextScreen;
	protected int state;
	protected int currentLevel = 0;
	
	FightCanvas canvas;
	Display display;
	
	protected void startApp() 
			throws MIDletStateChangeException 
	{
		// The static flag runs the trial check only on the first startApp, so it is skipped when
		// the app resumes. If the trial has expired, the game loop never starts.
		if(!isMasTrialStarted)
		{
		  isMasTrialStarted = true;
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
	
	public void runLoop()
	{
		long last = 0;
		int diff = 80;
		
		display.setCurrent(canvas);
		
		startTime = System.currentTimeMillis();
		last = startTime;
		// The loop advances one frame every 80 ms at most, and only while the canvas is visible.
		while (!finished) 
		{
			long curTime = System.currentTimeMillis();
		
			if ((curTime - last) >= diff) 
			{
				if (!canvas.hidden) 
				{
				  canvas.advanceFrame();
				}
				last = curTime;
			}
		}
		
		// Once finished is set, leaving the loop is the only path that destroys the MIDlet.
		destroyApp(true);
		notifyDestroyed();
	}
	
	public FightGame()
	{
		state = 0;
		finished = false;
		display = Display.getDisplay(this);
		canvas = new FightCanvas(this);
		nextScreen = 4352;
	}
	
	static class FightCanvas extends FullCanvas
	{
		public static final String LEVEL_NAME = "level";
		private int phase;
		boolean hintVisible;
		boolean playing;
		boolean isScrolling;
		boolean preGame;
		byte creditsScrollOffset;
		int timer;
		int step;
		int[] scores;
		int totalScore;
		int frameCounter;
		int animTick;
		int cursorX;
		int screenWidth;
		int screenHeight;
		int scrollOffset;
		int[] dropTable = 
		{
		    0, 1, 0, 2, 1, 2, 4, 4
		};
		
		long lastFrameTime;
		long lastTick;
		long lastHitTime;
		
		int lastKey;
		int direction;
		int animationStep;
		int elapsed;
		int cooldown;
		
		int mapWidthPx; //单位像素
		
		int frame;
		byte[][] tileMap;			//二维数组
		byte[][][][] levelLayers;	//四维数组
		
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
		
		Sound sound = new Sound(melodyData, 1);
		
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
		
		byte menuCursor;
		byte optionCursor;
		byte levelPhase;
		byte playState;
		short fadeTop;
		short ammo;
		int lastSpriteIndex;
		byte difficulty;
		Font gameFont;
		Image menuImage;
		Image splashImage;
		Image[] images;
		Image levelImage;
		Image backdrop;
		int level;
		int levelCount;
		Vector shots;
		Vector layer0Objects;
		Vector layer1Objects;
		int[] player;
		int bombCount;
		private byte[][][] frameData;
		Vector enemies;
		Vector enemyShots;
		Vector explosions;
		Vector items;
		Vector missiles;
		Vector bombList;
		Vector effects;
		private int waveIndex;
		private int waveTimer;
		Image linkImage;
		Image netImage;
		Image boxImage;
		Image creditsImage;
		private int[] keyStates;
		public boolean hidden;
		private boolean finished2;
		private final FightGame game;
		
		public FightCanvas(FightGame game) 
		{
			this.game = game;
			phase = 0;
			hintVisible = false;
			playing = true;
			isScrolling = true;
			preGame = true;
			creditsScrollOffset = 23;
			
			this.scores = new int[10];
			this.totalScore = 0;
			frameCounter = 0;
			animTick = 0;
			cursorX = 0;
			scrollOffset = 0;
			lastFrameTime = 0L;
			lastTick = 0L;
			lastHitTime = 0L;
			lastKey = 0;
			direction = 1;
			animationStep = 0;
			elapsed = 0;
			cooldown = 0;
			mapWidthPx = 0;
			frame = 0;
			menuCursor = 0;
			optionCursor = 0;
			levelPhase = 0;
			playState = 0;
			fadeTop = 0;
			ammo = 0;
			lastSpriteIndex = -1;
			difficulty = 0;
			images = new Image[9];
			level = 0;
			levelCount = 0;
			shots = new Vector();
			layer0Objects = new Vector();
			layer1Objects = new Vector();
			player = new int[13];
			bombCount = 3;
			frameData = new byte[14][][];
			enemies = new Vector();
			enemyShots = new Vector();
			explosions = new Vector();
			items = new Vector();
			missiles = new Vector();
			bombList = new Vector();
			effects = new Vector();
			waveIndex = 0;
			waveTimer = 0;
			keyStates = new int[8];
			hidden = false;
			finished2 = false;
			initPartTable();
			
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
				backdrop = Image.createImage(getWidth(), getHeight());
				
			} 
			catch (Exception e) 
			{
				
			}
			screenWidth = getWidth();
			screenHeight = getHeight();
		}
		
		public void advanceFrame() 
		{
			// This keeps frameCounter between 1 and 10000.
			if (frameCounter >= 10000) 
			{
				frameCounter = 0;
			}
			frameCounter++;
			repaint();
			// serviceRepaints makes paint finish before the next tick is timed.
			serviceRepaints();
		}
		
		public void showNotify() 
		{
			// A return from being hidden sets finished2. The game screen reads it and switches to
			// the pause menu.
			if (hidden) 
			{
				finished2 = true;
			}
			hidden = false;
		}
		
		public void hideNotify() 
		{
			hidden = true;
		}
		
		public void paint(Graphics g)
		{
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			// The top nibble picks the screen and lower nibbles the sub-screen: 4352 (0x1100) is
			// the splash, 4864 (0x1300) resets the game, 24592 (0x6010) starts a level and 32768
			// (0x8000) is the pause menu.
			switch (game.nextScreen & 0xf000)
			{
			case 4096:
				switch (game.nextScreen & 0xf00)
				{
				case 256:
					drawSplash(g);
					break;
				case 512:
				{
					int color = g.getColor();
					g.setColor(31, 40, 44);
					drawFade(g);
					// When the fade completes, the level starts and the splash images are
					// released.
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
				case 768:
					cursorX = 0;
					resetGame();
					game.nextScreen = 24656;
					// Scores are cleared before every new game.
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
				drawGame(g);
				if (finished2)
				{
					optionCursor = 0;
					game.nextScreen = 32768;
				}
				break;
			case 12288:
			{
				playing = true;
				drawMenuImage(g);
				setGameFont(g);
				drawColoredText(g, 7207935, menuItems[0], 0, screenHeight - 15);
				drawColoredText(g, 7207935, menuItems[1], screenWidth - g.getFont().stringWidth(menuItems[1]), screenHeight - 15);
				g.setFont(gameFont);
				// -6 starts a new game and -7 ends the MIDlet, on both this menu and the one at
				// 28672.
				if (lastKey == -6)
				{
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
				// The total includes scores[5], which this screen does not list.
				totalScore = scores[0] + scores[1] + scores[2] + scores[3] + scores[4] + scores[5];
				drawAlignedText(g, "总积分：" + totalScore, 16777215, 1, 0, 105, 1);
				// The score screen stays up for at least one second after startTime and until the
				// fade completes.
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
						game.nextScreen = 28672;
						// The score is saved only after the last level.
						saveScore(scores[0] + scores[1] + scores[2] + scores[3] + scores[4] + scores[5]);
						break;
					}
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
				switch (game.nextScreen & 0xf0)
				{
				case 16:
				{
					// start of a level
					preGame = false;
					elapsed = 0;
					resetLevel();
					player[5] = 1;
					// player[9] is raised to 3 at each level start if it is lower.
					if (player[9] < 3)
					{
						player[9] = 3;
					}
					player[0] = screenWidth / 2 - 8;
					player[1] = screenHeight - 16;
					cooldown = 0;
					animationStep = 42;
					levelPhase = 0;
					phase = 0;
					// Level 0 loads "level1.dat".
					String levelFile = "level" + Integer.toString(level + 1) + ".dat";
					// Only levels 0 to 2 choose a tile image. Any later level reuses the image
					// from the previous level.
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
					loadLevel(levelFile, 17, 4);
					levelLayers = new byte[3][2][rowCount()][4];
					fillLayer(0, layer0Objects);
					fillLayer(1, layer1Objects);
					// The object lists are cleared once fillLayer has copied them into their
					// layers.
					layer0Objects.removeAllElements();
					layer1Objects.removeAllElements();
					// levelLayers[0][0].length is the row count, so this is the length of the map
					// in pixels.
					mapWidthPx = 32 * levelLayers[0][0].length;
					copyImage(backdrop, levelImage);
					levelImage = null;
					game.nextScreen = 8192;
					game.canvas.menuImage = null;
					// Setting startTime to 0 here means the score screen's one-second wait is
					// already over when it is reached.
					game.startTime = 0L;
					scores[8] = 0;
					playState = 1;
					fadeTop = 63;
					ammo = 64;
					break;
				}
				case 32:
					drawRecords(g);
					drawClipped(g, images[7], screenWidth - 13, screenHeight - 13, 18, 15, 13, 13, 0);
					if (lastKey == -7)
					{
						scrollOffset = 0;
						game.nextScreen = 24656;
						lastKey = 1000;
					}
					break;
				case 48:
					setGameFont(g);
					// Rows are placed at (k - creditsScrollOffset) * 18 + 14. With the starting
					// offset of 23, item 25 lands at y 50.
					for (int k = 25; k < menuItems.length; k++)
					{
						drawColoredText(g, 16777215, menuItems[k], screenWidth / 2 - g.getFont().stringWidth(menuItems[k]) / 2,
								(k - creditsScrollOffset) * 18 + 14);
					}
					drawHealthBar(g, 25, menuItems.length - 6);
					drawClipped(g, images[7], screenWidth - 13, screenHeight - 8 - 13, 18, 15, 13, 13, 0);
					drawCorners(g);
					if (lastKey == -7)
					{
						game.nextScreen = 24656;
					}
					break;
				case 64:
					game.finished = true;
					break;
				case 80:
				{
					g.getColor();
					g.setColor(31, 40, 44);
					drawFade(g);
					break;
				}
				case 96:
					setGameFont(g);
					// With the starting offset, item 2 lands at y -364, above the screen, until
					// creditsScrollOffset changes.
					for (int k = 2; k < 25; k++)
					{
						drawColoredText(g, 16777215, menuItems[k], screenWidth / 2 - g.getFont().stringWidth(menuItems[k]) / 2,
								(k - creditsScrollOffset) * 18 + 14);
					}
					drawHealthBar(g, 2, 20);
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
				// This box sits at a fixed offset inside the centred menu image, which must be
				// loaded first.
				g.fillRect(screenWidth / 2 - menuImage.getWidth() / 2 + 23, screenHeight / 2 - menuImage.getHeight() / 2 + 94, 83, 20);
				setGameFont(g);
				int centerX = screenWidth / 2 - g.getFont().stringWidth(menuItems[0]) / 2;
				drawColoredText(g, 7207935, menuItems[0], 0, screenHeight - 15);
				drawColoredText(g, 7207935, menuItems[1], screenWidth - g.getFont().stringWidth(menuItems[1]), screenHeight - 15);
				g.setFont(gameFont);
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
		
		private void drawMenuImage(Graphics g)
		{
			g.drawImage(menuImage, screenWidth / 2 - menuImage.getWidth() / 2, screenHeight / 2 - menuImage.getHeight() / 2, 20);
		}
		
		private void drawGame(Graphics g)
		{
			// The map is drawn before the objects are updated, and the sprites are drawn after, so
			// they appear on top of the tiles.
			drawBackground(g);
			drawMap(g);
			updateObjects();
			drawEnemies(g);
			drawPlayer(g);
			drawBullets(g);
			drawEnemyBullets(g);
			drawExplosions(g);
			drawItems(g);
			// The HUD and lives are drawn only while playState is 1.
			if (playState == 1)
			{
				drawHud(g);
				drawLives(g);
			}
			if (hintVisible)
			{
				updateHint();
			}
		}
		
		private void drawMap(Graphics g)
		{
			// cooldown is the scroll position in pixels. For example, 70 gives rowIdx 2 and
			// offsetY -26, then rowIdx 1 and startRow 2. offsetY always lies between -32 and -1.
			int rowIdx = cooldown / 32;
			int offsetY = cooldown % 32 - 32;
			rowIdx--;
			int startRow = rowIdx + (offsetY != 0 ? 1 : 0);
			if (startRow <= levelLayers[0][0].length - 1 && levelLayers[0][0].length > 0)
			{
				g.translate(0, offsetY);
				int screenRow = 0;
				for (int layer = 0; layer < 1; layer++)
				{
					// This draws at most five map rows, from startRow down to row 0, with the
					// higher row index at the top of the screen.
					for (int row = startRow; row >= 0 && row >= startRow - 4; row--)
					{
						for (int col = 0; col < levelLayers[layer][0][0].length; col++)
						{
							byte tile = levelLayers[layer][0][row][col];
							if (tile >= 0)
							{
								// tens digit: flip, units digit: rotation
								byte tileFlags = levelLayers[layer][1][row][col];
								// A flag of 21 gives flip 2 and rotation 1. The flip test runs
								// after the rotation test, so a non-zero flip replaces the
								// rotation transform.
								int flip = tileFlags / 10;
								int rotation = tileFlags - flip * 10;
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
								// The tile sheet is three 32-pixel tiles wide, so tile 7 is
								// clipped from x 32, y 64.
								clip[0] = tile % 3 * 32;
								clip[1] = tile / 3 * 32;
								clip[2] = 32;
								clip[3] = 32;
								if (flip != 0 || rotation != 0)
								{
									transformRect(images[1], transType, clip, 0, 1, 2, 3);
								}
								drawClipped(g, images[1], col * 32, screenRow * 32, clip[0], clip[1], clip[2], clip[3], transType);
							}
						}
						screenRow++;
					}
					screenRow = 0;
				}

				for (int layer = 1; layer < 2; layer++) 
				{
					for (int row = startRow; row >= 0 && row >= startRow - 4; row--) 
					{
						for (int col = 0; col < levelLayers[layer][0][0].length; col++) 
						{
							if (levelLayers[layer][0][row][col] == 4) 
							{
								// The x position is the tile's centre minus 13.
								int sx = col * 32 + 16 - 13;
								int sy = screenRow * 32 + offsetY;
								if (levelLayers[layer][1][row][col] == 1) 
								{
									spawnMine(sx, sy);
									// Clearing the flag spawns the mine only once, even though the
									// row stays visible for several frames.
									levelLayers[layer][1][row][col] = 0;
								}
							}
						}
						screenRow++;
					}
					screenRow = 0;
				}
				
				g.translate(0, -offsetY);
				
				if (isScrolling) 
				{
					cooldown++;
				}
				// mapWidthPx is 32 pixels per map row, so the scroll wraps to the start after the
				// last row has passed.
				if (cooldown > mapWidthPx - 1) 
				{
					cooldown = 0;
				}
				g.setColor(16711680);
				return;
			}
		}
	}
}
