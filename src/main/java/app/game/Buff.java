package app.game;

import java.util.HashMap;

/**
 * A timed effect on a unit, listed by the buff cell with its name and the seconds left. Each buff
 * id has a category; category 1 is a harmful effect and is listed in red.
 */
public class Buff {
    public static final int HARMFUL = 1;
    static HashMap<Integer, Integer> categories = new HashMap<>();
    public int id;
    public String name;
    /** Ticks left, at 60 per second. */
    public int remaining;

    public Buff(int id, String name, int category, int ticks) {
        this.id = id;
        this.name = name;
        this.remaining = ticks;
        categories.put(id, category);
    }

    public static int category(int id) {
        Integer category = categories.get(id);
        return category != null ? category : 0;
    }
}
