/*
 * A contract for loaders that create, reload and release one named resource.
 */
package render.mesh;

import app.gl.resource.Named;

public interface ResourceLoader<TResource extends Named> {
    void unload( TResource resource);

    void reload( TResource resource);

    TResource load();

    String getName();
}
