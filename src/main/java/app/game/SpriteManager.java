/*
 * Keeps the scene's script-driven units in two static lists: units created with team -2 go to
 * bottomItems and all others to items. addSprite builds and positions each unit, while
 * drawOverlays and drawMain draw the two lists each frame with behaviour chosen by the unit's team
 * code. handleTouch hit-tests touches against the layout cells of each active unit's current pose.
 * It uses the shared selectedIndex to pair a press with its release, and the visibility setters
 * and hideAll act on items only.
 */
package app.game;

import java.util.ArrayList;

import lx.game.core.Canvas2;

public class SpriteManager {
    static final int bottomLayer = -2;
    static final int topLayer = -1;
    public static ArrayList items = new ArrayList();
    public static ArrayList bottomItems = new ArrayList();
    public static int selectedIndex;

    /**
     * hitFrame is stored as altSpriteId, which team 2 and team 6 units draw instead of
     * spriteIndex; spriteIndex is kept because the draw loops reselect from it.
     */
    public static void addSprite(String spriteList, int spriteIndex, int x, int y, int team, int key, String scriptFile, int hitFrame, int hitEffect, int recovery, String displayName, String unitType) {
        Unit unit = new Unit();
        unit.animator = new Panel();
        unit.key = key;
        unit.team = team;
        unit.unitName = displayName;
        unit.unitSpec = unitType;
        unit.loadAction(spriteList,1);
        unit.posX = x;
        unit.posY = y;
        unit.altSpriteId = hitFrame;
        unit.altSpriteOther = hitEffect;
        unit.spriteIndex=(short)spriteIndex;
        unit.selectAction(spriteIndex);
        // A null or empty script name skips loading; otherwise the name is appended to
        // GameWorld.scriptPath.
        if (scriptFile!=null&&scriptFile.length() > 0) {
            unit.loadScript(GameWorld.scriptPath + scriptFile);
        }
        if (team == bottomLayer) {
            bottomItems.add(unit);
        } else {
            items.add(unit);
        }
    }

    public static void setActiveByName(String serial, boolean visible) {
        for (int i = 0; i < items.size(); i++) {
            Unit s = (Unit) items.get(i);
            // Matching is by unitSpec, the unit type given to addSprite, not by display name.
            if (serial.equals(s.unitSpec)) {
                s.active = visible;
            }
        }
    }

    public static void setActiveByKey(String index, boolean visible, int param1, int op, int param2) {
        // A non-integer key is treated as a unit type and uses visible. An integer key matches
        // unit.key and op alone decides: 0 shows, 1 hides, and any other op leaves the unit
        // unchanged.
        if (!GameWorld.isInteger(index)) {
            setActiveByName(index, visible);
            return;
        }
        int idx = GameWorld.parseIntOrDefault(index);
        for (int i = 0; i < items.size(); i++) {
            Unit pgss = (Unit) items.get(i);
            if (pgss.key == idx) {
                switch (op) {
                    case 0:
                        pgss.active = true;
                        break;
                    case 1:
                        pgss.active = false;
                        break;
                }
            }
        }
    }

    public static void hideAll() {
        for (int i = 0; i < items.size(); i++) {
            Unit s = (Unit) items.get(i);
            s.active = false;
        }
    }

    public static void drawOverlays(Canvas2 c) {
        for (int i = 0; i < bottomItems.size(); i++) {
            Unit s = (Unit) bottomItems.get(i);
            switch (s.team) {
                case bottomLayer:
                    // Bottom-layer units draw, and run their AI, only while gameState is 1 and the
                    // intro has been shown.
                    if (GameWorld.gameState == 1 && 
                    		GameWorld.introShown) {
                    	s.drawFrame(c, s.posX, s.posY,s.spriteIndex, 0);
                        s.drawAttachments(c, s.posX, s.posY, s);
                        s.updateAI();
                    }
                    break;
                case topLayer:
                    s.drawFrame(c, s.posX, s.posY,s.spriteIndex,  0);
                    s.drawAttachments(c, s.posX, s.posY, s);
                    s.updateAI();
                    break;
            }
        }
    }

