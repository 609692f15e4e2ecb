/*
 * Draws map sprites by layer with parallax and endless auto-scroll, and keeps a camera whose X
 * panCamera holds between two stops and whose Y carries a swing bounce. Per-layer settings and
 * scroll positions are static arrays indexed by layer, so every Level shares them and they must be
 * filled before drawSprites draws anything. Each updateSwing call advances the unit-follow timer
 * and the bounce that getCameraY adds.
 */
package app.game;

import java.util.ArrayList;
import java.util.Iterator;

import lx.game.core.Canvas2;

/**
 * 地图：分层绘制精灵，并控制镜头的滚动与晃动。
 */
public class Level {

    /** 每层自动滚动的速度 */
    public static float[] offsetSpeeds;
    public static float[] offsetLimits;
    /** 深度比例，镜头位移按此比例缩小。 */
    public static float[] depthScales;
    public static float[] amplitudes;
    /** 当前的坐标 */
    public static float[] scrollX;
    public static float[] scrollY;
    public static float[] wrapX;
    public static float[] wrapY;
    /** 绘制时的原点偏移 */
    public static int originX, originY;

    public static float cameraX, cameraY;
    /** 地图状态的列表 */
    public static ArrayList<Level> savedStates = new ArrayList<Level>();
    /** 一次晃动的帧数 */
    public static int swingFrames = 8;
    /** 创建的地图状态数 */
    public static int layerCount = 3;
    public boolean dirty;
    public boolean updated;
    public int spawnCount;
    public static boolean paused = false;
    public int cols;
    public int rows;
    public int tileWidth;
    public int tileHeight;
    public int cellWidth = 40;
    public int cellHeight = 40;
    /** 滑动屏幕不能滑动到地图以外的区域，需要记录一个滑动最大值。 */
    public int mapWidth;
    public int[][] topLayer;
    public int[][] bottomLayer;
    public static ArrayList<AnimatedSprite> mapSprites = new ArrayList<AnimatedSprite>();
    /** 镜头位置 */
    public float camX, camY;
    /** 晃动带来的垂直偏移 */
    public float bounce;
    public int swingStep;
    public int swingCount;
    public int swingTimer;
    /** 镜头的边界。 */
    public float maxScroll;
    public float scrollLimit;
    /** 镜头跟随目标的剩余帧数 */
    public int shakeTimer;
    /** 镜头跟随的对象 */
    public Unit shakeTarget;
    public int mapLeft;
    public int mapTop;
    public int[] lineStarts;
    public String label = "";
    public int stage;
    public String name;
    public boolean loaded;

    public Level() {
    }

    public Level(int[][] topLayer, int[][] bottomLayer) {
        this.topLayer = topLayer;
        this.bottomLayer = bottomLayer;
    }

    public int[][] getBottomLayer(int i) {
        return savedStates.isEmpty() ? null : savedStates.get(i).bottomLayer;
    }

    public int[][] getTopLayer(int i) {
        return savedStates.isEmpty() ? null : savedStates.get(i).topLayer;
    }

    /**
     * 创建 layerCount 份空的地图状态。
     */
    public void initLayers(int rows, int cols) {
        // Appends rather than replaces, so calling again without clearStates leaves 2 × layerCount
        // states; every cell starts at 0.
        for (int i = 0; i < layerCount; i++) {
            int[][] topLayer = new int[rows][];
            int[][] bottomLayer = new int[rows][];
            for (int y = 0; y < rows; y++) {
                topLayer[y] = new int[cols];
                bottomLayer[y] = new int[cols];
            }
            savedStates.add(new Level(topLayer, bottomLayer));
        }
    }

    public void clearStates() {
        savedStates.clear();
    }

    /**
     * 绘制属于指定层的精灵，带视差与循环滚动。
     */
    public final void drawSprites(Canvas2 canvas, int layer, ArrayList<AnimatedSprite> sprites) {
        // Computed lazily when zero, so after reset the next draw recomputes it: wave 1 with a
        // screen width of 800 gives 2 × 800 + 100 = 1700.
        if (scrollLimit == 0) {
            scrollLimit = (Stage.waveNumber + 1) * GameWorld.screenWidth + 100;
        }
        updated = false;
        if (cols > 0 && rows > 0) {
            try {
                if (!sprites.isEmpty()) {
                    Iterator<AnimatedSprite> iter = sprites.iterator();
                    int count = 0;
                    while (iter.hasNext()) {
                        AnimatedSprite s = iter.next();
                        // A sprite's endFrame selects the layer it belongs to; only sprites of the
                        // requested layer are drawn and ticked.
                        if (s.endFrame == layer) {
                            Rect rect2 = s.computeBounds(0, 0, s.frameId);
                            float cx = camX + originX + GameWorld.screenWidth / 2;
                            float cy = camY + originY + GameWorld.screenHeight / 2 + bounce;
                            if (depthScales != null) {
                                // Layers beyond depthScales' length are skipped, and offsetSpeeds,
                                // scrollX, wrapX and wrapY must be at least as long as depthScales
                                // or indexing throws.
                                if (layer < depthScales.length) {
                                    if (depthScales[layer] != 0) {
                                        // Parallax: the camera offset is divided by the layer's
                                        // scale, so camX -300 with scale 3 shifts the layer by
                                        // -100; a scale of 0 keeps the full offset.
                                        cx = camX / depthScales[layer] + originX + GameWorld.screenWidth / 2;
                                    }

                                    if (offsetSpeeds[layer] != 0) {
                                        scrollX[layer] += offsetSpeeds[layer];
                                        wrapX[layer] += offsetSpeeds[layer];
                                        // Wrapping only triggers on the left side, so it suits
                                        // negative speeds: with a width of 800, once one copy
                                        // passes -800 it is placed at the other copy's position +
                                        // 799, overlapping by one pixel.
                                        if (scrollX[layer] < -rect2.width) {
                                            // 循环画面，接到另一份的后面。
                                            scrollX[layer] = wrapX[layer] + rect2.width - 1;
                                        }
                                        if (wrapX[layer] < -rect2.width) {
                                            wrapX[layer] = scrollX[layer] + rect2.width - 1;
                                        }
                                        s.draw(canvas, wrapX[layer] + cx, wrapY[layer] + cy);
                                    }

                                    s.draw(canvas, cx + scrollX[layer], cy);

                                    s.tick();
                                }
                            }

                        }
                        count++;
                    }
                }
            } catch (Exception e) {
                // An exception from any sprite ends the loop for this call, so the remaining
                // sprites in the list are not drawn this frame.
                e.printStackTrace();
            }
        }
    }

