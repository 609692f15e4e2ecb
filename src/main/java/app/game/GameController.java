/*
 * Turns touch input and held virtual buttons into movement flags and actions for one player unit,
 * using the touch-control layout held in mapView. render runs every frame: it counts down the
 * cooldown, draws the joystick and then calls update, which advances the two action timers and
 * calls updatePlayer to steer the player and repeat held attack, dodge and jump buttons. Touch
 * events arrive through fireShot, either from onTouchAt or replayed from a Bullet by updateBullet;
 * fireShot calls onTouchMove to hit-test and act on layout cells, then onTouchAction for unit
 * picking and camera drag. The joystick cell feeds computeTouchAim, whose aimAngle and aimValid
 * steerActor reads back through player.movement, which setPlayer links to this controller. The
 * static fields are unlock flags and settings shared by every instance.
 */
package app.game;

import lx.game.core.Canvas2;
import lx.game.platform.InputMode;

/**
 * Touch controller + gameplay steering.
 */
public class GameController extends Layout {
    /**
     * Read only by updateUnlocks: a value n from 1 to 5 unlocks levels 1 to n, and any value above
     * 5 takes the separate path described there.
     */
    public static int unlockLevel;
    public static int toggleState;
    /**
     * Sizes usedItems for every controller. Static fields are initialised before any instance, so
     * usedItems gets the slot count at construction.
     */
    public static int defaultStage = ItemSlots.slotCount;
    public static boolean unlockedLevel1 = false;
    public static boolean unlockedLevel2 = false;
    public static boolean unlockedLevel3 = false;
    public static boolean unlockedLevel4 = false;
    public static boolean unlockedLevel5 = false;
    public static boolean unlockedLevel6 = false;
    public static boolean autoAim = true;
    public static int counter = 0;
    public static int pressCountMax = 1;

    /**
     * Set by pressButton(5). While it stays set, updatePlayer calls releaseButton(5) each frame,
     * which fires action 0 again. It is cleared by clearButtonFlag(5), when the touch leaves cell
     * 7, or when steerActor sees an open panel.
     */
    public boolean attackHeld;
    public boolean skillHeld;
    /**
     * Opens the double-tap window. A direction press sets it, and update then counts actionFrame
     * up to actionFrameMax. A second press of the same key inside the window fires action 14 in
     * pressButton.
     */
    public boolean actionQueued;
    /**
     * Set when the double-tap action fires. update clears it after actionDuration frames, which is
     * one frame with the default value.
     */
    public boolean actionRunning;
    /**
     * Set together with actionRunning by the double-tap action. Only the direction cases of
     * clearButtonFlag clear it again.
     */
    public boolean actionLocked;
    public int actionKey;
    /**
     * Set by fireShot when the event code is 2 and cleared by resetAim. While it is set,
     * pressButton will not fire the double-tap action.
     */
    public boolean airborne;

    public int actionFrame;
    public int actionTick;
    public int lastActionKey;
    public int actionDuration = 1;
    public int actionFrameMax = 20;

    public boolean followPlayer = true;
    public boolean active = true;
    public boolean jumpHeld;
    public boolean dirLeft;
    public boolean dirUp;
    public boolean dirDown;
    public boolean dirRight;
    //移动键按下
    public boolean dodgeHeld;
    /**
     * One flag per skill slot. A kind 8 cell marks its slot when pressed, and clearUsedItems
     * resets every slot on release or cancel.
     */
    public boolean[] usedItems = new boolean[defaultStage];
    /**
     * A Unit built from a map name and used as the on-screen control layout. Frame 0's items are
     * the touch cells, and its first event places the joystick base.
     */
    public Unit mapView;
    /**
     * Must be non-null before update runs, because updatePlayer and releaseButton dereference it
     * without a check.
     */
    public Unit player;
    public Level cameraTarget;
    /**
     * The joystick cell last handled by handleTouchButton. onTouchMove uses it on a lift of the
     * owning pointer to reset the stick.
     */
    public LayoutCell touchCell;

    /**
     * Where the knob is drawn. computeTouchAim clamps it to the rim at aimRadius or snaps it to
     * the centre inside the dead zone.
     */
    public float aimX;
    public float aimY;
    public boolean aimValid;
    /**
     * Set to 30 by startCooldown on every shot and counted down once per render call.
     */
    public int cooldownFrames;
    /**
     * Direction in degrees from the joystick centre to the touch, as returned by MathUtil.angle.
     * It sets the knob's rotation, the sector and the player's steering vector.
     */
    public int aimAngle;

    /**
     * The 45-degree slice of aimAngle, from 0 to 7, that computeTouchAim picks. handleTouchButton,
     * onTouchMove and resetAim each map it to direction keys.
     */
    public int aimSector;

    /**
     * Attached to this controller in initState and ticked once per updatePlayer call.
     */
    public Bullet steering = new Bullet();
    // Cleared with active when the world drops the player's pending state; nothing reads it.
    public int timer;
    /**
     * Becomes 1 when autoTarget hits a unit. While it is 1, render and onTouchMove do nothing. A
     * lift (event 1) in onTouchAction sets it back to 0.
     */
    public int touchMode;
    /**
     * The pointer that entered target mode, or -1 when no target is held.
     */
    public int targetId = -1;

