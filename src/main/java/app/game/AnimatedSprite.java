/*
 * Holds one sprite's animation, placement and drawing state on top of the SpriteData arrays:
 * strings (image names), boxes (texture regions), frames (Timeline poses) and indices (one frame
 * list per action). Loading copies a template's arrays from GameWorld.getSprite and resolves the
 * image names into frames2 textures. Each update, updateFrame picks the current action's frame and
 * tick advances animTime by frameStep, which clampFrame then holds or wraps against frameLength.
 * Drawing finds the keys of the frame's Timeline around animTime, blends them with
 * interpolatePose, and drawPose blits each part with the sprite-wide mirror, tint, alpha, growth
 * and rotation overrides. The pose last drawn is kept in currentPose, which the bounds queries and
 * drawEffects read afterwards.
 */
package app.game;

import lx.game.core.Canvas2;
import lx.game.core.Texture2;

public class AnimatedSprite extends SpriteData {
	/**
	 * Shared by every instance: angleDelta writes 0 or 1 for the stepping direction that reached
	 * its target first, and interpolatePose reads it right after that call to decide whether to
	 * add or subtract the rotation delta.
	 */
	public static int angleDirection;
	/**
	 * Incremented by each loadAnimationPair call to hand out spriteId, so a sprite that is loaded
	 * twice takes two ids.
	 */
	public static int instanceCount;
	/**
	 * Amount animTime advances per tick; the elapsed-count drawFrame also multiplies its counter
	 * by it to get a time.
	 */
	public static float frameStep = 3f;

	// Lookup of the combined flip: [mode][part flip]
	public static final byte[][] flipTable = {
			{ 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 1, 0, 3, 2, 6, 7, 4, 5 },
			{ 2, 3, 0, 1, 5, 4, 7, 6 },
			{ 3, 2, 1, 0, 7, 6, 5, 4 },
			{ 4, 5, 6, 7, 0, 1, 2, 3 },
			{ 5, 4, 7, 6, 2, 3, 0, 1 },
			{ 6, 7, 4, 5, 1, 0, 3, 2 },
			{ 7, 6, 5, 4, 3, 2, 1, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0 }
	};

	public int unitId;
	public int groupId;
	/**
	 * 0 draws as authored; any other value mirrors the bounds from getPoseBounds and
	 * getCollisionBounds about x = 0. The value 1 also turns the whole-sprite rotation the other
	 * way in drawPose.
	 */
	public int facing;
	public int layerId;
	/**
	 * Origin last passed to drawPose; getBoundsAt measures frame bounds from here.
	 */
	public float posX;
	public float posY;
	public float scaleX;
	public float scaleY;
	// The entry slide of a panel's view (Panel.tick): 0..1 while sliding in, then 0.
	public float scrollX;
	public float scrollY;
	public float hitX;
	public float drawX;
	public float drawY;
	public float boundsLeft;
	public float boundsTop;
	public float offsetY;
	public float offsetX;
	public float anchorX;
	public float anchorY;
	public float tintRed;
	public float tintGreen;
	public float tintBlue;
	public float tintAlpha;
	public int frameIndex;
	public int animIndex;
	public int actionIndex;
	public float velocityX;
	public float velocityY;
	public int lastFrame;
	public int frameTick;
	public int loopCount;
	public int actionTicks;
	public int pauseTicks;
	public int hitCount;
	public int animState;
	public int stateTicks;
	public int blendTicks;
	public int soundId;
	public int effectId;
	public int pendingEvent;
	// 1 for party members placed by Chapter; GameWorld drops actors with status 1 when a map loads.
	public int status;
	public ConfigTable script;
	public String spriteName;
	public boolean marked;
	// 0 for a Unit, 1 for a FloatingSprite (the world's actor list holds both), 2 a Panel2's scene:
	// drawn at drawX, drawY as they are (no stage offset) and updated while panels are open.
	public int spriteKind;
	// Unit kind: 0 hero, 1 enemy, 2 plain sprite, 3 ally, 10 projectile or object.
	public int unitType;
	public int team;

