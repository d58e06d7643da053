/*
 * Node that also proposes candidate tile sets for a player context and decides whether a player
 * may accept or verify from a position.
 */
package app.mahjong.state;

import java.util.Collection;
import java.util.Set;

import app.mahjong.core.Position;
import app.cards.table.model.Tile;
import app.cards.table.play.PlayerContext;
import app.mahjong.player.Player;

public interface ActionRule extends Node {

    // gets all possible candidates for given context
    Collection<Set<Tile>> candidates(PlayerContext context);

    boolean accepts(Player caller, Position src);

    boolean verify(Player caller, Position src);

}
