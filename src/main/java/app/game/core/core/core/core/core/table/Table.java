/*
 * Holds the seat occupants, the wall as a queue and one hand per position. setWall loads tiles and
 * resets every hand, drawTiles takes from the front of the wall, and initialize empties everything
 * through setWall; the short aliases just call these.
 */
package app.game.core.core.core.core.core.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.cards.table.model.BindableSettings;
import app.cards.table.model.Tile;
import app.mahjong.core.Position;
import lib.game.app.engine.core.base.common.model.SeatPlayer;

/**
 * The table: who sits where, the wall and the four hands.
 */
public class Table {
    public final Map<Position, SeatPlayer> players = new EnumMap<>(Position.class);
    /**
     * Not final: setWall replaces the whole map, so a reference taken from getBoard before that
     * call keeps the old hands.
     */
    public Map<Position, BindableSettings> board = new EnumMap<>(Position.class);
    public final LinkedList<Tile> wall = new LinkedList<>();

    /**
     * No occupants, an empty wall and four empty hands.
     */
    public void initialize() {
        players.clear();
        // Passing an empty list both clears the wall and rebuilds an empty hand for each position.
        setWall(new ArrayList<>());
    }

    public void assign(Position position, SeatPlayer player) {
        players.put(position, player);
    }

    public SeatPlayer getPlayer(Position position) {
        return players.get(position);
    }

    /**
     * Loads the wall and gives every seat a new empty hand.
     */
    public void setWall(Collection<Tile> tiles) {
        wall.clear();
        wall.addAll(tiles);
        board = new EnumMap<>(Position.class);
        for (Position p : Position.values()) {
            board.put(p, new BindableSettings());
        }
    }

    /**
     * Removes and returns the next n wall tiles; fewer when the wall is short.
     */
    public List<Tile> drawTiles(int n) {
        List<Tile> drawn = new ArrayList<>();
        // Stops early when the wall runs out: with 5 tiles and n = 13 it returns those 5 and
        // leaves the wall empty, and n of 0 or less returns an empty list.
        while (drawn.size() < n && !wall.isEmpty()) {
            drawn.add(wall.removeFirst());
        }
        return drawn;
    }

    public int remaining() {
        return wall.size();
    }

    public Map<Position, BindableSettings> getBoard() {
        return board;
    }

    // Aliases of initialize, assign and remaining.
    public void init() {
        initialize();
    }

    public void join(Position position, SeatPlayer player) {
        assign(position, player);
    }

    public int size() {
        return remaining();
    }
}
