/*
 * Static state for challenge mode: a list of Hero opponents and the one selected, a daily counter,
 * HUD items drawn as a stack, and result messages shown through Panel2.
 */
package app.game;

import java.util.ArrayList;

import lx.game.core.Canvas2;

public class ChallengeManager {
    public static ArrayList<Hero> challenges = new ArrayList<>();
    public static int challengeIndex = 0;
    public static Hero currentChallenge;
    // The world's script key 每日 (GameWorld.accessScriptValue) reads and writes it.
    public static int daily;
    public static ArrayList<HudItem> hudItems = new ArrayList<>();
    /**
     * Clears first, so an index past the end leaves no challenge selected.
     */
    public static void selectChallenge(int index) {
        clearChallenge();
        if(challenges.size() > 0 && index < challenges.size()){
            currentChallenge = challenges.get(index);
        }
    }
    public static void clearChallenge() {
        currentChallenge = null;
    }
    public static Hero getChallenge() {
        return currentChallenge;
    }
    /**
     * Draws the last item at startY and each earlier item 30 pixels lower; only the last item
     * receives 1 as its final argument.
     */
    public static void drawHud(Canvas2 canvas, float startX, float startY) {
        for(int i=0;i<hudItems.size();i++){
            int itemIndex = hudItems.size()-1-i;
            hudItems.get(itemIndex).draw(canvas,startX, startY + (i*30), itemIndex==hudItems.size()-1 ? 1 : 0);
        }
    }
    public static void showResult(int challengeMode) {
        showResultMessage(challengeMode, 999);
    }
    /**
     * Modes 2 and 1 show fixed messages, mode 0 adds rank to its message, and any other mode shows
     * nothing; showResult passes 999 as the rank.
     */
    public static void showResultMessage(int challengeMode, int rank) {
        switch(challengeMode){
            case 2:
                Panel2.showNamed("挑战失败! 排行不变!");
                break;
            case 1:
                Panel2.showNamed("挑战成功!");
                break;
            case 0:
                Panel2.showNamed("挑战成功! 排行升至第"+rank+"名");
                break;
        }
    }
}