    /**
     * Offset of a moving touch from the camera position, set on event 2 when a camera target
     * exists.
     */
    public float dragOffsetX;
    public float dragOffsetY;
    /**
     * Default joystick centre. render recomputes it from the layout each frame it draws the stick.
     */
    public float centerX = 130.0F;

    public float centerY = 375.0F;
    /**
     * Knob travel limit in pixels. Touches closer than aimRadius minus 20 leave the knob centred.
     */
    public int aimRadius = 50;

    public GameController() {
    }

    /**
     * The order matters: setPlayer dereferences the player, so it must be non-null, and initState
     * links steering back only after the layout and player are set.
     */
    public GameController(String mapName, Unit player) {
        this.loadMap(mapName);
        this.setPlayer(player);
        this.initState();
    }

    /**
     * The back-link lets steerActor read aim data through actor.movement instead of through this
     * controller.
     */
    public void setPlayer(Unit owner) {
        this.player = owner;
        this.player.movement = this;
    }

    public void setCameraTarget(Level target) {
        this.cameraTarget = target;
    }

    /**
     * Replaces the whole layout, so the cell press and ownership states start fresh.
     */
    public void loadMap(String mapName) {
        this.mapView = new Unit(mapName, null);
    }

    /**
     * Runs once per frame. Drawing and all per-frame input processing happen only on this path.
     */
    public void render(Canvas2 renderer) {
        if (this.cooldownFrames > 0) {
            --this.cooldownFrames;
        }

        // A gamepadMode of 0 or an active target mode (touchMode 1) skips drawing and updating
        // entirely.
        if (GameWorld.gamepadMode != 0 && this.touchMode != 1) {
            // While the archive is not playing, every frame resets aim, direction flags and all
            // cells.
            if (!GameWorld.archive.isPlaying()) {
                this.cancelTouch();
            } else {
                // Binds the world camera lazily on the first active frame, and only when following
                // the player.
                if (this.cameraTarget == null && this.followPlayer) {
                    this.setCameraTarget(GameWorld.camera);
                }

                if (this.mapView != null) {
                    float screenCenterX = GameWorld.screenWidth / 2;
                    float screenCenterY = GameWorld.screenHeight / 2;
                    // Because && binds tighter than ||, and a size is never negative, the stick is
                    // drawn when gameState is 2 or when exactly two panels are open.
                    if (Panel.panels.size() >= 0 && GameWorld.gameState == 2 && GameWorld.gameState != 1 || Panel.panels.size() == 2) {
                        // The joystick centre is the first event's offset, plus the screen centre,
                        // plus half its box. For example, an event x of 10, a screen width of 800
                        // and a box width of 100 give centerX 10 + 400 + 50 = 460.
                        FramePart viewFrame = this.mapView.frames[0].events.get(0);
                        this.centerX = viewFrame.x + screenCenterX + this.mapView.boxes[viewFrame.boxIndex].width / 2;
                        this.centerY = viewFrame.y + screenCenterY + this.mapView.boxes[viewFrame.boxIndex].height / 2;
                        float drawX = this.aimX;
                        float drawY = this.aimY;
                        if (!this.aimValid) {
                            drawX = this.centerX;
                            drawY = this.centerY;
                        }

                        if (this.followPlayer) {
                            this.mapView.drawFrame(renderer, screenCenterX, screenCenterY, 0, 0);
                            this.mapView.drawAttachments(renderer, screenCenterX, screenCenterY, this.mapView);
                            // Frame 18 is drawn rotated to the aim angle. The rotation is then
                            // reset to 0 so that knob frame 4 is drawn upright.
                            if (this.aimValid) {
                                this.mapView.rotation = this.aimAngle;
                                this.mapView.drawFrame(renderer, drawX, drawY, 18, 0);
                                this.mapView.rotation = 0.0F;
                                this.mapView.drawFrame(renderer, drawX, drawY, 4, 0);
                            } else {
                                // The idle knob is drawn faded and shrunk. alpha and both deltas
                                // are restored right after, so later drawFrame calls on mapView
                                // are not affected.
                                this.mapView.alpha = 40;
                                this.mapView.scaleDelta = -20.0F;
                                this.mapView.offsetDelta = -20.0F;
                                this.mapView.drawFrame(renderer, drawX, drawY, 4, 0);
                                this.mapView.scaleDelta = 0.0F;
                                this.mapView.offsetDelta = 0.0F;
                                this.mapView.alpha = 100;
                            }
                        }
                    }

                    // onTouchMove adds these anchors to every cell position to get screen
                    // coordinates. They are set even on frames where nothing is drawn.
                    this.mapView.anchorX = GameWorld.screenWidth / 2;
                    this.mapView.anchorY = GameWorld.screenHeight / 2;
                }

                this.update();
            }
        }
    }

    /**
     * Counts down both windows by frames. With actionFrameMax at 20, a second tap must come within
     * 20 update calls of the first.
     */
    public void update() {
        if (this.actionRunning) {
            ++this.actionTick;
            if (this.actionTick >= this.actionDuration) {
                this.actionTick = 0;
                this.actionRunning = false;
            }
        }

        if (this.actionQueued) {
            ++this.actionFrame;
            if (this.actionFrame >= this.actionFrameMax) {
                this.actionFrame = 0;
                this.actionQueued = false;
            }
        }

        this.updatePlayer();
    }

