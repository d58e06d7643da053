/*
 * Defines a two-stage game for the base rules class, with the stages registered by name in play
 * order. Play begins in beforePlaying, whose only system action is the deal, and moves to playing
 * when no seat responds; during play an unanswered turn ends the game with LIUJU. Winning is
 * judged by the single HandAnalyzer scorer, and competing claims are ranked by the tile
 * comparator.
 */
package app.mahjong.rules.standard;

import com.priberix.its.angle.or.directi.host.dfklasndflkasdf.ActionTypeAndLocation;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import app.game.core.core.core.core.core.model.model.MahjongActions;
import app.game.core.core.core.core.core.rules.scoring.ScoringPattern;
import app.game.core.core.core.core.core.rules.scoring.HandSolver;
import app.game.core.core.core.core.core.rules.scoring.SearchRequest;
import app.game.core.core.core.core.core.session.PlayerState;
import app.game.rule.GameAction;
import app.mahjong.core.Position;
import app.mahjong.state.ActionBase;
import app.mahjong.state.ActionRule;
import app.mahjong.state.StageAction;
import app.mahjong.state.VariantType;
import mahjong.rules.AbstractMahjongRules;
import mahjong.rules.GameStage;
import mahjong.winning.HandAnalyzer;

/**
 * The standard rules: EAST deals, a hand wins with four melds and a pair, and the game runs in two
 * stages, BEFORE_PLAYING (deal, flowers) and PLAYING.
 */
public class StandardWinningRules extends AbstractMahjongRules {

    /**
     * A stage of the game: the seat actions it offers and the system actions it takes.
     */
    public static class Stage implements GameStage {
        public final String name;
        public final List<? extends ActionRule> seatActions;
        public final List<? extends VariantType> systemActions;

        public Stage(String name, List<? extends ActionRule> seatActions, List<? extends VariantType> systemActions) {
            this.name = name;
            this.seatActions = seatActions;
            this.systemActions = systemActions;
        }

        /**
         * Before play the first action is the deal; no other system action is taken.
         */
        @Override
        public ActionBase chooseAction(PlayerState player) {
            // Only beforePlaying lists DEAL, so the playing stage never starts a system action.
            // The deal happens once, while the player has no last action.
            return systemActions.contains(GameAction.DEAL) && player.getLastAction() == null ? new ActionBase(GameAction.DEAL) : null;
        }

        @Override
        public List<? extends VariantType> getSystemActions() {
            return systemActions;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public List<? extends ActionRule> getSeatActions() {
            return seatActions;
        }

        /**
         * When no seat acts, play starts after the deal and the game ends drawn during play.
         */
        @Override
        public ActionBase chooseResponse(PlayerState player) {
            // The DEAL test is what tells the two stages apart, so any new stage that lists DEAL
            // would also move on to PLAYING.
            return systemActions.contains(GameAction.DEAL) ? new StageAction(PLAYING) : new ActionBase(GameAction.LIUJU);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final String BEFORE_PLAYING = "BEFORE_PLAYING";
    public static final String PLAYING = "PLAYING";

    /**
     * Before play only BUHUA and DRAW_BOTTOM are offered; the playing stage offers every
     * MahjongActions value.
     */
    public final Stage beforePlaying = new Stage(BEFORE_PLAYING,
            Arrays.asList(MahjongActions.BUHUA, MahjongActions.DRAW_BOTTOM), Arrays.asList(GameAction.DEAL));
    public final Stage playing = new Stage(PLAYING,
            Arrays.asList(MahjongActions.values()), Arrays.asList(GameAction.LIUJU));

    public StandardWinningRules() {
        // The stage fields are initialized before this body runs, and the LinkedHashMap keeps
        // insertion order, so getStages yields BEFORE_PLAYING then PLAYING.
        stagesByName = new LinkedHashMap<>();
        stagesByName.put(BEFORE_PLAYING, beforePlaying);
        stagesByName.put(PLAYING, playing);
    }

    @Override
    public Position getSeatPosition(PlayerState player) {
        // Every player gets EAST here, whatever its state.
        return Position.EAST;
    }

    @Override
    public Collection<GameStage> getStages() {
        return stagesByName.values();
    }

    @Override
    public GameStage getFirstStage() {
        return beforePlaying;
    }

    @Override
    public List<HandSolver> getScorers() {
        return Collections.singletonList(HandAnalyzer.INSTANCE);
    }

    @Override
    public List<ScoringPattern> getScoringPatterns() {
        return Arrays.asList(ScoringPattern.values());
    }

    /**
     * A request is accepted when a scorer finds the hand winning.
     */
    @Override
    public boolean acceptsRules(SearchRequest searchRequest) {
        // With the one scorer from getScorers, this is HandAnalyzer's checkWinning answer.
        return getScorers().stream().anyMatch(s -> s.checkWinning(searchRequest));
    }

    /**
     * Highest priority first: WIN, DRAW_BOTTOM, BUHUA, ZHIGANG, PENG, CHI, then the rest; ties go
     * to the seat nearest after the current player.
     */
    @Override
    public Comparator<ActionTypeAndLocation> getTileComparator() {
        // Keys are negated list indexes, so a later position in ACTION_PRIORITY sorts earlier:
        // indexes 3 and 0 give keys -3 and 0. An action missing from the list gets key 1 and sorts
        // after every listed one.
        Comparator<ActionTypeAndLocation> byPriority =
                Comparator.comparingInt(a -> -ACTION_PRIORITY.indexOf(a.getActionType()));
        return byPriority.thenComparingInt(a -> {
            Position current = a.getContext() == null ? null : a.getContext().getCurrentPlayer();
            // This is the seat's offset after the current player: next 0, opposite 1, previous 2,
            // the current seat 3. For example, current EAST and location SOUTH give (1 - 0 + 3) %
            // 4 = 0. A missing context, current player or location scores 0, tying with the next
            // seat.
            return current == null || a.getLocation() == null ? 0
                    : (a.getLocation().ordinal() - current.ordinal() + 3) % 4;
        });
    }
}
