package app.game;

import lx.game.core.Canvas2;

/**
 * One line of the arena log: who challenged whom, the outcome and when. ServerRequest fills the
 * list ChallengeManager.hudItems and ChallengeManager.drawHud draws it, newest first.
 */
public class HudItem {
    /**
     * Fields start empty because draw calls timeText.length(), which a null would break.
     */
    public String attackerId = "";
    public String defenderId = "";
    public String attackerName = "";
    public String defenderName = "";
    public String attackerRank = "";
    public String defenderRank = "";
    public String resultText = "";
    public String timeText = "";
    public String displayText = "";
    public int color;

    /** Time, then the line in its colour; highlight 1 (the newest line) draws it shadowed. */
    public void draw(Canvas2 g, float x, float y, int highlight) {
        g.setColor(GameItem.colorWhite);
        g.drawString(timeText, x, y, 14, 0, highlight);
        g.setColor(color);
        // The line starts one 14-pixel cell per time character, plus one more. Example: a
        // 5-character time puts it 84 pixels right.
        g.drawString(displayText, x + 14 * (timeText.length() + 1), y, 14, 0, highlight);
    }
}