    /**
     * Only ever sets flags to true. For example, unlockLevel 3 unlocks levels 1 to 3. Any value
     * above 5 unlocks 1 to 4, and unlocks 5 and 6 only once hitCounter reaches 3.
     */
    public static void updateUnlocks() {
        if (unlockLevel > 5) {
            unlockedLevel1 = true;
            unlockedLevel2 = true;
            unlockedLevel3 = true;
            unlockedLevel4 = true;
            if (GameWorld.hitCounter.get() >= 3) {
                unlockedLevel5 = true;
                unlockedLevel6 = true;
            }
        } else {
            if (unlockLevel > 0) {
                unlockedLevel1 = true;
            }

            if (unlockLevel > 1) {
                unlockedLevel2 = true;
            }

            if (unlockLevel > 2) {
                unlockedLevel3 = true;
            }

            if (unlockLevel > 3) {
                unlockedLevel4 = true;
            }

            if (unlockLevel > 4) {
                unlockedLevel5 = true;
            }
        }

    }

    /**
     * Held buttons act as auto-repeat. Dodge and jump stop repeating once their action sets the
     * flag checked here: action 1 sets hitFlag, and startDodge sets dodgeFlag.
     */
    public void updatePlayer() {
        this.steering.tick();
        // All steering and button repeats are suspended while checkpoint is positive.
        if (GameWorld.checkpoint <= 0) {
            this.steerActor(this.player);
            if (this.attackHeld) {
                this.releaseButton(5);
            }

            if (this.dodgeHeld && this.player.hitFlag == 0) {
                this.releaseButton(100);
            }

            if (this.jumpHeld && this.player.dodgeFlag == 0) {
                this.releaseButton(101);
            }
        }

    }

    /**
     * Sets aimValid every time. The fourth argument is not used.
     */
    public void computeTouchAim(float touchX, float touchY, int unused) {
        this.aimValid = true;
        float originX = this.centerX;
        float originY = this.centerY;
        int angle = 23;
        int sector = 1;
        int angle1 = (int) MathUtil.angle(originX, originY, touchX, touchY);
        // The point at aimRadius along the touch direction. Its distance from the centre serves as
        // the clamp limit, which is about 50 with the default radius.
        Point2F point = MathUtil.polarPoint(originX, originY, this.aimRadius, angle1);
        int distSq = MathUtil.distanceInt(this.centerX, this.centerY, touchX, touchY);
        int distLimit = MathUtil.distanceInt(this.centerX, this.centerY, point.x, point.y);
        this.aimAngle = angle1;
        // With a limit of 50: a touch 80 away puts the knob on the rim, one 25 away (under 30)
        // centres it, and one 40 away follows the finger. aimAngle keeps the touch direction in
        // all three cases.
        if (distSq > distLimit) {
            this.aimX = point.x;
            this.aimY = point.y;
        } else if (distSq < distLimit - 20) {
            this.aimX = this.centerX;
            this.aimY = this.centerY;
        } else {
            this.aimX = touchX;
            this.aimY = touchY;
        }

        // Walks 45-degree bands starting at 23: 23–68 is sector 1, 68–113 is sector 2, and so on
        // up to 293–338 for sector 7. Because both ends are inclusive, a boundary angle such as 68
        // stays in the lower sector.
        while (true) {
            if (sector >= 8) {
                sector = angle;
                break;
            }

            if (this.aimAngle >= angle && this.aimAngle <= angle + 45) {
                break;
            }

            angle += 45;
            ++sector;
        }

        // Wraps the band around zero, so angles from 337 to 360 and from 0 to 23 become sector 0,
        // overriding the band found above.
        if (this.aimAngle >= 337 && this.aimAngle <= 360) {
            sector = 0;
        } else if (this.aimAngle >= 0 && this.aimAngle <= 23) {
            sector = 0;
        }

        this.aimSector = sector;
    }

    public void clearUsedItems() {
        for (int index = 0; index < this.usedItems.length; ++index) {
            this.usedItems[index] = false;
        }

    }

    /**
     * Puts every cell into state 2 with no owning pointer. The next onTouchMove's last pass then
     * treats each one as released and clears its button flags.
     */
    public void cancelTouch() {
        this.aimValid = false;
        this.clearDirections();
        this.clearUsedItems();
        for (boolean used : this.usedItems) {
        }

        // Guards against a layout whose frame 0 has no item list.
        if (this.mapView != null && this.mapView.frames[0].items != null) {
            for (int cellIndex = 0; cellIndex < this.mapView.frames[0].items.size(); ++cellIndex) {
                LayoutCell cell = this.mapView.frames[0].items.get(cellIndex);
                cell.spriteIndex = 2;
                cell.defaultIndex = -1;
                cell.visible = true;
            }

        }
    }

    /**
     * Reacts only to the joystick cell ("touch" config) and only for the pointer that owns it.
     * clearMoves runs first, so the previous sector's flags do not linger.
     */
    public void handleTouchButton(LayoutCell cell, float touchX, float touchY, int pointerId) {
        if (cell.config != null && cell.config.equals("touch") && cell.defaultIndex == pointerId) {
            this.touchCell = cell;
            this.computeTouchAim(touchX, touchY, pointerId);
            if (this.aimValid) {
                this.clearMoves();
                switch (this.aimSector) {
                    case 0:
                        this.dirRight = true;
                        break;
                    case 1:
                        this.dirUp = true;
                        this.dirRight = true;
                        break;
                    case 2:
                        this.dirUp = true;
                        break;
                    case 3:
                        this.dirDown = true;
                        this.dirUp = true;
                        break;
                    case 4:
                        this.dirDown = true;
                        break;
                    case 5:
                        this.dirDown = true;
                        this.dirLeft = true;
                        break;
                    case 6:
                        this.dirLeft = true;
                        break;
                    case 7:
                        this.dirLeft = true;
                        this.dirRight = true;
                }
            }
        }

    }

