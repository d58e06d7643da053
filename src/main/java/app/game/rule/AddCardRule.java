/*
 * Draws one tile from the player's game, appends it to the hand at the given seat and records it
 * as that hand's most recently added tile.
 */
package app.game.rule;

import app.mahjong.core.Position;
import app.cards.table.model.Tile;
import app.mahjong.player.Player;
import app.mahjong.state.ActionBase;

import java.util.Set;
import java.util.function.BiPredicate;

public class AddCardRule extends SimpleRule {
    @Override
    public void applyTo(Player player, Position seat, Set<Tile> sets) {
        // Only the first element of the one-tile draw is used.
        Tile newTile = player.getGame().drawTiles(1).get(0);

        player.getHand(seat).getTiles().add(newTile);

        // Set after the add, so the recorded tile is already in the hand.
        player.getHand(seat).setLastAdded(newTile);
    }

    @Override
    public BiPredicate<ActionBase, Position> pairFilter() {
        return null;
    }
}
