package beldavio;

/**
 * <p>Title: PvxFont</p>
 * <p>Description: the font settings of graphic text (mnemonic 'FONT' and
 * the justification, amplification, wrap and rotation that go with it).</p>
 */

public class PvxFont {
    //==================================================
    //----------  Instance Data Members-----------------
    //==================================================
    public int justifi;            // justification of the text
    public boolean imAmpl;         // '&' amplification (hot key underline)
    public String fntSpecs;        // font specifier as Font.decode() reads it, e.g. "Dialog-bold-12"
    public String fntOpt="";       // font option characters, upper case
    public boolean wrapFontedTxt;  // wrap the text in its rectangle
    public float rotation;         // rotation of the text

    //==================================================
    //----------  Instance Constructors & Destructors---
    //==================================================
/**
 * Font settings with the defaults.
 */
    public PvxFont() {
    }

/**
 * Font settings with the given values.
 */
    public PvxFont(int justifi,boolean imAmpl,String fntSpecs,String fntOpt,boolean wrapFontedTxt,float rotation) {
        this.justifi=justifi;
        this.imAmpl=imAmpl;
        this.fntSpecs=fntSpecs;
        this.fntOpt=fntOpt;
        this.wrapFontedTxt=wrapFontedTxt;
        this.rotation=rotation;
    }

    //==================================================
//--------------  Updating Methods -------------------
//==================================================
/**
 * <p>Restores the defaults.</p>
 */
    public void reset() {
        justifi=0;
        imAmpl=false;
        fntSpecs=null;
        fntOpt="";
        wrapFontedTxt=false;
        rotation=0f;
    }
}
