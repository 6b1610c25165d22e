package beldavio;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;
import mirilia.PvxHost;

public class DefaultTextPlaneModel implements TextPlaneModel {

    int curCursor;
    PvxFont defPvxFont, winDefPvxFont;
    Font font;
    /**
    Number of the window this model belongs to.
     */
    private int windowNumbr;
    public int fntHLine;
    public int lineIx, minLineIx, maxLineIx, columIx, minColumIx, maxColumIx, w, winWidth, winHeight,
            scrOffRow, scrOffCol, scrWinWidth, scrWinHeight;
    Color[] screenColours;
    int curAttrbOpt;
    Color curAttrbBGCol, curAttrbFGCol, defAttrbBGCol, defAttrbFGCol;
    private LinkedList lnkedList;
    /**
     * Indicates that a dialog should be created
     */
    public boolean dial = false;
    public boolean textWin;
    /*
     * Indicates that a pvxPie should be created instead of a PvxArc
     */
    public boolean pvxPie = false;
    /**
     * Font name used when the current font specs carry no name
     */
    protected String fs;
    /**
     * Host that supplies the incoming data stream.
     */
    PvxHost applet;
    TextPlaneView canvas;
    /**
     * The Frame encapsulating this JavXapplet.
     */
    Frame tpFrame;
    protected PvxGUIManager guiManager;

