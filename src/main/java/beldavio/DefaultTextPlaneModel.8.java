package beldavio;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;
import mirilia.PvxHost;

public class DefaultTextPlaneModel implements TextPlaneModel {

	PvxFont winDefPvxFont;
	PvxFont defPvxFont;
	Font font;
	
	/**
	 * font metrics object for this text plane.
	 */	
	public FontMetrics fontM;

	/**
	 * font metrics object for GUI labels.
	 */	
	public FontMetrics gf_fontM;
	
	/**
	 * border width or an integer value to represent
	 * the screen edge.
	 */	
	public int border;        
	
	/**
	 * the line height of the label font.
	 */	
	public int fntHLine;
	
	/**
	 * integer value specifying the width of the text plane
	 */
	public int winWidth;
	
	/**
	 * integer value specifying the height of the text plane
	 */
	public int winHeight;

	/**
	 * integer value representing the row number int the server
	 * window from which the client expects the first row of the 
	 * text plane at current position.
	 */	
	public int scrOffRow;
	
	/**
	 * integer value representing the column number in the server
	 * window from which the client expects the first column of the 
	 * text plane at current position.
	 */
	public int scrOffCol;
	
	/**
	 * integer value representing the width of the window in the server.
	 */
	public int scrWinWidth;     // width of the window on the server.
	
	/**
	 * integer value representing the height of the window in the server.
	 */
	public int scrWinHeight;    // height of the window on the server.

	/**
	 * index of the current character drawn on the text plane.
	 */
	public int chrCtr;	
	
	/**
	 * two dimensional character array for the character array
	 * of the text plane.
	 */	
	char[][] screenBuffer;

	/**
	 * palette of screen colours.
	 */	
	Color[] screenColours;

    /**
     * array of ints that represents the option in effect for
     * each character of the text plane.
     */	
	int[][] attrbOpt;     
	
	/**
	 * two dimensional array of background colours for the text plane
	 */	
	Color[][] attrbBGCol;  
	
	/**
	 * two dimensional array of foreground colours for the text plane
	 */	
	Color[][] attrbFGCol;  

	/**
	 * current effective background colour.
	 */	
	Color curAttrbBGCol;   
	
	/**
	 * current effective foreground colour, this is the current colour 
	 * in which characters are to be drawn on the text plane.
	 */	
	Color curAttrbFGCol;  
	
	/**
	 * default background colour.
	 */	
	Color defAttrbBGCol;
	
	/**
	 * default foreground colour.
	 */	
	Color defAttrbFGCol;
	
	private LinkedList lnkedList;
	
	/**
	 * boolean value to indicate
	 * the MacOS look and feel.
	 */
	public boolean macPlaf;
	
	/**
	 * boolean value used to indicate the client 
	 * about the cursor characteristics.
	 */
	public boolean cursorBlink; 
	
	Rectangle repaint;
	Rectangle clip = new Rectangle();
	
	// base font family used for text metrics
	protected String fs;
	
	PvxHost applet;
	
	TextPlaneView canvas;
	
	Frame tpFrame;
	
	PvxWindow debugwin;
	
	protected PvxGUIManager guiManager;
	
