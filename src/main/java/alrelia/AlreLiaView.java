/*
 * Provides the main control window that shows one image in a separate JTransparentFrame and
 * adjusts that frame's opacity, rotation, scale, size, position, image offset, flip,
 * anti-aliasing, visibility, stacking and click behaviour. Each setting lives in three places that
 * are kept in step: the Swing controls, the appProps Properties object (backed by defaults), and
 * the image frame itself. UpdatePropsWithGUI copies controls into appProps, UpdateGUIWithProps
 * copies appProps into the controls, and UpdateImageWithProps applies appProps to the frame. The
 * listener methods at the end push single edits straight to the frame when one exists. Projects
 * are saved and reopened as Java Properties files.
 */
package alrelia;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

//----------------------------------------
public class AlreLiaView extends FrameView
  implements ChangeListener, PropertyChangeListener, ActionListener, ItemListener, ComponentListener, ComponentMoverListener
{
  /**
   * Construction order matters: initComponents creates every widget, extraInit configures fields
   * and attaches listeners that depend on those widgets, and newProject then resets everything to
   * defaults. Because listeners are already attached, moving the sliders during newProject runs
   * stateChanged, which with no image frame yet only rewrites the opacity text.
   */
  public AlreLiaView(SingleFrameApplication app) throws Exception
  {
    super(app);
    initComponents();
    extraInit();
    newProject();
    JTransparentFrame.checkOpacitySupport();
  }

  //----------------------------------------
  // Keys for application properties in Java Properties file objects.
  //----------------------------------------
  String
    P_AA         = "anti-alias",
    P_CLICKTHRU  = "click-thru",
    P_CONONTOP   = "controls-always-on-top",
    P_FLIP       = "horizontal-flip",
    P_HEADER     = "AlreLia Properties",
    P_HIDE       = "hide",
    P_IMGFILE    = "image",
    P_MOVE       = "movable",
    P_OFFSET     = "offset",
    P_ONTOP      = "always-on-top",
    P_OPAC       = "opacity",
    P_POS        = "position",
    P_ROT        = "rotation",
    P_SCALE      = "scale",
    P_SIZE       = "size";

  /**
   * Shown in the main window title. For example "AlreLia 1.0" after newProject, or "AlreLia 1.0
   * /path/to/file" once a project has been opened or saved under a name.
   */
  String VERSION = "1.0";

  /**
   * An empty string means no project file has been chosen yet, which makes saveProject fall
   * through to saveAs.
   */
  private String projfname = "";  // current project file name

  /**
   * appProps is created with defaultProps as its fallback. Any key missing from appProps, for
   * example one absent from a loaded project file, is read from defaultProps instead.
   */
  private Properties
    defaultProps,  // Properties for default GUI
    appProps;      // Properties read in from project file

  /**
   * ifc is created on first use in openImage so that its preview accessory is attached once. pfc
   * is shared by open, save and save-as.
   */
  private JFileChooser 
    ifc,  // file chooser for image files
    pfc = new JFileChooser();   // file chooser for project files

  /**
   * Built on first request in showAboutBox and reused afterwards.
   */
  private JDialog aboutBox;

  /**
   * Null whenever no image is loaded. Nearly every handler below checks this first, so edits made
   * with no image only change the controls and are applied later by loadImage.
   */
  private JTransparentFrame iframe;

  /**
   * Must run after initComponents, since it reconfigures formatters and attaches listeners to the
   * widgets created there.
   */
  private void extraInit() {
    // Tell the opacity formatted text field to call our propertyChange() method when it changes.
    // This allows entering an integer value and changing the slider.
    NumberFormatter formatter = (NumberFormatter)opacFormattedTextField.getFormatter();
    // The formatter bounds make isEditValid fail for out-of-range input. For example, typing 150
    // leaves the value unchanged, and the Enter action below selects the text instead of
    // committing it.
    formatter.setMinimum(new Integer(0));
    formatter.setMaximum(new Integer(100));
    // The initial value is set before this view is added as a listener, so the setup value does
    // not trigger propertyChange.
    opacFormattedTextField.setValue(new Integer(100));
    opacFormattedTextField.addPropertyChangeListener(this);

    // Set the field's formatter to commit the number value when ENTER is pressed
    opacFormattedTextField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
    // On Enter, invalid text is selected so it can be retyped. Valid text is committed, which
    // fires a "value" property change, which propertyChange turns into a slider move. The
    // ParseException cannot normally occur after isEditValid succeeds, so it is ignored.
    opacFormattedTextField.getActionMap().put("check", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if( !opacFormattedTextField.isEditValid() ) {
          opacFormattedTextField.selectAll();
        } else try {
          opacFormattedTextField.commitEdit();
        } catch (ParseException exc) {
        }
      }    
    });

    // Tell the opacity slider to call our stateChanged() method when it changes.
    opacSlider.addChangeListener(this);

    // Tell the rotation formatted text field to call our propertyChange() method when it changes.
    // This allows entering a value and changing the slider.
    formatter = (NumberFormatter)rotFormattedTextField.getFormatter();
    // The bounds match the rotation slider's range of -180 to 180 set in initComponents, so any
    // committed value can be mirrored on the slider.
    formatter.setMinimum(new Float(-180));
    formatter.setMaximum(new Float( 180));
    rotFormattedTextField.setValue(new Float(0));
    rotFormattedTextField.addPropertyChangeListener(this);

    // Set the field's formatter to commit the number value when ENTER is pressed
    rotFormattedTextField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
    // Same Enter handling as for opacity: invalid text is selected, and valid text is committed so
    // propertyChange moves the rotation slider.
    rotFormattedTextField.getActionMap().put("check", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if( !rotFormattedTextField.isEditValid() ) {
          rotFormattedTextField.selectAll();
        } else try {
          rotFormattedTextField.commitEdit();
        } catch (ParseException exc) {
        }
      }    
    });

    // Set action listeners for text entry fields
    imagefileTextField.addActionListener(this);
    // Each of these text fields fires actionPerformed when Enter is pressed in it. Their contents
    // are only parsed at that point, by textToPoint.
    posTextField      .addActionListener(this);
    offsetTextField   .addActionListener(this);
    sizeTextField     .addActionListener(this);

    // Set action listeners for push buttons and other non-boolean selectables
    centerButton     .addActionListener(this);
    // The combo box is editable, so it reports both list choices and typed entries through
    // actionPerformed.
    scaleComboBox    .addActionListener(this);

    // Set item listeners for check boxes and other boolean selectables
    aaCheckBox          .addItemListener(this); 
    // Item listeners also fire when UpdateGUIWithProps changes a box programmatically and the
    // state actually flips. That is how loading settings reaches an existing image frame.
    clickthruCheckBox   .addItemListener(this); 
    flipCheckBox        .addItemListener(this);
    hideCheckBox        .addItemListener(this);  
    moveCheckBox        .addItemListener(this); 
    ontopCheckBox       .addItemListener(this);

    // Tell the rotation slider to call our stateChanged() method when it changes.
    rotSlider.addChangeListener(this);
  }

  // Initialize the application's properties with some default values.
  private void createDefaultProps() {
    // Booleans are stored as "1" or "0", coordinate pairs as "x,y" text, and the scale with a
    // trailing "%". These are the same forms the controls produce in UpdatePropsWithGUI.
    defaultProps = new Properties();
    defaultProps .setProperty(P_AA        ,"1");
    defaultProps .setProperty(P_CLICKTHRU ,"0");
    defaultProps .setProperty(P_CONONTOP  ,"0");
    defaultProps .setProperty(P_FLIP      ,"0");
    defaultProps .setProperty(P_HIDE      ,"0");
    defaultProps .setProperty(P_IMGFILE   ,"");
    defaultProps .setProperty(P_MOVE      ,"1");
    defaultProps .setProperty(P_OFFSET    ,"0,0");
    defaultProps .setProperty(P_ONTOP     ,"1");
    defaultProps .setProperty(P_OPAC      ,"100");
    defaultProps .setProperty(P_POS       ,"0,0");
    defaultProps .setProperty(P_ROT       ,"0");
    defaultProps .setProperty(P_SCALE     ,"100%");
    defaultProps .setProperty(P_SIZE      ,"0,0");
    // A fresh appProps discards any values loaded or set earlier. Properties.store writes only
    // appProps's own entries, not the defaults; UpdatePropsWithGUI sets every key before each
    // save, so saved files contain all of them.
    appProps = new Properties(defaultProps);
  }

  // Store the GUI controls' settings in the Properties object
  public void UpdatePropsWithGUI() {
    appProps.setProperty(P_AA        ,CheckBoxToString(aaCheckBox));
    appProps.setProperty(P_CLICKTHRU ,CheckBoxToString(clickthruCheckBox));
    appProps.setProperty(P_CONONTOP  ,CheckBoxToString(controlsOnTopCheckBoxMenuItem));
    appProps.setProperty(P_FLIP      ,CheckBoxToString(flipCheckBox));
    appProps.setProperty(P_HIDE      ,CheckBoxToString(hideCheckBox));
    appProps.setProperty(P_IMGFILE   ,imagefileTextField.getText());
    appProps.setProperty(P_MOVE      ,CheckBoxToString(moveCheckBox));
    appProps.setProperty(P_OFFSET    ,offsetTextField.getText());
    appProps.setProperty(P_ONTOP     ,CheckBoxToString(ontopCheckBox));
    appProps.setProperty(P_OPAC      ,opacFormattedTextField.getText());
    appProps.setProperty(P_POS       ,posTextField.getText());
    appProps.setProperty(P_ROT       ,rotFormattedTextField.getText());
    // With the editable combo box, this is whatever was chosen or typed, for example "150" without
    // a percent sign.
    appProps.setProperty(P_SCALE     ,(String)scaleComboBox.getSelectedItem());
    appProps.setProperty(P_SIZE      ,sizeTextField.getText());
  }

  // Set the GUI controls from the current Properties object
  public void UpdateGUIWithProps() {
    aaCheckBox          .setSelected(appProps.getProperty(P_AA)       .equals("1"));
    clickthruCheckBox   .setSelected(appProps.getProperty(P_CLICKTHRU).equals("1"));
    controlsOnTopCheckBoxMenuItem
                        .setSelected(appProps.getProperty(P_CONONTOP) .equals("1"));
    flipCheckBox        .setSelected(appProps.getProperty(P_FLIP)     .equals("1"));
    hideCheckBox        .setSelected(appProps.getProperty(P_HIDE)     .equals("1"));
    imagefileTextField  .setText(    appProps.getProperty(P_IMGFILE));
    moveCheckBox        .setSelected(appProps.getProperty(P_MOVE)     .equals("1"));
    ontopCheckBox       .setSelected(appProps.getProperty(P_ONTOP)    .equals("1"));
    // The text is set before the slider, and the slider change then runs stateChanged, which
    // writes the same number back into the text field.
    opacFormattedTextField.setText(  appProps.getProperty(P_OPAC));
    opacSlider          .setValue(new Integer(appProps.getProperty(P_OPAC)));
    posTextField        .setText(    appProps.getProperty(P_POS));
    rotFormattedTextField.setText(   appProps.getProperty(P_ROT));
    // The slider holds whole degrees, so "-45.75" moves it to -45. When an image frame exists and
    // the value changed, stateChanged then sets the frame rotation to -45 and rewrites the text as
    // "-45.00".
    rotSlider           .setValue(new Float(appProps.getProperty(P_ROT)).intValue());
    scaleComboBox       .setSelectedItem(appProps.getProperty(P_SCALE));
    sizeTextField       .setText(    appProps.getProperty(P_SIZE));
    offsetTextField     .setText(    appProps.getProperty(P_OFFSET));
  }

  // Set the image frame and panel from the current Properties object.
  public void UpdateImageWithProps() {

    Point p = textToPoint(appProps.getProperty(P_POS),",");
    // The image file and position are handed to the frame together. The position is applied again
    // further down, after size and opacity have been set.
    iframe.loadImage(appProps.getProperty(P_IMGFILE),p.x,p.y);  // file name, pos
    iframe.panel.AA         =     appProps.getProperty(P_AA).equals("1");       // anti-alias
    iframe.panel.cuthole    =     appProps.getProperty(P_CLICKTHRU).equals("1");// click-through
    getFrame()
    .setAlwaysOnTop(     appProps.getProperty(P_CONONTOP).equals("1"));// controls on top
    iframe.panel.fliphor    =     appProps.getProperty(P_FLIP).equals("1");     // horizontal flip
    iframe.setVisible(           !appProps.getProperty(P_HIDE).equals("1"));    // hide

    // Movability wins over click-through: a movable frame always has cuthole cleared, and the
    // click-thru setting takes effect only when moving is off. This matches the move branch of
    // itemStateChanged.
    if(    appProps.getProperty(P_MOVE).equals("1"))  {  // movable
      iframe.mover.registerComponent(iframe.panel);
      iframe.panel.cuthole = false;
    } else {
      iframe.mover.deregisterComponent(iframe.panel);
      iframe.panel.cuthole = appProps.getProperty(P_CLICKTHRU).equals("1");  // click-through
    }

    iframe.setAlwaysOnTop(       appProps.getProperty(P_ONTOP).equals("1"));  // image always on top
    // The stored opacity is the 0 to 100 percentage from the text field, passed through
    // unconverted.
    iframe.setOpacity(           new Integer(appProps.getProperty(P_OPAC)).intValue()); // opacity (0-100)
    p = textToPoint(appProps.getProperty(P_POS),",");
    iframe.setLocation(p.x,p.y);                               // position
    iframe.panel.rotdeg = new Float(appProps.getProperty(P_ROT));// rotate in degrees

    // The percent sign becomes a space, which Float parsing ignores as trailing whitespace. For
    // example "75%" becomes "75 " and then 75.0. Text that is not a number, such as "big", throws
    // NumberFormatException.
    iframe.panel.resizepct  = new Float(appProps.getProperty(P_SCALE).replace('%',' '));  // size (% of image)
    p = textToPoint(appProps.getProperty(P_SIZE),",");
    // The default size "0,0" is applied as-is here. openImage resets the size to the image's pixel
    // dimensions right after loading.
    iframe.setSize(              p.x,p.y);                     // size (in pixels)

    p = textToPoint(appProps.getProperty(P_OFFSET),",");
    iframe.panel.xOffset = p.x;
    iframe.panel.yOffset = p.y;
    // Runs after rotation, scale, flip, anti-alias and offsets are all set, so the panel is
    // updated once with the full set of values.
    iframe.panel.updateImage();
  }

  /**
   * Produces the "1" or "0" form that UpdateGUIWithProps and UpdateImageWithProps test against.
   */
  public String CheckBoxToString(AbstractButton button) {
    return (button.isSelected())?"1":"0";
  }

  @Action
  public void showAboutBox() {
    if (aboutBox == null) {
      JFrame mainFrame = AlreLiaApp.getApplication().getMainFrame();
      aboutBox = new AlreLiaAboutBox(mainFrame);
      aboutBox.setLocationRelativeTo(mainFrame);
    }
    AlreLiaApp.getApplication().show(aboutBox);
  }

  private void initComponents() {
    mainPanel = new JPanel();
    imagefileLabel = new JLabel();
    imagefileTextField = new JTextField();
    imagefileButton = new JButton();
    opacSlider = new JSlider();
    jLabel1 = new JLabel();
    scaleComboBox = new JComboBox<>();
    jLabel2 = new JLabel();
    rotSlider = new JSlider();
    jLabel3 = new JLabel();
    opacFormattedTextField = new JFormattedTextField();
    rotFormattedTextField = new JFormattedTextField();
    clickthruCheckBox = new JCheckBox();
    ontopCheckBox = new JCheckBox();
    moveCheckBox = new JCheckBox();
    jLabel4 = new JLabel();
    jLabel5 = new JLabel();
    sizeTextField = new JTextField();
    posTextField = new JTextField();
    flipCheckBox = new JCheckBox();
    aaCheckBox = new JCheckBox();
    hideCheckBox = new JCheckBox();
    centerButton = new JButton();
    jLabel6 = new JLabel();
    offsetTextField = new JTextField();
    menuBar = new JMenuBar();
    JMenu fileMenu = new JMenu();
    newMenuItem = new JMenuItem();
    openImageMenuItem = new JMenuItem();
    openMenuItem = new JMenuItem();
    saveMenuItem = new JMenuItem();
    saveAsMenuItem = new JMenuItem();
    jSeparator1 = new JPopupMenu.Separator();
    JMenuItem exitMenuItem = new JMenuItem();
    jMenu1 = new JMenu();
    controlsOnTopCheckBoxMenuItem = new JCheckBoxMenuItem();
    JMenu helpMenu = new JMenu();
    JMenuItem aboutMenuItem = new JMenuItem();
    jRadioButton1 = new JRadioButton();

    mainPanel.setMaximumSize(new Dimension(1000, 250));
    mainPanel.setMinimumSize(new Dimension(450, 250));
    mainPanel.setName("mainPanel"); // NOI18N
    mainPanel.setPreferredSize(new Dimension(450, 250));

    ResourceMap resourceMap = Application.getInstance(alrelia.AlreLiaApp.class).getContext().getResourceMap(AlreLiaView.class);
    imagefileLabel.setText(resourceMap.getString("filenameLabel.text")); // NOI18N
    imagefileLabel.setName("filenameLabel"); // NOI18N

    imagefileTextField.setHorizontalAlignment(JTextField.LEFT);
    imagefileTextField.setText(resourceMap.getString("imagefileTextField.text")); // NOI18N
    imagefileTextField.setName("imagefileTextField"); // NOI18N

    // ActionMap keys are the names of the @Action methods, so "openImage", "newProject" and the
    // others must match the method names. setText after setAction replaces the label the action
    // supplies.
    ActionMap actionMap = Application.getInstance(alrelia.AlreLiaApp.class).getContext().getActionMap(AlreLiaView.class, this);
    imagefileButton.setAction(actionMap.get("openImage")); // NOI18N
    imagefileButton.setText(resourceMap.getString("imagefileButton.text")); // NOI18N
    imagefileButton.setName("imagefileButton"); // NOI18N

    opacSlider.setMajorTickSpacing(10);
    opacSlider.setMinorTickSpacing(5);
    opacSlider.setPaintLabels(true);
    opacSlider.setPaintTicks(true);
    opacSlider.setToolTipText(resourceMap.getString("opacSlider.toolTipText")); // NOI18N
    opacSlider.setValue(100);
    opacSlider.setName("opacSlider"); // NOI18N

    jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
    jLabel1.setName("jLabel1"); // NOI18N

    scaleComboBox.setEditable(true);
    // Index 3 is "100%", which matches the default P_SCALE value.
    scaleComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "25%", "50%", "75%", "100%", "200%", "400%", "800%" }));
    scaleComboBox.setSelectedIndex(3);
    scaleComboBox.setToolTipText(resourceMap.getString("scaleComboBox.toolTipText")); // NOI18N
    scaleComboBox.setName("scaleComboBox"); // NOI18N

    jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
    jLabel2.setName("jLabel2"); // NOI18N

    rotSlider.setMajorTickSpacing(90);
    rotSlider.setMaximum(180);
    rotSlider.setMinimum(-180);
    rotSlider.setMinorTickSpacing(45);
    rotSlider.setPaintLabels(true);
    rotSlider.setPaintTicks(true);
    rotSlider.setValue(0);
    rotSlider.setName("rotSlider"); // NOI18N

    jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
    jLabel3.setName("jLabel3"); // NOI18N

    // "###" shows whole numbers only. "##0.00" always shows two decimals, so a rotation of 12.5
    // appears as "12.50".
    opacFormattedTextField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("###"))));
    opacFormattedTextField.setHorizontalAlignment(JFormattedTextField.RIGHT);
    opacFormattedTextField.setName("opacFormattedTextField"); // NOI18N

    rotFormattedTextField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("##0.00"))));
    rotFormattedTextField.setHorizontalAlignment(JFormattedTextField.RIGHT);
    rotFormattedTextField.setText(resourceMap.getString("rotFormattedTextField.text")); // NOI18N
    rotFormattedTextField.setName("rotFormattedTextField"); // NOI18N

    clickthruCheckBox.setText(resourceMap.getString("clickthruCheckBox.text")); // NOI18N
    clickthruCheckBox.setName("clickthruCheckBox"); // NOI18N

    ontopCheckBox.setSelected(true);
    ontopCheckBox.setText(resourceMap.getString("ontopCheckBox.text")); // NOI18N
    ontopCheckBox.setName("ontopCheckBox"); // NOI18N

    moveCheckBox.setSelected(true);
    moveCheckBox.setText(resourceMap.getString("moveCheckBox.text")); // NOI18N
    moveCheckBox.setName("moveCheckBox"); // NOI18N

    jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
    jLabel4.setName("jLabel4"); // NOI18N

    jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
    jLabel5.setName("jLabel5"); // NOI18N

    sizeTextField.setHorizontalAlignment(JTextField.RIGHT);
    sizeTextField.setText(resourceMap.getString("sizeTextField.text")); // NOI18N
    sizeTextField.setName("sizeTextField"); // NOI18N

    posTextField.setHorizontalAlignment(JTextField.RIGHT);
    posTextField.setText(resourceMap.getString("posTextField.text")); // NOI18N
    posTextField.setName("posTextField"); // NOI18N

    flipCheckBox.setText(resourceMap.getString("flipCheckBox.text")); // NOI18N
    flipCheckBox.setName("flipCheckBox"); // NOI18N

    aaCheckBox.setSelected(true);
    aaCheckBox.setText(resourceMap.getString("aaCheckBox.text")); // NOI18N
    aaCheckBox.setName("aaCheckBox"); // NOI18N

    hideCheckBox.setText(resourceMap.getString("hideCheckBox.text")); // NOI18N
    hideCheckBox.setName("hideCheckBox"); // NOI18N

    centerButton.setText(resourceMap.getString("centerButton.text")); // NOI18N
    centerButton.setName("centerButton"); // NOI18N

    jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
    jLabel6.setName("jLabel6"); // NOI18N

    offsetTextField.setHorizontalAlignment(JTextField.RIGHT);
    offsetTextField.setText(resourceMap.getString("offsetTextField.text")); // NOI18N
    offsetTextField.setName("offsetTextField"); // NOI18N

    GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
    mainPanel.setLayout(mainPanelLayout);
    mainPanelLayout.setHorizontalGroup(
      mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(mainPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(mainPanelLayout.createSequentialGroup()
            .addComponent(imagefileLabel)
            .addGap(18, 18, 18)
            .addComponent(imagefileTextField, GroupLayout.DEFAULT_SIZE, 346, Short.MAX_VALUE))
          .addGroup(mainPanelLayout.createSequentialGroup()
            .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
              .addComponent(jLabel4)
              .addComponent(jLabel5)
              .addComponent(jLabel6))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
              .addComponent(offsetTextField)
              .addComponent(posTextField)
              .addComponent(sizeTextField)
              .addComponent(scaleComboBox, 0, 65, Short.MAX_VALUE))
            .addGap(23, 23, 23)
            .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(mainPanelLayout.createSequentialGroup()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addGroup(mainPanelLayout.createSequentialGroup()
                    .addComponent(moveCheckBox, GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
                  .addComponent(flipCheckBox, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                  .addComponent(aaCheckBox))
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addComponent(ontopCheckBox)
                  .addGroup(mainPanelLayout.createSequentialGroup()
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(hideCheckBox))
                  .addComponent(clickthruCheckBox))
                .addGap(21, 21, 21))
              .addComponent(centerButton)))
          .addGroup(mainPanelLayout.createSequentialGroup()
            .addComponent(jLabel3)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(rotSlider, GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE))
          .addGroup(mainPanelLayout.createSequentialGroup()
            .addComponent(jLabel1)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(opacSlider, GroupLayout.DEFAULT_SIZE, 353, Short.MAX_VALUE)))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
          .addComponent(opacFormattedTextField, GroupLayout.Alignment.TRAILING)
          .addComponent(imagefileButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(rotFormattedTextField, GroupLayout.Alignment.TRAILING))
        .addContainerGap())
      );
    mainPanelLayout.setVerticalGroup(
      mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(mainPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(imagefileLabel)
          .addComponent(imagefileTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(imagefileButton))
        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(mainPanelLayout.createSequentialGroup()
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(jLabel1)
              .addComponent(opacSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(jLabel3)
              .addComponent(rotSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
          .addGroup(mainPanelLayout.createSequentialGroup()
            .addGap(28, 28, 28)
            .addComponent(opacFormattedTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGap(24, 24, 24)
            .addComponent(rotFormattedTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        .addGap(18, 18, 18)
        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel2)
          .addComponent(scaleComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(moveCheckBox)
          .addComponent(ontopCheckBox))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(sizeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel4)
          .addComponent(flipCheckBox)
          .addComponent(clickthruCheckBox))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(posTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel5)
          .addComponent(hideCheckBox)
          .addComponent(aaCheckBox))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(offsetTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel6)
          .addComponent(centerButton))
        .addGap(40, 40, 40))
      );

    menuBar.setName("menuBar"); // NOI18N

    fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
    fileMenu.setName("fileMenu"); // NOI18N

    newMenuItem.setAction(actionMap.get("newProject")); // NOI18N
    newMenuItem.setText(resourceMap.getString("newMenuItem.text")); // NOI18N
    newMenuItem.setToolTipText(resourceMap.getString("newMenuItem.toolTipText")); // NOI18N
    newMenuItem.setName("newMenuItem"); // NOI18N
    fileMenu.add(newMenuItem);

    openImageMenuItem.setAction(actionMap.get("openImage")); // NOI18N
    openImageMenuItem.setText(resourceMap.getString("openImageMenuItem.text")); // NOI18N
    openImageMenuItem.setToolTipText(resourceMap.getString("openImageMenuItem.toolTipText")); // NOI18N
    openImageMenuItem.setName("openImageMenuItem"); // NOI18N
    fileMenu.add(openImageMenuItem);

    openMenuItem.setAction(actionMap.get("openProject")); // NOI18N
    openMenuItem.setText(resourceMap.getString("openMenuItem.text")); // NOI18N
    openMenuItem.setToolTipText(resourceMap.getString("openMenuItem.toolTipText")); // NOI18N
    openMenuItem.setName("openMenuItem"); // NOI18N
    fileMenu.add(openMenuItem);

    saveMenuItem.setAction(actionMap.get("saveProject")); // NOI18N
    saveMenuItem.setText(resourceMap.getString("saveMenuItem.text")); // NOI18N
    saveMenuItem.setToolTipText(resourceMap.getString("saveMenuItem.toolTipText")); // NOI18N
    saveMenuItem.setName("saveMenuItem"); // NOI18N
    fileMenu.add(saveMenuItem);

    saveAsMenuItem.setAction(actionMap.get("saveAs")); // NOI18N
    saveAsMenuItem.setText(resourceMap.getString("saveAsMenuItem.text")); // NOI18N
    saveAsMenuItem.setToolTipText(resourceMap.getString("saveAsMenuItem.toolTipText")); // NOI18N
    saveAsMenuItem.setName("saveAsMenuItem"); // NOI18N
    fileMenu.add(saveAsMenuItem);

    jSeparator1.setName("jSeparator1"); // NOI18N
    fileMenu.add(jSeparator1);

    exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
    exitMenuItem.setName("exitMenuItem"); // NOI18N
    fileMenu.add(exitMenuItem);

    menuBar.add(fileMenu);

    jMenu1.setText(resourceMap.getString("jMenu1.text")); // NOI18N
    jMenu1.setName("jMenu1"); // NOI18N

    // Ctrl+Shift+A toggles the menu item; the item listener below then changes the main window's
    // always-on-top state.
    controlsOnTopCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
    controlsOnTopCheckBoxMenuItem.setText(resourceMap.getString("controlsOnTopCheckBoxMenuItem.text")); // NOI18N
    controlsOnTopCheckBoxMenuItem.setName("controlsOnTopCheckBoxMenuItem"); // NOI18N
    controlsOnTopCheckBoxMenuItem.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        AlreLiaView.this.controlsOnTopCheckBoxMenuItemItemStateChanged(evt);
      }
    });
    jMenu1.add(controlsOnTopCheckBoxMenuItem);

    menuBar.add(jMenu1);

    helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
    helpMenu.setName("helpMenu"); // NOI18N

    aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
    aboutMenuItem.setName("aboutMenuItem"); // NOI18N
    helpMenu.add(aboutMenuItem);

    menuBar.add(helpMenu);

    jRadioButton1.setText(resourceMap.getString("jRadioButton1.text")); // NOI18N
    jRadioButton1.setName("jRadioButton1"); // NOI18N

    // Installs the panel and menu bar into the frame that FrameView manages.
    setComponent(mainPanel);
    setMenuBar(menuBar);
  }

  /**
   * Applies the menu item's state to the main window immediately, separately from the
   * "controls-always-on-top" property, which is only read during save and load.
   */
  private void controlsOnTopCheckBoxMenuItemItemStateChanged(ItemEvent evt) {
    getFrame().setAlwaysOnTop(controlsOnTopCheckBoxMenuItem.isSelected());
  }

  // GUI components
  private JCheckBox aaCheckBox;
  private JButton centerButton;
  private JCheckBox clickthruCheckBox;
  private JCheckBoxMenuItem controlsOnTopCheckBoxMenuItem;
  private JCheckBox flipCheckBox;
  private JCheckBox hideCheckBox;
  private JButton imagefileButton;
  private JLabel imagefileLabel;
  private JTextField imagefileTextField;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JLabel jLabel5;
  private JLabel jLabel6;
  private JMenu jMenu1;
  private JRadioButton jRadioButton1;
  private JPopupMenu.Separator jSeparator1;
  private JPanel mainPanel;
  private JMenuBar menuBar;
  private JCheckBox moveCheckBox;
  private JMenuItem newMenuItem;
  private JTextField offsetTextField;
  private JCheckBox ontopCheckBox;
  private JFormattedTextField opacFormattedTextField;
  private JSlider opacSlider;
  private JMenuItem openImageMenuItem;
  private JMenuItem openMenuItem;
  private JTextField posTextField;
  private JFormattedTextField rotFormattedTextField;
  private JSlider rotSlider;
  private JMenuItem saveAsMenuItem;
  private JMenuItem saveMenuItem;
  private JComboBox scaleComboBox;
  private JTextField sizeTextField;

  //----------
  @Action
  public void newProject() {
    closeImageFrame();
    createDefaultProps(); // fills in appProps with defaults
    UpdateGUIWithProps(); // makes GUI controls match defaults
    getFrame().setTitle("AlreLia "+VERSION);
  }

  //----------
  @Action
  public void openImage() {
    // Created on first use, so the preview accessory is attached to this chooser only once.
    if( ifc == null ) {
      ifc = new JFileChooser();
      ifc.setAccessory(new ImagePreview(ifc));
    }
  
    JFrame mainFrame = AlreLiaApp.getApplication().getMainFrame();
    // showDialog with custom button text returns APPROVE_OPTION only when the user confirms a
    // file.
    int returnVal = ifc.showDialog(mainFrame,"Open Image");
    if(returnVal == JFileChooser.APPROVE_OPTION) {
      String f  = ifc.getSelectedFile().getAbsolutePath();
      // The chosen path is written to both appProps and the text field because loadImage reads
      // appProps, and its call to UpdatePropsWithGUI reads the text field.
      appProps.setProperty(P_IMGFILE,f);
      imagefileTextField.setText(f);
    }
    // Clearing the selection makes the chooser open without a preselected file next time.
    ifc.setSelectedFile(null); // be sure to clear!
    if(returnVal != JFileChooser.APPROVE_OPTION) return; // cancelled
  
    loadImage();
    if( iframe == null ) return; // no image file set
  
    // The frame is sized to the image's own pixels, for example 640 by 480 gives a size field of
    // "640,480". This replaces any stale size carried over from the size field.
    int nx = iframe.panel.image.getWidth();
    int ny = iframe.panel.image.getHeight();
    iframe.setSize(nx,ny);
    sizeTextField.setText(nx+","+ny);
  }

  //----------
  @Action
  public void openProject() {

    JFrame mainFrame  = AlreLiaApp.getApplication().getMainFrame();
    int    returnVal  = pfc.showDialog(mainFrame,"Open Project");
    if(returnVal == JFileChooser.APPROVE_OPTION) {
      projfname = pfc.getSelectedFile().getAbsolutePath();
    }
    pfc.setSelectedFile(null); // be sure to clear!
    if(returnVal != JFileChooser.APPROVE_OPTION) return; // cancelled

    // try-with-resources closes the stream even when load fails. On failure the user is told and
    // no settings are applied to the GUI or frame.
    try (FileInputStream istream = new FileInputStream(projfname)) {
      appProps.load(istream);
    } catch (IOException e) {
      MessageBox("ERROR: Failed to read input file "+projfname);
      return;
    }

    getFrame().setTitle("AlreLia "+VERSION+" "+projfname);
    String pos = appProps.getProperty(P_POS);
    // The saved position is swapped for "0,0" while the image frame is rebuilt, then restored and
    // applied once the frame exists, so the frame is placed only after loading and sizing are
    // done. Keep the restore below in step with this swap or the project's position is lost.
    appProps.setProperty(P_POS,"0,0");
    UpdateGUIWithProps();
        // With no frame, loadImage creates one when the file names an image. With an existing
        // frame, UpdateGUIWithProps has already fired control listeners on it, and
        // UpdateImageWithProps then applies every value, including the image file.
        if(iframe == null) {
          loadImage();
        } else {
          UpdateImageWithProps();
        }
    appProps.setProperty(P_POS,pos);
    posTextField.setText(pos);
    if(iframe == null) return; // project has no image file
    // Parses the restored "x,y" text; for example "120,45" places the frame's top-left corner at
    // (120,45).
    Point p = textToPoint(pos,",");
    iframe.setLocation(p.x,p.y);
   }

  //----------
  @Action
  public void saveProject() { // save with same name
    UpdatePropsWithGUI();
    try {
            // With no file name yet, saving becomes a save-as. The title is updated only on that
            // path.
            if( !projfname.equals("") ) {
        try (FileOutputStream ostream = new FileOutputStream(projfname)) {
          appProps.store(ostream,P_HEADER);
        }
      } else { // no current file name
        saveAs();
      }
    } catch (IOException e) {
      MessageBox("ERROR: Failed to write output file "+projfname);
    }
  }

  //----------
  @Action
  public void saveAs() {
    UpdatePropsWithGUI();

    JFrame mainFrame  = AlreLiaApp.getApplication().getMainFrame();
    int    returnVal  = pfc.showDialog(mainFrame,"Save Project As");
    if(returnVal == JFileChooser.APPROVE_OPTION) {
      projfname = pfc.getSelectedFile().getAbsolutePath();
            try (FileOutputStream ostream = new FileOutputStream(projfname)) {
        appProps.store(ostream, P_HEADER);
        getFrame().setTitle("AlreLia "+VERSION+" "+projfname);
      } catch (IOException e) {
        MessageBox("ERROR: Failed to write output file "+projfname);
      }
    }
    // Clears the chooser's selection so the next open or save dialog starts with no file
    // preselected.
    pfc.setSelectedFile(null); // be sure to clear!
  }

  /**
   * Always creates a new frame rather than reusing one, disposing any existing frame first. An
   * empty or absent image name closes the frame instead, and after that every guarded handler does
   * nothing.
   */
  public void loadImage() {
    String filename = appProps.getProperty(P_IMGFILE,null);
        if((filename != null) && !filename.isEmpty()) {
      if( iframe == null) { // first time: create new image frame
        iframe = new JTransparentFrame(getFrame());
      } else {
        closeImageFrame();
        iframe = new JTransparentFrame(getFrame()); // position from properties after this
      }
      // The controls are copied into appProps before they are applied. This way the new frame
      // takes the settings currently on screen, including ones changed while no frame existed.
      UpdatePropsWithGUI();
      UpdateImageWithProps();
      // Sets visibility from the hide check box after all properties have been applied.
      iframe.setVisible(!hideCheckBox.isSelected());

      // Each new frame needs these registrations: componentResized then tracks its size, and the
      // mover callbacks (mouseDragged, mouseReleased) update the position and offset fields.
      iframe.addComponentListener(this);
      iframe.mover.addComponentMoverListener(this);
    } else {
      closeImageFrame(); // no image file: no image frame
    }
  }

  /**
   * Shows the image's own pixel dimensions in the size field, in "width,height" form. It does not
   * resize the frame.
   */
  public void resizeWithImage() {
        if(iframe == null)return;
    int ny = iframe.panel.image.getHeight();
    int nx = iframe.panel.image.getWidth();
    sizeTextField.setText(nx+","+ny);
  }

  /**
   * delim is a regular expression passed to String.split. For example "120,45" gives (120,45),
   * "-10,5" gives (-10,5), and "1,2,3" gives (1,2). Text without a delimiter throws
   * ArrayIndexOutOfBoundsException. " 5" with a space throws NumberFormatException, because
   * Integer parsing does not trim.
   */
  public static Point textToPoint(String s, String delim) {
    String[] ss = s.split(delim);
    int x = (new Integer(ss[0])).intValue();
    int y = (new Integer(ss[1])).intValue();
    return new Point(x,y);
  }

  /**
   * Setting iframe to null is what makes the guards in the handlers skip all frame updates until
   * loadImage runs again.
   */
  private void closeImageFrame() {
    if( iframe != null ) {
      iframe.setVisible(false);
      iframe.dispose();
      iframe = null;
    }
  }
    
  /**
   * Reached through componentResized. For example, resizing the frame to 800 by 600 puts "800,600"
   * in the size field.
   */
  public void imageFrameResized() {
        if(iframe == null)return;
    Dimension d = iframe.getSize();
    sizeTextField.setText(d.width+","+d.height);
  }

  //----------
  // Handle change in opacity slider and rotation slider.
  // Note that the source in this case is the corresponding slider.
  public void stateChanged(ChangeEvent e) {
        // Before any image is loaded the opacity slider only updates its text field, and the
        // rotation slider does nothing.
    if(e.getSource() == opacSlider ) {
      JSlider source = (JSlider)e.getSource();
      int opac = source.getValue();
      opacFormattedTextField.setText(String.valueOf(opac));
      if( iframe != null ) iframe.setOpacity(opac);
    } else if(e.getSource() == rotSlider ) {
      JSlider source = (JSlider)e.getSource();
      // The slider gives whole degrees, so rot is always a whole number held in a float.
      float rot = source.getValue();
      if( iframe == null ) return;
      iframe.panel.rotdeg = rot;
      iframe.panel.updateImage();
      String rotstr = String.valueOf(rot);
      // String.valueOf gives "-90.0" for -90, and the extra zero makes it "-90.00", matching the
      // field's two-decimal format.
      if(rotstr.endsWith(".0"))rotstr = rotstr+"0";
      rotFormattedTextField.setText(rotstr);
    }
  }

  // Handle change in rotation or opacity formatted text box value.
  // Note that the source in this case is the formatted text box.
  public void propertyChange(PropertyChangeEvent e) {
    if(e.getSource() == opacFormattedTextField ) {
      if ("value".equals(e.getPropertyName())) {
        Number value = (Number)e.getNewValue();
        opacSlider.setValue(value.intValue()); // -> stateChanged()
      }
    } else if(e.getSource() == rotFormattedTextField ) {
      if ("value".equals(e.getPropertyName())) {
        Number value = (Number)e.getNewValue();
        rotSlider.setValue(value.intValue()); // -> stateChanged()
      }
    }
  }

  //----------------------------------------
  // GUI text entry items
  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
        if(src == scaleComboBox) {
        if( iframe == null )return;
      String newSelection = (String)scaleComboBox.getSelectedItem();
      // Same parse as in UpdateImageWithProps: "200%" becomes 200.0, and a typed "150" without a
      // percent sign also works.
      float pct = new Float(newSelection.replace('%',' '));
      iframe.panel.resizepct = pct;
      iframe.panel.updateImage();
    } else if(src == imagefileTextField) {
      String s = imagefileTextField.getText();
      // Entering a file name rebuilds the frame through loadImage. An empty name closes the frame.
      appProps.setProperty(P_IMGFILE,s); // gets read by loadImage()
      loadImage();  // window does a close / open with new image (if any)
    } else if(src == sizeTextField) {
      if( iframe == null )return;
      String s = sizeTextField.getText();
      Point p = textToPoint(s,",");
      iframe.setSize(p.x,p.y);
    } else if(src == posTextField) {
      if( iframe == null )return;
      String s = posTextField.getText();
      Point p = textToPoint(s,",");
      iframe.setLocation(p.x,p.y);
    } else if(src == offsetTextField) {
      if( iframe == null )return;
      String s = offsetTextField.getText();
      Point p = textToPoint(s,",");
      iframe.panel.xOffset = p.x;
      iframe.panel.yOffset = p.y;
      iframe.panel.updateImage();
    } else if(src == centerButton) {
      if(iframe == null)return;
      Dimension d = iframe.getSize();
      // Centers the frame on the size returned by ImageUtil.getScreenSize(). For example, a 1920
      // by 1080 screen and a 640 by 480 frame give (640,300). A frame larger than the screen gets
      // negative coordinates.
      Dimension s = ImageUtil.getScreenSize();
      int x = (s.width  - d.width) / 2;
      int y = (s.height - d.height)/ 2;
          iframe.setLocation(x,y);
      posTextField.setText(x+","+y);
      // The panel recomputes its offsets from the frame size, and the resulting values are then
      // shown in the offset field.
      iframe.panel.centerOffsets(d);
      offsetTextField.setText(iframe.panel.xOffset+","+iframe.panel.yOffset);
      iframe.panel.repaint();
    }
  }

  /**
   * Ignored while no frame exists; the check box states are applied later when loadImage copies
   * the controls into appProps.
   */
  public void itemStateChanged(ItemEvent e) {
    if( iframe == null ) return;

    Object source = e.getItemSelectable();
    // Any state other than DESELECTED counts as checked.
    boolean checked = e.getStateChange() != ItemEvent.DESELECTED;

    if(source == flipCheckBox) {
      iframe.panel.fliphor = checked;
      iframe.panel.updateImage();
    } else if(source == ontopCheckBox) {
      iframe.setAlwaysOnTop(checked);
    } else if(source == moveCheckBox) {
      // Turning moving on removes click-through. Turning it off restores click-through only if
      // that box is ticked. Together these keep movability taking precedence over click-through,
      // as UpdateImageWithProps does.
      iframe.movable = checked;
      if( checked ) {
        iframe.mover.registerComponent(iframe.panel);
        iframe.panel.cuthole = false;
      } else {
        iframe.mover.deregisterComponent(iframe.panel);
        if(clickthruCheckBox.isSelected())iframe.panel.cuthole = true;
      }
    } else if(source == aaCheckBox) {
      iframe.panel.AA = checked;
      iframe.panel.updateImage();
    } else if(source == hideCheckBox) {
      iframe.setVisible( !checked );
    } else if(source == clickthruCheckBox) {
      iframe.panel.cuthole = checked;
    } else if(source == controlsOnTopCheckBoxMenuItem) {
      getFrame().setAlwaysOnTop(checked);
    }
    iframe.panel.repaint(); // a hole cut or removed shows at once
  }

  /**
   * Only size changes of the image frame are mirrored into the size field; other components that
   * report to this listener are ignored.
   */
  public void componentResized(ComponentEvent e) {
    if( e.getSource() == iframe ) imageFrameResized();
  }
  /**
   * Hiding, showing and moving are not tracked here. The position field is updated from the mover
   * callbacks instead.
   */
  public void componentHidden(ComponentEvent e) {
  }
  public void componentShown(ComponentEvent e) {
  }
  public void componentMoved(ComponentEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }
  /**
   * Runs for drags reported by the frame's mover. The switch compares the whole modifier mask, so
   * a drag with an extra key held, such as Shift, matches neither case. With button 2, the drag
   * amounts are added to the panel's current offsets and the sum is shown in the offset field.
   * With button 1, the frame's current location is shown in the position field.
   */
  public void mouseDragged(MouseEvent e,int x, int y, int dragx, int dragy) {
        if(iframe == null)return;

        switch( e.getModifiers() ) {
          case InputEvent.BUTTON2_MASK : {
            int xx = iframe.panel.xOffset + dragx;
            int yy = iframe.panel.yOffset + dragy;
            offsetTextField.setText(xx+","+yy);
            break;
          }
          case InputEvent.BUTTON1_MASK : {
            Point p = iframe.getLocation();
            posTextField.setText(p.x+","+p.y);
            break;
          }
          default:
            break;
        }
      }

  /**
   * Releasing button 2 writes the panel's current offsets into the field, replacing the running
   * sum shown during the drag. Other buttons change nothing.
   */
  public void mouseReleased(MouseEvent e) {
        if(iframe == null)return;


        switch( e.getModifiers() ) {
          case InputEvent.BUTTON1_MASK :
            break;
          case InputEvent.BUTTON2_MASK :
            offsetTextField.setText(iframe.panel.xOffset+","+iframe.panel.yOffset);
            break;
          case InputEvent.BUTTON3_MASK :
            break;
        }
      }

  /**
   * A null parent lets JOptionPane place the message dialog on its default frame rather than over
   * the main window.
   */
  private void MessageBox(String s){
    JOptionPane.showMessageDialog(null,s);
  }

}
