package mahjong.rules;

import java.util.List;

import app.mahjong.state.ActionBase;
import app.mahjong.state.ActionRule;
import app.mahjong.state.VariantType;
import app.game.core.core.core.core.core.session.PlayerState;

/**
 * Both chooseAction and chooseResponse decide from the shared PlayerState they are given.
 */
public interface Player {
    ActionBase chooseAction(PlayerState player);

    List<? extends VariantType> getMelds();

    String getName();

    List<? extends ActionRule> getHandTiles();

    ActionBase chooseResponse(PlayerState player);
}
