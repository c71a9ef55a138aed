package quavoria;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet as the emulator does, with the stand-in SMS network, once in each test JVM
 * (surefire gives every test class a JVM of its own). Each test then begins in the main menu on
 * its first entry, nothing bought and no game started.
 */
final class Emulator {
    static ShopScreen start() throws InterruptedException {
        if (MyMIDlet.instance == null) {
            Headless.main(new String[]{"--impl", "stubs.SmsNetwork", "--appclassloader", "system", "quavoria.MyMIDlet"});
        }
        waitFor(() -> Display.getDisplay(MyMIDlet.instance).getCurrent() != null);
        ShopScreen screen = (ShopScreen) MyMIDlet.instance.canvas;
        screen.saveState = 0;
        screen.finished = false;
        screen.menuSelectMain = 0;
        screen.menuSelectSub = 0;
        screen.setState(screen.stateMainMenu);
        return screen;
    }

    static Object current() {
        return Display.getDisplay(MyMIDlet.instance).getCurrent();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); ++i) {
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    // Paints the screen into an image of its size, as the device would.
    static void paint(GameScreen screen) {
        screen.paint(Image.createImage(screen.getWidth(), screen.getHeight()).getGraphics());
    }
}
