/*
 * Shows stacked modal text dialogs: push adds one to a static stack, and only the top one is drawn
 * by drawTop and receives keys through dispatchKey. setup wraps the text with RichText into lines
 * with one color per character, and draw fits, clamps and paints the visible lines. Keys 1 and 2
 * scroll and 7 closes; 6 closes a dialog that has no command, or may load the command as a script.
 */
package app.game;

import java.util.ArrayList;

import lx.game.core.Canvas2;

/**
 * Popup
 * 弹窗
 *
 * 一个象聊天一样的弹出对话框，可以滚动显示正文。
 */
public class Popup {

    public String title;
    public int offsetY;
    public static ArrayList stack = new ArrayList();
    public int spacing;
    public int visibleLines;
    public int padding;
    public int margin;
    public boolean showBackground = true;
    public boolean showBorder = true;
    public boolean showScrollBar = true;
    public int lineLimit = 4;
    /** Popup确认时执行的命令 */
    public String command;
    /** 滚动条 */
    public ProgressBar scrollBar;
    /** 固定时不显示滚动条。 */
    public boolean fixedLayout;
    /** 修改OK/Cancel */
    public String confirmText = "确定";
    public String cancelText = "返回";
    public int scrollLock;
    /** 显示模式：0-可交互，1-所有消息读完才允许交互。*/
    public int mode;

    public String[] lines;

    /**
     * 每个字的颜色。
     */
    public int[][] lineColors;

    // scroll:
    public int scrollTop; // 0 - lines.length
    /** 对话框的左、上。 */
    public int left, top;
    /** 对话框的宽、高。 */
    public int width, height;
    public int originX, originY;
    public int initWidth, initHeight;

    /**
     * 创建一个聊天对话框，显示在屏幕中间，可以滚动。
     */
    public Popup(String title, String text, int width) {
        int height = GameWorld.scaleValue(width, 120);
        setup(title, text, (GameWorld.screenWidth - width) / 2,
                (GameWorld.screenHeight - height) / 2,
                width, height, 0);
    }

    public Popup(String title, String text, float left, float top, int w, int h, int fixedLayout) {
        setup(title, text, left, top, w, h, fixedLayout);
    }

    /**
     * 初始化 - 显示一个消息窗口。
     */
    public final void setup(String title, String text, float left, float top, int w, int h, int fixedLayout) {
        this.title = title;
        // originX/originY and initWidth/initHeight keep the values as given, before -1 is replaced
        // by a centered position.
        originX = (int) left;
        originY = (int) top;
        initWidth = w;
        initHeight = h;
        
        // Only ever switches fixedLayout on; a new Popup starts with it off.
        if (fixedLayout == 1){
            this.fixedLayout = true;
        }
        RichText text2 = new RichText(text, w - GameWorld.fontSize * 2);
        lines = text2.lines;
        lineColors = text2.lineColors;

        this.left = (int) left;
        this.top = (int) top;
        this.width = w;
        this.height = h;
        // -1 表示居中。
        if (this.left == -1) {
            this.left = (GameWorld.screenWidth - width) / 2;
        }
        if (this.top == -1) {
            this.top = (GameWorld.screenHeight - height) / 2;
        }
    }

    public static void push(Popup msg) {
        stack.add(msg);
    }

    public static void dispatchKey(int key) {
        if (stack.size() > 0) {
            Popup p2 = (Popup) stack.get(stack.size() - 1);
            // Without a command, both 6 and 7 make handleScroll return false, so either key closes
            // the top dialog; scroll keys leave it open.
            if (p2.command == null) {
                boolean scrolled = p2.handleScroll(key);
                if (!scrolled) {
                    // 关闭窗口，
                    stack.remove(stack.size() - 1);
                }
            } else {
                p2.handleScroll(key);
                switch (key) {
                    case 6:
                        // 如果有后续脚本，
                        boolean isBottom = p2.isAtBottom(p2.visibleLines);
                        if (p2.command.length() > 0 && GameWorld.currentScript.isReady()) {
                            // 已滚到底，或者不要求读完时才执行
                            if (isBottom || p2.mode == 0) {
                                // The dialog stays on the stack after its command is loaded; only
                                // key 7 removes it.
                                GameWorld.loadScript(p2.command);
                            }
                        }
                        break;
                    case 7:
                        // 关闭窗口，
                        stack.remove(stack.size() - 1);
                        break;
                }
            }
        }
    }

