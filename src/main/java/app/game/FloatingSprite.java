/*
 * Animated world sprite whose per-tick motion is chosen by mode: items that bounce off walls, land
 * and are pulled onto the player, homing streaks that leave a fading trail, rising or sliding
 * effects, and spinning pieces that fade after landing. Callers set mode (and kind) first and then
 * call setState, which picks the animation action and seeds mode-specific speeds. Each draw call
 * first runs updateMotion, so drawing also advances the simulation. Mode 6 ends in landAndCollect,
 * which grants the item or gold and stops motion by setting mode to -1.
 */
package app.game;

import java.util.ArrayList;

import lx.game.core.Canvas2;

/**
 * 浮动精灵
 * 悬浮效果的精灵实体
 */
public class FloatingSprite extends Unit {

    public float x;
    public float y;
    public int kind;
    /**
     * Decremented on each tickLife call once the delay timer has run out.
     */
    public int lives;
    public int state2;
    /**
     * Copy of the last setState argument; in modes 6 and 7 it selects the frame, and in mode 6 a
     * non-negative value is an item id while a negative one is an amount of gold granted by its
     * absolute value.
     */
    public int itemIndex;
    public GameItem item;
    /**
     * Homing path of Point2F positions, each tagged with the heading it was reached on; created on
     * the first mode-4 tick and drawn oldest first.
     */
    public ArrayList trail2;
    public float velX;
    public float velY;
    /**
     * Vertical offset added to y when drawing; negative values lift the sprite, and zero or above
     * counts as touching the ground.
     */
    public float bounceOffset;
    public float spin;
    public float spinSpeed;
    /**
     * Ticks since the current bounce began, compared with bounceDuration to switch from rising to
     * falling.
     */
    public int phaseTicks;
    public boolean landed;
    /**
     * While positive, tickLife hides the sprite and counts down instead of animating.
     */
    public int timer;
    /**
     * Set when the sprite has finished, by an emptied trail in mode 4 or by fading out in mode 7.
     */
    public boolean dead2;
    public boolean collected;
    public boolean visible2;
    public int idleTicks;
    /**
     * Used as the horizontal step in modes 0 to 3 and as the homing speed in mode 4, where it
     * grows by 0.1 per tick.
     */
    public float gravity;
    /**
     * Vertical step per tick in modes 0 to 3 and 5.
     */
    public int jumpStep;
    public int dirX;
    public int dirY;
    /**
     * Accumulates gravity in modes 2 and 3; passing 20 moves on to the next mode.
     */
    public int hopTicks;
    /**
     * Divisor and multiplier applied to bounceHeight each tick in mode 7.
     */
    public float bounceDamping;
    /**
     * Ground contacts mode 7 allows before settling; each contact halves duration, speeds and
     * height.
     */
    public int bouncesLeft;
    public float bounceHeight;
    public int bounceDuration;
    /**
     * Picks the motion in updateMotion and the branch in draw; -1, the named constructor's
     * default, matches no motion case, so the sprite stays put and uses the default drawing.
     */
    public int mode;
    public int lastMode;
    public String name;
    public int subState;


    /**
     * Leaves mode, bounceHeight and bounceDuration at 0, unlike the named constructor.
     */
    public FloatingSprite() {
        this.spriteKind = 1;
        this.bounceDamping = 1.1f;
        this.alpha = 100;
        this.bouncesLeft = 2;
    }

    /**
     * Loads the animation from the resource name plus ".png" and ".act", passing version through.
     */
    public FloatingSprite(String resName, int version) {
        this.spriteKind = 1;
        this.bounceDamping = 1.1f;
        this.alpha = 100;
        this.bouncesLeft = 2;
        this.bounceHeight = 20.0f;
        this.bounceDuration = 40;
        this.mode = -1;
        this.lastMode = -1;
        this.name = resName;
        loadAnimationPair(new StringBuilder(String.valueOf(this.name)).append(".png").toString(), new StringBuilder(String.valueOf(this.name)).append(".act").toString(), version);
    }

