package alrelia;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

/**
 * Window transparency through the translucency API of java.awt. A setter whose kind the screen
 * lacks leaves the window as it is; checkOpacitySupport() has told the user at start.
 */
public class AWTUtilitiesWrapper {
    /**
     * These constants let callers name a kind without importing GraphicsDevice.WindowTranslucency.
     */
    public static final WindowTranslucency TRANSLUCENT = WindowTranslucency.TRANSLUCENT;
    public static final WindowTranslucency PERPIXEL_TRANSLUCENT = WindowTranslucency.PERPIXEL_TRANSLUCENT;
    public static final WindowTranslucency PERPIXEL_TRANSPARENT = WindowTranslucency.PERPIXEL_TRANSPARENT;

    public static boolean isTranslucencySupported (WindowTranslucency kind) {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().
            isWindowTranslucencySupported(kind);
    }

    public static boolean isTranslucencyCapable (GraphicsConfiguration gc) {
        return gc.isTranslucencyCapable();
    }

    /**
     * A non-opaque window gets a fully transparent background, so only what is painted shows.
     */
    public static void setWindowOpaque (Window w, boolean opaque) {
        // A background alpha below 255 needs per-pixel translucency, so without it only the opaque
        // case is applied.
        if (opaque || isTranslucencySupported(PERPIXEL_TRANSLUCENT))
            w.setBackground(new Color(0, 0, 0, opaque ? 255 : 0));
    }

    /**
     * @param opacity from 0.0, invisible, to 1.0, opaque
     */
    public static void setWindowOpacity (Window w, float opacity) {
        // Window.setOpacity throws when the screen lacks TRANSLUCENT, so the check turns the call
        // into nothing.
        if (isTranslucencySupported(TRANSLUCENT))
            w.setOpacity(opacity);
    }
}