	/**
	 * Render a graphics object specified by the
	 * index from the local collection
	 * of images.
	 * 
	 * @param Graphics g2D -a graphics object.
	 * @param ImageVector graphics -the collection of graphics objects.
	 * @param int inds -index into the module's
	 *                        image vector to obtain graphics
	 *                        object to be drawn.
	 */
	public void renderIt(Graphics g2D,ImageVector graphics,int inds) {
		
		FontMetrics drwfontM;
		Font drwFont;
		FontMetrics drwfont3drM;
		Font drw3drFont;
		Color pnClr;
		int fillPattern;
		int strWid;
		
		graphicObj go = (graphicObj)graphics.elementAt(inds);
		if (go.isCollapsed) {
			return;
		}
		int type = go.getType();
		fillPattern = go.getFillPattern();			
					
		canvas.setG2DStroke(g2D,go);
		
		switch (type) {				

			case 1:// PLACE BITMAP					
				for (int ctr = 0; ctr < go.getDrawsRequired(); ctr++) {
					go.setCtr(ctr);
					g2D.setColor(go.getPenColor());
					canvas.drawG2DImage(g2D,go.getImage(),go.getX(),go.getY(),
					go.getA(),go.getB(),go.getSrcX(),go.getSrcY(),
					go.getSrcA(),go.getSrcB());
				}
				break;
					
			case 2: // draw point
				if (go.getPenWidth() > 0) {
			
					Color lneCol = go.getPenColor();
					if (macPlaf && ( lneCol.equals(screenColours[7]) ||
									 lneCol.equals(screenColours[15]))) {							
						if (lneCol.equals(screenColours[7])) {
							g2D.setColor(screenColours[15]);
						}
					} else if (JavXUtil.is6D && 
							   lneCol.equals(Color.black)) {
						g2D.setColor(SixDConstants.SIX_D_TITLEDFRAME_BORDERCOLOR);
					} else if (JavXUtil.is6D && 
							   lneCol.equals(Color.white)) {
						g2D.setColor(SixDConstants.SIX_D_TITLEDFRAME_BORDERCOLOR);
					} else if (JavXUtil.is5D && 
							   lneCol.equals(screenColours[15])) {
						g2D.setColor(Color.gray);
					} else {
						g2D.setColor(lneCol);
					}
					 
					go.resetInd();
				
					for (int ctr = 0; ctr < go.getDrawsRequired();ctr++) {
						g2D.drawLine(go.getXorY(),go.getXorY(),go.getXorY(),go.getXorY());
					}
										
					go.resetInd();
				}
				break;
				
			case 3: // draw rect
				canvas.setRectanglePattern(g2D,go,fillPattern);
				go.drawGraphicObject(g2D);					
				break;
			
			case 4: // draw polygon
				canvas.setPattern(g2D,go,fillPattern);	
				
				if (fillPattern != 0)
					g2D.fillPolygon(go.getArray1(),go.getArray2(),go.getOption());				
				if (go.getPenWidth() > 0) {
					g2D.setColor(go.getPenColor());
					g2D.drawPolyline(go.getArray1(),go.getArray2(),go.getOption());
				}
				break;
										
			case 5: // ACW_ARC
				canvas.setPattern(g2D,go,fillPattern);
				if (fillPattern != 0) {
					g2D.fillArc(go.getX(),go.getY(),go.getA(),go.getB(),go.getSrcX(),go.getSrcY());
				}				
				if (go.getPenWidth() > 0) {
					g2D.setColor(go.getPenColor());
					g2D.drawArc(go.getX(),go.getY(),go.getA(),go.getB(),go.getSrcX(),go.getSrcY());
					
					g2D.drawLine(go.getXorY(),go.getXorY(),go.getXorY(),go.getXorY());
					g2D.drawLine(go.getXorY(),go.getXorY(),go.getXorY(),go.getXorY());
					go.resetInd();
				}
				
				break;

			case 6: //ACW_CIRCLE
				canvas.setPattern(g2D,go,fillPattern);
				if (fillPattern != 0) {
					g2D.fillOval(go.getX(),go.getY(),go.getA(),go.getB());
				}
				
				if (go.getPenWidth() > 0) {
					g2D.setColor(go.getPenColor());
					g2D.drawOval(go.getX(),go.getY(),go.getA(),go.getB());
				}
				break;					
					
			case 7: // draw3dcircle
				if (go.getPenWidth() > 0) {						
					g2D.setColor(go.getPenColor());
					g2D.drawArc(go.getX(),go.getY(),go.getA(),go.getB(),go.getSrcX(),go.getSrcY());						
				}
				break;
					
			case 8: // font renderer
			
				int ampPos=0;
				String text;
				int X = 0;
				int Y = 0;
				int locA;
				int locB;
				int rotateX = 0;
				int rotateY = 0;
				
				drwFont = Font.decode(go.getFntSpecs());								
				text = go.getText();	
				
				String txtOptions = go.getGoOption();
				drwfontM = canvas.getImplComponent().getFontMetrics(drwFont);
				
				ampPos = text.indexOf('&');
				boolean locAmp = true;
				if (ampPos == -1) {
					locAmp = false;
				} else {
					locAmp = go.getAmp();
				}
				X = go.getX();
				Y = go.getY();
				locA = go.getA();
				locB = go.getB();
				float rotation = go.getRotation(); 
				double radians;
				int just = go.getJust();
				
				Font baseFnt = new Font(fs, Font.PLAIN,drwFont.getSize());
				FontMetrics baseFntM = canvas.getImplComponent().getFontMetrics(baseFnt);
				if (rotation != 0) {
					radians = (rotation/180.0f) * Math.PI;
					radians = radians * -1.0f;
					rotateX = X;
					rotateY = Y;
					canvas.rotateG2D(g2D,radians,rotateX,rotateY);
				}
				g2D.setFont(drwFont);

					// Check for the "S" or "F" value to determine display action
					if (!txtOptions.equals("")) {
						if (txtOptions.indexOf("F") != -1) {
							float[] dashArray = new float[2];
							dashArray[0]=2.0f;
							dashArray[1]=20.0f;
							g2D.setColor(Color.gray);
							int fcW;
							int fcH;
							if (locA <= 0 && locB <= 0) {
								fcW = drwfontM.stringWidth(text) + 1;
								fcH = drwfontM.getHeight() + 1;
							} else {
								fcW = locA + 1;
								fcH = locB + 1;
							}
							canvas.drawG2DFocusLines(g2D,X - 1,Y - 1 ,fcW,fcH,dashArray,go.getPenWidth());
						}
						if (txtOptions.indexOf("S") != -1) {
						    if (!JavXUtil.is5D && !JavXUtil.is6D) {	
							    g2D.setColor(go.getFillColor());
							    if (locA <= 0 && locB <= 0) {
									// text selection -using direct string width
								    g2D.fillRect(X,Y,drwfontM.stringWidth(text),drwfontM.getHeight());
							    } else {
							        g2D.fillRect(X,Y,locA,locB);
							    }
						    }
					    }
				    }
					
					if (JavXUtil.is6D) {
						pnClr = SixDConstants.SIX_D_HEADER_COLOR;
					} else {
						pnClr = go.getPenColor();
					}
					
				    g2D.setColor(pnClr);

					if (ampPos != -1  && locAmp) {
						if (ampPos < text.length() - 1) {
							int ampPos1 = text.indexOf('&',ampPos + 1);
							if (ampPos1 != -1 && ampPos1 != ampPos + 1) {
								text = text.substring(0,ampPos) + text.substring(ampPos + 1);
							} else if (ampPos == 0) {
								text = text.substring(1);
							} else {
								text = text.substring(0,ampPos) + text.substring(ampPos + 1);
							}
						}
					}
						
					if (locA <= 0 && locB <= 0) {
						Y = Y + canvas.getLineAscent(g2D,baseFntM,text) + 1; // the baseline of the text
						strWid = drwfontM.stringWidth(text);
						if (just == 1 && strWid > 0) {
							X-= strWid / 2; 
						} else if (just == 2) { // right aligned
							X-= drwfontM.stringWidth(text);
						}

						g2D.drawString(text,X,Y);
						if (go.getUnderScore() || locAmp ) {
							int startLine;
							int endLine;
							if (locAmp) {
									startLine = drwfontM.stringWidth(text.substring(0,ampPos)) + X;
									endLine = drwfontM.charWidth( text.charAt( Math.min( ampPos, text.length() - 1) ) ) + startLine;
							} else {
									startLine = X;
									endLine = X + drwfontM.stringWidth(text); // text selection
							}
							canvas.drawG2DUnderLine(g2D,baseFntM,startLine,Y,endLine,text);
						}
					} else {



						g2D.setFont(drwFont);
						g2D.clipRect(X,Y,locA,locB);
						if (go.getWrap()) {
							int yPos = 0;
							int xPos = 0;
							int chrCtr = 0;
							int tokeCtr = 0;
							String ds;
							int strWidth;
							StringTokenizer strToke;
							boolean firstToke = true;
							int spcWid = drwfontM.charWidth(' ');
							strToke = new StringTokenizer(text," ");
							int tc;
							int x;
							
							yPos = Y;
							// for left justified or default alignment.
							if (just == 0) {
								while (strToke.hasMoreTokens()) {
									ds = strToke.nextToken();
									strWidth = drwfontM.stringWidth(ds);
									chrCtr += ds.length();
									if (xPos + strWidth > locA) {
										if (firstToke == false) {
											yPos+= baseFntM.getHeight();
										}								
										xPos = 0;
									}
									if (locAmp && ampPos < chrCtr) { // '&' character
										int aclPos;
										if (firstToke) {
											aclPos = ampPos;
										} else {
											locAmp = false;
											aclPos = (chrCtr - ampPos);
										}
										drawFontedText(g2D,xPos,X,yPos,locA,locB,
												just,ds,baseFntM,drwfontM,true,go.getUnderScore(),locAmp,aclPos);												
									} else {
										drawFontedText(g2D,xPos,X,yPos,locA,locB,
												just,ds,baseFntM,drwfontM,true,go.getUnderScore(),locAmp,0);
									}
									xPos+= strWidth;
									xPos+= spcWid;
									if (firstToke) {
										firstToke = false;
									}
									tokeCtr++;
								}							
							} else {
								tc = strToke.countTokens();
								String[] s = new String[tc];
								for (x = 0;x < tc; x++) {
									s[x] = strToke.nextToken();
								}
								StringBuffer line =new StringBuffer();
								yPos-= baseFntM.getHeight();
								x = 0;
								// fill each line with as many words as fit in the
								// width, advancing by the height of the base font.
								while (x < tc) {
									xPos = locA;									
									ds = "";
									strWidth = 0;
									firstToke = true;
									line.delete(0,line.length());
									while (x < tc) {
										ds = s[x] + " ";
										strWidth = drwfontM.stringWidth(ds);
										if ((xPos - strWidth) < 0) {
											break;
										}
										xPos-= strWidth;
										line.append(ds);
										firstToke = false;
										x++;
									}
									if (firstToke) {										
										line.append(ds);
										xPos-= strWidth;
										x++;
									}
									line.deleteCharAt(line.length() - 1);
									xPos+= spcWid;
									yPos+= baseFntM.getHeight();
									drawFontedText(g2D,xPos,X,yPos,locA,locB,
									just,line.toString(),baseFntM,drwfontM,true,go.getUnderScore(),
									false,0);								
								}
							}
						} else {
								drawFontedText(g2D,0,X,Y,locA,locB,just,text,baseFntM,
										drwfontM,false,go.getUnderScore(),locAmp,ampPos);								
						}
						g2D.setClip(null);								
					}
					if (rotation != 0) {
						radians = (rotation/180.0f) * Math.PI;	
						canvas.rotateG2D(g2D,radians,rotateX,rotateY);	
						
					}	
				break;
					
			case 9: // draw 3dframe

				int pwid = (int)go.getPenWidth();
				boolean frmlocAmp = go.getAmp();
				int frmAmpPos;
				String frmText = go.getText();			
				int frmStartLine;
				int frmEndLine;
				int baseline;				
					
				if (pwid > 0) {
					g2D.setColor(Color.lightGray);
					for (int ix = 0; ix < pwid; ix++) {
						g2D.draw3DRect(go.getX() + ix,go.getY() + ix,go.getA() + pwid - ix * 2,go.getB() + pwid - ix * 2,go.getUnderScore());
					}
				} else {
					pwid = 2;
					if (JavXUtil.is5D || JavXUtil.is6D) {
						canvas.drawCustomFrame(g2D,go);
						break;
					} else if (JavXUtil.is4D) {
						canvas.draw4DFrame(g2D,go.getX(),go.getY(),go.getA(),go.getB());
					} else {
						g2D.setColor(Color.darkGray);
						g2D.drawRect(go.getX(),go.getY(),go.getA(),go.getB());
						g2D.setColor(Color.white);
						g2D.drawRect(go.getX() + 1,go.getY() + 1,go.getA(),go.getB());
					}
				}
					
				if (!frmText.equals("")) {

					drw3drFont = Font.decode(go.getFntSpecs());
					drwfont3drM = canvas.getImplComponent().getFontMetrics(drw3drFont);
					g2D.setFont(drw3drFont);						
					if (!macPlaf) {
						g2D.setColor(go.getPenColor());
					} else {
						g2D.setColor(Color.white);
					}
					

					g2D.fillRect(go.getX() + pwid, go.getY() - ( fntHLine/2 ),drwfont3drM.stringWidth(go.getText()), fntHLine);

					
					
					if (JavXUtil.is4D) {
						g2D.setColor(Color.blue);
					} else {
						g2D.setColor(defAttrbFGCol);
					}

					frmAmpPos = frmText.indexOf('&');
					if (ConnectionControl.pvx_frms ) {
						baseline = go.getY() + ( fntHLine / 3 );
					} else {
						baseline = go.getY() + drwfont3drM.getAscent() - drwfont3drM.getLeading();
					}
					
					if (frmAmpPos != -1 && frmlocAmp) {
						if (frmText.length() > frmAmpPos && frmText.charAt(frmAmpPos +1) == '&') {
							frmStartLine = drwfont3drM.stringWidth(frmText.substring(0,frmAmpPos + 1)) + go.getX() + pwid;
						} else {
							frmStartLine = drwfont3drM.stringWidth(frmText.substring(0,frmAmpPos)) + go.getX() + pwid;
						}
						frmEndLine = drwfont3drM.charWidth(frmText.charAt(frmAmpPos + 1)) + frmStartLine;
						if (frmAmpPos == 0) {
							frmText = frmText.substring(1);
						} else {	
							frmText = frmText.substring(0,frmAmpPos) + frmText.substring(frmAmpPos + 1);
						}
						g2D.drawLine(frmStartLine,baseline,frmEndLine,baseline);							
					}	
					g2D.drawString(frmText,go.getX() + pwid,baseline);														
				}						
				break;
		}			
	}
	
