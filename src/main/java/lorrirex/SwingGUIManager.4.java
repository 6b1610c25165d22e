package lorrirex;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxNode;
import beldavio.SixDConstants;
import beldavio.TextPlaneModel;

import mirilia.JavXUtil;

public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver
{

   public MainWindow MainWin; // Front window

   public void addTextCtrl(byte array[], byte major)
   {
      int                     lenData;
      int                     lenFormat;
      int                     lenFnt;
      int                     lenOpt;
      int                     x;
      int                     y;
      int                     width;
      int                     height;
      PvxCanvas               canvas;
      PvxComponent            tc;
      int                     indx;
      String                  format;
      int                     options;

      String                  tip;
      String                  nll;
      String                  tblCon;
      int                     ctlValue;
      String                  message;
      String                  fntStr;
      KeyStroke               ks;
      int                     maxLen;
      Hashtable               ActiveCtls;
      int                     sep;
      int                     mnu_ctl;
      TextPlaneModel          canvasModel;
      pvxDropBox              db;

      pvxHtmlLine             html;
      JLayeredPane            lp;

      lenData = array.length;

      ctlValue = JavXUtil.byteToInt(array[0], array[1]);
      ks = getHotKey((char) array[10]);
      maxLen = JavXUtil.byteToInt(array[11], array[12]);
      ActiveCtls = highActiveCtrls;

      canvas = MainWin.highWindow.getCanvas();
      canvasModel = canvas.getTextPlaneModel();

      options = 0;
      if (major == 'G')
      {
         sep = JavXUtil.byteToInt((byte) '\0', array[11]);

         indx = 12;
         message = JavXUtil.getStrExprs(array, indx);
         indx += 2 + message.length();

         lenFnt = JavXUtil.byteToInt(array[indx], array[indx + 1]);
         fntStr = getFntOpt(array, null, indx, Font.decode(
            MainWin.highCanvas.getTextPlaneModel().getWinDefPvxFont().fntSpecs)
            .getSize());
         indx += lenFnt + 2;

         lenOpt = JavXUtil.byteTo_UInt(array[indx], array[indx + 1]);
         options = JavXUtil.getOpt(array, false, indx);
         indx += 2 + lenOpt;

         format = JavXUtil.getStrExprs(array, indx);

         indx += 2 + format.length();
         tip = JavXUtil.getStrExprs(array, indx);

         indx += 2 + tip.length();
         nll = new String();
         tblCon = new String();
      }
      else
      {
         indx = 13;
         message = JavXUtil.getStrExprs(array, indx);
         indx += 2 + message.length();

         lenFnt = JavXUtil.byteTo_UInt(array[indx], array[indx + 1]);

         fntStr = getFntOpt(array, null, indx, Font.decode(
            MainWin.highCanvas.getTextPlaneModel().getWinDefPvxFont().fntSpecs)
            .getSize());
         indx += lenFnt + 2;

         lenOpt = JavXUtil.byteTo_UInt(array[indx], array[indx + 1]);
         options = JavXUtil.getOpt(array, false, indx);
         indx += 2 + lenOpt;

         format = JavXUtil.getStrExprs(array, indx);
         indx += 2 + format.length();

         nll = JavXUtil.getStrExprs(array, indx);
         indx += 2 + nll.length();

         tip = JavXUtil.getStrExprs(array, indx);
         indx += 2 + tip.length();

         tblCon = JavXUtil.getStrExprs(array, indx);
         indx += 2 + tblCon.length();

         sep = JavXUtil.byteToInt((byte) '\0', array[indx]);
         indx += 1;

      }

      Font newFont;
      if (fntStr == null || fntStr.equals(""))
         newFont = Font.decode(canvas.getTextPlaneModel().getWinDefPvxFont()
            .fntSpecs);
      else
         newFont = Font.decode(fntStr);
      Font baseFnt = new Font(canvasModel.getFS(), Font.PLAIN, newFont
         .getSize());
      mnu_ctl = JavXUtil.byteToInt(array[indx], array[indx + 1]);

      if (!ActiveCtls.containsKey(new StringBuilder("Ctl").append(
         Integer.toString(ctlValue)).toString()))
      {
         tc = null;

         x = (int) ((JavXUtil.byteToFloat(array[2], array[3]) / 100)
            * canvasModel.getCharWidth())
            + canvasModel.getMinColumnIx() * canvasModel.getCharWidth();

         y = (int) ((JavXUtil.byteToFloat(array[4], array[5]) / 100)
            * canvasModel.getCharHeight())
            + canvasModel.getMinLineIx() * canvasModel.getCharHeight();

         width = (int) ((JavXUtil.byteToFloat(array[6], array[7]) / 100)
            * canvasModel.getCharWidth());

         height = (int) ((JavXUtil.byteToFloat(array[8], array[9]) / 100)
            * canvasModel.getCharHeight());

         if (MainWin.highWindow.isDialWMnu())
         {
            y += 25;
         }

         format = format.trim();
         lenFormat = format.length();

         lp = showProgressIndicator(canvasModel, canvas.getTextPlaneView());
         switch (major)
         {

            case 'd':
            case 'D':

               int numRows = JavXUtil.byteToInt(array[8], array[9]) / 100;
               tc = db = new pvxDropBox(ctlValue, numRows, message, newFont,
                  options, tip, tblCon, ks, major, MainWin, mnu_ctl);

               ActiveCtls
                  .put(new StringBuilder("Ctl").append(
                     Integer.toString(db.ctlValue)).toString(), db);

               int hitedb;
               if (newFont != null)
               {
                  FontMetrics fm = canvas.getTextPlaneView().getImplComponent()
                     .getFontMetrics(baseFnt);
                  hitedb = fm.getHeight();
               }
               else
               {
                  hitedb = canvasModel.getCharHeight();
               }
               hitedb += (int) (hitedb * (JavXUtil.param_fm / 100f));
               y -= (int) (hitedb * (JavXUtil.param_fm / 2f) / 100f);
               y += 1;
               if (y >= 0)
               {
                  db.setBounds(x, y, width, hitedb);
                  lp.add(db, JLayeredPane.MODAL_LAYER);
               }
               else
               {

                  MainWin.toolBar.add(db);
                  db.setBounds(x, 0, width, canvasModel.getCharHeight());
                  db.setVisible(true);

               }

               setFocusTraversalKeysEnabled(db);

               break;

            case 'G':

               if (lenFormat > 0)
               {
                  format = PvxGrid.prepFormat("[ ]l4," + format);
               }
               else
               {
                  format = "[ ]l4";

               }

               tc = new PvxGrid(ctlValue, height / canvasModel.getCharHeight(),
                  message, newFont, options, tip, ks, (byte) 'G', format, sep,
                  MainWin, mnu_ctl);

               addTextCtrl(ctlValue, tc, x, y, width, height, ActiveCtls, lp,
                  canvas);

               break;
            case 'l':
               tc = new pvxVarListBox(ctlValue, height, message, newFont,
                  options, tip, tblCon, ks, major, MainWin);

               addTextCtrl(ctlValue, tc, x, y, width, height, ActiveCtls, lp,
                  canvas);
               break;
            case 'L':

               if (((options & 0x10000) != 0)
                  && format.equals(""))
               {

                  UIDefaults uiDefaults = UIManager.getDefaults();
                  int scbh = uiDefaults.getInt("ScrollBar.width");
                  int szCl = (width - scbh) / canvasModel.getCharWidth();
                  format = new StringBuilder("[]l").append(szCl).toString();
               }

               if ((options & 0x20000) == 0)
               {
                  if (format.equals(""))
                  {
                     tc = new pvxListBox(ctlValue, height, message, newFont,
                        options, tip, tblCon, ks, major, MainWin, mnu_ctl);
                  }
                  else
                  {
                     tc = new pvxTable(ctlValue, height, message, newFont,
                        options, tip, ks, (byte) '~', format, sep, MainWin,
                        mnu_ctl, tblCon);

                  }
               }
               else
               {
                  PvxTreeNode pvtn = new PvxTreeNode(new PvxNode(1,
                     "top Pvx Node", true), null);

                  tc = new pvxTree(ctlValue, message, newFont, options, tip,
                     ks, (byte) 'e', format, sep, MainWin, pvtn, mnu_ctl);

                  pvtn.tree = (pvxTree) tc;
               }

               addTextCtrl(ctlValue, tc, x, y, width, height, ActiveCtls, lp,
                  canvas);
               break;

            case 'M':

               if ((JavXUtil.byteToFloat(array[8], array[9]) / 100) < 1.9)
               {

                  if ((options & 0x20) != 0)
                  {
                     pvxPassLine ps = new pvxPassLine(ctlValue, message,
                        newFont, options, tip, maxLen, nll, ks, (byte) 'P',
                        MainWin, mnu_ctl);
                     ps.addMouseListener(canvas.getTextPlaneView()
                        .getMouseEventHandler());

                     tc = ps;
                     ActiveCtls.put(new StringBuilder("Ctl").append(
                        Integer.toString(ps.ctlValue)).toString(), ps);

                     if (y >= 0)
                     {
                        int hiteps;
                        if (baseFnt != null)
                        {
                           FontMetrics fm = canvas.getTextPlaneView()
                              .getImplComponent().getFontMetrics(baseFnt);
                           hiteps = fm.getHeight();
                        }
                        else
                        {
                           hiteps = canvasModel.getCharHeight();
                        }
                        height = hiteps
                           + (int) (hiteps * (JavXUtil.param_fm / 100f));
                        y -= (int) (hiteps * (JavXUtil.param_fm / 2f) / 100f);
                        ps.setBounds(x, y, width, height);
                        lp.add(ps, JLayeredPane.MODAL_LAYER);
                     }
                     else
                     {
                        MainWin.toolBar.add(ps);
                        ps.setBounds(x, 0, width, canvasModel.getCharHeight());
                        ps.setVisible(true);
                     }

                     setFocusTraversalKeysEnabled(ps);
                  }
                  else
                  {
                     pvxSingleLine sl = new pvxSingleLine(ctlValue, message,
                        newFont, options, tip, maxLen, nll, format, ks,
                        (byte) 'S', MainWin, mnu_ctl);
                     sl.addMouseListener(canvas.getTextPlaneView()
                        .getMouseEventHandler());

                     tc = sl;
                     ActiveCtls.put(new StringBuilder("Ctl").append(
                        Integer.toString(sl.ctlValue)).toString(), sl);

                     if (y >= 0)
                     {
                        int hiteMult;
                        if (baseFnt != null)
                        {
                           FontMetrics fm = canvas.getTextPlaneView()
                              .getImplComponent().getFontMetrics(baseFnt);
                           hiteMult = fm.getHeight();
                        }
                        else
                        {
                           hiteMult = canvasModel.getCharHeight();
                        }
                        height = hiteMult
                           + (int) (hiteMult * (JavXUtil.param_fm / 100f));
                        y -= (int) (hiteMult * (JavXUtil.param_fm / 2f) / 100f);

                        sl.setBounds(x, y, width, height);
                        lp.add(sl, JLayeredPane.MODAL_LAYER);
                     }
                     else
                     {
                        MainWin.toolBar.add(sl);
                        sl.setBounds(x, 0, width, canvasModel.getCharHeight());
                        sl.setVisible(true);
                     }

                     setFocusTraversalKeysEnabled(sl);
                  }
               }
               else
               {
                  // Check for URL
                  if (!nll.equals("")
                     && (nll.regionMatches(0, "http://", 0, 7)
                        || nll.regionMatches(0, "http://", 0, 7) || nll
                        .regionMatches(0, "file://", 0, 7)))
                  {
                     try
                     {
                        html = new pvxHtmlLine(ctlValue, message, options, tip,
                           ks, (byte) 'H', MainWin);

                        try
                        {
                           html.setPage(nll);
                        }
                        catch (Exception e1)
                        {
                        }

                        html.addMouseListener(canvas.getTextPlaneView()
                           .getMouseEventHandler());

                        tc = html;

                        pvxScrollPane areaScrHTML = new pvxScrollPane(html,
                           (byte) 'H', ctlValue);

                        areaScrHTML.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                        areaScrHTML.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

                        ActiveCtls.put(new StringBuilder("Ctl").append(
                           Integer.toString(html.ctlValue)).toString(),
                           areaScrHTML);

                        if (y >= 0)
                        {

                           height += (int) (canvasModel.getCharHeight() * (JavXUtil.param_fm / 100f));
                           y -= (int) (canvasModel.getCharHeight()
                              * (JavXUtil.param_fm / 2f) / 100f);

                           areaScrHTML.setBounds(x, y, width, height);
                           lp.add(areaScrHTML, JLayeredPane.MODAL_LAYER);
                        }
                        else
                        {
                           MainWin.toolBar.add(areaScrHTML);
                           areaScrHTML.setBounds(x, 0, width, canvasModel
                              .getCharHeight());
                           areaScrHTML.setVisible(true);
                        }

                        if ((html.options & 2) != 0)
                        {
                           areaScrHTML.setVisible(false);
                        }
                        else
                        {
                           areaScrHTML.setVisible(true);
                        }

                        setFocusTraversalKeysEnabled(html);
                     }
                     catch (MalformedURLException e)
                     {
                        break;
                     }
                     catch (IOException e)
                     {
                        break;
                     }
                  }
                  else
                  // other case than URL
                  {

                     pvxMultiLine m = new pvxMultiLine(ctlValue, height, width,
                        message, newFont, options, tip, maxLen, nll, ks,
                        major, MainWin, sep, mnu_ctl);

                     m.addMouseListener(canvas.getTextPlaneView()
                        .getMouseEventHandler());

                     tc = m;

                     pvxScrollPane areaScrl = new pvxScrollPane(m, (byte) 'M',
                        ctlValue);

                     if ((m.options & 0x80000) != 0)
                     {
                        areaScrl.setBorder(null);
                        areaScrl
                           .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
                     }
                     else
                     {
                        if ((m.options & 0x10) != 0)
                        {
                           areaScrl
                              .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
                           areaScrl
                              .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                        }
                        else
                        {
                           areaScrl
                              .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                        }
                     }

                     ActiveCtls.put(new StringBuilder("Ctl").append(
                        Integer.toString(m.ctlValue)).toString(), areaScrl);

                     if (y >= 0)
                     {

                        height += (int) (canvasModel.getCharHeight() * (JavXUtil.param_fm / 100f));
                        y -= (int) (canvasModel.getCharHeight()
                           * (JavXUtil.param_fm / 2f) / 100f);

                        areaScrl.setBounds(x, y, width, height);
                        lp.add(areaScrl, JLayeredPane.MODAL_LAYER);
                     }
                     else
                     {
                        MainWin.toolBar.add(areaScrl);
                        areaScrl.setBounds(x, 0, width, canvasModel
                           .getCharHeight());
                     }

                     if ((m.options & 2) != 0)
                     {
                        areaScrl.setVisible(false);
                     }
                     else
                     {
                        areaScrl.setVisible(true);
                     }

                     setFocusTraversalKeysEnabled(m);

                  }
               }
               break;

         }

         SwingBasicTextComponet ptc = (SwingBasicTextComponet) tc;
         ptc.setPropertyListHelper(new DefaultPropertyListHelper(ptc));

         // requetFocus only if there is no other top level frame
         if (WINDOW_ON_TOP == null
            && canvas.getTextPlaneView().getTopFrame() != null)
         {

            Component ownr = canvas.getTextPlaneView().getTopFrame()
               .getFocusOwner();
            if (ownr == null)
            {
               canvas.getTextPlaneView().getImplComponent().requestFocus();
            }
            else
            {
               ownr.requestFocusInWindow();
            }
         }

         if (JavXUtil.is6D)
         {
            if (tc instanceof JTextComponent)
            {

               JTextComponent cmp = (JTextComponent) tc;

               if (cmp != null && JavXUtil.is6D)
               {
                  if (cmp.isEnabled() && cmp.isEditable())
                  {
                     cmp.setBorder(SixDConstants.SIX_D_BORDER);
                  }
                  else
                  {
                     cmp.setBorder(SixDConstants.SIX_D_BORDER_GRIDHEADER);
                  }
               }
            }
         }
      }
      else
      {
         pvxHost.synCan(65);
      }
   }

   private void addTextCtrl(int ctlValue, PvxComponent tc, int x, int y,
      int width, int height, Hashtable ActiveCtls, JLayeredPane lp,
      PvxCanvas canvas) throws NullPointerException
   {

      Insets i;
      int ovr;
      int options = 0;
      int rowHeight = -1;
      byte tcMajr = tc.getMajor();

      switch (tcMajr)
      {
         case '1':
         case 'G':
         case '~':
            pvxTable tble;
            if (tcMajr == 'G')
            {
               tble = (pvxTable) tc;
               options = tble.options;
            }
            else
            {
               tble = (pvxTable) tc;
               options = tble.options;
            }

            break;

         case 'L':
            pvxListBox lb = (pvxListBox) tc;
            options = lb.options;
            if ((options & 0x4000) == 0)
            {
               rowHeight = lb.getFontMetrics(lb.getFont()).getHeight();
            }
            break;

         case 'e':
            options = ((pvxTree) tc).options;
            break;

         case 'l':
            pvxVarListBox vlb = (pvxVarListBox) tc;
            ActiveCtls
               .put(new StringBuilder("Ctl").append(
                  Integer.toString(vlb.ctlValue)).toString(), vlb);

            if (y >= 0)
            {
               vlb.setBounds(x, y, width, height);

               lp.add(vlb, JLayeredPane.MODAL_LAYER);
            }
            else
            {
               MainWin.toolBar.add(vlb);
               vlb.setBounds(x, 0, width, canvas.getTextPlaneModel()
                  .getCharHeight());
               vlb.setVisible(true);

            }
            return;
      }

      pvxScrollPane areaScrl = new pvxScrollPane((JComponent) tc, tc
         .getMajor(), ctlValue);

      areaScrl.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      if ((tcMajr != 'G') && (tcMajr != 'e')
         && ((options & 0x800000) == 0)
         && ((options & 0x10000) == 0)
         && ((options & 0x8000) == 0))
      {
         areaScrl.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      }
      else
      {
         areaScrl.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         areaScrl.getViewport()
            .setBackground(Color.WHITE);
      }

      if (tcMajr == 'G')
      {
         areaScrl.setBorder(PvxGrid.gridBorder);
      }

      if (areaScrl.getBorder() != null)
      {
         if (JavXUtil.is6D)
         {
            areaScrl.setBorder(SixDConstants.SIX_D_SCROLL_BORDER);
         }

         i = areaScrl.getBorder().getBorderInsets(areaScrl);
         height += i.bottom + i.top;
         width += i.left + i.right;

         if (rowHeight > 0)
         {

            ovr = height % rowHeight;

            if (ovr == 0)
            {
               ovr = rowHeight;
            }

            height -= ovr;
         }

         ((JComponent) tc).setBounds(x, y, width, height);
      }
      else
      {
         i = new Insets(0, 0, 0, 0);

         ((JComponent) tc).setBounds(x, y, width, height);
      }

      areaScrl.setOpaque(true);
      ActiveCtls
         .put(new StringBuilder("Ctl").append(Integer.toString(ctlValue))
            .toString(), areaScrl);
      if (y >= 0)
      {

         areaScrl.setBounds(x - i.left, y - i.top, width, height);
         lp.add(areaScrl, JLayeredPane.MODAL_LAYER);
      }
      else
      {
         MainWin.toolBar.add(areaScrl);
         areaScrl.setBounds(x, 0, width, canvas.getTextPlaneModel()
            .getCharHeight());

      }
      // option bit 2 hides the scroll pane
      if ((options & 2) != 0)
      {
         areaScrl.setVisible(false);
      }
      else
      {
         areaScrl.setVisible(true);
      }
      ((JComponent) tc)
         .addMouseListener(canvas.getTextPlaneView().getMouseEventHandler());

      RightMouseListener rml = ((SwingBasicTextComponet) tc)
         .getRightMouseListener();

      if (rml != null)
      {
         areaScrl.addMouseListener(rml);
      }

      setFocusTraversalKeysEnabled((JComponent) tc);

      if (JavXUtil.is6D)
      {

         if (tc instanceof JTextComponent)
         {

            JTextComponent cmp = (JTextComponent) tc;

            if (cmp != null && JavXUtil.is6D)
            {
               if (cmp.isEnabled() && cmp.isEditable())
               {
                  cmp.setBorder(SixDConstants.SIX_D_BORDER);
               }
               else
               {
                  cmp.setBorder(SixDConstants.SIX_D_BORDER_GRIDHEADER);
               }
            }
         }
      }
   }



   @Override
   public void putComponentOnContainer(Container lp, Component javaComp) {
       lp.add(javaComp, JLayeredPane.MODAL_LAYER);
   }
}
