/*
 * Keeps four name-keyed tables of ReflectiveFactory objects, one each for views, adapters, widgets
 * and models, and builds instances from them. The register methods store a factory for a class
 * under a name, replacing any earlier one for that name. The create methods look the name up and
 * forward their arguments to ReflectiveFactory.newInstance, which picks a constructor by argument
 * types. Views are resolved through the title of a loaded description rather than the given name.
 */
package factory;

import java.util.HashMap;

import app.core.threading.ThreadingGlobals;
import app.render.widget.DoubleBuffer;
import base.Toggles;
import app.render.Renderer;
import data.Record;
import app.core.threading.Content;
import render.mesh.DescriptionLoader;
import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;

public class ComponentRegistry {
    public final HashMap<String, ReflectiveFactory<? extends SteeringAgent<?, ?>>> viewFactories = new HashMap<>();
    public final HashMap<String, ReflectiveFactory<? extends Renderer>> adapterFactories = new HashMap<>();
    public final HashMap<String, ReflectiveFactory<? extends DoubleBuffer>> widgetFactories = new HashMap<>();
    public final HashMap<String, ReflectiveFactory<? extends Content>> modelFactories = new HashMap<>();

    /**
     * Views are keyed by the title of the description loaded for the name, not by the name
     * itself. A title with no registered view gives null, and the create call then throws
     * NullPointerException.
     */
    private ReflectiveFactory<? extends SteeringAgent<?, ?>> findFactory(String modelName) {
        // Each lookup loads and then releases a description through the shared
        // ThreadingGlobals.assetsLoader.
        Record virtualPool = ThreadingGlobals.assetsLoader.getDescription(
                new DescriptionLoader(modelName)
        );
        ThreadingGlobals.assetsLoader.releaseDescription(virtualPool);
        return viewFactories.get(virtualPool.getTitle());
    }

    public SteeringAgent<?, ?> createView(String name) {
        // The name is the only constructor argument, so the chosen view class needs a public
        // constructor whose single parameter accepts a String.
        return findFactory(name).newInstance(name);
    }

    public void registerModel(String modelName, Class<? extends Content> modelType) {
        modelFactories.put(modelName, new ReflectiveFactory<>(modelType));
    }

    public Content createModel(String name, Object ... args) {
        // An unregistered name gives null from the map and a NullPointerException here;
        // createAdapter and createWidget behave the same way.
        return modelFactories.get(name).newInstance(args);
    }

    public Renderer createAdapter(String name, Object ... args) {
        return adapterFactories.get(name).newInstance(args);
    }

    public DoubleBuffer createWidget(String name, Object ... args) {
        return widgetFactories.get(name).newInstance(args);
    }

    public void registerWidget(String name, Class<? extends DoubleBuffer> type) {
        widgetFactories.put(name, new ReflectiveFactory<>(type));
    }

    public void registerView(String name, Class<? extends SteeringAgent<?, ?>> type) {
        viewFactories.put(name, new ReflectiveFactory<>(type));
    }

    public void registerAdapter(String name, Class<? extends Renderer> type) {
        adapterFactories.put(name, new ReflectiveFactory<>(type));
    }

    public SteeringAgent<?, ?> createViewWith(String name, Toggles configuration) {
        // Passes both the name and the configuration. ReflectiveFactory prefers the fillable
        // constructor with the most parameters, so a view with both (String) and (String, Toggles)
        // constructors gets the second.
        return findFactory(name).newInstance(name, configuration);
    }
}
