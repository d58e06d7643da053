/*
 * Raised by AbstractRule.apply when canApply fails; the message joins action and caller text, and
 * the action is kept.
 */
package app.mahjong.state;

import app.mahjong.player.Player;

public class RuleViolationException extends Exception {

    public static final long serialVersionUID = 1L;

    public ActionBase action;

    public RuleViolationException(Player context, ActionBase c) {
        super(c.toString() + " context: " + context);
        this.action = c;
    }
}
