/*
 * Holds the score method behind ScoreFunction.DEFAULT, which returns null for any input.
 */
package mahjong.rules;

import java.util.Map;

import app.game.core.core.core.core.core.session.PlayerState;

public final class ScoreHelper {
    public static Integer score(PlayerState player, Map map) {
        return null;
    }
}
