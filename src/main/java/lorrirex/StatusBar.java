/*
 * Status bar panel of bevelled labels sized to the window's width. It starts as a single message
 * label; defStatus splits it into columns from a list of right-edge positions and adds a filler
 * label for any width left over. A component listener calls defStatus again with the saved
 * positions whenever the bar is resized, and setMessage reads escape sequences in the text to set
 * a label's colours.
 */
package lorrirex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

import beldavio.PvxCanvas;
import beldavio.PvxGUIManager;

public class StatusBar extends JPanel
{
  public JLabel[] statusLbl;
  private PvxCanvas canvas;
  private String message;
  int lblCtr;
  int messWidth;
  int width;
  int[] curStatLblsSize;

  /**
   *
   * @param mess String
   * @param cnvs PvxCanvas
   * @param wid int
   * @param height int
   */
  public StatusBar(String mess, PvxCanvas cnvs, int wid, int height)
  {
    ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);

    width = wid;
    lblCtr = 0;

    canvas = cnvs;
    message = mess;
    Border loweredbevel = new SoftBevelBorder(SoftBevelBorder.LOWERED);

    setSize(width, height);
    // The first label is one pixel narrower than the bar and exactly one character cell high.
    messWidth = width-1;

    Dimension sze = new Dimension(messWidth, canvas.getTextPlaneModel().getCharHeight());
    statusLbl = new JLabel[4];
    statusLbl[0] = new JLabel(message);
    statusLbl[0].setBorder(loweredbevel);
    Font font = Font.decode(canvas.getTextPlaneModel().getWinDefPvxFont().fntSpecs);
    statusLbl[0].setFont(font);
    statusLbl[0].setPreferredSize(sze);
    add(statusLbl[0]);
    addComponentListener(new MyCompListener());

    // Adds this bar to the canvas's text view.
    canvas.getTextPlaneView().addStatusBar(this);

    setBackground(PvxGUIManager.extendedScreenColours[15]);
  }
  
  /**
   * Entries are cumulative right-edge positions; a negative entry is counted back from the
   * available width. Each label's existing text is kept.
   */
  public void defStatus(int[] statLblsSize)
  {
    Font font = Font.decode(canvas.getTextPlaneModel().getWinDefPvxFont().fntSpecs);
      
    // The font is read before this check, so a null argument makes no change to the bar.
    if(statLblsSize == null)return;

    // The copy is taken before negative entries are replaced below, so a resize recomputes them
    // against the new width.
    curStatLblsSize = new int[statLblsSize.length];
    System.arraycopy(statLblsSize,0,curStatLblsSize,0,curStatLblsSize.length);
    // The array grows to columns + 1 so that index numCols exists for the filler label.
    if(statusLbl.length < statLblsSize.length + 1)
    {
      JLabel[] tmpLbls = new JLabel[statLblsSize.length + 1];
      System.arraycopy(statusLbl,0,tmpLbls,0,statusLbl.length);
      statusLbl = tmpLbls;
    }
      
    removeAll();

    // Available width is the top frame's width minus its left and right insets, or the model's
    // window width when there is no frame.
    if(canvas.getTextPlaneView().getTopFrame() != null)
    {
        Frame tp = canvas.getTextPlaneView().getTopFrame();
        messWidth=tp.getWidth();
        messWidth-=(tp.getInsets().left + tp.getInsets().right);
    }
    else messWidth = canvas.getTextPlaneModel().getScrWinWidth();

    int totalInsets = 0;
    int totWidth = 0;
    int pos = 0;
    int tmpPos = 0;
    invalidate();

    int numCols = statLblsSize.length;
    String curText;
    for(int i = 0; i < numCols; i++)
    {
      if(statusLbl[i] != null) curText = statusLbl[i].getText();
      else curText = "";

      statusLbl[i] = new JLabel(curText);
      statusLbl[i].setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
      statusLbl[i].setFont(font);

      // Example: positions {100, 250, -50} with width 600 give edges 100, 250 and 550, so the
      // labels are 100, 150 and 300 pixels wide.
      if(statLblsSize[i] < 0) statLblsSize[i] += messWidth;
      tmpPos = statLblsSize[i] - pos;
      pos += tmpPos;
      Dimension sze = new Dimension(tmpPos, canvas.getTextPlaneModel().getCharHeight());
      statusLbl[i].setPreferredSize(sze);
      statusLbl[i].setMinimumSize(new Dimension(2,canvas.getTextPlaneModel().getCharHeight()));
      statusLbl[i].setMaximumSize(sze);
      add(statusLbl[i]);
      totWidth += sze.width;
      totalInsets += ((statusLbl[i].getInsets()).left + (statusLbl[i].getInsets()).right);
    }
    // Label borders add to the used width, so the filler is created only when the widths plus
    // insets leave room.
    int remainder = messWidth - (totWidth + totalInsets);
    if(remainder > 0)
    {
        if(statusLbl[numCols] != null) curText = statusLbl[numCols].getText();
        else curText = "";

        statusLbl[numCols] = new JLabel(curText);
        statusLbl[numCols].setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        statusLbl[numCols].setFont(font);
        Dimension sze = new Dimension(remainder, canvas.getTextPlaneModel().getCharHeight());
        statusLbl[numCols].setPreferredSize(sze);
        add(statusLbl[numCols]);
    }
    revalidate();
  }
  public String getMessage()
  {
    return statusLbl[0].getText();
  }
  public void setMessage(String mess)
  {
    if(mess != null) setMessage(mess, 0);
   }
  /**
   * Each escape character must be followed by two characters: 'F' or 'B' and a colour code. For
   * example, ESC "F3" sets the foreground to colour 3, and the two characters are removed from the
   * text.
   */
  public void setMessage(String mess, int posNum)
  {
    int esc = mess.indexOf('\u001b');
    String tmpArg;
   while (esc > -1)
    {
      tmpArg = mess.substring(esc + 1, esc + 3);
      if( tmpArg.startsWith("F") ) statusLbl[posNum].setForeground(getColor(tmpArg));
      else if( tmpArg.startsWith("B") ) statusLbl[posNum].setBackground(getColor(tmpArg));
      mess = mess.substring(esc + 3);
      esc = mess.indexOf('\u001b');
    }
    statusLbl[posNum].setText(mess);
  }

  class MyCompListener extends ComponentAdapter
  {
    /**
     * Rebuilds the columns only after defStatus has been called once.
     */
    public void componentResized(ComponentEvent ce)
    {
      super.componentResized(ce);
      if(curStatLblsSize != null) defStatus(curStatLblsSize);
    }
 }

  /**
   * For 'F' the colour index is the digit's value. For 'B', '1' to '6' give 9 to 14, ':' to '='
   * give 2 to 5, '0', '7' and '8' give their digit and '?' gives 15; any other character gives 0.
   */
  public Color getColor(String clr)
  {
    int col = 0;
    char borf = clr.charAt(0);
    char clrCh = clr.charAt(1);
    if(borf == 'B')
    {
      if(clrCh > '0' && clrCh < '7')
              col = clrCh - ('(');
          else
                  if(clrCh > '9' && clrCh < '>')
                  col = clrCh - ('8');
              else
            switch(clrCh)
              {
            case '7':
            case '8':
            case '0':
                      col = Integer.parseInt(new StringBuffer().append(clrCh).toString());
              break;
            case '?':
              col = 15;
              break;
          }
    }
    else if(borf == 'F')
    {
      col = clrCh - ('0');
    }

     return PvxGUIManager.extendedScreenColours[col];
  }

}
