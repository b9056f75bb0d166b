/*
 * Drives the running program end to end, checking five things. These are the state at start, New
 * resetting every control, saving and reopening a project file, the error for a file that cannot
 * be read, and the About box. The setup runs once for the whole class, so all tests share one
 * frame and any state a test leaves behind. Each test that checks values therefore sets the values
 * it needs first.
 */
package alrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JSlider;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start, New, projects and the About box, through the running program. */
public class AlreLiaAppTest {

    @BeforeClass
    public static void start() throws Exception {
        Ui.start();
    }

    @Test
    public void startShowsTitledFrameWithLabelsAndMenusAndNoErrorDialog() throws Exception {
        // With no project open, the title is the name plus the version. Opening a project appends
        // its path, as the project test checks.
        assertEquals("AlreLia 1.0", Ui.frame.getTitle());
        // Every named label must carry non-blank text, so a missing resource string fails here.
        for (String label : new String[] {"filenameLabel", "jLabel1", "jLabel2", "jLabel3", "jLabel4", "jLabel5", "jLabel6"})
            assertFalse(label, ((JLabel)Ui.find(label)).getText().isBlank());
        for (String menu : new String[] {"fileMenu", "jMenu1", "helpMenu"}) {
            JMenu m = Ui.find(menu);
            assertFalse(menu, m.getText().isBlank());
            // Only AbstractButton items are checked, because separators and other menu components
            // carry no text.
            for (Component item : m.getMenuComponents())
                if (item instanceof AbstractButton)
                    assertFalse(item.getName(), ((AbstractButton)item).getText().isBlank());
        }
        // At start no dialog may be showing, so startup raised no error message.
        for (Window w : Window.getWindows())
            assertFalse("dialog open", w instanceof JDialog && w.isShowing());
    }

    @Test
    public void newPutsEveryControlBackAndClosesOverlay() throws Exception {
        // Several controls are moved away from their defaults before New, so each assertion below
        // shows a real reset.
        Ui.newWithImage(Ui.png());
        Ui.click("flipCheckBox");
        Ui.click("moveCheckBox");
        Ui.enter("opacFormattedTextField", "55");
        Ui.enter("posTextField", "30,40");
        Ui.click("newMenuItem");
        // After New there must be no overlay left.
        assertNull(Ui.overlay());
        assertEquals("", Ui.text("imagefileTextField"));
        assertEquals("0,0", Ui.text("posTextField"));
        assertEquals("0,0", Ui.text("sizeTextField"));
        assertEquals("100", Ui.text("opacFormattedTextField"));
        assertEquals(100, ((JSlider)Ui.find("opacSlider")).getValue());
        assertFalse(((JCheckBox)Ui.find("flipCheckBox")).isSelected());
        // Movable is on by default: the click above turned it off, and New turns it back on.
        assertTrue(((JCheckBox)Ui.find("moveCheckBox")).isSelected());
        assertEquals("100%", ((JComboBox<?>)Ui.find("scaleComboBox")).getSelectedItem());
    }

    @Test
    public void saveAsSaveAndOpenProjectRestoreControlsAndOverlay() throws Exception {
        File image = Ui.png();
        Ui.newWithImage(image);
        Ui.enter("rotFormattedTextField", "30");
        Ui.enter("opacFormattedTextField", "60");
        Ui.enter("sizeTextField", "250,220");
        Ui.enter("posTextField", "70,80");
        File project = File.createTempFile("alrelia", ".properties");
        project.deleteOnExit();
        Ui.clickLater("saveAsMenuItem");
        Ui.choose("Save Project As", project);
        Properties saved = load(project);
        // A saved project holds exactly 14 keys, so adding or dropping a property changes this
        // count.
        assertEquals(14, saved.size());
        assertEquals(image.getAbsolutePath(), saved.getProperty("image"));
        assertEquals("70,80", saved.getProperty("position"));
        assertEquals("250,220", saved.getProperty("size"));
        // Rotation is stored with two decimals, while opacity is stored as a whole percent.
        assertEquals("30.00", saved.getProperty("rotation"));
        assertEquals("60", saved.getProperty("opacity"));
        assertEquals("100%", saved.getProperty("scale"));
        assertEquals("1", saved.getProperty("movable"));

        // The flip is changed after the first save. Plain Save then rewrites the same file with no
        // chooser, so the new flag reaches it.
        Ui.click("flipCheckBox");
        Ui.click("saveMenuItem");
        assertEquals("1", load(project).getProperty("horizontal-flip"));

        // New clears everything first, so every value checked after opening must come from the
        // file.
        Ui.click("newMenuItem");
        Ui.clickLater("openMenuItem");
        Ui.choose("Open Project", project);
        JTransparentFrame w = Ui.settledOverlay();
        assertEquals("70,80", Ui.text("posTextField"));
        assertEquals(image.getAbsolutePath(), Ui.text("imagefileTextField"));
        assertTrue(((JCheckBox)Ui.find("flipCheckBox")).isSelected());
        assertEquals(30, ((JSlider)Ui.find("rotSlider")).getValue());
        assertEquals(60, ((JSlider)Ui.find("opacSlider")).getValue());
        // The overlay window itself takes the saved position, size, rotation and flip, and opacity
        // 60 becomes 0.6.
        assertEquals(new java.awt.Point(70, 80), w.getLocation());
        assertEquals(new java.awt.Dimension(250, 220), w.getSize());
        assertEquals(30f, w.panel.rotdeg, 0f);
        assertTrue(w.panel.fliphor);
        assertEquals(0.6f, w.getOpacity(), 0.01f);
        // An open project's absolute path is appended to the title after a space.
        assertEquals("AlreLia 1.0 " + project.getAbsolutePath(), Ui.frame.getTitle());

        // The position changes after opening. Cancelling the chooser must keep 90,95, which shows
        // that cancel rereads no file.
        Ui.enter("posTextField", "90,95");
        Ui.clickLater("openMenuItem");
        Ui.cancel("Open Project");
        assertEquals("cancel rereads nothing", "90,95", Ui.text("posTextField"));
    }

    @Test
    public void openProjectOfUnreadableFileShowsError() throws Exception {
        // The file is never created here, so the test assumes no file with this name exists in the
        // temp directory.
        File missing = new File(System.getProperty("java.io.tmpdir"), "alrelia-missing.properties");
        Ui.clickLater("openMenuItem");
        Ui.choose("Open Project", missing);
        // The message names the absolute path of the chosen file.
        assertEquals("ERROR: Failed to read input file " + missing.getAbsolutePath(), Ui.message());
    }

    @Test
    public void aboutBoxShowsTitleAndVersionAndCloses() throws Exception {
        Ui.clickLater("aboutMenuItem");
        JDialog about = Ui.dialog("About AlreLia");
        assertTrue(about.isModal());
        // The first label joins the title and the version with a space, as the frame title does.
        JLabel first = Ui.find(about, JLabel.class);
        assertEquals("AlreLia 1.0", first.getText());
        AbstractButton close = Ui.find(about, AbstractButton.class);
        assertEquals("Close", close.getText());
        // Close runs closeAboutBox, which disposes the dialog, and the test then waits until it is
        // no longer showing.
        Ui.run(close::doClick);
        Ui.waitFor(() -> !about.isShowing());
    }

    /**
     * Reads a saved project back. Try-with-resources closes the stream even when load throws.
     */
    private static Properties load(File f) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        return p;
    }
}
