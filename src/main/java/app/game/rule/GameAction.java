/*
 * Game actions that each wrap one Node and forward every VariantType call (apply, canApply,
 * isInstanceOf and getType) to it, so the constant stands in for the node. DEAL wraps a
 * DrawAllEffect and LIUJU wraps a LiujuActionType, each built once when the enum initializes.
 */
package app.game.rule;

import com.priberix.its.angle.or.directi.host.dfklasndflkasdf.standard.LiujuActionType;

import app.mahjong.player.Player;
import app.mahjong.state.ActionBase;
import app.mahjong.state.Node;
import app.mahjong.state.RuleViolationException;
import app.mahjong.state.VariantType;

public enum GameAction implements VariantType {
    DEAL(new DrawAllEffect()),
    LIUJU(new LiujuActionType());

    /**
     * Since enum constants are singletons, every user of a constant shares this one node, and
     * unwrap returns it as it is.
     */
    public final Node delegate;

    GameAction(Node delegate) {
        this.delegate = delegate;
    }

    @Override
    public void apply(Player player, ActionBase action) throws RuleViolationException {
        delegate.apply(player, action);
    }

    @Override
    public boolean canApply(Player player, ActionBase action) {
        return delegate.canApply(player, action);
    }

    @Override
    public boolean isInstanceOf(Node node) {
        return delegate.isInstanceOf(node);
    }

    @Override
    public Class<? extends Node> getType() {
        return delegate.getType();
    }

    @Override
    public Node unwrap() {
        return delegate;
    }
}
