/*
 * Plain record pairing a title with a value range and a weight.
 */
package app.game;

public class RewardEntry {
    public String title;
    public int minValue, maxValue;
    public int weight;
}
