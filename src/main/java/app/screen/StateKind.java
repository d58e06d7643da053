package app.screen;

/**
 * Kinds of screen states; a state checks the kind of the one it comes from.
 */
public enum StateKind {
    MAIN_LOADING, MAIN, TANK_SELECT, GAME_LOADING, GAME, EDITOR, EDITOR_IMPORT
}
