/*
 * Drives the menus by key codes, starting each test from the fresh main menu that Emulator.start
 * sets up. The tests check which list menuList gives for saveState and state, how each menu wraps
 * and keeps its own selection, and how entries open help, about and settings, with the right soft
 * key going back to the menu that finished picks.
 */
package quavoria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    ShopScreen screen;

    @Before
    public void start() throws InterruptedException {
        this.screen = Emulator.start();
    }

    /**
     * Sends the same key times times, as separate presses.
     */
    void press(int keyCode, int times) {
        for (int i = 0; i < times; ++i) {
            this.screen.keyPressed(keyCode);
        }
    }

    @Test
    public void startShowsMainMenuWithBuyEntry() {
        assertSame(this.screen, Emulator.current());
        assertEquals(this.screen.stateMainMenu, this.screen.screenId);
        // Nothing bought, so the list with the buy entry 8 shows.
        assertArrayEquals(new int[]{0, 1, 2, 3, 4, 7, 8}, this.screen.menuList());
        Emulator.paint(this.screen);
    }

    @Test
    public void buyEntryGoesOnceTheLastRoundIsBought() {
        // 5 is below maxLevel - 1 = 6, so a round is left to buy; at 6 the list without entry 8
        // shows.
        this.screen.saveState = this.screen.maxLevel - 2;
        assertArrayEquals(this.screen.mainMenuItemsAlt, this.screen.menuList());
        this.screen.saveState = this.screen.maxLevel - 1;
        assertArrayEquals(this.screen.mainMenuItems, this.screen.menuList());
        this.screen.setState(this.screen.stateGameMenu);
        assertArrayEquals(this.screen.gameMenuItems, this.screen.menuList());
        this.screen.saveState = 0;
        assertArrayEquals(this.screen.gameMenuItemsAlt, this.screen.menuList());
    }

    @Test
    public void selectionWrapsBothWays() {
        this.press(this.screen.keyUp, 1);
        assertEquals(6, this.screen.menuSelectMain);
        this.press(this.screen.keyAltDown, 1);
        assertEquals(0, this.screen.menuSelectMain);
        this.screen.setState(this.screen.stateGameMenu);
        // The in-game menu has its own selection: up from 0 wraps to 7, the last of eight entries,
        // while menuSelectMain keeps 0.
        this.press(this.screen.keyAltUp, 1);
        assertEquals(7, this.screen.menuSelectSub);
        assertEquals(0, this.screen.menuSelectMain);
    }

    @Test
    public void helpAboutAndSettingsOpenByKeysAndGoBack() {
        this.press(this.screen.keyDown, 1);
        this.press(this.screen.keyFire, 1);
        assertEquals(this.screen.stateHelp, this.screen.screenId);
        Emulator.paint(this.screen);
        this.press(this.screen.keyDown, 1);
        assertEquals(1, this.screen.helpPage);
        this.press(this.screen.keyDown, 1);
        assertEquals(0, this.screen.helpPage);
        this.press(this.screen.keySoftRight, 1);
        assertEquals(this.screen.stateMainMenu, this.screen.screenId);

        // menuSelectMain is still 1 from help, so one down reaches entry 2, about; each entry here
        // opens with a different select key.
        this.press(this.screen.keyDown, 1);
        this.press(this.screen.keyAltFire, 1);
        assertEquals(this.screen.stateAbout, this.screen.screenId);
        Emulator.paint(this.screen);
        this.press(this.screen.keySoftRight, 1);

        this.press(this.screen.keyDown, 1);
        this.press(this.screen.keySoftLeft, 1);
        assertEquals(this.screen.stateSettings, this.screen.screenId);
        boolean before = this.screen.altImagesEnabled;
        this.press(this.screen.keyFire, 1);
        assertTrue(this.screen.altImagesEnabled != before);
        Emulator.paint(this.screen);
        // With a game started, the soft key leads back to the in-game menu.
        this.screen.finished = true;
        this.press(this.screen.keySoftRight, 1);
        assertEquals(this.screen.stateGameMenu, this.screen.screenId);
    }
}
