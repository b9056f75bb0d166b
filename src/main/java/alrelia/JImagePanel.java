package alrelia;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Panel that paints the image at an offset and can blank one pixel under the mouse while cuthole
 * is set.
 */
public class JImagePanel extends JPanel {
    public BufferedImage image;            //Active image.
    public BufferedImage origImage;        //Original image, made square.
    public float resizepct = 100;          //Resize percentage.
    public float rotdeg = 0;               //Rotation, in degrees.
    public boolean fliphor = false;        //If the image is horizontally flipped.
    public boolean AA = false;             //Image anti-aliasing.
    int x, y;                              //Image x,y position.
    int holex, holey;                      //X,Y position of the hole.
    public boolean cuthole = false;        //Whether an area is being cut out from the image.
    int holepixel[] = {0,0,0,255};         //Pixel info.
    int xDragStart, yDragStart;            //X,Y start/end of image drag offset.
    int xDragEnd, yDragEnd;
    int xOffset, yOffset;                  //X,Y distance image is from the top-left corner of the panel.
    
    /**
     * Constructor for the image panel.
     * @param i The image to use.
     * @param x Target x position.
     * @param y Target y position.
     */
    public JImagePanel (BufferedImage i, int x, int y) {
        super();
        image = i;
        // Transforms always start from this squared copy, so repeated updates do not compound
        // flips, resizes or rotations.
        origImage = ImageUtil.square(image);
        
        this.x = x;
        this.y = y;
    }
    
    /**
     * The hole is drawn into a fresh copy so the shared image is never modified; outside the image
     * bounds no copy is made.
     */
    @Override
    protected void paintComponent (Graphics g) {
        BufferedImage finalimage;
        int nx = image.getWidth();         //Image width,height.
        int ny = image.getHeight();
        
        //Should we cut out a hole?
        if (cuthole == true && 
            (holex-xOffset) >= 0 && (holey-yOffset) >= 0 && 
            (holex-xOffset) < nx && (holey-yOffset) < ny) {

            //Draw src onto dst.
            finalimage = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
            Graphics2D gi = finalimage.createGraphics();
            gi.drawImage(image, null, 0, 0);
            gi.dispose();

            //Write hole pixel.
            finalimage.setRGB((holex-xOffset), (holey-yOffset), 1, 1, holepixel, 0, 0);

        }else{
            finalimage = image;
        }
        
        super.paintComponent(g);
        // The live drag delta is added on top of the stored offset, so the image follows the mouse
        // before the release commits it.
        g.drawImage(finalimage, x+xOffset + (xDragEnd - xDragStart), 
            y+yOffset + (yDragEnd - yDragStart), null);
    }
    
    /**
     * Update the image, applying the flip, resize, and rotation.
     */
    public void updateImage () {
        // Order is flip, then resize, then rotate, each from origImage, so every call rebuilds the
        // image from scratch.
        if (fliphor == true) {
            image = ImageUtil.horizontalflip(origImage, AA);
        }else{
            image = origImage;
        }
        
        image = ImageUtil.resize(image, resizepct, AA);
        image = ImageUtil.rotate(image, rotdeg, AA);
        repaint();
    }
    
    /**
     * Uses the size of the JImagePanel and offsets to center the image.
     * @param d The size of the JImagePanel.
     */
    public void centerOffsets (Dimension d) {
        // Integer division centers to within one pixel; a 300 wide panel with a 101 wide image
        // gives an offset of 99.
        xOffset = (d.width-image.getWidth())/2;
        yOffset = (d.height-image.getHeight())/2;
    }
}
