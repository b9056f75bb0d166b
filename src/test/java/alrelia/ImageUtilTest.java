/*
 * Checks ImageUtil pixel by pixel on a small hand-built image. Squaring, flipping, resizing,
 * rotating and loading must each give TYPE_INT_ARGB and keep transparency. The flip must also
 * leave its source unchanged.
 */
package alrelia;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The rules of ImageUtil that the image jobs rest on. */
public class ImageUtilTest {

    /** 4x2: opaque red on the left half, transparent on the right. */
    private static BufferedImage halfRed() {
        // A new ARGB image starts with every pixel zero, so the right half stays fully transparent
        // without being set.
        BufferedImage i = new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 2; y++)
            for (int x = 0; x < 2; x++)
                i.setRGB(x, y, 0xffff0000);
        return i;
    }

    @Test
    public void squareCentresImageOnTransparentSquare() {
        // The 4x2 image squares to 4x4, placed at y (4-2)/2 = 1, so rows 1 and 2 hold it and rows
        // 0 and 3 stay clear.
        BufferedImage s = ImageUtil.square(halfRed());
        assertEquals(4, s.getWidth());
        assertEquals(4, s.getHeight());
        assertEquals(BufferedImage.TYPE_INT_ARGB, s.getType());
        assertEquals(0, s.getRGB(0, 0));
        assertEquals(0xffff0000, s.getRGB(0, 1));
        assertEquals(0xffff0000, s.getRGB(1, 2));
        assertEquals(0, s.getRGB(0, 3));
    }

    @Test
    public void flipResizeAndQuarterTurnKeepSourceAndTransparency() {
        BufferedImage src = ImageUtil.square(halfRed());
        // The flip maps column 0 to column 3, so the red half moves to the right.
        BufferedImage f = ImageUtil.horizontalflip(src, false);
        assertEquals(0, f.getRGB(0, 1));
        assertEquals(0xffff0000, f.getRGB(3, 1));
        assertEquals("source unchanged", 0xffff0000, src.getRGB(0, 1));

        // At 50 percent each side becomes round(4 * 50 / 100) = 2.
        BufferedImage half = ImageUtil.resize(src, 50, false);
        assertEquals(2, half.getWidth());
        assertEquals(2, half.getHeight());
        // At 100 percent the width stays 4, even with antialiasing on.
        assertEquals(4, ImageUtil.resize(src, 100, true).getWidth());

        // A quarter turn moves the left half (rows 1 and 2) to the top.
        BufferedImage r = ImageUtil.rotate(src, 90, false);
        assertEquals(4, r.getWidth());
        assertEquals(0xffff0000, r.getRGB(1, 0));
        assertEquals(0, r.getRGB(1, 3));
        assertEquals(BufferedImage.TYPE_INT_ARGB, r.getType());
    }

    @Test
    public void loadKeepsTransparencyAndGivesArgb() throws Exception {
        File png = File.createTempFile("alrelia", ".png");
        png.deleteOnExit();
        ImageIO.write(halfRed(), "png", png);
        // The PNG written from halfRed keeps its transparent pixel at 3,0 after loading.
        BufferedImage i = ImageUtil.loadTranspImage(png.getPath());
        assertEquals(BufferedImage.TYPE_INT_ARGB, i.getType());
        assertEquals(0xffff0000, i.getRGB(0, 0));
        assertEquals(0, i.getRGB(3, 0) >>> 24);

        File jpg = File.createTempFile("alrelia", ".jpg");
        jpg.deleteOnExit();
        // A JPEG has no alpha channel, yet the loaded image is still ARGB.
        BufferedImage rgb = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(rgb, "jpg", jpg);
        assertEquals(BufferedImage.TYPE_INT_ARGB, ImageUtil.loadTranspImage(jpg.getPath()).getType());
    }
}