    /**
     * Event 0, 1 and 2 put a hit cell into sprite state 1, 2 and 3. The three passes must run in
     * order: first release cells this pointer has left, then mark cells under the touch, then act
     * on each cell's state.
     */
    public void onTouchMove(float touchX, float touchY, int event, int pointerId) {
        if (GameWorld.gamepadMode != 0 && this.touchMode != 1) {
            if (!GameWorld.archive.isPlaying()) {
                this.cancelTouch();
            } else if (this.mapView != null) {
                LayoutCell cell;
                int cellIndex;
                for (cellIndex = 0; cellIndex < this.mapView.frames[0].items.size(); ++cellIndex) {
                    cell = this.mapView.frames[0].items.get(cellIndex);
                    // Kind 8 cells are tested as circles of radius half their width, and other
                    // cells as rectangles. Both are offset by the layout anchor, and the touch is
                    // a 2-pixel box at (x−1, y−1). The joystick is skipped so a drag outside it
                    // keeps control.
                    if (cell.enabled && (cell.kind == 8 ? !MathUtil.circlesOverlap(touchX - 1.0F, touchY - 1.0F, 1, cell.size.x + this.mapView.anchorX, cell.size.y + this.mapView.anchorY, cell.size.width / 2) : !MathUtil.rectsOverlap(touchX - 1.0F, touchY - 1.0F, 2, 2, cell.size.x + this.mapView.anchorX, cell.size.y + this.mapView.anchorY, cell.size.width, cell.size.height)) && cell.spriteIndex != 0 && cell.defaultIndex == pointerId && !"touch".equals(cell.config)) {
                        cell.spriteIndex = 2;
                        cell.defaultIndex = -1;
                        // Fixed cell indices: 7 is attack, 18 sets dodgeHeld, 20 sets jumpHeld and
                        // 22 sets skillHeld. Leaving one of these cells drops its held flag at
                        // once.
                        switch (cellIndex) {
                            case 7:
                                this.attackHeld = false;
                                break;
                            case 18:
                                this.dodgeHeld = false;
                                break;
                            case 20:
                                this.jumpHeld = false;
                                break;
                            case 22:
                                this.skillHeld = false;
                        }
                    }
                }

                for (cellIndex = 0; cellIndex < this.mapView.frames[0].items.size(); ++cellIndex) {
                    cell = this.mapView.frames[0].items.get(cellIndex);
                    if (cell.enabled && (cell.kind == 8 ? MathUtil.circlesOverlap(touchX - 1.0F, touchY - 1.0F, 1, cell.size.x + this.mapView.anchorX, cell.size.y + this.mapView.anchorY, cell.size.width / 2) : MathUtil.rectsOverlap(touchX - 1.0F, touchY - 1.0F, 2, 2, cell.size.x + this.mapView.anchorX, cell.size.y + this.mapView.anchorY, cell.size.width, cell.size.height))) {
                        // The first pointer to touch a free cell claims it. Other pointers cannot
                        // change that cell's state until it is freed, which keeps multi-touch
                        // presses separate.
                        if (cell.defaultIndex == -1) {
                            cell.defaultIndex = pointerId;
                        }

                        if (cell.defaultIndex == pointerId) {
                            switch (event) {
                                case 0:
                                    cell.spriteIndex = 1;
                                    break;
                                case 1:
                                    // The joystick is not released here. The touchCell block below
                                    // resets it together with the aim.
                                    if (!"touch".equals(cell.config)) {
                                        cell.spriteIndex = 2;
                                        cell.defaultIndex = -1;
                                    }
                                    break;
                                case 2:
                                    cell.spriteIndex = 3;
                            }
                        }
                    }
                }

                // On lift of the joystick pointer, the stick goes back to idle (state 0). resetAim
                // then drops the direction and aim state of the last sector.
                if (event == 1 && this.touchCell != null && this.touchCell.defaultIndex == pointerId) {
                    this.touchCell.visible = true;
                    this.touchCell.spriteIndex = 0;
                    this.touchCell.defaultIndex = -1;
                    this.resetAim();
                }

                for (cellIndex = 0; cellIndex < this.mapView.frames[0].items.size(); ++cellIndex) {
                    cell = this.mapView.frames[0].items.get(cellIndex);
                    if (cell.enabled) {
                        switch (cell.spriteIndex) {
                            case 1:
                                // Closes the panel tagged with this cell's index before the press
                                // takes effect.
                                Panel2.closeTagged("touch" + cellIndex);
                                this.handleTouchButton(cell, touchX, touchY, pointerId);
                                // visible works as a once-per-press latch. The press acts only
                                // while it is true, and it is restored by a release (state 2) or
                                // by cancelTouch.
                                if (cell.visible) {
                                    cell.visible = false;
                                    if (cell.config != null && cell.config.equals("touch")) {
                                        // The first joystick press turns its sector into direction
                                        // keys (1 left, 2 up, 3 down, 4 right), so the move timer
                                        // and double-tap logic run as they do for buttons.
                                        switch (this.aimSector) {
                                            case 0:
                                                this.pressButton(4);
                                                break;
                                            case 1:
                                                this.pressButton(4);
                                                this.pressButton(2);
                                                break;
                                            case 2:
                                                this.pressButton(2);
                                                break;
                                            case 3:
                                                this.pressButton(3);
                                                this.pressButton(2);
                                                break;
                                            case 4:
                                                this.pressButton(3);
                                                break;
                                            case 5:
                                                this.pressButton(3);
                                                this.pressButton(1);
                                                break;
                                            case 6:
                                                this.pressButton(1);
                                                break;
                                            case 7:
                                                this.pressButton(4);
                                                this.pressButton(1);
                                        }
                                    }

                                    // A skill cell's config holds its slot index. A missing skill
                                    // returns from the whole method, so cells after it are not
                                    // processed for this event.
                                    if (cell.kind == 8) {
                                        int skillIndex = GameWorld.parseInt(cell.config);
                                        Skill skill = this.player.skills.get(skillIndex);
                                        if (skill == null) {
                                            return;
                                        }

                                        this.usedItems[skillIndex] = true;
                                        this.player.selectedSkillSlot = skillIndex;
                                        // Category 0 goes through tryCast and category 1 through
                                        // cast. Other categories only record the slot.
                                        switch (skill.category) {
                                            case 0:
                                                skill.tryCast(this.player);
                                                break;
                                            case 1:
                                                skill.cast(this.player);
                                        }
                                    }

                                    switch (cellIndex) {
                                        case 7:
                                            this.pressButton(5);
                                            break;
                                        case 11:
                                            // The price comes from Unit.rageBonus. Too few gems
                                            // shows a message and returns. Otherwise a positive
                                            // price is spent only when pendingGems is set: for
                                            // example, 12 gems and a price of 5 leave 7, raise
                                            // rageValue by one and clear pendingGems.
                                            int price = Unit.rageBonus();
                                            if (GameWorld.gemCounter.get() < price) {
                                                Panel2.showNamed("钻石不足!");
                                                return;
                                            }

                                            if (price > 0 && GameWorld.playerActor.pendingGems > 0) {
                                                ++Unit.rageValue;
                                                GameWorld.playerActor.pendingGems = 0;
                                                GameWorld.gemCounter.addValue(-price);
                                                GameWorld.playerActor.recalcStats();
                                            }
                                            break;
                                        case 18:
                                            // Fires the action once now and marks the button held,
                                            // so updatePlayer repeats it until hitFlag is set.
                                            this.triggerAction(1, cellIndex, this.player);
                                            this.pressButton(100);
                                            break;
                                        case 19:
                                            // Switches between state 1 (player mode 5, Panel.specialFlag
                                            // 1) and state 0 (player mode 1).
                                            if (cell.state == 1) {
                                                cell.state = 0;
                                                toggleState = 0;
                                                this.player.controlMode = 1;
                                            } else if (cell.state == 0) {
                                                cell.state = 1;
                                                toggleState = 1;
                                                this.player.controlMode = 5;
                                                Panel.specialFlag = 1;
                                            }
                                            break;
                                        case 20:
                                            this.triggerAction(2, cellIndex, this.player);
                                            this.pressButton(101);
                                            break;
                                        case 21:
                                            GameWorld.swapActiveUnit();
                                            break;
                                        case 22:
                                            this.triggerAction(4, cellIndex, this.player);
                                            this.pressButton(102);
                                    }
                                }
                                break;
                            // A released cell returns to idle, frees every skill slot and drops
                            // the held flag for cells 7, 18 and 20.
                            case 2:
                                cell.visible = true;
                                cell.spriteIndex = 0;
                                this.clearUsedItems();
                                switch (cellIndex) {
                                    case 7:
                                        this.clearButtonFlag(5);
                                        break;
                                    case 18:
                                        this.clearButtonFlag(100);
                                        break;
                                    case 20:
                                        this.clearButtonFlag(101);
                                }
                                break;
                            // A moving touch only re-aims. handleTouchButton ignores every cell
                            // except the joystick.
                            case 3:
                                this.handleTouchButton(cell, touchX, touchY, pointerId);
                                break;
                        }
                    }
                }

            }
        }
    }

