/*
 * Choosing the main menu's exit entry ends the MIDlet.
 */
package quavoria;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitEntryEndsTheMidlet() throws InterruptedException {
        ShopScreen screen = Emulator.start();
        // Ups wrap 0 to 6, 5, then 4: entry 4, exit.
        screen.keyPressed(screen.keyUp);
        screen.keyPressed(screen.keyUp);
        screen.keyPressed(screen.keyUp);
        screen.keyPressed(screen.keyFire);
        assertNull(MyMIDlet.instance);
    }
}
