/*
 * Declares what a text-plane view offers the rest of the program: its mouse state, insets and
 * popup position, repainting, the cursor timer, sounds, the status bar, debug windows, focus and
 * frame lookup. It also declares a set of drawing helpers that take a Graphics and, for most of
 * them, a graphicObj or raw coordinates. Only the contract is given here, and all behaviour comes
 * from the implementing class.
 */
package beldavio;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;

public interface TextPlaneView {
    
    public MseI getMse();
    
    public void setMse(MseI mse);

    public int getPopX();
    public int getPopY();
    
    public int getLeftInset();
    public int getRightInset();
    public int getTopInset();
    public int getBottomInset();
    
    public void repaint(Rectangle r);
    
    public void stopCursorTimer();
    public void startCursorTimer();
    
    public void playBeep(String soundfile);
    
    public void showFrm(short id);
    
    public void speedVisible();
    
    public void removeAllListeners();
    
    public int getFrameState();
    
    public Frame getTopFrame();
    
    public Component getImplComponent();
    
    public void setDragDrop(int x, int y, int exit);
    
    public void sizeMN(int rows, int columns);
    
    public Component getStatusBar();
    
    public void setStatusBarMessage(String msg, int fieldNbr);
    
    public void defineStatusBar(int[] fieldPixels);
    
    public TextPlaneMouseListener getMouseEventHandler();
    
    public void addDebugPopUp(boolean msglog);
    
    void setTextPlaneModel(TextPlaneModel textplmodel);
    
    boolean hasFocusFlag();
    
    void setToNull();

    public void setG2DStroke(Graphics g, graphicObj obj);
    
    public void setG2DPaint(Graphics g, Object val);
    
    /**
     * Takes destination corners x1, y1, x2, y2 and a source rectangle srcX, srcY, srcA, srcB.
     * graphicObj computes these same eight values through getX, getY, getA, getB and getSrcX to
     * getSrcB. For tiled bitmaps those getters must be called in exactly that order, which Java's
     * left-to-right argument evaluation gives when they are passed straight in.
     */
    public void drawG2DImage(Graphics g, java.awt.Image image, int x1, int y1, 
        int x2, int y2, int srcX, int srcY, int srcA, int srcB);
    
    public void drawG2DUnderLine(Graphics g, FontMetrics fm, int x, int y, int endX, String val);
    
    public void drawG2DFocusLines(Graphics g, int txtx, int y, int txtx1, int y1, float[] dash, float val);
    
    public void draw4DFrame(Graphics g, int testx1, int testy1, int testx2, int testy2);
    
    public int getLineAscent(Graphics g, FontMetrics fm, String val);
    
    public void rotateG2D(Graphics g, double val, double dx1, double dx2);
    
    public void setPattern(Graphics g, graphicObj obj, int fillopt);
    
    public void setRectanglePattern(Graphics g, graphicObj obj, int type);
    
    void addDebugWin();
    
    void removeDebugWin();
    
    void addStatusBar(Object statusBar);
    
    java.awt.Component getPopupInvoker();
    
    void setPopupInvoker(java.awt.Component mcomp, int mouseX, int mouseY);
    
    Window getTopWindow();
    
    public boolean isMakeVisible();
    
    public void setMakeVisible(boolean makeVisible);
    
    public TextPlaneModel getModel();
    
    public void notifyWindowPending();

    void drawCustomFrame(Graphics g, graphicObj obj);
            
}
