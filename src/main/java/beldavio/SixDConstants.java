/*
 * Shared colours, fonts and borders for the Java6D look and feel. They are built once, in the
 * order they are written, when the class loads.
 */
package beldavio;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * <p>Title: SixDConstants</p>
 * <p>Description: Constants for our Java6D Look and Feel</p>
 */
public class SixDConstants {
    public static final int titleFolderHeight=16;
    public static final Color SIX_D_HEADER_COLOR = new Color(103, 150, 196);
    /**
     * Wraps hyperlink text in bold Tahoma coloured #6796C4, which is 103,150,196, the same as
     * SIX_D_HEADER_COLOR. Use it together with the END string.
     */
    public static final String SIX_D_HYPERLING_FONT_START = "<b><font face=\"Tahoma\" color=\"#6796C4\" >";
    public static final String SIX_D_HYPERLING_FONT_END = "</font></b>";
    /**
     * Font.decode reads a name-style-size string, so this gives Tahoma, bold, at 11 points.
     */
    public static final Font SIX_D_FRAMETAB_FONT = Font.decode("Tahoma-bold-11");
    /**
     * These are kept as strings rather than Font objects; when read by Font.decode, the empty
     * style in "Tahoma--11" gives a plain font.
     */
    public static final String SIX_D_COMPONENT_FONT = "Tahoma--11";
    public static final String SIX_D_TEXT_FONT = "Tahoma-bold-11";
    public static final Font SIX_D_HEADER_FONT = Font.decode("Tahoma-bold-11");
    public static final Border SIX_D_BORDER_GRIDHEADER = BorderFactory.createLineBorder(Color.white);
    public static final Border SIX_D_BORDER = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.LIGHT_GRAY, Color.gray);
    // same colour as SIX_D_TITLEDFRAME_BORDERCOLOR, which is not yet initialised here
    public static final Border SIX_D_SCROLL_BORDER = BorderFactory.createLineBorder(new Color(0xA5, 0xB5, 0xC6));
    public static final Color SIX_D_ALTROW_COLOR = new Color(222, 222, 232);
    public static final Color CRM_BACK_COLOR = new Color(0xED, 0xED, 0xE1);
    public static final Color SIX_D_TITLEDTAB_SHADOWCOLOR = new Color(165, 165, 157);
    public static final Color SIX_D_TITLEDTAB_GRADIENTCOLOR = new Color(224, 223, 231);
    public static final Color SIX_D_TITLEDFRAME_BGCOLOR = Color.white;
    /**
     * If this value changes, the same literal in SIX_D_SCROLL_BORDER must change with it.
     */
    public static final Color SIX_D_TITLEDFRAME_BORDERCOLOR = new Color(0xA5, 0xB5, 0xC6);
    public static final Color SIX_D_TITLEDFRAME_TEXTCOLOR = new Color(0x00, 0x3d, 0x72);
}
