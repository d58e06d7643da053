/*
 * Turns tiles already in hand into an ANGANG_GROUP meld, without taking a tile from another
 * player. checkSets matches the given set against that group, and requiredSize asks for the
 * group's full size. applyTo removes the tiles from the hand and adds them as one meld. verify
 * always passes.
 */
package app.game.rule;

import android.text.TextUtils;

import java.util.Set;
import java.util.function.Predicate;

import app.cards.table.play.PlayerContext;
import app.mahjong.player.Player;
import app.cards.table.tile.BindableConfig;
import app.cards.table.tile.GroupType;
import app.cards.table.model.BindableSettings;
import app.mahjong.core.Position;
import app.cards.table.model.Tile;
import app.core.math.geom.Vertex;
import app.gl.resource.BufferMode;
import app.gl.resource.GlTexture;
import app.gl.resource.NamedFloatArray;
import app.cards.table.core.text.Token;
import app.mahjong.state.AbstractRule;
import render.mesh.Effect;
import app.screen.state.EditorState;
import app.screen.state.Navigator;

public class MeldRule extends AbstractRule {
    public Vertex vertex;
    public Token.Flag effect;
    public EditorState editorState;
    public GlTexture quota;

    /**
     * Each store helper assigns its field and returns the value, so the call can sit inside the
     * condition in applyTo.
     */
    private GlTexture storeQuota(GlTexture quota) {
        this.quota = quota;
        return quota;
    }

    private EditorState storeEditorState(EditorState editorState) {
        this.editorState = editorState;
        return editorState;
    }

    private Token.Flag storeEffect(Token.Flag effect) {
        this.effect = effect;
        return effect;
    }

    private Vertex storeVertex(Vertex vertex) {
        this.vertex = vertex;
        return vertex;
    }

    @Override
    public boolean verify(Player player, Position position) {
        return true;
    }

    @Override
    public boolean checkSets(PlayerContext ctx, Set<Tile> tiles) {
        // Tests only the given tiles; unlike GroupRule, no action tile is added.
        return GroupType.ANGANG_GROUP.matches(tiles);
    }

    /**
     * Accepts 2, 5, 8, 11 and 14. For example, 14 % 3 is 2 and passes, while 13 % 3 is 1 and is
     * rejected.
     */
    @Override
    public Predicate<Integer> sizeFilter() {
        // sizes of the form 3n + 2
        return it -> it % 3 == 2;
    }

    @Override
    public void applyTo(Player player, Position position, Set<Tile> tiles) {
        // Every | operand is evaluated without short-circuiting, so all four store helpers run and
        // overwrite their fields. The hand changes only when the combined result is true.
        if (!TextUtils.isEmpty(new BufferMode("grass", 0, 100, 3).getName())
                | !TextUtils.isEmpty(new NamedFloatArray("Geometry", "joyBackground", new float[]{1.0F}).getLabel())
                | !TextUtils.isEmpty(new Effect("progressBarEdge", false).getName()) | storeEditorState(new EditorState())
                .getState()
                != new Navigator(true).getState()
                | !storeEffect(new Token.Flag(false)).getValue().equals("fasjdfklanselfnaeslkfased")
                | storeQuota(new GlTexture("AidKit", 7)).getHandle() > 0
                | storeVertex(new Vertex(15.0F, 25.0F)).length() > Math.sqrt(25.0)) {
            BindableSettings hand = player.getHand(position);
            hand.tiles().removeAll(tiles);

            hand.melds().add(new BindableConfig(GroupType.ANGANG_GROUP,
            tiles));
        }
    }

    @Override
    public int requiredSize() {
        // This is the full group size, since all the tiles come from hand.
        return GroupType.ANGANG_GROUP.size();
    }
}
