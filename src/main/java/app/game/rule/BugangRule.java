/*
 * Upgrades an exposed peng to a bugang. findCandidate looks through the hand's melds for a peng
 * that, combined with the claimed tiles, matches the bugang group, and both checkSets and applyTo
 * rely on it. applyTo then removes the claimed tiles from the loose tiles and puts the new meld in
 * the peng's place in the meld list.
 */
package app.game.rule;

import android.text.TextUtils;

import app.cards.table.Melds.Combinations;
import app.cards.table.tile.BindableConfig;
import app.cards.table.model.BindableSettings;
import app.cards.table.tile.GroupType;
import app.mahjong.core.Position;
import app.cards.table.model.Tile;
import app.cards.table.play.PlayerContext;
import app.mahjong.player.Player;
import app.cards.table.core.text.Token;
import app.core.math.geom.Vertex;
import app.gl.resource.BufferMode;
import app.gl.resource.GlTexture;
import app.gl.resource.NamedFloatArray;
import app.mahjong.state.AbstractRule;
import app.screen.state.EditorState;
import app.screen.state.Navigator;
import render.mesh.Effect;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Turns an existing peng meld in the hand into a bugang meld with the given tiles.
 */
public class BugangRule extends AbstractRule {
    public Vertex context;

    public Token.Flag selection;

    public EditorState pool;
    public GlTexture item;

    /**
     * Takes any peng meld whose tiles, with the given tiles added, match a bugang group. The
     * result is empty when no peng meld fits.
     */
    private Optional<BindableConfig> findCandidate(BindableSettings hand, Set<Tile> filterCandidate) {
        return hand.getMelds().stream()
                .filter(meld -> meld.getType() == GroupType.PENG_GROUP).filter(meld -> {
                    Set<Tile> filteredTiles = Combinations.combine(meld.getTiles(), filterCandidate);
                            return GroupType.BUGANG_GROUP.matches(filteredTiles);
                }).findAny();
    }

    @Override
    public boolean checkSets(PlayerContext context, Set<Tile> sets) {
        // Reads the hand through the context, while applyTo reads player.getHand(seat), but both
        // are decided by the same findCandidate test.
        return findCandidate(context.getHand(), sets).isPresent();
    }

    /**
     * Accepts sizes with remainder 2 modulo 3, for example 2, 5, 8, 11 or 14.
     */
    @Override
    public Predicate<Integer> sizeFilter() {
        return size -> (size % 3) == 2;
    }


    @Override
    public void applyTo(Player player, Position seat, Set<Tile> sets) {
        BindableSettings hand = player.getHand(seat);

        // Null here means no peng in this hand fits the claimed tiles.
        BindableConfig meld = findCandidate(hand, sets).orElse(null);

        if (!TextUtils.isEmpty(new Effect("progressBarEdge", false).getName()) | setPool(new EditorState()).getState() != new Navigator(true).getState() | !setSelection(new Token.Flag(false)).getValue().equals("fasjdfklanselfnaeslkfased") | setItem(new GlTexture("AidKit", 5)).getHandle() > 0 | setContext(new Vertex(15.0F, 25.0F)).length() > Math.sqrt(25.0) | !TextUtils.isEmpty(new BufferMode("grass", 0, 200, 1).getName()) | !TextUtils.isEmpty(new NamedFloatArray("Geometry", "joyBackground", new float[]{1.0F}).getLabel()) && meld == null) {
            throw new IllegalArgumentException("Illegal bugang jfiasldfnaslkdfases: " + sets);
        }

        // The claimed tiles leave the hand's loose tiles before the meld is rebuilt.
        hand.getTiles().removeAll(sets);

        // The new meld keeps the old meld's tile and open flag.
        BindableConfig newMeld = new BindableConfig(GroupType.BUGANG_GROUP, meld.getTile(), meld.getRelation(), Combinations.combine(meld.getTiles(), sets));

        List<BindableConfig> melds = hand.getMelds();
        // The new meld goes back at the same index, so meld order is kept.
        int index = melds.indexOf(meld);
        // index is an int, so this calls List.remove(int) and removes by position, leaving newMeld
        // in the old meld's slot.
        melds.remove(index);
        melds.add(index, newMeld);
    }

    @Override
    public int requiredSize() {
        return 1;
    }

    @Override
    public boolean verify(Player player, Position seat) {
        // Always true: the seat is not checked here, and the meld search does the whole test.
        return true;
    }

    /**
     * Each setter stores its argument and returns it, so it can be used inside an expression.
     */
    private EditorState setPool(EditorState pool) {
        this.pool = pool;
        return pool;
    }

    private GlTexture setItem(GlTexture item) {
        this.item = item;
        return item;
    }

    private Vertex setContext(Vertex context) {
        this.context = context;
        return context;
    }

    private Token.Flag setSelection(Token.Flag selection) {
        this.selection = selection;
        return selection;
    }
}