	/**
	 * called by renderIt() to draw a text item.
	 * 
	 * @param Graphics g2D -graphics object.
	 * @param int dsx -x position.
	 * @param int X - column position.
	 * @param int Y - row position.
	 * @param int locA - width of text area.
	 * @param int locB - height of text area.
	 * @param int just -justificiation, 0 - left aligned, 1 - centre, 2 - right.  
	 * @param String text - text to be rendered.
	 * @param FontMetrics baseFontM - base font of the context calling the method.
	 * @param FontMetrics drwfontM - font of the string being drawn.
	 * @param boolean wrap - wrap text to defined area.
	 * @param boolean underscore - underscore an item.
	 * @param boolean locAmp - underscore the item at amp position.
	 * @param int ampPos - amp position at which underscoreing happens. 
	 */
	private void drawFontedText(Graphics g2D,int dsX,int X,int Y,int locA,int locB,
								int just,String text,FontMetrics baseFontM,FontMetrics drwfontM,
								boolean wrap,boolean underScore,boolean locAmp, int ampPos) {
		
		int startLine = 0;
		int endLine = 0;
		int strWid;
		int yFactor;
		
		if (JavXUtil.isJ9) {
			yFactor = 2;
		} else {
			yFactor = 1;
		}

		strWid = drwfontM.stringWidth(text);
		if (just == 1 && strWid > 0) { 

			if (wrap) {
				Y+= canvas.getLineAscent(g2D,baseFontM,text) + yFactor;// the baseline of the text
			} else { // centre in y bounds when not wrapped

				Y+= locB / 2;
				Y+= canvas.getLineAscent(g2D,baseFontM,text) / 2;
			}
				
			int cs = strWid / 2;
			X+= locA;
			X-= ( cs );
			X-= ( locA / 2 );
			
		} else if (just == 2) { // right aligned

			// calculate the start position for rendering the text
			if (wrap) {
				X+= dsX;
			} else {
				X+= locA;
				X-= strWid;
			}

			Y+= canvas.getLineAscent(g2D,baseFontM,text) + yFactor;// the baseline of the text
		} else {		
			X = dsX + X;
			Y+= canvas.getLineAscent(g2D,baseFontM,text) + yFactor;// the baseline of the text				
		}

		g2D.drawString(text,X,Y);

		if (underScore || locAmp ) {
			if (locAmp) {
					startLine = drwfontM.stringWidth(text.substring(0,ampPos)) + X;
					endLine = drwfontM.charWidth( text.charAt( Math.min( ampPos, text.length() - 1) ) ) + startLine;
			} else {
					startLine = X;
					endLine = X + drwfontM.stringWidth(text);
			}
			canvas.drawG2DUnderLine(g2D,baseFontM,startLine,Y,endLine,text);
		}
	
	}
	
