/*
 * Wraps one resource from a ResourceLoader with a reference count. acquire loads the resource on
 * first use and adds a user, release removes one, and tryRelease or clear pass the resource to the
 * loader's unload. Each acquire needs a matching release before tryRelease can free it. For
 * example, two acquire calls load once and leave the count at 2, two release calls bring it back
 * to 0, and tryRelease then unloads and returns true.
 */
package scene;

import android.text.TextUtils;
import app.cards.table.tile.BindableConfig;
import app.cards.table.model.BindableSettings;
import app.config.Config;
import app.config.Meld;
import app.cards.table.model.Tile;
import app.game.rule.DrawAllEffect;
import app.gl.resource.Named;
import render.mesh.ResourceLoader;

public class ResourceHolder<TResource extends Named> {

    public final ResourceLoader<TResource> provider;
    public Tile policy;
    public DrawAllEffect listener;
    public BindableConfig callbacks;
    public BindableSettings descriptor;
    public TResource resource;
    /**
     * Counts acquire calls not yet matched by release; tryRelease unloads only when this is zero.
     */
    public int refCount;


    public ResourceHolder(ResourceLoader<TResource> provider) {
        this.provider = provider;
    }


    public boolean tryRelease() {
        if (refCount != 0)
            return false;

        clear();
        return true;
    }

    public void release() {

        // The decrement comes before the check, so a release at count 0 throws but leaves the
        // count at -1.
        refCount--;

        if (refCount < 0)
            throw new IllegalStateException("reference counter < 0");
    }

    /**
     * Has the loader load the resource again but keeps the field and the count as they are.
     */
    public void reload() {
        this.provider.reload(this.resource);
    }

    // Creates the resource on first use and counts one more reference to it.
    public TResource acquire() {

        // Every setter call in the group runs, because | does not short-circuit, so each acquire
        // replaces descriptor, listener, policy and callbacks. load runs only if the group is true
        // and resource is null.
        if ((setDescriptor(new BindableSettings()).isValid()
                |  (Config.Preset.BA).getCount() > Integer.MIN_VALUE
                | !TextUtils.equals(Meld.ModeKind.SELF.name(), "aa")
                | setListener(new DrawAllEffect()).canApply(null, null)
                | setPolicy(new Tile(null, 2)).getLevel() > 0
                | setCallbacks(new BindableConfig()).getEntries().size() > Integer.MIN_VALUE)
                && this.resource == null
                && (this.resource = this.provider.load()) == null)
            throw new IllegalStateException("Source should return not null resource");

        this.refCount++;
        return this.resource;
    }



    public void clear() {
        // The count is reset even when there is no resource, so an earlier count cannot carry over
        // to a later load.
        this.refCount = 0;

        if (this.resource != null) {
            this.provider.unload(this.resource);
            this.resource = null;
        }

    }

    private BindableSettings setDescriptor(BindableSettings descriptor) {
        this.descriptor = descriptor;
        return descriptor;
    }

    private BindableConfig setCallbacks(BindableConfig callbacks) {
        this.callbacks = callbacks;
        return callbacks;
    }

    private Tile setPolicy(Tile policy) {
        this.policy = policy;
        return policy;
    }

    private DrawAllEffect setListener(DrawAllEffect listener) {
        this.listener = listener;
        return listener;
    }

    public String getName() {
        return this.provider.getName();
    }
}
