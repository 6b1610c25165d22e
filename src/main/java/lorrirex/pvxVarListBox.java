/*
 * Builds a panel that stacks a single-line text field above a scrolling list box, links the two to
 * each other, and forwards most calls to one of them. The constructor builds both children from
 * the same control number, font, options, tooltip and hot key. It lays them out in a one-column
 * grid bag whose vertical weights follow the requested height. Message, end-of-message byte, hot
 * key and right-mouse calls go to the text field. Auto state is set on both children but read back
 * from the list box, and property writes are routed by which lookup table knows the property name.
 */
package lorrirex;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.KeyStroke;

import beldavio.PropertyListHelper;

import mirilia.JavXUtil;

/**
 * <p>Title: pvxVarListBox.java</p>
 * <p>Description: List box and single-line text field held together in a panel.</p>
 */

public class pvxVarListBox extends JPanel implements SwingBasicTextComponet
{
	/**
	 * Reached through getListBox and setListBox; the constructor assigns it through the setter
	 * before linking it to the text field.
	 */
	private pvxListBox listBox;
	public pvxSingleLine txtFld;
	public pvxScrollPane areaScrl1;
    int ctlValue;
	int options;
    int height;
    int focusValue=0;
    byte major;

    PropertyListHelper plh;

    /**
     * Comma-separated property names, returned as-is by getProps; the list ends with a trailing
     * comma.
     */
    private static final String props="DroppedOn,"+
    	"Item,"+
    	"ItemCount,"+
    	"ItemText,"+
    	"Sep,"+
    	"SepLoad,"+
    	"SignalOnExit,"+
    	"Len,"+
    	"SelectLength,"+
    	"SelectOffset,"+
    	"SelectText,";

    public pvxVarListBox(int ctl,int hite,String mess,
            Font font,int opt,String tip,String tbl,
            KeyStroke ky,byte maj,MainWindow applet)
    {	major=maj;
        ctlValue=ctl;
        height=hite;
        txtFld=new pvxSingleLine(ctl,mess,font,opt,tip,10000,"","",ky,
        		maj,applet,0);

        setListBox(new pvxListBox(ctl,height,mess,font,
                opt,tip,tbl,ky,maj,applet,0));
        // The children are linked both ways, so each holds a reference to its partner.
        txtFld.addListBox(getListBox());
        getListBox().addTextBox(txtFld);
        areaScrl1=new pvxScrollPane(getListBox(),(byte)'l',ctl);
        areaScrl1.setVerticalScrollBarPolicy(areaScrl1.
                          VERTICAL_SCROLLBAR_AS_NEEDED);
        areaScrl1.setHorizontalScrollBarPolicy(areaScrl1.
                   HORIZONTAL_SCROLLBAR_AS_NEEDED);

        GridBagLayout gridbagSoft=new GridBagLayout();
        GridBagConstraints constraintsSoft=new GridBagConstraints();
        setLayout(gridbagSoft);
        constraintsSoft.fill=GridBagConstraints.BOTH;
        // With a height above one, the text field takes row 0 and the scroll pane takes rows 1 to
        // height-1, with the weights split by integer division; for height 4 the field gets
        // weighty 25 and the pane gets 75 over three rows.
        if(height>1){
            buildConstraints(constraintsSoft,0,0,1,1,100,100/height);
            gridbagSoft.setConstraints(txtFld,constraintsSoft);
            buildConstraints(constraintsSoft,0,1,1,height-1,100,((height-1)*100)/height);
            gridbagSoft.setConstraints(areaScrl1,constraintsSoft);
            }else{
            buildConstraints(constraintsSoft,0,0,1,1,100,100);
            gridbagSoft.setConstraints(txtFld,constraintsSoft);
            // A gridheight of 0 equals GridBagConstraints.REMAINDER, and the pane gets no vertical
            // weight.
            buildConstraints(constraintsSoft,0,1,1,0,100,0);
            gridbagSoft.setConstraints(areaScrl1,constraintsSoft);
        }
        add(txtFld);
        // A height of exactly 1 shows the text field alone; a height of 0 or below still adds the
        // pane, using the constraints set in the else branch.
        if(height!=1){
        add(areaScrl1);
        }

        getListBox().setVisible(true);

        setVisible(true);
         }

