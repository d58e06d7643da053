/*
 * Names every action as an enum constant that wraps one rule object and passes each ActionRule
 * call to it unchanged, so callers can switch on or compare constants while the rule does the
 * work. Enum constants are created once, so each rule instance is shared by every user of that
 * constant for the life of the program.
 */
package app.game.core.core.core.core.core.model.model;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import app.cards.table.model.Tile;
import app.cards.table.play.PlayerContext;
import app.cards.table.tile.GroupType;
import app.game.rule.AddCardRule;
import app.game.rule.CardDrawRule;
import app.game.rule.WinRule;
import app.game.rule.BugangRule;
import app.game.rule.GroupRule;
import app.game.rule.MeldRule;
import app.game.rule.BuhuaRule;
import app.game.rule.ReadyRule;
import app.game.rule.TransferRule;
import app.mahjong.core.Position.Relation;
import app.mahjong.player.Player;
import app.mahjong.core.Position;
import app.mahjong.state.AbstractRule;
import app.mahjong.state.ActionBase;
import app.mahjong.state.ActionRule;
import app.mahjong.state.Node;
import app.mahjong.state.RuleViolationException;

/**
 * The actions a seat can take. Each constant forwards to its rule, and unwrap() hands that rule
 * to callers needing the concrete class.
 */
public enum MahjongActions implements ActionRule {
    DRAW(new CardDrawRule()),
    DISCARD(new TransferRule()),
    READY(new ReadyRule()),
    /**
     * CHI gets only the PREVIOUS relation, while PENG and ZHIGANG get all three other relations;
     * apart from the group type, these lists are all that differs between the three GroupRule
     * instances.
     */
    CHI(new GroupRule(GroupType.CHI_GROUP, Arrays.asList(Relation.PREVIOUS))),
    PENG(new GroupRule(GroupType.PENG_GROUP, Arrays.asList(Relation.NEXT, Relation.OPPOSITE, Relation.PREVIOUS))),
    ZHIGANG(new GroupRule(GroupType.ZHIGANG_GROUP, Arrays.asList(Relation.NEXT, Relation.OPPOSITE, Relation.PREVIOUS))),
    ANGANG(new MeldRule()),
    BUGANG(new BugangRule()),
    BUHUA(new BuhuaRule()),
    DRAW_BOTTOM(new AddCardRule()),
    WIN(new WinRule());

    /**
     * Public and final, so outside code can reach the rule directly as well as through unwrap.
     */
    public final AbstractRule delegate;

    MahjongActions(AbstractRule delegate) {
        this.delegate = delegate;
    }

    @Override
    public Class<? extends Node> getType() {
        return delegate.getType();
    }

    @Override
    public boolean canApply(Player player, ActionBase action) {
        return delegate.canApply(player, action);
    }

    @Override
    public void apply(Player player, ActionBase action) throws RuleViolationException {
        delegate.apply(player, action);
    }

    @Override
    public boolean isInstanceOf(Node other) {
        // Lets a constant test a Node against its own rule, as SimpleRule does with an action's
        // source.
        return delegate.isInstanceOf(other);
    }

    @Override
    public Node unwrap() {
        // Returns the rule object itself, not the enum constant.
        return delegate;
    }

    @Override
    public Collection<Set<Tile>> candidates(PlayerContext context) {
        return delegate.candidates(context);
    }

    @Override
    public boolean accepts(Player player, Position src) {
        return delegate.accepts(player, src);
    }

    @Override
    public boolean verify(Player player, Position src) {
        return delegate.verify(player, src);
    }

    // Alias of isInstanceOf.
    public boolean matches(Node other) {
        return isInstanceOf(other);
    }
}