    /**
     * Runs after onTouchMove for the same event. A press may enter target mode, and a lift always
     * leaves it.
     */
    public void onTouchAction(float touchX, float touchY, int event, int pointerId) {
        switch (event) {
            case 0:
                this.autoTarget(touchX, touchY, pointerId);
                break;
            case 1:
                this.touchMode = 0;
                this.targetId = -1;
                break;
            case 2:
                if (this.cameraTarget != null) {
                    this.dragOffsetX = touchX - this.cameraTarget.camX;
                    this.dragOffsetY = touchY - this.cameraTarget.camY;
                }
        }

    }

    public void startCooldown() {
        this.cooldownFrames = 30;
    }

    public void initState() {
        this.steering.attach(this);
    }

    /**
     * Replays a shot recorded in the Bullet as a non-player touch and marks it fired.
     */
    public void updateBullet(Bullet controller) {
        controller.fired = true;
        this.fireShot(controller.shotX, controller.shotY, controller.shotAngle, controller.shotPower, false);
    }

    public void onTouchAt(short shotX, short shotY, byte angle, byte power) {
        this.fireShot(shotX, shotY, angle, power, true);
    }

    /**
     * The angle argument is used as the event code and power as the pointer id. onTouchMove runs
     * before onTouchAction, so cell handling sees touchMode before autoTarget can set it to 1.
     */
    public void fireShot(short shotX, short shotY, byte angle, byte power, boolean isPlayer) {
        this.startCooldown();
        if (angle == 2) {
            this.airborne = true;
        }

        this.onTouchMove((float) shotX, (float) shotY, (int) angle, (int) power);
        this.onTouchAction(shotX, shotY, angle, power);
    }

