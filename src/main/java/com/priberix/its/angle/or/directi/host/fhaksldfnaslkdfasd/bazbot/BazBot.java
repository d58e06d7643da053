/*
 * Chooses a seat's action in three tiers: the first win offered, else a discard of a tile picked
 * by the hand analyser against the unseen-tile pool, else the first action. It returns null only
 * when given no actions.
 */
package com.priberix.its.angle.or.directi.host.fhaksldfnaslkdfasd.bazbot;

import java.util.List;
import java.util.Set;

import com.priberix.its.angle.or.directi.host.fhaksldfnaslkdfasd.AbstractBot;

import app.cards.table.model.BindableSettings;
import app.cards.table.model.Tile;
import app.cards.table.play.PlayerContext;
import app.game.core.core.core.core.core.model.model.MahjongActions;
import app.mahjong.state.ActionContext;
import app.mahjong.state.ActionRule;
import mahjong.winning.HandAnalyzer;

/**
 * A simple bot: takes a win when one is among the actions, otherwise discards a tile that fits no
 * meld, otherwise the first action.
 */
public class BazBot extends AbstractBot {

    public BazBot() {
        super("BazBot");
    }

    @Override
    public ActionContext choose(PlayerContext context, Set<ActionRule> rules, List<ActionContext> actions) {
        // A win ends the search at once, whatever discards are also offered.
        for (ActionContext action : actions) {
            if (MahjongActions.WIN.isInstanceOf(action.getSource())) {
                return action;
            }
        }
        // The pool is every tile this seat cannot see: not in its hand, nor discarded or melded.
        List<Tile> pool = context.getRules().listTileTypes();
        pool.removeAll(context.getHand().getTiles());
        for (BindableSettings hand : context.getPile().getBoard().values()) {
            pool.removeAll(hand.discarded());
            hand.getMelds().forEach(m -> pool.removeAll(m.getTiles()));
        }
        // Tiles are tried in the order selectTiles gives them, and the first one with a matching
        // discard action is taken. A later pick matters only when no discard is offered for the
        // earlier tiles.
        for (Tile tile : HandAnalyzer.INSTANCE.selectTiles(context.getHand().getTiles(), pool)) {
            for (ActionContext action : actions) {
                if (MahjongActions.DISCARD.isInstanceOf(action.getSource()) && tile.equals(action.getSingleTile())) {
                    return action;
                }
            }
        }
        // Reached when no selected tile can be discarded, for example when only claims are
        // offered.
        return actions.isEmpty() ? null : actions.get(0);
    }
}
