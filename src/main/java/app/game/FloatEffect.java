/*
 * Keeps a shared static list of effects that drawAll advances and draws each call. Each effect
 * draws its sprite and/or text at its PathMover's current position, and leaves the list once its
 * life runs out after the path finishes.
 */
package app.game;

import java.util.ArrayList;

import lx.game.core.Canvas2;

/**
 * FloatEffect
 *
 * 沿路径移动的文字或动画效果。
 *
 */
public class FloatEffect {

    public static ArrayList<FloatEffect> effects = new ArrayList<FloatEffect>();

    AnimatedSprite sprite;
    String label; // 显示的文字

    // 移动路径
    PathMover path;

    public int life;

    public FloatEffect() {
    }

    public static void drawAll(Canvas2 canvas) {
        // 画所有的FloatEffect
        for (int i = 0; i < effects.size(); i++) {
            FloatEffect p = effects.get(i);
            p.path.advance();
            if (p.sprite != null) {
                p.sprite.draw(canvas, p.path.getX(), p.path.getY());
            }
            if (p.label != null) {

                canvas.drawString(p.label, p.path.getX(), p.path.getY());
            }

            // 跑完一遍路后减少剩余次数，用完即移除。
            if (p.path.isFinished()) {
                if (p.life > 0) {
                    p.life--;
                }
                if (p.life <= 0) {
                    if (p.sprite != null && p.sprite.effectPlayer != null){
                        p.sprite.effectPlayer.release();
                    }
                    effects.remove(i);
                    // Step back so the element that shifted into slot i is not skipped.
                    i--;
                }
            }
        }
    }
}
