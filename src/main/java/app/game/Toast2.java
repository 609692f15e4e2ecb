package app.game;

/**
 * A short message shown over the game in a text box. show() shows the last message again.
 */
public class Toast2 {
    static Toast2 last;
    String text;

    public Toast2(String text) {
        this.text = text;
    }

    /** A long toast stays twice as long as a short one. */
    public void show(boolean longDuration) {
        // Remembered before showing, so show() repeats it, always as a short toast.
        last = this;
        GameWorld.showTextBox(text, longDuration ? 60 : 30);
    }

    public static void show() {
        if (last != null) {
            last.show(false);
        }
    }
}
