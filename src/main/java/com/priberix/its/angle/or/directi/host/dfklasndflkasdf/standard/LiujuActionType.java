/*
 * Ends a round for a player: the action is allowed only while the player's state is named
 * "PLAYING", and applying it stores a GameResult built from the game's board and the player's
 * status. The type-identity methods defer to NodeUtil.
 */
package com.priberix.its.angle.or.directi.host.dfklasndflkasdf.standard;

import com.priberix.its.angle.or.directi.host.ludoBattleProcessPPS;
import com.priberix.its.angle.or.directi.host.fdsajfklasndfklasdf.GameResult;

import app.mahjong.player.Player;
import app.mahjong.state.ActionBase;
import app.mahjong.state.Node;
import app.mahjong.state.NodeUtil;
import app.mahjong.state.RuleViolationException;
import app.mahjong.state.VariantType;

public class LiujuActionType extends ludoBattleProcessPPS implements VariantType {

    @Override
    public Class<? extends Node> getType() {
        return NodeUtil.classOf(this);
    }

    @Override
    public boolean isInstanceOf(Node type) {
        return NodeUtil.isAssignable(this, type);
    }

    @Override
    public Node unwrap() {
        return NodeUtil.identity(this);
    }

    @Override
    public String name() {
        return NodeUtil.simpleNameOf(this);
    }

    @Override
    public boolean canApply(Player player, ActionBase action) {
        // Only the state name is checked, and the action argument is not inspected.
        return player.getState().getName().equals("PLAYING");
    }

    @Override
    public void apply(Player player, ActionBase action) throws RuleViolationException {
        // Replaces the player's result with one capturing the current board and status.
        player.setResult(new GameResult(player.getGame().getBoard(),
                player.getPlayerStatus()));
    }
}