	/**
	 * Index into frames of the frame to draw, taken from indices[actionId] by selectAction and
	 * updateFrame; draw and several bounds helpers read it.
	 */
	public int frameId;
	public int actionId;
	/**
	 * Position inside the current action's frame list; selectAction resets it to 0 when it falls
	 * outside the list.
	 */
	public int frameInAction;
	public int frameCountInAction;
	/**
	 * When looping, clampFrame restarts animTime at durationScale * 10 instead of at the end.
	 */
	public int durationScale;
	public int animMode = 1;
	public int defaultMode = 2;
	/**
	 * Default body box of 16 by 50, replaced after loading by the first frame's collision bounds
	 * when that frame has any.
	 */
	public float boxX;
	public float boxY;
	public float boxWidth = 16;
	public float boxHeight = 50;
	public int spriteId;
	/**
	 * One texture per entry of strings, or a single png beside the sprite file; each box's left
	 * field selects which texture it is cut from.
	 */
	public Texture2[] frames2;
	/**
	 * When nonzero, drawPose uses it in place of the mirror mode passed in its opacity argument.
	 */
	public int forcedFlip;
	/**
	 * Whole-sprite rotation in degrees about (pivotX, pivotY). tick advances it by rotationStep,
	 * and drawPose reduces it modulo 360 after each draw.
	 */
	public float rotation;
	public float pivotX;
	public float pivotY;
	public float rotationStep;
	public float shadowX;
	/**
	 * Percent growth per part in drawPose: scaleDelta widens each part by that percent of its box
	 * width and scales its x by the same percent; offsetDelta does the same vertically.
	 */
	public float scaleDelta;
	public float offsetDelta;
	public int mirrorX;
	/**
	 * Nonzero replaces the color of every part whose alpha is not 0 in drawPose.
	 */
	public int tint;
	/**
	 * Any value other than 100 replaces the alpha of every part whose alpha is not 0 in drawPose.
	 */
	public int alpha = 100;
	public int actionLock = 0;
	/**
	 * Pose last drawn, or frame 0 right after copyFromTemplate; drawEffects and the bounds getters
	 * read it. The elapsed-count drawFrame restores it after drawing.
	 */
	public Timeline currentPose;
	/**
	 * Optional effect, rendered by drawFrame after the sprite at the same position.
	 */
	public ParticleDrawer effectPlayer;
	public PathMover attachment;
	public boolean looping;
	/**
	 * Time into the current frame's Timeline; 0 draws the frame's own parts with no blending.
	 */
	public float animTime;
	public float frameLength;
	/**
	 * -1 makes clampFrame hold at the end of the frame; 0, set by setLoopMode(true), makes it
	 * wrap.
	 */
	public float loopMode;
	public int startFrame;
	public int endFrame;
	public int totalFrames;
	public short cursor;
	/**
	 * -1 means no requested action; any other value is reselected by updateFrame on every update.
	 */
	public int currentAction = -1;
	public int nextAction;
	public int queuedAction;
	public int queuedFrame = -1;
	public float spawnX;
	public float spawnY;
	public float spawnZ;
	public byte frameOrder = -1;
	/**
	 * When not -1, selectAction and updateFrame force frameInAction to this value.
	 */
	public int initialFrame = -1;

	/**
	 * Reused by getPoseBounds to return mirrored bounds without allocating, so the next mirrored
	 * call overwrites what an earlier caller received; cachedBoundsB plays the same role for
	 * getCollisionBounds.
	 */
	public Rect cachedBoundsA = new Rect();
	public Rect cachedBoundsB = new Rect();

	public AnimatedSprite() {
	}

	/**
	 * Uses the same name for both the sprite data and its fallback image, with pack size 0.
	 */
	public AnimatedSprite(String resourceName) {
		loadAnimationPair(resourceName, resourceName, 0);
	}

	public AnimatedSprite(String resourceName, int packSize) {
		loadAnimationPair(resourceName, resourceName, packSize);
	}

	public final void loadAction(String resourceName, int packSize) {
		actionLock = 0;
		loadAnimationPair(resourceName, resourceName, packSize);
	}

	/**
	 * name selects the sprite data and becomes spriteName; resourceName is used only for the
	 * fallback single-image path. Each call takes a new spriteId.
	 */
	public final void loadAnimationPair(String resourceName, String name, int packSize) {
		spriteName = name;
		actionLock = 0;
		spriteId = instanceCount++;
		String SprFullName = GameWorld.spritePath + resourceName;
		// If getSprite returns null, the arrays held from before stay in place.
		SpriteData newSprData = GameWorld.getSprite(GameWorld.spritePath + name, packSize);
		if (newSprData != null)
			copyFromTemplate(newSprData);
		// Without an image name list, one texture is loaded from the sprite path with its last
		// three characters replaced by png, so hero.abc becomes hero.png.
		if (strings == null) {
			frames2 = new Texture2[1];
			SprFullName = SprFullName.substring(0, SprFullName.length() - 3) + "png";
			frames2[0] = GameWorld.getImage(SprFullName, packSize);
		} else {
			frames2 = new Texture2[strings.length];
			for (int i = 0; i < strings.length; i++) {
				frames2[i] = GameWorld.getImage(GameWorld.spritePath + "/" + strings[i], packSize);
			}
		}
		setAnimMode(1);
		// copyFromTemplate set currentPose to frame 0, so this takes that frame's collision
		// bounds.
		Rect bounds = getFirstBounds(0);
		if (bounds != null) {
			boxX = bounds.x;
			boxY = bounds.y;
			boxWidth = bounds.width;
			boxHeight = bounds.height;
		}
	}
	public void setSubAnimation(String effectSpriteName, int packSize) {
		effectPlayer = new ParticleDrawer(effectSpriteName, packSize);
	}

	public final void setAnimMode(int mode) {
		animMode = mode;
	}

	/**
	 * true maps to 0 and false to -1, the value clampFrame checks before holding at the end.
	 */
	public final void setLoopMode(boolean loop) {
		if (loop)
			loopMode = 0;
		else
			loopMode = -1;
	}

	/**
	 * Switches to an action and refreshes frameId, frameCountInAction and frameLength. An
	 * out-of-range index falls back to action 0, and an empty indices array makes the call do
	 * nothing.
	 */
	public final void selectAction(int actionIndex) {
		if (indices == null || indices.length == 0)
			return;
		actionId = actionIndex < 0 || actionIndex >= indices.length ? 0 : actionIndex;
		if (initialFrame != -1)
			frameInAction = initialFrame;
		// Keeps the current frame position when it lies inside the new action's list; otherwise
		// playback starts at 0.
		if (frameInAction >= 0 && frameInAction < indices[actionId].indices.length)
			;
		else
			frameInAction = 0;
		// An action with no frames leaves frameId unchanged.
		if (indices[actionId].indices.length > 0)
			frameId = indices[actionId].indices[frameInAction];
		frameCountInAction = indices[actionId].indices.length;
		// frameLength always comes from the action's first frame, or from frame 0 when the action
		// is empty.
		final int frame = frameCountInAction > 0 ? indices[actionId].indices[0] : 0;
		frameLength = frames[frame].getEndTime();
	}


