package lorrirex;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import beldavio.PvxButtonComponent;
import beldavio.PvxCanvas;
import beldavio.PvxGUIManager;
import beldavio.SixDConstants;
import beldavio.TextPlaneModel;
import beldavio.TextPlaneView;

import mirilia.JavXUtil;

public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver {

  private static boolean SHOW_PROGRESS_PANEL = false;

  public MainWindow MainWin;

  public String previousLook = "javax.swing.plaf.metal.MetalLookAndFeel";

  public static Color FIVE_D_BG_COLOR = Color.white;


  @Override
  public void updateLookAndFeel(String lookAndFeel, boolean updatetree) {
    setLookAndFeel(lookAndFeel);
    if (updatetree) {
      SwingUtilities.updateComponentTreeUI(MainWin);
    }
  }


  @Override
  public void setLookAndFeel(String m_LookAndFeel) {
    // If somebody sets the Look & Feel, then we are NOT dealing with Mac Plaf
    macPlaf = false;
    if (m_LookAndFeel.equalsIgnoreCase("metal"))
      m_LookAndFeel = "javax.swing.plaf.metal.MetalLookAndFeel";
    else if (m_LookAndFeel.equalsIgnoreCase("windows"))
      m_LookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    else if (m_LookAndFeel.equalsIgnoreCase("motif"))
      m_LookAndFeel = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
    else if (m_LookAndFeel.equalsIgnoreCase("os default")) {
      m_LookAndFeel = UIManager.getSystemLookAndFeelClassName();
    }
    else if (m_LookAndFeel.equalsIgnoreCase("mac")) {
      m_LookAndFeel = "com.apple.mrj.swing.MacLookAndFeel";
      macPlaf = true;
    }
    else if (m_LookAndFeel.equalsIgnoreCase("pvx4d")) {
      if (!(JavXUtil.isWindows)) return;
      String curLook = UIManager.getLookAndFeel().getName().toLowerCase();
      if (curLook.toLowerCase().indexOf("windows") != -1) return;
      if (previousLook.toLowerCase().indexOf("windows") == -1) previousLook = curLook;
      m_LookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    }
    else if (m_LookAndFeel.equalsIgnoreCase("pvx3d")
             || m_LookAndFeel.equalsIgnoreCase("pvx2d")) {
      setLookAndFeel(previousLook);
      return;
    }
    // for Mac
    else if (m_LookAndFeel.startsWith("custom ")) {
      m_LookAndFeel = "com.apple.mrj.swing.MacLookAndFeel";
      macPlaf = true;
    }
    try {
      if (m_LookAndFeel.equals(""))
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      else
        UIManager.setLookAndFeel(m_LookAndFeel);
    }
    catch (Exception e) { }
    // Now set the default colors
    Object btnCol = UIManager.getDefaults().get("Button.background");
    textCtrlColor = Color.white;
    if (JavXUtil.is5D) {
      extendedScreenColours[15] = FIVE_D_BG_COLOR;
      textCtrlColor = new Color(185, 225, 255);
    }
    else if (JavXUtil.is6D) {
      extendedScreenColours[15] = SixDConstants.CRM_BACK_COLOR;
      textCtrlColor = new Color(185, 225, 255);
      textCtrlColor = Color.white;
    }
    else if (btnCol != null && btnCol instanceof Color)
      extendedScreenColours[15] = (Color) btnCol;
    else
      extendedScreenColours[15] = new JButton().getBackground();
    textCtrlColor = new JTextField().getBackground();
    if (MainWin != null) MainWin.desktop.setBackground(extendedScreenColours[15]);
  }


  @Override
  public void addCtrl(byte[] data, byte major) {
    PvxCanvas canvas = MainWin.highCanvas;
    TextPlaneModel canvasModel = canvas.getTextPlaneModel();
    TextPlaneView canvasView = (TextPlaneView) canvas.getTextPlaneView();
    char hotKey = '~';
    int lenData = data.length;
    int ctlValue = JavXUtil.byteToInt(data[0], data[1]);
    int width = (int) ((
                         (float) JavXUtil.byteToFloat(data[7], data[8])) / (float) 100 * (canvasModel.getCharWidth()));
    int height = (int) ((
                          (float) JavXUtil.byteToFloat(data[9], data[10])) / (float) 100 * (canvasModel.getCharHeight()));
    int titLen = JavXUtil.byteTo_UInt(data[11], data[12]);
    StringBuffer title = new StringBuffer();
    StringBuffer icon = new StringBuffer();
    StringBuffer icon2 = new StringBuffer();
    StringBuffer icon3 = new StringBuffer();
    boolean imgOnLeft = false;
    boolean imgbtn = false;
    {
      // Get the title
      int indx = 11;
      if (titLen != 0) {
        if ((char) data[0 + indx + 2] == '{') imgOnLeft = true;
        for (int i = 0; i < titLen; i++) {
          if ((char) data[i + indx + 2] == '{') {
            // Image
            imgbtn = true;
            i++;
            if ((char) data[i + indx + 2] == '&') {
              i++;
              hotKey = (char) data[i + indx + 2];
              i++;
            }
            while (i!=titLen && data[i + indx + 2] != '}') {
              if ((char) data[i + indx + 2] == '|') {
                i++;
                while (i!=titLen && (char) data[i + indx + 2] != '}') {
                  if ((char) data[i + indx + 2] == '|') {
                    i++;
                    while (i!=titLen && (char) data[i + indx + 2] != '}') {
                      icon3.append((char) data[i + indx + 2]);
                      i++;
                    }
                  }
                  else {
                    icon2.append((char) data[i + indx + 2]);
                    i++;
                  }
                }
              }
              else {
                icon.append((char) data[i + indx + 2]);
                i++;
              }
            }
            if (i!=titLen)
              i++;
          }
          if ((char) data[i + indx + 2] == '&') {
            i++;
            if ((char) data[i + indx + 2] != '&') {
              hotKey = (char) data[i + indx + 2];
            }
          }
          if(i<titLen)
            title.append((char) data[i + indx + 2]);
        }
        titLen += 2;
      }
      else titLen = 2;
      indx += titLen;
      String message = JavXUtil.getStrExprs(data, indx);
      indx += message.length() + 2;
      int optLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
      int options = JavXUtil.getOpt(data, true, indx);
      indx += optLen + 2;
      String tip = JavXUtil.getStrExprs(data, indx);
      indx += tip.length() + 2;
      ImageIcon[] icons = new ImageIcon[4];
      icons[0] = null;
      icons[1] = null;
      icons[2] = null;
      icons[3] = null;
      if ((options & 0x80000) != 0) {
        // The master image holds the four button states side by side
        Image masterIm = uniGetImage(icon.toString().trim(), false, (Component) canvasView.getImplComponent());
        int mastrWid = masterIm.getWidth(canvasView.getImplComponent());
        int btnWid = mastrWid / 4;
        int btnHite = masterIm.getHeight(canvasView.getImplComponent());
        int btnBmpWid = width;
        int btnBmpHite = height;
        int srcX = 0;
        int srcA = 0;
        int srcB = 0;
        Graphics2D bmpG2D = null;
        for (int srcCtr = 0; srcCtr < 4; srcCtr++) {
          srcX = srcCtr * btnWid;
          srcA = (srcCtr * btnWid) + btnWid;
          Image btnBMP = (Image) ((Component) canvasView.getImplComponent()).createImage(btnBmpWid, btnBmpHite);
          bmpG2D = (Graphics2D) btnBMP.getGraphics();
          bmpG2D.drawImage(masterIm, 0, 0, btnBmpWid, btnBmpHite, srcX, 0, srcA, btnHite, null);
          icons[srcCtr] = new ImageIcon(btnBMP);
        }
        if (bmpG2D != null) bmpG2D.dispose();
      }
      else {
        if (!icon.toString().equals("")) {
          Image imn;
          if ((options & 0x20000) != 0) {
            Image masterIm = uniGetImage(icon.toString().trim(), false, (Component) canvasView.getImplComponent());
            // Scale the image to the control size
            imn = (Image) ((Component) canvasView.getImplComponent()).createImage(width, height);
            Graphics2D bmpG2D = (Graphics2D) imn.getGraphics();
            bmpG2D.drawImage(masterIm, 0, 0, width, height, 0, 0, masterIm.getWidth(canvasView.getImplComponent()),
                             masterIm.getHeight(canvasView.getImplComponent()), null);
            if (bmpG2D != null) bmpG2D.dispose();
          }
          else
            imn = uniGetImage(icon.toString().trim(), false, (Component) canvasView.getImplComponent());
          if (imn != null) {
            icons[0] = new ImageIcon(imn);
          }
        }
        if (!icon2.toString().equals("")) {
          Image imn = uniGetImage(icon2.toString().trim(), false, (Component) canvasView.getImplComponent());
          if (imn != null) {
            icons[1] = new ImageIcon(imn);
          }
        }
        if (!icon3.toString().equals("")) {
          Image imn = uniGetImage(icon3.toString().trim(), false, (Component) canvasView.getImplComponent());
          if (imn != null) {
            icons[2] = new ImageIcon(imn);
          }
        }
        if ((options & 0x10) != 0) {
          imgOnLeft = false;
        }
        else if ((options & 0x20000000) != 0) {
          imgOnLeft = true;
        }
      }
      String tblCon = JavXUtil.getStrExprs(data, indx);
      indx += tblCon.length() + 2;
      int fntLen;
      if (indx < data.length - 2)
        fntLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
      else
        fntLen = 0;
      String fntStr = getFntOpt(data, null, indx, Font.decode(canvasModel.getWinDefPvxFont().fntSpecs).getSize());
      indx += fntLen + 2;
      Font newFont;
      if (fntStr == null || fntStr.equals("")) {
        newFont = Font.decode(canvasModel.getWinDefPvxFont().fntSpecs);
      }
      else
        newFont = Font.decode(fntStr);
      int mnu_ctl;
      if (indx < data.length - 2) {
        mnu_ctl = JavXUtil.byteToInt(data[indx], data[indx + 1]);
      }
      else
        mnu_ctl = 0;
      Hashtable ActiveCtls;
      if (major == 98 || major == 114 || major == 99 || major == 116) {
        ActiveCtls = globalCtrls;
      }
      else
        ActiveCtls = highActiveCtrls;
      if (tip.length() > 50) tip = "<html><table width=\"250\"><tr><td>" + tip + "</td></tr></table></html>";
      if (ActiveCtls.containsKey("Ctl" + Integer.toString(ctlValue)) && major != 114 && major != 82) {
        pvxHost.synCan(65);
        return;
      }
      int x = (int) ( 
                (((float) JavXUtil.byteToFloat(data[3], data[4])) / (float) 100) * (canvasModel.getCharWidth())
                + (canvasModel.getMinColumnIx() * (canvasModel.getCharWidth())));
      int y = (int) ( 
                (((float) JavXUtil.byteToFloat(data[5], data[6])) / (float) 100) * canvasModel.getCharHeight()
                + (canvasModel.getMinLineIx() * (canvasModel.getCharHeight())));
      if (MainWin.highWindow.isDialWMnu() && y > -1) y += 25;
      {
        // New Control  (y < 0 ==> Tool bar button)
        JLayeredPane lp = showProgressIndicator(canvasModel, canvasView);
        AbstractButton pvxComp = null;
        String pvxCompCtl = "";
        pvxButton drpButton = null;
        switch (major) {
          case 66: // Button
          case 98:
            pvxButton b = new pvxButton(ctlValue, title.toString(), icons, options, tip, newFont,
                                        message, hotKey, major, MainWin, imgOnLeft, mnu_ctl);
            pvxComp = b;
            pvxCompCtl = "Ctl" + ctlValue;
            if (!icon.toString().equals("")) ((pvxButton) pvxComp).setIconName(icon.toString().trim());
            setBoundsOfButton((pvxButton) pvxComp, x, y, width, height);
            if ((options & 0x40000000) != 0) {
              Image imn = uniGetImage("!Down", false, (Component) pvxComp);
              icons[0] = new ImageIcon(imn);
              icons[1] = null;
              icons[2] = null;
              drpButton = new pvxButton(mnu_ctl, "", icons, options, tip, newFont, message, hotKey, major, MainWin, imgOnLeft, mnu_ctl);
            }
            break;
          case 67: // Check box
          case 99:
            if (icons[0] == null && icons[1] != null) {
              Image imn = uniGetImage("!mnd_no_icon", false, (Component) canvasView.getImplComponent());
              if (imn != null) {
                icons[0] = new ImageIcon(imn);
              }
            }
            pvxCheck c = new pvxCheck(ctlValue, title.toString(), icons, options, tip,
                                      tblCon, newFont, data[2], message, hotKey, major, MainWin,
                                      JavXUtil.byteToInt(data[7], data[8]) / 100,
                                      canvasModel.getCurBGCol(), mnu_ctl, imgOnLeft);
            pvxComp = c;
            pvxCompCtl = "Ctl" + ctlValue;
            if (!icon.toString().equals("")) ((pvxCheck) pvxComp).setIconName(icon.toString().trim());
            break;
          case 82: // Radio button
          case 114:
            if (imgbtn) {
              pvxToggle r = new pvxToggle(ctlValue, title.toString(),
                                          icons, options, tip, newFont, data[2], message, hotKey, major, MainWin, mnu_ctl);
              pvxComp = r;
              if (!icon.toString().equals("")) ((pvxToggle) pvxComp).setIconName(icon.toString().trim());
              if (ActiveCtls.containsKey("Ctl" + Integer.toString(((pvxToggle) pvxComp).ctlValue))) {
                try {
                  pvxButtonGroup bg = (pvxButtonGroup) ActiveCtls.get("Ctl" + Integer.toString(((pvxToggle) pvxComp).ctlValue));
                  if (!ActiveCtls.containsKey("Ctl" + Integer.toString(((pvxToggle) pvxComp).ctlValue) + ":" +
                                              Integer.toString(((pvxToggle) pvxComp).subId))) {
                    bg.add((pvxToggle) pvxComp);
                    pvxCompCtl = "Ctl" + Integer.toString(((pvxToggle) pvxComp).ctlValue) + ":" +
                                 Integer.toString(((pvxToggle) pvxComp).subId);
                  }
                  else {
                    pvxHost.synCan(65);
                    return;
                  }
                }
                catch (ClassCastException cce) {
                  pvxHost.synCan(65);
                  return;
                }
              }
              else {
                pvxButtonGroup bg = new pvxButtonGroup();
                bg.add((pvxToggle) pvxComp);
                ActiveCtls.put("Ctl" + Integer.toString(((pvxToggle) pvxComp).ctlValue), bg);
                pvxCompCtl = "Ctl" + Integer.toString(((pvxToggle) pvxComp).ctlValue) + ":" +
                             Integer.toString(((pvxToggle) pvxComp).subId);
              }
              break;
            }
            pvxRadio r = new pvxRadio(ctlValue, title.toString(),
                                      icons, options, tip, newFont, data[2], message, hotKey, major, MainWin,
                                      canvasModel.getCurBGCol(), mnu_ctl, imgOnLeft);
            pvxComp = r;
            if (!icon.toString().equals("")) ((pvxRadio) pvxComp).setIconName(icon.toString().trim());
            if (ActiveCtls.containsKey("Ctl" + Integer.toString(((pvxRadio) pvxComp).ctlValue))) {
              try {
                pvxButtonGroup bg = (pvxButtonGroup) ActiveCtls.get("Ctl" + Integer.toString(((pvxRadio) pvxComp).ctlValue));
                if (!ActiveCtls.containsKey("Ctl" + Integer.toString(((pvxRadio) pvxComp).ctlValue) + ":" +
                                            Integer.toString(((pvxRadio) pvxComp).subId))) {
                  bg.add((pvxRadio) pvxComp);
                  pvxCompCtl = "Ctl" + Integer.toString(((pvxRadio) pvxComp).ctlValue) + ":" +
                               Integer.toString(((pvxRadio) pvxComp).subId);
                }
                else {
                  pvxHost.synCan(65);
                  return;
                }
              }
              catch (ClassCastException cce) {
                pvxHost.synCan(65);
                return;
              }
            }
            else {
              pvxButtonGroup bg = new pvxButtonGroup();
              bg.add((pvxRadio) pvxComp);
              ActiveCtls.put("Ctl" + Integer.toString(((pvxRadio) pvxComp).ctlValue), bg);
              pvxCompCtl = "Ctl" + Integer.toString(((pvxRadio) pvxComp).ctlValue) + ":" +
                           Integer.toString(((pvxRadio) pvxComp).subId);
            }
            break;
          case 84: // Tri-State button
          case 116:
            pvxTriBtn t = new pvxTriBtn(ctlValue, title.toString(), icons, options,
                                        tip, newFont, message, hotKey, major, MainWin, mnu_ctl, tblCon, imgOnLeft);
            pvxComp = t;
            pvxCompCtl = "Ctl" + ctlValue;
            if (!icon.toString().equals("")) ((pvxTriBtn) pvxComp).setIconName(icon.toString().trim());
            break;
        }
        ((PvxButtonComponent) pvxComp).setPropertyListHelper(new DefaultPropertyListHelper((PvxButtonComponent) pvxComp));
        ActiveCtls.put(pvxCompCtl, pvxComp);
        if (y >= 0) {
          if (pvxComp instanceof pvxButton) {
            lp.add((pvxButton) pvxComp, JLayeredPane.MODAL_LAYER);
            if ((options & 0x1000000) != 0) lp.getRootPane().setDefaultButton((pvxButton) pvxComp);
          }
          else {
            ((Component) pvxComp).setBounds(x, y, width, height);
            lp.add((Component) pvxComp, JLayeredPane.MODAL_LAYER);
          }
          ((java.awt.Component) pvxComp).addMouseListener(canvasView.getMouseEventHandler());
        }
        else {
          MainWin.toolBar.add((Component) pvxComp);
          ((Component) pvxComp).setBounds(x, 0, width, canvasModel.getCharHeight());
        }
        if (drpButton != null) {
          pvxComp.setLayout(null);
          int drpW = (2 * canvasModel.getCharWidth());
          drpButton.setBounds(width - drpW, 0, drpW, ((AbstractButton) pvxComp).getHeight());
          pvxComp.add(drpButton);
        }
        setFocusTraversalKeysEnabled(pvxComp);
        if (WINDOW_ON_TOP == null) {
          if (canvasView.getTopFrame() != null) {
            Component ownr = canvasView.getTopFrame().getFocusOwner();
            if (ownr == null)
              canvasView.getImplComponent().requestFocus();
            else
              ownr.requestFocusInWindow();
          }
        }
      }
    }
  }



  InfiniteProgressPanel inProgPanel;

  public void updateMNEM_W(MNEM_WSubject subject) {
    inProgPanel = null;
  }


  private JLayeredPane showProgressIndicator(TextPlaneModel canvasModel, TextPlaneView canvasView) {
    JLayeredPane lp = ((JLayeredPane) getCurrentComponentContainer());
    ((TextPlaneModel) canvasModel).setCtrlAdded(true);
    if (speedVisible) {
      if (SHOW_PROGRESS_PANEL) {
        Component tpComponent = null;
        if (inProgPanel == null || !inProgPanel.isVisible()) {
          JFrame tpFrame = getTopFrame((Component) ((TextPlaneView) canvasView).getImplComponent());
          JInternalFrame tpInternalFrame = null;
          if (tpFrame == null) {
            tpInternalFrame = getTopInternalFrame((Component) ((TextPlaneView) canvasView).getImplComponent());
            if (tpInternalFrame == null) return lp;
            tpComponent = tpInternalFrame;
            inProgPanel = new InfiniteProgressPanel(pvxHost, tpInternalFrame);
            tpInternalFrame.setGlassPane(inProgPanel);
          }
          else {
            inProgPanel = new InfiniteProgressPanel(pvxHost, tpFrame);
            tpFrame.setGlassPane(inProgPanel);
            tpComponent = tpFrame;
          }
          if (inProgPanel != null) {
            if (canvasView instanceof MNEM_WSubject) {
              ((MNEM_WSubject) canvasView).addMNEM_WObserver(inProgPanel);
              ((MNEM_WSubject) canvasView).addMNEM_WObserver(this);
            }
            inProgPanel.setSize(tpComponent.getWidth(), tpComponent.getHeight());
            inProgPanel.start();
          }
        }
      }
      else {
        if (lp.isVisible()) lp.setVisible(false);
      }
    }
    return lp;
  }



}
