/*
 * Four seats in play order, with ring arithmetic modulo 4 for the next seat and for one seat's
 * relation to another.
 */
package app.mahjong.core;

/**
 * Seat winds, in play order.
 */
public enum Position {
    EAST, SOUTH, WEST, NORTH;

    /**
     * Where another seat sits as seen from this one.
     */
    public enum Relation {
        SELF, NEXT, OPPOSITE, PREVIOUS
    }

    public Relation relativeTo(Position other) {
        // For example, SOUTH looking at EAST gives (0 - 1 + 4) % 4 = 3, which is PREVIOUS.
        return Relation.values()[(other.ordinal() - ordinal() + 4) % 4];
    }

    /**
     * The seat that plays after this one.
     */
    public Position next() {
        return values()[(ordinal() + 1) % 4];
    }
}
