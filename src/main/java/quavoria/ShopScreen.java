/*
 * Extends GameScreen with a recommend-a-friend flow and a paid level-unlock flow, each started
 * from menu keys and each running its work on a new thread. Purchase: keyPressed starts
 * ShopScreen$1, which calls doPurchase, then onPurchaseResult, then setState(stateResult). A
 * success raises saveState and stores it through PayManager. Recommendation:
 * setState(stateRecommend) shows a FriendRecommendForm, and confirmSend starts ShopScreen$2, whose
 * onSendFinished reports the form fields with HttpReporter. Help pages and the failure message are
 * cut into fixed-width lines at charsPerLine, or at narrowCharsPerLine when they overflow. They
 * scroll by a top index per page.
 */
package quavoria;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Adds states 20 to 23 to GameScreen: 20 shows FriendRecommendForm, 21 the paged purchase help, 22
 * a waiting message and 23 the purchase result.
 */
public class ShopScreen
        extends GameScreen {
    final int stateRecommend = 20;
    final int statePurchaseHelp = 21;
    final int stateSending = 22;
    final int stateResult = 23;
    /**
     * Created on each entry into stateRecommend and cleared by onSendFinished, or by confirmSend
     * when the form was not confirmed. Both of those methods dereference it, so it must be set
     * when they run.
     */
    FriendRecommendForm sendForm = null;
    String deviceProfile = "";
    boolean ready;
    /**
     * Page 0 starts empty and is rebuilt with the current level numbers each time purchase help
     * opens. The other pages are fixed.
     */
    String[][] purchaseHelpPages;
    int pageCount;
    int currentPage;
    /**
     * Wrapped display lines for each help page, in the same order as purchaseHelpPages.
     */
    Vector[] pageLines;
    /**
     * For each page, [0] is the wrapped line count and [1] is the first line shown. keyPressed
     * keeps [1] at 0 or above, and raises it only while [1] + visibleRows - 1 is below [0].
     */
    int[][] scrollPositions;
    /**
     * Outcome of the last purchase. It decides whether paint shows successMsg or failLines, and
     * whether setState wraps failMsg.
     */
    boolean purchased;
    String successMsg = "";
    String failMsg = "";
    /**
     * Wrapped lines of failMsg, with failScroll laid out like one row of scrollPositions.
     */
    Vector failLines = new Vector();
    int[] failScroll = new int[2];
    /**
     * Supplies the saved level record, canPlay and the pay code. It is created after
     * initResources, because the saved-record check just below needs it.
     */
    PayManager smsChannel;

    public ShopScreen(MyMIDlet midlet) {
        super(midlet);
        this.initResources();
        this.smsChannel = new PayManager(this);
        // A purchase saved by saveRecord is restored at start.
        if (this.smsChannel.hasRecord()) {
            this.saveState = this.smsChannel.loadSavedValue();
        }
    }

    // Keeps saveState in PayManager's record store.
    @Override
    public void saveRecord() {
        this.smsChannel.saveValue(this.saveState);
    }

    /**
     * Fills GameScreen fields with this game's text, image names and menus. The constructor calls
     * it right after super, before PayManager exists.
     */
    public void initResources() {
        this.imageMode = "word";
        this.faceName = "";
        this.armName = "huoniao";
        this.legName = "";
        this.credits = new String[]{"\u5236\u4f5c\uff1a\u793a\u4f8b\u5de5\u4f5c\u5ba4",
                "\u8fd0\u8425\uff1a\u6837\u672c\u53d1\u884c", "\u5ba2\u670d\uff1a000-00000000",
                "\u90ae\u7bb1\uff1asupport@studio.example"};
        this.deviceProfile = "se_nokia";
        this.purchaseHelpPages = new String[5][1];
        // Empty until purchase help opens. An empty string wraps to no lines, so at init page 0
        // has zero lines.
        this.purchaseHelpPages[0][0] = "";
        this.purchaseHelpPages[1][0] = "  \u6bcf\u4e2a\u6e38\u620f\u90fd\u6709\u4e00\u4e9b\u4f7f\u7528\u529f\u80fd\u6743\u9650\u4e0a\u7684\u9650\u5236\uff0c\u5982\u4e92\u8054\u7f51\u8bbf\u95ee\u6743\u9650\u3001\u53d1\u9001\u63a5\u6536\u77ed\u4fe1\u6743\u9650\u3001\u81ea\u52a8\u542f\u52a8\u6743\u9650\u7b49\u3002\u7d22\u7231\u624b\u673a\u5728<\u66f4\u591a--\u6743\u9650>\u83dc\u5355\u4e2d\uff0c\u8bfa\u57fa\u4e9a\u624b\u673a\u5728<\u7a0b\u5e8f\u7ba1\u7406--\u9009\u9879--\u8bbe\u7f6e>\u4e2d\uff1b";
        this.purchaseHelpPages[2][0] = "  \u6709\u7684\u624b\u673a\u53d1\u9001\u77ed\u4fe1\u524d\u53ef\u80fd\u4f1a\u63d0\u793a\u662f\u5426\u5141\u8bb8\u5e94\u7528\u7a0b\u5e8f\u53d1\u9001\u63a5\u6536\u77ed\u4fe1\uff0c\u8bf7\u9009\u62e9\u2018\u662f\u2019\u3002\u5728\u7d22\u7231\u7684\u624b\u673a\u4e2d\uff0c\u5982\u679c\u9009\u62e9\u2018\u5426\u2019\u4f1a\u5173\u95ed\u672c\u6e38\u620f\u53d1\u9001\u77ed\u4fe1\u7684\u6743\u9650\uff0c\u518d\u6b21\u5c1d\u8bd5\u53d1\u9001\u8d2d\u4e70\u77ed\u4fe1\u65f6\u65e0\u6cd5\u51fa\u73b0\u63d0\u793a\u4fe1\u606f\u3002\u6b64\u65f6\u8bf7\u9000\u51fa\u6e38\u620f\uff0c\u5728<\u66f4\u591a--\u6743\u9650--\u4fe1\u606f\u529f\u80fd>\u83dc\u5355\u9879\u4e2d\u9009\u62e9\u2018\u6bcf\u6b21\u8be2\u95ee\u2019\uff0c\u5176\u5b83\u624b\u673a\u4e5f\u53ef\u80fd\u4f1a\u51fa\u73b0\u7c7b\u4f3c\u60c5\u51b5\uff0c\u8bf7\u60a8\u81ea\u884c\u8bbe\u7f6e\uff1b";
        this.purchaseHelpPages[3][0] = "  \u5982\u679c\u65e0\u6cd5\u6253\u5f00\u6e38\u620f\u53d1\u9001\u77ed\u4fe1\u7684\u6743\u9650\uff0c\u4e5f\u53ef\u4ee5\u5c06\u6e38\u620f\u5220\u9664\u540e\u91cd\u65b0\u5b89\u88c5\uff1b";
        this.purchaseHelpPages[4][0] = "  \u6210\u529f\u4ed8\u8d39\u540e\u5982\u679c\u5220\u9664\u518d\u5b89\u88c5\u5219\u9700\u8981\u91cd\u65b0\u8d2d\u4e70\uff1b";
        this.menuItems = new String[]{"\u5f00\u59cb\u6e38\u620f", "\u6e38\u620f\u5e2e\u52a9", "\u5173\u4e8e", "\u8bbe\u7f6e", "\u9000\u51fa\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u91cd\u65b0\u5f00\u59cb", "\u63a8\u8350\u7ed9\u597d\u53cb", "\u8d2d\u4e70\u6e38\u620f"};
        // The menu lists hold indexes into menuItems. Index 5 of both main lists is item 7, and
        // index 6 of mainMenuItemsAlt is item 8; these are the positions keyPressed tests with
        // menuSelectMain. In the game lists the same items sit one position later, at 6 and 7.
        this.mainMenuItems = new int[]{0, 1, 2, 3, 4, 7};
        this.mainMenuItemsAlt = new int[]{0, 1, 2, 3, 4, 7, 8};
        this.gameMenuItems = new int[]{5, 1, 6, 2, 3, 4, 7};
        this.gameMenuItemsAlt = new int[]{5, 1, 6, 2, 3, 4, 7, 8};
    }

    @Override
    public void init() {
        // wrapPages must run after super.init(). It divides by charsPerLine and narrowCharsPerLine,
        // so both must be non-zero by then.
        super.init();
        this.wrapPages();
    }

    @Override
    public void setState(int newState) {
        // The base transition runs first. The checks below then test screenId, not newState, for
        // the states added here.
        super.setState(newState);
        if (this.screenId == this.stateRecommend) {
            // A new form is built on every entry and shown in place of this canvas.
            this.sendForm = new FriendRecommendForm(this.midlet, this);
            Display.getDisplay(this.midlet).setCurrent(this.sendForm);
        } else if (this.screenId == this.statePurchaseHelp) {
            // The text quotes saveState + 1 and saveState + 2; for example, saveState 2 gives 3
            // and 4. It depends on saveState, so it is rebuilt and rewrapped on every entry.
            this.purchaseHelpPages[0][0] = new StringBuffer().append("  \u672c\u6e38\u620f\u4e00\u51717\u5c40\uff0c\u8bd5\u73a9\u7248\u53ef\u4ee5\u514d\u8d39\u73a9\u7b2c1\u5c40\uff0c\u540e6\u5c40\u6bcf\u5c40\u9700\u8981\u53d1\u9001\u4e00\u6761\u4ed8\u8d39\u77ed\u4fe1\uff0c\u6bcf\u67611\u5143\u3002\u76ee\u524d\u53ef\u4ee5\u73a9\u5230\u7b2c").append(this.saveState + 1).append("\u5c40\uff0c\u5982\u679c\u60a8\u60f3\u73a9\u7b2c").append(this.saveState + 2).append("\u5c40\uff0c\u8bf7\u70b9\u51fb\u8d2d\u4e70\uff0c\u5e76\u53d1\u90011\u6761\u77ed\u4fe1").toString();
            this.wrapPages();
            // Help always opens on the first page with every page scrolled to its top.
            this.currentPage = 0;
            for (int i = 0; i < this.pageCount; ++i) {
                this.scrollPositions[i][1] = 0;
            }
        } else if (this.screenId == this.stateResult) {
            // Only the failure text needs wrapping here, since paint draws the success message
            // with drawWrappedText. failMsg must already be current, which doPurchase ensures by
            // calling onPurchaseResult first.
            if (!this.purchased) {
                this.wrapFailMsg();
            }
        }
    }

    public void onPurchaseResult(boolean ok) {
        // Stores the outcome and builds the text that stateResult will show.
        this.purchased = ok;
        if (ok) {
            // The increment comes before saveRecord so the stored value includes this purchase.
            // With saveState 0, it becomes 1 and the message quotes 2.
            ++this.saveState;
            this.saveRecord();
            this.successMsg = new StringBuffer().append("\u6210\u529f\u8d2d\u4e70\uff0c\u60a8\u53ef\u4ee5\u73a9\u5230\u7b2c").append(this.saveState + 1).append("\u5c40\u3002").toString();
        } else {
            // saveState is unchanged here, so the message quotes the level still reachable.
            this.failMsg = new StringBuffer().append("\u672a\u80fd\u6210\u529f\u8d2d\u4e70\uff0c\u60a8\u53ea\u80fd\u73a9\u5230\u7b2c").append(this.saveState + 1).append("\u5c40\u3002\u5931\u8d25\u539f\u56e0\uff1a").append("1.\u975e\u4e2d\u56fd\u79fb\u52a8\u7528\u6237;").append("2.\u7535\u8bdd\u5361\u5df2\u7ecf\u8fc7\u671f;").append("3.\u4f59\u989d\u4e0d\u8db3;").append("4.\u7f51\u7edc\u6545\u969c\uff1b").append("5.\u7528\u6237\u53d6\u6d88;").append("6.\u53d1\u9001\u77ed\u4fe1\u6743\u9650\u88ab\u5173\u95ed;").append("7.\u5176\u5b83").toString();
        }
    }

    // Splits each help page into display lines; uses the narrower width when a page does not fit on screen.
    public void wrapPages() {
        this.pageCount = this.purchaseHelpPages.length;
        this.pageLines = new Vector[this.pageCount];
        // New arrays are made on every call, so every scroll top starts at 0.
        this.scrollPositions = new int[this.pageCount][2];
        int i = 0;
        while (i < this.pageCount) {
            this.pageLines[i] = new Vector();
            int j = 0;
            while (j < this.purchaseHelpPages[i].length) {
                // Cuts the string into fixed-width chunks. With charsPerLine 15, a 40-character
                // string gives m 2, so two 15-character lines, and the remainder test then adds a
                // 10-character tail.
                int m = this.purchaseHelpPages[i][j].length() / this.charsPerLine;
                for (int k = 0; k < m; ++k) {
                    this.pageLines[i].addElement(this.purchaseHelpPages[i][j].substring(k * this.charsPerLine, (k + 1) * this.charsPerLine));
                }
                if (this.purchaseHelpPages[i][j].length() % this.charsPerLine != 0) {
                    this.pageLines[i].addElement(this.purchaseHelpPages[i][j].substring(m * this.charsPerLine, this.purchaseHelpPages[i][j].length()));
                }
                ++j;
            }
            // The narrow wrap replaces the first one and is kept even if it still needs more rows
            // than the screen. Scrolling covers the rest.
            if (this.pageLines[i].size() > this.visibleRows - 1) {
                this.pageLines[i].removeAllElements();
                for (j = 0; j < this.purchaseHelpPages[i].length; ++j) {
                    // m counts one extra chunk, so m - 1 full chunks are taken. For example, 45
                    // characters with narrowCharsPerLine 18 gives m 3: two 18-character lines and a
                    // 9-character tail.
                    int m = this.purchaseHelpPages[i][j].length() / this.narrowCharsPerLine + 1;
                    for (int k = 0; k < m - 1; ++k) {
                        this.pageLines[i].addElement(this.purchaseHelpPages[i][j].substring(k * this.narrowCharsPerLine, (k + 1) * this.narrowCharsPerLine));
                    }
                    if (this.purchaseHelpPages[i][j].length() % this.narrowCharsPerLine != 0) {
                        this.pageLines[i].addElement(this.purchaseHelpPages[i][j].substring((m - 1) * this.narrowCharsPerLine, this.purchaseHelpPages[i][j].length()));
                    }
                }
            }
            // This line count is the scroll limit for keyPressed and the total passed to
            // drawMessageList.
            this.scrollPositions[i][0] = this.pageLines[i].size();
            ++i;
        }
    }

    /**
     * Applies the same two-pass wrap as wrapPages to failMsg alone, refilling failLines and
     * resetting its scroll to the top line.
     */
    public void wrapFailMsg() {
        this.failLines.removeAllElements();
        int n = this.failMsg.length() / this.charsPerLine;
        for (int j = 0; j < n; ++j) {
            this.failLines.addElement(this.failMsg.substring(j * this.charsPerLine, (j + 1) * this.charsPerLine));
        }
        if (this.failMsg.length() % this.charsPerLine != 0) {
            this.failLines.addElement(this.failMsg.substring(n * this.charsPerLine, this.failMsg.length()));
        }
        if (this.failLines.size() > this.visibleRows - 1) {
            this.failLines.removeAllElements();
            // Uses the same count-plus-one form as wrapPages: n - 1 full chunks, then any tail.
            n = this.failMsg.length() / this.narrowCharsPerLine + 1;
            for (int j = 0; j < n - 1; ++j) {
                this.failLines.addElement(this.failMsg.substring(j * this.narrowCharsPerLine, (j + 1) * this.narrowCharsPerLine));
            }
            if (this.failMsg.length() % this.narrowCharsPerLine != 0) {
                this.failLines.addElement(this.failMsg.substring((n - 1) * this.narrowCharsPerLine, this.failMsg.length()));
            }
        }
        this.failScroll[0] = this.failLines.size();
        this.failScroll[1] = 0;
    }

    @Override
    public void keyPressed(int keyCode) {
        // Confirm keys on the recommend entry open the friend form. That entry is index 5 of the
        // main menu or index 6 of the game menu.
        if (this.screenId == this.stateMainMenu && (keyCode == this.keyFire || keyCode == this.keySoftLeft || keyCode == this.keyAltFire) && this.menuSelectMain == 5 || this.screenId == this.stateGameMenu && (keyCode == this.keyFire || keyCode == this.keySoftLeft || keyCode == this.keyAltFire) && this.menuSelectSub == 6) {
            this.setState(this.stateRecommend);
        } else if (this.screenId == this.stateMainMenu && (keyCode == this.keyFire || keyCode == this.keySoftLeft || keyCode == this.keyAltFire) && this.menuSelectMain == 6 || this.screenId == this.stateGameMenu && (keyCode == this.keyFire || keyCode == this.keySoftLeft || keyCode == this.keyAltFire) && this.menuSelectSub == 7) {
            this.setState(this.statePurchaseHelp);
        } else if (this.screenId == this.statePurchaseHelp) {
            if (keyCode == this.keyFire || keyCode == this.keySoftLeft) {
                // The purchase runs on a new thread, so this handler returns at once. doPurchase
                // then moves to stateResult itself.
                new ShopScreen$1(this).start();
            } else if (keyCode == this.keySoftRight || keyCode == this.keyAltFire) {
                // Back goes to the game menu once finished is set, and to the main menu otherwise.
                this.setState(this.finished ? this.stateGameMenu : this.stateMainMenu);
            } else if (keyCode == this.keyUp || keyCode == this.keyAltUp) {
                // Up and down change page and wrap around: up from page 0 goes to the last page,
                // and down from the last page returns to page 0.
                --this.currentPage;
                if (this.currentPage < 0) {
                    this.currentPage = this.pageCount - 1;
                }
                this.repaint();
            } else if (keyCode == this.keyDown || keyCode == this.keyAltDown) {
                ++this.currentPage;
                if (this.currentPage == this.pageCount) {
                    this.currentPage = 0;
                }
                this.repaint();
            } else if (keyCode == this.keyLeft || keyCode == this.keyAltLeft) {
                // Left scrolls one line up and stops at the first line.
                if (this.scrollPositions[this.currentPage][1] > 0) {
                    --this.scrollPositions[this.currentPage][1];
                }
                this.repaint();
            } else if (keyCode == this.keyRight || keyCode == this.keyAltRight) {
                // Right scrolls one line down while lines remain below the window of visibleRows -
                // 1 rows. With 10 lines and visibleRows 6, the top stops at 5.
                if (this.scrollPositions[this.currentPage][1] + (this.visibleRows - 1) < this.scrollPositions[this.currentPage][0]) {
                    ++this.scrollPositions[this.currentPage][1];
                }
                this.repaint();
            }
        } else if (this.screenId == this.stateResult) {
            if (keyCode == this.keyFire || keyCode == this.keySoftLeft || keyCode == this.keySoftRight || keyCode == this.keyAltFire) {
                this.setState(this.finished ? this.stateGameMenu : this.stateMainMenu);
                // Once saveState reaches maxLevel - 1, the selection of the menu being returned to
                // is reset to its first entry.
                if (this.saveState == this.maxLevel - 1) {
                    if (!this.finished) {
                        this.menuSelectMain = 0;
                    } else {
                        this.menuSelectSub = 0;
                    }
                }
            } else if (keyCode == this.keyLeft || keyCode == this.keyAltLeft) {
                if (this.failScroll[1] > 0) {
                    --this.failScroll[1];
                }
                this.repaint();
            } else if (keyCode == this.keyRight || keyCode == this.keyAltRight) {
                if (this.failScroll[1] + (this.visibleRows - 1) < this.failScroll[0]) {
                    ++this.failScroll[1];
                }
                this.repaint();
            }
        } else {
            // Every other state goes to GameScreen, which handles it there.
            super.keyPressed(keyCode);
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
    }

    @Override
    public void paint(Graphics g) {
        // Font and colour are set before the branch, so the base paint also receives them.
        g.setFont(this.font);
        g.setColor(this.colorWhite);
        if (this.screenId == this.statePurchaseHelp) {
            this.paintHelp(g);
        } else if (this.screenId == this.stateSending) {
            // Waiting screen for stateSending: a background and one message, with no soft keys.
            this.drawBackground(g, 2);
            g.setColor(this.colorWhite);
            this.drawWrappedText(g, "\u6b63\u5728\u53d1\u9001\uff0c\u8bf7\u7a0d\u7b49...", this.margin, this.middleY + this.textPadding + 4);
        } else if (this.screenId == this.stateResult) {
            this.drawBackground(g, 4);
            this.drawPageHeader(g, "\u8d2d\u4e70\u7ed3\u679c", 1, 0);
            g.setColor(this.colorWhite);
            // Success is a single message wrapped at draw time. Failure uses the prewrapped
            // failLines, which can scroll.
            if (this.purchased) {
                this.drawWrappedText(g, this.successMsg, this.margin, this.rowY[2] + this.textPadding + 4);
            } else {
                // The end index is the smaller of the line count and top + visibleRows - 1. With 8
                // lines, top 3 and visibleRows 6, the end is min(8, 8) = 8.
                this.drawMessageList(g, this.failLines, this.failScroll[1], Math.min(this.failLines.size(), this.failScroll[1] + (this.visibleRows - 1)), this.failScroll[0], true);
            }
            this.drawSoftKeys(g, "\u786e\u5b9a", "\u8fd4\u56de");
        } else {
            super.paint(g);
        }
    }

    public void paintHelp(Graphics g) {
        this.drawBackground(g, 4);
        // The header receives the page count and the current page index.
        this.drawPageHeader(g, "\u8d2d\u4e70\u5e2e\u52a9 ", this.pageCount, this.currentPage);
        // Uses the same window rule as the result screen: from the page's scroll top to at most
        // visibleRows - 1 lines further.
        this.drawMessageList(g, this.pageLines[this.currentPage], this.scrollPositions[this.currentPage][1], Math.min(this.pageLines[this.currentPage].size(), this.scrollPositions[this.currentPage][1] + (this.visibleRows - 1)), this.scrollPositions[this.currentPage][0], true);
        this.drawSoftKeys(g, "\u8d2d\u4e70", "\u8fd4\u56de");
    }

    /**
     * Runs on the ShopScreen$2 thread. It sends the form's nickname and phone text with the
     * PayManager pay code, and only logs the returned code. Through the fallthrough, code 2 also
     * prints the code-0 line, and a code outside 0 to 3 prints nothing.
     */
    final void onSendFinished() {
        System.out.println("in run");
        switch (HttpReporter.sendReport(this.sendForm.nicknameField.getString(), this.sendForm.phoneField.getString(), this.smsChannel.getPayCode())) {
            case 2: {
                System.out.println("send SEND_USERCANCEL");
                // falls through
            }
            case 0: {
                System.out.println("send SEND_SUCCESS");
                break;
            }
            case 1: {
                System.out.println("send SEND_FAIL");
                break;
            }
            case 3: {
                System.out.println("send SEND_NOREC");
                break;
            }
        }
        System.out.println("GS_SENDTELLFRIEND  finish");
        // Clearing the form ends the recommend flow, and the next entry into stateRecommend builds
        // a new one.
        this.sendForm = null;
        this.repaint();
    }

    public void confirmSend() {
        // The report is sent only when result equals resultSend; otherwise the form is dropped.
        if (this.sendForm.result == this.sendForm.resultSend) {
            this.repaint();
            // sendForm stays set until onSendFinished has read its fields and cleared it.
            new ShopScreen$2(this).start();
        } else {
            System.out.println("back");
            this.sendForm = null;
        }
    }

    public void doPurchase() {
        // Runs on the ShopScreen$1 thread. onPurchaseResult must come before setState, because
        // setState wraps failMsg and would otherwise show the previous failure text.
        this.onPurchaseResult(this.smsChannel.canPlay());
        this.setState(this.stateResult);
    }
}