    /**
     * Removes listeners from both children; the scroll pane is left as it is.
     */
    public void removeAllPvxListeners()
    {
	txtFld.removeAllPvxListeners();
    listBox.removeAllPvxListeners();
    }

    public int getCtl(){
        return ctlValue;
        }

    public String getProps(){
         return props;}

    public String getPropVal(String propName,boolean bNumeric){
         return props;}

    /**
     * The text-field table is checked first, so a name in both tables goes to the text field; a
     * name in neither table is silently ignored.
     */
    public void setPropVal(String propName,String writeValue,
                               boolean bNumeric){
        if(TextFieldPropUtil.dynProps.containsKey(propName)){
            txtFld.setPropVal(propName,writeValue,bNumeric);
        }else if(pvxTable.tableProps.containsKey(propName)){
            listBox.setPropVal(propName,writeValue,bNumeric);
    }}

    public String getMessage(){
        return txtFld.getMessage();
    }

    public void setMessage(String mess){
    txtFld.setMessage(mess);
    }

    public String getCtlString(){
        return "Ctl"+ctlValue;
    }

    public void doClick(int time){}

    public void setAuto(boolean aut){
	getListBox().setAuto(aut);
	txtFld.setAuto(aut);
    }

    /**
     * Reads only the list box, so the result can differ from the text field's state if the
     * children were changed separately.
     */
    public boolean getAuto(){
      return getListBox().getAuto();
    }

    public byte getMajor(){
      return major;
    }

    /**
     * Fills the one shared constraints object in place; GridBagLayout.setConstraints stores a
     * copy, so the constructor can refill it for the next component.
     */
    void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy) {
	gbc.gridx = gx;
	gbc.gridy = gy;
	gbc.gridwidth = gw;
	gbc.gridheight = gh;
	gbc.weightx=wx;
	gbc.weighty=wy;
    }


    /**
     * This sets the numerical CTL handle that will receive the message
     * that focus has been lost from this object.
     * @param ctl the CTL handle.
     */

    public void setFocusVal(int ctl){
        focusValue=ctl;
    }

    public int getFocusVal(){
        return focusValue;
    }

    public boolean getSignalOnLostFocus(){
      // Bit 0x200 of options holds the signal-on-lost-focus flag; setSignalOnLostFocus sets or
      // clears only that bit.
      if((options & 0x200)!=0){
         return true;
       }
       return false;
     }

    public void setSignalOnLostFocus(boolean signlOnExit){
      options=JavXUtil.turnOnOrOffBit(signlOnExit,options,0x200);
    }

    public boolean isLoading(){
        return false;
    }

    /**
     * Get end of message character for objects.
     */

    public byte getEOM(){
    return txtFld.getEOM();
    }

    public void setEOM(byte eo){
        txtFld.setEOM(eo);
    }

    public RightMouseListener getRightMouseListener(){
        return txtFld.getRightMouseListener();
    }

    public void addRightMouseListener(int mnu_ctl){
        txtFld.addRightMouseListener(mnu_ctl);
    }

    public void setListBox(pvxListBox listBox) {
        this.listBox = listBox;
    }

    public pvxListBox getListBox() {
        return listBox;
    }

    public PropertyListHelper getPropertyListHelper(){
        return plh;
    }

    public void setPropertyListHelper(PropertyListHelper initPlh){
        plh=initPlh;
    }

    /**
      * Setter for hot key code.
      */

     public void setHotKeyCh(KeyStroke initkey){
       txtFld.setHotKeyCh(initkey);
     }

     public String getHotKeyCh(){
       return txtFld.getHotKeyCh();
     }

}