	/**
	 * Array fields are assigned by reference, so every sprite made from one template shares the
	 * same arrays.
	 */
	public final void copyFromTemplate(SpriteData template) {
		strings = template.strings;
		boxes = template.boxes;
		frames = template.frames;
		indices = template.indices;
		if (frames != null && frames.length > 0 && frames[0] != null) {
			currentPose = frames[0];
		}
	}
	

	/**
	 * Uses the current frameLength, not the given action's: with frameLength 30 and frameStep 3
	 * the result is (int)(30 / 3 - 3) = 7. actionIndex only has to lie inside indices.
	 */
	public final int getRepeatCount(int actionIndex) {
		if (indices != null && actionIndex < indices.length && frameLength > 0)
			return (int) (frameLength / frameStep - frameStep);
		else
			return 0;
	}

	/**
	 * Returns 0 for an unknown action or for one with no frames, so 0 serves both as a frame index
	 * and as the fallback.
	 */
	public final int getFirstFrame(int actionIndex) {
		if (indices != null && actionIndex < indices.length) {
			if (indices[actionIndex].indices != null && indices[actionIndex].indices.length != 0)
				return indices[actionIndex].indices[0];
		}
		return 0;
	}

	/**
	 * End time of the action's first frame, or the action's frame count when that time is not
	 * positive; the action must have at least one frame.
	 */
	public final float getActionLength(int actionIndex) {
		float duration = 0;
		if (indices != null && actionIndex < indices.length) {
			final int frame = indices[actionIndex].indices[0];
			final int endTime = frames[frame].getEndTime();
			if (endTime > 0)
				duration = endTime;
			else
				duration = indices[actionIndex].indices.length;
		}
		return duration;
	}

	/**
	 * Performs no bounds checks; callers pass a valid action and position.
	 */
	public final int getFrameAt(int actionIndex, int frameIndex) {
		return indices[actionIndex].indices[frameIndex];
	}

	/**
	 * Plays the action from the world's elapsed frame count rather than this sprite's own clock.
	 */
	public final Timeline drawFrame(Canvas2 canvas, float x, float y, int actionIndex, int scaleMode) {
		return drawFrame(canvas, x, y, actionIndex, scaleMode, GameWorld.elapsedFrames);
	}

	/**
	 * flipMode here is a running counter. It picks position counter % frameCount and time counter
	 * * frameStep % endTime; for example, counter 25 with 4 frames and end time 30 gives position
	 * 1 and time 75 % 30 = 15.
	 */
	public final Timeline drawFrame(Canvas2 canvas, float x, float y, int actionIndex, int scaleMode, int flipMode) {
		int frameIndex = 0;
		// animTime, frameLength and currentPose are saved and restored so this one-off draw leaves
		// the sprite's own playback untouched.
		float savedAnimTime = animTime;
		float savedFrameLength = frameLength;
		Timeline savedPose = currentPose;
		// With no actions, frame 0 of frames is drawn.
		if (indices == null || indices.length <= 0) {
		}
		else {
			if (actionIndex >= indices.length || actionIndex < 0) {
				actionIndex = 0;
			}
			frameIndex = getFrameAt(actionIndex, flipMode % indices[actionIndex].indices.length);
			final float frameLen = frames[frameIndex].getEndTime();
			animTime = 0;
			// A frame whose end time is 0 is drawn at time 0, that is, with no blending.
			if (frameLen != 0) {
				final float newAnimTime = flipMode * frameStep % frameLen;
				frameLength = frameLen;
				animTime = newAnimTime;
			}
		}
		// scaleMode is passed on in the slot that drawPose uses as its mirror mode.
		Timeline result = drawFrame(canvas, x, y, frameIndex, frames2, scaleMode);
		animTime = savedAnimTime;
		frameLength = savedFrameLength;
		currentPose = savedPose;
		return result;
	}

	/**
	 * Draws frame frameIndex at animTime: at time 0 it draws the frame's own parts, past the last
	 * key it holds that key, and in between it blends the two surrounding keys. It returns
	 * currentPose, which keeps the earlier pose when nothing could be drawn.
	 */
	public final Timeline drawFrame(Canvas2 canvas, float x, float y, int frameIndex, Texture2[] images, int opacity) {
		final boolean canDraw = frames != null && frameIndex < frames.length && images != null;
		if (canDraw) {
			final Timeline currentFrame = frames[frameIndex];
			if (animTime == 0) {
				drawPose(canvas, x, y, currentFrame, images, opacity);
				this.currentPose = currentFrame;
			} else {
				final Timeline lastPartIndex = currentFrame.lastChild();
				if (lastPartIndex != null) {
					// frameLength is refreshed from the last key on each draw, and clampFrame
					// later compares animTime against it.
					frameLength = lastPartIndex.time * Timeline.scale;
					if (animTime >= frameLength) {
						drawPose(canvas, x, y, lastPartIndex, images, opacity);
						this.currentPose = lastPartIndex;
					} else {
						// When no key lies at or after animTime, no pose is drawn this time.
						final Timeline nextFrame = currentFrame.findFirstAtOrAfter(animTime);
						if (nextFrame != null) {
							final Timeline previousFrame = currentFrame.findLastBefore(animTime);
							float startTime = previousFrame.time * Timeline.scale;
							float endTime = nextFrame.time * Timeline.scale;
							float interpolationRange = endTime - startTime;
							float elapsedTime = animTime - startTime;
							// Fraction of the way between the two keys, as a percent: keys at 10
							// and 30 with animTime 15 give (15 - 10) * 100 / 20 = 25.
							float interpolationPercent = elapsedTime * 100 / interpolationRange;
							Timeline interpolatedFrame = interpolatePose(previousFrame, nextFrame, interpolationPercent);
							// At exactly 0 or 100 percent the stored key is drawn instead of the
							// newly built blend.
							Timeline selectedFrame = (int) interpolationPercent == 0
								? previousFrame
								: (int) interpolationPercent == 100 ? nextFrame : interpolatedFrame;
							drawPose(canvas, x, y, selectedFrame, images, opacity);
							this.currentPose = selectedFrame;
						}
					}
				}
			}
		}
		if (effectPlayer != null) {
			effectPlayer.render(canvas, x, y);
		}
		return this.currentPose;
	}

