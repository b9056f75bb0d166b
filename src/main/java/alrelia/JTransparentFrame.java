package alrelia;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.JOptionPane;
import javax.swing.JWindow;

/**
 * Borderless window showing an image over the screen; moved with the left button and the image
 * panned inside it with the middle button.
 */
public class JTransparentFrame extends JWindow implements ComponentMoverListener {

    /**
     * These record which kinds of window transparency are supported.
     */
    private static boolean isOpacityControlSupported;
    private static boolean isPerPixelTranslucencySupported;
    private static boolean isPerPixelTransparencySupported;
    private static GraphicsConfiguration translucencyCapableGC;
    Point mousePointer;
    
    ComponentMover mover;
    public boolean movable = true;         //Is the window able to be moved?

    /**
     * Constructor for the transparent frame.
     * @param p The frame's owner.
     */
    public JTransparentFrame (Window p) {
        super (p);
        
        // Window is made non-opaque so only the image pixels show.
        AWTUtilitiesWrapper.setWindowOpaque(this, false);
        mover = new ComponentMover(this);
        // Left button drags are passed to mouseDragged as whole-window moves.
        mover.LMB = true;
        
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved (MouseEvent e) {
                if (panel == null)
                    return;
                
                // Mouse coordinates are window-relative; the panel subtracts its own offset before
                // using them as image pixels.
                panel.holex = e.getX();
                panel.holey = e.getY();
                repaint();
            }
        });
    }
    
    /**
     * Check which kinds of window transparency are supported and show an
     * error message listing the unsupported ones.
     * @throws Exception 
     */
    public static void checkOpacitySupport () throws Exception {
        // Each flag ends up false when that mode is unavailable, and the message lists every
        // missing one in a single dialog.
        isOpacityControlSupported = AWTUtilitiesWrapper.
            isTranslucencySupported(AWTUtilitiesWrapper.TRANSLUCENT);
        isPerPixelTranslucencySupported = AWTUtilitiesWrapper.
            isTranslucencySupported(AWTUtilitiesWrapper.PERPIXEL_TRANSLUCENT);
        isPerPixelTransparencySupported = AWTUtilitiesWrapper.
            isTranslucencySupported(AWTUtilitiesWrapper.PERPIXEL_TRANSPARENT);

        String msg = "";
        translucencyCapableGC = GraphicsEnvironment.getLocalGraphicsEnvironment().
            getDefaultScreenDevice().getDefaultConfiguration();

        // When the default configuration lacks translucency, every device and configuration is
        // searched and the first capable one is kept.
        if (!AWTUtilitiesWrapper.isTranslucencyCapable(translucencyCapableGC)) {
            translucencyCapableGC = null;

            GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice[] devices = env.getScreenDevices();

            for (int i = 0; i < devices.length && translucencyCapableGC == null; i++) {
                GraphicsConfiguration[] configs = devices[i].getConfigurations();

                for (int j = 0; j < configs.length && translucencyCapableGC == null; j++) {
                    if (AWTUtilitiesWrapper.isTranslucencyCapable(configs[j])) {
                        translucencyCapableGC = configs[j];
                    }
                }
            }

            // No capable configuration anywhere means per-pixel translucency is treated as
            // unsupported even if the first query said otherwise.
            if (translucencyCapableGC == null) {
                isPerPixelTranslucencySupported = false;
            }
        }
	
        if (isOpacityControlSupported == false)
            msg += "  Entire window transparency is NOT supported.";

        if (isPerPixelTranslucencySupported == false)
            msg += "  Per-pixel transparency is NOT supported.";
        
        if (isPerPixelTransparencySupported == false)
            msg += "  Per-pixel window transparency is NOT supported.";
        
        if (msg.isEmpty() == false) {
            JOptionPane.showMessageDialog(null, msg, "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Loads an image and displays it as an interactable image overlapping the screen.
     * 
     * @param f the filename to use
     * @param px target x location
     * @param py target y location
     */
    public void loadImage (String f, int px, int py) {
        // A null name, such as from a cancelled file choice, leaves the current image unchanged.
        if (f == null)
            return;
        
	BufferedImage loadImg = ImageUtil.loadTranspImage(f);
        int iw = loadImg.getWidth();
        int ih = loadImg.getHeight();

	// The window is sized to the loaded image and placed at the target position; the image's
	// place inside the window is 0,0, and the panel paints no background of its own.
	setBounds (px, py, iw, ih);
	panel = new JImagePanel(loadImg, 0, 0);
	panel.setOpaque(false);
	setContentPane(panel);
    }
    
    /**
     * Sets the opacity of the frame.
     * @param opacity the target opacity
     */
    public void setOpacity (int opacity) {
	// Opacity is taken as a percentage; 75 becomes 0.75.
	AWTUtilitiesWrapper.setWindowOpacity(this, (float)opacity/100);
    }
    
    //The image currently being used by the frame.
    public JImagePanel panel;

    @Override
    public void mousePressed(MouseEvent e) {
        if (movable == false)
            return;
        
        if (panel == null)
            return;
        
        // Exact modifier match: a press combined with a held key or another button is ignored.
        switch (e.getModifiers()) {
            case MouseEvent.BUTTON2_MASK:
                panel.xDragStart = e.getX();
                panel.yDragStart = e.getY();
                break;
        }
    }

    @Override
    public void mouseDragged(MouseEvent e, int x, int y, int dragx, int dragy) {
        if (movable == false)
            return;
        
        if (panel == null)
            return;
        
        switch (e.getModifiers()) {
            //Shift the position of the image while maintaining the initial drag state.
            case MouseEvent.BUTTON2_MASK:
                panel.xDragEnd = e.getX();
                panel.yDragEnd = e.getY();
                repaint();
                break;

            case MouseEvent.BUTTON1_MASK:
                // x, y plus dragx, dragy give the new window location.
                setLocation(x+dragx, y+dragy);
                break;
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (movable == false)
            return;
        
        if (panel == null)
            return;
        
        switch (e.getModifiers()) {
            //Update the image offset and reset drag state.
            case MouseEvent.BUTTON2_MASK:
                // Releasing commits the drag into the stored offset and zeroes the deltas so the
                // next drag starts from the new position.
                panel.xOffset += panel.xDragEnd - panel.xDragStart;
                panel.yOffset += panel.yDragEnd - panel.yDragStart;
                panel.xDragStart = panel.xDragEnd = 0;
                panel.yDragStart = panel.yDragEnd = 0;
                break;
        }
    }
}
