/*
 * Drives the main window's text plane with graphics mnemonics sent as raw host bytes through
 * Plane, then reads the plane model's graphics list and, in the first test, paints the view into
 * an image to check pixels. All tests share one client session started once for the class, so the
 * first and third tests begin with ESC CS to start from an empty plane. Coordinates are built with
 * c and box, in 1/16 of a character width.
 */
package beldavio;

import static beldavio.Plane.mn;
import static beldavio.Plane.model;
import static beldavio.Plane.onEdt;
import static beldavio.Plane.send;
import static mirilia.HostSide.u16;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import mirilia.HostSide;

/** Graphics mnemonics on the main window's text plane (units are 1/16 of a character width). */
public class GraphicsTest {
    /**
     * C holds the manager's extended colour table as it is when the class loads; C[20] and C[21]
     * are checked after the COLOUR mnemonic has set them.
     */
    static final Color[] C = PvxGUIManager.extendedScreenColours;

    @BeforeClass
    public static void session() throws Exception {
        Plane.start();
    }

    /**
     * Converts a count of characters to plane units: c(30) gives 480.
     */
    static int c(int chars) {
        return chars * 16;
    }

    /**
     * Packs two corners as four u16 values in plane units: box(1, 3, 20, 12) gives 16, 48, 320 and
     * 192.
     */
    static byte[] box(int x1, int y1, int x2, int y2) {
        return HostSide.cat(u16(c(x1)), u16(c(y1)), u16(c(x2)), u16(c(y2)));
    }

    @Test
    public void penFillShapesTextFramePictureLayersFontAndOptionsAreDrawn() throws Exception {
        // The picture mnemonic 0x08 takes a file path, so an 8x8 PNG is written to a temporary
        // file that is removed when the JVM exits.
        File pic = File.createTempFile("pic", ".png");
        pic.deleteOnExit();
        BufferedImage red = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        red.getGraphics().fillRect(0, 0, 8, 8);
        ImageIO.write(red, "png", pic);
        // The layer mnemonic 0x19 creates "top" with 0x9C, and the rectangle after it goes there,
        // which is why *default* holds one rectangle; "gone" is created then removed with 0x9E,
        // and "hid" is created then disabled with 0xA9.
        send("\u001bCS" + mn(0x28, 9, "COLOUR 20", 13, "RGB:255 128 0")
            + mn(0x10, u16(0), u16(2), u16(4)) + mn(0x09, u16(c(1)), u16(c(1)), u16(c(30)), u16(c(1)))
            + mn(0x11, u16(1), u16(2)) + mn(0x0A, box(1, 3, 20, 12))
            + mn(0x27, u16(0), u16(3), 3, "RED") + mn(0x26, u16(1), 6, "YELLOW")
            + mn(0x0B, u16(c(25)), u16(c(3)), u16(c(35)), u16(c(3)), u16(c(30)), u16(c(12)))
            + mn(0x11, u16(1), u16(20)) + mn(0x0D, u16(c(42)), u16(c(7)), u16(c(4)))
            + mn(0x0C, u16(c(53)), u16(c(7)), u16(c(4)), u16(100), u16(0), u16(270))
            + mn(0x0E, u16(c(64)), u16(c(7)), u16(c(4)), u16(100), u16(0), u16(270))
            + mn(0x1A, box(1, 14, 30, 16), 15, "Graphic text 1A", 0)
            + mn(0x12, 5, "Serif", u16(200), 1, "B") + mn(0x29, box(1, 17, 40, 21), 0, 0, 0, 13, "Serif text 29", 0)
            + mn(0x1C, box(42, 14, 70, 22), u16(2), 5, "Frame")
            + mn(0x08, box(44, 16, 54, 21), pic.getPath().length(), pic.getPath())
            + mn(0x19, 0x9C, 3, "top") + mn(0x0A, box(58, 16, 66, 20))
            + mn(0x19, 0x9C, 4, "gone") + mn(0x19, 0x9E, 4, "gone")
            + mn(0x19, 0x9C, 3, "hid") + mn(0x19, 0xA9, 3, "hid") + "\u001b!w");
        // Everything drawn before the first layer switch lands in the "*default*" entry, which is
        // iterated in drawing order.
        LinkedList list = model(1).getGraphicsList();
        ImageVector def = list.getEntry("*default*");
        List<String> drawn = new ArrayList<String>();
        for (Object o : def) {
            graphicObj g = (graphicObj) o;
            // Text objects (type 8) are tagged with their text so the 1A and 29 texts can be told
            // apart.
            drawn.add(g.getType() + (g.getType() == 8 && !g.getText().isEmpty() ? ":" + g.getText() : ""));
        }
        // line, rectangle, polygon, circle, pie, arc, the two texts, frame, picture (type numbers of graphicObj)
        assertEquals("[2, 3, 4, 6, 5, 7, 8:Graphic text 1A, 8:Serif text 29, 9, 1]", drawn.toString());
        // COLOUR 20 with "RGB:255 128 0" sets entry 20 of the shared table to that colour.
        assertEquals(new Color(255, 128, 0), C[20]);
        assertEquals(C[20], def.getFillColor());
        assertEquals(3f, def.penWidth, 0f);
        assertEquals(PvxGUIManager.getPvxColor("RED", true), def.getPenColor());
        assertEquals("Serif-bold-24", def.getFntSpecs());
        assertTrue(list.contains("top") && !list.contains("gone") && !list.getEntry("hid").getEnabled());
        // The polygon, third in the list, keeps the YELLOW fill that was current when it was
        // drawn, while the layer's own fill is C[20].
        assertEquals(PvxGUIManager.getPvxColor("YELLOW", true), ((graphicObj) def.get(2)).getFillColor());
        // what is painted: the green rectangle's inside and the line's blue pen
        Component view = Plane.win(1).getCanvas().getTextPlaneView().getImplComponent();
        int cw = model(1).getCharWidth();
        // The view is painted on the EDT into an off-screen image so pixels can be read at
        // multiples of the character width.
        BufferedImage im = onEdt(() -> {
            BufferedImage b = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            view.paint(b.getGraphics());
            return b;
        });
        // (10, 7) character widths lies inside box(1, 3, 20, 12), and (15, 1) lies on the line
        // from (1, 1) to (30, 1).
        assertEquals(C[2].getRGB(), im.getRGB(10 * cw, 7 * cw));
        assertEquals(C[4].getRGB(), im.getRGB(15 * cw, cw));
        assertFalse(C[2].getRGB() == im.getRGB(40 * cw, 40 * cw));
    }