	/**
	 * Builds a new Timeline whose parts blend prevFrame and nextFrame pairwise by list position. A
	 * part with no partner, or paired with a part of a different box, is copied from prevFrame
	 * unchanged; the bounds and each part's flip also come from prevFrame.
	 */
	public static Timeline interpolatePose(Timeline prevFrame, Timeline nextFrame, float percent) {
		final Timeline result = new Timeline();
		result.minBounds = prevFrame.minBounds;
		result.maxBounds = prevFrame.maxBounds;

		for (int i = 0; i < prevFrame.events.size(); i++) {
			FramePart prevPart = prevFrame.events.get(i);

			if (i >= nextFrame.events.size()) {
				result.events.add(prevPart);
				continue;
			}

			FramePart nextPart = nextFrame.events.get(i);

			if (prevPart.boxIndex != nextPart.boxIndex) {
				result.events.add(prevPart);
				continue;
			}

			FramePart interpolatedPart = new FramePart();
			interpolatedPart.boxIndex = prevPart.boxIndex;
			interpolatedPart.x = lerpFloat(prevPart.x, nextPart.x, percent);
			interpolatedPart.y = lerpFloat(prevPart.y, nextPart.y, percent);
			interpolatedPart.flip = prevPart.flip;
			interpolatedPart.extraWidth = lerpFloat(prevPart.extraWidth, nextPart.extraWidth, percent);
			interpolatedPart.extraHeight = lerpFloat(prevPart.extraHeight, nextPart.extraHeight, percent);

			// Skew and rotation are blended only when the rotations differ. Going from 350 to 10
			// at 50 percent, angleDelta returns 20 with direction 0, so the rotation becomes (10 +
			// 350) % 360 = 0.
			if (prevPart.rotation != nextPart.rotation) {
				interpolatedPart.skewX = lerpFloat(prevPart.skewX, nextPart.skewX, percent);
				interpolatedPart.skewY = lerpFloat(prevPart.skewY, nextPart.skewY, percent);

				float rotationDelta = lerpFloat(0, angleDelta(prevPart.rotation, nextPart.rotation), percent);
				if (AnimatedSprite.angleDirection == 0) {
					interpolatedPart.rotation = (rotationDelta + prevPart.rotation) % 360.0F;
				} else {
					interpolatedPart.rotation = (prevPart.rotation - rotationDelta) % 360.0F;
					if (interpolatedPart.rotation < 0) {
						interpolatedPart.rotation += 360.0F;
					}
				}
			} else {
				interpolatedPart.rotation = prevPart.rotation;
			}

			// Alpha and the color channels use the integer part of percent, so 25.9 percent blends
			// as 25.
			interpolatedPart.alpha = lerpInt(prevPart.alpha, nextPart.alpha, (int) percent);

			// Channels are blended only when either color is nonzero. The getAlpha, getRed and
			// getGreen results are blended, and 0xFF is passed as the fourth constructor argument.
			if (prevPart.color + nextPart.color != 0) {
				ArgbColor prevColor = new ArgbColor(prevPart.color);
				ArgbColor nextColor = new ArgbColor(nextPart.color);
				int alpha = lerpInt(prevColor.getAlpha(), nextColor.getAlpha(), (int) percent);
				int red = lerpInt(prevColor.getRed(), nextColor.getRed(), (int) percent);
				int green = lerpInt(prevColor.getGreen(), nextColor.getGreen(), (int) percent);
				interpolatedPart.color = new ArgbColor(alpha, red, green, 0xFF).getValue();
			} else {
				interpolatedPart.color = prevPart.color;
			}

			result.events.add(interpolatedPart);
		}
		return result;
	}

	// Steps both ways around the circle until angle2 is reached; sets angleDirection to the side that got there
	public static float angleDelta(float angle1, float angle2) {
		// Both counters advance together, so the result is the number of one-degree steps to the
		// first hit. From 350 to 10, the upward walker reaches 10 after 20 steps (351 to 359, then
		// 0 to 10), so angleDirection becomes 0 and 20 is returned.
		boolean wrapped = false;
		float currentAngle = angle1;
		int clockwiseDist = 0;
		int counterClockwiseDist = 0;
		while (true) {
			currentAngle++;
			// angle1 is the downward walker; it wraps from below 0 to 359 only once.
			if((--angle1) < 0 && !wrapped) {
				angle1 = 359;
				wrapped = true;
			}
			currentAngle %= 360;
			clockwiseDist++;
			counterClockwiseDist++;
			if(currentAngle == (angle2))
				angleDirection = 0;
			else if(angle1 == (angle2))
				angleDirection = 1;
			else
				continue;
			break;
		}
		return clockwiseDist < counterClockwiseDist ? clockwiseDist : counterClockwiseDist;
	}

