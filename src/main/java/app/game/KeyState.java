package app.game;

/**
 * The type of a world field that nothing reads or writes yet (GameWorld); no member of it is used.
 */
public class KeyState {
}
