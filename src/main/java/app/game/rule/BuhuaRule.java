/*
 * Declares a flower set. checkSets tests the chosen tiles against the BUHUA_GROUP pattern,
 * requiredSize takes that group's size, isAllowed limits the phases, and applyTo moves the tiles
 * from the loose tiles into a new meld.
 */
package app.game.rule;

import java.util.Set;

import app.cards.table.play.PlayerContext;
import app.mahjong.player.Player;
import app.cards.table.tile.BindableConfig;
import app.cards.table.tile.GroupType;
import app.cards.table.model.BindableSettings;
import app.mahjong.core.Position;
import app.cards.table.model.Tile;
import app.mahjong.state.AbstractRule;

/**
 * Moves a BUHUA_GROUP set from the hand into a meld. This is allowed before play and, during play,
 * only at counts like 14 (14 % 3 == 2).
 */
public class BuhuaRule extends AbstractRule {
    @Override
    public boolean verify(Player player, Position position) {
        // No seat check; in this class only isAllowed and checkSets limit the action.
        return true;
    }

    @Override
    public boolean checkSets(PlayerContext ctx, Set<Tile> tiles) {
        return GroupType.BUHUA_GROUP.matches(tiles);
    }

    @Override
    public void applyTo(Player player, Position position, Set<Tile> tiles) {
        BindableSettings hand = player.getHand(position);
        // The loose tiles are removed before the meld is added, so the same tiles never sit both
        // loose and in a meld.
        hand.tiles().removeAll(tiles);
        hand.melds().add(new BindableConfig(GroupType.BUHUA_GROUP, tiles));
    }

    @Override
    public int requiredSize() {
        return GroupType.BUHUA_GROUP.size();
    }

    @Override
    public boolean isAllowed(PlayerContext ctx) {
        // Phases are matched as exact strings, so any other spelling falls to default and is
        // refused; a null phase throws NullPointerException.
        switch (ctx.getPhase()) {
            case "BEFORE_PLAYING":
                return true;
            case "PLAYING":
                // only while the tile count is of the form 3n + 2
                if (ctx.getHand().getTiles().size() % 3 != 2) {
                    return false;
                }
                return true;
            default:
                return false;
        }
    }
}
