/*
 * Applies menu-driven purchases and claims, and bulk refreshes of shared game counters, through
 * static helpers that reset, refill or cap counters held on GameWorld, Config, Mission and Task.
 * performAction charges gold or gems and then runs one helper. performTask maps menu ids to reward
 * claims and mission resets, and runAllTasks calls most helpers in one fixed sequence. Several
 * helpers bump a purchase counter and clamp it to GameWorld.textSpeed, while checkCondition and
 * getValueForType answer per-type queries without changing state.
 */
package app.game;

import java.util.Iterator;

import lx.game.core.Canvas2;

public class GameActions {

    /**
     * Runs the refresh helpers once in a fixed sequence; refillMana and claimReward are not part
     * of it, so they only happen from the menu.
     */
    public static void runAllTasks() {
    	addCoins();
        restoreFirst();
        addFoodResource();
        resetCounters();
        
        restoreSecond();
        restoreHealth();
        advancePhase();
        advanceTurn();
        advanceStage();
        updateSound();
        refreshPanel();
        resetTracking();
        clearBuffers();
    }

    public static void clearBuffers() {
    	GameWorld.flagCounterD.reset(0);
        GameWorld.flagCounterE.reset(0);
        GameWorld.flagCounterF.reset(0);
    }

    public static void resetTracking() {
    	GameWorld.bossTally.reset(1);
    }
    /**
     * perform the player's action by menu choice.
     */
    public static void performAction(int actionId) {
        // Id 33 is charged in gold and every other id in gems. A negative cost aborts with no
        // message, and a zero cost charges nothing. A shortfall switches to level 1 (gold) or
        // level 11 (gems) instead of acting: for example, goldCost 50 with 30 gold goes to level 1
        // and leaves gold at 30.
        if (actionId == 33) {
            if (GameWorld.goldCost < 0) {
            	return;
            } else if (GameWorld.goldCost > 0) {
                int gold = GameWorld.goldCounter.get();
                if (gold < GameWorld.goldCost) {
                	GameWorld.goToLevel(1);
                    return;
                }
                GameWorld.goldCounter.addValue(-GameWorld.goldCost);
            }
        } else {
            if (GameWorld.gemCost < 0) {
               return;
            } else if (GameWorld.gemCost > 0) {
                int gems = GameWorld.gemCounter.get();
                if (gems < GameWorld.gemCost) {
                	GameWorld.goToLevel(11);
                    return;
                }
                GameWorld.gemCounter.addValue(-GameWorld.gemCost);
            }
        }

        // Ids without a case here are still charged and still get the success message.
        switch (actionId) {
            case 20:
                restoreSecond();
                break;
            case 21:
                addCoins();
                break;
            case 22:
                advancePhase();
                break;
            case 23:
                advanceStage();
                break;
            case 24:
                restoreHealth();
                break;
            case 25:
                refillMana();
                break;
            case 33:
                addFoodResource();
                break;
        }
        Panel2.showNamed("操作成功!");
    }

    /**
     * perform player's task claim choice from the menu selection.
     */
    public static void performTask(int actionId) {
        // Ids 26 to 29 claim reward slots 0 to 3 (id minus 26), and ids 30 to 32 reset mission
        // groups; the message is shown for any id, matched or not.
        switch (actionId) {
            case 26:
                claimReward(0);
                break;
            case 27:
                claimReward(1);
                break;
            case 28:
                claimReward(2);
                break;
            case 29:
                claimReward(3);
                break;
            case 30:
                Mission.resetGrowth();
                break;
            case 31:
                Mission.resetBattle();
                break;
            case 32:
                Mission.resetDaily();
                break;
        }
        Panel2.showNamed("操作成功!");
    }

