/*
 * Holds one drawable item together with its colours, pen and font settings, and hands its geometry
 * to a renderer through getters. The item can be text, a titled frame, a bitmap, a polyline, a
 * rectangle-style shape, an arc or a point-array polygon. Several fields are reused per kind:
 * imageHeight is the fill pattern for shapes, index is text justification or the polyline read
 * position, and colCtr and rowCtr are either arc angles or the current bitmap tile. For option-3
 * bitmaps and for polylines the getters are stateful. getDrawsRequired runs first, then each draw
 * reads the coordinate getters in a fixed order, so the object steps itself through its tiles or
 * segments.
 */
package beldavio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class graphicObj {
    
    /**
     * For most kinds a, b, c, d are x1, y1, x2, y2 of the target area. The point-array polygon
     * constructor instead stores the bounding box's left, top, width and height.
     */
    public int a;
    public int b;
    public int c;
    public int d;
    
    public Image image;
   
    /**
     * Pixel size of the bitmap. Every bitmap getter measures the target area against these two
     * values. The shape constructors put their fill pattern into imageHeight, and getFillPattern
     * reads it from there.
     */
    public int imageHeight;
    public int imageWidth;
    /**
     * For text this is the justification returned by getJust. For polylines it is the next
     * X_Y_Args position read by getXorY. For non-bitmap kinds it is also the value getSrcA
     * returns.
     */
    public int index;
    
    /* To define G2D brush
    */
    public static final int FILLPATTERN_NO_FILL=0;
    
    /** Type can be :
    * 1 - Bitmap 
    * 2 - Polygon 
    * 5 - ArcList
    */
    
    public int type;
    
    public float rotation;
    
    /**
     * These defaults of white fill and black pen stay in place whenever a constructor or setter is
     * passed null.
     */
    private Color rgbFillColr = Color.white;
    private Color rgbFillColr2;
    private Color rgbPenColr = Color.black;
    
    private int penStyle;
    private float penWidth;
    
    
    
    /**
     * strA holds the font specs, strB the text or title, and strC the options string; they are
     * read through getFntSpecs, getText and getGoOption.
     */
    private String strA;
    private String strB;
    private String strC;
    
    /**
     * Underline flag for text. The frame constructor stores its raised flag here instead, and
     * getUnderScore returns it either way.
     */
    private boolean underScore;
    
    /** Used for text drawing purposes
    * */
    
    private boolean amp; 
    
    /*
     * Indicates if string wrapping is needed
     */
    
    private boolean wrap;

    
    
    /**
     * These values are used for the purpose of imageCopy operations
     */
    
    public int option;
    
    /** Number of draw calls needed to render this object.
    */
    public int drawsRequired;
    
    /**
     * Needed for polygons
     */
    
    public int[] X_Y_Args;
    /**
     * Set only by the point-array polygon constructor, which keeps the y values here and the x
     * values in X_Y_Args.
     */
    public int[] X_Y_Args2;
    
    /**
     * For polylines, how many more times getXorY re-reads the previous point; it starts at 2. For
     * option-3 bitmaps the caller must set it through setCtr to the current draw number. getSrcB
     * resets the tile counters only when ctr equals drawsRequired-1.
     */
    public int ctr;
    
        
    /**
     * For arcs these hold the start angle and sweep in whole degrees. For option-3 bitmaps they
     * hold the current tile column and row. widthDraw and heightDraw are the tile counts per axis,
     * and widthMod and heightMod are the pixels left over for a last partial tile.
     */
    public int colCtr;
    public int rowCtr;
    public int widthDraw;
    public int heightDraw;
    public int widthMod;
    public int heightMod;
 
    public boolean isCollapsed;

    public PvxFont fontObj;

    
    /**
     * Text item. A null bgCol keeps the white fill, the second fill colour is cleared, and just is
     * kept in index.
     */
    public graphicObj(String txt, 
            String fntSpecs, 
            int x1, 
            int y1, 
            int x2, 
            int y2, 
            int typ, 
            boolean u,
            java.awt.Color fgCol,
            java.awt.Color bgCol,
            boolean ampers,
            String optns,
            boolean wrp,
            int just,
            float rotate) {
        
        strA = fntSpecs;
        strB = txt;
        strC = optns;
        
        type = typ;
        a = x1;
        b = y1;
        c = x2;
        d = y2;
        underScore = u;
        setPenColor(fgCol);
        setFillColors(bgCol, null);
        
        amp = ampers;
        wrap = wrp;
        index = just;
        rotation = rotate;
        
    }
    
  
  
    /** 
     * Bitmap constructor. If optn == 1 the image is centered in the target area.
     */
    
    public graphicObj(int x1, int y1, int x2, int y2, Image im, int optn, int w, int h, int typ) {
        // The getters read option as follows. 0 draws the image at its own size from the top-left,
        // clipped to the area. 1 centres it. 2 pairs the whole image with the full area. 3 tiles
        // it.
        a = x1;
        b = y1;
        c = x2;
        d = y2;
        image = im;
        
        // w and h must be the image's real pixel size, because centring, clipping and tiling are
        // all worked out from them.
        imageHeight = h;
        imageWidth  = w;
    
        type=typ;
        if (optn>3) {option=0;}
        option = optn;
    }
    
    /**
     * Titled frame. pw becomes the pen width, raised goes into underScore, and the title, font
     * specs and font options go into strB, strA and strC.
     */
    public graphicObj(String titl, 
            int x1, 
            int y1, 
            int x2, 
            int y2, 
            int pw, 
            boolean raised,
            int typ,
            java.awt.Color col,
            boolean am, 
            String fntSpecs,
            String fntOpt) {
        a = x1;
        b = y1;
        c = x2;
        d = y2;
        type = typ;
        penWidth = pw;
        underScore = raised;
        
        strB = titl;
        setPenColor(col);
        amp = am;
        strA = fntSpecs;
        strC = fntOpt;
    }
    
    /**
     * Polyline built from flat x,y pairs. The args array itself is kept, not a copy, so later
     * changes by the caller show through.
     */
    public graphicObj(int[] args, int t, float pw, int ps, java.awt.Color pc) {
        X_Y_Args = new int[args.length];
        X_Y_Args = args;
        
        drawsRequired = 1;
        
        penStyle = ps;
        setPenColor(pc);
        penWidth  = pw;
        
        // One segment is needed per point after the first. For example, 8 values (4 points) give 1
        // + (8-4)/2 = 3 draws.
        if (args.length > 4) {
            int dwqr = (args.length-4) / 2; //remove xstart, ystart
            drawsRequired += dwqr;
        }
        type = t;
        // Starting ctr at 2 makes getXorY re-read the previous x and y before each new point.
        ctr = 2;
    }
    
    /**
     * Arc constructor. fp is stored in imageHeight as the fill pattern, and the pen and fill
     * colours follow the usual null rules.
     */
    public graphicObj(int x1, int y1, int x2, int y2, 
    float deg1, float deg2, int centerX, int centerY, int radius, int t,
    int fp, java.awt.Color fc1, java.awt.Color fc2, float pw, int ps, java.awt.Color pc) {
   
        imageHeight = fp;
        setFillColors(fc1, fc2);
        
        // start angle and sweep of the arc in degrees
        colCtr = (int) deg1;
        // The start angle is truncated but the sweep is rounded with rint. For example, deg1 10.7
        // and deg2 100.2 give colCtr 10 and a sweep of 89.5, which rounds to 90.
        rowCtr = (int) Math.rint(deg2-deg1);
        
        a = x1;
        b = y1;
        c = x2;
        d = y2;
        type = t;
        penStyle = ps;
        setPenColor(pc);
        penWidth = pw;
        
                
        // For type 5 the arc is also stored as two radii: centre, start point, centre, end point,
        // with the ninth slot left at 0. The sine term is subtracted because screen y grows
        // downward. For example, centre (100,100) with radius 50, deg1 0 and deg2 90 gives start
        // (150,100) and end (100,50).
        if (t==5) {
            
            X_Y_Args = new int[9];

            X_Y_Args[0] = centerX;
            X_Y_Args[1] = centerY;
            X_Y_Args[2] = (int) Math.rint(centerX+radius*fncs(deg1)); 
            X_Y_Args[3] = (int) Math.rint(centerY-radius*fnsn(deg1)); 
            X_Y_Args[4] = centerX;
            X_Y_Args[5] = centerY;
            X_Y_Args[6] = (int) Math.rint(centerX+radius*fncs(deg2));
            X_Y_Args[7] = (int) Math.rint(centerY-radius*fnsn(deg2));
        }
    }
    
    /**
     * Rectangle-style shape. a, b, c, d are the two corners exactly as given, and fp goes into
     * imageHeight as the fill pattern.
     */
    public graphicObj(int x1, int y1, int x2, int y2, 
            int t, 
            int fp, 
            java.awt.Color fc,
            java.awt.Color fc2,
            float pw,
            int ps,
            java.awt.Color pc) {
        

        imageHeight = fp;
        setFillColors(fc, fc2);
        penStyle = ps;
        setPenColor(pc);
        penWidth = pw;
        
        a = x1;
        b = y1;
        c = x2;
        d = y2;
        
        type = t;
    }
    
    /**
     * Polygon from separate x and y arrays. Both arrays are kept by reference, and option records
     * numPoints. The scans below walk the full arrays, whatever numPoints is.
     */
    public graphicObj(int[] xArgs, int[] yArgs, int numPoints, int t, int fp, java.awt.Color fc, java.awt.Color fc2, float pw, int ps, java.awt.Color pc) {
        
        imageHeight = fp;
        setFillColors(fc, fc2);
        penStyle = ps;
        setPenColor(pc);
        
        penWidth = pw;
        
        X_Y_Args = new int[numPoints];
        X_Y_Args = xArgs;
        
        X_Y_Args2 = new int[numPoints];
        X_Y_Args2 = yArgs;
        
        option = numPoints;
        
        type = t;
        
        // The maxima start at 0, so when every coordinate on an axis is negative its maximum is
        // taken as 0.
        int maxX1 = 0;
        for (int dx=0;dx<X_Y_Args.length;dx++) {
            maxX1 = Math.max(maxX1, X_Y_Args[dx]);
        }
        
        int minX2 = Integer.MAX_VALUE;
        for (int dx=0;dx<X_Y_Args.length;dx++) {
            minX2 = Math.min(minX2, X_Y_Args[dx]);
        }
        
        int maxY1 = 0;
        for (int dx=0;dx<X_Y_Args2.length;dx++) {
            maxY1 = Math.max(maxY1, X_Y_Args2[dx]);
        }
        
        int minY2 = Integer.MAX_VALUE;
        for (int dx=0;dx<X_Y_Args2.length;dx++) {
            minY2 = Math.min(minY2, X_Y_Args2[dx]);
        }
        
        // a and b become the top-left of the bounding box, and c and d its width and height. For
        // example, x values 10, 40, 25 give a = 10 and c = 30.
        a = minX2;
        b = minY2;
        c = maxX1 - a;
        d = maxY1 - b;
    }
    
    public void drawGraphicObject(Graphics g) {}
    
    /**
     * Converts degrees to radians before taking the cosine; fnsn does the same with sine.
     */
    public double fncs(float degree) {
        double deg = degree*java.lang.Math.PI/180;
        return java.lang.Math.cos(deg);
    }
    
    public double fnsn(float degree) {
        double deg = degree*java.lang.Math.PI/180;
        return java.lang.Math.sin(deg);
    }
    
    public void setUnderScore(boolean u) {
        underScore = u;
    }
    
    public void setGoFont(String font) {
        strA = font;
    }
    
    public void setPenWidth(float pw) {
        penWidth = pw;
    }
    
    public void setPenStyle(int ps) {
        penStyle = ps;
    }
    
    /**
     * Rewinds the polyline walk to the first value; ctr keeps whatever value it has.
     */
    public void resetInd() {
        index = 0;
    }
    
    public void setCtr(int c) {
        ctr = c;
    }
    
    public int[] getArray1() {
        return X_Y_Args;
    }
    
    public int[] getArray2() {
        return X_Y_Args2;
    }
    
    /** Returns 0 for types without a draw count.
     */
    
    public int getDrawsRequired() {
        // For option-3 bitmaps this also fills widthDraw, heightDraw, widthMod, heightMod and
        // drawsRequired, so it must run before the tile getters on each pass. Each axis needs
        // ceil(area/image) tiles. For example, a 250x150 area with a 100x100 image gives widthDraw
        // 3 and heightDraw 2, each with 50 left over, for 6 draws. imageWidth and imageHeight must
        // be non-zero here, or the division throws ArithmeticException.
        int dr = 0;
        switch (type) {
            case 1 : if (option==3) {
                        // must calc how many draws needed
                        widthMod=0;
                        heightMod=0;
                        
                        if ((c-a) > imageWidth)  {
                            widthDraw  = (c-a)/imageWidth;
                            widthMod   = (c-a)%imageWidth; 
                            if (widthMod>0) {widthDraw++;}
                        } else {
                            widthDraw=1;
                        }
                    
                        if ((d-b) > imageHeight) {
                            heightDraw = (d-b)/imageHeight;
                            heightMod  = (d-b)%imageHeight;
                            if (heightMod>0) {heightDraw++;}
                        } else {
                            heightDraw=1;
                        }
                    
                        drawsRequired = widthDraw*heightDraw;
                        dr=drawsRequired;
                    } else {
                        // Every other bitmap option is drawn in a single call.
                        dr = 1;
                    }
                   break;
            // Polylines use the count their constructor worked out.
            case 2 : dr=drawsRequired; break;
        }
        return dr;
    }
    
    /**
     * Returns the next coordinate, so a renderer can take four values per segment. For polylines,
     * at each even index from 4 on, it first re-reads the previous x and y (ctr 2, then 1) before
     * returning the new x. For points p0, p1, p2 the calls therefore yield p0,p1 and then p1,p2.
     * Other kinds read X_Y_Args straight through. Either way, reading past the array end throws.
     */
    public int getXorY() {
        int xory = -1;
        
        if (type==2) {
            if (index>3&&index%2==0) {
                xory = X_Y_Args[index-ctr];
                
                if (ctr==0) {
                    ctr=2;
                    index++;
                } else {
                    ctr--;
                }
                
            } else {
                xory = X_Y_Args[index];
                index++;
            }
        } else {
           xory = X_Y_Args[index];
           index++;
        }
        
        
        return xory;
    }
    
    /**
     * Returns the left edge to draw at. For option 1 with an area wider than the image, the image
     * is centred: a=0, c=300 and width 100 give 150-50 = 100. For option 3 it is the current tile
     * column's left edge. In all other cases it is a.
     */
    public int getX() {
        int retVal=0;
        if (type==1) {
            if ( option==1 && (c-a) > imageWidth) {
                int x    = a+(c-a)/2;
                int xfin = x-imageWidth/2;
                retVal = xfin;
            } else if (option==3 && (c-a) > imageWidth) {
                int xfin = a + colCtr*imageWidth;
            
                retVal = xfin;
            } else {
                retVal = a;
            }
        } else {
            retVal = a;
        }
        return retVal;
    }
        
    /**
     * Applies the same rules as getX on the vertical axis, using b, d, imageHeight and rowCtr.
     */
    public int getY() {
        int retVal=0;
        if (type==1) {
            if (option==1 && (d-b) > imageHeight) {
                int x     = b+(d-b)/2;
                int xfin = x-imageHeight/2;
                retVal = xfin;
            } else if (option==3&& (d-b) > imageHeight) {
                int xfin = b + rowCtr*imageHeight;
            
                retVal = xfin;
            } else {
                retVal = b;
            }
        } else {
            retVal = b;
        }
        return retVal;
    }
    
    /**
     * Returns the right edge to draw to. Option 0 clips the image's own width to the area, so a=0,
     * c=60 and width 100 give 60. Option 3 ends the tile at the next column boundary or at c,
     * whichever is smaller.
     */
    public int getA() {
        int retVal=0;
        if (type==1) {
            if (option==1 && (c-a) > imageWidth) {
                int x  = a+(c-a)/2;
                retVal = x+imageWidth/2;
            } else if (option==0) {
                int wx = a+imageWidth;
                retVal = Math.min(c,wx);
            } else if (option==3&& (c-a) > imageWidth) {
                retVal = Math.min(a + imageWidth*(colCtr+1), c);
            } else {
                retVal = c;
            }
        } else {
            retVal = c;
        }
        return retVal;
    }
    
    public int getB() {
        int retVal=0;
        if (type==1) {
            if (option==1 && (d-b) > imageHeight) {
                int x  = b+(d-b)/2;
                retVal = x+imageHeight/2;
            } else if (option==0) {
                int wh = b+imageHeight;
                retVal = Math.min(d,wh);
        
            } else if (option==3&& (d-b) > imageHeight) {
                retVal = Math.min(b + imageHeight*(rowCtr+1), d);
            } else {
                retVal = d;
            }
        } else {
            retVal = d;
        }
        return retVal;
    }
    
    /**
     * When the area is narrower than the image under option 1, the source window is the image's
     * middle. For example, width 100 and area 40 give a source from 30 here to 70 from getSrcA.
     * For non-bitmaps this returns colCtr, which for arcs is the start angle.
     */
    public int getSrcX() {
        if (type==1) {
            if (option==1 && (c-a) < imageWidth) {
                int x    = imageWidth/2;
                int xfin = x-(c-a)/2; 
                return xfin;      
            } else {
                return 0;
            }
        } else {
            return colCtr;
        }
    }
    
    public int getSrcY() {
        if (type==1) {
            if (option==1 && (d-b) < imageHeight) {
                int x    = imageHeight/2;
                int xfin = x-(d-b)/2; 
                return xfin;      
            } else {
                return 0;
            }
        } else {
            return rowCtr;
        }
    }
    
    /**
     * Must be called after getX and getA for each tile, because option 3 advances colCtr here and
     * wraps it to 0 after the last column. With 3 columns and widthMod 50, successive draws return
     * 100, 100, 50 while colCtr goes 1, 2, 0. Non-bitmaps get index back.
     */
    public int getSrcA() {
        if (type==1) {
            if (option==3) {
                int returnVal;
                if (colCtr==widthDraw-1&&widthMod>0) {
                    returnVal = widthMod;
                } else {
                    returnVal = imageWidth;
                }
        
                //increment for bitmap column position
                if (colCtr==widthDraw-1) {
                    colCtr = 0;
                } else {
                    colCtr++;
                }
                return returnVal;
            } else if (option==2) {
                return imageWidth;
            } else if (option==1 && (c-a) < imageWidth) {
                int x    = imageWidth/2;
                int xfin = x+(c-a)/2; 
                return xfin;      
            } else {
                int x = c-a;
                int retC = Math.min(x,imageWidth);
        
                return retC;    
            }
        } else {
            return index;
        }
    }
    
    /**
     * Must follow getSrcA: the wrap of colCtr back to 0 is what advances rowCtr. Once ctr reaches
     * drawsRequired-1, every tile counter, including widthDraw and heightDraw, is zeroed, so
     * getDrawsRequired has to run again before the next pass. Non-bitmaps get ctr back.
     */
    public int getSrcB() {
        if (type==1) {
            if (option==3) {
                int returnVal;
        
                if (rowCtr==heightDraw-1&&heightMod>0) {
                    returnVal = heightMod;
                } else {
                    returnVal = imageHeight;
                }  

                //increment for bitmap row position, else reset
                if (drawsRequired-1==ctr) {
                    colCtr = 0;
                    rowCtr = 0;
                    widthDraw = 0;
                    heightDraw = 0;
                } else if (colCtr==0) {
                    rowCtr++;
                }
                return returnVal;
            } else if (option==2) {
                return imageHeight;
            } else if (option==1 && (d-b) < imageHeight) {
                int x    = imageHeight/2;
                int xfin = x+(d-b)/2; 
                return xfin;      
            } else {
                int x = d-b;
                int retD = Math.min(x,imageHeight);
                return retD;  
            }
        } else {
            return ctr;
        }
    }
    
    
    
    //---------------------
    //Accessors
    //---------------------
     
    public Image getImage() {
        return image;
    }
    
    public int getType() {
        return type;
    }
    
    public int getJust() {
        return index;
    }
    
    public boolean getAmp() {
        return amp;
    }
    
    public boolean getWrap() {
        return wrap;
    }
    
    public int getOption() {
        return option;
    }
    
    public int getFillPattern() {
        return imageHeight;
    }
    
    public int getPenStyle() {
        return penStyle;
    }
    
    /**
     * A null colour leaves the current pen colour, which is black until first set.
     */
    public void setPenColor(java.awt.Color pc) {
        if (pc != null) {
            this.rgbPenColr = pc;
        }
    }
    
    /**
     * A null first colour keeps the current fill, but the second colour is stored even when it is
     * null.
     */
    public void setFillColors(java.awt.Color c, java.awt.Color c2) {
        if (c != null) {
            this.rgbFillColr = c;
        }
        this.rgbFillColr2 = c2;
    }
    
    public java.awt.Color getFillColor() {
        return rgbFillColr;
    }
    
    public java.awt.Color getFillColor2() {
        return rgbFillColr2;
    }
    
    public java.awt.Color getPenColor() {
        return rgbPenColr;
    }
    
    public float getPenWidth() {
        return penWidth;
    }
    
    public String getText() {
        return strB;
    }
    
    public boolean getUnderScore() {
        return underScore;
    }
    
    public String getFntSpecs() {
        return strA;
    }
    
    public String getGoOption() {
        return strC;
    }
    
    public float getRotation() {
        return rotation;
    }
    
    /**
     * Image.flush releases the image's cached pixel resources. Items without an image are left
     * untouched.
     */
    public void dispose() {
        if (image!=null) {
            image.flush();
        }
    }
}
