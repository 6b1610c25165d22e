package lorrirex;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;
import beldavio.PvxButtonComponent;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxTextComponent;

import mirilia.JavXUtil;

import calmefen.DefaultPvxComponent;

public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver{
    public MainWindow MainWin;

    private JComponent getPvxButtonFromGroup(pvxButtonGroup pbg){
        JComponent jc = null;
        int curId = pbg.getCurId();
        Enumeration radios = pbg.getElements();
        if (curId > 0){
            Object obj;
            while (radios.hasMoreElements()){
                obj = radios.nextElement();
                if (obj instanceof pvxRadio && (((pvxRadio)obj).subId == curId)){
                    jc = (JComponent)obj;
                    break;
                }
                if (obj instanceof pvxToggle && (((pvxToggle)obj).subId == curId)){
                    jc = (JComponent)obj;
                    break;
                }
            }
            //no match: get first element
            if (jc == null) jc = (JComponent)pbg.getElements().nextElement();
            return jc;
        }
        jc = (JComponent)radios.nextElement();
        return jc;
    }

    @Override
    public String getComponentPropertyValue(String propName, Object component, boolean bNumeric){
        String returnVal = "";
        String origProp = propName;
        Component jc;
        if ( component instanceof pvxButtonGroup){
            pvxButtonGroup pbg = (pvxButtonGroup)component;
            if (propName.equals("ID")) return Integer.toString(pbg.getCurId());
            jc = getPvxButtonFromGroup(pbg);
            if (propName.equals("*")) returnVal += "ID,";
        }else jc = (Component)component;

        if  (propName.equals("*")){
            if (jc instanceof pvxScroll){
                returnVal = "Auto,Col,Cols,CtlName,Enabled,Height,hWnd,Key,Left,Line,Lines,"
                    +"Parent,Top,Value,Visible,Width,";
            }
            else if (!(jc instanceof pvxButton) && !(jc instanceof DefaultPvxComponent)){
                returnVal += commonProps;
            }

            if (jc instanceof pvxScrollPane)
                jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();

            returnVal += ((PvxComponent)jc).getProps();
            if (jc instanceof PvxButtonComponent){
                returnVal += ",SignalOnly,";
                returnVal = returnVal.replaceAll("Auto,",",");
            }

            //sort the property names case-insensitively
            StringTokenizer toke = new StringTokenizer(returnVal,",");
            ArrayList proplist = new ArrayList(toke.countTokens());
            Comparable compStr;
            while (toke.hasMoreElements()){
                compStr = new PropString(toke.nextToken());
                proplist.add(compStr);
            }
            Collections.sort(proplist);
            Iterator it = proplist.iterator();
            StringBuffer rBuf = new StringBuffer();
            while (it.hasNext()){
                rBuf.append(it.next()); rBuf.append(",");
            }
            returnVal = rBuf.toString();
            return returnVal;
        }

        propName = propName.toUpperCase(JavXUtil.local);

        if ( comnProps.containsKey(propName)){
            Integer inum;
            inum = (Integer)comnProps.get(propName);
            // boolean-like values are returned as "0" or "1"
            Color fgdef;
            switch ( inum.intValue()){
                case 0:
                case 1:
                    if (jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();

                    if ( jc instanceof PvxGrid){
                        returnVal = getStrColor(((PvxGrid)jc).getXColour(true));
                        break;
                    }

                    Color bgdef;
                    if ( jc instanceof AbstractButton){
                      bgdef = extendedScreenColours[15];
                    }
                    else bgdef = textCtrlColor;

                    if (bgdef.equals(jc.getBackground()))
                    returnVal = "DEFAULT";
                    else returnVal = getStrColor(jc.getBackground());
                    break;
                case 13:
                case 14:
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();

                    if ( jc instanceof PvxGrid){
                        returnVal = getStrColor(((PvxGrid)jc).getXColour(false));
                        break;
                    }
                    if (( jc instanceof AbstractButton)) fgdef = extendedScreenColours[15];
                    else fgdef = textCtrlColor;

                    if (fgdef.equals(jc.getBackground()))  returnVal = "DEFAULT";
                    else returnVal = getStrColor(jc.getBackground());

                    returnVal = getStrColor(jc.getForeground());
                    break;
                case 2:
                    //x position in character columns
                    {float rtf = (float)jc.getX()/MainWin.highCanvas.getTextPlaneModel().getCharWidth();
                    DecimalFormat whole = new DecimalFormat("#######0.#");
                    returnVal = whole.format(rtf);
                    }
                    break;
                case 10:
                    //y position in character lines
                    {float rtf = (float)jc.getY()/ MainWin.highCanvas.getTextPlaneModel().getCharHeight();
                    DecimalFormat whole = new DecimalFormat("#######0.#");
                    returnVal = whole.format(rtf);
                    }
                    break;
                case 3:
                    //width in character columns
                    {float rtf = (float)jc.getWidth()/MainWin.highCanvas.getTextPlaneModel().getCharWidth();
                    DecimalFormat whole = new DecimalFormat("#######0.#");
                    returnVal = whole.format(rtf);
                    }
                    break;
                case 4:
                    //control type name
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();
                    if (jc instanceof pvxMultiLine || jc instanceof pvxSingleLine || jc instanceof pvxPassLine)
                        returnVal = "MULTI_LINE";
                    else if (jc instanceof pvxButton) returnVal = "BUTTON";
                    else if (jc instanceof pvxCheck) returnVal = "CHECK_BOX";
                    else if (jc instanceof pvxDropBox) returnVal = "DROP_BOX";
                    else if (jc instanceof pvxRadio || jc instanceof pvxToggle) returnVal = "RADIO_BUTTON";
                    else if (jc instanceof pvxTriBtn) returnVal = "TRISTATE_BOX";
                    else if (jc instanceof PvxGrid) returnVal = "GRID";
                    else if (jc instanceof pvxTable || jc instanceof pvxTree || jc instanceof pvxListBox)
                        returnVal = "LIST_BOX";
                    else if (jc instanceof DefaultPvxComponent)
                        returnVal = ((DefaultPvxComponent)jc).getJavaComponent().getClass().getName();
                    break;
                case 6:
                    if ( jc instanceof pvxDropBox){
                        returnVal += ((pvxDropBox)jc).getMaximumRowCount() *
                            MainWin.highCanvas.getTextPlaneModel().getCharHeight();
                    }
                    else returnVal += jc.getHeight();

                    break;
                case 11:
                    {float rtf;
                        if ( jc instanceof pvxDropBox)rtf = ((pvxDropBox)jc).getMaximumRowCount();
                        else if (jc instanceof JTextField){
                            JTextField tf = (JTextField)jc;
                            FontMetrics fm = tf.getFontMetrics(tf.getFont());
                            rtf = (float)jc.getHeight()/fm.getHeight();
                        }
                        else
                        {
                            float jcheight = jc.getHeight();
                            if( jc instanceof pvxScrollPane){
                                Border b = ((pvxScrollPane)jc).getBorder();
                                if ( b != null){  //the borders insets for top and bottom
                                    Insets tbi = b.getBorderInsets(jc);
                                    jcheight -= (float)(tbi.top + tbi.bottom);
                                }
                            }
                            rtf = jcheight / MainWin.highCanvas.getTextPlaneModel().getCharHeight();
                        }

                        DecimalFormat whole = new DecimalFormat("#######0.#");
                        returnVal = whole.format(rtf);
                    }
                    break;

                case 12:
                    returnVal += MainWin.highCanvas.getTextPlaneView().getTopFrame();
                    break;
                case 7:
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();
                    returnVal += jc;
                    break;
                case 8:
                    //hot key character
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();
                    if ( jc instanceof AbstractButton){
                        returnVal += (char)((AbstractButton)jc).getMnemonic();
                    }else if  (jc instanceof SwingBasicTextComponet) {
                            returnVal += ((SwingBasicTextComponet)jc).getHotKeyCh();
                    }
                    break;
                case 9:
                    returnVal += jc.getX();
                    break;
                case 15:
                    returnVal += jc.getY();
                    break;
                case 18:
                    returnVal += jc.getWidth();
                    break;
                case 17:
                    if (jc.isVisible()) returnVal += 1;
                    else returnVal += 0;
                    break;

                case 29:
                    if ( jc instanceof pvxScrollPane && ((pvxScrollPane)jc).getViewport().getView() instanceof PvxGrid){
                        PvxGrid grid = (PvxGrid)((pvxScrollPane)jc).getViewport().getView();
                        returnVal = grid.getPropVal(propName, bNumeric);
                        break;
                    }

                    if (jc instanceof PvxTextComponent){
                        if (((PvxTextComponent)jc).getSignalOnLostFocus()) returnVal = "1";
                        else  returnVal = "0";
                    }
                    break;

                case 30:
                    RightMouseListener rml=null;
                    if (jc instanceof SwingButtonComponent)
                        rml = ((SwingButtonComponent)jc).getRightMouseListener();
                    else
                    if (jc instanceof SwingBasicTextComponet)
                        rml = ((SwingBasicTextComponet)jc).getRightMouseListener();

                    if (rml != null) returnVal += rml.mnu_ctl;
                    else returnVal += "0";
                    break;

                case 31:
                    if ( jc instanceof PvxButtonComponent){
                        boolean sgnl = ((PvxButtonComponent)jc).getSignalOnly();
                        if (sgnl) returnVal ="1"; else returnVal="0";
                    }
                    break;

                case 5:
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();

                    if (jc.isEnabled()) returnVal += 1;
                    else returnVal += 0;
                    break;
                case 27:
                    if ( jc instanceof PvxComponent){
                        returnVal += (char)((PvxComponent)jc).getEOM();
                    }
                    break;
                case 25:
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();
                    if ( jc instanceof PvxComponent){
                        returnVal = ""+((PvxComponent)jc).getFocusVal();
                    }
                    break;

                case 22:
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();
                    if (jc.hasFocus()) returnVal += 1;
                    else returnVal += 0;
                    break;
                case 16:
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();
                    if (jc instanceof pvxButton)pvxHost.synCan(88);
                    else if (jc instanceof JTextComponent) returnVal += ((JTextComponent)jc).getText();
                    else if (jc instanceof JComboBox) returnVal += ((JComboBox)jc).getSelectedItem();
                    else if (jc instanceof JList) returnVal += ((JList)jc).getSelectedValue();
                    else if (jc instanceof pvxVarListBox) returnVal += ((pvxVarListBox)jc).txtFld.getText();
                    else if ( jc instanceof pvxRadio){
                        pvxButtonGroup pbg = (pvxButtonGroup)component;
                        returnVal = "0";
                        //default if no selection.
                        Enumeration e = pbg.getElements();
                        pvxRadio rdo;
                        while (e.hasMoreElements()){
                            rdo = (pvxRadio)e.nextElement();
                            if (rdo.isSelected()){
                                returnVal = Integer.toString(rdo.subId);
                                break;
                            }
                        }
                    }
                    else returnVal += ((PvxComponent)jc).getPropVal(propName, bNumeric);
                    break;
                case 26:
                    if ( jc instanceof AbstractButton){
                        AbstractButton btn = (AbstractButton)jc;
                        int hotKey = btn.getMnemonic();
                        returnVal += ((PvxComponent)jc).getPropVal(propName, bNumeric);
                        int indxHK = returnVal.indexOf(hotKey);
                        if (indxHK == -1){
                            indxHK = returnVal.toUpperCase(JavXUtil.local).indexOf(hotKey);
                        }

                        if (indxHK != -1){ //add '&'
                            String nwText = "";
                            if (indxHK > 0) nwText = returnVal.substring(0, indxHK);
                            nwText +="&"+returnVal.substring(indxHK);
                            returnVal = nwText;
                        }
                        break;
                    }
                    else {
                        if ( jc instanceof pvxScrollPane)
                        jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();
                        returnVal = ((PvxComponent)jc).getPropVal(propName, bNumeric);
                    }
                    break;
                case 24:
                    if ( jc instanceof pvxScrollPane)
                    jc= (JComponent)((pvxScrollPane)jc).getViewport().getView();
                    if ( jc instanceof PvxComponent)
                        returnVal = ((PvxComponent)jc).getMessage();
                    break;

                case 19:
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();

                    if ( jc instanceof PvxTextComponent){
                        if (((PvxTextComponent)jc).getAuto()) returnVal += 1;
                        else  returnVal += 0;
                    }else{
                        pvxHost.synCan(88);
                    }
                    break;
                case 20:
                    if ( jc instanceof pvxScroll){
                        pvxScroll pvs = (pvxScroll)jc;
                        returnVal += pvs.getBlockIncrement();
                    }
                    break;
                case 21:
                    //selected index, 1-based
                    if ( jc instanceof pvxScrollPane)
                    jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();

                    if ( jc instanceof PvxComponent){
                        switch (((PvxComponent)jc).getMajor()){
                        case '~':
                        case 'G':
                            returnVal += (((pvxTable)jc).getSelectedRow() +1);
                            break;
                        case 'D':
                            returnVal += (((pvxDropBox)jc).getSelectedIndex() +1);
                            break;
                        case 'L':
                            returnVal += (((pvxListBox)jc).getSelectedIndex() +1);
                            break;
                        case 'e': //tree
                            returnVal += ((pvxTree)jc).getPvxMaxSelectionRow();
                        }
                    }
                    break;
                case 23:
                    if ( jc instanceof pvxScrollPane)
                        jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();

                    Font jcFont = jc.getFont();
                    String jcFontName = jcFont.getFontName();
                    if (jcFontName.indexOf('.') > 0){
                        jcFontName = jcFontName.substring(0, jcFontName.indexOf('.'));
                    }
                    float size = MainWin.highCanvas.getTextPlaneModel().getCurFont().getSize();
                    returnVal += jcFontName+","+ -(int)((size/jcFont.getSize())*100);
                    if (!jcFont.isPlain()){
                        returnVal += ",\"";
                        if (jcFont.isBold()) returnVal += "B";
                        if (jcFont.isItalic()) returnVal += "I";
                        returnVal +="\"";
                    }
                    break;
                case 28:
                    if ( jc instanceof JScrollPane){
                        Component cmp = ((JScrollPane)jc).getViewport().getView();
                        if (cmp instanceof JComponent){
                            String tp = ((JComponent)cmp).getToolTipText();
                            if (tp != null) returnVal += ((JComponent)cmp).getToolTipText();
                        }
                    }
                    break;
                case 32:
                    returnVal = get_PROPVALUES(jc);
                    break;
                case 33:
                    returnVal = get_PROPLIST(jc);
                    break;
                case 34:
                    returnVal = get_PROPSEP(jc);
                    break;
            }//case
        } //a value property
        else {// not a common property: ask the component itself
            if ( jc instanceof pvxScrollPane)
                jc = (JComponent)((pvxScrollPane)jc).getViewport().getView();
            if (jc instanceof DefaultPvxComponent && JavXUtil.isMethodCall(propName)){
                propName = origProp;
            }
            returnVal = ((PvxComponent)jc).getPropVal(propName, bNumeric);
        }
        return returnVal;
    }

    class PropString implements Comparable{
        public String val;
        public PropString(String initVal){ val = initVal;}
        public int compareTo(Object o){
            return val.compareToIgnoreCase(  ((PropString)o).toString());
        }
        @Override
        public String toString(){return val;}
    }

}