    public final void updateSwing() {
        if (shakeTimer > 0) {
            shakeTimer--;
            if (shakeTarget != null) {
                panCamera(shakeTarget.drawX, shakeTarget.drawY, 10);
            }
        }
        if (swingCount > 0) {
            // With swingFrames 8, swingStep 2 and the timer starting at 8, timer values 8 to 5
            // raise bounce by 2 each and 4 to 1 lower it again, so each cycle ends back at 0
            // before swingCount drops.
            if (swingTimer > swingFrames / 2) {
                bounce += swingStep;
            } else {
                bounce -= swingStep;
            }
            swingTimer--;
            if (swingTimer <= 0) {
                swingTimer = swingFrames;
                swingCount--;
                if (swingCount == 0) {
                    bounce = 0;
                }
            }
        }
    }

    public void startShake(Unit u, int duration) {
        shakeTimer = duration;
        shakeTarget = u;
    }

    public void reset() {
        mapSprites.clear();
        maxScroll = 0;
        scrollLimit = 0;
        camX = 0;
        camY = 0;
        swingStep = 0;
        swingTimer = 0;
        clearStates();
        stage = 0;
        Hotspot.clearAll();
        Stage.reset();
        Panel.clearAll();
        Panel2.stack.clear();
        active = false;
    }

    public void setCameraX(float value) {
        // panCamera turns maxScroll into its right stop at -maxScroll; negative values are clamped
        // to 0.
        maxScroll = value;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
    }

    public void setScrollLimit(float value) {
        scrollLimit = value;
        if (scrollLimit > mapWidth) {
            scrollLimit = mapWidth;
        }
    }

    public boolean active;

    /** 把 fromX + 100 左侧、team为0的单位移到该线右侧。 */
    public void wakeEnemies(float fromX, float forbidY) {
        GameController.unlockLevel++;
        active = true;
        // Every actor with startFrame 0 is cast to Unit, so such actors must be Units. With fromX
        // 500, a type-0 unit at x 450 loses its waypoints and is sent to (600, its drawY).
        for (AnimatedSprite s : GameWorld.actorList) {
            if (s.startFrame == 0) {
                Unit army = ((Unit) s);
                if (army.unitType == 0) {
                    if (army.drawX < 100 + fromX) {
                        army.clearWaypoints();

                        // 移动到线外面一点儿的地方。
                        Point p2 = new Point(100 + fromX, army.drawY, (short) 1);
                        army.waypoints.add(p2);
                    }
                }
            }
        }
    }

    public final float getCameraX() {
        return camX;
    }

    public final float getCameraY() {
        return camY + bounce;
    }

    /** 将镜头水平移向目标位置，限制在地图范围内。 */
    public void panCamera(float desX, float desY, float movingSpeed) {
        // Target camera position that centers desX on screen, in the negated coordinate space:
        // desX 1000 on an 800-wide screen gives -600.
        float desX2 = - (desX - GameWorld.screenWidth / 2);
        // maxScroll cancels out, so this is -(scrollLimit - screenWidth): a limit of 1700 on an
        // 800-wide screen puts the left stop at -900, and with maxScroll 0 camX stays between -900
        // and 0.
        float origX
                = -(scrollLimit - maxScroll - GameWorld.screenWidth + maxScroll);
        
        // 下面坐标系为负数坐标系
        float rightEdge = -maxScroll;

        // The camera moves only while it is inside the stop on the side it heads to. A step that
        // lands within movingSpeed of the target snaps onto it, and the stop clamp is applied
        // after that.
        if (camX < desX2) {
            if (camX < rightEdge) {
                camX += movingSpeed;

                // 距离不足一步时直接到位
                if (GameWorld.absFloat(camX - desX2) <= movingSpeed) {
                    camX = desX2;
                }

                if (camX >= rightEdge) {
                    camX = rightEdge;
                }
            }
        } else if (camX > desX2) {
            if (camX > origX) {
                camX -= movingSpeed;

                if (GameWorld.absFloat(camX - desX2) <= movingSpeed) {
                    camX = desX2;
                }

                if (camX <= origX) {
                    camX = origX;
                }
            }
        }
    }
}
