/*
 * A game sprite whose numeric state (0 to 5) picks both how update() advances it and how
 * paintSprite() draws it. In state 1, update() makes six walk steps through walkFrames, moving up
 * for three steps and down for three, then enters attack state 2. In state 4 it makes five fall
 * steps through hitFrames, then goes to wait state 5 on the third hit or to attack otherwise.
 * State 5 counts twenty updates before setting phase back to STATE_WALKING. setup() must run
 * before update() or paintSprite(), because it stores the images and action code and registers the
 * sprite with world.
 */
package quavoria;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScene extends MovingSprite {

    static final byte STATE_IDLE = 20;   //定义状态
    static final byte STATE_WALK = 21;
    /**
     * ACTION_A is subtracted from actionCode to choose a frameTable block, so these five codes map
     * to blocks 0 to 4.
     */
    static final byte ACTION_A = 30;  //定义动作编号
    static final byte ACTION_B = 31;
    static final byte ACTION_C = 32;
    static final byte ACTION_D = 33;
    static final byte ACTION_E = 34;

    static final int FRAME_0 = 0;
    static final int FRAME_1 = 1;
    static final int FRAME_2 = 2;
    static final int FRAME_3 = 3;
    static final int FRAME_4 = 4;
    static final int FRAME_5 = 5;

    byte actionType;          //动作类型

    byte actionCode;          //动作编号(30~34)

    Image idleImage;           //站立图片

    Image actionImage;    //动作的PNG

    /**
     * Indexes walkFrames and is cleared only when advanceState() leaves state 1, so enterIdle()
     * does not reset it.
     */
    int walkIndex;    //走路

    /**
     * Cleared by each enterHit() and advanced by tickFall().
     */
    int hitIndex;    //受击动作用此值

    /**
     * Cleared only when advanceState() leaves the wait.
     */
    int waitCount;    //等待计数器

    /**
     * Incremented by every enterHit() and cleared by resetIdle(); advanceState() reads it only for
     * an exact match with 3.
     */
    int hitCount;    //命中数

    /**
     * By the enter methods, 0 is idle, 1 walk, 2 attack, 3 attack ended, 4 hit and 5 wait;
     * update() acts only on 1, 4 and 5.
     */
    int state;    //角色状态(0~5)

    /**
     * walkFrames must keep six entries and hitFrames five, because update leaves state 1
     * when walkIndex reaches 6 and state 4 when hitIndex reaches 5.
     */
    byte[] walkFrames = {1, 1, 2, 2, 3, 3};
    byte[] hitFrames = {5, 6, 7, 8, 5};

    /*
     0:srcX
     1:srcY
     2:frameWidth
     3:frameHeight
     4:refX
     5:refY
     */
    byte[][][] frameTable = {
        {
            {58, 92, 60, 10, 0, 50},
            {72, 0, 32, 53, 0, 0},
            {0, 92, 58, 29, 0, 0},
            {0, 121, 51, 10, 0, 0},
            {10, 0, 29, 58, 0, 1},
            {0, 59, 55, 33, 0, 27},
            {39, 0, 33, 55, 0, 4},
            {55, 59, 55, 33, 0, 27},
            {0, 0, 10, 59, 0, 0},},
        {
            {0, 81, 57, 8, 0, 52},
            {8, 0, 24, 53, 0, 0},
            {53, 57, 53, 22, 0, 0},
            {57, 81, 49, 8, 0, 0},
            {56, 0, 30, 50, 0, 0},
            {86, 0, 53, 24, 0, 36},
            {32, 0, 24, 53, 0, 7},
            {0, 57, 53, 24, 0, 36},
            {0, 0, 8, 57, 0, 3},},
        {
            {53, 91, 56, 16, 0, 44},
            {16, 0, 27, 53, 0, 0},
            {0, 56, 50, 35, 0, 0},
            {0, 115, 47, 16, 0, 0},
            {68, 0, 35, 50, 0, 0},
            {0, 91, 53, 24, 0, 36},
            {43, 0, 25, 53, 0, 7},
            {50, 56, 53, 25, 0, 35},
            {0, 0, 16, 56, 0, 4},},
        {
            {0, 82, 56, 14, 0, 46},
            {65, 0, 33, 51, 0, 0},
            {54, 56, 55, 25, 0, 0},
            {56, 82, 47, 14, 0, 0},
            {14, 0, 25, 55, 0, 0},
            {98, 0, 54, 26, 0, 34},
            {39, 0, 26, 53, 0, 7},
            {0, 56, 54, 26, 0, 34},
            {0, 0, 14, 56, 0, 4},},
        {
            {0, 0, 10, 20, 35, 40},
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},}
    };

    /**
     * Only stores the world and sets phase; the sprite is registered later, by setup().
     */
    public GameScene(final GameScreen world) {
        this.world = world;

        phase = STATE_WALKING;
    }

    /**
     * The state argument is honoured only for 0 and 4; any other value leaves the state field as
     * it was, which is 0 on a new object.
     */
    public void setup(byte actionType,

            byte actionCode,
            Image idleImage,
            Image actionImage,
            int hitFlag,
            int x, int posY, int jumpY,
            char facing,
            int phase, int state) {

        this.actionType = actionType;                   //动作类型

        this.actionCode = actionCode;                     //动作编号

        this.idleImage = idleImage;                  //站立图片

        this.actionImage = actionImage;    //动作的PNG

        this.hitFlag = hitFlag;

        this.x = x;           //位置

        this.posY = posY;     //位置

        this.jumpHeight = jumpY;

        this.facing = facing;             //方向

        this.phase = phase;    //角色状态

        animStep = 2;   //动画变动参数

        world.addSprite(this);

        if (state == 0) {

            this.enterIdle();
        } else if (state == 4) {

            // Entering through enterHit() counts as a hit, so a sprite set up in state 4 starts
            // with hitCount raised by one.
            this.enterHit();
        }
    }

    public void enterIdle() {

        state = 0;

        this.resetIdle();
    }

    public void setWalk() {

        this.state = 1;
    }

    /**
     * Leaving state 1 this way changes the frame size to 60x60, and the sprite keeps the idle
     * collision box.
     */
    public void enterAttack() {

        state = 2;

        this.resetAttack();
    }

    public void setAttackEnd() {

        state = 3;
    }

    public void enterHit() {

        state = 4;

        hitCount++;

        hitIndex = 0;
    }

    public void enterWait() {

        state = 5;
    }

    /**
     * update() calls this only in state 1, so its state-0 branch runs only when it is called
     * directly.
     */
    public void tickIdle() {

        if (state == 0) {

            this.setWalk();
        } else if (state == 1) {

            this.tickWalk();
        }
    }

    public void tickAttackEnd() {

        if (state == 2) {

            this.setAttackEnd();
        }
    }

    public void tickHit() {

        if (state == 4) {

            this.tickFall();
        }
    }

    public void tickWait() {

        if (state == 5) {

            this.tickWaitCount();
        }
    }

    /**
     * Moves on from state 1, 4 or 5 once update() sees the end of that phase; other states are
     * left as they are.
     */
    public void advanceState() {         //角色状态切换

        if (state == 1) {

            walkIndex = 0;

            this.enterAttack();
        } else if (state == 4) {

            // Only the third hit since the last resetIdle() leads to waiting; hits one and two, or
            // a fourth, go back to attack.
            if (hitCount == 3) {

                this.enterWait();
            } else {

                this.enterAttack();
            }
        } else if (state == 5) {

            waitCount = 0;

            // The state field stays 5 here; only waitCount and phase change.
            phase = STATE_WALKING;
        }
    }

    public void resetIdle() {          //静止状态重置

        animId = 0;

        hitCount = 0;

        frameWidth = 80;         //帧宽度

        frameHeight = 50;        //帧高度

        this.setCollisionBox(0, 0, 0, 0, 25, 0, 30, 50);
    }

    public void tickWalk() {          //行走状态推动

        this.prepareWalk();

        // prepareWalk() has just zeroed both offsets, so only the walk frame value and the ±10 air
        // time vary between steps.
        this.move(walkFrames[walkIndex],
                offsetX, offsetY, airTime, false);

        walkIndex++;
    }

    public void resetAttack() {          //攻击状态重置

        frameWidth = 60;

        frameHeight = 60;
    }

    public void tickFall() {          //受击下落推动

        // Every fall step passes -24. hitFlag is cleared when jumpHeight is 0 after the move.
        this.move(hitFrames[hitIndex], 0, 0, -24, false);

        if (jumpHeight == 0) {

            hitFlag = 0;
        }

        hitIndex++;
    }

    public void tickWaitCount() {          //等待计数器增加

        waitCount++;
    }

    public void prepareWalk() {          //行走参数准备

        offsetY = 0;

        offsetX = 0;

        // walkIndex 0 to 2 gives +10 and 3 to 5 gives -10, so the six steps add up to zero.
        if (walkIndex < 3) {

            airTime = 10;
        } else {

            airTime = -10;
        }
    }

    /**
     * Each call either takes one step or moves on, never both, so a walk takes six steps plus a
     * seventh call to advance; a fall takes five plus one.
     */
    public void update() {          //游戏状态更新

        if (state == 1) {

            // Checking before ticking keeps walkFrames[walkIndex] within its six entries.
            if (walkIndex == 6) {

                this.advanceState();
            } else {

                this.tickIdle();
            }
        } else if (state == 4) {

            // Checking before ticking keeps hitFrames[hitIndex] within its five entries.
            if (hitIndex == 5) {

                this.advanceState();
            } else {

                this.tickHit();
            }
        } else if (state == 5) {

            // Twenty tickWait() calls bring waitCount to 20, and the twenty-first update()
            // advances.
            if (waitCount == 20) {

                this.advanceState();
            } else {

                this.tickWait();
            }
        }
    }

    // 绘制
    public void paintSprite(final Graphics g) {

        if (state == 0) {

            // Takes column animId of a strip of frameWidth-wide frames, so animId 0 with
            // frameWidth 80 reads source x 0 to 79.
            this.drawPartOfImage(g, idleImage, animId * frameWidth, 0,
                    frameWidth, frameHeight, 0, 0, 'A');
        } else if (state == 1) {

            // ACTION_E uses a fixed 10x20 source region drawn at 35,30 instead of its
            // frameTable row.
            if (actionCode == ACTION_E) {

                this.drawPartOfImage(g, actionImage,
                        0, 0, 10, 20,
                        35, 30, 'A');

            } else {

                // actionCode - ACTION_A selects the frameTable block, so actionCode must be 30..34;
                // for example, 32 reads block 2. Row fields are srcX, srcY, width, height, refX,
                // refY.
                this.drawPartOfImage(g, actionImage,
                        frameTable[actionCode - ACTION_A][0][0],
                        frameTable[actionCode - ACTION_A][0][1],
                        frameTable[actionCode - ACTION_A][0][2],
                        frameTable[actionCode - ACTION_A][0][3],
                        0, 32, 'A');
            }

            // Drawn after the action frame, so the idle image is painted over it.
            this.drawPartOfImage(g, idleImage, animId * frameWidth, 0,
                    frameWidth, frameHeight, 0, 0, 'A');

        } else if (state == 2) {

            // States 2 and 5 draw row 0 of the block at its own refX/refY, whereas state 1 places
            // row 0 at the fixed 0,32.
            this.drawPartOfImage(g, actionImage,
                    frameTable[actionCode - ACTION_A][0][0],
                    frameTable[actionCode - ACTION_A][0][1],
                    frameTable[actionCode - ACTION_A][0][2],
                    frameTable[actionCode - ACTION_A][0][3],
                    frameTable[actionCode - ACTION_A][0][4],
                    frameTable[actionCode - ACTION_A][0][5], 'A');
        } else if (state == 4) {

            // Uses row animId, so animId must stay within the nine rows that each block holds.
            this.drawPartOfImage(g, actionImage,
                    frameTable[actionCode - ACTION_A][animId][0],
                    frameTable[actionCode - ACTION_A][animId][1],
                    frameTable[actionCode - ACTION_A][animId][2],
                    frameTable[actionCode - ACTION_A][animId][3],
                    frameTable[actionCode - ACTION_A][animId][4],
                    frameTable[actionCode - ACTION_A][animId][5], 'A');
        } else if (state == 5) {

            this.drawPartOfImage(g, actionImage,
                    frameTable[actionCode - ACTION_A][0][0],
                    frameTable[actionCode - ACTION_A][0][1],
                    frameTable[actionCode - ACTION_A][0][2],
                    frameTable[actionCode - ACTION_A][0][3],
                    frameTable[actionCode - ACTION_A][0][4],
                    frameTable[actionCode - ACTION_A][0][5], 'A');
        }
    }
}
