/*
 * Base world content holding entities, camera slot links, a per-tick scheduler and the agents
 * tracked this tick. Adds and removes are queued under the changes lock from any thread and only
 * take effect in applyChanges. That method also folds in each entity's queued renderers, ticks the
 * scheduler while running, clears contacts and swaps every link's buffer. The lifecycle hooks pass
 * init, enable, disable and dispose on to the entities and register or unregister the links; load
 * warms assets on the executor and then hands control back to the update thread.
 */
package app.core.threading;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.core.Registry;
import app.core.engine.graphics.scene.view.runtime.threading.render.SlotLink;
import app.core.threading.task.Scheduler;
import app.core.threading.task.Task;
import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import com.app.engine.game.world.sim.core.runtime.joint.JointFactory;
import render.mesh.AssetModelLoader;
import render.mesh.DescriptionLoader;

/**
 * Entities, camera links and tasks of the current world content. Entities join and leave through
 * queued changes, applied on the update thread.
 */
public abstract class Content extends Item implements Scene {

	public static final long serialVersionUID = 1L;

	/**
	 * Guarded by its own lock; readers iterate getObjects copies, so iteration never races with
	 * applyChange.
	 */
	public final ArrayList<Entity> objects = new ArrayList<>();
	public final ArrayList<World.Change> changes = new ArrayList<>();
	public final ArrayList<SlotLink> links = new ArrayList<>();
	// Bodies with an enabled (trigger) description touched this tick.
	public final ArrayList<SteeringAgent<?, ?>> contacts = new ArrayList<>();
	public final Scheduler scheduler = new Scheduler();
	public volatile boolean running;

	@Override
	public void addObject(Entity entity) {
		addChange(new World.Change(entity, World.Change.ADD));
	}

	@Override
	public void removeObject(Entity entity) {
		addChange(new World.Change(entity, World.Change.REMOVE));
	}

	@Override
	public void addChange(World.Change change) {
		synchronized (changes) {
			changes.add(change);
		}
	}

	@Override
	public List<World.Change> getPendingChanges() {
		synchronized (changes) {
			// Returns a copy, so a caller can iterate while other threads queue more changes.
			return new ArrayList<>(changes);
		}
	}

	@Override
	public List<Entity> getObjects() {
		synchronized (objects) {
			return new ArrayList<>(objects);
		}
	}

	// A new entity is brought to this content's state; a removed one is disabled and disposed.
	@Override
	public void applyChange(World.Change change) {
		Entity entity = change.entity;
		switch (change.type) {
		case World.Change.ADD:
			synchronized (objects) {
				objects.add(entity);
			}
			// An entity added before the content is initialized gets init later from onCreate; one
			// added while the content is enabled is enabled at once.
			if (isInitialized()) entity.init();
			if (isEnabled()) entity.enable();
			break;
		case World.Change.REMOVE:
			// Disabling comes first because Item.dispose throws on an object that is still
			// enabled.
			World.disableAndDispose(entity);
			synchronized (objects) {
				objects.remove(entity);
			}
			break;
		}
	}

	@Override
	public void applyChanges() {
		for (World.Change change : getPendingChanges()) {
			applyChange(change);
			synchronized (changes) {
				// Each change is removed only after it is applied, not by clearing the list, so
				// changes queued during this loop stay for the next tick.
				changes.remove(change);
			}
		}
		for (Entity entity : getObjects()) {
			entity.applyChanges();
		}
		// Tasks advance only between start and stop; queued changes, contacts and link swaps are
		// handled either way.
		if (running) scheduler.tick();
		// Cleared after the tasks run, so the list holds only agents tracked since the previous
		// applyChanges.
		contacts.clear();
		for (SlotLink link : links) {
			link.getListener().swap();
		}
	}

	public void addLink(SlotLink link) {
		links.add(link);
		// Registration follows the enabled state, matching onEnable and onDisable.
		if (isEnabled()) link.register();
	}

	public void collectInto(Collection<? super SteeringAgent<?, ?>> out) {
		for (Entity entity : getObjects()) {
			if (entity instanceof SteeringAgent && entity.isEnabled()) out.add((SteeringAgent<?, ?>) entity);
		}
	}

	// The player's agent; none by default.
	public SteeringAgent<?, ?> getAgent() {
		return null;
	}

	// Path planner; none by default, so agents' velocity stays unclamped.
	public JointFactory getFactory() {
		return null;
	}

	public void track(SteeringAgent<?, ?> agent) {
		// Duplicates are ignored, so an agent is listed once per tick however often it is tracked.
		if (!contacts.contains(agent)) contacts.add(agent);
	}

	public void schedule(Task task) {
		scheduler.add(task);
	}

	/**
	 * Reads the descriptions and collision models of the entities on the executor, then calls
	 * onLoaded on the update thread.
	 */
	public void load() {
		// Entities still pending as ADD are included, so content queued before load is warmed too.
		final ArrayList<Entity> entities = new ArrayList<>(getObjects());
		for (World.Change change : getPendingChanges()) {
			if (change.type == World.Change.ADD) entities.add(change.entity);
		}
		ThreadingGlobals.executor.submit(new Runnable() {
			@Override
			public void run() {
				for (Entity entity : entities) {
					if (!(entity instanceof SteeringAgent)) continue;
					SteeringAgent<?, ?> agent = (SteeringAgent<?, ?>) entity;
					// The asset is fetched and released straight away, so no reference is held
					// once it has loaded.
					ThreadingGlobals.assetsLoader.releaseDescription(ThreadingGlobals.assetsLoader.getDescription(new DescriptionLoader(agent.name)));
					if (agent.child != null)
						ThreadingGlobals.assetsLoader.releasePhGeometry(ThreadingGlobals.assetsLoader.getPhGeometry(new AssetModelLoader(agent.child.name)));
				}
				// onLoaded is posted to the update thread, so the state switch happens there and
				// not on the executor.
				ThreadingGlobals.world.runOnUpdater(new Runnable() {
					@Override
					public void run() {
						onLoaded();
					}
				});
			}
		});
	}

	// The loading state is over: move to the next state.
	public void onLoaded() {
		Registry.navigator.next();
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		for (Entity entity : getObjects()) entity.init();
	}

	@Override
	public void onEnable() {
		super.onEnable();
		for (SlotLink link : links) link.register();
		for (Entity entity : getObjects()) entity.enable();
	}

	@Override
	public void onDisable() {
		super.onDisable();
		for (SlotLink link : links) link.unregister();
		for (Entity entity : getObjects()) entity.disable();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onDisable must have run first: Item.dispose throws on an entity that is still enabled.
		for (Entity entity : getObjects()) entity.dispose();
		scheduler.clear();
		synchronized (objects) {
			objects.clear();
		}
		synchronized (changes) {
			changes.clear();
		}
		contacts.clear();
	}
}
