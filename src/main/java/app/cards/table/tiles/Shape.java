/*
 * Names a group shape; enum constants such as GroupType satisfy it through their built-in name
 * method.
 */
package app.cards.table.tiles;

/**
 * The shape of a tile group on the table; the declared meld kinds are shapes.
 */
public interface Shape {

    String name();
}
