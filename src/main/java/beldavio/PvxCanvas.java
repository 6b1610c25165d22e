/*
 * Gives a window's text plane model and view; FIN and ScndWindowList read the model.
 */
package beldavio;

public interface PvxCanvas {
    public MseI createMSE();
    public TextPlaneModel getTextPlaneModel();
    public TextPlaneView getTextPlaneView();
    public void setToNull();
}