    public static void claimReward(int actionId) {
        // Each slot clears savedValue on one Config list: slot 0 on typeZeroList, 1 on
        // typeTenList, 2 on typeElevenList and 3 on typeTwelveList. Slots 1 and 3 also set each
        // counter to 1, slots 1 to 3 log events 100 to 102, and slot 3 also zeroes
        // Config.progress.
        switch (actionId) {
            case 0: {
                // The for loop's update clause advances the iterator and clears savedValue on each
                // element, so the loop body is empty.
                for (Iterator itr = Config.typeZeroList.iterator(); itr.hasNext(); ((Config) itr.next()).savedValue=0);
                break;
            }
            case 1: {
            	for(Object oo:Config.typeTenList){
            		Config sc=((Config) oo);
            		sc.savedValue=0;
            		sc.counter.reset(1);
            	}
                EventLog.record(100);
                break;
            }
            case 2: {
                for (Iterator itr = Config.typeElevenList.iterator(); itr.hasNext(); ((Config) itr.next()).savedValue=0);
                EventLog.record(101);
                break;
            }
            case 3: {
            
            	for(Object oo:Config.typeTwelveList){
            		Config sc=((Config) oo);
            		sc.savedValue=0;
            		sc.counter.reset(1);
            	}            	
            	Config.progress.reset(0);
                EventLog.record(102);
                break;
            }
        }
    }

    public static void refreshPanel() {
        Mission.resetBattle();
    }

    /**
     * Type 20 returns 1 only while hitCounter is below 3, and any unmatched type returns 0.
     */
    public static int getValueForType(int action) {
        switch (action) {
            case 10:
                return Task.mainPool.get();
            case 11:
                return Mission.countDaily();
            case 12:
                return Mission.countPending();
            case 15:
                return Config.sumCounters();
            case 16:
                return GameWorld.bonusTally.get();
            case 18:
                return GameWorld.competeSkillCounter.get();
            case 19:
                return Mission.countUnclaimedHeroes();
            case 20:
                if (GameWorld.hitCounter.get() < 3) {
                    return 1;
                }
                break;
        }
        return 0;
    }

    public static void addCoins() {
        // Tasks are refreshed, then buyTaskCounter is clamped: with textSpeed 5, a counter at 5
        // becomes 6 and is reset to 5.
        Task.refresh();
        GameWorld.buyTaskCounter.addValue(1);
        if (GameWorld.buyTaskCounter.get() > GameWorld.textSpeed) {
            GameWorld.buyTaskCounter.reset(GameWorld.textSpeed);
        }
    }

    public static boolean checkCondition(int action) {
        // This stays false unless a case finds a match, so unknown actions and skipped cases
        // report nothing available.
        boolean itemFound = false;
        Unit spr = GameWorld.playerActor;
        switch (action) {
            case 2:
                // The check is skipped when Mission.isUpgraded(6) holds or when the player or the
                // skill list is missing. Otherwise the result is true if any skill is below the
                // keyCache level and its upgrade cost is strictly less than scoreCounter.
                if (Mission.isUpgraded(6) || spr == null|| spr.skills == null)
                    break;
                for (int i = 0; i < spr.skills.size(); i++) {
                    Skill icd = (Skill) spr.skills.get(i);
                    if (icd != null && icd.level < GameWorld.keyCache.get() && icd.upgradeCost() < GameWorld.scoreCounter.get()) {
                        itemFound = true;
                        break;
                    }
                }
                break;
            case 3:
                if (Mission.isUpgraded(7))
                    break;
                // True when an equipped item flagged 1 has an item of the same id in the bag.
                for (int i = 0; i < spr.equippedItems.size(); i++) {
                    GameItem im = (GameItem) spr.equippedItems.get(i);
                    if (im.stateFlag == 1) {
                        boolean ff = GameItem.hasTypeInBag(im.id);
                        if (ff) {
                            itemFound = true;
                            break;
                        }
                    }
                }
                break;
            case 4:
                if (Mission.isUpgraded(5))
                    break;
                for (int i = 0; i < spr.equipment.size(); i++) {
                    GameItem it = (GameItem) spr.equipment.get(i);
                    // Both comparisons are strict: an item at the level cap, or one whose cost
                    // equals the gold held, does not count.
                    if (it.level < GameWorld.keyCache.get() && it.getUpgradeCost() < GameWorld.goldCounter.get()) {
                        itemFound = true;
                        break;
                    }
                }
                break;
            case 5:
                for (int i = 0; i < spr.accessories.size(); i++) {
                    GameItem it = (GameItem) spr.accessories.get(i);
                    if (it.stateFlag == 1) {
                        if (it.canActivate()) {
                            itemFound = true;
                            break;
                        }
                    }
                }
                break;
            case 6:
                if (Mission.hasClaimable()) {
                    itemFound = true;
                }
                break;
            case 10:
                itemFound = Task.hasCompletable();
                break;
            case 7:
            	if(GameSave.counters.get()==0){
            		itemFound=true;
            	}
            	break;
        }
        return itemFound;
    }

