package alrelia;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Listens to the mouse on each registered component and forwards press, drag and release to its
 * ComponentMoverListeners: the window it moves first, when that window is one, then those added.
 * A drag passes the window's location when the button went down and how far the mouse has moved
 * on the screen since then.
 */
public class ComponentMover {
    /**
     * False drops left-button events and forwards the other buttons; true forwards every button.
     */
    public boolean LMB = false;            //Whether left button events are forwarded.
    private final Window window;           //The window being moved.
    private final List<ComponentMoverListener> listeners = new ArrayList<>();
    /**
     * A drag uses the values of the last forwarded press.
     */
    private Point pressWindow, pressScreen; //Window location and mouse screen point at the press.

    private final MouseAdapter mouse = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            if (ignored(e))
                return;
            pressWindow = window.getLocation();
            pressScreen = e.getLocationOnScreen();
            for (ComponentMoverListener l : listeners)
                l.mousePressed(e);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (ignored(e))
                return;
            Point p = e.getLocationOnScreen();
            // The offset is counted from the press, not from the last drag, so a window moved by
            // an earlier drag does not change it. Press at 100,100 and drag to 120,125 gives
            // 20,25.
            for (ComponentMoverListener l : listeners)
                l.mouseDragged(e, pressWindow.x, pressWindow.y, p.x - pressScreen.x, p.y - pressScreen.y);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (ignored(e))
                return;
            for (ComponentMoverListener l : listeners)
                l.mouseReleased(e);
        }
    };

    /**
     * @param w The window to move; it is the first listener when it is a ComponentMoverListener.
     */
    public ComponentMover (Window w) {
        window = w;
        // Added before any other listener, so the window always hears an event first.
        if (w instanceof ComponentMoverListener)
            listeners.add((ComponentMoverListener)w);
    }

    private boolean ignored (MouseEvent e) {
        // The release is filtered by the same rule as the press, so a listener sees a release only
        // after a forwarded press.
        return !LMB && SwingUtilities.isLeftMouseButton(e);
    }

    public void addComponentMoverListener (ComponentMoverListener l) {
        listeners.add(l);
    }

    /**
     * Start forwarding the mouse events of a component; registering it again changes nothing.
     */
    public void registerComponent (Component c) {
        // Removing first keeps the adapter on a component only once, so each event is forwarded
        // once.
        deregisterComponent(c);
        c.addMouseListener(mouse);
        c.addMouseMotionListener(mouse);
    }

    public void deregisterComponent (Component c) {
        c.removeMouseListener(mouse);
        c.removeMouseMotionListener(mouse);
    }
}
