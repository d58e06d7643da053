/*
 * One stage of play: an action it picks itself, the actions seats may take, its system actions and
 * a fallback response.
 */
package mahjong.rules;

import java.util.List;

import app.mahjong.state.ActionBase;
import app.mahjong.state.ActionRule;
import app.mahjong.state.VariantType;
import app.game.core.core.core.core.core.session.PlayerState;

/**
 * Both chooseAction and chooseResponse decide from the shared PlayerState they are given.
 */
public interface GameStage {
    ActionBase chooseAction(PlayerState player);

    List<? extends VariantType> getSystemActions();

    String getName();

    List<? extends ActionRule> getSeatActions();

    ActionBase chooseResponse(PlayerState player);
}
