/*
 * Lookup field built from a text field with a "..." button on its right, laid out in one
 * GridBagLayout row. If jbInit throws, the stack trace is printed and the panel keeps whatever
 * parts were added before the failure.
 */
package lorrirex;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PvxLookup extends JPanel
{
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JTextField qryTxt = new JTextField();
    JButton qryBtn = new JButton();
    public PvxLookup()
    {
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        // Integer.MAX_VALUE in both directions, so the button's maximum size never limits its
        // growth.
        qryBtn.setMaximumSize(new Dimension(2147483647, 2147483647));
        qryBtn.setMinimumSize(new Dimension(10, 20));
        qryBtn.setPreferredSize(new Dimension(13, 27));
        qryBtn.setText("...");
        qryTxt.setMinimumSize(new Dimension(20, 20));
        qryTxt.setPreferredSize(new Dimension(50, 27));
        this.setMinimumSize(new Dimension(0, 0));
        // Weights of 90 and 10 share any extra width 9 to 1 between field and button, and BOTH
        // lets each fill its cell.
        this.add(qryTxt, new GridBagConstraints(0, 0, 1, 1, 90.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(qryBtn, new GridBagConstraints(1, 0, 1, 1, 10.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }
}
