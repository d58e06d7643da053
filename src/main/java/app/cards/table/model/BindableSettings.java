/*
 * Holds the mutable state of one seat's hand: its concealed tiles, declared melds, discard pool,
 * last drawn tile and a closed flag. The collection fields are final and exposed directly, so
 * callers change them in place rather than replacing them. Many of the accessors are plain aliases
 * that forward to the same fields.
 */
package app.cards.table.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.cards.table.tile.BindableConfig;
import app.engine.core.game.table.board.play.model.Pool;

/**
 * The hand of one seat: concealed tiles, declared melds, discards, the last drawn tile and the
 * "ready declared" lock.
 */
public class BindableSettings {
    /**
     * A LinkedHashSet keeps insertion order. Because Tile equality is by kind and copy number,
     * adding the same physical tile twice has no effect.
     */
    public final Set<Tile> tiles = new LinkedHashSet<>();
    public final List<BindableConfig> melds = new ArrayList<>();
    public final Pool discarded = new Pool();
    /**
     * Null until a tile is set through setLastTile or setLastAdded.
     */
    public Tile lastTile;
    public boolean closed;

    public Set<Tile> getTiles() {
        return tiles;
    }

    public List<BindableConfig> getMelds() {
        return melds;
    }

    public Pool discarded() {
        return discarded;
    }

    public Tile getLastTile() {
        return lastTile;
    }

    public void setLastTile(Tile lastTile) {
        this.lastTile = lastTile;
    }

    /**
     * Once a seat has declared ready, claims are refused and only the drawn tile may be discarded.
     */
    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    // Aliases of the members above.
    public Set<Tile> tiles() {
        return getTiles();
    }

    public Set<Tile> hand() {
        return getTiles();
    }

    public Set<Tile> getNodes() {
        return getTiles();
    }

    public List<BindableConfig> melds() {
        return getMelds();
    }

    public Tile getTile() {
        return getLastTile();
    }

    public void setLastAdded(Tile tile) {
        setLastTile(tile);
    }

    public void setDirty(boolean closed) {
        setClosed(closed);
    }

    /**
     * This alias and the is-style methods after it all report the closed flag, not any separate
     * state.
     */
    public boolean isEnabled() {
        return isClosed();
    }

    public boolean isActive() {
        return isClosed();
    }

    public boolean isValid() {
        return isClosed();
    }

    public boolean isBound() {
        return isClosed();
    }

    public boolean isReady() {
        return isClosed();
    }

    public String refresh() {
        return toString();
    }

    @Override
    public String toString() {
        // The discards and the last tile are left out of this text.
        return "hand=" + tiles + ", melds=" + melds + ", closed=" + closed;
    }
}
