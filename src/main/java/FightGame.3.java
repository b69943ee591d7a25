import com.nokia.mid.ui.FullCanvas;
import java.util.Date;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class FightGame extends MIDlet {

    static final int[] angleFrame;
    static final int[] sinTable;
    /**
     * Cosine scaled by 1000 in 32 steps of 11.25 degrees, so entry 8 is 90 degrees and entry 4 is
     * 707 (cos 45 degrees). Headings are read at an even index (slot 12 times 2), so headings 0 to
     * 15 cover the table.
     */
    static final int[] cosTable = {1000, 981, 924, 831, 707, 556, 383, 195, 0, -195, -383, -556, -707, -831, -924, -981, -1000, -981, -924, -831, -707, -556, -383, -195, 0, 195, 383, 556, 707, 831, 924, 981};
    protected int state = 0;
    FightCanvas canvas;

    static class FightCanvas extends FullCanvas {
        //entities in the game
        Vector hazards;
        Vector debris;
        Vector explosions;
        Vector bullets;
        Vector enemies;
        Vector enemies2;
        Vector effects;
        Vector bombs;
        //player's position and size
        int[] player;
        //GFX sets, animation data and drop table
        Image[] images;
        private byte[][][] animData;
        int[] dropTable;
        int colCount;
        int timer;
        int bgY;
        int screenWidth;
        int screenHeight;
        //miscellaneous
        private int phase;
        int frameCounter;
        boolean scrolling;
        boolean finished;
        byte stage;
        byte weapon;
        int lives;
        int scores[];

        /**
         * Drops a bomb at the given position.
         */
        private void addBomb(int x, int y) {
            // Type 3 in slot 7 makes updateBombs drop this 4 pixels per frame instead of 1. Slots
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
            // Centres the 13-pixel-wide bomb on x: x 50 gives 44.
            bomb[0] = x - (bomb[2] / 2);
            bombs.addElement(bomb);
        }


        /**
         * Adds a falling pickup to the bombs list at x,y, picked at random from dropTable. A
         * dropTable value other than 0, 1, 2 or 4 leaves size, type and sprite source at zero.
         */
        private void addRandomDebris(int x, int y) {
            int item[] = new int[15];
            item[1] = y;
            item[4] = 0;
            item[6] = 4;
            // A new generator is seeded from the clock on every call, so calls within the same
            // millisecond pick the same entry.
            Random rnd = new Random((new Date ()).getTime());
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
            // Centres the item on x. Example: x 50 and width 14 give a left edge of 43.
            item[0] = x - (item[2] / 2);
            bombs.addElement(item);
        }


        /**
         * Moves, draws and culls every drop once per frame. Position is changed before drawing, so
         * a drop is never shown at its spawn point.
         */
        private void updateBombs(Graphics g) {
            for (int n = 0; n < bombs.size(); ++n) {
                final int[] bomb = (int[])bombs.elementAt(n);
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
                    bombs.removeElementAt(n);
                    // Stepping back after the removal keeps the element that shifted into slot n
                    // from being skipped.
                    --n;
                }
            }
        }

        /**
         * Slot 6 is the state. In state 0 the enemy waits until the player is near, in state 1 it
         * aims and fires, and in state 9 it is destroyed and counts down in slot 4. It is removed
         * once below the screen or when slot 4 reaches zero.
         */
        private void updateEnemy(Graphics g, int n) {
            int n2 = 0;
            int n3 = 0;
            int n4 = 0;
            int n5 = 0;
            int n6 = 0;
            final int[] array = new int[8];
            final int[] enemy2 = (int[])this.enemies2.elementAt(n);
            // While the background scrolls, the enemy drifts down with it 1 pixel per frame.
            if (scrolling) {
                ++enemy2[1];
            }
            switch (enemy2[6]) {
                case 0:
                    drawClipped(g, this.images[3], enemy2[0], enemy2[1],
                    0, 0, 14, 15, 0);
                    final int drawverts_ = drawPart(enemy2, array, enemy2[12] * 2, enemy2[3], 9, 10);
                    // The body size is saved in slots 9 and 10, so the state-9 icon is drawn at
                    // the same size.
                    enemy2[9] = 14;
                    enemy2[10] = 15;
                    n2 = 6;
                    n3 = 7;
                    // The gun pivots on (x+6, y+7) of the 14x15 body, and the part's anchor offset
                    // (array[6], array[7] relative to its source corner) is subtracted so the
                    // pivot stays fixed whatever frame is shown.
                    n4 = enemy2[0] + n2;
                    n5 = enemy2[1] + n3;
                    n6 = array[6] - array[0];
                    final int n7 = array[7] - array[1];
                    drawClipped(g, this.images[animData[enemy2[3]][angleFrame[enemy2[12]]][6]],
                    n4 - n6, n5 - n7, array[0], array[1], array[2], array[3], drawverts_);
                    // switch to attack mode once the player is within 100 pixels
                    if ((this.player[1] - enemy2[1]) * (this.player[1] - enemy2[1]) + (this.player[0] - enemy2[0]) * (this.player[0] - enemy2[0]) <= 10000) {
                        enemy2[6] = 1;
                        break;
                    }
                    break;
                case 1:
                    drawClipped(g, this.images[3], enemy2[0], enemy2[1],
                    0, 0, 14, 15, 0);
                    // In state 1 the heading in slot 12 is re-aimed at the player every frame.
                    enemy2[12] = spriteIndexFor(this.sectorOf(enemy2[0], enemy2[1], this.player[0], this.player[1]));
                    final int drawverts = drawPart(enemy2, array, enemy2[12] * 2, enemy2[3], 9, 10);
                    enemy2[9] = 14;
                    enemy2[10] = 15;
                    n2 = 6;
                    n3 = 7;
                    n4 = enemy2[0] + n2;
                    n5 = enemy2[1] + n3;
                    n6 = array[6] - array[0];
                    int n8 = array[7] - array[1];
                    drawClipped(g, this.images[animData[enemy2[3]][angleFrame[enemy2[12]]][6]],
                    n4 - n6, n5 - n8, array[0], array[1], array[2], array[3], drawverts);
                    // Fires once every slot-13 frames; slot 13 must not be zero.
                    if (frameCounter % enemy2[13] != 0) {
                        break;
                    }
                    // The offsets cancel, so the shot starts at the pivot (x+6, y+7).
                    addShot(n4 - n6 + n6, n5 - n8 + n8, n, 4, 0);
                    break;
                case 9:
                    drawIcon(g, enemy2[4], enemy2[0], enemy2[1], enemy2[9], enemy2[10]);
                    // Slot 4 doubles as the countdown for the destruction icon, and the score of
                    // 150 is awarded on the frame it reaches zero.
                    --enemy2[4];
                    if (enemy2[4] <= 0) {
                        scores[3] += 150;
                        advanceTimer(150) ;
                        break;
                    }
                    break;
            }
            if (enemy2[1] > screenHeight || enemy2[4] <= 0) {
                enemies2.removeElementAt(n);
            }
        }

        /**
         * State 0 moves along heading slot 12 at speed slot 11, while a separate turret heading in
         * slot 15 tracks the player. State 1 stands and aims the body gun, and state 9 counts down
         * like updateEnemy, scoring 120.
         */
        private void updateChaser(Graphics g, int n) {
            int n2 = 0;
            int n3 = 0;
            int n4 = 0;
            int n5 = 0;
            int n6 = 0;
            final int[] array = new int[8];
            final int[] array2 = new int[8];
            final int[] enemy2 = (int[])this.enemies2.elementAt(n);
            int drawverts=0;
            switch (enemy2[6]) {
                case 0:
                    enemy2[15] = spriteIndexFor(this.sectorOf(enemy2[0], enemy2[1], this.player[0], this.player[1]));
                    drawverts = drawPart(enemy2, array, enemy2[12] * 2, enemy2[3], 9, 10);
                    // Velocity is the scaled cosine and sine of the even table index, times the
                    // speed.
                    this.moveObject(enemy2, 0, 1, 7, 8, cosTable[enemy2[12] * 2] * enemy2[11], sinTable[enemy2[12] * 2] * enemy2[11]);
                    drawClipped(g, this.images[3], enemy2[0], enemy2[1],
                    array[0], array[1], array[2], array[3], drawverts);
                    n2 = array[6] - array[0];
                    n3 = array[7] - array[1];
                    n4 = enemy2[0] + n2;
                    n5 = enemy2[1] + n3;
                    // The turret part is placed relative to the body part's anchor and then
                    // shifted back by its own anchor offset.
                    final int drawverts2 = drawPart(enemy2, array2, enemy2[15] * 2, enemy2[14], 9, 10);
                    n2 = array2[6] - array2[0];
                    n3 = array2[7] - array2[1];
                    n4 -= n2;
                    n5 -= n3;
                    // Only fires once the chaser's top edge is below the top of the screen.
                    if (frameCounter % enemy2[13] == 0 && enemy2[1] > 0) {
                        addShot(n4 + n2, n5 + n3, n, 4, 0);
                    }
                    drawClipped(g, this.images[animData[enemy2[14]][angleFrame[enemy2[15]]][6]],
                    n4, n5, array2[0], array2[1], array2[2], array2[3], drawverts2);
                    break;
                case 1:
                    drawClipped(g, this.images[3], enemy2[0], enemy2[1],
                    0, 46, 11, 18, 0);
                    enemy2[12] = spriteIndexFor(this.sectorOf(enemy2[0], enemy2[1], this.player[0], this.player[1]));
                    drawverts = drawPart(enemy2, array, enemy2[12] * 2, enemy2[3], 9, 10);
                    enemy2[9] = 11;
                    enemy2[10] = 18;
                    // The pivot is (x+6, y+7) on the 11x18 body from source (0, 46).
                    n2 = 6;
                    n3 = 7;
                    n4 = enemy2[0] + n2;
                    n5 = enemy2[1] + n3;
                    n6 = array[6] - array[0];
                    final int n7 = array[7] - array[1];
                    drawClipped(g, this.images[animData[enemy2[3]][angleFrame[enemy2[12]]][6]],
                    n4 - n6, n5 - n7, array[0], array[1], array[2], array[3], drawverts);
                    if (frameCounter % enemy2[13] != 0) {
                        break;
                    }
                    addShot(n4 - n6 + n6, n5 - n7 + n7, n, 4, 0);
                    break;
                case 9:
                    drawIcon(g, enemy2[4], enemy2[0], enemy2[1], enemy2[9], enemy2[10]);
                    --enemy2[4];
                    if (enemy2[4] <= 0) {
                        scores[2] += 120;
                        advanceTimer(120);
                        break;
                    }
                    break;
            }
            if (enemy2[1] > screenHeight || enemy2[4] <= 0) {
                enemies2.removeElementAt(n);
            }
        }


        /**
         * Moves sideways by slot 11 each frame and 1 pixel down. Slot 16 equal to 1 means
         * leftward. It is removed only once more than 50 pixels past either side edge or when slot
         * 4 reaches zero, never for leaving the bottom.
         */
        private void updateFlyer(Graphics g, int n) {
            int n2 = 0;
            int n3 = 0;
            int n4 = 0;
            int n5 = 0;
            int n6 = 0;
            final int[] array = new int[8];
            final int[] array2 = new int[8];
            final int[] enemy2 = (int[])this.enemies2.elementAt(n);
            int drawverts;
            switch (enemy2[6]) {
            case 0:
                enemy2[15] = spriteIndexFor(this.sectorOf(enemy2[0], enemy2[1], this.player[0], this.player[1]));
                drawverts = drawPart(enemy2, array, enemy2[12] * 2, enemy2[3], 9, 10);
                // flies sideways in the direction given by element 16
                if (enemy2[16] == 1) {
                    enemy2[0] -= enemy2[11];
                } else {
                    enemy2[0] += enemy2[11];
                }
                ++enemy2[1];
                drawClipped(g, this.images[3], enemy2[0], enemy2[1],
                array[0], array[1], array[2], array[3], drawverts);
                n2 = array[6] - array[0];
                n3 = array[7] - array[1];
                n4 = enemy2[0] + n2;
                n5 = enemy2[1] + n3;
                drawverts = drawPart(enemy2, array2, enemy2[15] * 2, enemy2[14], 9, 10);
                n2 = array2[6] - array2[0];
                n3 = array2[7] - array2[1];
                n4 -= n2;
                n5 -= n3;
                if (frameCounter % enemy2[13] == 0 && enemy2[1] > 0) {
                    addShot(n4 + n2, n5 + n3, n, 4, 0);
                }
                drawClipped(g, this.images[animData[enemy2[14]][angleFrame[enemy2[15]]][6]],
                n4, n5, array2[0], array2[1], array2[2], array2[3], drawverts);
                break;
            case 9:
                drawIcon(g, enemy2[4], enemy2[0], enemy2[1], enemy2[9], enemy2[10]);
                --enemy2[4];
                if (enemy2[4] <= 0) {
                    scores[2] += 120;
                    advanceTimer(120);
                    break;
                }
                break;
            }
            if (enemy2[0] > screenWidth + 50 || enemy2[0] < -50 || enemy2[4] <= 0) {
                enemies2.removeElementAt(n);
            }
        }


        /**
         * Dispatches each entity on the type in slot 2. Types 9, 11 and 12 have handlers in both
         * lists, and unlisted types are neither drawn nor updated.
         */
        private void drawObjects(Graphics g) {
            for (int n = 0; n < this.enemies2.size(); ++n) {
                final int[] array = (int[])this.enemies2.elementAt(n);
                switch (array[2]) {
                    case 9:
                        this.updateEnemy(g, n);
                        break;
                    case 11:
                        this.updateTurrets(g, n);
                        break;
                    case 12:
                    	this.updateChaser(g, n);
                        break;
                    case 14:
                    	this.updateDuel(g, n);
                        break;
                    case 15:
                    	this.updateFlyer(g, n);
                        break;
                    case 30:
                    	this.updateEffect(g, n);
                        break;
                }
            }
            for (int n2 = 0; n2 < this.enemies.size(); ++n2) {
                switch (((int[])this.enemies.elementAt(n2))[2])
                {
                    case 2:
                    	this.updateBullets(g, n2);
                        break;
                    case 7:
                    	this.updateBoss(g, n2);
                        break;
                    case 8:
                    	this.updateMonster(g, n2);
                        break;
                    case 9:
                    	this.updateEnemy(g, n2);
                        break;
                    case 10:
                    	this.updateChasers(g, n2);
                        break;
                    case 11:
                    	this.updateTurrets(g, n2);
                        break;
                    case 12:
                    	this.updateChaser(g, n2);
                        break;
                    case 13:
                    	this.updateBouncers(g, n2);
                        break;
                    case 20:
                    	this.updateZigzags(g, n2);
                        break;
                    case 21:
                    	this.updateSwingers(g, n2);
                        break;
                    case 31:
                    	this.updateEnemy2(g, n2);
                        break;
                }
            }
        }

        /**
         * Spawns the player's shots for the given shot level, centred on the player.
         */
        private void firePlayerShots(int level) {
            // Levels 0 to 2 fire 1, 3 or 5 straight shots using frame animData[5][0]. Levels 3 to
            // 5 fire 2, 3 or 5 shots using frame [5][1], with slot 9 holding each shot's index.
            // Any other level fires nothing.
            switch (level) {
                case 0: {
                    int[] shot = new int[7];
                    shot[4] = 0;
                    shot[5] = 0;
                    // Centres the shot on the player. Example: player x 100, width 20 and shot
                    // width 4 give 108.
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
                                // Side shots sit two shot-widths out and half a shot-height lower,
                                // forming a V. With the numbers above they are at 100 and 116.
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
                                // The outer pair sits three widths out and a full shot-height
                                // lower. With the numbers above they are at 96 and 120.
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
                        // These shots use 10 slots, because slots 7 to 9 are only present when
                        // slot 4 is 1.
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
         * Builds a 14-slot shot with x shifted 2 pixels left and the given type in slot 8. Slots 4
         * and 5 are both set to 13.
         */
        private void addPlayerShot(int x, int y, int type) {
            int[] shot = new int[14];
            shot[0] = x - 2;
            shot[1] = y;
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
            int[] popup = (int[])effects.elementAt(n);
            // Slot 2 is the rise speed and grows by 1 each frame, so the text accelerates upward.
            // Starting at speed 1, it moves up 1, 3 and 6 pixels after three frames.
            popup[1] -= popup[2];
            popup[2]++;
            String text = new StringBuffer().append("+").append(Integer.toString(popup[4])).toString();
            applyFont(g);
            drawText(g, 7207935, text, popup[0], popup[1]);
            // The popup is dropped only once its y is above the top edge.
            if (popup[1] < 0) {
                effects.removeElementAt(n);
            }
        }

        /**
         * Rises like drawScorePopup, but shows the 18x10 icon at source (0, 8) of images[7]
         * instead of text.
         */
        private void drawIconPopup(Graphics g, int n) {
            int[] popup = (int[])effects.elementAt(n);
            popup[1] -= popup[2];
            popup[2]++;
            drawClipped(g, this.images[7], popup[0], popup[1], 0, 8, 18, 10, 0);
            if (popup[1] < 0) {
                effects.removeElementAt(n);
            }
        }

       }
}