    /**
     * clearMoves has already cleared the direction flags. The clearButtonFlag calls still matter
     * because they unlock actionLocked and, with no direction left, restart the player's move
     * timer.
     */
    public void resetAim() {
        this.aimValid = false;
        this.airborne = false;
        this.clearMoves();
        switch (this.aimSector) {
            case 0:
                this.clearButtonFlag(4);
                break;
            case 1:
                this.clearButtonFlag(4);
                this.clearButtonFlag(2);
                break;
            case 2:
                this.clearButtonFlag(2);
                break;
            case 3:
                this.clearButtonFlag(3);
                this.clearButtonFlag(2);
                break;
            case 4:
                this.clearButtonFlag(3);
                break;
            case 5:
                this.clearButtonFlag(3);
                this.clearButtonFlag(1);
                break;
            case 6:
                this.clearButtonFlag(1);
                break;
            case 7:
                this.clearButtonFlag(4);
                this.clearButtonFlag(1);
        }

    }

    public void clearDirections() {
        this.dirRight = false;
        this.dirDown = false;
        this.dirUp = false;
        this.dirLeft = false;
    }

    /**
     * Works only while a camera is bound, the action queue is empty, the script is ready and
     * gameState is 2. The loop does not stop at the first hit, so every overlapping unit receives
     * action request 10.
     */
    public void autoTarget(float touchX, float touchY, int pointerId) {
        if (this.cameraTarget != null && GameWorld.actionQueue.isEmpty() && GameWorld.currentScript.isReady() && GameWorld.gameState == 2) {
            for (AnimatedSprite actor : GameWorld.actorList) {
                if (actor.startFrame == 0) {
                    Unit unit = (Unit) actor;
                    if (unit.pickupCount != 0 && GameWorld.canDraw(unit)) {
                        Rect hitBox = unit.bodyBox();
                        // The unit's body box is moved into screen space by the camera offset and
                        // the unit height, then tested against a 20x20 box centred on the touch.
                        if (hitBox != null && MathUtil.rectsOverlap(unit.drawX + hitBox.x + this.cameraTarget.camX, unit.drawY + hitBox.y + unit.height + this.cameraTarget.camY, hitBox.width, hitBox.height, touchX - 10.0F, touchY - 10.0F, 20, 20)) {
                            this.resetAim();
                            this.touchMode = 1;
                            this.targetId = pointerId;
                            unit.requestAction(10, true);
                        }
                    }
                }
            }

        }
    }

    /**
     * Direction keys also clear actionLocked. Whatever key is cleared, once no direction remains
     * the player's move timer restarts with its full duration.
     */
    public void clearButtonFlag(int key) {
        switch (key) {
            case 1:
                this.dirLeft = false;
                this.actionLocked = false;
                break;
            case 2:
                this.dirUp = false;
                this.actionLocked = false;
                break;
            case 3:
                this.dirDown = false;
                this.actionLocked = false;
                break;
            case 4:
                this.dirRight = false;
                this.actionLocked = false;
                break;
            case 5:
                this.attackHeld = false;
                break;
            case 100:
                this.dodgeHeld = false;
                break;
            case 101:
                this.jumpHeld = false;
                break;
            case 102:
                this.skillHeld = false;
        }

        if (!this.hasDirection() && this.player != null && this.player.moveTimer != null) {
            this.player.moveTimer.start(this.player.moveTimer.duration);
        }

    }

    /**
     * 移动键是否有按下
     */
    public boolean hasDirection() {
        return this.dirLeft || this.dirUp || this.dirDown || this.dirRight;
    }

    public void clearMoves() {
        this.dirDown = false;
        this.dirRight = false;
        this.dirUp = false;
        this.dirLeft = false;
    }

    /**
     * 查询用户能否使用能力
     */
    public boolean canAct() {
        return GameWorld.archive.acceptsInput();
    }

