package lorrirex;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.Hashtable;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;
import beldavio.PvxBaseWindow;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxWindow;

import mirilia.JavXUtil;

public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver {

	public MainWindow MainWin;

	public byte[] findInCtrl(String ctl, int indx) throws java.lang.NullPointerException {

		byte[] returnTxt = null;
		if (highActiveCtrls.containsKey(ctl)) {
			PvxComponent jc = (PvxComponent)highActiveCtrls.get(ctl);
			switch (jc.getMajor()) {
			case 'L':
			case 'l':
				JScrollPane sp;
				if (jc.getMajor() == 'l'){
					sp = ((pvxVarListBox) highActiveCtrls.get(ctl)).areaScrl1;
				}
				else {sp = (JScrollPane)highActiveCtrls.get(ctl);}

				pvxListBox lb = (pvxListBox) sp.getViewport().getView();
				DefaultListModel lbm = (DefaultListModel)lb.getModel();
				indx--;
				if (lbm.getSize() > indx) {
					returnTxt = lbm.getElementAt(indx).toString().getBytes();}
				else{
					pvxHost.synCan(11);}
				break;
			case '~':
			case 'G':
				JScrollPane sp1 = (JScrollPane)highActiveCtrls.get(ctl);
				pvxTable tb = (pvxTable) sp1.getViewport().getView();
				returnTxt = tb.findTxt(indx);
				break;
			case 'e':
				JScrollPane treeScrll = (JScrollPane)highActiveCtrls.get(ctl);
				pvxTree tree = (pvxTree) treeScrll.getViewport().getView();
				returnTxt = tree.findTxt(indx);
				break;
			case 'D':
				pvxDropBox db = (pvxDropBox)highActiveCtrls.get(ctl);
				indx--;
				if (db.getItemCount() > indx) {
					returnTxt = db.getItemAt(indx).toString().getBytes();}
				else{
					pvxHost.synCan(11);}
				break;
			}
		}
		else {
			pvxHost.synCan(65);
		}

		return returnTxt;
	}

	public byte[] readTxtCtrl(String ctl) throws java.lang.NullPointerException {
		byte[] returnTxt = null;
		if (highActiveCtrls.containsKey(ctl)) {
			PvxComponent jc = resolveScrollPane(ctl, highActiveCtrls);
			switch (jc.getMajor()) {
			case 'L':
				pvxListBox lb = (pvxListBox) jc;
				returnTxt = lb.getMultiSelValBytes();break;
			case 'S':
				pvxSingleLine sl = (pvxSingleLine) jc;
				returnTxt = sl.getPvxText();break;
			case '~':
			case 'G':
				pvxTable tb = (pvxTable) jc;
				returnTxt = tb.getSelectTxt();
				break;

			case 'M':
				pvxMultiLine ml = (pvxMultiLine) jc;
				returnTxt = ml.getPvxText();break;
			case 'H':
				pvxHtmlLine htmll = (pvxHtmlLine) jc;
				returnTxt = htmll.getPvxText();break;
			case 'P':
				pvxPassLine sl1 = (pvxPassLine) jc;
				returnTxt = sl1.getPvxText();break;
			case 'e':
				pvxTree tree = (pvxTree) jc;
				returnTxt = tree.getSelectTxt(-1);
				break;
			case 'D':
				pvxDropBox db = (pvxDropBox)jc;
				if (db.getSelectedItem() != null) {
					returnTxt = db.getPvxSelectedItem();}
				else{
					pvxHost.synCan(11);}
				break;

			case 'l':
				pvxSingleLine txtFld = ((pvxVarListBox) highActiveCtrls.get(ctl)).txtFld;
				returnTxt = txtFld.getPvxText();break;
			default:
				break;
			}
		}
		else {
			if (ctl.equalsIgnoreCase("ctl0")) {
				JFrame tf = (JFrame) MainWin.highCanvas.getTextPlaneView().getTopFrame();
				if (tf != null) {
					String retString = tf.getTitle();
					int len = retString.length();
					byte[] returnCapt = new byte[len + 3];
					returnCapt[0] = 0;
					returnCapt[1] = (byte) -1;
					returnCapt[2] = (byte) -1;
					for (int i = 0; i < len;) {
						returnCapt[i + 3] = (byte) retString.charAt(i);
						i++;
					}
					return returnCapt;
				}
			}
			else {
				pvxHost.synCan(65);}
		}
		return returnTxt;
	}

	public byte[] readTxtCtrlBytes(String ctl, Hashtable highActiveCtrls)throws java.lang.NullPointerException {
		byte[] returnTxt = new byte[3];
		if (highActiveCtrls.containsKey(ctl)) {
			PvxComponent jc = resolveScrollPane(ctl, highActiveCtrls);
			switch (jc.getMajor()) {
			case 'L':
			case 'l':
				if (jc instanceof pvxVarListBox) {
					JScrollPane sp = ((pvxVarListBox) highActiveCtrls.get(ctl)).areaScrl1;
					jc = (PvxComponent) sp.getViewport().getView();
				}
				pvxListBox lb = (pvxListBox) jc;
				returnTxt = lb.getSelectPvxRow();break;
			case 'e':
				pvxTree tree = (pvxTree) jc;
				returnTxt = tree.getSelectedPvxRow();
				break;
			case '~':
			case 'G':
				pvxTable tb = (pvxTable) jc;
				returnTxt = tb.getSelectedPvxRow();
				break;
			case 'D':
				pvxDropBox db = (pvxDropBox)jc;
				returnTxt = db.getSelectedPvxRow();
				break;
			default:
				break;
			}
		}
		else {
			pvxHost.synCan(65);
		}
		return returnTxt;
	}

	private static final PvxComponent resolveScrollPane(String ctl, Hashtable highActiveCtrls) {
		PvxComponent jc = (PvxComponent) highActiveCtrls.get(ctl);
		if (jc instanceof JScrollPane) {
			JScrollPane sp = (JScrollPane) jc;
			jc = (PvxComponent) sp.getViewport().getView();
		}
		return jc;
	}

	public void loadTxtCtrl(byte[] data, String ctl)throws java.lang.NullPointerException,
			java.lang.ArrayIndexOutOfBoundsException {

		int insrtPos;
		insrtPos = JavXUtil.byteToInt(data[2], data[3]);

		if (highActiveCtrls.containsKey(ctl)) {
			PvxComponent jc = (PvxComponent)highActiveCtrls.get(ctl);
			if (jc instanceof pvxScrollPane) {
				jc = (PvxComponent) ((JScrollPane) jc).getViewport().getView();
			}
			if (jc instanceof pvxVarListBox) {
				jc = ((pvxVarListBox) jc).getListBox();
			}
			if (jc instanceof SwingListTextComponent) {
				if (!((SwingListTextComponent) jc).isLoading()) {
					((SwingListTextComponent) jc).load(
							(SwingDefaultTextPlaneView) getHighCanvas().getTextPlaneView());
				}
			}
			String txt = "";
			byte jcMajor = jc.getMajor();
			if (jcMajor == 'G') {
				txt = JavXUtil.arrayToString(data, 6);
				((PvxGrid) jc).loadXTxt(txt, insrtPos, JavXUtil.byteToInt(data[4], data[5]));
			}
			else {
				txt = JavXUtil.arrayToString(data, 4);
				switch (jcMajor) {
				case 'l':
					((pvxListBox) jc).loadTxt(txt, insrtPos);
					break;
				case '~':
					if (insrtPos == -1)
						insrtPos = -3;
					((pvxTable) jc).loadTxt(txt, insrtPos);
					break;
				case 'e':
					((pvxTree) jc).loadTxt(txt, insrtPos - 1);
					break;
				case 'L':
					((pvxListBox) jc).loadTxt(txt, insrtPos);break;
				case 'D':
					pvxDropBox db = (pvxDropBox)highActiveCtrls.get(ctl);
					db.loadTxt(txt, insrtPos);
					break;
				}
			}
		}
		else {
			pvxHost.synCan(65);
		}
	}

	public void writeTxtCtrl(byte[] data, String ctl) throws java.lang.NullPointerException {

		if (highActiveCtrls.containsKey(ctl)) {
			PvxComponent jc = (PvxComponent)highActiveCtrls.get(ctl);
			String text = JavXUtil.arrayToString(data, 4);  // text follows the four header bytes
			JScrollPane Hsp;
			switch (jc.getMajor()) {
			case 'M':
				JScrollPane sp = (JScrollPane) highActiveCtrls.get(ctl);
				pvxMultiLine ml = (pvxMultiLine) sp.getViewport().getView();
				ml.setText(text);
				break;
			case '~':
			case 'G':
				JScrollPane sp2 = (JScrollPane) highActiveCtrls.get(ctl);
				pvxTable tl = (pvxTable) sp2.getViewport().getView();
				if (data[2] == -1){
					tl.setSelectedVal(text);}
				else {
					int indx = (JavXUtil.byteToInt(data[2], data[3]) - 1);
					int rowCnt = tl.getRowCount();
					if (rowCnt == 0)return;
					if (indx < rowCnt) {
						if (tl.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION){
							tl.setRowSelectionInterval(indx,indx);}
						else {
							tl.addRowSelectionInterval(indx,indx);}
						Rectangle rect = tl.getCellRect(indx,0,true);
						if (rect != null){
							if (speedVisible){
								getHighCanvas().getTextPlaneView().speedVisible();}
							tl.scrollRectToVisible(rect);
						}
					}else{
						pvxHost.synCan(11);}
				}
				break;

			case 'H':
				Hsp = (JScrollPane) highActiveCtrls.get(ctl);
				pvxHtmlLine Hl = (pvxHtmlLine) Hsp.getViewport().getView();
				if (text.toLowerCase().startsWith("http://")
					|| text.toLowerCase().startsWith("file://")){
					try {
						Hl.setPage(text);
					}
					catch (Exception e){
						Hl.setText("");
						Hl.setText(text);
					}
				}
				else {Hl.setText("");Hl.setText(text);
				}
				break;
			case 'S':
				pvxSingleLine sline = (pvxSingleLine) highActiveCtrls.get(ctl);
				sline.setPvxText(text);break;
			case 'P':
				JTextComponent sl = (JTextComponent)highActiveCtrls.get(ctl);
				sl.setText(text);break;
			case 'L':
				JScrollPane sp1 = (JScrollPane)highActiveCtrls.get(ctl);
				pvxListBox lb = (pvxListBox) sp1.getViewport().getView();
				int rowCnt;
				if (data[2] == -1){
					lb.setSelectedPvxValue(text);}
				else {
					int nwIndx;
					rowCnt = lb.getModel().getSize();
					if (rowCnt == 0) return;
					nwIndx = JavXUtil.byteToInt(data[2], data[3]) - 1;
					if (nwIndx == -1)
						lb.clearSelection();
					else {
						if (lb.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION){
							lb.setSelectedIndex(nwIndx);}
						else{
							lb.addSelectionInterval(nwIndx, nwIndx);}
					}
				}
				break;
			case 'e':
				JScrollPane treeScrll = (JScrollPane)highActiveCtrls.get(ctl);
				pvxTree tree = (pvxTree) treeScrll.getViewport().getView();
				if (data[2] == -1){
					tree.setSelectedVal(text);}
				else {
					tree.setSelectionRow(JavXUtil.byteToInt(data[2], data[3]) - 1);
				}
				tree.repaint();
				break;
			case 'D':
				pvxDropBox db = (pvxDropBox)highActiveCtrls.get(ctl);
				if (data[2] == -1)
					db.setPvxSelectedItem(text);
				else {
					rowCnt = db.getModel().getSize();
					if (rowCnt == 0)
						return;
					db.setPvxSelectedIndex(JavXUtil.byteToInt(data[2], data[3]) - 1);
				}
				break;
			}
		}
		else {
			pvxHost.synCan(65);
		}
	}

	public void lockCtrl(String ctl, java.util.Hashtable highActiveCtrls, boolean editable) throws NullPointerException {

		if (highActiveCtrls.containsKey(ctl)) {
			PvxComponent jc = (PvxComponent)highActiveCtrls.get(ctl);
			switch (jc.getMajor()) {
			case 'M':
				JScrollPane sp = (JScrollPane)highActiveCtrls.get(ctl);
				pvxMultiLine ml = (pvxMultiLine) sp.getViewport().getView();
				ml.setEditable(editable);break;
			case 'l':
				pvxSingleLine txtFld = ((pvxVarListBox) highActiveCtrls.get(ctl)).txtFld;
				txtFld.setEditable(editable);
				break;
			default:
				try {
					JTextComponent jtc = (JTextComponent) highActiveCtrls.get(ctl);
				jtc.setEditable(editable);break;}
				catch (java.lang.ClassCastException e){};
			}
		}
		else {
			pvxHost.synCan(65);
		}
	}

	public void setFocusFlag(String ctl, int focusVal) {
		PvxComponent jc = (PvxComponent)highActiveCtrls.get(ctl);
		if (jc instanceof JScrollPane) {
			Component c = ((JScrollPane)jc).getViewport().getView();
			if (c instanceof PvxComponent)
				jc = (PvxComponent)c;}
		jc.setFocusVal(focusVal);
	}

	public void gridAdd(String ctl, Hashtable highActiveCtrls, int col, int row) throws NullPointerException {

		if (highActiveCtrls.containsKey(ctl)) {
			JScrollPane sp1 = (JScrollPane)highActiveCtrls.get(ctl);
			PvxGrid pg = (PvxGrid)sp1.getViewport().getView();
			pg.AddRwCl(col,row);
		}
		else {
			System.out.println("Not a grid");
			pvxHost.synCan(65);
		}
	}

	public void gridDel(String ctl, Hashtable highActiveCtrls, int col, int row) throws NullPointerException {

		if (highActiveCtrls.containsKey(ctl)) {
			JScrollPane sp1 = (JScrollPane)highActiveCtrls.get(ctl);
			PvxGrid pg = (PvxGrid) sp1.getViewport().getView();
			pg.delRwCl(col,row);}
		else {
			System.out.println("Not a grid");
			pvxHost.synCan(65);
		}
	}

	public void gridClear(String ctl, java.util.Hashtable highActiveCtrls,
					int col, int row, int forCols, int forRows) throws NullPointerException {

		if (highActiveCtrls.containsKey(ctl)) {
			JScrollPane sp1 = (JScrollPane)highActiveCtrls.get(ctl);
			PvxGrid pg = (PvxGrid)sp1.getViewport().getView();
			pg.clearRwCl(col,row,forCols,forRows);
		}
		else {
			System.out.println("Not a grid");
			pvxHost.synCan(65);
		}
	}

	public void removeCtrl(String ctl, PvxBaseWindow initPvxWind) {
		PvxWindow pvxWind = (PvxWindow) initPvxWind;
		super.removeCtrl(ctl, pvxWind);
		Component comp = null;

		java.util.Hashtable highActiveCtrls;
		Container c;
		if(pvxWind != null) {
			highActiveCtrls = pvxWind.getActiveCtrls();
			c = pvxWind.getPvxCompContainer();
		}
		else {
			highActiveCtrls = globalCtrls;
			c = MainWin.getRootPane().getLayeredPane();
		}
		if (highActiveCtrls.containsKey(ctl)) {
			PvxComponent jc = (PvxComponent)highActiveCtrls.get(ctl);
			switch (jc.getMajor()) {
			case 'G':
			case '~':
			case '1':
				if (jc instanceof pvxScrollPane) {
					pvxScrollPane pscrl = (pvxScrollPane) jc;
					pscrl.setVisible(false);
					highActiveCtrls.remove(ctl);
					c.remove(pscrl);
					pvxTable tbl = (pvxTable) pscrl.getViewport().getView();
					tbl.setToNull();
					pscrl.getViewport().setView(null);
					comp = tbl;
				}
				break;
			case 'r':
			case 'R':
				if (ctl.indexOf(":") == -1) {
					pvxHost.synCan(26);return;}
				String ctlValue = "Ctl";
				JToggleButton r = (JToggleButton)highActiveCtrls.get(ctl);
				r.setVisible(false);
				if (highActiveCtrls.get(ctl) instanceof pvxRadio)
					ctlValue = ctlValue + Integer.toString(((pvxRadio) r).ctlValue);
				else
					ctlValue = ctlValue + Integer.toString(((pvxToggle) r).ctlValue);
				ButtonGroup bg = (ButtonGroup)highActiveCtrls.get(ctlValue);
				bg.remove(r);
				highActiveCtrls.remove(ctl);
				if (!bg.getElements().hasMoreElements()) {
					highActiveCtrls.remove(ctlValue);}
				if (r == getHighCtrl()) {
					setHighCtrl(null);}
				c.remove(r);
				comp = r;
			break;
			case '-':
			case '|':
				if (((pvxScroll) jc).windowScroll) {
					if (jc.getMajor()=='-') {
						MainWin.highWindow.addToHeight(-1 *
							MainWin.highCanvas.getTextPlaneModel().getCharHeight());
						MainWin.highWindow.setScrllHeight(false);
					}
					else {
						MainWin.highWindow.addToWidth(-1 *
							(MainWin.highCanvas.getTextPlaneModel().getCharWidth() + 7));
						MainWin.highWindow.setScrllWidth(false);}
				}
				// scroll bars are then removed like any other control
			default:
				comp = (Component)highActiveCtrls.get(ctl);
				comp.setVisible(false);
				highActiveCtrls.remove(ctl);
				c.remove(comp);break;
			}
			if (getHighCtrl() == comp) {
				setHighCtrl( null);}
		}
		else {
			pvxHost.synCan(65);
		}
	}

	public byte[] gridRead(byte[] data, Hashtable highActiveCtrls) {
		String ctl = "Ctl" + Integer.toString(JavXUtil.byteToInt(data[0], data[1]));
		byte[] retDta = null;
		if (highActiveCtrls.containsKey(ctl)) {
			byte min = data[2];
			JScrollPane sp1 = (JScrollPane)highActiveCtrls.get(ctl);
			PvxGrid pg = (PvxGrid)sp1.getViewport().getView();
			switch (min) {
				case ' ':     retDta = pg.XRead();break;
				case 'N':     retDta = pg.XReadNext();break;
				default:      pvxHost.synCan(98);
			}
		}
		else {
			System.out.println("Not a grid");
			pvxHost.synCan(65);}

		return retDta;
	}

	public void gridLock(String ctl, java.util.Hashtable highActiveCtrls, int col, int row,
												boolean editable) throws NullPointerException {


		if (highActiveCtrls.containsKey(ctl)) {
			if (highActiveCtrls.get(ctl) instanceof JScrollPane) {
				JScrollPane sp1 = (JScrollPane)highActiveCtrls.get(ctl);
				if (sp1.getViewport().getView() instanceof PvxGrid) {
					PvxGrid pg = (PvxGrid)sp1.getViewport().getView();
					pg.lockCells(col,row,editable);
				}
			}
		}
		else {
			System.out.println("Not a grid");
			pvxHost.synCan(65);
		}
	}

}
