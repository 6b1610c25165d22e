/*
 * Reads and writes named properties of a JTextComponent as strings. The static dynProps table maps
 * upper-case names to int codes, and getPropVal and setPropVal switch on those codes. Max length
 * and the null string are stored in this object, scrolling is read from and written to the
 * policies of the enclosing JScrollPane, uppercase is a bit in a LimitedPlainDocument's options,
 * and the separator is the sep field of a pvxMultiLine.
 */
package lorrirex;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JScrollPane;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import mirilia.JavXUtil;

public class TextFieldPropUtil
    {
    /**
     * Names are in mixed case, each wrapped by commas such as ",Lock,". SignalOnExit has no entry
     * in dynProps, so getPropVal returns "" for it and setPropVal does nothing.
     */
    public static final String avalProps="," + "Len"+ "," + "Lock"+ "," + "Nul"+ "," +"Scroll" + "," + "Sep"+
    "," + "SelectLength"+ ","+"SelectOffset"+ ","+"SelectText"+","+"SignalOnExit"+","+"Uppercase"+",";
    // watch enums below as well

    private static final int LEN=1;
    /**
     * The values only need to be distinct switch labels.
     */
    private static final int SELECTLENGTH=2;
    private static final int SELECTOFFSET=3;
    private static final int SELECTTEXT=5;
    private static final int LOCK=6;
    private static final int NUL=7;
    private static final int SCROLL=8;
    private static final int UPPERCASE=10;
    private static final int SEP=11;

    /**
     * Keys are upper case, and Hashtable lookups are case-sensitive, so callers must pass names
     * such as "SELECTTEXT".
     */
    public static final Hashtable dynProps=new Hashtable();

    static
        {
        dynProps.put("LEN",new Integer(LEN));
        dynProps.put("LOCK",new Integer(LOCK));
        dynProps.put("NUL",new Integer(NUL));
        dynProps.put("SCROLL",new Integer(SCROLL));
        dynProps.put("SELECTLENGTH",new Integer(SELECTLENGTH));
        dynProps.put("SELECTOFFSET",new Integer(SELECTOFFSET));
        dynProps.put("SELECTTEXT",new Integer(SELECTTEXT));
        dynProps.put("SEP",new Integer(SEP));
        dynProps.put("UPPERCASE",new Integer(UPPERCASE));
        }

    JTextComponent txtField;
    JScrollPane scroll;
    int options;
    int mxChr;
    String nulStr;

    /**
     * The field's text at construction becomes the initial NUL value, or "" when getText returns
     * null. mxLen is only stored here and reported back as LEN.
     */
    public TextFieldPropUtil(JTextComponent control,int opt,int mxLen)
        {
        txtField=control;
        options=opt;
        mxChr=mxLen;

        String str=txtField.getText();

        if(str!=null)
            nulStr=str;
        else
            nulStr="";
        }

    /**
     * Walks up from the field's parent to the first JScrollPane and caches it. When none is found,
     * null is returned and the search is repeated on the next call.
     */
    private JScrollPane getPvxtScrollPane()
        {
        if(scroll==null)
            {
            Component anchorpoint=txtField;

            anchorpoint=anchorpoint.getParent();

            while(!(anchorpoint instanceof JScrollPane)&&anchorpoint!=null)
                {
                anchorpoint=anchorpoint.getParent();
                }

            if(anchorpoint instanceof JScrollPane)
                scroll=(JScrollPane)anchorpoint;
            }

        return scroll;
        }

    /**
     * Unknown names and cases with nothing to report return "".
     */
    public String getPropVal(String propName)
        {
        String retVal="";

        if(dynProps.containsKey(propName))
            {
            switch((Integer)dynProps.get(propName))
                {
                case LEN:
                    retVal=Integer.toString(mxChr);

                    break;
                case SELECTLENGTH:
                    // With a selection from 3 to 7, the result is "4"; with no selection it is
                    // "0".
                    if(txtField.getSelectedText()==null)
                        return "0";

                    retVal=Integer.toString(txtField.getSelectionEnd()-txtField.getSelectionStart());
                    break;
                case SELECTOFFSET:

                    if(txtField.getSelectedText()==null)
                        return "0";

                    int slen=txtField.getSelectionStart();

                    // A negative start is reported as the text length.
                    if(slen<0)
                        slen=txtField.getText().length();

                    retVal=Integer.toString(slen);
                    break;
                case SELECTTEXT:
                    if(txtField.getSelectedText()!=null)
                        retVal=txtField.getSelectedText();
                    break;
                case LOCK:
                    // A field that is not editable reports "1", and an editable one reports "0".
                    if(txtField.isEditable())
                        retVal="0";
                    else
                        retVal="1";
                    break;
                case NUL:
                    retVal=nulStr;
                    break;
                // Codes mean 0 for no bars, 1 for vertical only, 2 for horizontal only and 3 for
                // both. Horizontal NEVER with vertical AS_NEEDED reads as 1, and horizontal
                // AS_NEEDED reads the same as ALWAYS. With no scroll pane, the result is "".
                case SCROLL:
                    if(getPvxtScrollPane()!=null)
                        {
                        int vert=scroll.getVerticalScrollBarPolicy();
                        int horz=scroll.getHorizontalScrollBarPolicy();

                        switch(horz)
                            {
                            case JScrollPane.HORIZONTAL_SCROLLBAR_NEVER:
                                if(vert==JScrollPane.VERTICAL_SCROLLBAR_ALWAYS||vert==JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED)
                                    retVal="1";
                                else
                                    retVal="0";
                                break;
                            case JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED:
                                if(vert==JScrollPane.VERTICAL_SCROLLBAR_ALWAYS)
                                    retVal="3";
                                else
                                    retVal="2";
                                break;
                            case JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS:
                                if(vert==JScrollPane.VERTICAL_SCROLLBAR_ALWAYS)
                                    retVal="3";
                                else
                                    retVal="2";
                                break;
                            }
                        }
                    break;
                case UPPERCASE:
                    Document doc=txtField.getDocument();

                    if(doc instanceof LimitedPlainDocument)
                        {
                        LimitedPlainDocument lpd=(LimitedPlainDocument)doc;
                        // 0x40 is 64, the same bit that setPropVal turns on or off. A document of
                        // another type reports "".
                        if((lpd.getOptions()&0x40)!=0)
                            retVal="1";
                        else
                            retVal="0";
                        }

                    break;
                case SEP:
                    // Returns the separator as a one-character string; any other kind of field
                    // falls through to "".
                    if(txtField instanceof pvxMultiLine)
                        return ""+(char)((pvxMultiLine)txtField).sep;
                }
            }

        return retVal;
        }

    /**
     * Unknown names are ignored. Numeric values go through Integer.parseInt, which throws
     * NumberFormatException on text that is not a number.
     */
    public void setPropVal(String propName,String writeValue)
        {

        if(dynProps.containsKey(propName))
            {
            switch((Integer)dynProps.get(propName))
                {
                case LEN:
                    mxChr=Integer.parseInt(writeValue);
                    break;
                case SELECTLENGTH:
                    // The end is placed relative to the current start: with a start of 2 and a
                    // value of 5, the end becomes 7.
                    txtField.setSelectionEnd(Integer.parseInt(writeValue)+txtField.getSelectionStart());
                    break;
                case SELECTOFFSET:
                    txtField.setSelectionStart(Integer.parseInt(writeValue));
                    break;
                case SELECTTEXT:
                    String txt=txtField.getText();
                    // Finds the first match ignoring case in JavXUtil.local, so "world" in "Hello
                    // World" selects 6 to 11. When there is no match, the selection is left as it
                    // was.
                    int strPos=txt.toUpperCase(JavXUtil.local).indexOf(writeValue.toUpperCase(JavXUtil.local));

                    if(strPos!=-1)
                        {
                        txtField.select(strPos,strPos+writeValue.length());
                        txtField.repaint();
                        }
                    break;
                case LOCK:
                    // Only "0" unlocks; any other value makes the field read-only.
                    if(writeValue.equals("0"))
                        txtField.setEditable(true);
                    else
                        txtField.setEditable(false);
                    break;
                case NUL:
                    nulStr=writeValue;
                    break;
                case SCROLL:
                    if(getPvxtScrollPane()!=null)
                        {
                        // These write the same codes the getter reads. A value outside "0" to "3"
                        // leaves both policies unchanged.
                        if(writeValue.equals("0"))
                            {
                            scroll.setVerticalScrollBarPolicy(
                            JScrollPane.VERTICAL_SCROLLBAR_NEVER);
                            scroll.setHorizontalScrollBarPolicy(
                            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                            }
                        
                        else if(writeValue.equals("1"))
                        	{
                        	scroll.setVerticalScrollBarPolicy(
                            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                            scroll.setHorizontalScrollBarPolicy(
                            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                        	}
                        
                        else if(writeValue.equals("2"))
                        	{
                        	scroll.setVerticalScrollBarPolicy(
                            JScrollPane.VERTICAL_SCROLLBAR_NEVER);
                            scroll.setHorizontalScrollBarPolicy(
                            JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                        	}
                        
                        else if(writeValue.equals("3"))
                        	{
                        	scroll.setVerticalScrollBarPolicy(
                            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                            scroll.setHorizontalScrollBarPolicy(
                            JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                        	}
                        
                        }
                    break;
                case UPPERCASE:
                    Document doc=txtField.getDocument();

                    if(doc instanceof LimitedPlainDocument)
                        {
                        LimitedPlainDocument lpd=(LimitedPlainDocument)doc;
                        boolean turnOnUpperCaseBit;

                        // Only "0" clears the bit; any other value sets it.
                        if (writeValue.equals("0"))
                            turnOnUpperCaseBit=false;
                        else
                            turnOnUpperCaseBit=true;

                        lpd.setOptions(JavXUtil.turnOnOrOffBit(turnOnUpperCaseBit, lpd.getOptions(),
                        64));
                        }

                    break;
                case SEP:
                	// Only the first character is used, and an empty string makes charAt throw
                	// StringIndexOutOfBoundsException.
                	if(txtField instanceof pvxMultiLine)
                        ((pvxMultiLine)txtField).sep=writeValue.charAt(0);
                }
            }
        }
    }
