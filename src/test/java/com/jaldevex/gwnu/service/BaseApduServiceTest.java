/*
 * Drives BaseApduService the way the NFC stack does. The test binds the service, sends each
 * command APDU as a message carrying a "data" byte array, and takes the answers from a reply
 * messenger. Every test first starts the library server and logs a user in, so the card has an id
 * to give. The tests walk the SELECT, id, challenge and completion steps in order, and check that
 * repeating a step is refused.
 */
package com.jaldevex.gwnu.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.os.IMessenger;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.jaldevex.gwnu.AppHost;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseApduServiceTest {
    /**
     * The two-byte status that ends every successful answer in these tests.
     */
    static final byte[] OK = {(byte) 0x90, 0x00};
    /** SELECT of the AID the manifest's apduservice.xml registers, F0000000010001. */
    static final byte[] SELECT = {0x00, (byte) 0xA4, 0x04, 0x00, 0x07, (byte) 0xF0, 0x00, 0x00, 0x00, 0x01, 0x00, 0x01};
    static final byte[] READ_ID = {(byte) 0x80, (byte) 0xB0, 0x00, 0x00, 0x0D};
    static final byte[] COMPLETE = {(byte) 0x80, (byte) 0xE0, 0x00, 0x00};

    /**
     * Messenger over the binder the service returned; commands are sent through it.
     */
    Messenger card;
    /**
     * Filled by the reader's send and drained by exchange. A thread-safe queue is used because the
     * two may run on different threads.
     */
    final LinkedBlockingQueue<byte[]> answers = new LinkedBlockingQueue<>();
    /** The NFC service's side, in another process on a device: it takes each answer as sent. */
    final Messenger reader = new Messenger(new IMessenger.Stub() {
        @Override
        public void send(Message answer) {
            // Each answer is read from the "data" entry of the message's bundle, the same key the
            // commands use.
            answers.add(answer.getData().getByteArray("data"));
        }
    });

    /** A logged-in user's phone, bound by the NFC service as it binds a host APDU service. */
    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.logIn("20231001", "kpass1", true, false);
        // The service is built and created but not bound through Robolectric; onBind is called
        // directly below.
        HostApduService service = Robolectric.buildService(BaseApduService.class).create().get();
        // Binding with SERVICE_INTERFACE returns the messenger binder on which HostApduService
        // takes commands.
        card = new Messenger(service.onBind(new Intent(HostApduService.SERVICE_INTERFACE)));
    }

    /** Sends a reader's command APDU to the card, as the NFC service does, and waits for the answer. */
    byte[] exchange(byte... apdu) throws Exception {
        Message command = Message.obtain(null, HostApduService.MSG_COMMAND_APDU);
        Bundle data = new Bundle();
        data.putByteArray("data", apdu);
        command.setData(data);
        // replyTo tells the service where to send its answer, so the answer reaches reader.
        command.replyTo = reader;
        card.send(command);
        // Up to 100 rounds of 20 ms, about 2 s, idling the main looper each time in case the
        // service handles the message there. If nothing arrives, poll returns null.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // poll removes the answer, so each exchange sees only its own reply.
        return answers.poll();
    }

    static byte[] concat(byte[] a, byte[] b) {
        // copyOf pads with zeros up to the combined length; arraycopy then writes b after a.
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    @Test
    public void readerPassesTheGateStepByStep() throws Exception {
        byte[] challenge = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88};
        assertArrayEquals(OK, exchange(SELECT));
        // The id answer is the user's 13 ASCII id characters followed by OK, 15 bytes in all.
        assertArrayEquals(concat("K000020231001".getBytes(StandardCharsets.US_ASCII), OK), exchange(READ_ID));
        // The challenge command is a 5-byte header followed by the 8 challenge bytes.
        byte[] cryptogram = exchange(concat(new byte[] {(byte) 0x80, (byte) 0x88, 0x00, 0x00, 0x08}, challenge));
        // Only the trailing status is checked, not the cryptogram bytes before it.
        assertArrayEquals(OK, Arrays.copyOfRange(cryptogram, cryptogram.length - 2, cryptogram.length));
        assertArrayEquals(OK, exchange(COMPLETE));
    }

    @Test
    public void aStepRepeatedStartsTheExchangeOver() throws Exception {
        assertArrayEquals(OK, exchange(SELECT));
        // 15 bytes: 13 id bytes plus the 2-byte OK.
        assertEquals(15, exchange(READ_ID).length);
        // A second READ_ID in a row is refused with a different two-byte status.
        assertArrayEquals(new byte[] {0x69, (byte) 0x85}, exchange(READ_ID));
    }
}
