package quavoria;

/**
 * Thread that runs onSendFinished; sendForm must still be set when it starts.
 */
class ShopScreen$2
        extends Thread {
    private final ShopScreen this$0;

    ShopScreen$2(ShopScreen shopScreen) {
        this.this$0 = shopScreen;
    }

    @Override
    public void run() {
        this.this$0.onSendFinished();
    }
}
