/*
 * The contract MahjongGame uses for each seat. Before asking a seat to act, the game scores it; a
 * rejected choice gets one retry, and the seat hears of every applied action.
 */
package lib.game.app.engine.core.base.common.model;

import java.util.Set;

import app.cards.table.play.PlayerContext;
import app.mahjong.state.ActionBase;
import app.mahjong.state.ActionContext;
import app.mahjong.state.ActionRule;

/**
 * Whoever occupies a seat: a bot or a human player.
 */
public interface SeatPlayer {

    /**
     * Picks one of the allowed actions, or null for the default action.
     */
    ActionContext act(PlayerContext view, Set<ActionRule> allowed) throws InterruptedException;

    /**
     * A second chance after a rejected action; null gives up.
     */
    ActionContext onIllegalAction(PlayerContext view, Set<ActionRule> allowed, ActionContext rejected) throws InterruptedException;

    /**
     * Called for every seat after each applied action, with that seat's own view.
     */
    void onAction(PlayerContext view, ActionBase applied);

    void onScore(PlayerContext view, Integer value);

    String getName();
}
