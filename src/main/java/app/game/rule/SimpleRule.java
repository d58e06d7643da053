/*
 * Base for rules played without tiles: checkSets and verify always pass and requiredSize is 0, so
 * isPermitted alone decides. isPermitted takes the acceptor's target action, requires it to be an
 * ActionContext for the same seat, and checks its source against the four gang and flower rules of
 * MahjongActions.
 */
package app.game.rule;

import java.util.Set;

import app.cards.table.model.Tile;
import app.cards.table.play.PlayerContext;
import app.game.core.core.core.core.core.model.model.MahjongActions;
import app.mahjong.core.Position;
import app.mahjong.player.Player;
import app.mahjong.state.ActionBase;
import app.mahjong.state.ActionContext;

/**
 * A rule that needs no tiles. It is open only to a seat whose own last action took a tile out of
 * its hand into a gang or flower meld, which must be replaced from the wall.
 */
public abstract class SimpleRule extends app.mahjong.state.AbstractRule {

    @Override
    public boolean checkSets(PlayerContext context, Set<Tile> tileSet) {
        return true;
    }

    @Override
    public int requiredSize() {
        return 0;
    }

    @Override
    public boolean verify(Player player, Position src) {
        return true;
    }

    @Override
    public boolean isPermitted(Player acceptor, Position src) {
        ActionBase last = acceptor.getTarget();
        // A seat whose target is its own ANGANG passes; a DISCARD, or a target that names another
        // seat, is refused.
        if (!(last instanceof ActionContext) || ((ActionContext) last).getSeat() != src) {
            return false;
        }
        return MahjongActions.ZHIGANG.isInstanceOf(last.getSource()) || MahjongActions.ANGANG.isInstanceOf(last.getSource())
                || MahjongActions.BUGANG.isInstanceOf(last.getSource()) || MahjongActions.BUHUA.isInstanceOf(last.getSource());
    }
}
