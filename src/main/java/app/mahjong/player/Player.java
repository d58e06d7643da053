/*
 * Holds the mutable state of one mahjong game and hands out per-seat views of it. Applied actions
 * go through record, which sets the last action, appends it to the history and may move the
 * current seat. getCurrentPlayer and getNextPlayer derive turn order from that seat, falling back
 * to the value set by setPosition. Hands and discard pools are read from the board of the shared
 * Table, while the stage and the result are plain fields set by callers.
 */
package app.mahjong.player;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.priberix.its.angle.or.directi.host.fdsajfklasndfklasdf.GameContextPlayerViewImpl;
import com.priberix.its.angle.or.directi.host.fdsajfklasndfklasdf.GameResult;

import app.cards.table.model.BindableSettings;
import app.cards.table.play.PlayerContext;
import app.engine.core.game.table.board.play.model.Pool;
import app.game.core.core.core.core.core.session.PlayerState;
import app.game.core.core.core.core.core.table.Table;
import app.mahjong.core.Position;
import app.mahjong.state.ActionBase;
import app.mahjong.state.ActionContext;
import mahjong.rules.MahjongRules;
import mahjong.rules.ScoreFunction;

/**
 * The state of one game: the table, the rules, the stage, the last action and its history, the
 * dealer and the result.
 */
public class Player implements PlayerState {
    public final MahjongRules rules;
    public final ScoreFunction table;
    public final Table game;
    public final List<ActionBase> history = new ArrayList<>();
    /**
     * Filled lazily by getContext, so each seat gets at most one view object.
     */
    public final Map<Position, PlayerContext> views = new EnumMap<>(Position.class);
    public ActionBase target;
    /**
     * Stays null until the first recorded action that is an ActionContext.
     */
    public Position currentPlayer;
    public Position position;
    public mahjong.rules.GameStage state;
    public GameResult result;

    public Player(MahjongRules rules, ScoreFunction table, Table game) {
        this.rules = rules;
        this.table = table;
        this.game = game;
    }

    public PlayerContext getContext(Position position) {
        // The view is built around this object rather than a snapshot, so it sees later changes to
        // the state; repeated calls for one seat return the same view.
        return views.computeIfAbsent(position, p -> new GameContextPlayerViewImpl(this, p));
    }

    public ActionBase getTarget() {
        return target;
    }

    /**
     * Records an applied action: it becomes the last action, joins the history and, when it
     * belongs to a seat, makes that seat the current player.
     */
    public void record(ActionBase action) {
        target = action;
        history.add(action);
        // Actions that are not ActionContext still become the target and join the history, but
        // leave the current seat unchanged.
        if (action instanceof ActionContext) {
            currentPlayer = ((ActionContext) action).getSeat();
        }
    }

    /**
     * The seat of the last seat action, the dealer before the first one.
     */
    public Position getCurrentPlayer() {
        return currentPlayer != null ? currentPlayer : position;
    }

    public Position getNextPlayer() {
        Position current = getCurrentPlayer();
        // Null only when no seat action has been recorded and no position was set; otherwise, for
        // example, after a seat action by some seat this returns that seat's next().
        return current == null ? null : current.next();
    }

    /**
     * The dealer.
     */
    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public BindableSettings getHand(Position position) {
        return game.getBoard().get(position);
    }

    public Table getGame() {
        return game;
    }

    public MahjongRules getRules() {
        return rules;
    }

    public mahjong.rules.GameStage getState() {
        return state;
    }

    public void setState(mahjong.rules.GameStage state) {
        this.state = state;
    }

    public GameResult getResult() {
        return result;
    }

    public void setResult(GameResult result) {
        this.result = result;
    }

    public ScoreFunction getScoreFunction() {
        return table;
    }

    public List<ActionBase> getHistory() {
        // The list itself is returned, so callers that change it change the recorded history.
        return history;
    }

    public Map<Position, Pool> getPools() {
        // A new map is built on each call, so changing it does not alter the game state.
        Map<Position, Pool> pools = new EnumMap<>(Position.class);
        for (Position p : Position.values()) {
            // Looks up a hand for every Position value, so the result has one entry per seat.
            pools.put(p, getHand(p).discarded());
        }
        return pools;
    }

    // Aliases of the members above.
    public ActionBase getContext() {
        return getTarget();
    }

    public ActionBase getCard() {
        return getTarget();
    }

    public ActionBase getCurrentTurn() {
        return getTarget();
    }

    public ActionBase getLastAction() {
        return getTarget();
    }

    public Position getCurrentPosition() {
        return getCurrentPlayer();
    }

    public Position getStatus() {
        return getPosition();
    }

    public Position getPlayerStatus() {
        return getPosition();
    }

    public Table getSeat() {
        return getGame();
    }

    public Table getWall() {
        return getGame();
    }

    public BindableSettings getSeat(Position position) {
        return getHand(position);
    }

    public BindableSettings getSettings(Position position) {
        return getHand(position);
    }

    public mahjong.rules.GameStage getPlayerInfo() {
        return getState();
    }

    @Override
    public String toString() {
        // A null stage prints as null; the wall count comes from the game's remaining().
        return "[stage " + (state == null ? null : state.getName()) + ", last " + target + ", wall " + game.remaining() + "]";
    }
}
