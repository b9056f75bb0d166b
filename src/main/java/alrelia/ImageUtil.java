package alrelia;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Image loading and the transforms of JImagePanel. Every image returned is TYPE_INT_ARGB, and
 * every transform draws into a new image, leaving its source as it was.
 */
public class ImageUtil {

    /**
     * Reads an image file (PNG, JPEG, GIF, BMP), keeping its transparency.
     */
    public static BufferedImage loadTranspImage (String file) {
        try {
            BufferedImage src = ImageIO.read(new File(file));
            // ImageIO.read returns null when no reader knows the format; this gets the same
            // unchecked error as a failed read.
            if (src == null)
                throw new IOException("Not a readable image: " + file);
            BufferedImage dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
            // Drawing onto an ARGB image converts any source type, such as a JPEG's RGB, and keeps
            // the alpha of sources that have it.
            draw(dst, false).drawImage(src, 0, 0, null);
            return dst;
        } catch (IOException e) {
            // Callers get an unchecked error whose cause is the IOException.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A square image as wide as the larger side of i, with i centred in it and the rest transparent.
     */
    public static BufferedImage square (BufferedImage i) {
        int side = Math.max(i.getWidth(), i.getHeight());
        BufferedImage dst = new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
        // The offset on the shorter side rounds down: 4x2 is drawn at 0,1 on a 4x4 square, and 4x3
        // also at 0,1.
        draw(dst, false).drawImage(i, (side - i.getWidth())/2, (side - i.getHeight())/2, null);
        return dst;
    }

    public static BufferedImage horizontalflip (BufferedImage i, boolean aa) {
        int w = i.getWidth(), h = i.getHeight();
        BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        // The destination x runs from w down to 0 while the source x runs up, which mirrors each
        // row.
        draw(dst, aa).drawImage(i, w, 0, 0, h, 0, 0, w, h, null);
        return dst;
    }

    /**
     * @param percent the new size in percent of the old: 100 keeps it, 50 halves each side
     */
    public static BufferedImage resize (BufferedImage i, float percent, boolean aa) {
        // Rounded per side, so 200 px at 150 percent gives 300. A side that rounds to 0, such as 1
        // px at 40 percent, makes the BufferedImage constructor throw.
        int w = Math.round(i.getWidth() * percent / 100);
        int h = Math.round(i.getHeight() * percent / 100);
        BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        draw(dst, aa).drawImage(i, 0, 0, w, h, null);
        return dst;
    }

    /**
     * Turns i about its centre, positive degrees in Java2D's sense, into an image of the same size.
     */
    public static BufferedImage rotate (BufferedImage i, float degrees, boolean aa) {
        BufferedImage dst = new BufferedImage(i.getWidth(), i.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = draw(dst, aa);
        // The canvas keeps the source size, so corners turned past its edges are cut off.
        g.rotate(Math.toRadians(degrees), i.getWidth()/2.0, i.getHeight()/2.0);
        g.drawImage(i, 0, 0, null);
        return dst;
    }

    public static Dimension getScreenSize () {
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    /**
     * Graphics on dst that interpolate smoothly with antialiasing when aa is set, else take the
     * nearest neighbour.
     */
    private static Graphics2D draw (BufferedImage dst, boolean aa) {
        Graphics2D g = dst.createGraphics();
        // Bicubic interpolation and antialiasing leave partly transparent edge pixels. Nearest
        // neighbour keeps each pixel's alpha at 0 or 255, which the tests check.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, aa ?
            RenderingHints.VALUE_INTERPOLATION_BICUBIC : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aa ?
            RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        return g;
    }
}
