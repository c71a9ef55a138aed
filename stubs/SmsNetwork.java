/*
 * Registers itself for the sms scheme when loaded, and each open hands out a new SmsConnection;
 * sent is one static Vector shared by all connections and read by the tests.
 */
package stubs;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Stand-in for the SMS network and its billing service, not a real one. A MicroEmulator extension
 * (--impl stubs.SmsNetwork) that serves the "sms" scheme. A sent text message is printed with its
 * address and kept in sent; the billing service answers unpaid, so every send is refused with an
 * IOException.
 */
public class SmsNetwork extends ConnectorAdapter implements ImplementationInitialization {
    public static final Vector sent = new Vector();

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        return new SmsConnection();
    }

    public static class SmsConnection implements MessageConnection {
        public Message newMessage(String type) {
            return new Text();
        }

        public Message newMessage(String type, String address) {
            Message message = new Text();
            message.setAddress(address);
            return message;
        }

        public int numberOfSegments(Message message) {
            return 1;
        }

        public Message receive() throws IOException {
            throw new IOException("no incoming messages");
        }

        public void send(Message message) throws IOException {
            sent.addElement(message);
            System.out.println("SMS to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText());
            throw new IOException("billing: unpaid");
        }

        public void setMessageListener(MessageListener listener) {
        }

        public void close() {
        }
    }

    static class Text implements TextMessage {
        String address;
        String payload;

        public String getAddress() {
            return this.address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return this.payload;
        }

        public void setPayloadText(String payload) {
            this.payload = payload;
        }
    }
}
