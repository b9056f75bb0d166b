/*
 * Opens images and changes the overlay's image through the running program. It covers the
 * chooser's preview, the image field, flip, scale, rotation, antialiasing, size, position, offset
 * and centring. The expected pixel values and the 200 by 200 size come from the image file these
 * tests use.
 */
package alrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JSlider;

import org.junit.Test;

/** Opening images and transforming the overlay's image, through the running program. */
public class ImageJobsTest {

    @Test
    public void openImageShowsPreviewThenOverlayWithSquaredSize() throws Exception {
        File image = Ui.png();
        Ui.start();
        // New first, so no overlay or values from an earlier test remain.
        Ui.click("newMenuItem");
        Ui.clickLater("openImageMenuItem");
        JFileChooser fc = Ui.find(Ui.dialog("Open Image"), JFileChooser.class);
        ImagePreview preview = (ImagePreview)fc.getAccessory();
        Ui.run(() -> fc.setSelectedFile(image));
        // An image file gives the preview an icon, and a path that is not a file clears the icon
        // back to null.
        assertNotNull(Ui.edt(preview::getIcon));
        Ui.run(() -> fc.setSelectedFile(new File("/nonexistent.png")));
        assertNull(Ui.edt(preview::getIcon));
        Ui.choose("Open Image", image);

        JTransparentFrame w = Ui.settledOverlay();
        assertEquals(image.getAbsolutePath(), Ui.text("imagefileTextField"));
        // The squared image's size becomes both the size field's value and the window's size.
        assertEquals("200,200", Ui.text("sizeTextField"));
        assertTrue(w.isVisible());
        assertEquals(new Dimension(200, 200), w.getSize());
        assertEquals(0xffff0000, Ui.shown(w).getRGB(100, 100));

        // The size is edited and then the chooser is cancelled. The field must keep 150,150, which
        // shows cancel loads nothing.
        Ui.enter("sizeTextField", "150,150");
        Ui.clickLater("openImageMenuItem");
        Ui.cancel("Open Image");
        assertEquals("cancel reloads nothing", "150,150", Ui.text("sizeTextField"));
    }

    @Test
    public void imageFieldReloadsMovedOverlayShowingOnlyImagePixelsAndEmptyCloses() throws Exception {
        File image = Ui.png();
        Ui.newWithImage(image);
        Ui.enter("posTextField", "300,200");
        // Entering the same path again reloads the image, and the new overlay keeps the position
        // 300,200.
        Ui.enter("imagefileTextField", image.getAbsolutePath());
        JTransparentFrame w = Ui.settledOverlay();
        assertEquals(new Point(300, 200), w.getLocation());
        assertEquals(new Dimension(200, 200), w.getSize());
        BufferedImage shown = Ui.shown(w);
        assertEquals("the image is drawn at 0,0", 0xffff0000, shown.getRGB(100, 100));
        // The bottom-right corner has alpha 0, so transparent image pixels are not filled in by
        // the window.
        assertEquals("the transparent pixels stay so", 0, shown.getRGB(199, 199) >>> 24);

        // An empty path closes the overlay.
        Ui.enter("imagefileTextField", "");
        assertNull(Ui.overlay());
    }

    @Test
    public void flipAntiAliasScaleAndRotationChangeOverlayImage() throws Exception {
        JTransparentFrame w = Ui.newWithImage(Ui.png());
        Ui.click("flipCheckBox");
        // After the flip, blue shows at x 190, while x 10 in the same row is fully transparent.
        assertEquals(0xff0000ff, w.panel.image.getRGB(190, 60));
        assertEquals(0, w.panel.image.getRGB(10, 60));

        JComboBox<?> scale = Ui.find("scaleComboBox");
        Ui.run(() -> scale.setSelectedItem("200%"));
        // At 200% the 200-pixel width becomes 400, and at 150% it becomes 300. The scale goes back
        // to 100% before the rotation checks.
        assertEquals(400, w.panel.image.getWidth());
        Ui.run(() -> scale.setSelectedItem("150%"));
        assertEquals(300, w.panel.image.getWidth());
        Ui.run(() -> scale.setSelectedItem("100%"));

        JSlider rot = Ui.find("rotSlider");
        Ui.run(() -> rot.setValue(90));
        // The slider writes its angle to the field with two decimals. At 45, the field drives the
        // slider the other way.
        assertEquals("90.00", Ui.text("rotFormattedTextField"));
        assertEquals("flipped block turned a quarter", 0xff0000ff, w.panel.image.getRGB(135, 180));
        Ui.enter("rotFormattedTextField", "45");
        assertEquals(45, rot.getValue());
        assertEquals(45f, w.panel.rotdeg, 0f);

        // With antialiasing on, a 45 degree turn leaves some edge pixels partly transparent. With
        // it off, only fully opaque and fully clear pixels remain.
        assertTrue("smooth edges", partlyTransparent(w.panel.image));
        Ui.click("aaCheckBox");
        assertFalse("nearest neighbour", partlyTransparent(w.panel.image));
    }

    @Test
    public void sizePositionAndOffsetFieldsAndCenter() throws Exception {
        JTransparentFrame w = Ui.newWithImage(Ui.png());
        Ui.enter("sizeTextField", "300,260");
        Ui.enter("posTextField", "40,60");
        Ui.enter("offsetTextField", "10,20");
        assertEquals(new Dimension(300, 260), w.getSize());
        assertEquals(new Point(40, 60), w.getLocation());
        // An offset of 10,20 moves the image inside the window, so the red seen at 100,100 without
        // an offset is now at 110,120.
        assertEquals(0xffff0000, Ui.shown(w).getRGB(110, 120));

        Ui.click("centerButton");
        Dimension screen = ImageUtil.getScreenSize();
        Point centre = new Point((screen.width - 300) / 2, (screen.height - 260) / 2);
        // The window is centred at (screen - size)/2. For example, a 1920 by 1080 screen and a 300
        // by 260 window give 810,410.
        assertEquals(centre, w.getLocation());
        assertEquals(centre.x + "," + centre.y, Ui.text("posTextField"));
        // The offset becomes (300-200)/2 by (260-200)/2, that is 50,30, which centres the 200 by
        // 200 image in the window. Red then shows at 150,130.
        assertEquals("50,30", Ui.text("offsetTextField"));
        assertEquals(0xffff0000, Ui.shown(w).getRGB(150, 130));
    }

    /**
     * Alpha modulo 255 is zero only for 0 and 255. The method returns true at the first pixel with
     * any other alpha, and false for an image of only opaque and clear pixels.
     */
    static boolean partlyTransparent(BufferedImage i) {
        for (int y = 0; y < i.getHeight(); y++)
            for (int x = 0; x < i.getWidth(); x++)
                if ((i.getRGB(x, y) >>> 24) % 255 != 0)
                    return true;
        return false;
    }
}
