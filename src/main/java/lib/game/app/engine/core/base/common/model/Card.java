package lib.game.app.engine.core.base.common.model;

import java.util.Set;

import app.cards.table.play.Context2;
import app.mahjong.state.ActionBase;
import app.mahjong.state.ActionContext;
import app.mahjong.state.ActionRule;

/**
 * Whoever occupies a seat: a bot or a human player.
 */
public interface Card {

    /**
     * Picks one of the allowed actions, or null for the default action.
     */
    ActionContext act(Context2 view, Set<ActionRule> allowed) throws InterruptedException;

    /**
     * A second chance after a rejected action; null gives up.
     */
    ActionContext onIllegalAction(Context2 view, Set<ActionRule> allowed, ActionContext rejected) throws InterruptedException;

    void onAction(Context2 view, ActionBase applied);

    void onScore(Context2 view, Integer value);

    String getName();
}
