/*
 * Checks ComponentMover's forwarding with synthetic mouse events sent straight to a panel that is
 * never shown. Every recorder appends a line to one shared list, so the list records the order
 * across all listeners. Each test clears the list before the events it checks. MovedWindow records
 * each event and also moves itself, as the overlay would.
 */
package alrelia;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JWindow;

import org.junit.Test;

/** Who gets ComponentMover's events, in which order and with which values. */
public class ComponentMoverTest {
    /**
     * Both tests write to this list, so it is cleared right before each checked sequence.
     */
    static final List<String> calls = new ArrayList<>();

    static class Recorder implements ComponentMoverListener {
        final String name;
        Recorder(String name) { this.name = name; }
        public void mousePressed(MouseEvent e) { calls.add(name + " pressed"); }
        /**
         * Records the press location and the screen offset exactly as ComponentMover passes them.
         */
        public void mouseDragged(MouseEvent e, int locx, int locy, int dragx, int dragy) {
            calls.add(name + " dragged " + locx + "," + locy + " " + dragx + "," + dragy);
        }
        public void mouseReleased(MouseEvent e) { calls.add(name + " released"); }
    }

    static class MovedWindow extends JWindow implements ComponentMoverListener {
        final Recorder r = new Recorder("window");
        public void mousePressed(MouseEvent e) { r.mousePressed(e); }
        public void mouseDragged(MouseEvent e, int locx, int locy, int dragx, int dragy) {
            r.mouseDragged(e, locx, locy, dragx, dragy);
            // The window moves itself by the offset from its press location. Later drags must
            // therefore still be measured from the press, not from where the window now is.
            setLocation(locx + dragx, locy + dragy);
        }
        public void mouseReleased(MouseEvent e) { r.mouseReleased(e); }
    }

    private static void send(JPanel p, int id, int button, int xOnScreen, int yOnScreen) {
        // A release carries no button mask because the button is already up. Press and drag events
        // carry the mask of their button.
        int mask = id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.getMaskForButton(button);
        // The point relative to the panel stays at 1,1 and only the screen point varies, since
        // ComponentMover measures drags by the screen point.
        p.dispatchEvent(new MouseEvent(p, id, 0, mask, 1, 1, xOnScreen, yOnScreen, 1, false, button));
    }

    private static void drag(JPanel p, int button) {
        // The press is at 100,100, then the drags go to 110,105 and 120,125, giving offsets of
        // 10,5 and 20,25.
        send(p, MouseEvent.MOUSE_PRESSED, button, 100, 100);
        send(p, MouseEvent.MOUSE_DRAGGED, button, 110, 105);
        // The window has moved, but the drag is counted on the screen from the press.
        send(p, MouseEvent.MOUSE_DRAGGED, button, 120, 125);
        send(p, MouseEvent.MOUSE_RELEASED, button, 120, 125);
    }

    @Test
    public void forwardsToWindowFirstWithPressLocationAndScreenDrag() {
        MovedWindow w = new MovedWindow();
        w.setLocation(10, 20);
        JPanel p = new JPanel();
        ComponentMover mover = new ComponentMover(w);
        // Without LMB set, ComponentMover would drop every left-button event.
        mover.LMB = true;
        mover.addComponentMoverListener(new Recorder("view"));
        mover.registerComponent(p);
        // After a second registration there must still be one event per listener, because
        // registerComponent removes its listeners before adding them.
        mover.registerComponent(p);
        calls.clear();
        drag(p, MouseEvent.BUTTON1);
        // The window comes first because the constructor added it. Both drags report 10,20, the
        // location at the press, even though the window has since moved.
        assertEquals(List.of("window pressed", "view pressed",
            "window dragged 10,20 10,5", "view dragged 10,20 10,5",
            "window dragged 10,20 20,25", "view dragged 10,20 20,25",
            "window released", "view released"), calls);
        w.dispose();
    }

    @Test
    public void leftButtonOnlyWithLmbAndNothingAfterDeregister() {
        JWindow w = new JWindow();
        JPanel p = new JPanel();
        ComponentMover mover = new ComponentMover(w);
        mover.addComponentMoverListener(new Recorder("view"));
        mover.registerComponent(p);
        calls.clear();
        drag(p, MouseEvent.BUTTON1);
        // LMB is false here, so a left-button drag reaches no one.
        assertEquals(List.of(), calls);
        drag(p, MouseEvent.BUTTON2);
        // The middle button is forwarded: one press, two drags and one release reach the recorder.
        // The JWindow is no listener.
        assertEquals(4, calls.size());

        mover.deregisterComponent(p);
        calls.clear();
        // Once the panel is deregistered, its events reach no listener.
        drag(p, MouseEvent.BUTTON2);
        assertEquals(List.of(), calls);
        w.dispose();
    }
}
