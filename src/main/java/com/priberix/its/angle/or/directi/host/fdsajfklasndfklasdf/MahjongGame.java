/*
 * Runs one game from setup to result. play checks the table and every seat, shuffles a copy of the
 * rules' tiles into the wall, deals from the dealer onward and enters the first stage. Each step
 * then tries, in order, the stage's own action, the rules' final action over what seats may do,
 * and the seats' own choices. When none of these applies, it falls back to the stage's response or
 * a drawn game. Every applied action goes through record, which logs it in the shared Player
 * context and tells every seat.
 */
package com.priberix.its.angle.or.directi.host.fdsajfklasndfklasdf;

import com.priberix.its.angle.or.directi.host.dfklasndflkasdf.ActionTypeAndLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import app.cards.table.model.Tile;
import app.cards.table.play.PlayerContext;
import app.game.core.core.core.core.core.table.Table;
import app.game.rule.GameAction;
import app.mahjong.core.Position;
import app.mahjong.player.Player;
import app.mahjong.state.AbstractRule;
import app.mahjong.state.ActionBase;
import app.mahjong.state.ActionContext;
import app.mahjong.state.ActionRule;
import lib.game.app.engine.core.base.common.model.SeatPlayer;
import mahjong.rules.MahjongRules;
import mahjong.rules.ScoreFunction;

/**
 * Plays one game with the players seated at a table: shuffles and deals the wall, then runs the
 * stages of the rules, asking every seat for its action, until a win or a drawn game (liuju).
 */
public class MahjongGame {
    public static final Logger LOG = Logger.getLogger(MahjongGame.class.getSimpleName());

    /**
     * A bound on the actions of one game. Every draw takes a tile from the wall, so a game ends
     * long before this; it only guards against rules that never end.
     */
    public static final int MAX_STEPS = 10000;

    public final MahjongRules rules;
    public final ScoreFunction variant;

    public MahjongGame(MahjongRules rules, ScoreFunction variant) {
        this.rules = rules;
        this.variant = variant;
    }

    /**
     * Throws IllegalStateException before touching the table when the rules reject it or any
     * position is empty. InterruptedException comes from a seat's act or onIllegalAction.
     */
    public GameResult play(Table table) throws InterruptedException {
        if (!rules.isSeatAllowed(table)) {
            throw new IllegalStateException("Table not allowed by the rules");
        }
        for (Position p : Position.values()) {
            if (table.getPlayer(p) == null) {
                throw new IllegalStateException("No player at " + p);
            }
        }
        Player ctx = new Player(rules, variant, table);
        // A copy, so shuffling leaves the rules' own list in its order.
        List<Tile> wall = new ArrayList<>(rules.listTileTypes());
        Collections.shuffle(wall);
        table.setWall(wall);
        if (!rules.isSeated(ctx)) {
            rules.seatPlayer(ctx);
        }
        // 13 tiles each, the dealer first; the deal action gives the dealer its 14th.
        Position seat = ctx.getPosition();
        // One pass over every position, starting at the dealer and following next(); with four
        // positions that takes 52 tiles from the wall.
        for (int i = 0; i < Position.values().length; i++, seat = seat.next()) {
            ctx.getHand(seat).getTiles().addAll(table.drawTiles(13));
        }
        ctx.setState(rules.getFirstStage());

        for (int step = 0; ctx.getResult() == null; step++) {
            if (step >= MAX_STEPS) {
                // The cap forces a drawn game once, and break leaves the loop whether or not that
                // produced a result.
                apply(ctx, new ActionBase(GameAction.LIUJU));
                break;
            }
            ActionBase system = ctx.getState().chooseAction(ctx);
            // A stage action that cannot apply falls through to the seats instead of being forced.
            if (system != null && system.getSource().canApply(ctx, system)) {
                apply(ctx, system);
                continue;
            }
            // Recomputed every step because the previous action changed the state the rules judge.
            Map<Position, Set<ActionRule>> allowed = allowedActions(ctx);
            ActionBase last = rules.resolveFinalAction(ctx, allowed);
            if (last != null) {
                apply(ctx, last);
                continue;
            }
            // False when no seat chose a legal action or every chosen one failed; then the stage's
            // response is applied, or a drawn game when it gives none.
            if (!applyChosen(ctx, ask(ctx, allowed))) {
                ActionBase response = ctx.getState().chooseResponse(ctx);
                apply(ctx, response != null ? response : new ActionBase(GameAction.LIUJU));
            }
        }
        return ctx.getResult();
    }

