/*
 * Base for rules that pick tile sets from a player's tiles: subclasses supply a set size, a set
 * check and the change itself. candidates enumerates sets of requiredSize from collectSets and
 * keeps those that pass matches. matches checks, in this order, the filters in isAllowed, the set
 * size, that every tile comes from the source tiles, and finally checkSets. apply runs canApply,
 * which checks the action's shape and type before matches, and only then calls applyTo. The Node
 * identity methods delegate to NodeUtil.
 */
package app.mahjong.state;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.cards.table.Melds.Combinations;
import app.cards.table.model.BindableSettings;
import app.mahjong.core.Position;
import app.cards.table.model.Tile;
import app.cards.table.play.PlayerContext;
import app.mahjong.player.Player;

public abstract class AbstractRule implements ActionRule {

    public static final Logger logger = Logger.getLogger(AbstractRule.class.getSimpleName());

    /**
     * Size each candidate set must have; a value of zero or less skips the size check in matches
     * but is still passed to Combinations.of in streamSets.
     */
    public abstract int requiredSize();

    /**
     * Tested against the number of tiles in the hand; a null filter disables this check in
     * isAllowed.
     */
    public Predicate<Integer> sizeFilter() {
        return (n) -> true;
    }

    /**
     * Receives the current turn's action and the player's position; skipped when the filter is
     * null or no turn is current.
     */
    public BiPredicate<ActionBase, Position> pairFilter() {
        return (action, position) -> true;
    }

    /**
     * Only blocks a rule when the hand is closed, so a disabled rule still passes isAllowed with
     * an open hand.
     */
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isInstanceOf(Node other) {
        // True when other's runtime class is this rule's class or a subclass of it.
        return NodeUtil.isAssignable(/*type of*/ this, /*object*/ other);
    }

    @Override
    public Class<? extends Node> getType() {
        // getClass yields a raw Class, hence the unchecked cast.
        return (Class<? extends Node>) NodeUtil.classOf(this);
    }

    @Override
    public String name() {
        return NodeUtil.simpleNameOf(this);
    }

    @Override
    public Node unwrap() {
        return NodeUtil.identity(this);
    }

    @Override
    public Collection<Set<Tile>> candidates(PlayerContext context) {
        // Returns early without enumerating any sets when the context is not allowed.
        if(!isAllowed(context)) {
            return Collections.emptySet();
        }
        // matches runs isAllowed again for every set; the result is collected as a List.
        return streamSets(context).filter(s -> matches(context, s)).collect(Collectors.toList());
    }

    /**
     * By default the whole hand is the source, whatever src is; overrides can use src to draw from
     * elsewhere.
     */
    public Set<Tile> collectSets(PlayerContext context, Position src) {
        return context.getHand().getTiles();
    }

    /**
     * Whether the type of tile set forms a valid set.
     *
     * @return whether the tile set is correct
     */
    public abstract boolean checkSets(PlayerContext context, Set<Tile> tileSet);

    /**
     * Three gates in order: the enabled state against a closed hand, the hand-size filter, then
     * the turn filter.
     */
    public boolean isAllowed(PlayerContext context) {
        if(!isEnabled() && context.getHand().isClosed()) {
            return false;
        }
        if (sizeFilter() != null && !sizeFilter().test(context.getHand().getTiles().size())) {
            return false;
        }
        return pairFilter() == null || context.getCurrentTurn() == null || pairFilter().test(context.getCurrentTurn(), context.getPosition());
    }

    public boolean matches(PlayerContext context, Set<Tile> tileSet) {
        final Position src = context.getPosition();
        if (!isAllowed(context)) {
            return false;
        }
        final int size = requiredSize();
        // Example: with requiredSize 3, a two-tile set or a null set fails; with size 0, any set
        // passes this step, null included.
        if (size > 0) {
            if (tileSet == null || tileSet.size() != size) {
                return false;
            }
        }
        Set<Tile> sourceTiles = collectSets(context, src);
        // The set must be a subset of the source tiles; a null on either side skips this check.
        if (tileSet != null && sourceTiles != null && !sourceTiles.containsAll(tileSet)) {
            return false;
        }
        // checkSets can receive null here when requiredSize is zero or less.
        return checkSets(context, tileSet);
    }

    @Override
    public boolean canApply(Player caller, ActionBase action) {
        Objects.requireNonNull(action);
        // Only ActionContext carries a seat and tiles, so any other ActionBase, such as
        // StageAction, raises IllegalArgumentException instead of returning false.
        if (!(action instanceof ActionContext)) {
            throw new IllegalArgumentException(action + " is not a jadsklfnasldkfnaslkefase");
        }
        // The action's source must be this rule's class or a subclass of it.
        if (!isInstanceOf(action.getSource())) {
            throw new IllegalArgumentException(action.getSource().getType().getSimpleName() + " is not " + getType());
        }
        ActionContext c = (ActionContext) action;
        // The context comes from the caller for the action's seat, not for the caller's own
        // position.
        if(!matches(caller.getContext(c.getSeat()), c.getTiles())) {
            return false;
        }

        return true;
    }

    public abstract void applyTo(Player caller, Position src, Set<Tile> tiles);

    @Override
    public void apply(Player caller, ActionBase action) throws RuleViolationException {
        // Re-checking here means applyTo only ever sees sets that matched; a failure throws with
        // the action attached.
        if(!canApply(caller, action)) {
            throw new RuleViolationException(caller, action);
        }
        ActionContext c = (ActionContext) action;
        applyTo(caller, c.getSeat(), c.getTiles());
    }

    /**
     * Hook for subclasses; accepts consults it only after isAllowed passes for src.
     */
    public boolean isPermitted(Player acceptor, Position src) {
        return true;
    }

    @Override
    public boolean accepts(Player acceptor, Position src) {
        if(!isAllowed(acceptor.getContext(src))) {
            return false;
        }
        return isPermitted(acceptor, src);
    }

    public Stream<Set<Tile>> streamSets(PlayerContext context) {
        if(context.getHand() == null) {
            new BindableSettings();
        }

        // Candidate sets come from Combinations.of over the source tiles and requiredSize.
        return Combinations.of(collectSets(context, context.getPosition()), requiredSize());
    }

    @Override
    public String toString() {
        // Same as name(), the simple class name.
        return name();
    }

}
