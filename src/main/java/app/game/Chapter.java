/*
 * Keeps a static roster of playable heroes ("chapters"). Each entry is built from a Unit's loaded
 * data and holds base stats, score histories derived from them, skill slots and three item lists.
 * load or initDefaults fills the roster through setChapters, create and fromUnit. handleAction
 * routes marking, unlocking and selection, and toggleCleared and selectChapter call each other so
 * that a newly marked chapter becomes the active one (state 2). startPending and enterChapter turn
 * chapters into Units added to GameWorld, while applyToUnit and refreshUnit copy state between
 * Unit and Chapter in both directions; writeChapter and readChapter must keep one field order.
 */
package app.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Chapter {
    /**
     * Shared roster; the int index passed to getChapter, handleAction and selectChapter is a
     * position in this list.
     */
    public static ArrayList<Chapter> chapters = new ArrayList<Chapter>();
    /**
     * Position used by getCurrent; getCurrent resets it to 0 when it is at or past the roster
     * size.
     */
    public static int currentIndex;
    /**
     * Position of the active chapter, set by selectChapter and selectFirstState.
     */
    public static int selectedIndex;
    public static int lastIndex;
    public static int maxTier = 3;
    /**
     * Unit index waiting to be spawned by enterChapter; -1 means nothing is pending. handleAction
     * mode 2 sets it and enterChapter puts it back to -1.
     */
    public static int pendingLevel = -1;
    public int id;
    public boolean visible;
    public String name = "";
    public int levelId;
    public int power;
    public int baseA;
    public int baseB;
    public int baseC;
    public int baseD;
    public int baseE;
    public int baseF;
    /**
     * scoreA holds the power rating computed by recalculate. scoreB to scoreJ hold the summed
     * stats from recalculate, and scoreC is the hp total that fromUnit copies into power.
     */
    public ValueHistory scoreA = new ValueHistory();
    public ValueHistory scoreB = new ValueHistory();
    public ValueHistory scoreC = new ValueHistory();
    public ValueHistory scoreD = new ValueHistory();
    public ValueHistory scoreE = new ValueHistory();
    public ValueHistory scoreF = new ValueHistory();
    public ValueHistory scoreG = new ValueHistory();
    public ValueHistory scoreH = new ValueHistory();
    public ValueHistory scoreI = new ValueHistory();
    public ValueHistory scoreJ = new ValueHistory();
    public int stageA;
    public int stageB;
    public boolean cleared;
    public boolean unlocked;
    /**
     * 2 marks the active hero. startPending gives states 0 and 3 controlMode 5 and makes state 2
     * the player actor.
     */
    public int state;
    /**
     * Percent value kept between 100 and 400 by recalculate.
     */
    public int scale = 100;
    public AnimatedSprite preview;
    /**
     * fromUnit and applyToUnit assign these list references directly, so a Chapter and its Unit
     * share the same list objects.
     */
    public ArrayList<Skill> slotsList = new ArrayList<Skill>();
    public ArrayList<Skill> slotsPreset = new ArrayList<Skill>();
    public ArrayList<GameItem> bonusNodesA;
    public ArrayList<GameItem> bonusNodesB;
    public ArrayList<GameItem> bonusNodesC;
    public int extraX;
    public int extraY;
    public boolean dirty;
    public boolean highlighted;

    public static void initDefaults() {
        if (chapters.isEmpty()) {
            // The default roster is built from unit indices 0 through 10, and only when the roster
            // is still empty.
            setChapters(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
        }

    }

    /**
     * mapData is a '+'-separated list of unit indices. For example "0+3+5" gives a roster of three
     * chapters built from units 0, 3 and 5, in that order.
     */
    public static void load(String mapData) {
        String[] parts = GameWorld.splitByChar(mapData, '+');
        int[] indices = new int[parts.length];

        for(int i = 0; i < parts.length; ++i) {
            indices[i] = GameWorld.parseIntOrDefault(parts[i]);
        }

        setChapters(indices);
    }

    public static void setChapters(int[] indices) {
        // Cleared first so that each load replaces the roster instead of appending to it.
        chapters.clear();

        for(int i = 0; i < indices.length; ++i) {
            addChapter(create(indices[i]));
        }

    }

    public static Chapter create(int index) {
        Unit unit = new Unit();
        unit.loadData(index);
        Chapter chapter = fromUnit(unit);
        // Only indices below 7 get a preview sprite, loaded from "/" + spriteName + "r.act"; every
        // other chapter keeps a null preview.
        if (index < 7) {
            chapter.preview = new AnimatedSprite("/" + unit.spriteName + "r.act", 1);
            chapter.preview.scaleDelta = -20.0F;
            chapter.preview.offsetDelta = -20.0F;
        }

        return chapter;
    }

    /**
     * mode 0 toggles the team mark, 1 unlocks, 2 selects an unlocked chapter or requests a locked
     * one, and 3 marks the active hero. getChapter maps an out-of-range param to chapter 0.
     */
    public static void handleAction(int mode, int param, boolean skipCheck, boolean flag) {
        Chapter chapter = getChapter(param);
        switch (mode) {
            case 0:
                toggleCleared(chapter, param);
                break;
            case 1:
                if (!chapter.unlocked) {
                    // Unlock kind and cost come from columns 13 and 14 of the unit data row for
                    // param. A negative cost leaves the chapter locked.
                    int kind = Unit.unitData.getInt(param, 13);
                    int cost = Unit.unitData.getInt(param, 14);
                    if (cost >= 0) {
                        switch (kind) {
                            // Kind 2 is paid in gems when flag is false: too few gems sends the
                            // game to level 11 and returns with the chapter still locked.
                            // Otherwise the cost is taken and the menu refreshed. With flag true,
                            // or for any other kind, the chapter unlocks with no payment.
                            case 2:
                                if (!flag) {
                                    if (GameWorld.gemCounter.get() < cost) {
                                        GameWorld.goToLevel(11);
                                        return;
                                    }

                                    if (cost < 0) {
                                        return;
                                    }

                                    GameWorld.gemCounter.addValue(-cost);
                                    Panel2.showNamed("解锁成功!");
                                    Panel2.showLevel(Panel2.menuType);
                                }
                                break;
                            default:
                                break;
                        }

                        // Reached for every kind once cost is not negative, unless the gem branch
                        // returned early.
                        chapter.unlocked = true;
                    }
                }
                break;
            case 2:
                if (!chapter.unlocked) {
                    // A locked chapter below index 7 is queued in pendingLevel while the game
                    // moves to level 13; enterChapter spawns it later.
                    if (param < 7) {
                        GameWorld.goToLevel(13);
                        pendingLevel = param;
                    }
                } else {
                    selectChapter(param);
                }
                break;
            case 3:
                // Gives the team mark to every chapter in state 2.
                for (Chapter ch : chapters) {
                    if (ch.state == 2) {
                        ch.cleared = true;
                    }
                }
        }

    }

    public static int countCleared() {
        int count = 0;

        for(Chapter chapter : chapters) {
            if (chapter.cleared) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Sets only stageA (the level copied to Unit.level); stageB is left unchanged.
     */
    public static void setAllStages(int stage) {
        for (Chapter chapter : chapters) {
            chapter.stageA = stage;
        }
    }

    /**
     * Does nothing for a locked chapter. chapter and index are expected to refer to the same
     * roster entry, because the later checks read getChapter(index).
     */
    public static void toggleCleared(Chapter chapter, int index) {
        if (chapter.unlocked) {
            int cleared = 0;

            for (Chapter ch : chapters) {
                if (ch.cleared) {
                    ++cleared;
                }
            }

            // with two already marked, unmark the first marked one that is not active
            if (!getChapter(index).cleared && cleared >= 2) {
                for (Chapter ch : chapters) {
                    if (ch.cleared && ch.state != 2) {
                        ch.cleared = false;
                        break;
                    }
                }
            }

            // Once the mark flips, a newly marked chapter is made active. When the active chapter
            // is unmarked, the first chapter still marked becomes active. Example: marks on 1
            // (active) and 4, then toggling 1 calls selectChapter(4). If no mark remains, no state
            // changes.
            chapter.cleared = !chapter.cleared;
            if (getChapter(index).cleared) {
                selectChapter(index);
            } else if (getChapter(index).state == 2) {
                int ix = 0;

                for (Chapter ch : chapters) {
                    if (ch.cleared) {
                        selectChapter(ix);
                        break;
                    }

                    ++ix;
                }
            }
        }
    }

    /**
     * Selecting an uncleared chapter marks it through toggleCleared, which calls back here. On the
     * second pass the chapter at index becomes state 2 and all others become
     * state 0.
     */
    public static void selectChapter(int index) {
        Chapter chapter = getChapter(index);
        // A locked chapter is ignored, so selection never activates one.
        if (chapter.unlocked) {
            if (!chapter.cleared) {
                toggleCleared(chapter, index);
            } else {

                for (Chapter ch : chapters) {
                    if (ch == chapter) {
                        getChapter(index).state = 2;
                        selectedIndex = index;
                    } else {
                        ch.state = 0;
                    }
                }
            }
        }

    }

    /**
     * Runs only while no Panel is open. It points both indices at the first chapter in state 2,
     * and leaves them unchanged when there is none.
     */
    public static void selectFirstState() {
        if (Panel.panels.size() == 0) {
            int ix = 0;

            for (Chapter chapter : chapters) {
                if (chapter.state == 2) {
                    selectedIndex = ix;
                    currentIndex = ix;
                    break;
                }

                ++ix;
            }
        }

    }

    /**
     * Clears cooldown and activeTimer on every non-null skill of every chapter, skipping empty
     * slots.
     */
    public static void resetSlots() {

        for (Chapter chapter : chapters) {
            if (chapter.slotsList != null) {
                for (Skill skill : chapter.slotsList) {
                    if (skill != null) {
                        skill.cooldown = 0;
                        skill.activeTimer = 0;
                    }
                }
            }
        }

    }

    /**
     * Spawns pendingLevel as the player at the configured spawn point. The unit comes from new
     * Unit(pendingLevel), not from applyToUnit, so no chapter state is copied onto it.
     */
    public static void enterChapter() {
        if (pendingLevel != -1) {
            Unit unit = new Unit(pendingLevel);
            unit.drawX = Config.spawnX;
            unit.drawY = Config.spawnY;
            // controlMode 5 when the controller toggle equals pressCountMax, otherwise 1;
            // startPending uses the same rule.
            if (GameController.toggleState == GameController.pressCountMax) {
                unit.controlMode = 5;
            } else {
                unit.controlMode = 1;
            }


            GameWorld.playerActor = unit;
            // The old touch controller is cancelled before a new one is bound to the new player
            // actor.
            GameWorld.touchUi.cancelTouch();
            GameWorld.touchUi = new GameController("touchui", GameWorld.playerActor);
            unit.status = 1;
            unit.initialize();
            GameWorld.addActor(unit);
            // Cleared so that later calls do nothing until handleAction queues another level.
            pendingLevel = -1;
        }

    }

    public static void startPending() {
        // In config types 3 and 4 only the active hero spawns. In other types every marked chapter
        // spawns, as well as the active one.
        boolean activeOnly = Config.current.type == 3 || Config.current.type == 4;

        for(Chapter chapter : chapters) {
            boolean spawn;
            if (activeOnly) {
                spawn = chapter.state == 2;
            } else {
                spawn = chapter.cleared || chapter.state == 2;
            }

            if (spawn) {
                Unit unit = new Unit(chapter.levelId);
                // indexOf gives this chapter's position, so applyToUnit copies this chapter's
                // saved stats, skills and items into the new unit.
                applyToUnit(unit, chapters.indexOf(chapter));
                unit.drawX = Config.spawnX;
                unit.drawY = Config.spawnY;
                // State 0 gets controlMode 5 and is stored as previousUnit, so the last state-0
                // chapter spawned wins. State 2 becomes the player, 3 gets controlMode 5, and 1 or
                // any other value keeps the unit's default mode.
                switch (chapter.state) {
                    case 0:
                        unit.controlMode = 5;
                        GameWorld.previousUnit = unit;
                        break;
                    case 1:
                    default:
                        break;
                    case 2:
                        if (GameController.toggleState == GameController.pressCountMax) {
                            unit.controlMode = 5;
                        } else {
                            unit.controlMode = 1;
                        }


                        GameWorld.playerActor = unit;
                        GameWorld.touchUi.cancelTouch();
                        GameWorld.touchUi = new GameController("touchui", GameWorld.playerActor);
                        break;
                    case 3:
                        unit.controlMode = 5;
                }

                // Status, initialization and adding to the world apply to every spawned unit,
                // whatever its state.
                unit.status = 1;
                unit.initialize();
                GameWorld.addActor(unit);
            }
        }

    }

    /**
     * Field order must match readChapter exactly. List lengths are not written, so the reader's
     * lists must have the same sizes as the writer's. An empty slot is a single -1; a filled slot
     * is skillId then level. Mode 1 writes no item lists.
     */
    public static void writeChapter(Chapter ch, DataOutputStream stream, int mode) throws IOException {
        stream.writeInt(ch.levelId);
        stream.writeInt(ch.power);
        stream.writeInt(ch.baseA);
        stream.writeInt(ch.baseB);
        stream.writeInt(ch.baseC);
        stream.writeInt(ch.baseD);
        stream.writeInt(ch.baseE);
        stream.writeInt(ch.baseF);
        stream.writeInt(ch.stageA);
        stream.writeInt(ch.stageB);
        stream.writeBoolean(ch.cleared);
        stream.writeBoolean(ch.unlocked);
        stream.writeInt(ch.state);

        for(Skill skill : ch.slotsList) {
            if (skill == null) {
                stream.writeInt(-1);
            } else {
                stream.writeInt(skill.skillId);
                stream.writeInt(skill.level);
            }
        }

        // Per item: bonusNodesA writes level, skillLevel, stateFlag; bonusNodesB writes level;
        // bonusNodesC writes stateFlag then level.
        if (mode != 1) {
            for(GameItem item : ch.bonusNodesA) {
                stream.writeInt(item.level);
                stream.writeInt(item.skillLevel);
                stream.writeInt(item.stateFlag);
            }

            for(GameItem item : ch.bonusNodesB) {
                stream.writeInt(item.level);
            }

            for(GameItem item : ch.bonusNodesC) {
                stream.writeInt(item.stateFlag);
                stream.writeInt(item.level);
            }
        }

    }

    /**
     * Fills the given chapter in place and returns it. The number of slots and items read comes
     * from ch's existing lists, not from the stream.
     */
    public static Chapter readChapter(Chapter ch, DataInputStream stream, int mode) throws IOException {
        int i = 0;
        ch.levelId = stream.readInt();
        ch.power = stream.readInt();
        ch.baseA = stream.readInt();
        ch.baseB = stream.readInt();
        ch.baseC = stream.readInt();
        ch.baseD = stream.readInt();
        ch.baseE = stream.readInt();
        ch.baseF = stream.readInt();
        ch.stageA = stream.readInt();
        ch.stageB = stream.readInt();
        ch.cleared = stream.readBoolean();
        ch.unlocked = stream.readBoolean();
        ch.state = stream.readInt();

        // A slot value of -1 is empty and is followed by no level int; any other value is followed
        // by the level.
        for(int slot = 0; slot < ch.slotsList.size(); ++slot) {
            Skill skill = null;
            int skillId = stream.readInt();
            if (skillId != -1) {
                // the first three slots always take the preset skill
                if (slot < 3 && ch.slotsPreset != null && ch.slotsPreset.size() > 0 && slot < ch.slotsPreset.size()) {
                    skillId = ch.slotsPreset.get(slot).skillId;
                }

                // The level is read even when a preset replaced the stored id, which keeps the
                // stream aligned.
                skill = new Skill(skillId);
                skill.level = stream.readInt();
            }

            ch.slotsList.set(slot, skill);
        }

        if (mode != 1) {
            for(GameItem item : ch.bonusNodesA) {
                item.level = stream.readInt();
                item.skillLevel = stream.readInt();
                item.stateFlag = stream.readInt();
                ++i;
                // When levelCount is 1, reading bonusNodesA stops after 48 entries. Later entries
                // keep their values, and bonusNodesB then reads from the position after the 48th.
                if (GameWorld.levelCount == 1 && i >= 48) {
                    break;
                }
            }

            for(GameItem item : ch.bonusNodesB) {
                item.level = stream.readInt();
            }

            for(GameItem item : ch.bonusNodesC) {
                item.stateFlag = stream.readInt();
                item.level = stream.readInt();
            }
        }

        return ch;
    }

    public static void addChapter(Chapter chapter) {
        chapters.add(chapter);
    }

    /**
     * Returns the first chapter in state 2, or getCurrent when none is active.
     */
    public static Chapter getActive() {
        for (Chapter chapter : chapters) {
            if (chapter.state == 2) {
                return chapter;
            }
        }

        return getCurrent();
    }

    /**
     * Stores the reset to 0 back into currentIndex. The roster must not be empty, or chapters.get
     * throws IndexOutOfBoundsException.
     */
    public static Chapter getCurrent() {
        if (currentIndex >= chapters.size()) {
            currentIndex = 0;
        }

        return chapters.get(currentIndex);
    }

    /**
     * Clamps a bad index to 0 without storing it, so getChapter(-1) and getChapter(size) both
     * return the first chapter.
     */
    public static Chapter getChapter(int index) {
        if (index < 0 || index >= chapters.size()) {
            index = 0;
        }

        return chapters.get(index);
    }

    /**
     * Copies scalar fields from the unit and shares its list objects. recalculate must run before
     * power is set, because power takes scoreC (the hp total). recalculate also overwrites the
     * scoreA set from powerRating. state comes from the unit's spareValue.
     */
    public static Chapter fromUnit(Unit unit) {
        Chapter chapter = new Chapter();
        chapter.name = unit.unitName;
        chapter.levelId = unit.unitId;
        chapter.baseA = unit.baseMaxHp;
        chapter.baseB = unit.attack;
        chapter.baseC = unit.defense;
        chapter.baseD = unit.critPower;
        chapter.baseE = unit.guardPower;
        chapter.baseF = unit.spiritPower;
        chapter.scoreA.reset(unit.powerRating);
        chapter.stageA = unit.level;
        chapter.stageB = unit.tier;
        chapter.slotsList = unit.skills;
        chapter.slotsPreset = unit.learnedSkills;
        chapter.bonusNodesA = unit.equipment;
        chapter.bonusNodesB = unit.equippedItems;
        chapter.bonusNodesC = unit.accessories;
        chapter.recalculate();
        chapter.power = chapter.scoreC.get();
        chapter.cleared = unit.cleared;
        chapter.unlocked = unit.unlocked;
        chapter.extraX = unit.extraX;
        chapter.extraY = unit.extraY;
        chapter.state = unit.spareValue;
        return chapter;
    }

    /**
     * Reverse of fromUnit. After recalcStats, hp is set to maxHp so the unit starts at full
     * health. Lists are attached by reference before collectReadyItems runs.
     */
    public static void applyToUnit(Unit chapterData, int index) {
        Chapter chapter = getChapter(index);
        if (chapter != null && chapterData != null) {
            chapterData.unitName = chapter.name;
            chapterData.unitId = chapter.levelId;
            chapterData.baseMaxHp = chapter.baseA;
            chapterData.attack = chapter.baseB;
            chapterData.defense = chapter.baseC;
            chapterData.critPower = chapter.baseD;
            chapterData.guardPower = chapter.baseE;
            chapterData.spiritPower = chapter.baseF;
            chapterData.powerRating = chapter.scoreA.get();
            chapterData.level = chapter.stageA;
            chapterData.tier = chapter.stageB;
            chapterData.skills = chapter.slotsList;
            chapterData.learnedSkills = chapter.slotsPreset;
            chapterData.equipment = chapter.bonusNodesA;
            chapterData.equippedItems = chapter.bonusNodesB;
            chapterData.accessories = chapter.bonusNodesC;
            chapterData.recalcStats();
            chapterData.hp = chapterData.maxHp;
            chapterData.cleared = chapter.cleared;
            chapterData.unlocked = chapter.unlocked;
            chapterData.extraX = chapter.extraX;
            chapterData.extraY = chapter.extraY;
            chapterData.spareValue = chapter.state;

            chapterData.collectReadyItems();
        }
    }

    public static void refreshUnit(Unit unit, int index) {
        Chapter ch = getChapter(index);
        if (ch != null && unit != null) {
            // The unit in play may be another chapter's hero until the next load (applyToUnit)
            // makes it the chosen one: its state goes to its own chapter.
            for (Chapter own : chapters) {
                if (own.levelId == unit.unitId) {
                    ch = own;
                }
            }
            // The unit's current state replaces the chapter, which keeps its preview sprite.
            Chapter updated = fromUnit(unit);
            updated.preview = ch.preview;
            // The roster state (2: the hero chosen) and the team mark (出战) stay the chapter's.
            updated.state = ch.state;
            updated.cleared = ch.cleared;
            // Replaces the entry at the same position, so indices held in currentIndex and
            // selectedIndex stay valid.
            chapters.set(chapters.indexOf(ch), updated);
        }

    }

    /**
     * Each stat starts from its base value. hp (statA) also gets (keyCache + 1) * 30, so keyCache
     * 2 adds 90. Every bonusNodesB item counts, while bonusNodesA and bonusNodesC items count only
     * when stateFlag is 0. Only bonusNodesC adds statY, rate and defense bonus.
     */
    public final void recalculate() {
        int skillDamage = 0;
        int statB = this.baseB;
        int statA = this.baseA + (GameWorld.keyCache.get() + 1) * 30;
        int statD = this.baseD;
        int statE = this.baseE;
        int statC = this.baseC;
        int statF = this.baseF;
        if (bonusNodesB != null) {
            for (GameItem item : bonusNodesB) {
                statB += item.getStatX();
                statA += item.getStatS();
                statD += item.getStatV();
                statE += item.getStatU();
                statC += item.getStatT();
                statF += item.getStatW();
            }
        }

        if (bonusNodesA != null) {
            for (GameItem item : bonusNodesA) {
                if (item.stateFlag == 0) {
                    statB += item.getStatX();
                    statA += item.getStatS();
                    statD += item.getStatV();
                    statE += item.getStatU();
                    statC += item.getStatT();
                    statF += item.getStatW();
                }
            }
        }

        int defenseBonus = 0;
        int rateTotal = 0;
        int statY = 0;
        if (bonusNodesC != null) {
            for (GameItem item : bonusNodesC) {
                if (item.stateFlag == 0) {
                    statB += item.getStatX();
                    statA += item.getStatS();
                    statD += item.getStatV();
                    statE += item.getStatU();
                    statC += item.getStatT();
                    statF += item.getStatW();
                    statY += item.getStatY();
                    // The int cast applies to each running sum, so fractions are dropped item by
                    // item. Two items with rate 0.6 total 0, not 1. skillDamage is summed the same
                    // way.
                    rateTotal = (int) (rateTotal + item.getRate());
                    defenseBonus += item.getDefenseBonus();
                }
            }
        }

        if (slotsList != null) {
            for (Skill skill : slotsList) {
                if (skill != null) {
                    skillDamage = (int) (skill.currentDamage() + skillDamage);
                }
            }
        }

        // Mapping: scoreB attack, scoreC hp, scoreD crit, scoreE guard, scoreF defense, scoreG
        // spirit, scoreH statY, scoreI rate, scoreJ defense bonus.
        scoreB.reset(statB);
        scoreC.reset(statA);
        scoreD.reset(statD);
        scoreE.reset(statE);
        scoreF.reset(statC);
        scoreG.reset(statF);
        scoreH.reset(statY);
        scoreI.reset(rateTotal);
        scoreJ.reset(defenseBonus);
        // Example: attack 50, hp 1000, crit 10, guard 5, defense 20, spirit 3, skill damage 40
        // gives 100 + 100 + 20 + 5 + 20 + 30 + 40 = 315.
        scoreA.reset(statB * 2 + statA / 10 + statD * 2 + statE * 1 + statC * 1 + statF * 10 + skillDamage);
        // (hitCounter + 1) * 100, clamped to 100..400. hitCounter 0 gives 100, and 5 gives 600,
        // which is cut to 400.
        scale = (GameWorld.hitCounter.get() + 1) * 100;
        if (scale > 400) {
            scale = 400;
        }

        if (scale < 100) {
            scale = 100;
        }

    }

    /**
     * Needed after global values such as keyCache or hitCounter change, because every chapter's
     * stats depend on them.
     */
    public static void recalculateAll() {
        for (Chapter chapter : chapters) {
            chapter.recalculate();
        }

    }

    /**
     * Sums scoreA over unlocked chapters, whether or not they carry the team mark.
     */
    public static int totalClearedScore() {
        int total = 0;

        for (Chapter chapter : chapters) {
            if (chapter.unlocked) {
                total += chapter.scoreA.get();
            }
        }

        return total;
    }

}
