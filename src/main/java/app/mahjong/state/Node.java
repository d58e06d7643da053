/*
 * Contract for rules and action sources: type identity, a check-then-apply pair and a display
 * name.
 */
package app.mahjong.state;

import app.mahjong.player.Player;

public interface Node {

    Class<? extends Node> getType();

    boolean canApply(Player caller, ActionBase action);

    void apply(Player caller, ActionBase action) throws RuleViolationException;

    boolean isInstanceOf(Node other);

    Node unwrap();

    String name();
}
