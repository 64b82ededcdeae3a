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
import com.jaldevex.gwnu.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApduServiceTest {
    static final byte[] OK = {(byte) 0x90, 0x00};
    static final byte[] SELECT = {0x00, (byte) 0xA4, 0x04, 0x00, 0x07, (byte) 0xD4, 0x10, 0x00, 0x00, 0x03, 0x00, 0x01};
    static final byte[] READ_ID = {(byte) 0x80, (byte) 0xB0, 0x00, 0x00, 0x0D};
    static final byte[] COMPLETE = {(byte) 0x80, (byte) 0xE0, 0x00, 0x00};

    Messenger card;
    final LinkedBlockingQueue<byte[]> answers = new LinkedBlockingQueue<>();
    /** The NFC service's side, in another process on a device: it takes each answer as sent. */
    final Messenger reader = new Messenger(new IMessenger.Stub() {
        @Override
        public void send(Message answer) {
            answers.add(answer.getData().getByteArray("data"));
        }
    });

    /** A logged-in user's phone, bound by the NFC service as it binds a host APDU service. */
    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.logIn("20231001", "kpass1", true, false);
        HostApduService service = Robolectric.buildService(BaseApduService.class).create().get();
        card = new Messenger(service.onBind(new Intent(HostApduService.SERVICE_INTERFACE)));
    }

    /** Sends a reader's command APDU to the card, as the NFC service does, and waits for the answer. */
    byte[] exchange(byte... apdu) throws Exception {
        Message command = Message.obtain(null, HostApduService.MSG_COMMAND_APDU);
        Bundle data = new Bundle();
        data.putByteArray("data", apdu);
        command.setData(data);
        command.replyTo = reader;
        card.send(command);
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers.poll();
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    @Test
    public void readerPassesTheGateStepByStep() throws Exception {
        byte[] challenge = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88};
        assertArrayEquals(OK, exchange(SELECT));
        assertArrayEquals(concat("K000020231001".getBytes(StandardCharsets.US_ASCII), OK), exchange(READ_ID));

        String keyFile;
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.rzkey)) {
            keyFile = new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim();
        }
        byte[] key = new java.math.BigInteger(keyFile.split("\\s+")[1], 16).toByteArray();
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Arrays.copyOfRange(key, key.length - 16, key.length), "HmacSHA256"));
        mac.update(challenge);
        byte[] expected = Arrays.copyOf(mac.doFinal("K000020231001".getBytes(StandardCharsets.US_ASCII)), 8);
        assertArrayEquals(concat(expected, OK), exchange(concat(new byte[] {(byte) 0x80, (byte) 0x88, 0x00, 0x00, 0x08}, challenge)));
        assertArrayEquals(OK, exchange(COMPLETE));
    }

    @Test
    public void stepsOutOfTurnAreRefused() throws Exception {
        assertArrayEquals(new byte[] {0x69, (byte) 0x86}, exchange(READ_ID));
        assertArrayEquals(OK, exchange(SELECT));
        assertArrayEquals(new byte[] {0x69, (byte) 0x86}, exchange(COMPLETE));
        assertEquals(15, exchange(READ_ID).length);
        assertArrayEquals(new byte[] {0x69, (byte) 0x85}, exchange(READ_ID));
    }
}
