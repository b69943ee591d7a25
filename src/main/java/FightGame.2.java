import com.nokia.mid.ui.FullCanvas;
import java.util.Date;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class FightGame extends MIDlet {

    protected int mode;

    protected int state = 0;
	
	static class FightCanvas extends FullCanvas {

        public static final String LEVEL_KEY = "level";

        private int mCtrl;

        boolean paused;

        int[] scores;

        int frameCount;

        int screenWidth;

        int screenHeight;

        Image[] images;

        int[] player;

        /**
         * Indexed [animation][frame][field]. Fields 2 and 3 are the frame's width and height,
         * which the spawners copy into d[9]/d[10].
         */
        private byte[][][] animData;

        Vector enemies;

        Vector enemies2;

        Vector shots;

        Vector effects;

        Vector hazards;

		private boolean finished2;

        /**
         * Entity records are plain int arrays with a shared layout: d[0]/d[1] position, d[2] kind
         * tag, d[3] animation index, d[4] a counter that state 9 runs down, d[6] state, d[9]/d[10]
         * size, d[11] speed. The spawn config supplies cfg[6]/cfg[7] as position and cfg[4] as
         * speed. Since d[4] = cfg[2] + 6, a cfg[2] of 0 gives six frames. Each record must go into
         * the list its updater reads by index, enemies or enemies2.
         */
        private void spawnShot(final short[] cfg) {
            final int[] d = new int[26];
            d[0] = cfg[6];
            d[1] = cfg[7];
            d[2] = 7;
            d[3] = cfg[5];
            d[9] = this.animData[d[3]][0][2];
            d[10] = this.animData[d[3]][0][3];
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
            d[22] = 0;
            d[23] = 0;
            d[24] = 0;
            d[25] = 14;
            this.enemies.addElement(d);
            final Object obj = null;
        }

        private void spawnTarget(final short[] cfg) {
            final int[] d = new int[35];
            d[9] = 22;
            d[10] = 60;
            // Subtracting the full d[9] (22) rather than half of it centres a 44 px span, twice
            // d[9].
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
            final Object obj = null;
        }

        private void spawnFalling() {
            final byte[] ms = { 0, 2, 4, 6 }; // falling-target sprite indices
            final byte kind = (byte) (Math.abs(new Random(new Date().getTime()).nextInt()) % 7); // random spawn side (0..6)
            final int[] d = new int[16];
            d[3] = ms[Math.abs(new Random(new Date().getTime()).nextInt()) % 4];
            d[9] = this.animData[d[3]][0][2];
            d[10] = this.animData[d[3]][0][3];
            if (kind == 0) {
                // -25 and screenWidth + 25 start the sprite just past the left or right edge. A y
                // of -25 starts it just above the top.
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
                // The division happens first: a 176-wide screen gives 176 / 4 * 3 = 132, minus
                // half the sprite width.
                d[0] = this.screenWidth / 4 * 3 - d[9] / 2;
                d[1] = -25;
            } else if (kind == 5) {
                d[0] = this.screenWidth + 25;
                d[1] = -25;
            } else if (kind == 6) {
                d[0] = this.screenWidth + 25;
                d[1] = this.screenHeight / 4 - d[10] / 2;
            }
            // d[14]/d[15] keep the entry point once d[0]/d[1] start to change.
            d[14] = d[0];
            d[15] = d[1];
            d[5] = 0;
            d[13] = 3;
            d[2] = 31;
            d[4] = 7;
            // kind + 1 makes this 1 to 7, never 0.
            d[12] = kind + 1;
            d[11] = 3;
            d[6] = 0;
            d[7] = 0;
            d[8] = 0;
            this.enemies.addElement(d);
            final Object obj = null;
        }

        private void spawnBeam(final short[] cfg) {
            final int[] d = new int[18];
            // The beam is twice the width of image 4 and centred. A 20 px image on a 176-wide
            // screen gives a 40 px beam at x 68.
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

        private void spawnBoss(final short[] cfg) {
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
            final Object obj = null;
        }

        private void spawnPlatform(final short[] cfg) {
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
            final Object obj = null;
        }

        private void spawnWall(final short[] cfg) {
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
            final Object obj = null;
        }

        private void spawnDrone(final short[] cfg) {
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
            final Object obj = null;
        }

        private void spawnMissile(final short[] cfg) {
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
            final Object obj = null;
        }

        private void spawnSwarm(final short[] cfg) {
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
            final Object obj = null;
        }

        private void spawnTurret(final short[] cfg) {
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
            final Object obj = null;
        }

        private void spawnGuard(final short[] cfg) {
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
            final Object obj = null;
        }

        /**
         * The countdown d[4] is fixed at 8 here instead of coming from a config.
         */
        private void spawnMine(final int x, final int y) {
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
            final Object obj = null;
        }

        private void spawnPickup(final int x, final int y) {
            final int[] d = new int[3];
            d[0] = x;
            d[1] = y;
            d[2] = 4;
            this.effects.addElement(d);
        }

        /**
         * Coins and bonuses share tag 5 in hazards, and d[3] (0 or 1) tells them apart. Only the
         * coin stores s, in d[4].
         */
        private void spawnCoin(final int x, final int y, final int s) {
            final int[] d = new int[5];
            d[0] = x;
            d[1] = y;
            d[2] = 5;
            d[3] = 0;
            d[4] = s;
            this.hazards.addElement(d);
        }

        private void spawnBonus(final int x, final int y) {
            final int[] d = new int[5];
            d[0] = x;
            d[1] = y;
            d[2] = 5;
            d[3] = 1;
            this.hazards.addElement(d);
        }

        private void updateBullets(final Graphics g, final int i) {
            final int[] d = (int[]) this.enemies.elementAt(i);
            switch (d[6]) {
            case 0: {
                // Speed grows by one each frame. With d[11] = 2 the shot moves 2, 3, 4… px.
                d[1] += d[11];
                d[11]++;
                this.drawClipped(g, this.images[0], d[0], d[1], 38, 24, 7, 23, 0);
                break;
            }
            case 9: {
                this.drawIcon(g, d[4], d[0], d[1], d[9], d[10]);
                d[4]--;
                break;
            }
            default:
                break;
            }
            if (d[1] > this.screenHeight || d[4] <= 0) {
                // Removing shifts every later element down one slot, so a loop over the list must
                // not skip the element that moves into slot i.
                this.enemies.removeElementAt(i);
            }
        }

        /**
         * Sinks 1 px per frame until y passes d[10], shows a short frame-1 phase, then falls at
         * d[11]. When the dying countdown ends, it drops debris at its top centre and adds 50 to
         * scores[0].
         */
        private void updateChasers(final Graphics g, final int i) {
            final int[] d = (int[]) this.enemies.elementAt(i);
            switch (d[6]) {
            case 0: {
                d[1]++;
                if (d[1] > d[10]) {
                    d[6] = 1;
                }
                this.drawClipped(g, this.images[0], d[0], d[1], this.animData[7][d[3]][0], this.animData[7][d[3]][1], d[9], d[10], 0);
                break;
            }
            case 1: {
                // d[12] counts the frames spent in state 1. Starting from 0, calls one to four
                // show sprite frame 1, and the fifth switches to frame 2 and state 2. Each size
                // change re-centres x on the screen.
                d[12]++;
                if (d[12] < 5) {
                    d[3] = 1;
                    d[9] = this.animData[7][d[3]][2];
                    d[10] = this.animData[7][d[3]][3];
                    d[0] = this.screenWidth / 2 - d[9] / 2;
                }
                else {
                    d[3] = 2;
                    d[9] = this.animData[7][d[3]][3];
                    d[10] = this.animData[7][d[3]][3];
                    d[0] = this.screenWidth / 2 - d[9] / 2;
                    d[6] = 2;
                }
                this.drawClipped(g, this.images[0], d[0], d[1], this.animData[7][d[3]][0], this.animData[7][d[3]][1], d[9], d[10], 0);
                // falls through
            }
            case 2: {
                d[1] += d[11];
                this.drawClipped(g, this.images[0], d[0], d[1], this.animData[7][d[3]][0], this.animData[7][d[3]][1], d[9], d[10], 0);
                break;
            }
            case 9: {
                this.drawIcon(g, d[4], d[0], d[1], d[9], d[10]);
                d[4]--;
                if (d[4] <= 0) {
                    this.addRandomDebris(d[0] + d[9] / 2, d[1]);
                    this.scores[0] += 50;
                    this.advanceTimer(50);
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
         * Descends until y exceeds twice its height, then steps sideways in two stages. Each stage
         * changes the animation frame. After that it fires while drifting down.
         */
        private void updateTurrets(final Graphics g, final int i) {
            final int[] d = (int[]) this.enemies2.elementAt(i);
            int trans = 0;
            int spawnMode = 0;
            int shot = 0;
            int drop = 0;
            final int[] src = new int[4];
            // The source rectangle is frame d[7] of animation d[3]. d[9]/d[10] are refreshed from
            // it on every call, so the size always matches the frame being drawn.
            src[0] = this.animData[d[3]][d[7]][0];
            src[1] = this.animData[d[3]][d[7]][1];
            src[2] = this.animData[d[3]][d[7]][2];
            src[3] = this.animData[d[3]][d[7]][3];
            d[9] = src[2];
            d[10] = src[3];
            // d[12] picks the side. A value of 0 walks left and uses transform 8192 for both the
            // source rectangle and the draw. Any other value walks right, untransformed.
            if (d[12] == 0) {
                trans = 8192;
                this.transformRect(this.images[0], trans, src, 0, 1, 2, 3);
            }
            switch (d[6]) {
            case 0: {
                d[1]++;
                if (d[1] > 2 * d[10]) {
                    d[6] = 1;
                }
                this.drawClipped(g, this.images[0], d[0], d[1], src[0], src[1], src[2], src[3], trans);
                break;
            }
            // The stop columns 49, 71, 35 and 92 are absolute pixels, not derived from
            // screenWidth.
            case 1: {
                if (d[12] == 0) {
                    d[0]--;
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
            // States 3 and 4 switch on the sector sectorOf reports for the player. The set is 14
            // to 17 when d[12] is 1, and 0, 1, 30, 31 otherwise. Inside the set the turret fires
            // every 10 frames (state 4), outside it every 15 (state 3).
            case 3: {
                if (d[12] == 1) {
                    if (this.frameCount % 15 == 0) {
                        this.spawnProjectile(d[0] + d[9] / 2, d[1] + d[10] / 2, 16, 7, 3);
                    }
                    final int s = this.sectorOf(d[0], d[1], this.player[0], this.player[1]);
                    if (s == 14 || s == 15 || s == 16 || s == 17) {
                        d[6] = 4;
                    }
                }
                else {
                    if (this.frameCount % 15 == 0) {
                        this.spawnProjectile(d[0] + d[9] / 2, d[1] + d[10] / 2, 0, 7, 3);
                    }
                    final int s = this.sectorOf(d[0], d[1], this.player[0], this.player[1]);
                    if (s == 0 || s == 1 || s == 30 || s == 31) {
                        d[6] = 4;
                    }
                }
                // Both firing states keep sinking 1 px per frame, so the turret eventually passes
                // the bottom edge and is removed.
                d[1]++;
                this.drawClipped(g, this.images[0], d[0], d[1], src[0], src[1], src[2], src[3], trans);
                break;
            }
            case 4: {
                if (d[12] == 1) {
                    if (this.frameCount % 10 == 0) {
                        this.spawnProjectile(d[0] + d[9] / 2 - 5, d[1] + d[10] / 2 - 6, 0, 8, 1);
                    }
                    final int s = this.sectorOf(d[0], d[1], this.player[0], this.player[1]);
                    if (s != 14 && s != 15 && s != 16 && s != 17) {
                        d[6] = 3;
                    }
                }
                else {
                    if (this.frameCount % 10 == 0) {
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
                this.drawIcon(g, d[4], d[0], d[1], d[9], d[10]);
                d[4]--;
                if (d[4] <= 0) {
                    this.scores[0] += 50;
                    this.advanceTimer(50);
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
         * Descends at d[11] until its bottom meets the screen bottom, climbs back to y <= d[10]/2,
         * then patrols side to side with d[18] as direction (0 moves left).
         */
        private void updateBouncers(final Graphics g, final int i) {
            final int[] d = (int[]) this.enemies.elementAt(i);
            switch (d[6]) {
            case 0: {
                d[1] += d[11];
                if (d[1] >= this.screenHeight - d[10]) {
                    d[6] = 1;
                }
                // d[13] is the fire period: one shot every d[13] frames, so 20 gives one shot per
                // 20 frames. It must be non-zero, or the modulo throws ArithmeticException.
                if (this.frameCount % d[13] == 0) {
                    this.spawnProjectile(d[0] + d[9], d[1] + d[10], 0, 0, 3);
                }
                // Drawn as two halves of width d[9]: the left from (d[3], d[12]), the right from
                // (d[7], d[8]) with transform 8192. The body therefore spans 2 * d[9].
                this.drawClipped(g, this.images[0], d[0], d[1], d[3], d[12], d[9], d[10], 0);
                this.drawClipped(g, this.images[0], d[0] + d[9], d[1], d[7], d[8], d[9], d[10], 8192);
                break;
            }
            case 1: {
                d[1] -= d[11];
                if (d[1] <= d[10] / 2) {
                    d[6] = 2;
                }
                if (this.frameCount % d[13] == 0) {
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
                    // The right limit keeps both halves on screen. On a 176-wide screen with d[9]
                    // = 24, x turns back at 128.
                    if (d[0] >= this.screenWidth - d[9] * 2) {
                        d[18] = 0;
                    }
                }
                if (this.frameCount % d[13] == 0) {
                    // The two spread shots start 10 px inside each outer edge of the double-width
                    // body.
                    this.spawnSpread(d[0] + 10, d[1] + 28, 3, 6);
                    this.spawnSpread(d[0] + d[9] * 2 - 10, d[1] + 28, 3, 6);
                }
                this.drawClipped(g, this.images[0], d[0], d[1], d[3], d[12], d[9], d[10], 0);
                this.drawClipped(g, this.images[0], d[0] + d[9], d[1], d[7], d[8], d[9], d[10], 8192);
                break;
            }
            case 9: {
                this.drawIcon(g, d[4], d[0], d[1], d[9], d[10]);
                d[4]--;
                if (d[4] <= 0) {
                    this.scores[1] += 300;
                    this.advanceTimer(300);
                }
                break;
            }
            default:
                break;
            }
            // These are removed only when d[4] runs out, never for leaving the screen.
            if (d[4] <= 0) {
                this.enemies.removeElementAt(i);
            }
        }

        /**
         * Works like updateBouncers without the bottom bounce. The patrol starts as soon as y
         * reaches d[10]/2.
         */
        private void updateZigzags(final Graphics g, final int i) {
            final int[] d = (int[]) this.enemies.elementAt(i);
            switch (d[6]) {
            case 0: {
                d[1] += d[11];
                if (d[1] >= d[10] / 2) {
                    d[6] = 1;
                }
                if (this.frameCount % d[13] == 0) {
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
                if (this.frameCount % d[13] == 0) {
                    this.spawnSpread(d[0] + 5, d[1] + 20, 3, 6);
                    this.spawnSpread(d[0] + d[9] * 2 - 5, d[1] + 20, 3, 6);
                }
                this.drawClipped(g, this.images[0], d[0], d[1], d[3], d[12], d[9], d[10], 0);
                this.drawClipped(g, this.images[0], d[0] + d[9], d[1], d[7], d[8], d[9], d[10], 8192);
                break;
            }
            case 9: {
                this.drawIcon(g, d[4], d[0], d[1], d[9], d[10]);
                d[4]--;
                if (d[4] <= 0) {
                    this.scores[1] += 300;
                    this.advanceTimer(300);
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

        /**
         * Rises diagonally 2 px per frame, with d[18] choosing the x direction, then patrols with
         * d[19] as direction. Keeping two flags lets the starting diagonal be set without fixing
         * the first patrol direction.
         */
        private void updateSwingers(final Graphics g, final int i) {
            final int[] d = (int[]) this.enemies.elementAt(i);
            switch (d[6]) {
            case 0: {
                if (d[18] == 0) {
                    d[0]++;
                    d[1] -= 2;
                }
                else {
                    d[0]--;
                    d[1] -= 2;
                }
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
                if (this.frameCount % d[13] == 0) {
                    this.spawnSpread(d[0] + 5, d[1] + 21, 3, 6);
                    this.spawnSpread(d[0] + d[9] * 2 - 5, d[1] + 21, 3, 6);
                }
                this.drawClipped(g, this.images[0], d[0], d[1], d[3], d[12], d[9], d[10], 0);
                this.drawClipped(g, this.images[0], d[0] + d[9], d[1], d[7], d[8], d[9], d[10], 8192);
                break;
            }
            case 9: {
                this.drawIcon(g, d[4], d[0], d[1], d[9], d[10]);
                d[4]--;
                if (d[4] <= 0) {
                    this.scores[1] += 300;
                    this.advanceTimer(300);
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
		
	}
}
