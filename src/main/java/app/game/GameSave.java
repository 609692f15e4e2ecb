/*
 * Holds static save data: a level lookup table, a counter, five lists of Hero records, and a
 * reward summary derived from the table. writeAll and readAll stream the five lists and then
 * ChallengeManager.challenges, each as a count followed by that many heroes, so both must keep the
 * same list order. selectSlot and rankOf look up primarySlots.
 */
package app.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GameSave {
    public static DataTable level;
    public static Hero selectedSlot;

    /**
     * showSummary shows its toast only while this value is 0.
     */
    public static ValueHistory counters = new ValueHistory();
    /** Read with the level data (parseLevelData); nothing else in this tree reads or writes it. */
    public static ValueHistory stageClearTimes = new ValueHistory();
    public static ArrayList<Hero> primarySlots = new ArrayList<>();
    public static ArrayList<Hero> secondarySlots = new ArrayList<>();
    public static ArrayList<Hero> tertiarySlots = new ArrayList<>();
    public static ArrayList<Hero> reserveSlots = new ArrayList<>();
    public static ArrayList<Hero> storedSlots = new ArrayList<>();

    public static void loadLevel(String path) {
        level = new DataTable(path);
    }

    public static void resetCounters() {
        counters.reset(0);
    }

    /**
     * Builds "M<primary>" and "Z<secondary>", joined by a comma when both are positive. Values 300
     * and 2 give "M300,Z2", and nothing is shown when both are 0 or less.
     */
    public static void showSummary() {
        if (counters.get() == 0) {
            int primary = getPrimaryValue();
            int secondary = getSecondaryValue();
            String text = "";
            if (primary > 0) {
                text = "" + text + "M" + primary;
            }

            if (secondary > 0) {
                if (text.length() > 0) {
                    text = text + ",";
                }

                text = text + "Z" + secondary;
            }

            if (text.length() > 0) {
                new Toast2(text).show(true);
            }
        }

    }

    /**
     * Scans rows from 0 up to level.colCount for the first row whose columns 1 and 2 bound value
     * inclusively. With offset = end - value, mode 0 returns col3 + offset * col4 and any other
     * mode returns col5 + offset * col6. Example: range 10..20, col3 100, col4 5, value 15 gives
     * offset 5 and 125. With no matching row the result is 5000 for mode 0 and 1 for other modes.
     */
    public static int getLevelValue(int value, int mode) {
        int row = 0;

        while (true) {
            if (row < level.colCount) {
                int start = level.getInt(row, 1);
                int end = level.getInt(row, 2);
                if (value < start || value > end) {
                    ++row;
                    continue;
                }

                int offset = end - value;
                value = level.getInt(row, 3) + offset * level.getInt(row, 4);
                start = level.getInt(row, 5) + offset * level.getInt(row, 6);
                String label = level.getString(0, row);
                if (label != null && label.length() < 2) {
                }

                if (mode == 0) {
                    return value;
                }

                value = start;
                break;
            }

            // no matching row: fall back to defaults
            if (mode == 0) {
                value = 5000;
            } else {
                value = 1;
            }
            break;
        }

        return value;
    }

    public static int getPrimaryValue() {
        // Primary and secondary both look up key "1", so each uses GameWorld.scoreB + 1 and
        // differs only in mode.
        return getLevelValue(getLimit("1"), 0);
    }

    public static int getSecondaryValue() {
        return getLevelValue(getLimit("1"), 1);
    }

    /**
     * "0" maps to scoreA + 1, "1" and "4" to scoreB + 1, and "2", "3", "5" to maxX, maxY, maxZ +
     * 1. Any other key keeps 2000.
     */
    public static int getLimit(String key) {
        int limit = 2000;
        if ("0".equals(key)) {
            limit = GameWorld.scoreA + 1;
        } else if (!"1".equals(key) && !"4".equals(key)) {
            if ("2".equals(key)) {
                limit = GameWorld.maxX + 1;
            } else if ("3".equals(key)) {
                limit = GameWorld.maxY + 1;
            } else if ("5".equals(key)) {
                limit = GameWorld.maxZ + 1;
            }
        } else {
            limit = GameWorld.scoreB + 1;
        }

        return limit;
    }

    /**
     * Writes the count, then each hero through Hero.writeHero. An IOException is printed and not
     * rethrown, so the caller gets no signal of a partial write.
     */
    public static void writeSlots(ArrayList<Hero> data, DataOutputStream stream) {
        try {
            stream.writeInt(data.size());

            for(Hero hero : data) {
                Hero.writeHero(hero, stream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void readSlots(ArrayList<Hero> data, DataInputStream stream) {
        try {
            // The list is emptied before reading, so a failure partway through leaves only the
            // heroes read up to that point.
            data.clear();
            int count = stream.readInt();

            for(int i = 0; i < count; ++i) {
                Hero hero = new Hero();
                Hero.readHero(hero, stream);
                data.add(hero);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeAll(DataOutputStream stream) {
        writeSlots(primarySlots, stream);
        writeSlots(secondarySlots, stream);
        writeSlots(tertiarySlots, stream);
        writeSlots(reserveSlots, stream);
        writeSlots(storedSlots, stream);
        writeSlots(ChallengeManager.challenges, stream);
    }

    public static void readAll(DataInputStream stream) {
        readSlots(primarySlots, stream);
        readSlots(secondarySlots, stream);
        readSlots(tertiarySlots, stream);
        readSlots(reserveSlots, stream);
        readSlots(storedSlots, stream);
        readSlots(ChallengeManager.challenges, stream);
    }

    public static void selectSlot(int index) {
        // An index at or past the end leaves selectedSlot unchanged.
        if (primarySlots.size() > 0 && index < primarySlots.size()) {
            selectedSlot = primarySlots.get(index);
        }

    }

    /** One-based place of the player with this id in primarySlots, or 0 when the player is not listed. */
    public static int rankOf(String playerId) {
        for (int i = 0; i < primarySlots.size(); i++) {
            if (primarySlots.get(i).id.equals(playerId)) {
                return i + 1;
            }
        }
        return 0;
    }
}