    // 改变移动状态
    public final void setState(int state) {
        // Resets animation and visibility and uses the state as both action and item index; mode
        // must already be set, because the second switch reads it.
        this.startFrame = 1;
        this.dead2 = false;
        this.visible2 = true;
        this.frameInAction = 0;
        this.state2 = state;
        this.itemIndex = state;
        // State -1 picks action 0 for kind 3 and action 1 otherwise; any other state is used as
        // the action number directly.
        switch (this.state2) {
            case -1:
                if (this.kind == 3) {
                    selectAction(0);
                    break;
                } else {
                    selectAction(1);
                    break;
                }
            default:
                selectAction(this.state2);
                break;
        }
        // Modes without a case here, such as 3, 4, 8, 9 and 10, keep whatever values the caller
        // set.
        switch (this.mode) {
            case 0:
            case 1:
                // Modes 0 and 1 share these random steps; mode 1 applies the horizontal one
                // mirrored.
                this.gravity = (float) GameWorld.randomRangeInt(-7, -14);
                this.jumpStep = GameWorld.randomRangeInt(9, 15);
                return;
            case 2:
                this.gravity = 5.0f;
                this.jumpStep = 5;
                // Each direction is a coin flip: a roll above 50 gives -1, otherwise 1.
                if (GameWorld.randomRangeInt(0, 100) > 50) {
                    this.dirX = -1;
                } else {
                    this.dirX = 1;
                }
                if (GameWorld.randomRangeInt(0, 100) > 50) {
                    this.dirY = -1;
                    return;
                } else {
                    this.dirY = 1;
                    return;
                }
            case 5:
                this.jumpStep = -5;
                return;
            case 6:
                this.velX = GameWorld.randomSymmetric(-2.1f, 2.1f);
                this.velY = GameWorld.randomSymmetric(-2.1f, 2.1f);
                return;
            case 7:
                this.velX = GameWorld.randomSymmetric(-2.1f, 2.1f);
                this.velY = GameWorld.randomSymmetric(-0.9f, 0.9f);
                this.spinSpeed = GameWorld.randomSymmetric(3.0f, 20.0f);
                this.bounceHeight = (float) GameWorld.randomRangeInt(10, 30);
                // Height 20 and a roll of 25 give a bounceDuration of 45.
                this.bounceDuration = (int) (this.bounceHeight + ((float) GameWorld.randomRangeInt(18, 30)));
                return;
            default:
                return;
        }
    }

    public final void tickLife() {
        // With timer 3, three calls keep the sprite hidden (the third makes it visible again) and
        // only the fourth advances the animation and spends a life.
        if (this.timer <= 0) {
            updateFrame();
            this.lives--;
            return;
        }
        this.visible2 = false;
        this.timer--;
        if (this.timer <= 0) {
            this.visible2 = true;
        }
    }

