package quavoria;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game's canvas: the main menu (stateMainMenu), the in-game menu (stateGameMenu), play, help,
 * about and settings, the text layout that ShopScreen draws with, and the world that the sprites
 * draw into.
 * States 20 to 23 belong to ShopScreen. While playing, run ticks the world ten times a second.
 */
public abstract class GameScreen
        extends Canvas implements Runnable {
    final int stateMainMenu = 1;
    final int stateGameMenu = 2;
    final int statePlay = 3;
    final int stateHelp = 4;
    final int stateAbout = 5;
    final int stateSettings = 6;
    MyMIDlet midlet;
    int screenId;
    // True once a game has been started; screens then go back to the in-game menu.
    boolean finished;
    // Rounds bought so far; rounds up to saveState + 1 can be played.
    int saveState;
    final int maxLevel = 7;
    // Raw key codes. The directions and fire are read from the device in init; the soft keys
    // have no game action, so they take the emulator's codes.
    int keyRight;
    int keyUp;
    int keyDown;
    int keyFire;
    int keyLeft;
    final int keySoftLeft = -6;
    final int keySoftRight = -7;
    final int keyAltFire = KEY_NUM5;
    final int keyAltUp = KEY_NUM2;
    final int keyAltDown = KEY_NUM8;
    final int keyAltLeft = KEY_NUM4;
    final int keyAltRight = KEY_NUM6;
    String imageMode;
    String faceName;
    String armName;
    String legName;
    String[] credits;
    // Menu lists hold indexes into menuItems.
    String[] menuItems;
    int[] mainMenuItems;
    int[] mainMenuItemsAlt;
    int[] gameMenuItems;
    int[] gameMenuItemsAlt;
    int menuSelectMain;
    int menuSelectSub;
    String[][] helpTexts = {{"\u65b9\u5411\u952e\u5de6\u53f3\u62164\u30016\u952e\uff1a\u8d70\u52a8", "\u786e\u5b9a\u952e\u62165\u952e\uff1a\u51fa\u62db", "\u53f3\u8f6f\u952e\uff1a\u6e38\u620f\u83dc\u5355"},
            {"\u83dc\u5355\u4e2d\u4e0a\u4e0b\u952e\u62162\u30018\u952e\uff1a\u9009\u62e9", "\u786e\u5b9a\u952e\u3001\u5de6\u8f6f\u952e\u62165\u952e\uff1a\u6267\u884c", "\u53f3\u8f6f\u952e\uff1a\u8fd4\u56de"}};
    int helpPage;
    // Text layout, computed in init. Row 0 is the header, the soft keys sit below the last row.
    Font font;
    final int colorWhite = 0xFFFFFF;
    final int[] backgroundColors = {0x000040, 0x204060, 0x000000, 0x202020, 0x002040};
    int charsPerLine;
    int narrowCharsPerLine;
    int visibleRows;
    int rowHeight;
    int[] rowY;
    int margin = 4;
    int middleY;
    int textPadding = 2;
    // The world: the ground lies at baseY + areaBottom, x runs from leftWall to
    // rightWall.
    int baseY;
    int areaBottom;
    int cameraX;
    int drawOffsetY;
    int leftWall;
    int rightWall;
    int minPosY;
    int maxPosY;
    int minX;
    int maxX;
    boolean altImagesEnabled;
    Image idleImage;
    Image actionImage;
    Image effectImage;
    Image effectSideImage;
    Vector sprites = new Vector();
    GameScene player;

    public GameScreen(MyMIDlet midlet) {
        this.midlet = midlet;
    }

    public void init() {
        this.setFullScreenMode(true);
        int width = this.getWidth();
        int height = this.getHeight();
        this.keyRight = this.getKeyCode(RIGHT);
        this.keyUp = this.getKeyCode(UP);
        this.keyDown = this.getKeyCode(DOWN);
        this.keyFire = this.getKeyCode(FIRE);
        this.keyLeft = this.getKeyCode(LEFT);
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        this.rowHeight = this.font.getHeight() + 2 * this.textPadding;
        this.visibleRows = height / this.rowHeight - 1;
        this.rowY = new int[this.visibleRows];
        for (int i = 0; i < this.visibleRows; ++i) {
            this.rowY[i] = i * this.rowHeight;
        }
        this.charsPerLine = (width - 2 * this.margin) / this.font.charWidth('\u4e2d');
        // Scrolled text leaves one character free for the scroll bar.
        this.narrowCharsPerLine = this.charsPerLine - 1;
        this.middleY = height / 2 - this.rowHeight;
        this.areaBottom = height - this.rowHeight;
        this.rightWall = width;
        this.maxX = width;
        this.maxPosY = this.areaBottom / 4;
        try {
            this.idleImage = Image.createImage("/idle.png");
            this.actionImage = Image.createImage("/action.png");
            this.effectImage = Image.createImage("/effect.png");
            this.effectSideImage = Image.createImage(this.effectImage, 0, 0, this.effectImage.getWidth(), this.effectImage.getHeight(), Sprite.TRANS_MIRROR);
        } catch (IOException e) {
            e.printStackTrace();
        }
        new Thread(this).start();
        this.setState(this.stateMainMenu);
    }

    public void setState(int newState) {
        this.screenId = newState;
        this.repaint();
    }

    public abstract void saveRecord();

    /**
     * Called after a paid message was sent. ShopScreen.onPurchaseResult raises and saves saveState,
     * so nothing is added here.
     */
    public void onPaySuccess() {
    }

    // The buy entry (index 8) is listed while a round is left to buy.
    int[] menuList() {
        if (this.screenId == this.stateMainMenu) {
            return this.saveState < this.maxLevel - 1 ? this.mainMenuItemsAlt : this.mainMenuItems;
        }
        return this.saveState < this.maxLevel - 1 ? this.gameMenuItemsAlt : this.gameMenuItems;
    }

    @Override
    public void keyPressed(int keyCode) {
        boolean up = keyCode == this.keyUp || keyCode == this.keyAltUp;
        boolean down = keyCode == this.keyDown || keyCode == this.keyAltDown;
        boolean select = keyCode == this.keyFire || keyCode == this.keySoftLeft || keyCode == this.keyAltFire;
        switch (this.screenId) {
            case stateMainMenu:
            case stateGameMenu: {
                int[] items = this.menuList();
                int selected = this.screenId == this.stateMainMenu ? this.menuSelectMain : this.menuSelectSub;
                if (up) {
                    selected = (selected + items.length - 1) % items.length;
                } else if (down) {
                    selected = (selected + 1) % items.length;
                }
                if (this.screenId == this.stateMainMenu) {
                    this.menuSelectMain = selected;
                } else {
                    this.menuSelectSub = selected;
                }
                if (select) {
                    this.runEntry(items[selected]);
                }
                this.repaint();
                break;
            }
            case statePlay:
                this.playKey(keyCode);
                break;
            case stateHelp:
                if (up) {
                    this.helpPage = (this.helpPage + this.helpTexts.length - 1) % this.helpTexts.length;
                } else if (down) {
                    this.helpPage = (this.helpPage + 1) % this.helpTexts.length;
                }
                this.repaint();
                break;
            case stateSettings:
                if (select) {
                    this.altImagesEnabled = !this.altImagesEnabled;
                }
                this.repaint();
                break;
        }
        if (keyCode == this.keySoftRight && (this.screenId == this.stateHelp || this.screenId == this.stateAbout || this.screenId == this.stateSettings)) {
            this.setState(this.finished ? this.stateGameMenu : this.stateMainMenu);
        }
    }

    // Entries 7 and 8 are ShopScreen's, which handles them before calling keyPressed here.
    void runEntry(int item) {
        switch (item) {
            case 0:
            case 6:
                this.newGame();
                break;
            case 1:
                this.helpPage = 0;
                this.setState(this.stateHelp);
                break;
            case 2:
                this.setState(this.stateAbout);
                break;
            case 3:
                this.setState(this.stateSettings);
                break;
            case 4:
                MyMIDlet.exitApp();
                break;
            case 5:
                this.setState(this.statePlay);
                break;
        }
    }

    synchronized void newGame() {
        this.sprites.removeAllElements();
        this.finished = true;
        this.player = new GameScene(this);
        this.player.setup(MovingSprite.TYPE_PLAYER, GameScene.ACTION_A, this.idleImage, this.actionImage, 0, this.minX, 0, 0, 'E', MovingSprite.STATE_WALKING, 0);
        new GameScene(this).setup(MovingSprite.TYPE_MONSTER, GameScene.ACTION_B, this.idleImage, this.actionImage, 0, this.maxX, 0, 0, 'W', MovingSprite.STATE_WALKING, 0);
        this.setState(this.statePlay);
    }

    synchronized void playKey(int keyCode) {
        if (keyCode == this.keySoftRight) {
            this.setState(this.stateGameMenu);
        } else if ((keyCode == this.keyFire || keyCode == this.keyAltFire) && this.player.state == 0) {
            this.player.tickIdle();
        } else if (keyCode == this.keyLeft || keyCode == this.keyAltLeft) {
            this.walk('W');
        } else if (keyCode == this.keyRight || keyCode == this.keyAltRight) {
            this.walk('E');
        }
    }

    // One step of the player towards direction. Turning keeps the frame in place, and a step that
    // would take the frame past a wall is taken back.
    void walk(char direction) {
        int step = 8;
        if (this.player.facing != direction) {
            this.player.move(this.player.animId, -this.player.frameWidth, 0, 0, true);
        }
        this.player.move(this.player.animId, step, 0, 0, false);
        this.player.updateEdges();
        if (this.player.checkEdge(direction, this.player.frameWidth, 0)) {
            this.player.move(this.player.animId, -step, 0, 0, false);
        }
        this.repaint();
    }

    @Override
    public void run() {
        while (MyMIDlet.instance != null) {
            if (this.screenId == this.statePlay) {
                this.tick();
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * One step of the world: every sprite updates, and an effect is dropped when its counter wraps.
     * A GameScene that has entered attack releases an effect at its front and goes back to idle.
     * An effect that reaches another GameScene knocks it up by the height that its five falls of
     * 24 take back, and is used up.
     */
    synchronized void tick() {
        for (int i = 0; i < this.sprites.size(); ++i) {
            MovingSprite sprite = (MovingSprite) this.sprites.elementAt(i);
            sprite.update();
            if (sprite instanceof AnimatedSprite && ((AnimatedSprite) sprite).tickCounter == 0) {
                this.sprites.removeElementAt(i--);
            }
        }
        for (int i = 0; i < this.sprites.size(); ++i) {
            if (this.sprites.elementAt(i) instanceof GameScene) {
                GameScene scene = (GameScene) this.sprites.elementAt(i);
                if (scene.state == 2) {
                    new AnimatedSprite(this).setup(scene.actionCode, this.effectImage, scene.getFrontX(), scene.posY, scene.jumpHeight, scene.facing, MovingSprite.STATE_WALKING);
                    scene.tickAttackEnd();
                }
                if (scene.state == 3) {
                    scene.enterIdle();
                }
            }
        }
        for (int i = 0; i < this.sprites.size(); ++i) {
            if (this.sprites.elementAt(i) instanceof AnimatedSprite) {
                GameScene target = this.hitBy((AnimatedSprite) this.sprites.elementAt(i));
                if (target != null) {
                    target.jumpHeight = 5 * 24;
                    target.hitFlag = 1;
                    target.enterHit();
                    this.sprites.removeElementAt(i--);
                }
            }
        }
        this.repaint();
    }

    // The GameScene, other than the one whose action made the effect, whose frame overlaps the
    // effect's attack area; null when there is none.
    GameScene hitBy(AnimatedSprite effect) {
        for (int i = 0; i < this.sprites.size(); ++i) {
            if (this.sprites.elementAt(i) instanceof GameScene) {
                GameScene scene = (GameScene) this.sprites.elementAt(i);
                int bottom = this.baseY + this.areaBottom - scene.posY - scene.jumpHeight;
                if (scene.actionCode != effect.frameIndex && effect.attackX1 < scene.getFrontX() && effect.attackX2 > scene.getBackX() && effect.attackY1 < bottom && effect.attackY2 > bottom - scene.frameHeight) {
                    return scene;
                }
            }
        }
        return null;
    }

    public void addSprite(MovingSprite sprite) {
        this.sprites.addElement(sprite);
    }

    // Deeper sprites (larger posY) come first, so they are painted behind the nearer ones.
    public void addSpriteSorted(MovingSprite sprite) {
        int i = 0;
        while (i < this.sprites.size() && ((MovingSprite) this.sprites.elementAt(i)).posY >= sprite.posY) {
            ++i;
        }
        this.sprites.insertElementAt(sprite, i);
    }

    /**
     * Draws a region at TOP|LEFT with the transform that letter names. Each odd letter is the
     * horizontal mirror of the one before it, as drawPartOfImage swaps them for facing W; any other
     * letter is mirrored.
     */
    public void drawTransformedRegion(Graphics g, Image img, int sx, int sy, int sw, int sh, int x, int y, char letter) {
        int[] transforms = {Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_ROT180, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT90, Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_ROT270, Sprite.TRANS_MIRROR_ROT90};
        int i = "ABCDEFGH".indexOf(letter);
        g.drawRegion(img, sx, sy, sw, sh, i < 0 ? Sprite.TRANS_MIRROR : transforms[i], x, y, Graphics.TOP | Graphics.LEFT);
    }

    // n picks the background colour: 0 menus, 1 play, 2 waiting, 3 about and settings, 4 pages.
    public void drawBackground(Graphics g, int n) {
        g.setColor(this.backgroundColors[n]);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
    }

    public void drawPageHeader(Graphics g, String title, int pageCount, int page) {
        g.setColor(this.colorWhite);
        g.drawString(title, this.margin, this.rowY[0] + this.textPadding, Graphics.TOP | Graphics.LEFT);
        g.drawString((page + 1) + "/" + pageCount, this.getWidth() - this.margin, this.rowY[0] + this.textPadding, Graphics.TOP | Graphics.RIGHT);
        g.drawLine(0, this.rowY[1] - 1, this.getWidth(), this.rowY[1] - 1);
    }

    /**
     * Draws lines from to to - 1 in the rows below the header. With bar, a list longer than those
     * rows gets a scroll bar whose thumb shows which part of total is on screen.
     */
    public void drawMessageList(Graphics g, Vector lines, int from, int to, int total, boolean bar) {
        g.setColor(this.colorWhite);
        for (int i = from; i < to; ++i) {
            g.drawString((String) lines.elementAt(i), this.margin, this.rowY[i - from + 1] + this.textPadding, Graphics.TOP | Graphics.LEFT);
        }
        if (bar && total > this.visibleRows - 1) {
            int x = this.getWidth() - this.margin - 2;
            int height = (this.visibleRows - 1) * this.rowHeight;
            g.drawLine(x, this.rowY[1], x, this.rowY[1] + height);
            g.fillRect(x - 1, this.rowY[1] + height * from / total, 3, height * (this.visibleRows - 1) / total);
        }
    }

    public void drawSoftKeys(Graphics g, String left, String right) {
        g.setColor(this.colorWhite);
        g.drawString(left, this.margin, this.getHeight() - this.textPadding, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(right, this.getWidth() - this.margin, this.getHeight() - this.textPadding, Graphics.BOTTOM | Graphics.RIGHT);
    }

    // Draws text in lines of charsPerLine characters from y down; returns the y below the last.
    public int drawWrappedText(Graphics g, String text, int x, int y) {
        for (int i = 0; i < text.length(); i += this.charsPerLine) {
            g.drawString(text.substring(i, Math.min(i + this.charsPerLine, text.length())), x, y, Graphics.TOP | Graphics.LEFT);
            y += this.rowHeight;
        }
        return y;
    }

    @Override
    public synchronized void paint(Graphics g) {
        g.setFont(this.font);
        switch (this.screenId) {
            case stateMainMenu:
            case stateGameMenu: {
                this.drawBackground(g, 0);
                int[] items = this.menuList();
                int selected = this.screenId == this.stateMainMenu ? this.menuSelectMain : this.menuSelectSub;
                for (int i = 0; i < items.length; ++i) {
                    g.setColor(i == selected ? 0xFFC000 : this.colorWhite);
                    g.drawString(this.menuItems[items[i]], this.getWidth() / 2, this.rowY[i + 1] + this.textPadding, Graphics.TOP | Graphics.HCENTER);
                }
                this.drawSoftKeys(g, "\u786e\u5b9a", "");
                break;
            }
            case statePlay:
                this.drawBackground(g, 1);
                for (int i = 0; i < this.sprites.size(); ++i) {
                    ((MovingSprite) this.sprites.elementAt(i)).paintSprite(g);
                }
                this.drawSoftKeys(g, "", "\u83dc\u5355");
                break;
            case stateHelp: {
                this.drawBackground(g, 4);
                this.drawPageHeader(g, "\u6e38\u620f\u5e2e\u52a9", this.helpTexts.length, this.helpPage);
                int y = this.rowY[1] + this.textPadding;
                for (int i = 0; i < this.helpTexts[this.helpPage].length; ++i) {
                    y = this.drawWrappedText(g, this.helpTexts[this.helpPage][i], this.margin, y);
                }
                this.drawSoftKeys(g, "", "\u8fd4\u56de");
                break;
            }
            case stateAbout: {
                this.drawBackground(g, 3);
                this.drawPageHeader(g, "\u5173\u4e8e", 1, 0);
                int y = this.rowY[1] + this.textPadding;
                for (int i = 0; i < this.credits.length; ++i) {
                    y = this.drawWrappedText(g, this.credits[i], this.margin, y);
                }
                this.drawSoftKeys(g, "", "\u8fd4\u56de");
                break;
            }
            case stateSettings:
                this.drawBackground(g, 3);
                this.drawPageHeader(g, "\u8bbe\u7f6e", 1, 0);
                this.drawWrappedText(g, "\u7279\u6548\u56fe\u7247\uff1a" + (this.altImagesEnabled ? "\u5f00" : "\u5173"), this.margin, this.rowY[1] + this.textPadding);
                this.drawSoftKeys(g, "\u5207\u6362", "\u8fd4\u56de");
                break;
        }
    }
}
