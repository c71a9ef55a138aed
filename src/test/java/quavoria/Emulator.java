package quavoria;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet as the emulator does, with the stand-in SMS network, once in each test JVM
 * (surefire gives every test class a JVM of its own).
 */
final class Emulator {
    static ShopScreen start() throws InterruptedException {
        if (MyMIDlet.instance == null) {
            Headless.main(new String[]{"--impl", "stubs.SmsNetwork", "--appclassloader", "system", "quavoria.MyMIDlet"});
        }
        waitFor(() -> Display.getDisplay(MyMIDlet.instance).getCurrent() != null);
        return (ShopScreen) MyMIDlet.instance.canvas;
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