	public void setToNull() {
		
		
		tpFrame = null;
		canvas = null;
		winDefPvxFont = null;
		defPvxFont = null;
		font = null;
		fontM = null;
		gf_fontM = null;
		screenBuffer = null;
		screenColours = null;
		attrbOpt = null;
		attrbBGCol = null;
		attrbFGCol = null;
		curAttrbBGCol = null;
		curAttrbFGCol = null;
		defAttrbBGCol = null;
		defAttrbFGCol = null;
	
		if (lnkedList != null) {
			lnkedList.clearImages();
			lnkedList = null;
		}
	
		repaint = null;
		clip = null;
		applet = null;
		debugwin = null;
		guiManager = null;
		
	}
	
	/**
	 * @return the scrOffRow 
	 */
	public int getScrOffRow() {
		return scrOffRow;
	}
	
	/**
	 * @return the scrOffCol
	 */
	public int getScrOffCol() {
		return scrOffCol;
	}
	
	/**
	 * @return the scrWinWidth
	 */
	public int getScrWinWidth() {
		return scrWinWidth;
	}
	
	/**
	 * @return the scrWinHeight
	 */
	public int getScrWinHeight() {
		return scrWinHeight;
	}
	
	/**
	 * @return the cursorBlink
	 */
	public boolean isCursorBlink() {
		return cursorBlink;
	}
	
