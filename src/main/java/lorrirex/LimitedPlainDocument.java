/*
 * Provides a plain text document that caps its length, can force upper case, and can fill from the
 * right like a numeric field. insertString accepts text when no cap is set (0), when the result
 * fits, or when templt is true; otherwise it beeps and drops the text. In right-justified mode,
 * where rightJust is true and neither checked flag is set, each insert rebuilds the whole content
 * through numericField.
 */
package lorrirex;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LimitedPlainDocument extends PlainDocument {
	int maxCharacters;
	private int options;
	boolean rightJust = false;
	boolean checked = false;
	boolean checkedB = false;
	boolean templt = false;
	
	
	public LimitedPlainDocument(int maxChars, int opt) {
		setOptions(opt);
		// XOR with 0x80000000 clears the sign bit, so 0x8000000A (-2147483638) becomes a limit of
		// 10.
		if(maxChars < 0){
    		maxChars = maxChars ^ 0x80000000;
    	}
		maxCharacters = maxChars;
		
	}
	public String numericField(String text) throws BadLocationException {
		if(text.equals("")){
			return getText(0, super.getLength());
		}                          
		String prevStr = "";
		prevStr = getText(0, super.getLength());
		text = prevStr + text;
		// Drops the first character so the digits shift left; for example, "  12" plus "3" becomes
		// " 123", keeping the length for a one-character insert.
		text = text.substring(1);
		return text;
	}
	                                                      
    public String removeNumeric() throws BadLocationException {                          
        String prevStr = "";
        int len = super.getLength();
        if (len == 0) return prevStr;
        prevStr = getText(0,len);
        // Shifts the content right by one, dropping the last character, so "0123" becomes " 012".
        prevStr = " "+prevStr.substring(0,len-1);
        return prevStr;
	}
	
	public void insertString(int offs, String text, AttributeSet attrs)
	  throws BadLocationException {
	  
		// The limit is checked against the raw inserted text before any right-justify rebuild.
		if ((maxCharacters == 0) || (getLength() + text.length() <= maxCharacters) || templt) {
			
			if( rightJust && !checked && !checkedB){
	            text = numericField(text);
	            super.remove(0, super.getLength());
	            offs = 0;
			} else {
				
			    // Option bit 0x0040 upper-cases inserted text, and applies only outside
			    // right-justified mode.
			    if ( (getOptions() & 0x0040) != 0) {
			        text = text.toUpperCase();
			    }
			}  
			
			super.insertString(offs, text, attrs);  
			
		}
		else {
			Toolkit.getDefaultToolkit().beep();
		}
		
	}
	public void setOptions(int options) {
		this.options = options;
	}
	public int getOptions() {
		return options;
	}


}
