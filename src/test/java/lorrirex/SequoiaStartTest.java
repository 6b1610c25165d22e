package lorrirex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import mirilia.HostSide;

/** The Sequoia GUI manager (guifactoryclassname=lorrirex.SequoiaGuiManagerFactory): FIN of a true_tty… name is its start parameter. */
public class SequoiaStartTest {

    @Test
    public void trueTtyFinComesFromTheStartParameter() throws Exception {
        HostSide host = new HostSide();
        // The parameter is given as True_TTY and asked as TRUE_TTY, so the name matches regardless
        // of case.
        host.startClient("guifactoryclassname=lorrirex.SequoiaGuiManagerFactory;True_TTY=T7;");
        assertEquals("A:T7", host.ask('f', 'n', HostSide.u16(0), HostSide.str("TRUE_TTY")).toString());
    }
}