    /** The byte array implementation of advanced commands in the data sream for a MN */
    @SuppressWarnings("fallthrough")
    private void specialMN(int fnc, int len, boolean read, int readI, int[] memMn) {
        int[] args = new int[len];
        if (read) {
            for (int i = 0; i < len; i++) {
                args[i] = applet.read();
            }
        } else {
            for (int i = 0; i < len; i++) {
                args[i] = memMn[readI + i];
            }

        }

        switch (fnc) {
            case 1: {
                // Draw a box outline from line characters, with an optional title
                int holdCol = columIx;
                int holdLne = lineIx;
                if (args[7] < 255) {
                    int attb = 8 + args[7];
                    int[] mnAttrbs = new int[args[attb]];
                    if (args[attb] < 255) {
                        attb++;
                        for (int i = 0; i < args[attb - 1]; i++) {
                            mnAttrbs[i] = args[attb + i];
                        }
                        for (int i = 0; i < args[attb - 1]; i++) {
                            i = scanR(mnAttrbs, i);
                        }
                    }
                }
                curAttrbOpt |= 8;
                if (args[2] * 256 + args[3] < maxLineIx && args[0] * 256 + args[1] < maxColumIx) {
                    columIx = args[0] * 256 + args[1] + minColumIx;
                    lineIx = args[2] * 256 + args[3] + minLineIx;
                    if (args[4] > 1 && args[5] > 1) {
                        sendToScreen(65);
                        for (int i = 0; i < args[4] - 2 && columIx < maxColumIx; i++) {
                            sendToScreen(69);
                        }
                        if (columIx < maxColumIx) {
                            sendToScreen(66);
                        }
                        columIx = args[0] * 256 + args[1] + minColumIx;
                        lineIx++;
                        if (lineIx < maxLineIx && columIx < maxColumIx) {
                            for (int i = 0; i < args[5] - 2 && lineIx < maxLineIx - 1; i++) {
                                sendToScreen(70);
                                columIx = columIx + args[4] - 2;
                                if (columIx < maxColumIx) {
                                    sendToScreen(70);
                                }
                                lineIx++;
                                columIx = args[0] * 256 + args[1] + minColumIx;
                            }
                            if (lineIx < maxLineIx) {
                                sendToScreen(67);
                                for (int i = 0; i < args[4] - 2 && columIx < maxColumIx; i++) {
                                    sendToScreen(69);
                                }
                                if (columIx < maxColumIx) {
                                    sendToScreen(68);
                                }
                            }
                        }
                        if (args[7] < 254) {
                            columIx = args[0] * 256 + args[1] + 1 + minColumIx;
                            lineIx = args[2] * 256 + args[3] + minLineIx;
                            if ((curAttrbOpt & 8) != 0) {
                                curAttrbOpt ^= 8;
                            }
                            for (int x = 0; x < Math.min(args[7], args[4] - 1) && columIx < maxColumIx - 1; x++) {
                                sendToScreen(args[x + 8]);
                            }
                        }
                    } else if (args[5] > 1) {
                        for (int i = 0; i < args[5]; i++) {
                            sendToScreen(70);
                            lineIx++;
                            if (lineIx > maxLineIx - 1) {
                                i = args[5] + 1;
                            }
                            columIx = args[0] * 256 + args[1] + minColumIx;
                        }
                    } else if (args[4] > 1) {
                        for (int i = 0; i < args[4]; i++) {
                            sendToScreen(69);
                            if (columIx > maxColumIx - 1) {
                                i = args[4] + 1;
                            }
                            lineIx = args[2] * 256 + args[3] + minLineIx;
                        }
                        if (args[7] < 254) {
                            columIx = args[0] * 256 + args[1] + 1 + minColumIx;
                            lineIx = args[2] * 256 + args[3] + minLineIx;
                            if ((curAttrbOpt & 8) != 0) {
                                curAttrbOpt ^= 8;
                            }
                            for (int x = 0; x < Math.min(args[7], args[4] - 2) && columIx < maxColumIx - 1; x++) {
                                sendToScreen(args[x + 8]);
                            }
                        }
                    } else {
                        sendToScreen(70);
                    }
                }
                if ((curAttrbOpt & 8) != 0) {
                    curAttrbOpt ^= 8;
                }
                columIx = holdCol;
                lineIx = holdLne;
                break;
            }

            case 43:
                if (args.length > 2) {
                    String colrS = JavXUtil.intArrayToString(args, args[0], 1);
                    this.curAttrbFGCol = PvxGUIManager.getPvxColor(colrS, false);
                    return;
                } else if (args.length < 2) {
                    return;
                }
                int color = args[1];
                if (PvxGUIManager.extendedScreenColours[color] != null) {
                    curAttrbFGCol = PvxGUIManager.extendedScreenColours[color];
                }
                break;

            case 44:
                if (args.length > 2) {
                    String colrS = JavXUtil.intArrayToString(args, args[0], 1);
                    this.curAttrbBGCol = PvxGUIManager.getPvxColor(colrS, true);
                    return;
                } else if (args.length < 2) {
                    return;
                }
                color = args[1];
                curAttrbBGCol = PvxGUIManager.extendedScreenColours[color];
                break;

            case 5:
                short newColPos = (short) ((short) (args[0] << 8) | args[1]);
                short newLinePos = (short) ((short) (args[2] << 8) | args[3]);
                canvas.speedVisible();
                guiManager.moveWindow(newColPos, newLinePos);
                makeSureOnTop();
                break;
            case 4:
                int winN = args[0];
                if (windowNumbr != winN) {
                    canvas.speedVisible();
                    guiManager.gotoWindow(winN);
                }
                break;
            case 3:
                canvas.speedVisible();
                winN = args[0];
                guiManager.destroyNxtWind(winN);
                return;

            case 6: // Restrict output to a sub-region of the window

                int a = args[0];
                int b = args[1];
                int c = args[2];
                int d = args[3];

                this.scrOffCol = a * w;
                this.scrOffRow = b * fntHLine;
                this.scrWinWidth = c * w;
                this.scrWinHeight = d * fntHLine;
                minColumIx = a;
                minLineIx = b;
                maxColumIx = Math.min(winWidth - 1, a + c);
                maxLineIx = Math.min(winHeight - 1, b + d);

                columIx = minColumIx;
                lineIx = minLineIx;
                break;

            case 7:
                if (len == 2) {
                    Color args0;
                    if (args[0] == 255) {
                        args[0] = args[0] & (0xf);
                        args0 = defAttrbFGCol;
                    } else {
                        args0 = PvxGUIManager.extendedScreenColours[args[0]];
                    }
                    Color args1;
                    if (args[1] == 255) {
                        args[1] = args[1] & (0xf);
                        args1 = defAttrbBGCol;
                    } else {
                        args1 = PvxGUIManager.extendedScreenColours[args[1]];
                    }

                    this.curAttrbFGCol = args0;
                    if ((args[1] == 7) || (args[1] == 0)) {
                        this.curAttrbBGCol = args1;
                    } else {
                        if ((args[1] < 15) && (args[1] != 8)) {
                            if (args[1] < 8) {
                                this.curAttrbBGCol = PvxGUIManager.extendedScreenColours[args[1] + 8];
                            } else {
                                this.curAttrbBGCol = PvxGUIManager.extendedScreenColours[args[1] - 8];
                            }
                        } else {
                            this.curAttrbBGCol = args1;
                        }
                    }
                    break;
                }

            //attributes <options> <foreground> <background>
            if (len == 3) {
                Color args1 = PvxGUIManager.extendedScreenColours[args[1]];
                Color args2 = PvxGUIManager.extendedScreenColours[args[2]];

                if ((args[0] & 2) != 0) {
                    curAttrbOpt = curAttrbOpt | 16;
                }
                if ((args[0] & 8) != 0) {
                    curAttrbOpt = curAttrbOpt | 1;
                }
                if ((args[0] & 10) != 0) {
                    curAttrbOpt = curAttrbOpt | 8;
                }
                if (args[1] < 17) {
                    this.curAttrbFGCol = args1;
                }

                if ((args[2] == 7) || (args[2] == 0)) {
                    this.curAttrbBGCol = args2;
                } else {
                    if (args[2] < 8) {
                        this.curAttrbBGCol = PvxGUIManager.extendedScreenColours[args[2] + 8];
                    } else {
                        this.curAttrbBGCol = args2;
                    }
                }
            }
            break;

            case 8: {


                int x1 = getGraphUnits(JavXUtil.byteToShort(args[0], args[1]));

                int y1 = getGraphUnits(JavXUtil.byteToShort(args[2], args[3]));



                int x2 = getGraphUnits(JavXUtil.byteToShort(args[4], args[5]));

                int y2 = getGraphUnits(JavXUtil.byteToShort(args[6], args[7]));

                String path = "";
                for (int inx = 0; inx < args[8]; inx++) {

                    path = path + (char) args[inx + 9];

                }
                int opt = 0;



                if (len - 9 > args[8]) {

                    opt = args[9 + args[8]] * 256 + args[10 + args[8]];

                }
                Image im = this.guiManager.uniGetImage(path, true, this.canvas.getImplComponent());
                if (im != null) {
                    int imW = im.getWidth(this.canvas.getImplComponent());
                    int imH = im.getHeight(this.canvas.getImplComponent());
                    graphicObj pictr = new graphicObj(x1, y1, x2, y2, im, opt, imW, imH, 1);
                    addGoToList(pictr);
                    setRepaint(x1, y1, x2, y2);

                }
                break;
            }

            case 9:

                int[] lineXandYs = new int[args.length / 2];

                for (int indx = 0; indx < args.length; indx += 2) {

                    int hold = JavXUtil.byteToShort(args[indx], args[indx + 1]);
                    lineXandYs[indx / 2] = (hold * w) / 16;
                }

                graphicObj line = new graphicObj(lineXandYs, 2, this.lnkedList.end.val.penWidth, this.lnkedList.end.val.penStyle, this.lnkedList.end.val.getPenColor());
                this.addGoToList(line);
                this.setRepaint(0, 0, canvas.getImplComponent().getSize().width, canvas.getImplComponent().getSize().height);
                break;

            case 10:

                int rx1 = getGraphUnits(JavXUtil.byteToShort(args[0], args[1]));
                int ry1 = getGraphUnits(JavXUtil.byteToShort(args[2], args[3]));
                int rx2 = getGraphUnits(JavXUtil.byteToShort(args[4], args[5]));
                int ry2 = getGraphUnits(JavXUtil.byteToShort(args[6], args[7]));
                int rRadius = 0;
                if (args.length > 8) {
                    rRadius = JavXUtil.byteToShort(args[8], args[9]);
                    if (rRadius < 0) {
                        rRadius = rRadius * (-1);
                    }
                    rRadius = rRadius / 2;
                }
                if (rx1 > rx2) {
                    int tmp = rx2;
                    rx2 = rx1;
                    rx1 = tmp;
                }
                if (ry1 > ry2) {
                    int tmp = ry2;
                    ry2 = ry1;
                    ry1 = tmp;
                }
                rx2 = rx2 - (rx1 - 1);
                ry2 = ry2 - (ry1 - 1);

                graphicObj rect = new GRectangle(rx1, ry1, rx2, ry2, 3, this.lnkedList.end.val.fillPattern, this.lnkedList.end.val.getFillColor(), this.lnkedList.end.val.getFillColor2(), this.lnkedList.end.val.penWidth, this.lnkedList.end.val.penStyle, this.lnkedList.end.val.getPenColor(), rRadius);
                this.addGoToList(rect);
                this.setRepaint(rx1, ry1, rx2, ry2);
                break;

            case 11:

                int numPoints = args.length / 2 / 2;
                int[] polyX = new int[numPoints];
                int[] polyY = new int[numPoints];
                int minX = 1000000;
                int minY = 1000000;
                int maxX = 0;
                int maxY = 0;
                int pX;
                int pY;

                for (int indx = 0; indx < args.length; indx += 4) {
                    pX = getGraphUnits(JavXUtil.byteToShort(args[indx], args[indx + 1]));
                    polyX[indx / 4] = pX;
                    minX = Math.min(minX, pX);
                    maxX = Math.max(maxX, pX);
                }
                for (int indx = 2; indx < args.length; indx += 4) {

                    pY = getGraphUnits(JavXUtil.byteToShort(args[indx], args[indx + 1]));
                    polyY[indx / 4] = pY;
                    minY = Math.min(minY, pY);
                    maxY = Math.max(maxX, pY);
                }

                graphicObj poly = new graphicObj(polyX, polyY, numPoints, 4, this.lnkedList.end.val.fillPattern, this.lnkedList.end.val.getFillColor(), this.lnkedList.end.val.getFillColor2(), this.lnkedList.end.val.penWidth, this.lnkedList.end.val.penStyle, this.lnkedList.end.val.getPenColor());
                this.addGoToList(poly);
                this.setRepaint(minX, minY, maxX, maxY);
                break;

            case 12:
                pvxPie = true;
            case 14:

                float aDeg1 = 0;
                float aDeg2 = 360;
                int asRatio = 100;
                int aX = args[0] * 256 + args[1];
                int aY = args[2] * 256 + args[3];
                int aR = args[4] * 256 + args[5];
                if (args.length == 8) {
                    asRatio = args[6] * 256 + args[7];
                    asRatio = asRatio / 100;
                } else if (args.length > 8) {
                    asRatio = args[6] * 256 + args[7];
                    asRatio = asRatio / 100;
                    aDeg1 = args[8] * 256 + args[9];
                    aDeg2 = args[10] * 256 + args[11];
                }

                aX = (aX * w) / 16;
                aY = (aY * w) / 16;
                aR = (aR * w) / 16;
                int aWR = aR * asRatio;
                int aHR = aR / asRatio;
                int javW = aWR * 2;
                int javH = aHR * 2;
                int javX = aX - aWR;
                int javY = aY - aHR;

                if (pvxPie) {
                    graphicObj pie = new graphicObj(javX, javY, javW, javH, aDeg1, aDeg2, aX, aY, aR, 5, this.lnkedList.end.val.fillPattern, this.lnkedList.end.val.getFillColor(), this.lnkedList.end.val.getFillColor2(), this.lnkedList.end.val.penWidth, this.lnkedList.end.val.penStyle, this.lnkedList.end.val.getPenColor());

                    this.addGoToList(pie);
                    pvxPie = false;
                } else {
                    graphicObj ark = new graphicObj(javX, javY, javW, javH, aDeg1, aDeg2, aX, aY, aR, 7, this.lnkedList.end.val.fillPattern, this.lnkedList.end.val.getFillColor(), this.lnkedList.end.val.getFillColor2(), this.lnkedList.end.val.penWidth, this.lnkedList.end.val.penStyle, this.lnkedList.end.val.getPenColor());
                    this.addGoToList(ark);
                }
                // We cant find the dimensions of the polygon so we repaint all.
                this.setRepaint(0, 0, canvas.getImplComponent().getSize().width, canvas.getImplComponent().getSize().height);
                break;

            case 13:

                int aspRatio = 1;

                if (args.length == 8) {
                    aspRatio = args[args.length - 2] * 256 + args[args.length - 1];
                    aspRatio = aspRatio / 100;
                }
                int cX = getGraphUnits(args[0] * 256 + args[1]);
                int cY = getGraphUnits(args[2] * 256 + args[3]);
                int cR = getGraphUnits(args[4] * 256 + args[5]);

                int cWR = cR * aspRatio;
                int cHR = cR / aspRatio;
                int javaW = cWR * 2;
                int javaH = cHR * 2;
                int javaX = cX - cWR;
                int javaY = cY - cHR;

                graphicObj circl = new graphicObj(javaX, javaY, javaW, javaH, 6, this.lnkedList.end.val.fillPattern, this.lnkedList.end.val.getFillColor(), this.lnkedList.end.val.getFillColor2(), this.lnkedList.end.val.penWidth, this.lnkedList.end.val.penStyle, this.lnkedList.end.val.getPenColor());
                this.addGoToList(circl);
                // We cant find the dimensions of the polygon so we repaint all.
                this.setRepaint(0, 0, canvas.getImplComponent().getSize().width, canvas.getImplComponent().getSize().height);
                break;

            case 16:

                int penS = args[0] * 256 + args[1];
                float penW = args[2] * 256 + args[3];
                int penC = args[4] * 256 + args[5];

                this.lnkedList.end.val.penStyle = penS;
                this.lnkedList.end.val.penWidth = penW;
                this.lnkedList.end.val.setPenColor(this.screenColours[penC]);
                break;

            case 17:


                int patrn = JavXUtil.byteToShort(args[0], args[1]);
                int colr = (((args[2] & 0xff) << 8) | args[3]);
                Color fillCol1 = this.screenColours[colr];
                Color fillColr2 = null;
                if (args.length > 4) {
                    patrn = patrn + 8;
                    fillColr2 = this.screenColours[(((args[4] & 0xff) << 8) | args[5])];
                }
                if (fillCol1 == null) {
                    fillCol1 = Color.white;
                }
                if (fillColr2 == null) {
                    fillColr2 = this.screenColours[colr];
                }

                this.lnkedList.end.val.setFillColors(fillCol1, fillColr2);
                this.lnkedList.end.val.fillPattern = patrn;
                break;

            case 18:


                boolean bld = false;
                this.lnkedList.end.val.fontObj = new PvxFont();
                boolean ital = false;
                boolean underScr = false;
                float rotation = 0.0F;
                int fntS = this.font.getSize();
                String fntSize;
                int argLen = args.length;
                StringBuffer fntSpecs = new StringBuffer();
                StringBuffer strFont = new StringBuffer();
                char ch1;
                if (args.length > 1) {
                    ch1 = (char) args[1];
                } else {
                    ch1 = ' ';
                    return;
                }
                if (('^' == ch1) || ('~' == ch1)) {
                    boolean updatetree = false;
                    String lookAndFeel = "";
                    if (ch1 == '^') {
                        updatetree = true;
                    }
                    for (int ctrr = 2; ctrr < argLen; ctrr++) {
                        lookAndFeel = lookAndFeel + (char) args[ctrr];
                    }
                    this.guiManager.updateLookAndFeel(lookAndFeel, updatetree);
                    return;
                }

                for (int ctrr = 1; ctrr < argLen; ctrr++) {

                    strFont.append((char) args[ctrr]);

                }

                int xpo = strFont.toString().indexOf(',');
                int xpo2 = strFont.toString().indexOf(1);

                if (xpo != -1 && xpo2 == -1) {
                    int fntLen = args[0];

                    byte[] data = new byte[fntLen + 2];
                    data[0] = (byte) (fntLen & 0xff00);
                    data[1] = (byte) (fntLen);
                    for (int cter = 1; cter < argLen; cter++) {
                        data[cter + 1] = (byte) args[cter];


                    }

                    fntSpecs = new StringBuffer(PvxGUIManager.getFntOpt(data, this.lnkedList.end.val, 0, Font.decode(this.defPvxFont.fntSpecs).getSize()));
                } else {

                    for (int x = 1; x < args[0] + 1; x++) {
                        fntSpecs.append((char) args[x]);
                    }


                    int newFntSize;
                    if (argLen > args[0] + 1) {
                        short newFnt = (short) (args[args[0] + 1] * 256 + args[args[0] + 2]);
                        if (newFnt < 0) {
                            newFntSize = (newFnt * -1) / 100;
                        } else {
                            newFntSize = (newFnt * fntS) / 100;
                        }
                    } else {
                        newFntSize = fntS;
                    }

                    fntSize = newFntSize + "";

                    if (argLen > args[0] + 3) {
                        for (int x = 0; x < args[args[0] + 3]; x++) {
                            int optChr = args[x + (args[0] + 4)];
                            switch (optChr) {

                                case 'L':
                                case 'l':
                                    lnkedList.end.val.setJust(0);
                                    break;
                                case 'C':
                                case 'c':
                                    lnkedList.end.val.setJust(1);
                                    break;
                                case 'R':
                                case 'r':
                                    lnkedList.end.val.setJust(2);
                                    break;
                                case 'N':
                                case '#':
                                    lnkedList.end.val.setJust(3);
                                    break;
                                case 'W':
                                    //WRAP
                                    lnkedList.end.val.setWrap(true);
                                    break;
                                case '&':
                                    lnkedList.end.val.setAmp(true);
                                    break;
                                case 'B':
                                case 'b':
                                    bld = true;
                                    break;
                                case 'U':
                                case '_':
                                    underScr = true;
                                    break;
                                case 'I':
                                case 'i':
                                    ital = true;
                                    break;
                                default:
                                    lnkedList.end.val.setFntOpt((char) optChr);
                                    break;
                            }
                        }

                        if (bld) {
                            fntSpecs.append("-bold");
                        }

                        if (ital) {
                            if (bld) {
                                fntSpecs.append("italic");
                            } else {
                                fntSpecs.append("-italic");
                            }
                        }

                        fntSpecs.append('-');
                        fntSpecs.append(fntSize);

                        if (underScr) {
                            curAttrbOpt |= 2;
                        } else if ((curAttrbOpt & 2) != 0) {
                            curAttrbOpt ^= 2;
                        }

                        int indX = args[0] + 3;
                        indX += args[args[0] + 3];
                        indX += 1;

                        if (argLen > indX) {

                            rotation = (float) (JavXUtil.byteToShort(args[indX], args[indX + 1]));

                        }

                    } else {
                        fntSpecs.append('-');
                        fntSpecs.append(fntSize);
                    }
                }
                int ampIndx = fntSpecs.toString().indexOf('&');
                if (ampIndx != -1) {
                    lnkedList.end.val.setAmp(true);
                    StringBuffer tmpBuf = new StringBuffer(fntSpecs.toString().substring(0, ampIndx));
                    tmpBuf.append(fntSpecs.toString().substring(ampIndx + 1));
                    fntSpecs = tmpBuf;
                }
                lnkedList.end.val.setRotation(rotation);
                String fnSpcs = fntSpecs.toString();
                if (fnSpcs.startsWith("-")) {
                    String cs = lnkedList.end.val.getFntSpecs();
                    if (cs != null) {
                        int dashPos = cs.indexOf("-");
                        if (dashPos > 0) {
                            fnSpcs = cs.substring(0, dashPos) + fnSpcs;
                        } else {
                            fnSpcs = fs + fnSpcs;
                        }
                    }
                }
                lnkedList.end.val.setFntSpecs(fnSpcs);

                this.defPvxFont = new PvxFont(lnkedList.end.val.getJust(), lnkedList.end.val.getAmp(), lnkedList.end.val.getFntSpecs(), lnkedList.end.val.getFntOpt(), lnkedList.end.val.getWrap(), lnkedList.end.val.getRotation());
                break;

            case 27:
                this.textWin = true;
            case 20:
                if (!textWin) {
                    dial = true;
                }
            case 2: {
                // Open a new window described by the arguments
                int[] mnWinAttrbs = null;
                String title;
                if (args[7] < 254) {
                    int winAttb = 8 + args[7];
                    if (args[winAttb] < 255) {
                        mnWinAttrbs = new int[args[winAttb]];
                        winAttb++;
                        for (int i = 0; i < args[winAttb - 1]; i++) {
                            mnWinAttrbs[i] = args[winAttb + i];
                        }
                    }
                    char[] titleChars = new char[args[7]];
                    for (int i = 0; i < args[7]; i++) {
                        titleChars[i] = (char) args[8 + i];
                    }
                    title = new String(titleChars);
                } else {
                    title = null;
                }
                int[] mnOpt = new int[0];
                int titLen = args[7];
                if (titLen < 255) {
                    int attrbLen = args[8 + titLen];
                    if (attrbLen < 255) {
                        int optLen = args[9 + titLen + attrbLen];
                        if (optLen < 255) {
                            mnOpt = new int[optLen];
                            for (int i = 0; i < optLen; i++) {
                                mnOpt[i] = args[i + 10 + titLen + attrbLen];
                            }
                        }
                    } else {
                        int optLen = args[9 + titLen];
                        if (optLen < 255) {
                            mnOpt = new int[optLen];
                            for (int i = 0; i < optLen; i++) {
                                mnOpt[i] = args[i + 10 + titLen];
                            }
                        }
                    }
                } else {
                    int optLen = args[9];
                    if (optLen < 255) {
                        mnOpt = new int[optLen];
                        for (int i = 0; i < optLen; i++) {
                            mnOpt[i] = args[i + 10];
                        }
                    }
                }
                short colPos = (short) (args[0] << 8 | args[1]);
                short linePos = (short) (args[2] << 8 | args[3]);
                newWindow(colPos, linePos, args[4], args[5], title, args[6], mnWinAttrbs, mnOpt);
                break;
            }

            case 21:
                // Work out the title of the JAPPLET
                String caption = "";
                for (int ix = 1; ix < args.length; ix++) {
                    caption = caption + (char) args[ix];
                }
                try {
                    if (canvas.getTopFrame() != null) {
                        canvas.getTopFrame().setTitle(caption);
                    }
                } catch (NullPointerException npe) {
                }
                break;

            case 22:
                canvas.showFrm((short) (args[0] << 8 | args[1]));
                break;

            case 23:
                int newCursor = args[0];

                switch (newCursor) {

                    case 0:
                        this.curCursor = Cursor.DEFAULT_CURSOR;
                        break;
                    case 1:
                        this.curCursor = Cursor.WAIT_CURSOR;
                        break;
                    case 2:
                        this.curCursor = Cursor.TEXT_CURSOR;
                        break;
                    case 3:
                        this.curCursor = Cursor.MOVE_CURSOR;
                        break;
                    case 4:
                    case 11:
                        this.curCursor = Cursor.E_RESIZE_CURSOR;
                        break;
                    case 5:
                        this.curCursor = Cursor.HAND_CURSOR;
                        break;
                    case 10:
                        this.curCursor = Cursor.N_RESIZE_CURSOR;
                        break;
                }
                setAllCursors(Cursor.getPredefinedCursor(curCursor));
                break;

            case 24:
                int posNum = 0;
                StringBuffer message = new StringBuffer();
                for (int x = 1; x < args[0] + 1; x++) {

                    if (args[x] == 9) {
                        message.append("    ");
                    } else {
                        message.append((char) args[x]);
                    }

                }
                if (args.length > args[0] + 2) {
                    posNum = JavXUtil.byteToInt((byte) args[args[0] + 1], (byte) args[args[0] + 2]);
                }
                canvas.setStatusBarMessage(message.toString(), posNum);
                break;

            case 25:
                switch (args[0]) {

                    case 156:
                        String addImName = arrNameToStr(args);

                        if (addImName.equals("")) {
                            addImName = "*default*";
                        }
                        if (this.lnkedList == null) {
                            this.lnkedList = new LinkedList();
                        }
                        if (this.lnkedList.isEmpty()) {
                            ImageVector graphics = new ImageVector("*default*");
                            this.defPvxFont = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs, winDefPvxFont.fntOpt, winDefPvxFont.wrapFontedTxt, winDefPvxFont.rotation);
                            graphics.fontObj = this.winDefPvxFont;
                            this.lnkedList.addElement(graphics);
                        }
                        if (!this.lnkedList.contains(addImName)) {
                            ImageVector imv = new ImageVector(addImName);
                            imv.fontObj = this.winDefPvxFont;
                            this.defPvxFont = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs, winDefPvxFont.fntOpt, winDefPvxFont.wrapFontedTxt, winDefPvxFont.rotation);
                            this.lnkedList.addElement(imv);
                        } else {
                            ImageVector graphics = this.lnkedList.getEntry(addImName);
                            this.defPvxFont = new PvxFont(graphics.fontObj.justifi, graphics.fontObj.imAmpl, graphics.fontObj.fntSpecs, graphics.fontObj.fntOpt, graphics.fontObj.wrapFontedTxt, graphics.getRotation());
                            this.lnkedList.removeElement(addImName);
                            this.lnkedList.addElement(graphics);
                        }
                        break;

                    case 158:
                        String nmToDel = this.arrNameToStr(args);
                        if ((this.lnkedList != null) && (this.lnkedList.contains(nmToDel))) {
                            this.lnkedList.removeElement(nmToDel);
                        }
                        this.defPvxFont = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs, winDefPvxFont.fntOpt, winDefPvxFont.wrapFontedTxt, winDefPvxFont.rotation);
                        break;

