package protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies of a Lanlavo printer as its link hands the received bytes on (PacketProtocol.onBytesReceived):
 * each frame reaches PrinterProtocol's reply handler.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterProtocolTest {

    @After
    public void resetType() {
        ReceiveBuffer.resetType();
    }

    /** A reply: message type, command, status 2, the content's length, result 1, the body's length, the body. */
    private static byte[] reply(int type, int command, byte[] body) {
        byte[] payload = new byte[body.length + 8];
        payload[0] = (byte) type;
        payload[1] = (byte) command;
        payload[2] = 2;
        payload[3] = (byte) (body.length + 3);
        payload[5] = 1;
        payload[6] = (byte) body.length;
        System.arraycopy(body, 0, payload, 8, body.length);
        return PrinterProtocol.buildDefaultPacketB(payload);
    }

    @Test
    public void aStudyCardReplyLeavesTheRepliesReadWithItToTheirListeners() {
        List<String> versions = new ArrayList<>();
        PrinterProtocol.buildVersionQuery(versions::add);
        // Two study cards (book type 1, book 7; book type 2, book 9), each a field of its book
        // type and book id, then the protocol version 2.0, read from the link at once.
        byte[] cards = reply(7, 17, new byte[]{1, 6, 0, 1, 0, 7, 0, 0, 0, 2, 6, 0, 2, 0, 9, 0, 0, 0});
        byte[] version = reply(1, 21, new byte[]{'2', '.', '0'});
        byte[] both = new byte[cards.length + version.length];
        System.arraycopy(cards, 0, both, 0, cards.length);
        System.arraycopy(version, 0, both, cards.length, version.length);

        PacketProtocol.onBytesReceived(both);

        assertEquals(1, versions.size());
        assertEquals("2.0", versions.get(0));
    }

    @Test
    public void aPaperWidthsReplyWithAnEmptySlotBetweenTwoWidthsGivesBothWidths() {
        List<int[]> widths = new ArrayList<>();
        PrinterProtocol.buildIntArrayQuery(widths::add);
        // Three fields: 57 mm, an empty slot, 80 mm.
        PacketProtocol.onBytesReceived(reply(5, 2, new byte[]{1, 1, 0, 57, 2, 1, 0, 0, 3, 1, 0, 80}));

        assertEquals(1, widths.size());
        assertArrayEquals(new int[]{57, 80}, widths.get(0));
    }
}
