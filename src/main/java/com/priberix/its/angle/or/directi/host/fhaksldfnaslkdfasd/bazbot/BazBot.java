package com.priberix.its.angle.or.directi.host.fhaksldfnaslkdfasd.bazbot;

import java.util.List;
import java.util.Set;

import com.priberix.its.angle.or.directi.host.fhaksldfnaslkdfasd.AbstractBot;

import app.cards.table.play.Context2;
import app.game.core.core.core.core.core.model.model.MahjongActions;
import app.mahjong.state.ActionContext;
import app.mahjong.state.ActionRule;

/**
 * A simple bot: takes a win when one is among the actions, otherwise the first action.
 */
public class BazBot extends AbstractBot {

    public BazBot() {
        super("BazBot");
    }

    @Override
    public ActionContext choose(Context2 context, Set<ActionRule> rules, List<ActionContext> actions) {
        for (ActionContext action : actions) {
            if (MahjongActions.WIN.isInstanceOf(action.getSource())) {
                return action;
            }
        }
        return actions.isEmpty() ? null : actions.get(0);
    }
}
