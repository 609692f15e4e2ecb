package app.game;

import java.util.ArrayList;

/** What a list cell shows: the list, the list type a Panel draws it as, and its item count. */
public class ListSource {
    public ArrayList items;
    public int type;
    /** Zero leaves the row and column count to the panel. */
    public int count;

    /**
     * The list is kept as passed, not copied, so later changes to it show in the cell.
     */
    public ListSource(ArrayList items, int type, int count) {
        this.items = items;
        this.type = type;
        this.count = count;
    }
}