	/**
	 * Moves percent percent of the way from startValue toward endValue: (10, 30, 25) gives 15 and
	 * (30, 10, 25) gives 25. percent is not clamped, so values above 100 go past endValue.
	 */
	public static float lerpFloat(float startValue, float endValue, float percent) {
		float delta = Math.abs(startValue - endValue) * percent / 100F;
		if (startValue > endValue) {
			delta = startValue - delta;
		} else if (startValue < endValue) {
			delta = startValue + delta;
		} else {
			delta = startValue;
		}
		return delta;
	}

	/**
	 * Same as lerpFloat with an integer percent; the result is truncated, so (0, 255, 50) gives
	 * 127.
	 */
	public static int lerpInt(int startValue, int endValue, int percent) {
		float delta = Math.abs(startValue - endValue) * percent / 100F;
		float result = startValue;
		if (startValue > endValue) {
			result = startValue - delta;
		} else if (startValue < endValue) {
			result = startValue + delta;
		}
		return (int) result;
	}

	/**
	 * Union of the frame's part rectangles, offset by (centerX, centerY), or null for an
	 * out-of-range frame. minTop tracks the smallest x and minLeft the smallest y. A frame with no
	 * parts keeps the sentinels, giving a width and height of -199998.
	 */
	public final Rect getBoundsAtPosition(int frameIndex, float centerX, float centerY) {
		Rect result = null;
		if (frameIndex >= 0 && frameIndex < frames.length) {
			float minLeft = 99999;
			float minTop = minLeft;
			float maxRight = -99999;
			float maxBottom = maxRight;
			final int eventCount = frames[frameIndex].events.size();
			for (int j = 0; j < eventCount; j++) {
				FramePart part = frames[frameIndex].getEvent(j);
				final short boxIndex = part.boxIndex;
				final float partX = part.x;
				final float partY = part.y;
				final int boxWidth = boxes[boxIndex].width;
				final int boxHeight = boxes[boxIndex].height;
				final short flipMode = part.flip;
				minTop = MathUtil.min(partX, minTop);

				minLeft = MathUtil.min(partY, minLeft);

				maxBottom = MathUtil.max(boxWidth + partX, maxBottom);
				maxRight = MathUtil.max(boxHeight + partY, maxRight);
			}
			result = new Rect(centerX + minTop, centerY + minLeft, maxBottom - minTop, maxRight - minLeft);
		}
		return result;
	}
	
	public final void drawEffects(Canvas2 canvas, int frameId, float x, float y, Unit colliders, int crtLeft, Rect crtTop) {
		Timeline pose = currentPose;
		if (pose != null && pose.items != null) {
			for (int i = 0; i < pose.items.size(); i++) {
				pose.items.get(i).draw(canvas, x, y, colliders, crtLeft, crtTop, i);
			}
		}
	}

	/**
	 * Rectangle of one part, in frame coordinates, with position and size cut to short; it is null
	 * for a missing frame. boxIndex is a part position and must exist in that frame.
	 */
	public final Rect getHitBox(int frameIndex, int boxIndex) {
		Rect result;
		if (frames == null || frameIndex < 0 || frameIndex >= frames.length) {
			result = null;
		} else {
			FramePart partData = frames[frameIndex].getEvent(boxIndex);
			final short x = (short) partData.x;
			final short y = (short) partData.y;
			final short boxId = partData.boxIndex;
			final short width = (short) boxes[boxId].width;
			final short height = (short) boxes[boxId].height;
			result = new Rect(x, y, width, height);
		}
		return result;
	}

	/**
	 * The argument selects a part of frameId's frame.
	 */
	public final Rect getCurrentFrameBounds(int frameIndex) {
		return this.getHitBox(frameId, frameIndex);
	}

	public final void drawWithScale(Canvas2 canvas, float x, float y, int scaleMode, float scaleX, float scaleY, int opacity) {
		drawFull(canvas, x, y, scaleMode, 0, null, 0, 0.0f, opacity, 0, 0, 0, scaleX, scaleY);
	}
	
	public final void drawSimple(Canvas2 canvas, float x, float y, int scaleMode, int frameIndex) {
		drawFull(canvas, x, y, scaleMode, frameIndex, null, 0, 0.0f, 100, 0, 0, 0, 0.0f, 0.0f);
	}

	/** Draws box frame moved by (shiftX, shiftY). */
	public final void drawFrameShifted(Canvas2 canvas, float x, float y, int frame, float shiftX, float shiftY) {
		// frame lands in drawSimple's scaleMode slot, which drawFull uses as the box index.
		drawSimple(canvas, x + shiftX, y + shiftY, frame, 0);
	}

	public final void drawAtScale(Canvas2 canvas, float x, float y, int scaleMode, float scaleX, float scaleY) {
		drawFull(canvas, x, y, scaleMode, 0, null, 0, 0.0f, 100, 0, 0, 0, scaleX, scaleY);
	}

	public final void drawPart(Canvas2 canvas, float x, float y, int scaleMode, int opacity, Rect srcRect, int flipMode) {
		drawFrameEx(canvas, x, y, scaleMode, opacity, srcRect, flipMode, 0.0f, 100, 0);
	}

