package app.game;

public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public short fill;
    public byte full;
    // A bar's lost part that slides away: how far it has slid, its speed and the ticks it ran.
    public int shrink;
    public int shrinkSpeed;
    public int shrinkTicks;

    public Rect() {
    }

    /**
     * Float inputs are truncated toward zero by the int casts in set.
     */
    public Rect(float x, float y, float width, float height) {
        this.set(x, y, width, height);
    }

    public Rect(int x, int y, int width, int height) {
        this.set(x, y, width, height);
    }

    /**
     * Copies only position and size; the edge fields and the bar state are not carried over.
     */
    public Rect copy() {
        return new Rect(this.x, this.y, this.width, this.height);
    }

    public final void set(float x, float y, float width, float height) {
        this.x = (int)x;
        this.y = (int)y;
        this.width = (int)width;
        this.height = (int)height;
    }

    /**
     * Uses integer division, so odd sizes round the center toward x and y, e.g. width 5 gives +2.
     */
    public final Point2F getCenter() {
        return new Point2F(this.x + this.width / 2, this.y + this.height / 2);
    }

    public float getX() {
        return (float)this.x;
    }

    public float getY() {
        return (float)this.y;
    }

    /**
     * Computed from x and width, not from the right field.
     */
    public float getRight() {
        return this.x + this.width;
    }

    public float getBottom() {
        return this.y + this.height;
    }
}
