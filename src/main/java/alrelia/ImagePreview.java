package alrelia;

import java.awt.Dimension;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

/**
 * Accessory of a file chooser: a thumbnail of the selected file, or nothing when no file or a file
 * that is not an image is selected.
 */
public class ImagePreview extends JLabel implements PropertyChangeListener {
    private static final int SIZE = 100;   //Width and height of the thumbnail area.

    public ImagePreview (JFileChooser fc) {
        setPreferredSize(new Dimension(SIZE, SIZE));
        setHorizontalAlignment(CENTER);
        // Only selection changes reach this listener.
        fc.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
    }

    @Override
    public void propertyChange (PropertyChangeEvent e) {
        // The new value is null when the selection is cleared.
        File f = (File)e.getNewValue();
        Image thumb = null;
        try {
            // Directories and missing files are never read; an IOException leaves thumb null, so
            // the preview clears.
            if (f != null && f.isFile())
                thumb = ImageIO.read(f);
        } catch (IOException ex) {
        }
        // The larger side becomes SIZE and -1 keeps the aspect ratio: 400x200 gives 100x50.
        if (thumb != null)
            thumb = thumb.getWidth(null) >= thumb.getHeight(null) ?
                thumb.getScaledInstance(SIZE, -1, Image.SCALE_SMOOTH) :
                thumb.getScaledInstance(-1, SIZE, Image.SCALE_SMOOTH);
        setIcon(thumb == null ? null : new ImageIcon(thumb));
    }
}