	public final void drawFrameEx(Canvas2 canvas, float x, float y, int scaleMode, int opacity, Rect srcRect, int flipMode, float rotation, int alpha, int color) {
		drawFull(canvas, x, y, scaleMode, opacity, srcRect, flipMode, rotation, alpha, color, 0, 0, 0.0f, 0.0f);
	}

	/**
	 * Draws one box region rather than a pose: img indexes boxes, and that box's left field picks
	 * the texture. Nothing is drawn for an out-of-range img or before frames2 is loaded. clipRect
	 * can only shrink the drawn size.
	 */
	public final void drawFull(Canvas2 canvas, float x, float y, int img, int boxIndex, Rect clipRect, int pivotMode, float rotation, int alpha, int zOffset, int flipOffsetX, int scale1000, float scaleX, float scaleY) {
		if (img >= 0 && img < boxes.length && frames2 != null) {
			int width = boxes[img].width;
			int height = boxes[img].height;
			if (clipRect != null) {
				if (clipRect.width < boxes[img].width) {
					width = clipRect.width;
				} else {
					width = boxes[img].width;
				}

				if (clipRect.height < boxes[img].height) {
					height = clipRect.height;
				} else {
					height = boxes[img].height;
				}
			}

			int texLeft = boxes[img].x;
			int texTop = boxes[img].y;

			// pivotMode 1 keeps the right edge fixed: with a 40-wide box clipped to 10, the source
			// starts 30 in and the screen x moves right by 30, and the full height is restored.
			// pivotMode 2 does the same with the bottom edge.
			switch (pivotMode) {
				case 1:
					texLeft = boxes[img].x + boxes[img].width - width;
					texTop = boxes[img].y;
					height = boxes[img].height;
					x = boxes[img].width + x - width;
					break;

				case 2:
					texLeft = boxes[img].x;
					texTop = boxes[img].y + boxes[img].height - height;
					width = boxes[img].width;
					y = boxes[img].height + y - height;
					break;

				case 0:
				default:
					break;
			}

			// Compared with drawPose's call, scaleX and scaleY fill the slots for a part's extra
			// width and height, boxIndex fills the flip slot, and the last three fill the color
			// and two skew slots.
			canvas.drawRegion(frames2[boxes[img].left], texLeft, texTop, width, height,
					x, y,
					scaleX, scaleY,
					boxIndex,
					rotation, alpha,
					zOffset, flipOffsetX, scale1000
			);
		}
	}



	/**
	 * Blits every part of a pose at the origin plus the part's offset, and records that origin in
	 * posX and posY. The order is: mirroring (opacity as the mode, or forcedFlip when set), then
	 * the tint and alpha overrides, then scaleDelta and offsetDelta growth, then the whole-sprite
	 * rotation.
	 */
	public void drawPose(Canvas2 canvas, float originX, float originY, Timeline frame, Texture2[] images, int opacity) {
		this.posX = originX;
		this.posY = originY;
		int size = frame.events.size();

		for(int i = 0; i < size; i++) {
			FramePart partData = frame.getEvent(i);
			final short boxIndex = partData.boxIndex;
			float left = partData.x;
			float top = partData.y;
			short flip = partData.flip;
			float right = partData.extraWidth;
			float bottom = partData.extraHeight;
			float rotation = partData.rotation;
			int alpha = partData.alpha;
			int zOffset = partData.color;
			float scale1000 = partData.skewX;
			float yOffset = partData.skewY;
			// skewY is always passed on with its sign reversed.
			if (yOffset < 0) {
				yOffset = Math.abs(yOffset);
			} else if (yOffset > 0) {
				yOffset = -yOffset;
			}


			final float boxWidth = this.boxes[boxIndex].width;
			final float boxHeight = (float)this.boxes[boxIndex].height;

			if (this.forcedFlip != 0) {
				opacity = this.forcedFlip;
			}

			// For any positive mode, skewX changes sign and the part's flip is combined with the
			// mode through flipTable. Mode 2 also reflects x through computeMirrorPoint and
			// reverses rotation. Other modes are shifted by computeFlipOffset.
			if (opacity > 0) {
				final Point2F mirroredOffset = this.computeMirrorPoint(left, top, this.boxes[boxIndex], partData, flip, opacity);
				left = mirroredOffset.x;
				top = mirroredOffset.y;

				if (scale1000 < 0) {
					scale1000 = (float) Math.abs(scale1000);
				} else if (scale1000 > 0) {
					scale1000 = -scale1000;
				}

				if (opacity > 0 && opacity != 2) {
					// Bounds come from frameId, not from the pose being drawn, so blended poses
					// are shifted by the current frame's extent.
					final Rect drawRect = this.computeBounds(originX, originY, this.frameId);
					final Point2F agilityOffset = this.computeFlipOffset(drawRect, partData, opacity);
					left = mirroredOffset.x + agilityOffset.x;
					top = mirroredOffset.y + agilityOffset.y;
				}

				flip = (short) this.flipIndex(flip, opacity);
				if (opacity == 2) {
					rotation = 360.0F - rotation;
				}
			}

			// Parts whose alpha is 0 are left out of both overrides.
			if (this.tint != 0 && alpha != 0) {
				zOffset = this.tint;
			}
			if (this.alpha != 100 && alpha != 0) {
				alpha = this.alpha;
			}

			// With scaleDelta 50, a 40-wide box at x 20 gains 20 extra width and moves to x 30.
			if (this.scaleDelta != 0.0F) {
				float product = this.scaleDelta * boxWidth;
				float ratio = product / 100.0F;
				right += ratio;
				left += left * this.scaleDelta / 100.0F;
			}
			
			if (this.offsetDelta != 0.0F) {
				float product = this.offsetDelta * boxHeight;
				float ratio = product / 100.0F;
				bottom += ratio;
				top += top * this.offsetDelta / 100.0F;
			}

			// The part's center, including its extra size, is turned about the pivot. The part is
			// then placed so that its center lands on the turned point, and its own rotation grows
			// by the same angle.
			if (this.rotation != 0.0F) {
				float effectiveRotation = this.rotation;
				if (this.facing == 1) {
					effectiveRotation = 360.0F - effectiveRotation;
				}
				
				float adjustedWidth = right + boxWidth;
				float adjustedHeight = bottom + boxHeight;
				float centerX = left + (adjustedWidth * 0.5F);
				float centerY = top + (adjustedHeight * 0.5F);
				float pivotX = this.pivotX;
				float pivotY = this.pivotY;
				float pivotAngle = MathUtil.angle(pivotX, pivotY, centerX, centerY);
				float finalAngle = pivotAngle + effectiveRotation;
				Point2F offsetPoint = MathUtil.offsetPoint(pivotX, pivotY, centerX, centerY, finalAngle);
				left = offsetPoint.x - adjustedWidth * 0.5F;
				top = offsetPoint.y - adjustedHeight * 0.5F;
				rotation += effectiveRotation;
			}

			canvas.drawRegion(
				images[this.boxes[boxIndex].left],
				this.boxes[boxIndex].x,
				this.boxes[boxIndex].y,
				this.boxes[boxIndex].width,
				this.boxes[boxIndex].height,
				originX + left,
				originY + top,
				right,
				bottom,
				flip,
				rotation,
				alpha,
				zOffset,
				scale1000,
				yOffset
			);
		}

		// A negative rotation stays negative, because % keeps the sign of the dividend.
		this.rotation %= 360.0F;
	}

