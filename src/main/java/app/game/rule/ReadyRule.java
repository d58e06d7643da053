/*
 * Runs the TransferRule transfer and then marks the hand dirty. checkSets accepts any tile set and
 * isEnabled returns false, so this rule reports itself off whatever the hand holds.
 */
package app.game.rule;

import app.mahjong.core.Position;
import app.cards.table.model.Tile;
import app.cards.table.model.BindableSettings;
import app.cards.table.play.PlayerContext;
import app.mahjong.player.Player;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports itself disabled.
 */
public class ReadyRule extends TransferRule {
    @Override
    public boolean checkSets(PlayerContext context, Set<Tile> sets) {
        context.getRules();
        BindableSettings hand = context.getHand();

        // Works on a copy, so the hand's own tiles stay untouched; the check always passes.
        Set<Tile> newTiles = new HashSet<>(hand.getTiles());
        newTiles.removeAll(sets);

        return true;
    }

    @Override
    public void applyTo(Player player, Position seat, Set<Tile> sets) {
        super.applyTo(player, seat, sets);

        // Flags the hand as changed once the transfer is done.
        player.getHand(seat).setDirty(true);
    }

    @Override
    public boolean isEnabled() {
        // Constant false, regardless of the player or the hand.
        return false;
    }
}
