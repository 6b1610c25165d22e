package beldavio;

import java.awt.Color;
import java.awt.Frame;

public class DefaultTextPlaneModel implements TextPlaneModel {

    public int lineIx = 0;
    public int minLineIx = lineIx;
    public int maxLineIx = lineIx;

    public int columIx = 0;
    public int minColumIx = columIx;
    public int maxColumIx = columIx;

    public int winWidth;
    public int winHeight;

    public int scrOffRow = 0;
    public int scrOffCol = 0;
    public int scrWinWidth;
    public int scrWinHeight;

    private int frmType;

    char[][] screenBuffer = null;

    int curAttrbOpt = 0;
    int defAttrbOpt = 0;
    Color curAttrbBGCol = null;
    Color curAttrbFGCol = null;
    Color defAttrbBGCol = null;
    Color defAttrbFGCol = null;

    private LinkedList lnkedList = null;

    public boolean backgr = false;
    public boolean dial = false;
    public boolean wTextAttrb = false;
    public boolean textWin = false;
    public boolean pvxPie = false;
    public boolean textwdw = false;
    private boolean dontInit =false;
    private String nameOfICON = null;
    private static String nameOfWDWICON = null;

    public void cloneTextPlane(TextPlaneModel init_cnvs) {
        DefaultTextPlaneModel cnvs = (DefaultTextPlaneModel)init_cnvs;
        screenBuffer=new char[winHeight][winWidth];
        int rowsToCopy = Math.min(winHeight,cnvs.winHeight);
        int numColsToCopy = Math.min(winWidth,cnvs.winWidth);
        copyTextPlane(cnvs, 0, 0, rowsToCopy, numColsToCopy, 0, 0);
        curAttrbOpt = cnvs.curAttrbOpt;
        curAttrbBGCol = cnvs.curAttrbBGCol;
        curAttrbFGCol = cnvs.curAttrbFGCol;
        defAttrbOpt = cnvs.defAttrbOpt;
        defAttrbBGCol = cnvs.defAttrbBGCol;
        defAttrbFGCol = cnvs.defAttrbFGCol;
        columIx = cnvs.columIx;
        lineIx = cnvs.lineIx;
        minColumIx=cnvs.minColumIx;
        minLineIx=cnvs.minLineIx;
        maxColumIx=cnvs.maxColumIx;
        maxLineIx=cnvs.maxLineIx;
        scrOffCol = cnvs.scrOffCol;
        scrOffRow = cnvs.scrOffRow;
        scrWinWidth = cnvs.scrWinWidth;
        scrWinHeight = cnvs.scrWinHeight;
        dial = cnvs.dial;
        wTextAttrb = cnvs.wTextAttrb;
        textWin = cnvs.textWin;
        pvxPie = cnvs.pvxPie;
        textwdw = cnvs.textwdw;
    }

    public boolean isTextwdw() {
        return textwdw;
    }

    public boolean isBackgr() {
        return backgr;
    }

    public void setBackgr(boolean value) {
        backgr = value;
    }

    public boolean isDontInit() {
        return dontInit;
    }

    public int getFrmType() {
        return frmType;
    }

    Frame tpFrame;

    public void setNameOfICON(String curFrameIcon) {
        nameOfICON=curFrameIcon;
    }

    public String getNameOfICON() {
        if ((nameOfICON!=null && !nameOfICON.equals("")) || tpFrame==null ||
                tpFrame.getIconImage()==null) return nameOfICON;
        tpFrame.getIconImage().toString();
        return nameOfICON;
    }

    public void setNameOfWDWICON(String initnameOfWDWICON) {
        nameOfWDWICON=initnameOfWDWICON;
    }

    public String getNameOfWDWICON() {
        return nameOfWDWICON;
    }

    public void setLnkedList(LinkedList lnkedList) {
        this.lnkedList = lnkedList;
    }

    public LinkedList getLnkedList() {
        return lnkedList;
    }
}
