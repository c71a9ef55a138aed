/*
 * JUnit tests for buying further rounds from ShopScreen, each starting from a fresh
 * Emulator.start() with state 21, the purchase help, open. Keys go straight to screen.keyPressed
 * and the tests read the screen's fields. A purchase finishes asynchronously, so results are
 * awaited with Emulator.waitFor. The unpaid case goes through the stubs.SmsNetwork handler, which
 * refuses every send, while buyPaid swaps in an accepting handler and puts the old one back.
 */
package quavoria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

import stubs.SmsNetwork;

public class PurchaseTest {
    ShopScreen screen;

    @Before
    public void openPurchaseHelp() throws InterruptedException {
        this.screen = Emulator.start();
        this.screen.keyPressed(this.screen.keyUp);
        this.screen.keyPressed(this.screen.keyFire);
        assertEquals(21, this.screen.screenId);
    }

    // Buys with an SMS connection whose billing accepts the message: test code only.
    void buyPaid() throws InterruptedException {
        // Keeps the handler now serving sms so the finally block can restore it; without that,
        // later tests would send through the accepting handler.
        Object network = ImplFactory.getCGFImplementation("sms://66550");
        ImplFactory.registerGCF("sms", new ConnectorAdapter() {
            public Connection open(String name, int mode, boolean timeouts) {
                return new SmsNetwork.SmsConnection() {
                    // An empty send returns normally, so the purchase is taken as paid, unlike
                    // SmsConnection.send, which throws.
                    public void send(Message message) {
                    }
                };
            }
        });
        try {
            this.screen.keyPressed(this.screen.keySoftLeft);
            // State 23 is the result screen for both paid and unpaid purchases.
            Emulator.waitFor(() -> this.screen.screenId == 23);
        } finally {
            ImplFactory.registerGCF("sms", network);
        }
    }

    @Test
    public void helpPagesWrapAroundAndScrollWithinTheirLines() {
        assertTrue(this.screen.purchaseHelpPages[0][0].contains("\u73a9\u5230\u7b2c1\u5c40"));
        assertTrue(this.screen.purchaseHelpPages[0][0].contains("\u73a9\u7b2c2\u5c40"));
        this.screen.keyPressed(this.screen.keyUp);
        assertEquals(this.screen.pageCount - 1, this.screen.currentPage);
        this.screen.keyPressed(this.screen.keyAltDown);
        assertEquals(0, this.screen.currentPage);
        // On a screen of six rows page 2 is longer than the rows below the header, so it is wrapped
        // narrower and scrolls.
        int visibleRows = this.screen.visibleRows;
        this.screen.visibleRows = 6;
        try {
            // Re-enters state 21 after visibleRows is set to 6 so the pages are laid out for six
            // rows; the two Down presses then reach page 2.
            this.screen.setState(21);
            this.screen.keyPressed(this.screen.keyDown);
            this.screen.keyPressed(this.screen.keyDown);
            int length = this.screen.purchaseHelpPages[2][0].length();
            int lines = this.screen.scrollPositions[2][0];
            // Column 0 of scrollPositions holds a page's line count, the length divided by
            // narrowCharsPerLine rounded up: a length of 50 at 12 chars per line gives (50 + 11) /
            // 12 = 5.
            assertEquals((length + this.screen.narrowCharsPerLine - 1) / this.screen.narrowCharsPerLine, lines);
            this.screen.keyPressed(this.screen.keyLeft);
            // Column 1 is the top visible line; Left at the top keeps it at 0.
            assertEquals(0, this.screen.scrollPositions[2][1]);
            for (int i = 0; i < lines; ++i) {
                this.screen.keyPressed(this.screen.keyAltRight);
            }
            assertEquals(lines - 5, this.screen.scrollPositions[2][1]);
            Emulator.paint(this.screen);
            this.screen.keyPressed(this.screen.keyAltLeft);
            assertEquals(lines - 6, this.screen.scrollPositions[2][1]);
        } finally {
            this.screen.visibleRows = visibleRows;
        }
    }

    @Test
    public void unpaidPurchaseSendsTheMessageFailsAndKeepsTheRound() throws InterruptedException {
        // Cleared so the wait below passes only after this purchase has set a new scroll value.
        this.screen.failScroll[0] = 0;
        this.screen.keyPressed(this.screen.keyFire);
        Emulator.waitFor(() -> this.screen.screenId == 23 && this.screen.failScroll[0] > 0);
        assertFalse(this.screen.purchased);
        assertEquals(0, this.screen.saveState);
        assertTrue(this.screen.failMsg.contains("\u53ea\u80fd\u73a9\u5230\u7b2c1\u5c40"));
        // sent is static and never cleared, so only its last element belongs to this purchase.
        TextMessage message = (TextMessage) SmsNetwork.sent.lastElement();
        assertEquals("sms://66550", message.getAddress());
        assertEquals("YXG1000W1PM14", message.getPayloadText());
        Emulator.paint(this.screen);
        this.screen.keyPressed(this.screen.keySoftRight);
        assertEquals(this.screen.stateMainMenu, this.screen.screenId);
    }

    @Test
    public void paidPurchaseRaisesTheRoundAndKeepsItOverARestart() throws InterruptedException {
        this.buyPaid();
        assertTrue(this.screen.purchased);
        assertEquals(1, this.screen.saveState);
        assertTrue(this.screen.successMsg.contains("\u73a9\u5230\u7b2c2\u5c40"));
        // Both the stored value and a newly built ShopScreen, which loads it again, show the round
        // is kept.
        assertEquals(1, this.screen.smsChannel.loadSavedValue());
        assertEquals(1, new ShopScreen(MyMIDlet.instance).saveState);
    }

    @Test
    public void buyingTheLastRoundReturnsToTheFirstEntryWithoutTheBuyEntry() throws InterruptedException {
        // Two below maxLevel, so one purchase reaches maxLevel - 1, the last round.
        this.screen.saveState = this.screen.maxLevel - 2;
        this.buyPaid();
        assertEquals(this.screen.maxLevel - 1, this.screen.saveState);
        this.screen.keyPressed(this.screen.keyAltFire);
        assertEquals(this.screen.stateMainMenu, this.screen.screenId);
        assertEquals(0, this.screen.menuSelectMain);
        assertArrayEquals(this.screen.mainMenuItems, this.screen.menuList());
    }
}
