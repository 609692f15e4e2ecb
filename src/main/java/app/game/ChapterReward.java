package app.game;

import java.util.ArrayList;

import lx.game.core.Canvas2;

/**
 * A reward for the stars collected in one chapter of the stage table. Each reward asks for a
 * number of stars and is claimed once; the chapter's stars are summed by Config.sumCounts.
 */
public class ChapterReward {
    /**
     * Kept in list order. current() takes the first unclaimed reward of a chapter, so the order
     * within a chapter is the claiming order.
     */
    public static ArrayList<ChapterReward> rewards = new ArrayList<>();
    public int chapter;
    public int starsNeeded;
    public RewardBundle bundle;
    public boolean claimed;

    public ChapterReward(int chapter, int starsNeeded, String reward) {
        this.chapter = chapter;
        this.starsNeeded = starsNeeded;
        this.bundle = new RewardBundle(reward);
    }

    /**
     * Stars are summed again on every call, so stars collected later count at once.
     */
    public boolean isReached() {
        return Config.sumCounts(chapter) >= starsNeeded;
    }

    /** The first unclaimed reward of the selected chapter, or null when all are claimed. */
    public static ChapterReward current() {
        for (ChapterReward reward : rewards) {
            // The chapter is compared against GameWorld.selectedStage.
            if (reward.chapter == GameWorld.selectedStage && !reward.claimed) {
                return reward;
            }
        }
        return null;
    }

    /** The number of rewards whose stars are collected and that are not claimed yet. */
    public static int badgeCount() {
        int count = 0;
        for (ChapterReward reward : rewards) {
            // Counts reached rewards across all chapters, not only the selected one.
            if (!reward.claimed && reward.isReached()) {
                count++;
            }
        }
        return count;
    }

    /** Pays out the current reward once its stars are collected. */
    public static void claim() {
        ChapterReward reward = current();
        // Only the current reward can be claimed. A later reward that is already reached waits
        // until the ones before it are claimed.
        if (reward != null && reward.isReached()) {
            reward.claimed = true;
            reward.bundle.claimWith(true);
        }
    }

    public void drawBackground(Canvas2 g, float x, float y, int frame, int alpha) {
        GameItem.drawIcon(g, frame, x, y, alpha);
    }

    /** Draws the reward's items, with the collected and needed stars under them. */
    public void drawContent(Canvas2 g, float x, float y, int spacing) {
        bundle.drawSpaced(g, x, y, spacing);
        // Example: 7 stars of 10 needed shows "7/10". The sum may exceed the number needed.
        g.drawString(Config.sumCounts(chapter) + "/" + starsNeeded, x, y + 60, 14);
    }
}