    public final void updateMotion() {
        // One step per call; draw calls this before drawing, so motion runs at the draw rate.
        switch (this.mode) {
            case 0:
                this.x += this.gravity;
                this.y += (float) this.jumpStep;
                break;
            case 1:
                this.x -= this.gravity;
                this.y += (float) this.jumpStep;
                break;
            case 2:
                // Modes 2 and 3 form an out-and-back hop: with gravity 5, hopTicks passes 20 on
                // the fifth tick, so the sprite moves five ticks one way, five back after dirX
                // flips, then enters mode 4.
                this.x += ((float) this.dirX) * this.gravity;
                this.hopTicks = (int) (((float) this.hopTicks) + this.gravity);
                this.y += (float) (this.jumpStep * this.dirY);
                if (this.hopTicks > 20) {
                    if (this.dirX == 1) {
                        this.dirX = -1;
                    } else {
                        this.dirX = 1;
                    }
                    this.hopTicks = 0;
                    this.mode = 3;
                    break;
                }
                break;
            case 3:
                this.x += ((float) this.dirX) * this.gravity;
                this.hopTicks = (int) (((float) this.hopTicks) + this.gravity);
                this.y += (float) (this.jumpStep * this.dirY);
                if (this.hopTicks > 20) {
                    this.hopTicks = 0;
                    this.mode = 4;
                    break;
                }
                break;
            case 4:
                // Homing speed starts from whatever gravity held, 5 after mode 2, and gains 0.1
                // per tick.
                this.gravity += 0.1f;
                if (this.jumpStep > 0) {
                    this.jumpStep -= 3;
                }
                // The first mode-4 tick creates the trail and sets jumpStep to 150, overriding the
                // decrement just above.
                if (this.trail2 == null) {
                    this.jumpStep = 150;
                    this.trail2 = new ArrayList();
                }
                if (this.trail2 != null) {
                    if (!this.collected) {
                        // Steps gravity units toward the player's body centre, half a box height
                        // above drawY, while bounceOffset eases 2 per tick toward the player's
                        // height.
                        float angle = MathUtil.angle(this.x, this.y, GameWorld.playerActor.drawX, GameWorld.playerActor.drawY - (GameWorld.playerActor.boxHeight / 2.0f));
                        Point2F polarPoint = MathUtil.polarPoint(this.x, this.y, this.gravity, angle);
                        this.x = polarPoint.x;
                        this.y = polarPoint.y;
                        if (this.bounceOffset != GameWorld.playerActor.height) {
                            if (this.bounceOffset < GameWorld.playerActor.height) {
                                this.bounceOffset += 2.0f;
                            } else {
                                this.bounceOffset -= 2.0f;
                            }
                        }
                        // The returned point itself becomes the trail entry, tagged with the
                        // heading used to reach it.
                        polarPoint.angle = angle;
                        this.trail2.add(polarPoint);
                    }
                    // Caps the trail at 20 points; after collection no points are added and one is
                    // dropped per tick. dead2 is set only when this condition holds with an empty
                    // trail, which needs gravity above 100.
                    if (this.trail2.size() > 20 || ((this.collected && this.trail2.size() > 0) || this.gravity > 100.0f)) {
                        if (this.trail2.size() <= 0) {
                            this.dead2 = true;
                        } else {
                            this.trail2.remove(0);
                        }
                    }
                    // Tests a 10 by 10 box at the lifted position against the player's box, whose
                    // bottom edge is drawY + height; only the first hit counts.
                    if (GameWorld.rectsOverlap(this.x, this.y + this.bounceOffset, 10.0f, 10.0f, GameWorld.playerActor.drawX - (GameWorld.playerActor.boxWidth / 2.0f), (GameWorld.playerActor.drawY + GameWorld.playerActor.height) - GameWorld.playerActor.boxHeight, GameWorld.playerActor.boxWidth, GameWorld.playerActor.boxHeight) && !this.collected) {
                        this.collected = true;
                        GameWorld.hitEffectCount++;
                        // The spawned sprite keeps mode -1, so it stays where placed, beside the
                        // player at a random height within the box.
                        FloatingSprite floatingSprite = new FloatingSprite("/lizi", 0);
                        floatingSprite.x = GameWorld.playerActor.drawX + 10.0f;
                        floatingSprite.y = (GameWorld.playerActor.drawY + GameWorld.playerActor.height) - GameWorld.playerActor.boxHeight;
                        floatingSprite.y += (float) GameWorld.randomRangeInt(0, (int) GameWorld.playerActor.boxHeight);
                        floatingSprite.subState = 1;
                        floatingSprite.setState(1);
                        GameWorld.addActor(floatingSprite);
                        break;
                    }
                }
                break;
            case 5:
                this.y += (float) this.jumpStep;
                if (this.jumpStep != 0) {
                    // Integer halving lets the rise settle to zero, e.g. -5, -2, -1, 0.
                    this.jumpStep /= 2;
                    break;
                }
                break;
            case 6:
                // An axis reverses when canMove refuses the step on that side: positive speeds are
                // negated and negative ones made positive.
                if (!this.landed) {
                    this.x += this.velX;
                    this.y += this.velY;
                    if (this.velX > 0.0f) {
                        if (!GameWorld.canMove(this.x, this.y, GameWorld.absFloat(this.velX), 2)) {
                            this.velX = -this.velX;
                        }
                    } else if (!GameWorld.canMove(this.x, this.y, GameWorld.absFloat(this.velX), 3)) {
                        this.velX = GameWorld.absFloat(this.velX);
                    }
                    if (this.velY > 0.0f) {
                        if (!GameWorld.canMove(this.x, this.y, GameWorld.absFloat(this.velY), 0)) {
                            this.velY = -this.velY;
                        }
                    } else if (!GameWorld.canMove(this.x, this.y, GameWorld.absFloat(this.velY), 1)) {
                        this.velY = GameWorld.absFloat(this.velY);
                    }
                    // The offset drops by bounceHeight each tick while the height shrinks by 1.1
                    // down to about 1; after bounceDuration it rises back while the height grows
                    // by 1.1. With the named constructor's 20 and 40, the first tick gives offset
                    // -20 and a step of about 18.2.
                    this.phaseTicks++;
                    if (this.phaseTicks < this.bounceDuration) {
                        this.bounceOffset -= this.bounceHeight;
                        if (this.bounceHeight > 1.0f) {
                            this.bounceHeight /= 1.1f;
                        }
                    } else {
                        this.bounceOffset += this.bounceHeight;
                        this.bounceHeight *= 1.1f;
                    }
                }
                // Runs every tick, even after landing, so a landed item keeps drifting toward a
                // nearby player.
                landAndCollect();
                break;
            case 7:
                if (!this.landed) {
                    this.x += this.velX;
                    this.y += this.velY;
                    this.phaseTicks++;
                    if (this.phaseTicks < this.bounceDuration) {
                        this.bounceOffset -= this.bounceHeight;
                        if (this.bounceHeight > 1.0f) {
                            this.bounceHeight /= this.bounceDamping;
                        }
                    } else {
                        this.bounceOffset += this.bounceHeight;
                        this.bounceHeight *= this.bounceDamping;
                    }
                }
                // Each ground contact halves the bounce; after bouncesLeft contacts, 2 by default,
                // the sprite is pinned to the ground.
                if (this.bounceOffset >= 0.0f && this.bouncesLeft > 0) {
                    this.bouncesLeft--;
                    this.phaseTicks = 0;
                    this.bounceDuration /= 2;
                    this.velX /= 2.0f;
                    this.velY /= 2.0f;
                    this.bounceHeight /= 2.0f;
                    this.spinSpeed -= 3.0f;
                    if (this.bouncesLeft <= 0) {
                        this.bounceOffset = 0.0f;
                        this.landed = true;
                    }
                }
                // Waits 50 ticks after landing, then fades by 5 per tick; from 100 that takes 20
                // more ticks before dead2.
                if (this.landed) {
                    this.idleTicks++;
                    if (this.idleTicks > 50) {
                        this.alpha -= 5;
                        if (this.alpha <= 0) {
                            this.dead2 = true;
                        }
                    }
                }
                break;
            case 8:
                // Mode 8 pins the sprite to the player; 9 and 10 slide by velX in opposite
                // directions.
                this.x = GameWorld.playerActor.drawX;
                this.y = GameWorld.playerActor.drawY;
                break;
            case 9:
                this.x += this.velX;
                break;
            case 10:
                this.x -= this.velX;
                break;
        }
    }

