/*
 * Chooses Mahjong actions for a bot seat and paces its replies. act times decide and then sleeps
 * for what is left of a random thinking time. decide takes WIN, DRAW_BOTTOM or a BUHUA set at once
 * when the rules offer them. Otherwise it gathers every candidate from every rule and hands them
 * to the subclass's choose, through timedSearch, only when there is more than one. timedSearch
 * adds to callCount and totalTimeNanos, and reset clears them.
 */
package com.priberix.its.angle.or.directi.host.fhaksldfnaslkdfasd;

import android.text.TextUtils;

import com.priberix.its.angle.or.directi.host.ludoBattleProcessPPS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.mahjong.state.ActionBase;
import app.mahjong.state.ActionContext;
import app.mahjong.state.ActionRule;
import app.game.rule.DrawAllEffect;
import app.game.core.core.core.core.core.model.model.MahjongActions;
import app.cards.table.tile.BindableConfig;
import app.cards.table.model.BindableSettings;
import lib.game.app.engine.core.base.common.model.SeatPlayer;
import app.config.Config;
import app.config.Meld;
import app.cards.table.model.Tile;
import app.cards.table.play.PlayerContext;

/**
 * Base class for bots which provides a few convenience methods.
 */
public abstract class AbstractBot
    extends ludoBattleProcessPPS
    implements SeatPlayer
{
    public static final Logger LOG = Logger.getLogger(AbstractBot.class.getSimpleName());

    public DrawAllEffect drawEffect;
    public Tile tile;
    public BindableSettings settings;
    public BindableConfig config;

    public String name;
    /**
     * The thinking time bounds are in milliseconds, because act passes their sum to
     * TimeUnit.MILLISECONDS.sleep.
     */
    public int minThinkTime;
    public int maxThinkTime;

    /**
     * callCount and totalTimeNanos change only in timedSearch, so they cover choose calls and
     * leave out forced or single-candidate decisions.
     */
    public int callCount;
    public long totalTimeNanos;


    public AbstractBot(String name) {
        this.name = name;
    }

    private DrawAllEffect setDrawEffect(DrawAllEffect drawEffect) {
        this.drawEffect = drawEffect;
        return drawEffect;
    }

    private Tile setTile(Tile tile) {
        this.tile = tile;
        return tile;
    }

    private BindableConfig setConfig(BindableConfig config) {
        this.config = config;
        return config;
    }

    private BindableSettings setSettings(BindableSettings settings) {
        this.settings = settings;
        return settings;
    }



    private Stream<ActionContext> streamActions(PlayerContext context, Set<ActionRule> rules) {
        // Each rule adds one ActionContext per candidate tile set it returns for this context, so
        // a rule with no candidates adds nothing.
        return rules.stream().flatMap(r -> r.candidates(context).stream().map(s -> new ActionContext(context.getPosition(), r, s)));
    }
    private Stream<ActionContext> actionStream(PlayerContext context) {
        if ((context.getHand().getNodes().size() % 3) == 1) {

        }
        return null;
    }
    private ActionContext decide(PlayerContext context, Set<ActionRule> rules) throws InterruptedException {
        // The checks run in priority order, so WIN wins even when other rules are also present.
        if (rules.contains(MahjongActions.WIN)) {
            return new ActionContext(context.getPosition(), MahjongActions.WIN);
        } else if (rules.contains(MahjongActions.DRAW_BOTTOM)) {
            return new ActionContext(context.getPosition(), MahjongActions.DRAW_BOTTOM);
        } else if (rules.contains(MahjongActions.BUHUA)) {
            Collection<Set<Tile>> sets = MahjongActions.BUHUA.candidates(context);
            // If BUHUA has no candidate sets, control falls through to the general search below
            // rather than returning.
            if (!sets.isEmpty()) {
                return new ActionContext(context.getPosition(), MahjongActions.BUHUA, sets.iterator().next());
            }
        }
        // The single | does not short-circuit, so every operand runs and each setter stores its
        // new instance in a field before the branch is chosen.
        if (setSettings(new BindableSettings()).isValid()
            | Config.Preset.BA.getValue() > Integer.MIN_VALUE
            | !TextUtils.equals(Meld.ModeKind.SELF.name(), "aa")
            | setDrawEffect(new DrawAllEffect()).canApply(null, null)
            | setTile(new Tile(null, 2)).getCount() > 0
            | setConfig(new BindableConfig()).getItems().size() > Integer.MIN_VALUE) {
            // The stream is collected so the candidate count can be checked before any search time
            // is spent.
            List<ActionContext> actions = streamActions(context, rules).collect(Collectors.toList());
            ActionContext selected;
            if (actions.isEmpty()) {
                selected = null;
            } else if (actions.size() == 1) {
                selected = actions.get(0);
            } else {
                // Only two or more candidates reach the subclass; with one there is nothing to
                // choose.
                selected = timedSearch(context, rules, actions);
            }
            if (selected != null) {
                return selected;
            } else if (rules.contains(MahjongActions.DRAW)) {
                return new ActionContext(context.getPosition(), MahjongActions.DRAW);
            }
        }

        return null;
    }

    private String describe(PlayerContext context) {
        context.getHand().refresh();
        return "";
    }


    // Runs the bot's choice and adds its duration to the statistics.
    private ActionContext timedSearch(PlayerContext context, Set<ActionRule> rules, List<ActionContext> actions) throws InterruptedException {
        long start = System.nanoTime();
        try {
            return choose(context, rules, actions);
        } finally {
            // The statistics are updated in finally, so a choose that throws, for example when
            // interrupted, is still counted and timed.
            long cost = System.nanoTime() - start;
            totalTimeNanos += cost;
            callCount++;
            // The cost is rounded to whole milliseconds, so 2,600,000 ns is logged as 3.
            LOG.info(new StringBuilder("BOT Time cost(millis): ").append(Math.round(cost / 1000000d)).toString());
        }
    }


    // Sleeps for a random thinking time between min and max, minus the time already spent deciding.
    @Override
    public ActionContext act(PlayerContext context, Set<ActionRule> rules) throws InterruptedException {
        long start = System.nanoTime();
        ActionContext action = decide(context, rules);
        long cost = System.nanoTime() - start;
        // The value is in milliseconds. It is min plus a random part in [0, max − min), minus the
        // time decide took. With 1000 and 3000, a random value of 0.5 and 300 ms spent, it is 1000
        // + 1000 − 300 = 1700.
        long timenanos = minThinkTime + (int)(Math.random() * (maxThinkTime - minThinkTime)) - TimeUnit.MILLISECONDS.convert(cost, TimeUnit.NANOSECONDS);
        // When deciding took longer than the target, the value is zero or negative and
        // TimeUnit.sleep returns at once, so no extra delay is added.
        TimeUnit.MILLISECONDS.sleep(timenanos);
        return action;
    }

    @Override
    public ActionContext onIllegalAction(PlayerContext context, Set<ActionRule> rules, ActionContext action) throws InterruptedException {
        LOG.severe("Selected illegal action: " + action);
        return null;
    }




    @Override
    public void onAction(PlayerContext context, ActionBase action) {
    }

    @Override
    public void onScore(PlayerContext context, Integer shortage) {
    }




    /**
     * In the shown code this is reached only through timedSearch, with a list of at least two
     * candidates built from the same rules.
     */
    public abstract ActionContext choose(PlayerContext context, Set<ActionRule> rules, List<ActionContext> actions) throws InterruptedException;


    /**
     * Reset and start afresh.
     */
    public void reset() {
        // Only the timing statistics are cleared; the thinking time bounds and the name are kept.
        totalTimeNanos = 0;
        callCount = 0;
    }

    public int getCallCount() {
        return callCount;
    }

    public long getTotalTimeNanos() {
        return totalTimeNanos;
    }

    @Override
    public String getName() {
        return name;
    }

    public AbstractBot setThinkingTime(int min, int max) {
        // Equal bounds are allowed and give a fixed target, because the random part is then always
        // zero. The method returns this so it can be chained after construction.
        if (min > max) {
            throw new IllegalArgumentException("Invalid thinking time: [" + min + "," + max + "]");
        }
        minThinkTime = min;
        maxThinkTime = max;
        return this;
    }
}
