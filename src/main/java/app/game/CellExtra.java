package app.game;

/**
 * Drag state a layout cell may carry. The press stores the grab point and the touch point, a drag
 * moves the box or steps the scroll offset, and state tells idle (0), pressed (1) and dragged (2).
 */
public class CellExtra {
    /**
     * x and y are the box position a drag moves. The grab and touch points are kept from the
     * press.
     */
    public int x;
    public int y;
    public int grabX;
    public int grabY;
    public int state;
    public int touchX;
    public int touchY;
    public int scrollOffset;
}