    public static void clearOverlays() {
        bottomItems.clear();
    }

    public static void drawMain(Canvas2 c) {
        for (int i = 0; i < items.size(); i++) {
            Unit s = (Unit) items.get(i);
            switch (s.team) {  
                // Team 0 reselects spriteIndex before drawing, team 1 draws its current action,
                // and team 3 also runs AI and its script. Teams 2 and 6 draw altSpriteId only
                // while their effect actor is active, team 4 draws only during the player's attack
                // timer, and any other team is not drawn.
                case 0:
                	s.selectAction(s.spriteIndex);
                    s.draw(c, s.posX, s.posY);
                    s.drawAttachments(c, s.posX, s.posY, s);
                    break;
                case 1:
                    s.draw(c, s.posX, s.posY);
                    s.drawAttachments(c, s.posX, s.posY, s);
                    break;
                case 2:
                    if (GameWorld.effectActorA!=null&&GameWorld.effectActorA.activeCount>0) {
                    	float x=s.posX;
                        float y=s.posY;  
                    	
                        s.selectAction(s.altSpriteId);
                        s.draw(c, x, y);
                        s.drawAttachments(c,x, y, s);
                        
                    }
                    break;
                case 3:
                    s.draw(c, s.posX, s.posY);
                    s.drawAttachments(c, s.posX, s.posY, s);
                    s.updateAI();
                   
                    GameContext.assets.runActorScript(s);
                    break;
                case 4:
                    // The shared attackTimer drops by 1 for each team-4 unit drawn in a frame;
                    // when it reaches 0, that unit's respawnTicks and the player's attackCount are
                    // cleared.
                    if (GameWorld.playerActor.attackTimer > 0) {
                    	GameWorld.playerActor.attackTimer--;
                        s.selectAction(s.spriteIndex);
                        s.draw(c, s.posX,s.posY);
                        s.drawAttachments(c, s.posX, s.posY, s);
                        s.tick();
                        s.lastDrawY = -1;
                        if (GameWorld.playerActor.attackTimer <= 0) {
                            s.respawnTicks = 0;
                            GameWorld.playerActor.attackCount = 0;
                        }
                    }
                    break;
                case 6:
                    if (GameWorld.effectActorB!=null&&GameWorld.effectActorB.activeCount > 0) {
                    	float x=s.posX;
                        float y=s.posY;  
                        s.selectAction(s.altSpriteId);
                        s.draw(c, x, y);
                        s.drawAttachments(c, x,y, s);
                        
                    }
                    break;
            }
        }
    }

    public static void updateAll() {   
        for (int i = 0; i < items.size(); i++) {
            Unit s = (Unit) items.get(i);
            GameContext.assets.runActorScript(s);   
        }
    }