    /**
     * 按下按键时
     */
    public final void pressButton(int key) {
        // When canAct is false, nothing is set, including the held flags.
        if (this.canAct()) {
            switch (key) {
                // 左移动键
                case 1:
                    this.dirLeft = true;
                    break;
                // 上移动键
                case 2:
                    this.dirUp = true;
                    break;
                //下移动键
                case 3:
                    this.dirDown = true;
                    break;
                // 右移动键
                case 4:
                    this.dirRight = true;
                    break;
                // 攻击键
                case 5:
                    this.attackHeld = true;
                    break;
                // 防御键
                case 100:
                    this.dodgeHeld = true;
                    break;
                //跳跃键
                case 101:
                    this.jumpHeld = true;
                    break;
                // 技能键
                case 102:
                    this.skillHeld = true;
            }

            //有按方向键时，就刷新时间状态
            if (this.player != null) {
                switch (key) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if (this.player.moveTimer != null) {
                            this.player.moveTimer.start(this.player.moveTimer.duration);
                        }

                        // Double tap: press right (key 4), and a second right press before
                        // actionFrame reaches 20 fires action 14. This needs the player on the
                        // ground, not airborne, in state 0, 1 or 7, and able to use skill 14. The
                        // window is not restarted by a different key, which only overwrites
                        // lastActionKey.
                        if (this.actionQueued && this.lastActionKey == key && !this.airborne && this.player.height == this.player.groundHeight && (this.player.state == 0 || this.player.state == 1 || this.player.state == 7)) {
                            if (this.player.canUseSkill(14)) {
                                this.player.prepareAction();
                                this.player.endHit();
                                this.actionRunning = true;
                                this.actionLocked = true;
                                this.actionKey = key;
                                this.player.requestAction(14, true);
                            }
                            // Returns even when skill 14 is unusable, so the resetOnDeath check
                            // below is skipped for that press.
                            return;
                        }

                        this.actionQueued = true;
                        this.lastActionKey = key;
                }

                // A direction press while player.needsUpdate is set calls resetOnDeath.
                if (this.isActionKey(key) && this.player.needsUpdate) {
                    this.player.resetOnDeath();
                }

            }
        }
    }

    /**
     * True only for the four direction keys, 1 to 4.
     */
    public boolean isActionKey(int key) {
        boolean result;
        switch (key) {
            case 1:
            case 2:
            case 3:
            case 4:
                result = true;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Called every frame for held buttons as well as once on touch. Keys 1 to 4 fire action 0 only
     * if the player has a queued button, which they consume. Keys 100, 101 and 102 map to actions
     * 1, 2 and 4. The other listed keys set fixed direction codes or swap units.
     */
    public final void releaseButton(int key) {
        switch (key) {
            case 1:
            case 2:
            case 3:
            case 4:
                if (this.player.queuedButton != -1) {
                    this.player.queuedButton = -1;
                    this.triggerAction(0, key, this.player);
                }
                break;
            case 5:
            case 38:
                if (this.canAct()) {
                    this.triggerAction(0, key, this.player);
                }
                break;
            case 8:
                this.player.setDirection(4);
                break;
            case 9:
                this.player.setDirection(5);
                break;
            case 10:
                this.player.setDirection(6);
                break;
            case 11:
                this.player.setDirection(7);
                break;
            case 33:
                GameWorld.swapActiveUnit();
                break;
            case 36:
                this.player.setDirection(3);
                break;
            case 37:
                this.player.setDirection(1);
                break;
            case 43:
                this.player.setDirection(2);
                break;
            case 49:
                this.player.setDirection(0);
                break;
            case 100:
                if (this.canAct()) {
                    this.triggerAction(1, key, this.player);
                }
                break;
            case 101:
                if (this.canAct()) {
                    this.triggerAction(2, key, this.player);
                }
                break;
            case 102:
                if (this.canAct()) {
                    this.triggerAction(4, key, this.player);
                }
        }

    }

    /**
     * Nothing happens for a null unit, action -1, or a unit whose noStatusBlock is false.
     */
    public final void triggerAction(int action, int key, Unit unit) {
        if (unit != null && action != -1 && unit.noStatusBlock()) {

            // Dodge and jump actions (1 and 2) used in states 2 to 6 with cooldownB at 0 add
            // status 7 for 300 and disable the unit, and then still go on to the checks below.
            if (action == 2 || action == 1) {
                switch (unit.state) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        if (unit.cooldownB == 0) {
                            unit.addStatus(7, 300);
                            unit.applyDisable();
                        }
                }
            }

            // Continues unless the unit is in lockState 1 and still has a usable skill.
            if (unit.lockState != 1 || !Skill.hasUsableSkill(unit)) {
                Skill.clearFlags(unit);
                if (this.canTarget(unit)) {
                    switch (action) {
                        case 0:
                            // Action 0 needs enough charge. With tickDivisor 10 and requiredTime
                            // 5, a chargeTime of 50 passes and 40 does not. A grounded unit also
                            // has its hit, dodge and stun flags cleared.
                            if (unit.chargeTime / Unit.tickDivisor >= unit.requiredTime) {
                                if (unit.height == unit.groundHeight) {
                                    unit.hitFlag = 0;
                                    unit.dodgeFlag = 0;
                                    unit.stunFlag = 0;
                                }

                                unit.actionSource = key;
                                unit.chargeTime = 0.0F;
                                unit.chargeStep = 0;
                                unit.prepareAction();
                                unit.triggerEvent(15);
                            }
                            break;
                        case 1:
                            // The combo check allows at most two consecutive uses. Use is also
                            // blocked at hp 100 or above, and while dodging off the ground.
                            if (unit.combo < 2 && unit.hp < 100 && (unit.dodgeFlag != 1 || unit.height == 0)) {
                                ++unit.combo;
                                unit.hitFlag = 1;
                                unit.actionSource = key;
                                unit.chargeTime = 0.0F;
                                unit.chargeStep = 0;
                                unit.prepareAction();
                                unit.fallDelay = 0;
                                unit.triggerEvent(16);
                            }
                            break;
                        case 2:
                            startDodge(unit, key);
                            break;
                        case 3:
                            if (unit.slotChoice != 1) {
                                unit.slotChoice = 1;
                                unit.actionSource = key;
                                unit.chargeTime = 0.0F;
                                unit.chargeStep = 0;
                                unit.prepareAction();
                                unit.triggerEvent(19);
                            }
                            break;
                        case 4:
                            // stunFlag acts as a latch, so request 18 is sent only once until
                            // something else clears it.
                            if (unit.stunFlag == 0) {
                                unit.stunFlag = 1;
                                unit.requestAction(18, true);
                            }
                    }
                }

            }
        }
    }

    /**
     * Requires no dodge in progress, cooldownB at 0 or below, hp under 100, full energy and no
     * lockout. It spends 20 energy, sets dodgeFlag, fires event 17 and enters rage.
     */
    public static void startDodge(Unit unit, int actionSource) {
        if (unit.dodgeFlag != 1 && unit.cooldownB <= 0 && unit.hp < 100 && unit.hasFullEnergy() && !unit.lockedOut) {
            unit.energy -= 20;
            unit.dodgeFlag = 1;
            unit.dodgeTimer = 0;
            unit.actionSource = actionSource;
            unit.chargeTime = 0.0F;
            unit.chargeStep = 0;
            unit.prepareAction();
            unit.applyDisable();
            unit.triggerEvent(17);
            unit.enterRage();
        }
    }

    /**
     * An immune unit is always targetable. Otherwise the unit must be targetable, in state 0 or 1,
     * not frozen, and either grounded or with a nonzero reviveCount.
     */
    public boolean canTarget(Unit unit) {
        return unit.immune || unit != null && !unit.untargetable && (unit.state == 0 || unit.state == 1) && !unit.frozen && (unit.height == unit.groundHeight || unit.reviveCount != 0);
    }

    /**
     * 按瞄准方向或方向键移动角色
     */
    public void steerActor(Unit actor) {
        if (actor != null) {


            // The camera follows at the actor's speed plus moveOffset, but only while its own
            // active flag is off and the world has not locked it.
            if (this.cameraTarget != null && !this.cameraTarget.active && !GameWorld.cameraLocked) {
                this.cameraTarget.panCamera(actor.drawX, actor.drawY, actor.speed + actor.moveOffset);
            }

            // An open panel drops all movement, aim and attack input every frame until it closes.
            if (Panel.panels.size() > 0) {
                this.clearDirections();
                this.aimValid = false;
                this.attackHeld = false;
            } else if ((actor.attackCount < 2 || actor.guardFlag) && actor.stunTimer <= 0 && !actor.frozen) {
                if (actor.movement != null && actor.movement.aimValid) {
                    // Projects one step of currentSpeed along aimAngle and splits it into axes.
                    // For example, a step giving dx 6 and dy -8 moves up with a speed derived from
                    // 8 (scaled by percentOfHundred with 70) and right at speed 6.
                    Point2F aimPoint = MathUtil.polarPoint(actor.drawX, actor.drawY, actor.currentSpeed(), actor.movement.aimAngle);
                    float diffX = aimPoint.x - actor.drawX;
                    float diffY = aimPoint.y - actor.drawY;
                    int isRight = diffX > 0.0F ? 1 : 0;
                    int isLeft = diffX < 0.0F ? 1 : 0;
                    int isDown = diffY > 0.0F ? 1 : 0;
                    int isUp = diffY < 0.0F ? 1 : 0;
                    float moveSpeed = actor.speed;
                    if (isUp != 0) {
                        actor.setDirection(1);
                        actor.speed = GameWorld.percentOfHundred(GameWorld.absFloat(diffY), 70.0F);
                        GameWorld.applyEntityAction(actor, 1, true);
                    }

                    if (isDown != 0) {
                        actor.setDirection(0);
                        actor.speed = GameWorld.percentOfHundred(GameWorld.absFloat(diffY), 70.0F);
                        GameWorld.applyEntityAction(actor, 0, true);
                    }

                    if (isLeft != 0) {
                        actor.setDirection(3);
                        actor.speed = GameWorld.absFloat(diffX);
                        GameWorld.applyEntityAction(actor, 3, true);
                        if (actor.facingLock) {
                            actor.facing = 1;
                        }
                    }

                    if (isRight != 0) {
                        actor.setDirection(2);
                        actor.speed = GameWorld.absFloat(diffX);
                        GameWorld.applyEntityAction(actor, 2, true);
                        if (actor.facingLock) {
                            actor.facing = 0;
                        }
                    }

                    // Restores the speed, so the per-axis overrides last only for the
                    // applyEntityAction calls above.
                    actor.speed = moveSpeed;
                } else if (InputMode.allowsDirectionKeys()) {
                    if (this.dirLeft) {
                        actor.setDirection(1);
                        GameWorld.applyEntityAction(actor, 1, true);
                    }

                    if (this.dirUp) {
                        actor.setDirection(0);
                        GameWorld.applyEntityAction(actor, 0, true);
                    }

                    if (this.dirDown) {
                        actor.setDirection(3);
                        GameWorld.applyEntityAction(actor, 3, true);
                        if (actor.facingLock) {
                            actor.facing = 1;
                        }
                    }

                    if (this.dirRight) {
                        actor.setDirection(2);
                        GameWorld.applyEntityAction(actor, 2, true);
                        if (actor.facingLock) {
                            actor.facing = 0;
                        }
                    }
                }

            }
        }
    }
}
