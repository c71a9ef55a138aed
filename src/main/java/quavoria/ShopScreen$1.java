/*
 * A thread that calls doPurchase on its ShopScreen, so the purchase runs off the caller's thread.
 */
package quavoria;

class ShopScreen$1
        extends Thread {
    private final ShopScreen screen;

    ShopScreen$1(ShopScreen shopScreen) {
        this.screen = shopScreen;
    }

    @Override
    public void run() {
        this.screen.doPurchase();
    }
}
