/*
 * Declares, with abstract methods only, what a host session must offer. It covers the byte reads
 * and writes on the host's stream and the syn replies, which are an ack with or without data, a
 * nak, and a cancel with an error number. It also gives access to the GUI manager and the start
 * parameters.
 */
package mirilia;

import java.util.Hashtable;

import beldavio.GUIManagerI;

/**
 * The session with the ProvideX host: reads its bytes, answers its packets
 * and sends the client's events.
 */
public abstract class PvxHost implements Runnable {

    public abstract void synAck();

    public abstract void synAck(byte dta[]);

    public abstract void synNak();

    public abstract void synCan(int errNumber);

    public abstract boolean isSynPacket();

    public abstract int read();

    public abstract boolean checkForTab();

    public abstract void write(int b);

    public abstract void write(byte bs[]);

    public abstract void writeflush();

    public abstract boolean ready();

    public abstract void run();

    public abstract void closeAllFiles();

    public abstract void sendPopupResponse(int ctl, String id);

    public abstract void sendCtl(int ctlValue);

    public abstract GUIManagerI getPvxGuiManager();

    /**
     * The caller's boolean is passed through; its effect is up to the subclass.
     */
    public abstract void doNotSynAck(boolean set_err);

    public abstract Hashtable getParams();
}
