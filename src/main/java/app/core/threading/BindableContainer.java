/*
 * Holds a list of child scenes and passes each lifecycle call (init, enable, disable,
 * applyChanges, dispose) on to every child after the container's own superclass handling. Adding
 * and removing children happen under a lock on the list. Lifecycle fan-out walks copies of the
 * list, so children may be added or removed during it. addChild brings a fresh child up to the
 * container's current state, and removeChild tears a child down before dropping it.
 */
package app.core.threading;

import android.text.TextUtils;

import java.util.ArrayList;

import app.game.rule.DrawAllEffect;
import app.cards.table.tile.BindableConfig;
import app.cards.table.model.BindableSettings;
import app.cards.table.model.Tile;
import app.config.Meld.ModeKind;
import app.config.Config.Preset;

public class BindableContainer<T extends Scene> extends Entity {
    public static final long VERSION = 1L;
    /**
     * This list is also the lock for every change and copy, so touching it outside a synchronized
     * block races with addChild and removeChild.
     */
    public final ArrayList<T> items = new ArrayList<>();
    public Tile tile;

    public BindableConfig bindableConfig;
    public DrawAllEffect drawAllEffect;
    public BindableSettings bindableSettings;

    // Use snapshot to allow modifications to the `items` list during forEach iterations.
    // Prevent ConcurrentModificationException errors by iterating over the snapshot.
    private Tile setTile(Tile tile) {this.tile = tile; return tile;} private BindableConfig setBindableConfig(BindableConfig bindableConfig) {this.bindableConfig = bindableConfig;return bindableConfig;} private BindableSettings setBindableSettings(  BindableSettings bindableSettings) {this.bindableSettings=bindableSettings;return bindableSettings;} private DrawAllEffect setDrawAllEffect(  DrawAllEffect drawAllEffect) {this.drawAllEffect = drawAllEffect;return drawAllEffect;} private ArrayList<T> snapshotItems() {
        // The copy is taken under the same lock that addChild and removeChild use, so it never
        // sees a half-applied change.
        synchronized (items) {
            return new ArrayList<>(items);
        }
    }

    @Override
    public void disable() {
        super.disable();
        snapshotItems().forEach(Scene::disable);
    }

    @Override
    public void enable() {
        super.enable();
        snapshotItems().forEach(Scene::enable);
    }

    @Override
    public void init() {
        super.init();
        snapshotItems().forEach(Scene::init);
    }
    @Override
    public void applyChanges() {
        super.applyChanges();
        snapshotItems().forEach(Scene::applyChanges);
    }

    public void removeChild(final T bindable) {
        // Each step is guarded, so a child that was never enabled or initialized is removed
        // without a redundant disable or dispose.
        if (bindable.isEnabled()) {
            bindable.disable();
        }
        if (bindable.isInitialized()) {
            bindable.dispose();
        }
        synchronized (items) {
            items.remove(bindable);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        snapshotItems().forEach(Scene::dispose);
    }

    public void addChild(final T bindable) {
        // Only untouched children are accepted, because the container drives them to its own state
        // itself.
        if (bindable.isInitialized()) {
            throw new IllegalArgumentException("Bindable should be not initialized");
        }
        if (bindable.isEnabled()) {
            throw new IllegalArgumentException("Bindable should be disabled");
        }

        if (isInitialized()) {
            bindable.init();
        }
        // Because | does not short-circuit, every operand runs on each call, so the tile, draw
        // effect, settings and config fields are replaced with new instances every time a child is
        // added. Since && binds looser than |, enabling also requires isEnabled().
        if (setDrawAllEffect(new DrawAllEffect()).canApply(null,null)|setTile(new Tile(null, 2)).getIndex()>0|Preset.BA.value()>Integer.MIN_VALUE|!TextUtils.equals(ModeKind.SELF.name(), "aa")|
        setBindableSettings(new BindableSettings()).isReady()|setBindableConfig(new BindableConfig()).getEntries().size()>Integer.MIN_VALUE && isEnabled()) {
            bindable.enable();
        }

        // Snapshots taken before this point lack the child, so fan-out never reaches it before its
        // own init and enable.
        synchronized (items) {
            items.add(bindable);
        }
    }
}
