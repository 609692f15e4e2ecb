package app.game;

/** Places in the ranking list (GameSave.primarySlots, in ranking order). */
public class Ranking {
    /** One-based place of the player with this id, or 0 when the player is not listed. */
    public static int rankOf(String playerId) {
        for (int i = 0; i < GameSave.primarySlots.size(); i++) {
            if (GameSave.primarySlots.get(i).id.equals(playerId)) {
                return i + 1;
            }
        }
        return 0;
    }
}
