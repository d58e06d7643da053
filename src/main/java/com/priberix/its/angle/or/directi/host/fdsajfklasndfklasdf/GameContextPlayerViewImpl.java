/*
 * Presents one seat's view of a running mahjong game by wrapping a Player and a fixed Position.
 * Most PlayerContext calls pass straight through to the wrapped Player. Discards and hand are
 * looked up by the stored Position, so each view sees only its own pool and seat. getLastTile
 * checks the current turn against that Position, so a drawn tile is shown only to the seat that
 * drew it.
 */
package com.priberix.its.angle.or.directi.host.fdsajfklasndfklasdf;

import com.priberix.its.angle.or.directi.host.ludoBattleProcessPPS;

import java.util.List;

import app.game.core.core.core.core.core.model.model.MahjongActions;
import app.mahjong.state.ActionBase;
import app.mahjong.state.ActionContext;
import app.cards.table.model.BindableSettings;
import app.engine.core.game.table.board.play.model.Pool;
import app.mahjong.core.Position;
import app.cards.table.model.Tile;
import app.cards.table.play.PlayerContext;
import app.game.core.core.core.core.core.table.Table;
import app.mahjong.player.Player;
import mahjong.rules.MahjongRules;
import mahjong.rules.ScoreFunction;

public class GameContextPlayerViewImpl extends ludoBattleProcessPPS implements PlayerContext {

    /**
     * Source of all game state; every getter reads from it on each call, so the view keeps no copy
     * of its own.
     */
    public final Player context;
    /**
     * Seat this view answers for; it keys the pool and seat lookups and is matched against the
     * turn's seat.
     */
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
    public Position getPosition() {
        return player;
    }

    @Override
    public String getPhase() {
        return context.getPlayerInfo().getName();
    }

    @Override
    public Pool getDiscards() {
        // Looks up only this seat's pool in the per-position map rather than returning every pool.
        return context.getPools().get(player);
    }

    @Override
    public BindableSettings getHand() {
        return context.getSeat(player);
    }

    @Override
    public ScoreFunction getScoreFunction() {
        return context.getScoreFunction();
    }

    @Override
    public GameResult getResult() {
        return context.getResult();
    }

    @Override
    public MahjongRules getRules() {
        return context.getRules();
    }

    @Override
    public List<ActionBase> getHistory() {
        return context.getHistory();
    }

    @Override
    public Table getPile() {
        return context.getGame();
    }

    // Gives the seat's tile only while this player's own turn is a draw.
    @Override
    public Tile getLastTile() {
        ActionBase turn = getCurrentTurn();
        if(!(turn instanceof ActionContext)) {
            // A turn that is not an ActionContext has no seat to match, so no tile is shown.
            return null;
        }

        ActionContext tableTurn = (ActionContext)turn;
        if(tableTurn.getSeat() != player) {
            // Another seat's turn: its drawn tile stays hidden from this view.
            return null;
        }

        if(!MahjongActions.DRAW.matches(turn.getSource())) {
            // This seat acts, but the turn's source is not a draw, so no fresh tile is reported.
            return null;
        }

        return getHand().getTile();
    }
}
