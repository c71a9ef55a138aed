/*
 * A thread that calls onSendFinished on its ShopScreen, so the report is sent off the caller's
 * thread.
 */
package quavoria;

class ShopScreen$2
        extends Thread {
    private final ShopScreen screen;

    ShopScreen$2(ShopScreen shopScreen) {
        this.screen = shopScreen;
    }

    @Override
    public void run() {
        this.screen.onSendFinished();
    }
}