    public static void handleTouch(int x, int y, int action) {
        for (int spriteIndex = 0; spriteIndex < items.size(); spriteIndex++) {
            Unit sprite = (Unit) items.get(spriteIndex);
            if (!sprite.active) {
                continue;
            }
            // selectedIndex stores baseIndex plus the cell position, so a press and its release
            // compare the same combined index.
            int itemGroupIndex = sprite.baseIndex;
            Timeline timeline = sprite.currentPose;
            if (timeline == null || timeline.items == null) {
                continue;
            }
            for (int layoutIndex = 0; layoutIndex < timeline.items.size(); layoutIndex++) {
                LayoutCell layoutItem = timeline.items.get(layoutIndex);
                // The touch point is widened into a 10 by 10 box centred on it and tested against
                // the cell rectangle offset by the unit's position.
                if (MathUtil.rectsOverlap(sprite.posX + layoutItem.size.x, sprite.posY + layoutItem.size.y, layoutItem.size.width, layoutItem.size.height, x - 5, y - 5, 10, 10)) {
                    switch (action) {
                        case 1:
                            // A press records the combined index, marks the cell with spriteIndex
                            // 1, stores the touch origin for later drags and sets the gap to the
                            // padding.
                            selectedIndex = itemGroupIndex + layoutIndex;
                            layoutItem.spriteIndex = 1;
                            if (layoutItem.tag!=null) {
                            	layoutItem.tag.touchX = x;
                            	layoutItem.tag.touchY = y;
                            }
                            layoutItem.gapX = layoutItem.padX;
                            layoutItem.gapY = layoutItem.padY;
                            continue;
                        case 2:
                            // A release acts only on the cell that was pressed while it is still
                            // marked; it then sets pressedIndex, raises event 100, plays a sound
                            // and closes the matching tagged panel.
                            if (itemGroupIndex + layoutIndex == selectedIndex && layoutItem.spriteIndex == 1) {
                            	sprite.animator.pressedIndex= layoutIndex;
                                sprite.triggerEvent(100, true);
                                Sound.play("按钮");
                                Panel2.closeTagged("主要" + layoutIndex);
                            }
                            break;
                        case 3:
                            if (layoutItem.tag != null) {
                            	int dragDist = GameWorld.dragThreshold;
                                // Each move past dragThreshold from the last touchY steps
                                // scrollOffset by one and rebases touchY, so a long drag scrolls
                                // several steps: with threshold 20 and touchY 300, a y of 275 adds
                                // 1 and sets touchY to 275.
                                if (y < layoutItem.tag.touchY - dragDist) {
                                    layoutItem.tag.touchY = y;
                                    layoutItem.tag.scrollOffset++;
                                }
                                if (y > layoutItem.tag.touchY + dragDist) {
                                    layoutItem.tag.touchY = y;
                                    layoutItem.tag.scrollOffset--;
                                }
                            }
                            if (layoutItem.roleList != null) {
                                // Kind 6 lists move the cursor with the same threshold, using 1
                                // for an upward drag and 0 for a downward one.
                                if (layoutItem.kind == 6) {
                                    int dragDist = GameWorld.dragThreshold;
                                    if (y < layoutItem.roleList.touchY - dragDist) {
                                        layoutItem.roleList.touchY = y;
                                        layoutItem.roleList.moveCursor(1);
                                    }
                                    if (y > layoutItem.roleList.touchY + dragDist) {
                                        layoutItem.roleList.touchY = y;
                                        layoutItem.roleList.moveCursor(0);
                                    }
                                }
                                if (layoutItem.kind == 10) {
                                    if (layoutItem.roleList == null) continue;
                                    // Kind 10 lists use half a line height as the threshold and
                                    // step rowIndex, which selectRowAt then applies.
                                    int dragDist = layoutItem.roleList.lineHeight / 2;
                                    if (y < layoutItem.roleList.touchY - dragDist) {
                                        layoutItem.roleList.touchY = y;
                                        layoutItem.roleList.rowIndex++;
                                        layoutItem.roleList.selectRowAt(layoutItem.roleList.rowIndex);
                                    }      
                                    if (y > layoutItem.roleList.touchY + dragDist) {
                                        layoutItem.roleList.touchY = y;
                                        layoutItem.roleList.rowIndex--;
                                        layoutItem.roleList.selectRowAt(layoutItem.roleList.rowIndex);
                                    }                               
                                }
                            }
                        default:
                            continue;
                    }
                }
            }
            // After a release every cell of this unit loses its pressed mark, hit or not, so a
            // release that misses the pressed cell cancels the press.
            if (action != 2) continue;
            for (int i = 0; i < timeline.items.size(); i++) {
                LayoutCell h = timeline.items.get(i);
                h.spriteIndex = 0;
            }
        }
    }
}
