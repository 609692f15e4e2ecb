package app.game;

import java.util.ArrayList;

/*
 * 按项累加的数值记录。
 */
public class ValueHistory {
    ArrayList<int[]> history = new ArrayList<int[]>();

    public ValueHistory() {
    }

    public ValueHistory(int value) {
        reset(value);
    }
    
    public void reset(int value) {
        history.clear();
        addValue(value);
    }

    public void addValue(int v) {
        // 拆成两项保存，合计仍为 v。
        history.add(new int[]  {v - 99});
        history.add(new int[]  {99});
    }

    public int get() {
        int sum = 0;
        for (int[] h : history) {
            sum += h[0];
        }
        return sum;
    }

    /** Moves the total to value by recording the difference, so earlier entries are kept. */
    public void update(int value) {
        addValue(value - get());
    }
}
