/*
 * Exposes one group on the table through getters for its key tile, seat, shape and full tile set.
 */
package app.cards.table.tiles;

import java.util.Set;

import app.cards.table.model.Tile;
import app.mahjong.core.Position;

/**
 * Read-only view of a tile group on the table.
 */
public interface TileGroup {
    Tile getTile();

    Position getPosition();

    Shape getShape();

    Set<Tile> getTiles();
}
