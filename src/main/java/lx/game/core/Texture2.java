package lx.game.core;

import com.badlogic.gdx.graphics.Texture;

/**
 * A loaded image: the libGDX texture the game draws through Canvas2.
 */
public class Texture2 {

	/**
	 * Public and replaceable; the width and height always come from the current texture.
	 */
	public Texture texture;

	public Texture2(Texture texture) {
		this.texture = texture;
	}

	public int getWidth() {
		return texture.getWidth();
	}

	public int getHeight() {
		return texture.getHeight();
	}
}
