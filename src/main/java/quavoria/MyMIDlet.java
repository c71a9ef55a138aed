/*
 * Creates a ShopScreen as the only canvas, calls its init in the constructor and shows it on
 * start; exitApp ends the app through the static instance.
 */
package quavoria;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MyMIDlet extends MIDlet {
	static MyMIDlet instance;
	GameScreen canvas;

	public MyMIDlet() {
		MyMIDlet.instance = this;
		this.canvas = new ShopScreen(this);
		this.canvas.init();
	}

	public void startApp() {
		Display.getDisplay(this).setCurrent(this.canvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public static void exitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}
}