	/**
	 * @return the border
	 */
	public int getPlaneBorder() {
		return border;
	}
	
	/**
	 * Sets the screenBuffer to the input
	 * char array.
	 * 
	 * @param char[][] scrnBuf - screen buffer.
	 */
	public void setScreenBuffer(char[][] scrnBuf) {
		screenBuffer = scrnBuf;
	}

	/**
	 * Returns the current screen buffer
	 * which is the character array of
	 * text plane.
	 * 
	 * @return char[][]
	 */
	public char[][] getScreenBuffer() {
		return screenBuffer;
	}
	
	/**
	 * Returns the  2-demenional colour 
	 * array containing the background colour for
	 * each character on the text plane.
	 * 
	 * @return Color[][]
	 */
	public Color[][] getAttrbBGCol() {
		return attrbBGCol;
	}

	/**
	 * Returns the  2-demenional colour 
	 * array containing the foreground colour for
	 * each character on the text plane.
	 * 
	 * @return Color[][]
	 */
	public Color[][] getAttrbFGCol() {
		return attrbFGCol;
	}

	/**
	 * Returns the  2-demenional integer
	 * array containing the option value
	 * for each character, which tells how
	 * to render the character.
	 * 
	 * @return int[][]
	 */	
	public int[][] getAttrbOpt() {
		return attrbOpt;
	}
	
