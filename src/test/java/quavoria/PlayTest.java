/*
 * Checks play: key handling and world ticks after newGame, GameScene's hit, fall, strike-back and
 * wait states, MovingSprite's edges, bounds, boxes and mirroring, and the depth order of the
 * sprite list. Tests that may be in play hold the screen's lock; the others stay in the main menu,
 * where run does not tick.
 */
package quavoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {
    ShopScreen screen;

    @Before
    public void start() throws InterruptedException {
        this.screen = Emulator.start();
    }

    void ticks(int n) {
        for (int i = 0; i < n; ++i) {
            this.screen.tick();
        }
    }

    @Test
    public void fireHopsAttacksAndKnocksUpTheOpponentInReach() {
        // Holding the screen keeps its loop from ticking, so the test steps the world itself.
        synchronized (this.screen) {
            // Fire on entry 0 starts a new game: player at index 0, opponent at 1.
            this.screen.keyPressed(this.screen.keyFire);
            assertEquals(this.screen.statePlay, this.screen.screenId);
            GameScene player = this.screen.player;
            GameScene opponent = (GameScene) this.screen.sprites.elementAt(1);
            // Fire with the player idle enters state 1, which holds for six ticks.
            this.screen.keyPressed(this.screen.keyAltFire);
            assertEquals(1, player.state);
            this.ticks(6);
            assertEquals(1, player.state);
            this.ticks(1);
            // On the seventh tick state 2 releases the effect after both scenes; its frameIndex is
            // the player's action, so hitBy passes over the player.
            AnimatedSprite effect = (AnimatedSprite) this.screen.sprites.elementAt(2);
            assertEquals(GameScene.ACTION_A, effect.frameIndex);
            // Released at the front of the 60 wide attack frame, then back to idle.
            assertEquals(player.x + 60, effect.x);
            assertEquals(0, player.state);
            // Two ticks later the effect has left the list and the opponent is still in state 0.
            this.ticks(2);
            assertEquals(2, this.screen.sprites.size());
            assertEquals(0, opponent.state);
            Emulator.paint(this.screen);

            // One step right, then a second attack; after eight ticks the opponent is in state 4
            // with one hit and the full 5 * 24 knock-up, and the used effect is gone.
            this.screen.keyPressed(this.screen.keyRight);
            this.screen.keyPressed(this.screen.keyFire);
            this.ticks(8);
            assertEquals(4, opponent.state);
            assertEquals(1, opponent.hitCount);
            assertEquals(5 * 24, opponent.jumpHeight);
            assertEquals(2, this.screen.sprites.size());
        }
    }

    @Test
    public void walkingTurnsInPlaceAndStopsAtTheWalls() {
        synchronized (this.screen) {
            this.screen.newGame();
            GameScene player = this.screen.player;
            // The turn keeps the frame where it was and the step west is taken back at the wall,
            // leaving x at frameWidth.
            this.screen.keyPressed(this.screen.keyAltLeft);
            assertEquals('W', player.facing);
            assertEquals(player.frameWidth, player.x);
            // The first press turns back east; the rest step 8 at a time until a step would pass
            // rightWall.
            for (int i = 0; i < 30; ++i) {
                this.screen.keyPressed(this.screen.keyAltRight);
            }
            assertEquals('E', player.facing);
            assertTrue(player.x + player.frameWidth <= this.screen.rightWall);
            assertTrue(player.x + player.frameWidth + 8 > this.screen.rightWall);
        }
    }

    @Test
    public void hitFallsThenStrikesBackAndTheThirdHitWaits() {
        GameScene scene = new GameScene(this.screen);
        scene.facing = 'W';
        scene.hitFlag = 1;
        scene.jumpHeight = 5 * 24;
        scene.enterHit();
        // Five updates fall 24 each, ending in state 4 with hitFlag cleared; the sixth strikes
        // back with state 2.
        for (int i = 0; i < 5; ++i) {
            scene.update();
        }
        assertEquals(4, scene.state);
        assertEquals(0, scene.jumpHeight);
        assertEquals(0, scene.hitFlag);
        scene.update();
        assertEquals(2, scene.state);
        // Two more hits make the third, which after six updates leaves the scene waiting in state
        // 5.
        scene.enterHit();
        scene.enterHit();
        for (int i = 0; i < 6; ++i) {
            scene.update();
        }
        assertEquals(5, scene.state);
        // waitCount counts each update up to 20; the next resets it to 0 and the scene stays in 5.
        for (int i = 0; i < 20; ++i) {
            scene.update();
        }
        assertEquals(20, scene.waitCount);
        scene.update();
        assertEquals(5, scene.state);
        assertEquals(0, scene.waitCount);
    }

    @Test
    public void edgesBoxesAndAttackPointsMirrorAroundX() {
        // Hitbox 5 to 25 and attack range 10 to 30 around x = 100: facing E they add to x, facing
        // W they mirror, as 100 - 25 = 75 for leftEdge and 100 - 30 = 70 for attackX1; centerX is
        // the midpoint, 115 or 85.
        MovingSprite sprite = new MovingSprite();
        sprite.world = this.screen;
        sprite.x = 100;
        sprite.hitboxLeft = 5;
        sprite.hitboxRight = 25;
        sprite.frameData = new short[18];
        sprite.frameData[0] = 10;
        sprite.frameData[1] = 30;
        sprite.frameData[3] = 8;
        int[][] expected = {{115, 105, 125, 110, 130, 110}, {85, 75, 95, 70, 90, 70}};
        for (int i = 0; i < 2; ++i) {
            sprite.facing = "EW".charAt(i);
            sprite.updateEdges();
            sprite.updateAttackPoints();
            // hitLeft is 100 + 10 facing E and 100 - (10 + 20) facing W; attackY2 is frameData[3]
            // = 8 past the ground line.
            sprite.setHitBox(10, 0, 20, 5);
            assertEquals(expected[i][0], sprite.centerX);
            assertEquals(expected[i][1], sprite.leftEdge);
            assertEquals(expected[i][2], sprite.rightEdge);
            assertEquals(expected[i][3], sprite.attackX1);
            assertEquals(expected[i][4], sprite.attackX2);
            assertEquals(expected[i][5], sprite.hitLeft);
            assertEquals(this.screen.baseY + this.screen.areaBottom + 8, sprite.attackY2);
        }
    }

    @Test
    public void checkEdgeAndInBoundsKeepToTheWorld() {
        MovingSprite sprite = new MovingSprite();
        sprite.world = this.screen;
        // With no hitbox the edges sit at x, so a move of 5 still fits beside each wall and 6
        // crosses it.
        sprite.facing = 'E';
        sprite.x = this.screen.rightWall - 5;
        sprite.updateEdges();
        assertFalse(sprite.checkEdge('E', 5, 0));
        assertTrue(sprite.checkEdge('E', 6, 0));
        sprite.facing = 'W';
        sprite.x = this.screen.leftWall + 5;
        sprite.updateEdges();
        assertFalse(sprite.checkEdge('W', 5, 0));
        assertTrue(sprite.checkEdge('W', 6, 0));
        // posY may reach minPosY and maxPosY but not pass them, an unknown direction reports no
        // edge, and inBounds allows both ends.
        sprite.posY = this.screen.minPosY;
        assertTrue(sprite.checkEdge('S', 0, -1));
        assertFalse(sprite.checkEdge('N', 0, this.screen.maxPosY - sprite.posY));
        assertTrue(sprite.checkEdge('N', 0, this.screen.maxPosY - sprite.posY + 1));
        assertFalse(sprite.checkEdge('X', 1000, 1000));
        assertTrue(sprite.inBounds(this.screen.minX, this.screen.minPosY));
        assertTrue(sprite.inBounds(this.screen.maxX, this.screen.maxPosY));
        assertFalse(sprite.inBounds(this.screen.maxX + 1, this.screen.minPosY));
        assertFalse(sprite.inBounds(this.screen.minX, this.screen.maxPosY + 1));
    }

    @Test
    public void deeperSpritesArePaintedFirst() {
        // Each setup inserts its effect by depth, so the deeper one, posY 10, lands first though
        // made second.
        this.screen.sprites.removeAllElements();
        AnimatedSprite near = new AnimatedSprite(this.screen);
        near.setup(AnimatedSprite.FRAME_FIRST, this.screen.effectImage, 0, 0, 0, 'E', 1);
        AnimatedSprite deep = new AnimatedSprite(this.screen);
        deep.setup(AnimatedSprite.FRAME_FIRST, this.screen.effectImage, 0, 10, 0, 'E', 1);
        assertSame(deep, this.screen.sprites.elementAt(0));
        assertSame(near, this.screen.sprites.elementAt(1));
    }

    @Test
    public void facingWestDrawsTheMirrorOfFacingEast() {
        // Four distinct colours in a 2 by 2 image make any swap of columns visible.
        Image source = Image.createRGBImage(new int[]{0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFF000000}, 2, 2, false);
        MovingSprite sprite = new MovingSprite();
        sprite.world = this.screen;
        sprite.x = 10;
        int y = this.screen.baseY + this.screen.areaBottom + this.screen.drawOffsetY;
        for (int i = 0; i < 6; ++i) {
            int[][] pixels = new int[2][4];
            for (int side = 0; side < 2; ++side) {
                Image target = Image.createImage(20, y + 2);
                sprite.facing = "EW".charAt(side);
                sprite.drawPartOfImage(target.getGraphics(), source, 0, 0, 2, 2, 0, 0, "ABCDEG".charAt(i));
                // Facing E the region is read at x = 10, facing W at 8, one width left; each row
                // must come out with its two pixels swapped.
                target.getRGB(pixels[side], 0, 2, side == 0 ? 10 : 8, y, 2, 2);
            }
            int[] east = pixels[0];
            int[] west = pixels[1];
            assertEquals(east[0], west[1]);
            assertEquals(east[1], west[0]);
            assertEquals(east[2], west[3]);
            assertEquals(east[3], west[2]);
        }
    }
}