                    case 169:
                        String nmD = this.arrNameToStr(args);
                        if ((this.lnkedList != null) && (this.lnkedList.contains(nmD))) {
                            this.lnkedList.getEntry(nmD).setEnabled(false);
                        }
                        break;

                    case 170:
                        String nm = this.arrNameToStr(args);
                        if ((this.lnkedList != null) && (this.lnkedList.contains(nm))) {
                            this.lnkedList.getEntry(nm).setEnabled(true);
                        }
                        break;
                }
                this.setRepaint(this.scrOffCol, this.scrOffRow, this.scrWinWidth, this.scrWinHeight);
                break;

            case 41:
            case 26:
                int txtX1 = getGraphUnits((((args[0] & 0xff) << 8) | args[1]));
                int txtY1 = getGraphUnits((((args[2] & 0xff) << 8) | args[3]));
                int txtX2 = getGraphUnits((((args[4] & 0xff) << 8) | args[5]));
                int txtY2 = getGraphUnits((((args[6] & 0xff) << 8) | args[7]));
                int defJust = this.lnkedList.end.val.getJust();
                boolean defAmp = this.lnkedList.end.val.getAmp();
                String defOpt = this.lnkedList.end.val.getFntOpt();
                boolean defWrap = this.lnkedList.end.val.getWrap();
                float defRotation = this.lnkedList.end.val.getRotation();
                String optStr2 = this.lnkedList.end.val.getFntOpt();
                int strLen;
                int valIndX;
                if (fnc == 41) {
                    strLen = (JavXUtil.fourBytesToInt((byte) args[8], (byte) args[9], (byte) args[10], (byte) args[11]));
                    valIndX = 12;
                } else {
                    strLen = args[8];
                    valIndX = 9;
                }

                StringBuffer textStringB = new StringBuffer();
                for (int x = valIndX; x < strLen + valIndX; x++) {
                    textStringB.append((char) args[x]);
                }
                String textString = textStringB.toString();

                textStringB = new StringBuffer();
                int indxOpt = (valIndX + 1) + strLen;
                if (indxOpt < args.length) {
                    int optLen = args[indxOpt - 1];
                    if (optLen != 0) {
                        for (int x = indxOpt; x < optLen + indxOpt; x++) {
                            textStringB.append((char) args[x]);
                        }
                        optStr2 = textStringB.toString();
                    }
                }

                if (!optStr2.equals("")) {
                    optStr2 = optStr2.toUpperCase(JavXUtil.local);
                    if (optStr2.indexOf(",") != -1) {
                        int cma = optStr2.indexOf(",");
                        String rotStr = optStr2.substring(cma);
                        StringBuffer rotStrBuf = new StringBuffer();
                        int rotStrLen = rotStr.length();
                        if (rotStrLen < 2) {
                            return;
                        }
                        for (int x = 1; x < rotStr.length(); x++) {
                            char chr = rotStr.charAt(x);
                            if (Character.isDigit(chr)) {
                                rotStrBuf.append(chr);
                            } else if (chr != ',') {
                                break;
                            }
                        }
                        if (rotStrBuf.length() > 0) {
                            defRotation = Float.parseFloat(rotStrBuf.toString());
                        }
                    }
                    if (optStr2.indexOf("C") != -1) {
                        defJust = 1;
                    }
                    if (optStr2.indexOf("R") != -1) {
                        defJust = 2;
                    }
                    if (optStr2.indexOf("N") != -1 || optStr2.indexOf("#") != -1) {
                        defJust = 3;
                    }
                    if (optStr2.indexOf("&") != -1) {
                        defAmp = true;
                    }
                    if (optStr2.indexOf("S") != -1) {
                        defOpt = defOpt + "S";
                    }
                    if (optStr2.indexOf("W") != -1) {
                        defWrap = true;
                    }
                }

                if (defJust == 3) {
                    int decP = textString.indexOf('.');
                    int strL = textString.length();
                    Font drwFont = Font.decode(this.lnkedList.end.val.getFntSpecs());

                    FontMetrics drwfontM = canvas.getImplComponent().getFontMetrics(drwFont);

                    if (decP == -1) {

                        txtX1 += strL * w;
                        txtX1 -= drwfontM.stringWidth(textString);

                    } else {

                        txtX1 += decP * w;
                        txtX1 -= drwfontM.stringWidth(textString.substring(0, decP));

                    }
                }

                txtY2 -= txtY1;
                txtX2 -= txtX1;
                graphicObj txt = new graphicObj(textString, lnkedList.end.val.getFntSpecs(), txtX1, txtY1, txtX2, txtY2, 8, getUndrScr(), getAdjCurFG(), getAdjCurBG(), defAmp, defOpt, defWrap, defJust, defRotation);
                this.addGoToList(txt);
                this.setRepaint(0, 0, canvas.getImplComponent().getSize().width, canvas.getImplComponent().getSize().height);
                break;

            case 28:

                short penWid = JavXUtil.byteToShort(args[8], args[9]);
                boolean elevtd = true;
                if (penWid < 0) {
                    elevtd = false;
                    penWid = (short) (penWid * -1);
                }

                int frmX1 = getGraphUnits(JavXUtil.byteToShort(args[0], args[1]));
                int frmY1 = getGraphUnits(JavXUtil.byteToShort(args[2], args[3]));
                int frmX2 = getGraphUnits(JavXUtil.byteToShort(args[4], args[5])) - frmX1 - penWid;
                int frmY2 = getGraphUnits(JavXUtil.byteToShort(args[6], args[7]));
                StringBuffer titlString = new StringBuffer();
                if (args.length > 10) {
                    for (int x = 0; x < args[10]; x++) {
                        titlString.append((char) (args[x + 11]));
                    }
                    if (ConnectionControl.pvx_frms) {
                        frmX1 = frmX1 + (w / 2);
                        frmX2 = frmX2 - (w + 1);
                        if (frmY2 > fntHLine) {
                            frmY2 = frmY2 - (frmY1 - penWid);
                            frmY2 = frmY2 - fntHLine;
                            frmY1 = frmY1 + (fntHLine / 2);
                        } else {
                            frmY1 = frmY1 + (frmY2 - penWid);
                            frmY2 = 1;
                        }
                    }
                } else {
                    if (frmY2 > fntHLine) {
                        frmY2 = frmY2 - (frmY1 - penWid);
                    } else {
                        frmX1 = frmX1 + (w / 2);
                        frmX2 = frmX2 - (w + 1);
                        frmY1 = frmY1 + (frmY2 - penWid);
                        frmY2 = 1;
                    }
                }
                graphicObj frm = this.guiManager.makeFrame(canvas, titlString.toString(), frmX1, frmY1, frmX2, frmY2, penWid, elevtd, 9, getAdjCurBG(), this.lnkedList.end.val.getAmp(), this.lnkedList.end.val.getFntSpecs(), this.lnkedList.end.val.getFntOpt());
                this.addGoToList(frm);
                this.setRepaint(frmX1, frmY1, frmX2, Math.max(frmY2, fntHLine));
                break;

            case 29:

                int numLbls = len / 2;
                int[] lbls = new int[numLbls];

                int lblCtr = 0;
                for (int i = 0; i < len; i += 2) {
                    lbls[lblCtr] = JavXUtil.byteToInt((byte) args[i], (byte) args[i + 1]) * w;
                    lblCtr++;
                }
                canvas.defineStatusBar(lbls);
                break;

            case 30:
                int sizX = JavXUtil.byteToShort(args[0], args[1]);
                int sizY = JavXUtil.byteToShort(args[2], args[3]);
                canvas.sizeMN(sizX, sizY);
                break;

            case 38:

                int patrn2 = JavXUtil.byteToShort(args[0], args[1]);
                int colrLen = args[2];
                int pos = 3;
                String colrString = JavXUtil.intArrayToString(args, colrLen, pos);
                Color flColr = PvxGUIManager.getPvxColor(colrString, true);
                Color flColr2 = null;
                pos += colrLen;

                if (args.length > pos) {
                    colrLen = args[pos];
                    pos++;
                    colrString = JavXUtil.intArrayToString(args, colrLen, pos);
                    flColr2 = PvxGUIManager.getPvxColor(colrString, true);
                    patrn2 = patrn2 + 8;
                }
                this.lnkedList.end.val.fillPattern = patrn2;

                this.lnkedList.end.val.setFillColors(flColr, flColr2);
                break;

            case 39:

                int penS2 = args[0] * 256 + args[1];
                float penW2 = args[2] * 256 + args[3];
                int pnColrLen = args[4];
                StringBuffer pnbfr = new StringBuffer();
                for (int i = 5; i < pnColrLen + 5; i++) {
                    pnbfr.append((char) args[i]);
                }
                String pnColrStr = pnbfr.toString();

                Color pnColr = PvxGUIManager.getPvxColor(pnColrStr, true);
                //Update defaults
                this.lnkedList.end.val.penStyle = penS2;
                this.lnkedList.end.val.penWidth = penW2;
                this.lnkedList.end.val.setPenColor(pnColr);
                break;

            case 40:

                int comndLen = args[0];
                String cmnd = JavXUtil.intArrayToString(args, comndLen, 1).toUpperCase(JavXUtil.local);
                int valLen = args[comndLen + 1];
                String val = JavXUtil.intArrayToString(args, valLen, comndLen + 2);

                if (cmnd.startsWith("COLOR")) {
                    val = "," + val;
                    cmnd = cmnd.substring(5).trim();

                    PvxGUIManager.setColourAtIndex(cmnd.trim() + val.trim());
                    return;
                }
                if (cmnd.startsWith("COLOUR")) {
                    val = "," + val;
                    cmnd = cmnd.substring(6).trim();
                    PvxGUIManager.setColourAtIndex(cmnd.trim() + val.trim());
                    return;
                }
                if (cmnd.startsWith("LOOKANDFEEL")) {
                    this.guiManager.updateLookAndFeel(val, false);
                    break;
                }
                if (cmnd.startsWith("MAPFONTS")) {
                    if (val.equalsIgnoreCase("false") || val.equals("0")) {
                        JavXUtil.mapFont = false;
                    } else {
                        JavXUtil.mapFont = true;
                    }
                    break;
                }
                if (cmnd.startsWith("GRAPHICFONTSIZE")) {
                    JavXUtil.graphicFontSze = Integer.parseInt(val.toString());
                    break;
                }
                if (cmnd.startsWith("GRAPHICFONTNAME")) {
                    JavXUtil.defGraphicFontName = val;
                    break;

                }
                if (cmnd.startsWith("TRACE")) {
                    if (val.equalsIgnoreCase("false") || val.equals("0")) {
                        JavXUtil.TRACE = false;
                    } else {
                        JavXUtil.TRACE = true;
                    }
                    break;
                }
                if (cmnd.startsWith("SHOWCTLS")) {
                    if (val.equalsIgnoreCase("false") || val.equals("0")) {
                        JavXUtil.SHOWCTLS = false;
                    } else {
                        JavXUtil.SHOWCTLS = true;
                    }
                    break;
                }
                if (cmnd.startsWith("GUIFACTORYCLASSNAME")) {
                    guiManager.pvxHost.params.put("guifactoryclassname", val);
                    break;
                }
                if (cmnd.startsWith("SHOWWAITDIALOG")) {
                    if (val.equalsIgnoreCase("false") || val.equals("0")) {
                        JavXUtil.DIAL_BLOCK = false;
                    } else {
                        JavXUtil.DIAL_BLOCK = true;
                    }
                    break;
                }
                if (cmnd.startsWith("WDWICON")) {
                    Image im;
                    if (val.equals("*")) {
                        im = this.guiManager.uniGetImage("!pvxicon", true, this.canvas.getImplComponent());
                    } else if (val.equals(" ")) {
                        im = this.guiManager.uniGetImage("!clear", true, this.canvas.getImplComponent());
                    } else if (val.equals("")) {
                        this.guiManager.setWDWICON(null);
                        return;
                    } else {
                        im = this.guiManager.uniGetImage(val, true, this.canvas.getImplComponent());
                    }
                    if (im != null) {
                        if (im.getHeight(this.canvas.getImplComponent()) > -1) {
                            setNameOfWDWICON(val);
                            this.guiManager.setWDWICON(im);
                        }
                    }
                    break;
                }
                if (cmnd.startsWith("ICON")) {
                    Image im;
                    if (val.equals("*")) {
                        im = null;
                    } else if (val.equals("")) {
                        im = this.guiManager.uniGetImage("!clear", true, this.canvas.getImplComponent());
                    } else {
                        im = this.guiManager.uniGetImage(val, true, this.canvas.getImplComponent());
                    }
                    if (this.tpFrame == null) {
                        this.tpFrame = this.canvas.getTopFrame();
                    }
                    tpFrame.setIconImage(im);
                    setNameOfICON(val);
                    break;
                }
                if (cmnd.startsWith("REPORTGRIDERRORS")) {
                    if (val.equalsIgnoreCase("false") || val.equals("0")) {
                        JavXUtil.RPT_GRID_ERR = false;
                    } else {
                        JavXUtil.RPT_GRID_ERR = true;
                    }
                }

                break;

            case 42:
                String beepP = JavXUtil.intArrayToString(args, args[0], 1);
                canvas.playBeep(beepP);
                break;
        }
    }
}
