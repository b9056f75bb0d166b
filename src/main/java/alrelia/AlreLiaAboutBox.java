/*
 * Builds a modal dialog that lists the application's title with its version, its vendor and its
 * description, all read from the application's resource map, above a Close button. The button is
 * bound to the closeAboutBox action, and that action disposes the dialog.
 */
package alrelia;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.application.Action;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;

/**
 * Modal About box over the main frame: the application's title, version, vendor and description
 * from the application's resource map, and a Close button.
 */
public class AlreLiaAboutBox extends JDialog {

    public AlreLiaAboutBox(Frame parent) {
        // The true argument makes the dialog modal, so input to the parent frame waits until the
        // dialog closes.
        super(parent, true);
        ApplicationContext context = AlreLiaApp.getApplication().getContext();
        ResourceMap appResources = context.getResourceMap();
        String title = appResources.getString("Application.title");
        setTitle("About " + title);

        // Zero rows and one column stack any number of components vertically, with 6 pixels
        // between them.
        JPanel panel = new JPanel(new GridLayout(0, 1, 0, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel(title + " " + appResources.getString("Application.version")));
        panel.add(new JLabel(appResources.getString("Application.vendor")));
        panel.add(new JLabel(appResources.getString("Application.description")));
        // The button takes its text and its handler from the action named closeAboutBox, which
        // @Action registers for this instance.
        JButton closeButton = new JButton(context.getActionMap(AlreLiaAboutBox.class, this).get("closeAboutBox"));
        panel.add(closeButton);
        setContentPane(panel);
        // As the default button, Close is triggered by Enter anywhere in the dialog.
        getRootPane().setDefaultButton(closeButton);
        pack();
    }

    @Action
    public void closeAboutBox() {
        dispose();
    }
}
