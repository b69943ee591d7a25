import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.util.Date;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class FightGame extends MIDlet{

	static final int[] sinTable;
	/**
	 * Cosine of 32 directions in 11.25 degree steps, scaled by 1000. Index 0 is 1000, 8 is 0, 16
	 * is -1000 and 24 is 0. Any index used with it must stay in 0..31.
	 */
	static final int[] cosTable = {1000,981,924,831,707,556,383,195,0,-195,-383,-556,-707,-831,-924,-981,
		-1000,-981,-924,-831,-707,-556,-383,-195,0,195,383,556,707,831,924,981};
	
	static final int[] angleFrame;
	protected int state = 0;
	static class FightCanvas extends FullCanvas {
	byte tileMap[][];
	int levelCount;
	int cooldown;
	int bonus;
	int colCount;
	int difficulty2;
	Vector explosions;
	Vector effects2;
	Vector debris2;
	Vector debris;
	Vector bullets;
	Vector enemies;
	Vector enemies2;
	int screenHeight;
	int screenWidth;
	int player[];
	
	private byte animData[][][];
	Image[] images;
	Image background;
	private int phase;
	
	/**
	 * 绘制特效2
	 * @param g
	 */
	private void drawEffects2(Graphics g) {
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
			            // Ten times a table entry is 10 px per frame. Along direction 23, x
			            // changes by 10*-195/1000, about -2 px.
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
			        // 22+effect[9] must stay within 31, so effect[9] is at most 9.
			        moveObject(effect, 0, 1, 7, 8, 10 * cosTable[22+effect[9]], 10 * sinTable[22+effect[9]]);
			    	drawClipped(g, images[animData[5][effect[4]][4]], effect[0], 
					    effect[1], animData[5][effect[4]][0],
					    animData[5][effect[4]][1], animData[5][effect[4]][2],
					    animData[5][effect[4]][3], 0);
			        break;
			    // effect[9] is a state: 0 picks a target, 1 chases it, and 2 keeps the last
			    // heading. effect[13] says which enemy list holds the target, and effect[7] is its
			    // mark, where 0 or less means none.
			    case 13:
			        //选择锁定目标
			        int[] partData = new int[8];
			        int v2 = 0;
			        int v3 = -1;
                    switch(effect[9]){
                    case 0:
    			        Random  rand=new Random(new Date().getTime());
    			        int r=Math.abs(rand.nextInt());
    			        // A coin flip chooses which enemy list is searched first; the other list
    			        // is the fallback.
    			        if (r % 2 == 0) {
    			        	effect[7] = selectSpawn(enemies);
    			        	if (effect[7] <= 0) {
    			        		effect[7] = selectSpawn(enemies2);
    			        		if (effect[7] <= 0) {
    			        			effect[7] = 0;
    			        		}else{
    			        			effect[13] = 1;
    			        		}
    			        	}else{
    			        		effect[13] = 0;
    			        	}
    			        }else{
    			        	effect[7] = selectSpawn(enemies2);
    			        	if (effect[7] <= 0) {
    			        		effect[7] = selectSpawn(enemies);
    			        		if (effect[7] <= 0) {
    			        			effect[7] = 0;
    			        		}else{
    			        			effect[13] = 0;
    			        		}
    			        	}else{
    			        		effect[13] = 1;
    			        	}
    			        }
    			        if (effect[7] > 0) {
    			        	effect[9] = 1;
    				    }
    			        // Counts the frames spent in the picking state, including the frame a
    			        // target is found.
    			        effect[12]++;
    			        break;
                    case 1:
                        //追逐锁定目标
                        int index2 = -1;
                        if (effect[13] == 0) {
                            index2 = findByMark(enemies, effect[7]);
                        }else{
                            index2 = findByMark(enemies2, effect[7]);
                        }
                        // The target is aimed at by its offset of half vs[9] and vs[10]. If it is
                        // gone, state 2 falls to the default case and effect[8] is left unchanged.
                        if (index2 >= 0) {
                            int[] vs = null;
                            if (effect[13] == 0) {
                                vs = (int[]) enemies.elementAt(index2);
                            }else{
                                vs = (int[]) enemies2.elementAt(index2);
                            }
                            effect[8] = spriteIndexFor(sectorOf(effect[0], effect[1], 
                            		vs[0] + vs[9] / 2, vs[1] + vs[10] / 2));
                        }else{
                            //目标消失,继续自由变换方向
                            effect[9] = 2;
                        }
                        break;
                    default:
                        break;
                    }
			        v2 = drawPart(effect, partData, effect[8] * 2, effect[4], 2, 3);
			        // effect[8]*2 indexes cosTable, so effect[8] must stay in 0..15. Kind 13 moves
			        // with accumulators [10],[11] because [7] and [8] hold the mark and the
			        // heading.
			        moveObject(effect, 0, 1, 10, 11, cosTable[effect[8] * 2] * effect[6],
			        		sinTable[effect[8] * 2] * effect[6]);
			        drawClipped(g, images[animData[effect[4]][angleFrame[effect[8]]][6]], 
			        		effect[0], effect[1], partData[0], partData[1], effect[2], effect[3], v2);
 			        break;
 			    default:
 			        break;
 			}
			int[] effect2 = (int[]) bullets.elementAt(i);
			// Only the top edge is tested at 0. Bullets may go 10 px past the left edge before
			// they are removed.
			if (effect2[1] < 0 || effect2[0] < -10 || effect2[0] > (int) screenWidth ||
					effect2[1] > (int) screenHeight) {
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
 	private void drawProjectiles(Graphics g) {
		int i = 0;
		for (; i <= debris.size() - 1; i++) {
			int[] projectile = (int[]) debris.elementAt(i);
			switch (projectile[2]) {
		    case 0:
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
		    // Indices 4, 12, 20 and 28 for variants 0..3 give four directions 90 degrees apart. A
		    // variant of 4 or more would index past 31.
		    case 3:
   			    moveObject(projectile, 0, 1, 7, 8, cosTable[4 + projectile[4] * 8] * projectile[11], sinTable[4 + projectile[4] * 8] * projectile[11]);
   			    drawClipped(g, images[animData[projectile[3]][0][4]], projectile[0], projectile[1], 
  	  				animData[projectile[3]][0][0], animData[projectile[3]][0][1], projectile[9], projectile[10], 0);
		        break;
		    case 4:
		    	switch(projectile[6]){
		    	// Kind 4 aims at the player only on its first frame, then flies straight on.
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
				projectile[1] += 5;
				drawClipped(g, images[4], projectile[0], projectile[1], 
		    		projectile[7], projectile[8], projectile[9], projectile[10], 0);
		    	break;
		    // The three sub-modes fan out at projectile[4]-4, projectile[4] and projectile[4]+4,
		    // wrapped into 0..31. Example: with projectile[4]=2 the left one uses 30. Only
		    // sub-modes 0..2 move, so a wave above 3 leaves extra projectiles standing still.
		    case 7:
		    	int v2 = 0;
			    switch(projectile[6])
			    {
			    case 0:
			    	v2 = projectile[4] - 4;
			    	if (v2 < 0)
			    	{
			    		v2 += 32;
			    	}
			        moveObject(projectile, 0, 1, 7, 8, cosTable[v2] * projectile[11], sinTable[v2] * projectile[11]);
			        break;
			    case 1:
			    	v2 = projectile[4];
			        moveObject(projectile, 0, 1, 7, 8, cosTable[v2] * projectile[11], sinTable[v2] * projectile[11]);
			        break;
			    case 2:
			        v2 = projectile[4] + 4;
			        if (v2 > 31)
			        {
				        v2 = v2 % 32;
			        }
			        moveObject(projectile, 0, 1, 7, 8, cosTable[v2] * projectile[11], sinTable[v2] * projectile[11]);
			        break;
			    default:
			    	break;
			    }
			    drawClipped(g, images[animData[projectile[3]][0][4]], projectile[0], projectile[1], 
	  				animData[projectile[3]][0][0], animData[projectile[3]][0][1], projectile[9], projectile[10], 0);
			    break;
		    case 8:
		    	if (projectile[12] == 1) {
				    projectile[0] -= projectile[11];
			    }else{
				    projectile[0] += projectile[11];
			    }
			    drawClipped(g, images[0], projectile[0], projectile[1],  
			    		projectile[7], projectile[8], projectile[9], projectile[10], projectile[4]);
		    	break;
		    // projectile[12] holds the raw sector from sectorOf and is used directly as the table
		    // index, while kind 4 doubles its spriteIndexFor result.
		    case 100:
		        moveObject(projectile, 0, 1, 7, 8, cosTable[projectile[12]] * projectile[11], sinTable[projectile[12]] * projectile[11]);
		        drawClipped(g, images[animData[1][0][4]], projectile[0], projectile[1],
					animData[1][0][0], animData[1][0][1], projectile[9], projectile[10], 0);
			    break;
			default:
				break;
			}
			// Objects are kept while any part could be on screen, so they may hang off the left or
			// top by their own width or height.
			if (projectile[0] < -projectile[9] || projectile[0] > (int) screenWidth || projectile[1] < -projectile[10]
		        || projectile[1] > (int) screenHeight) {
				// Stepping i back after the removal keeps the next element from being skipped.
				debris.removeElementAt(i);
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
	private void spawnSpread(int x2, int y2, int num, int distance) {
		int v2 = sectorOf(x2, y2, player[0], player[1]);
		for (int i = 0; i < num; i++) {
			int projectile[] = new int[13];
			projectile[9] = animData[1][0][2];
			projectile[10] = animData[1][0][3];
			// Projectiles are lined up behind (x2,y2), 6 px apart along the aim direction. The
			// step is truncated before it is multiplied by i: cos 707*6/1000 = 4, so the gaps are
			// 4 px, not 4.24.
			projectile[0] = x2 - cosTable[v2] * 6 / 1000 * i;
			projectile[1] = y2 - sinTable[v2] * 6 / 1000 * i;
			projectile[2] = 100;
			projectile[12] = v2;
			projectile[11] = distance;
			debris.addElement(projectile);
			projectile = null;
		}
	}
	/**
	 * 按类型生成抛掷物
	 * @param x2
	 * @param y2
	 * @param rtime
	 * @param type
	 * @param wave
	 */
	private void spawnProjectile(int x2,int y2,int rtime,int type,int wave){
		int i=0;
		switch (type) {
	    case 0:
	    	for (i = 0; i < wave; i++) {
		        int[] projectile = new int[13];
			    projectile[0] = x2;
			    projectile[1] = y2;
			    projectile[2] = 0;
			    projectile[3] = 1;
			    projectile[4] = i;
			    projectile[12] = wave;
			    projectile[11] = 5;
			    projectile[6] = wave;
			    projectile[7] = 0;
			    projectile[8] = 0;
			    projectile[9] = animData[1][0][2];
			    projectile[10] = animData[1][0][3];
			    debris.addElement(projectile);
			    projectile = null;
		    }
	    	break;
	    case 1:
	    	for (i = 0; i < wave; i++) {
		        int[] projectile = new int[13];
			    projectile[0] = x2;
			    projectile[1] = y2;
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
			    debris.addElement(projectile);
			    projectile = null;
		    }
	    	break;
	    case 3:
	    	for (i = 0; i < wave; i++) {
		        int[] projectile = new int[13];
			    projectile[0] = (int) x2;
			    projectile[1] = (int) y2;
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
			    debris.addElement(projectile);
			    projectile = null;
		    }
	    	break;
	    case 4:
	    	i = 0;
	        int[] projectile = new int[13];
		    projectile[0] = x2;
		    projectile[1] = y2;
		    projectile[2] = 4;
		    projectile[3] = 1;
		    projectile[4] = 5;
		    projectile[12] = 4;
		    projectile[11] = 5;
		    projectile[6] = 0;
		    projectile[7] = 0;
		    projectile[8] = 0;
		    projectile[9] = animData[1][0][2];
		    projectile[10] = animData[1][0][3];
		    debris.addElement(projectile);
		    projectile = null;
	    	break;
	    case 6:
	    	// Two bolts sit 3 px either side of x2. The left one is shifted by its own width of 3,
	    	// so the pair is symmetric.
	    	for (i = 0; i < 2; i++) {
	    		projectile = new int[13];
			    projectile[9] = 3;
			    projectile[10] = 9;
			    if (i == 0)
			    {
				    projectile[0] = x2-3-projectile[9];
			    }
			    else
			    {
				    projectile[0] = x2+3;
			    }
			    projectile[1] = y2;
			    projectile[2] = 6;
			    projectile[3] = 20;
			    projectile[4] = 6;
			    projectile[12] = wave;
			    projectile[11] = 10;
			    projectile[6] = 0;
			    projectile[7] = 30;
			    projectile[8] = 51;
			    debris.addElement(projectile);
			    projectile = null;
		    }
	    	break;
	    case 7:
	    	for (i = 0; i < wave; i++) {
		        projectile = new int[13];
			    projectile[0] = (int) x2;
			    projectile[1] = (int) y2;
			    projectile[2] = 7;
			    projectile[3] = 1;
			    projectile[4] = rtime;
			    projectile[12] = wave;
			    projectile[11] = 7;
			    projectile[6] = i;
			    projectile[7] = 0;
			    projectile[8] = 0;
			    projectile[9] = animData[1][0][2];
			    projectile[10] = animData[1][0][3];
			    debris.addElement(projectile);
			    projectile = null;
		    }
	    	break;
	    case 8:
	    	i = 0;
	        int[] projectile2 = new int[13];
	        projectile2[0] = (int) x2;
	        projectile2[1] = (int) y2;
	        projectile2[2] = 8;
	        projectile2[3] = 1;
	        projectile2[12] = wave;
	        projectile2[11] = 5;
	        projectile2[6] = 0;
	        // wave also goes into [12], so wave 1 moves left with no flip, and any other value
	        // moves right. 8192 is passed through to drawClipped as the DirectGraphics
	        // manipulation.
	        if (wave == 1) {
			    projectile2[7] = 84;
			    projectile2[8] = 108;
			    projectile2[4] = 0;
			}else{
                projectile2[7] = 6;
                projectile2[8] = 108;
			    projectile2[4] = 8192;
			}
			projectile2[9] = 10;
			projectile2[10] = 13;
			debris.addElement(projectile2);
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
		// The comparisons are inclusive, so touching edges count as overlap: x11=0, w1=10 and
		// x21=10 gives true.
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
		// Positions [x],[y] are whole pixels, and [cx],[cy] hold the same position times 1000, so
		// fractional steps add up over frames. If something moved the object directly and the two
		// drift more than 1 px apart, the accumulators are re-seeded from the pixel position. This
		// also covers new objects, whose accumulators start at 0. Example: x=10, accumulator
		// 10500, fx=5*707: 10500+3535=14035, so x=14.
		int posX = data[x];
		int posY = data[y];
		int diffX = Math.abs(data[cx] - posX * 1000);
		int diffY = Math.abs(data[cy] - posY * 1000);
		if (diffX > 1000 || diffY > 1000) {
			data[cx] = 1000 * posX;
			data[cy] = 1000 * posY;
		}
		data[cx] += fx;
		data[cy] += fy;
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
		// Translating by (-cx,-cy) and clipping at (x+cx,y+cy) puts the source rectangle at
		// (cx,cy) on screen at (x,y), sized cw by ch. The translation is undone and the clip reset
		// to the full screen afterwards, and callers rely on that.
		g.translate(-cx, -cy);
		g.setClip(x + cx, y + cy, cw, ch);
		DirectUtils.getDirectGraphics(g).drawImage(image, x, y, 0, transform);
		g.translate(cx, cy);
		g.setClip(0, 0, screenWidth, screenHeight);
		
	}
	
	/**
	 * 加载数据
	 * @param fname
	 * @param size
	 * @param psize
	 */
	private void loadLevel(String fname,int size,int psize) {
		Image animationImage=null;
		StringBuffer buffer = new StringBuffer();
		String key = new String();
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
			java.io.InputStream is = getClass().getResourceAsStream("/" + fname);
			DataInputStream ds = new DataInputStream(is);
			int value;
			// Records start with a marker byte read while first==1: '!' background name up to ';',
			// '@' one map dimension, '#' one tile row up to ';', '[' explosion shorts, '%' level
			// count, '{' effects2 shorts, '(' debris2 shorts. Any exception ends loading silently,
			// and the fields set so far stay as they are.
			while((value = ds.read()) != -1) {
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
					// Only letters and '.' are kept in the name. The buffer is dropped once the
					// name is used, so only one background record per file can be read.
					if (value >= 0x61 && value <= 0x7A || value >= 0x41 && value <= 0x5A || value == 0x2E) {
						buffer.append( (char) value);
					}
					else if (value == 0x3B) {
						key = buffer.toString();
						background = Image.createImage("/" + key);
						buffer = null;
						first = 1;
						mode = 0;
					}
					break;
				case 2:
					// Each '@' record carries one byte, so the map needs two of them. The first
					// gives the row count and the second the column count, and tileMap is only
					// allocated after the second. Both must come before any '#' record.
					if (part == 0) {
						bonus = value;
						part = 1;
					}
					else {
						colCount = value;
						part = 0;
						tileMap = new byte[bonus][colCount];
					}
					first = 1;
					mode = 0;
					break;
				case 3:
					if (value != 0x3B) {
						// Rows fill in file order, one per '#' record. A tile byte equal to ';'
						// cannot be stored because it ends the row.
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
					// Shorts are read until one whose high byte is ']'; that terminator is
					// consumed and not stored. Every full group of size shorts yields one 17-entry
					// copy, so size must be at least 17 or the copy throws and loading stops. A
					// trailing partial group is dropped.
					while ( ( (temp & 0xFF00) >>> 8) != 0x5D) {
						if (k < size) {
							animation[k] = temp;
							k++;
						}
						if (k == size) {
							short[] ani = new short[17];
							for (int m = 0; m < 17; m++) {
								ani[m] = animation[m];
							}
							explosions.addElement(ani);
							ani = null;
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
					// Same grouping as '[' but with psize shorts per entry, ended by a short whose
					// high byte is '}'.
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
							effects2.addElement(part2);
							k = 0;
						}
						temp = ds.readShort();
					}
					first = 1;
					mode = 0;
					break;
				case 7:
					// Same as '{' but ended by a high byte of ')', with the groups going to
					// debris2.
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
					        debris2.addElement(part3);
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
	}
}
