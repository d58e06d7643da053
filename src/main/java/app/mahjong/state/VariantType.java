/*
 * Marker subtype of Node that adds no members of its own.
 */
package app.mahjong.state;

public interface VariantType extends Node {

}