    @Override
    public void draw(Canvas2 canvas) {
        int frameIndex;
        // Motion advances before the visibility check, so hidden sprites keep moving.
        updateMotion();
        if (this.visible2) {
            switch (this.mode) {
                case 6:
                    // The GameItem is created once and reused, and landAndCollect hands this same
                    // instance to the bag; gold uses GameWorld.defaultUnitIndex, and out-of-range
                    // frames fall back to 0.
                    if (this.itemIndex >= 0) {
                        if (this.item == null) {
                            this.item = new GameItem(this.itemIndex);
                        }
                        frameIndex = this.item.iconId;
                    } else {
                        frameIndex = GameWorld.defaultUnitIndex;
                    }
                    if (frameIndex < 0 || frameIndex >= this.boxes.length) {
                        frameIndex = 0;
                    }
                    // Airborne items go through drawFull with an angle that grows by 10 per
                    // elapsed frame and negated scaled sizes; grounded ones use drawSimple.
                    if (this.bounceOffset < 0.0f) {
                        int scaledW = -GameWorld.scaleValue((long) this.boxes[frameIndex].width, 20);
                        int scaledH = -GameWorld.scaleValue((long) this.boxes[frameIndex].height, 20);
                        drawFull(canvas, (this.x + GameWorld.camera.cameraX) - 20.0f, ((this.y + GameWorld.camera.cameraY) + this.bounceOffset) - 30.0f, frameIndex, 0, (Rect) null, 0, (float) ((GameWorld.elapsedFrames % 360) * 10), 100, 0, 0, 0, (float) scaledW, (float) scaledH);
                        return;
                    }
                    drawSimple(canvas, (this.x + GameWorld.camera.cameraX) - 20.0f, ((this.y + GameWorld.camera.cameraY) + this.bounceOffset) - 30.0f, frameIndex, 0);
                    return;
                case 7:
                    if (this.bounceOffset < 0.0f) {
                        // spin is kept for the grounded draw below, which also applies the alpha
                        // mode 7 lowers after landing; the airborne draw uses the frame-based
                        // angle instead.
                        this.spin = ((float) GameWorld.elapsedFrames) * this.spinSpeed;
                        this.spin %= 360.0f;
                        int scaledW = -GameWorld.scaleValue((long) this.boxes[this.itemIndex].width, 20);
                        int scaledH = -GameWorld.scaleValue((long) this.boxes[this.itemIndex].height, 20);
                        drawFull(canvas, (this.x + GameWorld.camera.cameraX) - 20.0f, ((this.y + GameWorld.camera.cameraY) + this.bounceOffset) - 30.0f, this.itemIndex, 0, (Rect) null, 0, (float) (GameWorld.elapsedFrames % 360 * 10), 100, 0, 0, 0, (float) scaledW, (float) scaledH);
                        return;
                    }
                    drawFull(canvas, (this.x + GameWorld.camera.cameraX) - 20.0f, ((this.y + GameWorld.camera.cameraY) + this.bounceOffset) - 30.0f, this.itemIndex, 0, (Rect) null, 0, this.spin, this.alpha, 0, 0, 0, 0.0f, 0.0f);
                    return;
                default:
                    // Points are drawn oldest first with alpha index * 12 + 10, so index 19 gets
                    // 238 and the oldest 10; alpha and rotation keep the last point's values
                    // afterwards.
                    if (this.trail2 != null) {
                        int index = 0;
                        while (index < this.trail2.size()) {
                            Point2F point = (Point2F) this.trail2.get(index);
                            this.alpha = (index * 12) + 10;
                            this.rotation = point.angle;
                            draw(canvas, point.x + GameWorld.camera.cameraX, point.y + GameWorld.camera.cameraY + this.bounceOffset);
                            index++;
                        }
                        return;
                    }
                    draw(canvas, this.x + GameWorld.camera.cameraX, this.y + GameWorld.camera.cameraY + this.bounceOffset);
                    return;
            }
        }
    }