    public static void resetCounters() {
        GameWorld.aimTally.reset(0);
        GameWorld.buyCompeteCounter.reset(0);
        GameWorld.buyTaskCounter.reset(0);
        GameWorld.buyIllusionCounter.reset(0);
    }

    public static void addFoodResource() {
        // dropTally is overwritten from dialogList rather than added to; aimTally then gains 1
        // under the same textSpeed clamp as addCoins.
        GameWorld.dropTally.reset(GameWorld.dialogList.get());
        GameWorld.aimTally.addValue(1);
        if (GameWorld.aimTally.get() > GameWorld.textSpeed) {
            GameWorld.aimTally.reset(GameWorld.textSpeed);
        }
    }

    public static void restoreFirst() {
        GameWorld.bonusTally.reset(GameWorld.spawnTally.get());
    }

    public static void restoreSecond() {
        GameWorld.competeSkillCounter.reset(GameWorld.delayTally.get());
        GameWorld.buyCompeteCounter.addValue(1);
        if (GameWorld.buyCompeteCounter.get() > GameWorld.textSpeed) {
            GameWorld.buyCompeteCounter.reset(GameWorld.textSpeed);
        }
    }

    public static void updateSound() {
        GameSave.resetCounters();
    }

    public static void restoreHealth() {
        // Only raises comboCounter, never lowers it; a value already at or above timeCounter is
        // left as is.
        if (GameWorld.comboCounter.get() < GameWorld.timeCounter.get()) {
            GameWorld.comboCounter.reset(GameWorld.timeCounter.get());
        }
    }

    public static void advanceTurn() {
        Config.levelCount.reset(1);
        for(Object oo:Config.typeTwelveList){
    		Config sc=((Config) oo);
    		sc.counter.reset(sc.counterMax.get());
    	}
    }

    public static void refillMana() {
    	// This is the same typeTwelveList refill as advanceTurn, but it zeroes Config.progress
    	// instead of setting levelCount. It also counts the purchase in buyIllusionCounter under
    	// the textSpeed clamp.
    	Config.progress.reset(0);
    	for(Object oo:Config.typeTwelveList){
    		Config sc=((Config) oo);
    		sc.counter.reset(sc.counterMax.get());
    	}	
        GameWorld.buyIllusionCounter.addValue(1);
        if (GameWorld.buyIllusionCounter.get() > GameWorld.textSpeed) {
            GameWorld.buyIllusionCounter.reset(GameWorld.textSpeed);
        }
    }

    public static void advancePhase() {
    	// Each typeTenList counter is refilled to its own counterMax.
    	for(Object oo:Config.typeTenList){
    		Config sc=((Config) oo);
    		sc.counter.reset(sc.counterMax.get());
    	}
    }

    public static void advanceStage() {
    	// Same refill as advancePhase, applied to typeTwoList.
    	for(Object oo:Config.typeTwoList){
    		Config sc=((Config) oo);
    		sc.counter.reset(sc.counterMax.get());
    	}
    }

    public static void drawCountBadge(Canvas2 c, float x, float y, int count) {
        // Nothing is drawn for a count of zero or below; the badge cell is drawn 2 pixels up and
        // left of (x, y), and the number 10 pixels right of x.
        if (count > 0) {
            GameItem.spriteSheet.drawFull(c, x - 2, y - 2, 246, 0, null, 0, 0.0F, 100, 0, 0, 0, -4, 0.0F);
            BitmapFont2.drawText(c, count + "", (float) (x + 10), (float) y, 0, 1, 100);
        }
    }
}
