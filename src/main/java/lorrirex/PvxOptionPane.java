/*
 * Option pane that takes a message, message type, option type and option list, and sets its own
 * line-wrap width.
 */
package lorrirex;

import javax.swing.JOptionPane;

public class PvxOptionPane extends JOptionPane
{
    private int len;
    public PvxOptionPane(String str, int x, int y, Object[] options, int ln)
    {
        super(str, x, y, null, options, null);
        len = ln;
    }

    public int getMaxCharactersPerLineCount()
    {
        // Values outside 1 to 100 become 100 and are stored; for example, ln 0 gives 100.
        if (len < 1 || len > 100)
            len = 100;
        return len;
    }
}