    @Test
    public void clearingTheScreenDropsTheGraphicsAndTheirLayers() throws Exception {
        // Draws into both a named layer and *default*, so the clear has each kind to drop.
        send(mn(0x19, 0x9C, 5, "layer") + mn(0x0A, box(1, 1, 5, 5)) + mn(0x19, 0x9C, 9, "*default*") + mn(0x09, box(1, 1, 9, 9)));
        send("\u001bCS");
        LinkedList list = model(1).getGraphicsList();
        assertTrue(!list.contains("layer") && list.getEntry("*default*").isEmpty());
    }

    @Test
    public void pieArcAndCircleKeepTheirAspectRatioAndAColourIndexTakesAnRgbValueWithCommas() throws Exception {
        // no ratio: round; ratio 50 (below 100): half as wide, twice as high
        send("\u001bCS" + mn(0x0C, u16(c(10)), u16(c(10)), u16(c(4)))
            + mn(0x0E, u16(c(30)), u16(c(10)), u16(c(4)), u16(50), u16(0), u16(90))
            + mn(0x0D, u16(c(50)), u16(c(10)), u16(c(4)), u16(50)) + mn(0x28, 9, "COLOUR 21", 9, "RGB:1,2,3"));
        // getA and getB are in pixels, so dividing by cw gives characters: radius c(4) is 8x8, and
        // ratio 50 makes 4 wide and 16 high.
        int cw = model(1).getCharWidth();
        List<String> sizes = new ArrayList<String>();
        for (Object o : model(1).getGraphicsList().getEntry("*default*")) {
            sizes.add(((graphicObj) o).getA() / cw + "x" + ((graphicObj) o).getB() / cw);
        }
        assertEquals("[8x8, 4x16, 4x16]", sizes.toString());
        // The RGB parts may be separated by commas as well as by spaces.
        assertEquals(new Color(1, 2, 3), C[21]);
    }
}
