/*
 * Holds a mutable float position and a short type tag; the two-argument constructor sets the tag
 * to 0.
 */
package app.game;

public class Point {
	float x;
	float y;
	short type;

	public Point(float x, float y) {
		set(x, y, (short) 0);
	}

	public Point(float x, float y, short type)
	{
		set(x, y, type);
	}

	public void set(float x, float y, short type) {
		this.x = x;
		this.y = y;
		this.type = type;
	}
}
