/*
 * Loads a data table whose columns each become one Achievement record, holding a state and a
 * progress value read from the table. It also offers static lookups of text and state by record
 * index. load must run before any constructor call, because the constructor reads the static
 * table. resetAll returns every record to state 0 and zeroes the shared counters.
 */
package app.game;

import java.util.ArrayList;

public class Achievement {
    public int index;
    public static int unlockedCount;
    public static int claimedCount;
    public static int rewardCount;
    public static int progressCount;
    public static int streakCount;
    public static int bestCount;
    public static int totalCount;
    public int state;
    public int progress;
    public static DataTable table;
    public static ArrayList records = new ArrayList();

    public Achievement(int i) {
        this.index = i;
        this.state = 0;
        // Progress is seeded from the table cell addressed by (i, 1).
        this.progress = table.getInt(i, 1);
    }

    public static void load(String fname) {
        table = new DataTable(fname);
        // There is one record per table column, and its index equals its position in records, so
        // getState(i) finds it by position.
        for (int i = 0; i < table.colCount; i++) {
            Achievement record = new Achievement(i);
            records.add(record);
        }
    }

    public static String getDescription(int index) {
        return table.getString(0, index);
    }

    public static String getTitle(int index) {
        return table.getString(1, index);
    }

    public static void resetAll() {
        for (int i = 0; i < records.size(); i++) {
            Achievement r = (Achievement) records.get(i);
            r.state = 0;
        }
        unlockedCount = 0;
        claimedCount = 0;
        rewardCount = 0;
        progressCount = 0;
        streakCount = 0;
        bestCount = 0;
        totalCount = 0;
    }

    public static int getState(int index) {
        // An index outside records falls through and returns 0, the same value as a record that is
        // not yet reached.
        int state = 0;
        for (int i = 0; i < records.size(); i++) {
            Achievement r = (Achievement) records.get(i);
            if (i == index) {
                state = r.state;
                break;
            }
        }

        return state;
    }

    public static String getStateText(int index) {
        int state = getState(index);
        String ret = "";
        // States 1 and 2 map to fixed labels; state 0 and any other value give the empty string.
        switch (state) {
            case 0:
                break;
            case 1:
                ret = "已达成";
                break;
            case 2:
                ret = "已领取";
                break;
        }
        return ret;
    }
}
