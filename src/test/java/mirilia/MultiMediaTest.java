/*
 * Starts a client that uses RecordingPlayer and sends m commands. Each command succeeds with two
 * zero bytes, and WHERE appends the player's location text. A PLAY with a u16 NOTIFY control makes
 * the client send that control back as an event, and STOP after CLOSE answers CAN 11. The player's
 * log then shows how each host command reached it.
 */
package mirilia;

import static mirilia.HostSide.cat;
import static mirilia.HostSide.str;
import static mirilia.HostSide.u16;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** m: the host's multimedia commands reach the player that multimediaplayerclassname names. */
public class MultiMediaTest {

    @Test
    public void commandsReachTheNamedPlayerAndItsResultsComeBack() throws Exception {
        HostSide host = new HostSide();
        host.startClient("multimediaplayerclassname=mirilia.RecordingPlayer;");
        assertEquals("A:\0\0", host.ask('m', ' ', str("OPEN song.wav ALIAS tune")).toString());
        assertEquals("A:\0\0", host.ask('m', ' ', cat(str("PLAY song.wav NOTIFY"), u16(300))).toString());
        int ctl = host.ctlEvent();
        while (ctl == -1105) { // window resized
            ctl = host.ctlEvent();
        }
        assertEquals(300, ctl);
        assertEquals("A:\0\0", host.ask('m', ' ', str("SEEK song.wav TO 5")).toString());
        // The player receives REWIND as a seek to position 0, as the recorded "seek 0 song.wav"
        // shows.
        assertEquals("A:\0\0", host.ask('m', ' ', str("REWIND song.wav")).toString());
        assertEquals("A:\0\0" + "0,0,320,240", host.ask('m', ' ', str("WHERE song.wav")).toString());
        assertEquals("A:\0\0", host.ask('m', ' ', str("CLOSE song.wav")).toString());
        assertEquals("CAN 11", host.ask('m', ' ', str("STOP song.wav")).toString());
        assertEquals(Arrays.asList("open tune song.wav", "play song.wav", "seek 5 song.wav", "seek 0 song.wav",
                "where song.wav", "close song.wav", "stop song.wav"), RecordingPlayer.commands);
    }
}