	/**
	 * Uses h = bounds height + the part's extra height. Modes 1 and 3 give (0, -h), modes 4 and 6
	 * give (h/2, -h/2), modes 5 and 7 give (-h/2, -h/2), and any other mode gives (0, 0); for
	 * example, h = 60 in mode 4 gives (30, -30).
	 */
	public final Point2F computeFlipOffset(Rect cache, FramePart SprData, int flipMode) {
		Point2F flipPoint = new Point2F();

		switch (flipMode) {
			case 1:
			case 3:
				flipPoint.y = -(cache.height + SprData.extraHeight);
				break;
			case 4:
			case 6:
				flipPoint.x = (cache.height + SprData.extraHeight) / 2.0F;
				flipPoint.y = -((cache.height + SprData.extraHeight) / 2.0F);
				break;
			case 5:
			case 7:
				flipPoint.x = -((cache.height + SprData.extraHeight) / 2.0F);
				flipPoint.y = -((cache.height + SprData.extraHeight) / 2.0F);
				break;
		}

		return flipPoint;
	}

	/**
	 * Union of the frame's part boxes offset by (Px, Py), with sentinels of ±9999; a frame with no
	 * parts gives a width and height of -19998.
	 */
	public final Rect computeBounds(float Px, float Py, int frameIndex) {
		float minX = 9999.0F;
		float minY = 9999.0F;
		float maxX = -9999.0F;
		float maxY = -9999.0F;
		int size = this.frames[frameIndex].events.size();

		for (int i = 0; i < size; ++i) {
			FramePart part = this.frames[frameIndex].getEvent(i);
			short boxId = part.boxIndex;
			float x = part.x;
			float y = part.y;

			minX = GameWorld.minFloat(x, minX);
			minY = GameWorld.minFloat(y, minY);
			maxX = GameWorld.maxFloat(x + this.boxes[boxId].width, maxX);
			maxY = GameWorld.maxFloat(y + this.boxes[boxId].height, maxY);
		}

		return new Rect(Px + minX, Py + minY, maxX - minX, maxY - minY);
	}

	/**
	 * Only mode 2 changes the point: x is negated and moved left by the part's full width, so x 10
	 * with a 30-wide box and 5 extra width ends at -10 - 35 = -45. y is always kept.
	 */
	public final Point2F computeMirrorPoint(float Px, float Py, Rect SpriteRect, FramePart part, int flipMode, int mode) {
		float adjustedX = Px;
		switch (mode) {
			case 2:
				float x = Px < 0.0F ? Math.abs(Px) : -Px;
				adjustedX = x - (SpriteRect.width + part.extraWidth);
				break;
			default:
				break;
		}
		return new Point2F(adjustedX, Py);
	}

	/**
	 * A part with flip 0 takes the mode itself; otherwise flipTable combines them, with the mode
	 * as the row (0..8) and the flip as the column (0..7).
	 */
	public final int flipIndex(int flip, int frame) {
		return flip != 0 ? flipTable[frame][flip] : frame;
	}
	
	/**
	 * Per-update playback step, skipped entirely during a cutscene or while GameWorld.checkpoint
	 * is positive; indices must be loaded.
	 */
	public final void updateFrame() {
		if (GameWorld.cutsceneActive || GameWorld.checkpoint > 0) {
		} else {
			if (this.currentAction != -1) {
				// selectAction also takes the action's length (frameLength), which looping needs
				this.selectAction(this.currentAction);
			}

			this.frameCountInAction = this.indices[this.actionId].indices.length;
			// When frameInAction has run past the list, frameId keeps its old value.
			if (this.frameInAction < this.frameCountInAction) {
				this.frameId = this.indices[this.actionId].indices[this.frameInAction];
			}

			// Applied after frameId is read, so with currentAction at -1 the forced frame shows
			// from the next update.
			if (this.initialFrame != -1) {
				this.frameInAction = this.initialFrame;
			}
			this.tick();
		}
	}

