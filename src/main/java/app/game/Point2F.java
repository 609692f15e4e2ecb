/*
 * Mutable float point with an optional angle; copy keeps only x and y, leaving angle at zero.
 */
package app.game;

/**
 * 2D浮点点
 * 简单的2D点坐标
 */
public class Point2F {

    public float x;
    public float y;
    public float angle;

    public Point2F() {
    }

    public Point2F(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point2F copy() {
        return new Point2F(this.x, this.y);
    }
}
