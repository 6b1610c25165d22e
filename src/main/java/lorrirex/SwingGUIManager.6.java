package lorrirex;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.MenuElement;
import javax.swing.text.JTextComponent;
import beldavio.PvxButtonComponent;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneView;

import mirilia.JavXUtil;

public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver {
    public MainWindow MainWin;
    public PvxPopup popup = null;

    public String menuDataStr(String dataStr, int prevCloseBrc, int menuItemLen) {
        if (prevCloseBrc == -1) {
            int lenData = dataStr.length();
            if (menuItemLen + 1 > dataStr.length() - 1) {
                dataStr = "";
            }
            else {
                dataStr = dataStr.substring(menuItemLen + 1); // clear the menu item that was just processed
                if (dataStr.charAt(0) == ',') dataStr = dataStr.substring(1);
            }
        } else {
            dataStr = dataStr.substring(0, prevCloseBrc + 1) + dataStr.substring(menuItemLen + 1);
        }
        return dataStr;
    }




    private void setItemsOnMenu(pvxMenu menu, Hashtable menuItems, int ctlValue) {
        String hotKey = menu.menItID;
        Vector menuIt = null;
        if (menuItems.containsKey(hotKey.toUpperCase(JavXUtil.local))) {
            menuIt = (Vector) menuItems.get(hotKey.toUpperCase(JavXUtil.local));
        } else if (menuItems.containsKey(hotKey.toLowerCase(JavXUtil.local))) {
            menuIt = (Vector) menuItems.get(hotKey.toLowerCase(JavXUtil.local));
        }

        if (menuIt != null) {
            Enumeration menuVec = menuIt.elements();
            while (menuVec.hasMoreElements()) {
                try {
                    pvxMenuItem pvxmi = (pvxMenuItem) menuVec.nextElement();
                    pvxmi.setCtl(ctlValue, hotKey); // Save the ctlValue in the PvxMenuItem
                    String subMenuId = pvxmi.menItID;
                    if (menuItems.containsKey(subMenuId.toUpperCase(JavXUtil.local)) || menuItems.containsKey(subMenuId.toLowerCase(JavXUtil.local))) {
                        pvxMenu subMenu = new pvxMenu(pvxmi.getText(), MainWin, true);
                        subMenu.setMnemonic(pvxmi.getMnemonic());
                        subMenu.menItID = subMenuId; // Be sure to transfer the ID
                        setItemsOnMenu(subMenu, menuItems, ctlValue); // recursive !
                        menu.add(subMenu);
                    } else {
                        menu.add(pvxmi);
                    }
                } catch (ClassCastException cce) {
                    // non-menu-item entries become separators
                    menu.addSeparator();
                }
            }
        }
    }

    /**
     * This searches through the given menu tree for a specific ID
     *
     * @param mnItId The ID that you're searching for
     * @param menu   The root menu where searching will begin
     * @return JComponent (pvxMenuItem or pvxMenu) identified
     */
    private JComponent getIDdMnu(String mnItId, JMenu menu) {

        // When the searched ID ends with "M", an item also matches if its
        // second-to-last character equals the searched ID's second-to-last character.
        int mnItIdLen = mnItId.length();
        if (mnItIdLen < 2) return null;
        char lastChar = mnItId.toUpperCase().charAt(mnItIdLen - 1), secondLastChar = mnItId.toUpperCase().charAt(mnItId.length() - 2);

        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) instanceof pvxMenuItem) {
                pvxMenuItem mnIt = (pvxMenuItem) menu.getItem(i);
                String mID = mnIt.menItID;
                if (mID.equalsIgnoreCase(mnItId) || ((pvxMenuItem) menu.getItem(i)).getText().equalsIgnoreCase(mnItId)) {
                    return mnIt;
                } else if (lastChar == 'M' && (mID.length() >= 2) && (mID.toUpperCase().charAt(mID.length() - 2) == secondLastChar)) {
                    return mnIt;
                }
            } else if (menu.getItem(i) instanceof pvxMenu) {
                pvxMenu topMnu = (pvxMenu) menu.getItem(i);
                if (topMnu.menItID.equalsIgnoreCase(mnItId)) {
                    return topMnu;
                }

                JComponent mnuComp = getIDdMnu(mnItId, (JMenu) menu.getItem(i));
                if (mnuComp instanceof pvxMenuItem) {
                    pvxMenuItem retPvMnuItem = (pvxMenuItem) mnuComp;
                    String mID = retPvMnuItem.menItID;
                    if (retPvMnuItem != null && mID.equalsIgnoreCase(mnItId)) {
                        return retPvMnuItem;
                    } else if (lastChar == 'M' && (mID.length() >= 2) && (mID.toUpperCase().charAt(mID.length() - 2) == secondLastChar)) {
                        return retPvMnuItem;
                    }
                }
            }
        }
        return null;
    }

    public JMenuItem getMenuWithCtl(pvxMenu topMnu, int findCtl) {
        if (topMnu.ctlValue == findCtl) {
            return topMnu;
        }
        for (int i = 0; i < topMnu.getItemCount(); i++) {
            JMenuItem curItm = topMnu.getItem(i);
            if (curItm instanceof pvxMenu) {
                curItm = getMenuWithCtl((pvxMenu) curItm, findCtl);
                if (curItm != null) {
                    return curItm;
                }
            } else if (curItm instanceof pvxMenuItem) {
                pvxMenuItem itm = (pvxMenuItem) curItm;
                if (itm.ctlValue == findCtl) {
                    return itm;
                }
            }
        }
        return null;
    }




    public JMenuItem getMenuItem(String mnItId) {
        JFrame tp = (JFrame) MainWin.highCanvas.getTextPlaneView().getTopFrame();
        if (tp != null) {
            if (mnItId.indexOf("#") != -1) { // smart or synchronous invocation style

                int findCtl = JavXUtil.stringToInt(mnItId.substring(1));

                JMenuBar menBar = tp.getJMenuBar();
                if (menBar == null) {
                    return null;
                }

                for (int x = 0; x < menBar.getMenuCount(); x++) {
                    Component itm = menBar.getComponentAtIndex(x);
                    if (itm instanceof pvxMenu) {
                        itm = getMenuWithCtl((pvxMenu) itm, findCtl);
                        if (itm != null) {
                            return (JMenuItem) itm;
                        }
                    } else if (itm instanceof pvxMenuItem)
                    {
                        pvxMenuItem mnIt = (pvxMenuItem) itm;
                        if (mnIt.ctlValue == findCtl) {
                            return mnIt;
                        }
                    }
                }
                return null;
            } else { // buttons that are mapped to menuitems (for context sensitive help)
                JMenuBar menBar = tp.getJMenuBar();
                if (menBar == null) {
                    return null;
                }

                for (int x = 0; x < menBar.getMenuCount(); x++) {
                    if (menBar.getComponentAtIndex(x) instanceof pvxMenu) {
                        pvxMenu topMnu = (pvxMenu) menBar.getMenu(x);
                        if (topMnu.menItID.equalsIgnoreCase(mnItId)) {
                            return topMnu;
                        }

                        JComponent mnuComp = getIDdMnu(mnItId, topMnu);
                        if (mnuComp instanceof JMenuItem) {
                            return (JMenuItem) mnuComp;
                        }
                    } else if (menBar.getComponentAtIndex(x) instanceof pvxMenuItem)
                    {
                        pvxMenuItem mnIt = (pvxMenuItem) menBar.getComponentAtIndex(x);
                        if (mnIt.menItID.equalsIgnoreCase(mnItId)) {
                            return mnIt;
                        }
                    }
                }
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void menuEnable(String mnItId, boolean enable) {
        int nPos = mnItId.indexOf("#");
        if (nPos != -1) {
            if (mnItId.indexOf(',') == -1) {
                mnItId += ",";
            }
            StringTokenizer toke = new StringTokenizer(mnItId, ",");
            while (toke.hasMoreElements()) {
                String mnItIdStr = ((String) toke.nextToken()).trim();
                getMenuItem(mnItIdStr).setEnabled(enable);
            }
        } else {
            getMenuItem(mnItId).setEnabled(enable);
        }
    }

    @Override
    public void setMenuBarOn(String mnItId, boolean on) {
        int nPos = mnItId.indexOf("#");
        if (nPos != -1) {
            if (mnItId.indexOf(',') == -1) {
                mnItId += ",";
            }
            StringTokenizer toke = new StringTokenizer(mnItId, ",");
            while (toke.hasMoreElements()) {
                String mnItIdStr = ((String) toke.nextToken()).trim();
                getMenuItem(mnItIdStr).setSelected(on);
            }
        } else {
            getMenuItem(mnItId).setSelected(on);
        }
    }
    /*
    Abstract
    This module displays a popup menu, based on the information that was
    sent from the application. The invocation of this service is different
    depending on whether the menu is subjective or objective.

    Arguments
    PopupText Pvalue      Popup menu string
        Popup Menu Rules
        Launching method:

            :[Feed_text] - smart
            [Feed_text] - synchronous



        Attributes in each popup menu name(non-cascading):
            :[P[ollable][M[andatory]]]POP#name[,x,y]  x/y - placed right after or below this position (absolute)
                if not specified, popup will follow the position of smart caret.
                polling value is accessed as pop#name#ctl where ctl is the ID that each pvxMenuItem is given
                in addPopupMenu.

            one special menu name is poplist# where # is a number from 1-12 associated with pf1-12. x & y
               can also be specified in poplist menu declaration, but will not be absolute.


        Attributes in each menu item:
            :[^]MNID,#,Label,[C,]Feed_text or :[^]MNID,#,Label,(TREE,)[C,]Parent_menu_ID
                [C]hecking the menu item, if it's a non-cascade menu

                [N]um opt only

                TREE for exit dialog, or else your tree will be destroyed for regular menu item

            :[^]MNSEP - separator

        popup on demand(after being smart launched):
            #popup

    RetVal Msg Structure
            GETFORM      x      Sync only
                attr      0x2c
            caret coord
                min.maj      3    selected menu ID
                min.min      3    selected checking status 0: unchecked; 1: checked
            WRAPVIS      x      start visibility blinking cycle
                attr         0xd

    */

    @Override
    public void addPopupMenu(byte[] data) {
        Hashtable menuItems = new Hashtable(); // keeps track of all submenus
        Hashtable topMenu = new Hashtable(); // keeps track of the top-level menus
        popup = null;
        int ctlValue = 1000001;

        char numCtl = (char) data[0];
        PvxCanvas canvas = MainWin.highCanvas;
        TextPlaneView planeView = canvas.getTextPlaneView();

        if (canvas.getTextPlaneModel().isCtrlAdded())
            ((TextPlaneView) planeView).speedVisible();  // need to do this because these popups with X,Y information are  always needed: they cannot be tied to the regular PMACP3HA command because this is the one that 90% of the time does not have X,Y

        int x = (int) (JavXUtil.byteToFloat(data[1], data[2]) / (float) 100 * canvas.getTextPlaneModel().getCharWidth()),
                y = (int) (JavXUtil.byteToFloat(data[3], data[4]) / (float) 100 * canvas.getTextPlaneModel().getCharHeight());

        String dataStr = JavXUtil.arrayToString(data, 5); // New data string for menu only

        while (dataStr.length() > 1) {
            int colBrc = dataStr.indexOf(":[");

            // Parse whole menu item: POPUP NAME,Label,... or I[ndent]NAME,Label
            if (colBrc > 0) { // This is a menu contains sub menu items
                if (getMenuHash(dataStr, colBrc + 1, false, menuItems, false) == false) {
                    return;
                }

                dataStr = (String) menuItems.get("dataStr");
            } else {
                colBrc = dataStr.indexOf('[');
                if (getMenuHash(dataStr, colBrc, true, topMenu, false) == false) {
                    return;
                }

                dataStr = (String) topMenu.get("dataStr");
            }
        }

        if (menuItems.containsKey("dataStr")) {
            menuItems.remove("dataStr");
        }
        if (topMenu.containsKey("dataStr")) {
            topMenu.remove("dataStr");
        }

        popup = (PvxPopup) ((JComponent) createMenuComponent(topMenu, menuItems, ctlValue, false));
        if (numCtl == 'N') {
            assignCtlsToPopup(0, popup.getSubElements());
            popup.setNumCtl(numCtl);
        }
        if (x == 0 && y == 0) {
            popup.show(planeView.getPopupInvoker(), planeView.getPopX(), planeView.getPopY());
        } else {
            popup.show(planeView.getImplComponent(), x, y);
        }

        if (popup != null) {
            popup.setVisible(true);
            popup.requestFocus(true);
        }

        setPopupVis(true);

        pvxHost.doNotSynAck(true);

        planeView.setPopupInvoker(null, 0, 0);
    }

    // returns new ctlValue after assigning to this hierarchy of menu items, but increments it properly
    public int assignCtlsToPopup(int ctlValue, MenuElement[] mns) {
        if (mns.length > 0) {
            int totalChildrem = 0;
            ArrayList childrenVec = new ArrayList();
            for (int indx = 0; indx < mns.length; indx++) {
                if (mns[indx] instanceof JPopupMenu) {
                    JPopupMenu pvxMnuComp = (JPopupMenu) mns[indx];
                    pvxMnuComp.getComponent();
                    if (pvxMnuComp.getSubElements().length > 0) {
                        totalChildrem += pvxMnuComp.getSubElements().length;
                        MenuElement[] subsChildren = pvxMnuComp.getSubElements();
                        childrenVec.add(subsChildren);
                    }
                } else if (mns[indx] instanceof pvxMenu) {
                    pvxMenu pvxMnuComp = (pvxMenu) mns[indx];
                    if (pvxMnuComp.ctlValue == 1000001) {
                        pvxMnuComp.ctlValue = ++ctlValue;
                    }

                    if (pvxMnuComp.getSubElements().length > 0) {
                        totalChildrem += pvxMnuComp.getSubElements().length;
                        MenuElement[] subsChildren = pvxMnuComp.getSubElements();
                        childrenVec.add(subsChildren);
                    }
                } else if (mns[indx] instanceof pvxMenuItem) {
                    pvxMenuItem pvxMnuComp = (pvxMenuItem) mns[indx];
                    if (pvxMnuComp.ctlValue == 1000001) {
                        pvxMnuComp.ctlValue = ++ctlValue;
                    }
                }
            }

            int numSubs = childrenVec.size();
            if (numSubs > 0) {
                MenuElement[] totSubs = new MenuElement[totalChildrem];
                int destPos = 0;
                for (int cx = 0; cx < numSubs; cx++) {
                    MenuElement[] element = (MenuElement[]) childrenVec.get(cx);
                    System.arraycopy(element, 0, totSubs, destPos, element.length);
                    destPos += element.length;
                }

                return assignCtlsToPopup(ctlValue, totSubs);
            } else {
                return ctlValue;
            }
        } else {
            return ctlValue;
        }
    }


    @Override
    public void destroyPopupMenu() {
        if (popup != null) {
            popup.removeAll();
            popup.setVisible(false);
            popup = null;
        }
    }


    @Override
    public char finalizeUpPopup() {
        setPopupVis(false);
        popup.setResponded(true);
        return popup.getNumCtl();
    }

    @Override
    public void gotoMenuBar() {
        if (MainWin != null) {
            JFrame frame = (JFrame) MainWin.highCanvas.getTextPlaneView().getTopFrame();

            if (frame != null) {
                if (frame.getJMenuBar() != null) {
                    frame.getJMenuBar().getMenu(0).setSelected(true);
                }
            }
        }
    }

    @Override
    public void removeMenuBar() {

        JFrame frame = (JFrame) MainWin.highCanvas.getTextPlaneView().getTopFrame();

        if (frame != null) {
            frame.invalidate();
            JMenuBar menBar = frame.getJMenuBar();
            menBar.removeAll();
            frame.remove(menBar);
            JMenuBar filler = new JMenuBar();
            frame.setJMenuBar(filler);
            frame.validate();
        }

        if (frame instanceof MainWindow) {
            ((MainWindow) frame).positionStatBar(frame);
        }

    }

    @Override
    public void clearMenuBar() {
        JFrame frame = (JFrame) MainWin.highCanvas.getTextPlaneView().getTopFrame();
        if (frame != null) {
            JMenuBar menBar = ((JFrame) frame).getJMenuBar();
            if (menBar == null) {
                frame = MainWin;
                menBar = MainWin.getJMenuBar();
            }

            if (menBar == null) {
                return;
            }

            menBar.removeAll();
            menBar.setVisible(false);
            frame.setMenuBar(null);
        }
    }

    @Override
    public void radioButtonOff(String rctl) {
        if (highActiveCtrls.containsKey(rctl)) {
            Object ob = highActiveCtrls.get(rctl);
            if (ob instanceof JToggleButton) {
                JToggleButton rdio = (JToggleButton) highActiveCtrls.get(rctl);
                if (rctl.indexOf(":") >= 0) {
                    pvxButtonGroup bg = (pvxButtonGroup) highActiveCtrls.get(rctl.substring(0, rctl.indexOf(":")));
                    bg.remove(rdio);
                    rdio.setSelected(false);
                    bg.add(rdio);
                } else {
                    rdio.setSelected(false);
                }
            } else if (ob instanceof AbstractButton) {
                ((AbstractButton) ob).setSelected(false);
            } else {
                pvxHost.synCan(26);
            } //Wrong type of control
        } else {
            pvxHost.synCan(65);
        } //Control not found in current MDI children
    }


    /**
     * Turns a button on: selects a Swing button or clicks a PvxButtonComponent.
     */
    @Override
    public void buttonON(String ctl, Hashtable highActiveCtrls) throws NullPointerException {
        if (highActiveCtrls.containsKey(ctl)) {
            Object ob = highActiveCtrls.get(ctl);
            if (ob instanceof AbstractButton) {
                AbstractButton b = (AbstractButton) highActiveCtrls.get(ctl);
                b.setSelected(true);
            } else if (ob instanceof PvxButtonComponent) {
                PvxButtonComponent b = (PvxButtonComponent) highActiveCtrls.get(ctl);
                b.doClick(500);
            } else {
                pvxHost.synCan(26);
            } //Wrong type of control
        } else {
            pvxHost.synCan(65);
        } //Control not found in current MDI children
    }

    /**
     * enable/disable a component based on polling
     */

    @Override
    public void enableCtrl(String ctl, boolean enabled, Hashtable highActiveCtrls) throws NullPointerException {
        if (highActiveCtrls.containsKey(ctl)) {
            MainWin.highCanvas.getTextPlaneView().speedVisible();
            PvxComponent jc = (PvxComponent) highActiveCtrls.get(ctl);
            switch (jc.getMajor()) {
                case 71:
                case 76:
                case 77:
                    break;
                case 108: {
                    pvxSingleLine txtFld = ((pvxVarListBox) highActiveCtrls.get(ctl)).txtFld;
                    txtFld.setEnabled(enabled);
                    txtFld.setEditable(enabled);
                    break;
                }

                default: {
                    Object obj = highActiveCtrls.get(ctl);
                    if (obj instanceof ButtonGroup) {
                        ButtonGroup bg = (ButtonGroup) obj;
                        Enumeration e = bg.getElements();
                        while (e.hasMoreElements()) {
                            ((JToggleButton) e.nextElement()).setEnabled(enabled);
                        }
                        return;
                    }
                    Component comp;
                    if (obj instanceof JScrollPane) {
                        comp = ((JScrollPane) obj).getViewport().getView();
                    } else {
                        comp = (JComponent) obj;
                    }
                    comp.setEnabled(enabled);
                    if (comp instanceof JTextComponent) {
                        ((JTextComponent) comp).setEditable(enabled);
                    }
                    return;
                }
            }
            // scroll-pane based text controls (and the list part of a variable list)
            JScrollPane sp;
            if (jc.getMajor() == 108) {
                sp = ((pvxVarListBox) highActiveCtrls.get(ctl)).areaScrl1;
            } else {
                sp = (JScrollPane) highActiveCtrls.get(ctl);
            }
            Component txtcomp = sp.getViewport().getView();

            txtcomp.setEnabled(enabled);
            if (txtcomp instanceof JTextComponent) {
                ((JTextComponent) txtcomp).setEditable(enabled);
            }
        }
    }


    /**
     * Hide a component based on polling
     */
    @Override
    public void hideCtrl(String ctl, Hashtable highActiveCtrls) throws NullPointerException {
        if (highActiveCtrls.get(ctl) instanceof ButtonGroup) {
            ButtonGroup bg = (ButtonGroup) highActiveCtrls.get(ctl);
            Enumeration e = bg.getElements();
            while (e.hasMoreElements()) {
                ((JToggleButton) e.nextElement()).setVisible(false);
            }
        } else if (highActiveCtrls.containsKey(ctl)) {
            JComponent b = (JComponent) highActiveCtrls.get(ctl);
            b.setVisible(false);
        }
    }

    /**
     * Show a component based on polling
     */
    @Override
    public void showCtrl(String ctl, Hashtable highActiveCtrls) throws NullPointerException {
        if (highActiveCtrls.get(ctl) instanceof ButtonGroup) {
            ButtonGroup bg = (ButtonGroup) highActiveCtrls.get(ctl);
            Enumeration e = bg.getElements();
            while (e.hasMoreElements()) {
                ((JToggleButton) e.nextElement()).setVisible(true);
            }
        } else if (highActiveCtrls.containsKey(ctl)) {
            JComponent b = (JComponent) highActiveCtrls.get(ctl);
            b.setVisible(true);
        }
    }

    /**
     * Returns value of a CHECKBOX, RADIO, ANIBTN, or TRIBTN in response to a polling request, or through reading it directly
     */
    @Override
    public byte[] getTriState(String ctl, Hashtable highActiveCtrls) {
        byte[] returnTxt = (byte[]) null;
        PvxComponent jc = null;
        if (highActiveCtrls.containsKey(ctl)) {
            char maj;
            if (highActiveCtrls.get(ctl) instanceof ButtonGroup) {
                maj = 'R';
            } else {
                jc = (PvxComponent) highActiveCtrls.get(ctl);
                maj = (char) jc.getMajor();
            }

            switch (maj) {
                case 'B':
                case 'b': {
                    returnTxt = ((pvxButton) jc).getActivatedBy().getBytes();
                    break;
                }
                case 'C':
                case 'c': {
                    pvxCheck cb = (pvxCheck) jc;
                    returnTxt = cb.getChkState().getBytes();
                    break;
                }
                case 'R':
                case 'r': {
                    ButtonGroup bg = (ButtonGroup) highActiveCtrls.get(ctl);
                    Enumeration e = bg.getElements();
                    JToggleButton rb;
                    while (e.hasMoreElements()) {
                        rb = (JToggleButton) e.nextElement();
                        if (rb.isSelected()) {
                            if (rb instanceof pvxRadio) {
                                returnTxt = ((pvxRadio) rb).getChkState();
                            } else {
                                returnTxt = ((pvxToggle) rb).getChkState();
                            }
                        }
                    }
                    break;
                }
                case 'T':
                case 't': {
                    pvxTriBtn tb = (pvxTriBtn) jc;
                    returnTxt = tb.getTriState();
                    break;
                }
                default:
                    break;
            }
        } else {
            pvxHost.synCan(65);
        } //control not found

        return returnTxt;
    }
}
