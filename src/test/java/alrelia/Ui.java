package alrelia;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test driver: launches AlreLiaApp once per JVM and works its windows as a user does.
 */
final class Ui {
    static JFrame frame;

    static synchronized JFrame start() throws Exception {
        if (frame == null) {
            AlreLiaApp.main(new String[0]);
            // The app is launched once per JVM. The frame is found by its title prefix among
            // showing frames.
            frame = waitFor(() -> {
                for (Frame f : Frame.getFrames())
                    if (f.isShowing() && f.getTitle().startsWith("AlreLia"))
                        return (JFrame)f;
                return null;
            });
        }
        return frame;
    }

    /** Polls on the event thread until c gives a non-null value, for ten seconds at the most. */
    static <T> T waitFor(Callable<T> c) throws Exception {
        // 200 polls 50 ms apart give the ten seconds. Boolean.FALSE counts as not ready, so
        // boolean conditions can be waited on too.
        for (int i = 0; i < 200; i++) {
            T t = edt(c);
            if (t != null && !Boolean.FALSE.equals(t))
                return t;
            Thread.sleep(50);
        }
        // fail throws, so the return after it is never reached.
        fail("timed out");
        return null;
    }

    /**
     * Runs c directly when already on the event thread, since invokeAndWait from there throws.
     * Otherwise any exception from c is carried back and rethrown on the calling thread.
     */
    static <T> T edt(Callable<T> c) throws Exception {
        if (SwingUtilities.isEventDispatchThread())
            return c.call();
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = c.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null)
            throw error[0];
        @SuppressWarnings("unchecked") T t = (T)result[0];
        return t;
    }

    static void run(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** The component of that name under root, menus included. */
    static <T extends Component> T find(Container root, String name) {
        // A JMenu keeps its items in its popup, not among its components. Search is depth first
        // and the first match wins. A wrong T fails at the caller with ClassCastException.
        for (Component c : root instanceof JMenu ? ((JMenu)root).getMenuComponents() : root.getComponents()) {
            if (name.equals(c.getName())) {
                @SuppressWarnings("unchecked") T t = (T)c;
                return t;
            }
            if (c instanceof Container) {
                T t = find((Container)c, name);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    static <T extends Component> T find(String name) {
        return find(frame.getRootPane(), name);
    }

    /**
     * Only descendants are checked, never root itself. The first match in depth-first order is
     * returned.
     */
    static <T extends Component> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c))
                return type.cast(c);
            T t = c instanceof Container ? find((Container)c, type) : null;
            if (t != null)
                return t;
        }
        return null;
    }

    /** Clicks a button later, for actions that open a modal dialog. */
    static void clickLater(String name) {
        AbstractButton b = find(name);
        SwingUtilities.invokeLater(b::doClick);
    }

    static void click(String name) throws Exception {
        AbstractButton b = find(name);
        run(b::doClick);
    }

    static JDialog dialog(String title) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle()))
                    return (JDialog)w;
            return null;
        });
    }

    /** Picks f in the chooser dialog of that title and approves it. */
    static JFileChooser choose(String title, File f) throws Exception {
        JDialog d = dialog(title);
        JFileChooser fc = find(d, JFileChooser.class);
        run(() -> {
            fc.setSelectedFile(f);
            fc.approveSelection();
        });
        // Returns only after the dialog has closed, so later steps see what the approval did.
        waitFor(() -> !d.isShowing());
        return fc;
    }

    /** Cancels the chooser dialog of that title. */
    static void cancel(String title) throws Exception {
        JDialog d = dialog(title);
        run(find(d, JFileChooser.class)::cancelSelection);
        waitFor(() -> !d.isShowing());
    }

    /** The text of the message box that is open, which is then closed with OK. */
    static String message() throws Exception {
        JDialog d = dialog("Message");
        JOptionPane p = find(d, JOptionPane.class);
        // A message box has only its OK button, so the first button found is it. The message is
        // still readable from p after closing.
        run(() -> find(d, AbstractButton.class).doClick());
        return String.valueOf(p.getMessage());
    }

    /** Types text into a field and presses Enter there. */
    static void enter(String name, String text) throws Exception {
        JTextField f = find(name);
        run(() -> {
            f.setText(text);
            if (f instanceof JFormattedTextField)  // the view binds Enter to "check"
                f.getActionMap().get("check").actionPerformed(null);
            else                                   // what Enter does in the focused field
                f.postActionEvent();
        });
    }

    static String text(String name) throws Exception {
        JTextField f = find(name);
        return edt(f::getText);
    }

    /** The overlay window that is open, or null. */
    static JTransparentFrame overlay() throws Exception {
        return edt(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JTransparentFrame && w.isDisplayable())
                    return (JTransparentFrame)w;
            return null;
        });
    }

    /** File > New, then an image opened with the button beside the image field. */
    static JTransparentFrame newWithImage(File image) throws Exception {
        start();
        click("newMenuItem");
        clickLater("imagefileButton");
        choose("Open Image", image);
        return settledOverlay();
    }

    /**
     * The overlay once the window system's answers to its opening have arrived: they resize and
     * move it again.
     */
    static JTransparentFrame settledOverlay() throws Exception {
        JTransparentFrame w = waitFor(Ui::overlay);
        waitFor(w::isShowing);
        // Flushes pending requests, and the sleep lets the window system's resize and move events
        // arrive. The empty run then drains events queued before it.
        java.awt.Toolkit.getDefaultToolkit().sync();
        Thread.sleep(500);
        run(() -> { });
        return w;
    }

    /**
     * A 200x100 PNG, transparent but for an opaque red disc of radius 45 at its centre and a blue
     * block in its top left corner.
     */
    static File png() throws Exception {
        BufferedImage i = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = i.createGraphics();
        g.setColor(java.awt.Color.RED);
        // Disc centre is (55+45, 5+45) = (100, 50). It spans x 55..145, clear of the 40x30 block.
        g.fillOval(55, 5, 90, 90);
        g.setColor(java.awt.Color.BLUE);
        g.fillRect(0, 0, 40, 30);
        g.dispose();
        File f = File.createTempFile("alrelia", ".png");
        f.deleteOnExit();
        ImageIO.write(i, "png", f);
        return f;
    }

    /** What the overlay shows: its content painted into a transparent image. */
    static BufferedImage shown(JTransparentFrame w) throws Exception {
        return edt(() -> {
            BufferedImage i = new BufferedImage(w.getWidth(), w.getHeight(), BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = i.createGraphics();
            // Only the content pane is painted, at the window's current size, not what the screen
            // holds.
            w.getContentPane().paint(g);
            g.dispose();
            return i;
        });
    }

    /** A mouse event of the given button at x,y in the window, dispatched as the toolkit would. */
    static void mouse(Window w, int id, int button, int x, int y) throws Exception {
        // getMaskForButton rejects 0, so NOBUTTON gets no mask. A release carries no button
        // modifier, as the toolkit reports it. Screen coordinates are the window's origin plus
        // x,y.
        int mask = button == 0 ? 0 : InputEvent.getMaskForButton(button);
        run(() -> w.dispatchEvent(new MouseEvent(w, id, System.currentTimeMillis(),
            id == MouseEvent.MOUSE_RELEASED ? 0 : mask, x, y, w.getX() + x, w.getY() + y, 1, false, button)));
    }
}
