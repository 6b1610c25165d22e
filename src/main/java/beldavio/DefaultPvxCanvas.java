/*
 * Builds a character-based canvas by pairing a text plane view, made by the host's GUI manager,
 * with a default text plane model that holds the position, size and window settings. Every shorter
 * constructor forwards to the full one, passing null for the title and status bar and false for
 * the printer flag.
 */
package beldavio;

import java.awt.Component;

import mirilia.PvxHost;

/**
 * <p>Title: DefaultPvxCanvas</p>
 * <p>Description: TextPlaneModel and TextPlaneView</p>
 */

public class DefaultPvxCanvas implements PvxCanvas{
    TextPlaneView view;
    TextPlaneModel model;


/**
 * The following create a character based PvxCanvas.
 */
    public DefaultPvxCanvas(int x,int y,int widt,int hight,int bor,int cur[],int windNumb,boolean txtWn,PvxHost appl) {
        this(x,y,widt,hight,bor,cur,windNumb,txtWn,appl,null,false,null);
    }

    public DefaultPvxCanvas(int x,int y,int widt,int hight,int bor,int cur[],int windNumb,boolean txtWn,String titl, PvxHost appl) {
        this(x,y,widt,hight,bor,cur,windNumb,txtWn,appl,titl,false,null);
    }

    public DefaultPvxCanvas(int x,int y,int widt,int hight,int bor,int cur[],int windNumb,boolean txtWn,String titl, PvxHost appl, boolean prnter) {

        this(x,y,widt,hight,bor,cur,windNumb,txtWn,appl,titl,prnter,null);

    }

    public DefaultPvxCanvas(int x,int y,int widt,int hight,int bor,int cur[],int windNumb,boolean txtWn,Component statBar,PvxHost appl) {

        this(x,y,widt,hight,bor,cur,windNumb,txtWn,appl,null,false,statBar);
    }

    public DefaultPvxCanvas(int x,int y,int widt,int hight,int bor,int cur[],int windNumb,boolean txtWn,PvxHost appl,String titl,boolean prnter,Component statBar) {

        // The view is made first because the model constructor takes it as its last argument.
        view=((PvxGUIManager)appl.getPvxGuiManager()).makeTextPlaneView(this,statBar,appl);
        model=new DefaultTextPlaneModel(x,y,widt,hight,bor,cur,windNumb,txtWn,appl,titl,prnter,view);
        view.setTextPlaneModel(model);
        // This must run last: the Mse constructor reads the model's character width and height
        // through this canvas, and also the view when no screen size is set.
        view.setMse(createMSE());
    }



    /**
     * Passes the release to the view first and then to the model.
     */
    public void setToNull() {
        view.setToNull();
        model.setToNull();
    }



    public MseI createMSE() {
        /* returns a mouse tracker for the canvas */
        return new Mse(this,PvxGUIManager.screenSize);
    }

    public TextPlaneView getTextPlaneView() {
        return view;
    }

    public TextPlaneModel getTextPlaneModel() {
        return model;
    }



}
