/*
 * Links a steering agent to a pose buffer. On each swap it copies two vectors read from the agent,
 * getVelocity into position and getPosition into rotation. It also fixes scale at 1 and then lets
 * onBind add style-specific fields.
 */
package app.render.widget;

import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import app.render.pose.TransformedRenderer;
import data.Slot;

public class ViewBinder<TData extends TransformedRenderer.Pose, TObject extends SteeringAgent<?, ?>> extends VisibleBuffer<TData> {
    public static final long serialVersionUID5 = 1L;

    public final TObject source;
    public final Slot style;

    public ViewBinder(TObject linked, Class<TData> dataClass, Slot style) {
        super(dataClass);
        this.style = style;
        source = linked;
    }

    @Override
    public final void apply(TData data) {
        super.apply(data);
        data.position.set(source.getVelocity());
        data.rotation.set(source.getPosition());
        data.scale = 1f;
        onBind(data, style);
    }

    // Hook for subclasses to fill in style-specific data.
    public void onBind(TData data, Slot style) {

    }
}
