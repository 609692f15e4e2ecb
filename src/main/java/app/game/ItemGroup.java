/*
 * Holds a list with a start index and a count, all set once by the constructor.
 */
package app.game;

import java.util.ArrayList;

public class ItemGroup {
    ArrayList items;
    int startIndex;
    int count;

    public ItemGroup(ArrayList items, int startIndex, int count) {
        this.items = items;
        this.startIndex = startIndex;
        this.count = count;
    }
}
