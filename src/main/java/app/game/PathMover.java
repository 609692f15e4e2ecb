/*
 * Moves a point along a closed polyline, one pixel per step and speed steps per advance call, and
 * reports its position plus a fixed offset. setPath parses '+'-separated x, y pairs, setPoints
 * closes the path, and setIndex places the point on a vertex, so at least one point must exist.
 */
package app.game;

import java.util.ArrayList;

/**
 * PathMover
 * 
 * 沿折线路径移动的点。
 * 
 */
public class PathMover {

    /**
     * 当前移动的路径。
     */
    private ArrayList<Point2F> points; // 路径点，多点折线。
    public int index; // 当前所在的点。

    /** 是否已走完路径。 */
    private boolean finished;
    public float speed; // 每帧移动的像素数。

    public float curX, curY;       // 目前位置。

    // true时循环移动，否则走完一遍即停。
    private boolean loop = true;

    /**
     * 移动模式，1-左右翻转。
     */
    public int mode;
    // 路径的偏移。
    public float offsetX;
    public float offsetY;

    public PathMover(String shape, float speed, int mode) {
        setPath(shape, speed, mode, 0, 0);
    }

    public PathMover(String shape, float speed, int mode, float offsetX, float offsetY) {
        setPath(shape, speed, mode, offsetX, offsetY);
    }

    public PathMover(ArrayList points) {
        setPoints(points);
        setSpeed(5);
        setIndex(0);
    }

    public void setPath(String shape, float speed, int mode, float offsetX, float offsetY) {
        if (shape != null) {
            this.mode = mode;
            this.offsetX = offsetX;
            this.offsetY = offsetY;

            String[] ss = GameWorld.splitByChar(shape, '+');
            ArrayList<Point2F> ps = new ArrayList<Point2F>();

            // 不能用Point2I，在移动轨迹上需要保留小数点。
            int count = 0;
            // Tokens are read in x, y pairs and a trailing unpaired token is dropped; "0+0+10+0"
            // gives (0,0) and (10,0), with x negated when mode is 1.
            for (int i = 0; i < ss.length - 1; i = i + 2) {
                int x = GameWorld.parseIntOrDefault(ss[i]);
                int y = GameWorld.parseIntOrDefault(ss[i + 1]);
                if (mode == 1){
                    x = -x;
                }
                ps.add(new Point2F(x, y));
                count++;
            }
            setPoints(ps);
            setSpeed(speed);
            setIndex(0);
        }
    }

    public void setPoints(ArrayList points) {
        this.points = points;
        this.finished = false;
        // Throws on an empty list. The copy of the first point is appended to the list passed in,
        // so "0+0+10+0" ends up as three points.
        Point2F s = (Point2F) points.get(0);
        // 在末尾补上起始点，使路径闭合。
        this.points.add(new Point2F(s.x, s.y));
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setIndex(int index) {
        this.index = index;
        // 起始点
        if (points.size() > 0) {
            Point2F p = points.get(this.index).copy();
            this.curX = p.x;
            this.curY = p.y;
        }
    }

    // 按速度移动。
    public void advance() {

        if (points == null || points.size() < 2) {
            return;
        }

        // A fractional speed rounds up in steps: 2.5 runs j = 0, 1, 2.
        for (int j = 0; j < speed; j++) {
            if (finished) {
                break;
            }
            Point2F start = (Point2F) points.get(index);
            Point2F end = (Point2F) points.get(index + 1);
            float angle = MathUtil.angle(start, end);

            Point2F end2 = MathUtil.polarPoint(curX, curY, 1, angle);

            // The distance is measured before the one-pixel step, so a segment ends once a step
            // starts within 1 pixel of its end, and that step can carry the point up to 1 pixel
            // past the vertex.
            int distance = MathUtil.distanceInt(curX, curY, end.x, end.y);

            curX = end2.x;
            curY = end2.y;

            if (distance <= 1) {
                index++;

                if (this.loop) {
                    // 循环。
                    if (index >= points.size() - 1) {
                        index = 0;
                    }
                } else {
                    if (index >= points.size() - 2) {
                        index = 0;
                        this.finished = true;
                    }
                }
            }
        }
    }

    /** 是否已走完路径。 */
    public boolean isFinished() {
        return finished;
    }

    public float getX() {
        return offsetX + curX;
    }

    public float getY() {
        return offsetY + curY;
    }

    // 复制一份路径，dirp为3时水平翻转。
    public PathMover mirrored(int dirp) {
        // copy new objects
        ArrayList<Point2F> ps = new ArrayList<Point2F>();
        for (Point2F p : points) {
            int x = (int)p.x;
            int y = (int)p.y;
            if (dirp == 3) {
                x = -x;
            }
            ps.add(new Point2F(x, y));
        }
        PathMover pm = new PathMover(ps);
        pm.setSpeed(speed);
        setIndex(0);
        return pm;
    }
}
