/*
 * A plain list of tiles with no behaviour added, kept in ArrayList insertion order.
 */
package app.engine.core.game.table.board.play.model;

import java.util.ArrayList;

import app.cards.table.model.Tile;

/**
 * The discards of one seat, in the order they were played.
 */
public class Pool extends ArrayList<Tile> {
    public static final long serialVersionUID = 1L;
}
