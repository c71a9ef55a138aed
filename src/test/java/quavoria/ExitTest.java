package quavoria;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitEntryEndsTheMidlet() throws InterruptedException {
        ShopScreen screen = Emulator.start();
        screen.keyPressed(screen.actionB);
        screen.keyPressed(screen.actionB);
        screen.keyPressed(screen.actionB);
        screen.keyPressed(screen.actionD);
        assertNull(MyMIDlet.instance);
    }
}