	/**
	 * frameLength must already be set, by selectAction or a draw, for clampFrame to hold or wrap
	 * the clock.
	 */
	public final void tick() {
		if (this.rotationStep != 0.0F) {
			this.rotation += this.rotationStep;
		}

		this.animTime += frameStep;
		this.clampFrame();
	}

	/**
	 * Past the end, animTime holds at frameLength when loopMode is -1; otherwise it jumps to
	 * durationScale * 10. With durationScale 0, frameLength 30 and animTime 33, playback restarts
	 * at 0.
	 */
	public void clampFrame() {
		if (this.animTime > this.frameLength) {
			if (this.loopMode == -1.0F) {
				this.animTime = this.frameLength;
			} else {
				this.animTime = (float)(this.durationScale * 10);
			}
		}
	}

	public void draw(Canvas2 canvas) {
		draw(canvas, drawX, drawY);
	}

	/**
	 * Draws frameId with mirror mode 0, so no mirroring happens unless forcedFlip is set.
	 */
	public final Timeline draw(Canvas2 canvas, float x, float y) {
		return drawFrame(canvas, x, y, this.frameId, this.frames2, 0);
	}

	public final void drawAttachments(Canvas2 canvas, float x, float y, Unit colliders) {
		drawEffects(canvas, this.frameId, x, y, colliders, 0, null);
	}

	/**
	 * True only when frameId points at a frame whose items list exists; the list's length is not
	 * checked.
	 */
	public final boolean hasFrames() {
		if(frames == null || this.frameId < 0 || this.frameId >= this.frames.length || frames[this.frameId].items == null)
			return false;
		return true;
	}

	/**
	 * Returns the pose's maxBounds, or null when the pose is null or its width plus height is not
	 * positive. For any facing other than 0, the rectangle is mirrored about x = 0 into
	 * cachedBoundsA, so x 5 with width 20 becomes x -25.
	 */
	public final Rect getPoseBounds(Timeline data) {
		Rect r = null;
		if(data != null && (data.maxBounds.width + data.maxBounds.height) > 0) {
			if (this.facing == 0)
				r = data.maxBounds;
			else {
				int posX = -(data.maxBounds.width + data.maxBounds.x);
				this.cachedBoundsA.set(posX, data.maxBounds.y, data.maxBounds.width, data.maxBounds.height);
				r = this.cachedBoundsA;
			}
		}
		return r;
	}
	
	/**
	 * Same as getPoseBounds, but for minBounds and using cachedBoundsB.
	 */
	public final Rect getCollisionBounds(Timeline data) {
		Rect r = null;
		if(data != null && (data.minBounds.width + data.minBounds.height) > 0) {
			if (this.facing == 0)
				r = data.minBounds;
			else {
				int posX = -(data.minBounds.width + data.minBounds.x);
				this.cachedBoundsB.set(posX, data.minBounds.y, data.minBounds.width, data.minBounds.height);
				r = this.cachedBoundsB;
			}
		}
		return r;
	}


	/**
	 * Collision bounds (minBounds) of the last drawn pose, mirrored by facing, or null.
	 */
	public final Rect getFirstBounds(int effectIndex) {
	    Rect b = null;
	    if (this.currentPose != null) {
	        Rect r = getCollisionBounds(this.currentPose);
	        if (r != null) {
	            b = r;
	        }
	    }
	    return b;
	}

	public final Rect getCurrentPoseBoxes(int effectIndex) {
		Rect b = null;
		if (this.currentPose == null)
			return null;
		b = getPoseBounds(this.currentPose);
		return b;
	}

	/**
	 * Reads currentPose, so the result reflects the last draw rather than frameId.
	 */
	public final Rect attackBox() {
		return this.getCurrentPoseBoxes(this.frameId);
	}

	public final Rect bodyBox() {
		return this.getFirstBounds(this.frameId);
	}

	/**
	 * Measured from posX and posY, where drawPose last placed the sprite.
	 */
	public final Rect getBoundsAt(int frameIndex) {
			return getBoundsAtPosition(frameIndex,this.posX,this.posY);
	}

	public final void incrementStateTicks() {
		stateTicks++;
	}

	/**
	 * Without replay, the state restarts only if animState is not already 1.
	 */
	public final void setAction(int actionIndex) {
		requestAction(actionIndex, false);
	}

	/**
	 * With no script the request is ignored, and currentAction is left unchanged.
	 */
	public final void requestAction(int actionIndex, boolean replay) {
		if (this.script != null) {
			this.currentAction = actionIndex;
			this.applyAnimState(replay);
		}
	}

	/**
	 * Sets animState to 1 and zeroes stateTicks and actionTicks. Without replay this happens only
	 * when the state is not already 1, so repeated requests leave the running counters alone.
	 */
	public final void applyAnimState(boolean replay) {
		if (replay) {
			this.animState = 1;
			this.stateTicks = 0;
			this.actionTicks = 0;
		}
		else if (this.animState != 1) {
			this.animState = 1;
			this.stateTicks = 0;
			this.actionTicks = 0;
		}
	}
}
