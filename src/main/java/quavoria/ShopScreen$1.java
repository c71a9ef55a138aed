package quavoria;

/**
 * Thread that runs doPurchase so the key handler returns without waiting.
 */
class ShopScreen$1
        extends Thread {
    private final ShopScreen this$0;

    ShopScreen$1(ShopScreen shopScreen) {
        this.this$0 = shopScreen;
    }

    @Override
    public void run() {
        this.this$0.doPurchase();
    }
}
