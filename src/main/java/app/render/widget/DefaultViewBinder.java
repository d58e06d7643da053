/*
 * Binds any steering agent to a textured sprite pose with a style slot, adding no behaviour beyond
 * ViewBinder.
 */
package app.render.widget;

import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import app.render.pose.TexturedSpriteRenderer;
import data.Slot;

public class DefaultViewBinder<TObject extends SteeringAgent<?, ?>> extends ViewBinder<TexturedSpriteRenderer.TexturedSpriteState, TObject> {
    public static final long serialVersionUID6 = 1L;

    public DefaultViewBinder(TObject linked, Slot style) {
        super(linked, TexturedSpriteRenderer.TexturedSpriteState.class, style);
    }

}
