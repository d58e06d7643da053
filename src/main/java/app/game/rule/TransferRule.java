/*
 * Implements a discard rule that moves the selected tiles from a position's hand into its discard
 * area. checkSets accepts any tile while the hand is disabled. Otherwise the selected tile must
 * equal the player's last tile, the one CardDrawRule records on a draw. sizeFilter admits only
 * hand sizes that leave a remainder of 2 when divided by 3.
 */
package app.game.rule;

import java.util.Set;
import java.util.function.Predicate;

import app.mahjong.state.AbstractRule;
import app.cards.table.play.PlayerContext;
import app.mahjong.player.Player;
import app.mahjong.core.Position;
import app.cards.table.model.BindableSettings;
import app.cards.table.model.Tile;

/**
 * 出牌规则
 * <p>
 * 把选中的牌从手牌移到弃牌区。
 */
public class TransferRule extends AbstractRule {

    @Override
    public boolean checkSets(PlayerContext player, Set<Tile> tile) {
        // When the hand is disabled, the check passes without looking at the tile.
        if (!player.getHand().isEnabled()) {
            return true;
        }

        Tile lastTile = player.getLastTile();
        // Only the first tile in the set is compared. An empty set makes next() throw
        // NoSuchElementException, and a null last tile fails the check.
        return lastTile != null && lastTile.equals(tile.iterator().next());
    }

    @Override
    public Predicate<Integer> sizeFilter() {
        // For example, 14 % 3 = 2 passes and 13 % 3 = 1 fails, so sizes 2, 5, 8, 11 and 14 are
        // allowed.
        return i -> i % 3 == 2;
    }

    @Override
    public boolean verify(Player sets, Position position) {
        return true;
    }

    @Override
    public void applyTo(Player rule, Position position, Set<Tile> tile) {
        BindableSettings settings = rule.getSettings(position);
        // The tiles leave the hand and then go to the discard area, so each one ends up in exactly
        // one of the two places.
        settings.hand().removeAll(tile);
        settings.discarded().addAll(tile);
    }

    @Override
    public int requiredSize() {
        return 1;
    }

}
