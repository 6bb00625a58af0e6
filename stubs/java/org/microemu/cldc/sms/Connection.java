/*
 * Stand-in for the phone network's SMS service, in place of the one in microemu-jsr-120 (which
 * sends nothing). MicroEmulator answers Connector.open("sms://...") with this class. A sent text
 * message is delivered by appending one line, its address and its text, to the outbox file named
 * by the system property sms.outbox (default target/sms-outbox.txt). Only what the MIDlet calls
 * does any work.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new Connection();
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public Message newMessage(String type, String address) {
        throw new UnsupportedOperationException();
    }

    public void send(Message message) throws IOException {
        Text text = (Text) message;
        String outbox = System.getProperty("sms.outbox", "target/sms-outbox.txt");
        synchronized (Connection.class) {
            Writer out = new OutputStreamWriter(new FileOutputStream(outbox, true), "UTF-8");
            try {
                out.write(text.address + " " + text.payload + "\n");
            } finally {
                out.close();
            }
        }
    }

    public int numberOfSegments(Message message) {
        throw new UnsupportedOperationException();
    }

    public Message receive() throws IOException {
        throw new IOException("the stand-in receives no messages");
    }

    public void setMessageListener(MessageListener listener) throws IOException {
        throw new IOException("the stand-in receives no messages");
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        String address;
        String payload;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String payload) {
            this.payload = payload;
        }

        public Date getTimestamp() {
            return null;
        }
    }
}
