/*
 * Paints a rectangle graphic object with AWT. It fills the shape when the fill pattern is nonzero
 * and outlines it when the pen width is positive, with rounded corners whenever the radius is
 * above zero.
 */
package beldavio;

import java.awt.Color;
import java.awt.Graphics;

/**
 * <p>Title: GRectangle</p>
 * <p>Description: Rectangle drawing routine. </p>
 *
 */

public class GRectangle extends graphicObj {
    /**
     * Arc width and height for the corners; zero or less gives square corners.
     */
    int rRadius;

    public GRectangle(int x1,int y1,int x2,int y2,int type,int fillPattern,
                      Color fillColor,Color fillColor2,float penWidth,int penStyle,
                      Color penColor,int radius) {

        super(x1,y1,x2,y2,type,fillPattern,fillColor,fillColor2,penWidth,penStyle,penColor);
        rRadius=radius;
    }



    public void drawGraphicObject(Graphics g) {
        int filPattern=getFillPattern();
        // Any nonzero pattern fills with the first fill colour only; the second fill colour is not
        // read here.
        if (filPattern!=0) {
           g.setColor(getFillColor());
           if (rRadius>0)
                g.fillRoundRect(getX(),getY(),getA(),getB(),rRadius,rRadius);
           else
                g.fillRect(getX(),getY(),getA(),getB());
        }

        /* do the draw pen if >0 */

        if (getPenWidth()>0) {
            g.setColor(getPenColor());
            if (rRadius>0)
                g.drawRoundRect(getX(),getY(),getA(),getB(),rRadius,rRadius);
            else
                g.drawRect(getX(),getY(),getA(),getB());
        }


    }






}