    public static void drawTop(Canvas2 canvas) {
        if (stack.size() > 0) {
            Popup p2 = (Popup) stack.get(stack.size() - 1);
            p2.draw(canvas);
        }
    }

    /**
     * 绘制消息。
     */
    public final void draw(Canvas2 canvas) {

        int padding = GameWorld.fontSize;
        int left = this.left + padding / 2;
        int top = this.top;
        top += offsetY;
        if (showBackground) {
            GameWorld.drawBackgroundDefault(canvas, this.left, this.top, width, height);
        }
        // 如果被顶滚动条了，
        if (scrollLock == 0) {
            // While scrollLock is 0, a negative offsetY halves each frame by integer division, -40
            // to -20 to -10 and on to 0. top already took this frame's value, so the change shows
            // on the next frame.
            if (offsetY < 0) {
                offsetY = offsetY / 2;// 不马上调到正常，有一个效果会好一些。
            }
        }

        int lines;
        canvas.setClip(this.left, this.top, this.width, this.height);
        if (title != null) {
            canvas.setColor(2730751);
            GameWorld.drawString(canvas, title, this.left + (width - GameWorld.measureText(title)) / 2, this.top + 2, 0);
        }
        // 计算可显示的行数
        for (lines = 0; GameWorld.lineHeight * lines < height - GameWorld.lineHeight * 3; lines++) {
        }
        // The loop yields the smallest count with lineHeight × count ≥ height − 3 × lineHeight:
        // height 200 and lineHeight 20 need 20 × count ≥ 140, so 7 lines.
        visibleLines = lines;
        // 允许滚到最底
        if (scrollTop >= this.lines.length - lines) {
            scrollTop = this.lines.length - lines;
        }
        if (scrollTop <= 0) {
            scrollTop = 0;
        }

        for (int i = scrollTop; i < scrollTop + lines; i++) {
            if (i < this.lines.length) {
                canvas.setColor(0);
                if (i < this.lines.length) {
                    int x = 0;
                    // single character renderer
                    for (int j = 0; j < this.lines[i].length(); j++) {
                        char ch = this.lines[i].charAt(j);
                        if (lineColors != null) {
                            // lineColors must have an entry for every character of every line, or
                            // indexing throws.
                            canvas.setColor(lineColors[i][j]);
                        }
                        GameWorld.drawChar(canvas, ch, left + x, top + i * GameWorld.lineHeight - scrollTop * GameWorld.lineHeight, 0);
                        x += GameWorld.charWidth(ch);
                    }

                }
            }
        }
        // 行数没超过显示的行数也不会显示滚动条
        if (!fixedLayout && this.lines.length > lines) {
            if (scrollBar == null) {
                // Created once, on the first draw that needs it, and sized from the line counts at
                // that time; later changes to lines or height do not resize it.
                scrollBar = new ProgressBar(this.left + width - 5, this.top + 16, GameWorld.lineHeight * lines, this.lines.length - lines);
            }
            if (scrollBar != null) {
                scrollBar.draw(canvas, scrollTop);
            }
        }
        canvas.restore();
    }

    /**
     * 滚动至底才响应操作
     * @param lines 显示的行数
     * @return true-滚至底，false-没有滚至底
     */
    public final boolean isAtBottom(int lines) {
        // Returns true only in mode 1 once scrollTop has reached the last full window; every other
        // case, mode 0 included, returns false.
        if (mode == 1) {
            if (this.lines != null) {
                if (scrollTop >= this.lines.length - lines) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 上下键滚动。
     * @return 按确定、返回键时返回false，其它键返回true
     */
    public final boolean handleScroll(int key) {
        switch (key) {
            // No bounds here; draw clamps scrollTop into range on its next call, which undoes
            // presses past either end.
            case 1:
                scrollTop--;

                break;
            case 2:
                scrollTop++;

                break;
            case 6:
            case 7:
                return false;
            default:
                break;
        }
        return true;
    }
}
