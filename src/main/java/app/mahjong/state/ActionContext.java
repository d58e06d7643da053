/*
 * Action tied to a seat and a set of tiles, the form AbstractRule requires before a rule can be
 * applied. The two shorter constructors funnel into the three-argument one, creating a fresh
 * HashSet for no tile or for one tile. Equality adds seat and tiles on top of the source
 * comparison in ActionBase.
 */
package app.mahjong.state;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.mahjong.core.Position;
import app.cards.table.model.Tile;

public class ActionContext extends ActionBase {

    public Position seat;
    /**
     * The three-argument constructor stores the given set itself, and null is accepted.
     */
    public Set<Tile> tiles;

    public ActionContext(Position seat, Node source) {
        this(seat, source, new HashSet<>());
    }

    public ActionContext(Position seat, Node source, Tile tile) {
        // A null tile gives an empty set rather than a set holding null.
        this(seat, source, tile == null ? new HashSet<Tile>() : new HashSet<Tile>(Collections.singleton(tile)));
    }

    public ActionContext(Position seat, Node source, Set<Tile> tiles) {
        super(source);
        this.seat = seat;
        this.tiles = tiles;
    }

    /**
     * Retrieves tile in set, only works when tile set
     * contains 1 or 0 items
     *
     * @throws IllegalStateException when tile contains more than 1 item
     * @return single tile, or null if tile set is empty
     */
    public Tile getSingleTile() {
        Set<Tile> tiles = getTiles();
        if(tiles.isEmpty()) {
            return null;
        }
        if(tiles.size() > 1) {
            throw new IllegalStateException("jfiasldfnaslkdfase count is more than 1: " + tiles.size());
        }
        // Size is exactly one at this point, so the first element seen is returned.
        for(Tile tile : tiles) {
            return tile;
        }
        throw new RuntimeException();
    }

    public Set<Tile> getTiles() {
        return tiles;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares sources first, so contexts from different nodes never match.
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof ActionContext)) {
            return false;
        }
        ActionContext other = (ActionContext) obj;
        // Seats are compared by reference with !=.
        if (seat != other.seat) {
            return false;
        }
        if (tiles == null) {
            if (other.tiles != null) {
                return false;
            }
        } else if (!tiles.equals(other.tiles)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the source hash so that equal contexts keep equal hashes.
        int result = super.hashCode();
        result = prime * result + ((seat == null) ? 0 : seat.hashCode());
        result = prime * result + ((tiles == null) ? 0 : tiles.hashCode());
        return result;
    }

    public Position getSeat() {
        return seat;
    }

    @Override
    public String toString() {
        return "[" + getSeat() + ", " + getSource() + ", " + tiles + "]";
    }

}
