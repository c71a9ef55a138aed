/*
 * JUnit tests for the recommend form (sendForm) of ShopScreen and for HttpReporter, run against a
 * local stubs.ReportServer started once for the class. Each test opens the form from the main
 * menu, fires commands at its commandAction and waits on Emulator.current() or on the bodies the
 * server received, since sending finishes asynchronously.
 */
package quavoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.ReportServer;

public class RecommendTest {
    static HttpServer server;
    ShopScreen screen;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress().
        server = ReportServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void openForm() throws InterruptedException {
        // Reset before every test because the last test points it at a closed port.
        System.setProperty("quavoria.report.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/kjava.jsp");
        this.screen = Emulator.start();
        for (int i = 0; i < 5; ++i) {
            this.screen.keyPressed(this.screen.keyDown);
        }
        // Five Down presses and Fire pick the sixth main menu entry, which shows sendForm.
        this.screen.keyPressed(this.screen.keyFire);
        Emulator.waitFor(() -> Emulator.current() == this.screen.sendForm);
    }

    void command(int type) {
        // Calls the form's handler directly with a blank-labelled command of the given type.
        this.screen.sendForm.commandAction(new Command("", type, 1), this.screen.sendForm);
    }

    void waitForAlert(String title) throws InterruptedException {
        Emulator.waitFor(() -> Emulator.current() instanceof Alert && ((Alert) Emulator.current()).getTitle().equals(title));
    }

    @Test
    public void okSendsTheReportAndReturnsToTheMenu() throws InterruptedException {
        this.screen.sendForm.nicknameField.setString("tom");
        this.screen.sendForm.phoneField.setString("13800138000");
        this.command(Command.OK);
        // Expected body: the word commend, nickname, phone and pay code, joined by single spaces.
        String report = "commend tom 13800138000 " + this.screen.smsChannel.getPayCode();
        Emulator.waitFor(() -> ReportServer.received.contains(report) && this.screen.sendForm == null);
        assertSame(this.screen, Emulator.current());
        assertEquals(this.screen.stateMainMenu, this.screen.screenId);
    }

    @Test
    public void badInputShowsAnAlertAndBackSendsNothing() throws InterruptedException {
        // received is static and shared across tests, so the check counts new bodies.
        int before = ReportServer.received.size();
        this.screen.sendForm.phoneField.setString("13800138000");
        this.command(Command.OK);
        this.waitForAlert("昵称为空");
        this.screen.sendForm.nicknameField.setString("tom");
        // Ten digits, one fewer than the number sent in the first test.
        this.screen.sendForm.phoneField.setString("1380013800");
        this.command(Command.OK);
        this.waitForAlert("电话号码长度不够");
        assertNotNull(this.screen.sendForm);
        this.command(Command.BACK);
        assertNull(this.screen.sendForm);
        Emulator.waitFor(() -> Emulator.current() == this.screen);
        // Gives any late send time to reach the server before the count is compared.
        Thread.sleep(300);
        assertEquals(before, ReportServer.received.size());
    }

    @Test
    public void reportWithNothingListeningIsAnIoError() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        // Binding and then closing a free port leaves nothing listening there, so the connection
        // is refused.
        closed.close();
        System.setProperty("quavoria.report.url", "http://127.0.0.1:" + closed.getLocalPort() + "/kjava.jsp");
        assertEquals(HttpReporter.RESULT_IO_ERROR, HttpReporter.sendReport("tom", "13800138000", "1000"));
    }
}