    /**
     * The stage's seat actions each seat may take now. An action that takes no tiles is offered
     * only when it would succeed, so a win is offered only to a winning hand; one that takes tiles
     * only when the seat holds a set of them, so a claim is offered only to a seat with its tiles.
     */
    private Map<Position, Set<ActionRule>> allowedActions(Player ctx) {
        // Every position gets a set, empty when nothing is allowed. ask relies on get never
        // returning null, and EnumMap keeps Position order.
        Map<Position, Set<ActionRule>> allowed = new EnumMap<>(Position.class);
        for (Position p : Position.values()) {
            Set<ActionRule> set = new LinkedHashSet<>();
            for (ActionRule rule : ctx.getState().getSeatActions()) {
                try {
                    // Offered when the rule accepts the seat and either is not an AbstractRule, or
                    // needs tiles and has at least one candidate set in the seat's view, or
                    // matches that view with no tiles.
                    if (rule.accepts(ctx, p) && (!(rule.unwrap() instanceof AbstractRule)
                            || ((AbstractRule) rule.unwrap()).requiredSize() > 0 && !rule.candidates(ctx.getContext(p)).isEmpty()
                            || ((AbstractRule) rule.unwrap()).matches(ctx.getContext(p), null))) {
                        set.add(rule);
                    }
                } catch (RuntimeException e) {
                    // a rule that cannot judge this state is not offered
                }
            }
            allowed.put(p, set);
        }
        return allowed;
    }

    /**
     * Asks every seat with something to do; a seat that leaves the choice open gets the rules'
     * default action, and an illegal choice gets a second chance before that default.
     */
    private List<ActionContext> ask(Player ctx, Map<Position, Set<ActionRule>> allowed) throws InterruptedException {
        List<ActionContext> chosen = new ArrayList<>();
        for (Position p : Position.values()) {
            Set<ActionRule> actions = allowed.get(p);
            // Seats with nothing allowed are neither scored nor asked.
            if (actions.isEmpty()) {
                continue;
            }
            SeatPlayer player = ctx.getGame().getPlayer(p);
            PlayerContext view = ctx.getContext(p);
            player.onScore(view, variant.score(ctx, allowed));
            ActionContext action = player.act(view, actions);
            if (action == null) {
                // A null answer takes the rules' default directly, without the second chance.
                action = rules.buildActionContext(ctx, p, actions);
            } else if (!isLegal(ctx, p, actions, action)) {
                action = player.onIllegalAction(view, actions, action);
                if (action == null || !isLegal(ctx, p, actions, action)) {
                    action = rules.buildActionContext(ctx, p, actions);
                }
            }
            // The default is checked too; a seat whose default is null or illegal adds nothing, so
            // the list may be empty.
            if (action != null && isLegal(ctx, p, actions, action)) {
                chosen.add(action);
            }
        }
        return chosen;
    }

    /**
     * Legal means offered to this seat, tagged with this seat and applicable now. A rule that
     * throws while judging makes the action illegal.
     */
    private boolean isLegal(Player ctx, Position p, Set<ActionRule> actions, ActionContext action) {
        try {
            return actions.contains(action.getSource()) && action.getSeat() == p && action.getSource().canApply(ctx, action);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Applies the chosen action of highest priority; one that fails gives way to the next.
     *
     * @return whether an action was applied
     */
    private boolean applyChosen(Player ctx, List<ActionContext> chosen) {
        List<ActionContext> order = new ArrayList<>(chosen);
        // Sorting a copy leaves the caller's list in seat order; the rules' comparator on each
        // action's type and seat decides which goes first.
        order.sort(Comparator.comparing(a -> new ActionTypeAndLocation(a.getSource(), a.getSeat(), ctx), rules.getTileComparator()));
        for (ActionContext action : order) {
            try {
                action.getSource().apply(ctx, action);
            } catch (Exception e) {
                LOG.fine("Action failed: " + action + " " + e);
                continue;
            }
            record(ctx, action);
            return true;
        }
        return false;
    }

    /**
     * Used for stage, rules and drawn-game actions. A failure is logged and returns without
     * recording, so seats are not told and the result stays as it was.
     */
    private void apply(Player ctx, ActionBase action) {
        try {
            action.getSource().apply(ctx, action);
        } catch (Exception e) {
            LOG.fine("Action failed: " + action + " " + e);
            return;
        }
        record(ctx, action);
    }

    /**
     * The context records the action before any seat hears of it; each seat then gets its own
     * view, in Position order.
     */
    private void record(Player ctx, ActionBase action) {
        ctx.record(action);
        for (Position p : Position.values()) {
            ctx.getGame().getPlayer(p).onAction(ctx.getContext(p), action);
        }
    }
}