	/**
 	 * copies from cnvs to this object.
	 * @param DefaultTextPlaneModel cnvs
	 * @param int srcIndex
	 * @param int srcColOffset
	 * @param int rowsToCopy
	 * @param int numColsToCopy
	 * @param int destIndex
	 * @param int destColOffset
	 * @return void
	 */
	public void copyTextPlane(DefaultTextPlaneModel cnvs,
							  int srcIndex,
							  int srcColOffset,
							  int rowsToCopy,
							  int numColsToCopy,
							  int destIndex,
							  int destColOffset) {
		
		if (srcIndex < 0 || destIndex < 0) return;
		
		int rowsCopied = 0;
		int srcLen = cnvs.screenBuffer.length;
		int destLen = screenBuffer.length;
	
		rowsToCopy = Math.min(rowsToCopy, cnvs.winHeight - srcIndex);
		numColsToCopy = Math.min(numColsToCopy, cnvs.winWidth - srcColOffset);
		
		try {
			while (rowsCopied < rowsToCopy && 
					srcIndex < srcLen && 
					destIndex < destLen) {
					
					System.arraycopy(cnvs.screenBuffer[srcIndex],srcColOffset,
									 screenBuffer[destIndex],destColOffset, numColsToCopy );
					System.arraycopy(cnvs.attrbOpt[srcIndex],srcColOffset,
									 attrbOpt[destIndex],destColOffset, numColsToCopy );
					System.arraycopy(cnvs.attrbBGCol[srcIndex],srcColOffset,
									 attrbBGCol[destIndex],destColOffset, numColsToCopy );	
					System.arraycopy(cnvs.attrbFGCol[srcIndex],srcColOffset,
									 attrbFGCol[destIndex],destColOffset, numColsToCopy );							 								 
									 					 
					rowsCopied++;
					srcIndex++;
					destIndex++;
				}
		} catch (Exception e) {	
			// copy failures are ignored
		}	
	}


}
