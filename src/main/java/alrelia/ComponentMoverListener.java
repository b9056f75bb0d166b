package alrelia;

import java.awt.event.MouseEvent;

/**
 * Callbacks a ComponentMover forwards to the window it moves; the drag variant also passes the
 * window location and mouse offset needed to reposition it.
 */
public interface ComponentMoverListener
{

    /**
     * This method gets called when a mouse button is pressed inside
     * the observed Component.
     *
     * @param e  the mouse press event
     */
    public void mousePressed(MouseEvent e);
    
    /**
     * This method gets called when the mouse is dragged inside
     * the observed Component.
     *
     * @param e  the mouse motion event
     * @param locx the x location of the component being moved
     * @param locy the y location of the component being moved
     * @param dragx the x location of the mouse offset from locx
     * @param dragy the y location of the mouse offset from locy
     */
    public void mouseDragged(MouseEvent e, int locx, int locy, int dragx, int dragy);
    
    /**
     * This method gets called when the mouse button is released
     * inside the observed Component.
     *
     * @param e  the mouse release event
     */
    public void mouseReleased(MouseEvent e);
    
}
