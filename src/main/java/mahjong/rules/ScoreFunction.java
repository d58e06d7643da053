/*
 * Functional type that scores a player's state from the action rules open to each position;
 * DEFAULT refers to ScoreHelper.score.
 */
package mahjong.rules;

import java.util.Map;
import java.util.Set;

import app.mahjong.state.ActionRule;
import app.game.core.core.core.core.core.session.PlayerState;
import app.mahjong.core.Position;

@FunctionalInterface
public interface ScoreFunction {
    public static final ScoreFunction DEFAULT = ScoreHelper::score;

    Integer score(PlayerState player, Map<Position, Set<ActionRule>> map);

}
