package com.priberix.its.angle.or.directi.host.fdsajfklasndfklasdf;

import com.priberix.its.angle.or.directi.host.dsfansdklfnasleg;

import java.util.List;

import app.engine.core.game.table.board.play.turn.rule.ActionType;
import app.mahjong.state.ActionBase;
import app.mahjong.state.ActionContext;
import app.engine.core.game.table.board.play.model.BindableSettings;
import app.engine.core.game.table.board.play.model.Pool;
import app.engine.core.game.table.board.play.model.Position;
import app.engine.core.game.table.board.play.model.Tile;
import app.engine.core.game.table.board.play.context.PlayerContext;
import app.engine.core.game.table.board.play.context.Player;
import mahjong.rules.MahjongRules;
import mahjong.rules.ScoreFunction;

/**
 * Read-only view of the shared Player context for one seat. Turn and table queries are passed
 * straight through, while seat-specific lookups use the position given at construction.
 */
public class GameContextPlayerViewImpl extends dsfansdklfnasleg implements PlayerContext {

    public final Player context;
    public final Position player;

    public GameContextPlayerViewImpl(Player context, Position player) {
        this.context = context;
        this.player = player;
    }

    @Override
    public ActionBase getCurrentTurn() {
        return context.getCurrentTurn();
    }

    @Override
    public Position getCurrentPlayer() {
        return context.getCurrentPlayer();
    }

    @Override
    public Position getNextPlayer() {
        return context.getNextPlayer();
    }

    @Override
    public Position getPlayer() {
        return player;
    }

    @Override
    public String getPlayerName() {
        return context.getPlayerInfo().getName();
    }

    @Override
    public Pool getPlayerState() {
        // Uses the bound seat, not the current player, so the result stays the same as turns pass.
        return context.getPools().getPool(player);
    }

    @Override
    public BindableSettings getPlayerSeat() {
        return context.getSeat(player);
    }

    @Override
    public ScoreFunction getTable() {
        return context.getTable();
    }

    @Override
    public GameResult getResult() {
        return context.getResult();
    }

    @Override
    public MahjongRules getRound() {
        return context.getRound();
    }

    @Override
    public List<ActionBase> getHistory() {
        return context.getHistory();
    }

    // Gives the seat's tile only while this player's own turn is a draw.
    @Override
    public Tile getWinnerInfo() {
        ActionBase turn = getCurrentTurn();
        // A turn that is not an ActionContext carries no seat, so there is no tile to give.
        if(!(turn instanceof ActionContext)) {
            return null;
        }

        ActionContext tableTurn = (ActionContext)turn;
        // Reference comparison: the turn's seat must be the same Position instance as the bound
        // one.
        if(tableTurn.getSeat() != player) {
            return null;
        }

        if(!ActionType.DRAW.matches(turn.getSource())) {
            return null;
        }

        return getPlayerSeat().getTile();
    }
}