    public final void landAndCollect() {
        // Acts only while touching the ground; setting landed stops further bouncing and wall
        // movement in mode 6.
        if (this.bounceOffset >= 0.0f) {
            this.bounceOffset = 0.0f;
            this.landed = true;
            // Both rectangles are in screen space: the item from its frame bounds plus camera, the
            // target 10 less than the player's drawY + height.
            Rect currentBounds = getCurrentFrameBounds(0);
            float itemX = currentBounds.x + GameWorld.camera.cameraX + this.x;
            float itemY = currentBounds.y + GameWorld.camera.cameraY + this.y;
            int itemW = currentBounds.width;
            int itemH = currentBounds.height;
            float targetX = GameWorld.camera.cameraX + GameWorld.playerActor.drawX;
            float targetY = ((GameWorld.playerActor.drawY + GameWorld.playerActor.height) + GameWorld.camera.cameraY) - 10.0f;
            // 靠近玩家时向玩家吸附
            if (GameWorld.absFloat(targetX - itemX) < 50.0f && GameWorld.absFloat(targetY - itemY) < 50.0f) {
                // Gold is always collectible; an item needs bag space, and a full bag shows the
                // "空间已满" panel only when no panel is open, so it is not stacked every tick.
                boolean canCollect = false;
                if (this.itemIndex >= 0) {
                    if (!GameItem.isBagFull()) {
                        canCollect = true;
                    } else if (Panel2.stack.isEmpty()) {
                        Panel2.push(new Panel2("空间已满", 10, -1));
                    }
                } else {
                    canCollect = true;
                }
                if (canCollect) {
                    // Moves 2 per tick toward the target, with a ±2 dead zone so it does not
                    // jitter once aligned.
                    if (itemX < targetX - 2.0f) {
                        this.x += 2.0f;
                    }
                    if (itemX > targetX + 2.0f) {
                        this.x -= 2.0f;
                    }
                    if (itemY < targetY - 2.0f) {
                        this.y += 2.0f;
                    }
                    if (itemY > targetY + 2.0f) {
                        this.y -= 2.0f;
                    }
                }
            }
            // Collection needs the item's bounds to overlap a 16 by 16 square at the target.
            if (GameWorld.rectsOverlap(itemX, itemY, itemW, itemH, targetX, targetY, 16, 16)) {
                if (this.itemIndex >= 0) {
                    if (!GameItem.isBagFull()) {
                        GameItem.addToBag(this.item);
                        int paletteIndex = this.item.palIndex + 18;
                        // Text colour comes from palette slot palIndex + 18, or 0 when that slot
                        // does not exist.
                        int color = paletteIndex >= 0 && paletteIndex < RichText.colorPalette.length ? RichText.colorPalette[paletteIndex] : 0;
                        FloatTextManager.addText("获得[" + GameItem.dataFile.getString(0, this.itemIndex) + "]", color);
                        Sound.play("呼");
                    } else {
                        // With a full bag the pickup stays on the ground and is tried again next
                        // tick.
                        return;
                    }
                } else {
                    // 负的物品索引表示元宝数量
                    GameWorld.goldCounter.addValue(GameWorld.absInt(this.itemIndex));
                    String str = "";
                    // Gold also gains buyIllusionCounter when positive: itemIndex -50 and a
                    // counter of 10 add 60 and show "元宝+50+10".
                    if (GameItem.buyIllusionCounter > 0) {
                        GameWorld.goldCounter.addValue(GameItem.buyIllusionCounter);
                        str = "+" + GameItem.buyIllusionCounter;
                    }
                    FloatTextManager.addText("元宝+" + GameWorld.absInt(this.itemIndex) + str);
                }
                // Mode -1 ends motion; the effect spawns at y - 5.
                this.mode = -1;
                GameWorld.spawnEffect(1, this.x, this.y - 5.0f, 0, 3, 2, 0.0f);
            }
        }
    }
}
