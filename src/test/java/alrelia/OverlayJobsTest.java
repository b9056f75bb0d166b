/*
 * Drives the overlay window with mouse events and control changes through the running program. It
 * covers left drag moving the window and middle drag panning the image. It also covers the opacity
 * controls, movable and click-through, always on top and hide. Last come the controls-on-top menu
 * item and its key.
 */
package alrelia;

import static java.awt.event.MouseEvent.BUTTON1;
import static java.awt.event.MouseEvent.BUTTON2;
import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_MOVED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.RepaintManager;

import org.junit.Test;

/** Moving, panning, opacity, click-through and window states of the overlay, through the running program. */
public class OverlayJobsTest {

    @Test
    public void leftDragMovesOverlayAndPositionFollows() throws Exception {
        JTransparentFrame w = Ui.newWithImage(Ui.png());
        // The window sits at 100,100. A press at 50,50 dragged to 80,90 is an offset of 30,40, so
        // the window ends at 130,140.
        Ui.enter("posTextField", "100,100");
        Ui.settledOverlay();
        Ui.mouse(w, MOUSE_PRESSED, BUTTON1, 50, 50);
        Ui.mouse(w, MOUSE_DRAGGED, BUTTON1, 80, 90);
        assertEquals(new Point(130, 140), w.getLocation());
        assertEquals("130,140", Ui.text("posTextField"));
        Ui.mouse(w, MOUSE_RELEASED, BUTTON1, 80, 90);
    }

    @Test
    public void middleDragPansImageAndOffsetFollows() throws Exception {
        JTransparentFrame w = Ui.newWithImage(Ui.png());
        // A middle drag of 30,20 changes only the image offset, and the window stays at 0,0.
        Ui.mouse(w, MOUSE_PRESSED, BUTTON2, 100, 100);
        Ui.mouse(w, MOUSE_DRAGGED, BUTTON2, 130, 120);
        assertEquals("30,20", Ui.text("offsetTextField"));
        // The image is already shifted by 30,20 during the drag, so red shows at 130,120 before
        // the release.
        assertEquals("image follows before release", 0xffff0000, Ui.shown(w).getRGB(130, 120));
        assertEquals(new Point(0, 0), w.getLocation());
        Ui.mouse(w, MOUSE_RELEASED, BUTTON2, 130, 120);
        // After the release the panel holds the offset that the field showed.
        assertEquals(30, w.panel.xOffset);
        assertEquals(20, w.panel.yOffset);
        assertEquals("30,20", Ui.text("offsetTextField"));
    }

    @Test
    public void opacitySliderAndFieldSetOverlayOpacity() throws Exception {
        JTransparentFrame w = Ui.newWithImage(Ui.png());
        JSlider slider = Ui.find("opacSlider");
        // Entering 40 in the field moves the slider to 40 and sets opacity to 0.4. Setting the
        // slider to 75 writes 75 back to the field.
        Ui.enter("opacFormattedTextField", "40");
        assertEquals(40, slider.getValue());
        assertEquals(0.4f, w.getOpacity(), 0.01f);
        Ui.run(() -> slider.setValue(75));
        assertEquals("75", Ui.text("opacFormattedTextField"));
        assertEquals(0.75f, w.getOpacity(), 0.01f);
    }

    @Test
    public void movableOffStopsDragsAndClickThroughCutsHole() throws Exception {
        JTransparentFrame w = Ui.newWithImage(Ui.png());
        // With movable off, the drag below leaves the window at 0,0.
        Ui.click("moveCheckBox");
        Ui.mouse(w, MOUSE_PRESSED, BUTTON1, 100, 100);
        Ui.mouse(w, MOUSE_DRAGGED, BUTTON1, 150, 150);
        Ui.mouse(w, MOUSE_RELEASED, BUTTON1, 150, 150);
        assertEquals(new Point(0, 0), w.getLocation());

        Ui.click("clickthruCheckBox");
        // With click-through on, a mouse move cuts a hole: the pixel under the mouse has value 0,
        // while its neighbour stays red.
        Ui.mouse(w, MOUSE_MOVED, 0, 100, 100);
        assertEquals("hole under the mouse", 0, Ui.shown(w).getRGB(100, 100));
        assertEquals(0xffff0000, Ui.shown(w).getRGB(101, 100));

        JCheckBox movable = Ui.find("moveCheckBox");
        // The dirty region is read right after the click, before painting runs. A non-empty region
        // shows the hole's removal was queued at once.
        Rectangle repaint = Ui.edt(() -> {
            movable.doClick();
            return RepaintManager.currentManager(w.panel).getDirtyRegion(w.panel);
        });
        assertFalse("the hole goes at once", repaint.isEmpty());
        assertEquals(0xffff0000, Ui.shown(w).getRGB(100, 100));
        Ui.mouse(w, MOUSE_PRESSED, BUTTON1, 100, 100);
        Ui.mouse(w, MOUSE_DRAGGED, BUTTON1, 150, 150);
        // With movable back on, the same 50,50 drag moves the window to 50,50.
        assertEquals(new Point(50, 50), w.getLocation());
        Ui.mouse(w, MOUSE_RELEASED, BUTTON1, 150, 150);
    }

    @Test
    public void alwaysOnTopHideAndControlsOnTop() throws Exception {
        JTransparentFrame w = Ui.newWithImage(Ui.png());
        // The overlay starts always on top.
        assertTrue(w.isAlwaysOnTop());
        Ui.click("ontopCheckBox");
        assertFalse(w.isAlwaysOnTop());
        Ui.click("hideCheckBox");
        assertFalse(w.isVisible());
        // Reloading the image while hide is on brings up no overlay. Turning hide off shows it
        // again.
        Ui.enter("imagefileTextField", Ui.text("imagefileTextField"));
        assertNull("a reloaded image stays hidden", Ui.overlay());
        Ui.click("hideCheckBox");
        assertTrue(Ui.overlay().isVisible());

        JCheckBoxMenuItem controlsOnTop = Ui.find("controlsOnTopCheckBoxMenuItem");
        Ui.run(controlsOnTop::doClick);
        assertTrue(Ui.frame.isAlwaysOnTop());
        JComponent panel = Ui.find("mainPanel");
        // Ctrl+Shift+A on the main panel turns controls-on-top off again.
        Ui.run(() -> panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0,
            KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_A, KeyEvent.CHAR_UNDEFINED)));
        assertFalse(Ui.frame.isAlwaysOnTop());
    }
}
