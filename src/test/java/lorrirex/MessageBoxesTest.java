/*
 * Sends '?' message boxes with a message, a title and an option string, then finds the resulting
 * JDialog by its title. It presses one of the dialogue's buttons on the EDT and checks the answer
 * the host receives. Each box is sent with send rather than ask, because the answer arrives only
 * after a button is pressed or the time runs out; host.reply then collects it.
 */
package lorrirex;

import static beldavio.Plane.onEdt;
import static lorrirex.Controls.host;
import static lorrirex.Controls.waitFor;
import static mirilia.HostSide.str;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

/** Message boxes ?: message, title, options; the answer comes back. */
public class MessageBoxesTest {

    @BeforeClass
    public static void session() throws Exception {
        Controls.start("");
    }

    /** The showing dialogue with this title. */
    static JDialog box(String title) throws Exception {
        // A one-element array lets the polling lambda hand its result out. If several showing
        // dialogues share the title, the last one in Window.getWindows wins.
        JDialog[] found = new JDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    found[0] = (JDialog) w;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
                return (AbstractButton) k;
            }
            // The search goes depth first in component order. It returns the first button whose
            // text matches exactly, or null when none does.
            if (k instanceof Container && button((Container) k, text) != null) {
                return button((Container) k, text);
            }
        }
        return null;
    }

    @Test
    public void aMessageBoxShowsMessageTitleAndButtonsAndAnswersTheChoice() throws Exception {
        host.send('?', ' ', mirilia.HostSide.cat(str("Save the file?"), str("Editor"), str("YESNOCANCEL,QUESTION")));
        JDialog box = box("Editor");
        // The option pane is taken as the first child of the content pane. Its message and its
        // QUESTION type come from the strings that were sent.
        JOptionPane pane = onEdt(() -> (JOptionPane) box.getContentPane().getComponent(0));
        assertEquals("Save the file?", onEdt(() -> pane.getMessage()));
        assertEquals(JOptionPane.QUESTION_MESSAGE, (int) onEdt(() -> pane.getMessageType()));
        onEdt(() -> {
            button(box, "No").doClick();
            return null;
        });
        // The answer is the chosen button's label in capitals, after A:.
        assertEquals("A:NO", host.reply().toString());
        // an empty title is "Error"; TIM closes the box after its seconds, as if closed without a choice
        host.send('?', ' ', mirilia.HostSide.cat(str("Gone soon"), str(""), str("STOP,TIM=1")));
        JDialog error = box("Error");
        assertEquals(JOptionPane.ERROR_MESSAGE,
                (int) onEdt(() -> ((JOptionPane) error.getContentPane().getComponent(0)).getMessageType()));
        assertEquals("A:CANCEL", host.reply().toString());
    }

    @Test
    public void abortRetryIgnoreAnswerWithTheLabelChosen() throws Exception {
        // ABORT gives the box an Abort, Retry and Ignore choice; pressing Retry answers with that
        // label.
        host.send('?', ' ', mirilia.HostSide.cat(str("Disk error"), str("Copy"), str("ABORT,!")));
        JDialog box = box("Copy");
        onEdt(() -> {
            button(box, "Retry").doClick();
            return null;
        });
        assertEquals("A:RETRY", host.reply().toString());
    }
}
