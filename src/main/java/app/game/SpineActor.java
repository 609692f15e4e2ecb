/*
 * Draws a Spine skeleton at a game-space point and advances its animation by the frame time on
 * each render call. skeleton, boneData and animationState must be set before use.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.jalnetor.game.JalneTorGame;

public class SpineActor {

	public static String spritePath = "sprites/";
	public Skeleton skeleton;
	public BoneData boneData;
	public AnimationState animationState;

	public void render(PolygonSpriteBatch batch, SkeletonRenderer skeletonRenderer,
                       float x, float y, boolean flipX) {
		// Flips y against the game height, turning a top-down game coordinate into the renderer's
		// bottom-up one.
		y = JalneTorGame.gameHeight - y;
		float delta = Gdx.graphics.getDeltaTime();
		animationState.update(delta);
		animationState.apply(skeleton);
		skeleton.setPosition(x, y);
		skeleton.setFlipX(flipX);
		// Recomputed after the pose, position and flip change, so the drawing uses them.
		skeleton.updateWorldTransform();
		skeletonRenderer.draw(batch, skeleton);

	}

	public void setScale(float scale) {
		boneData.setScale(scale, scale);
	}
}
