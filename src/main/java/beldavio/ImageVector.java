package beldavio;

import java.awt.Color;
import java.util.Vector;

/**
 *  <p>A vector of graphic objects, to be drawn onto a Canvas</p>
 */
@SuppressWarnings("serial")
public class ImageVector extends Vector {

	/**
	 * Font state lives in this PvxFont. The font accessors below read and write its fields
	 * directly, and resetFont() restores it.
	 */
	public PvxFont fontObj=new PvxFont();
	public String name;
	public boolean enabled;
	public int fillPattern;
	public int penStyle;
	public float penWidth;
	public Color pnColor;
	public Color flColor;
	public Color flColor2;
	/**
	 * Builds up control font options as "<c>" tags, one per call. It is separate from
	 * fontObj.fntOpt and only resetFont() clears it.
	 */
	public StringBuffer controlfntOpts=new StringBuffer();


	/**
	 * This form leaves name null and enabled false, unlike the named constructor. LinkedList.find
	 * calls getVectorName().equals, so a nameless vector in that list throws there.
	 */
	public ImageVector() {};
/**
 * create. sets default parameters for the properties of the vector.
 */
	public ImageVector(String nam) {
		name=nam;
		enabled=true;
		fillPattern=1; //solid
		penStyle=1; //solid
		penWidth=1f;

	}


/**
 * return the name of the vector.
 */
	public String getVectorName() {
		return name;
	}

/**
 * Fetches the entire option string
 * @return
 */
	public String getFntOpt() {
		return fontObj.fntOpt;
	}

	public int getJust() {
		 return fontObj.justifi;
	}
	
	public void setJust(int just) {
		fontObj.justifi=just;
	}
	
	public float getRotation() {
		 return fontObj.rotation;
	}
	
	public void setRotation(float rote) {
		fontObj.rotation=rote;
	}
	
/**
 * returns the fntString
 * @return the font specifier.
 */
	public String getFntSpecs() {
		return fontObj.fntSpecs;
	}
	
	public boolean getAmp() {
		 return fontObj.imAmpl;
	}
	
	public void setAmp(boolean amp) {
		fontObj.imAmpl=amp;
	}
/**
 * Set the font specifier.
 * @param fnt
 */
	public void setFntSpecs(String fnt){
		fontObj.fntSpecs=fnt;
	}

	//Set the font option <e> <i> <s> <b> <r> <u> and so on..
	public void setControlFntOpt(char fnt) {
		// Duplicates are not checked: calling twice with 'b' gives "<b><b>".
		controlfntOpts.append("<"+fnt+">");
	}

	//Get the font options <e> <i> <s> <b> <r> <u> and so on..
	public String getControlFntOpt() {
		return controlfntOpts.toString();
	}
	//Set the font option <e> <i> <s> <b> <r> <u> and so on..
	public void setFntOpt(char fnt){
		// Appends the option upper-cased and without brackets, e.g. 'b' then 'i' adds "BI".
		// Repeats are kept.
		fontObj.fntOpt+=(""+fnt).toUpperCase();
	}

	public String getFntOpt(char fnt){
		return fontObj.fntOpt;
	}

	public boolean getEnabled(){
		return enabled;
	}

/**
 * Bit setter for enable this vector, that is put it, or take it out out of use.
 * @param torf
 */
	public void setEnabled(boolean torf){
		enabled=torf;
	}

/**
 * Accessor for the text wrap flag
 * @return
 */
	public boolean getWrap(){
		return fontObj.wrapFontedTxt;
	}
	public void setWrap(boolean wrap){
		fontObj.wrapFontedTxt=wrap;
	}


/**
 * The pen color to be used when drawing.
 * @return a reference to the colour
 */
	public Color getPenColor(){
		return pnColor;
	}
	public void setPenColor(Color colr){
		pnColor=colr;
	}

 /** Set the fill colours to be used when rectangles are drawn.
  * @param colr the first fill colour
  * @param colr2 the second fill colour
  */
	public void setFillColors(Color colr,Color colr2){
		flColor=colr;
		flColor2=colr2;
	}
/**Get the fill color @return the fillColor */
	public Color getFillColor() {
		return flColor;
	}

/**
 * Get the second fill colour used when rectangles are drawn
 * @return the second fill colour
 */
	public Color getFillColor2() {
		 return flColor2;
	}

	/**
	 * Besides the font, only controlfntOpts is reset. Colours, pen and fill settings keep their
	 * values.
	 */
	public void resetFont(){
		fontObj.reset();
		controlfntOpts=new StringBuffer();
	}
}
