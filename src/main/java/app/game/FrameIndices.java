/*
 * Frame numbers of one action in play order; AnimatedSprite.indices holds one per action.
 */
package app.game;

public class FrameIndices {
	public int[] indices;
}
