/*
 * Runs a fixed-rate update loop that measures the frame delta, updates enabled entities, applies
 * queued entity additions and removals, and solves collisions for the content's steering agents.
 * After that it commits pending changes on the content and the screen. The Stats time the entity,
 * collision and whole-update phases. Entity changes and screen or content swaps are posted to the
 * updater as Runnables, so they take effect on the updater's thread between ticks.
 */
package app.core.threading;

import java.util.ArrayList;

import app.core.threading.entity.EntityUpdater;
import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import app.core.threading.screen.Screen;
import app.core.threading.timing.Stat;
import app.core.threading.timing.UpdateLoop;

public class World implements Nameable {
	
	/**
	 * Passed to UpdateLoop as the update rate, giving 20 ticks per second.
	 */
	public static final int   CONTENT_FPS = 20;
	
	public volatile Screen  screen;
	public volatile Content content;
	
	public final ArrayList<Entity> objects        = new ArrayList<>();
	public final ArrayList<Change> pending        = new ArrayList<>();
	public final ArrayList<SteeringAgent<?, ?>> collisions     = new ArrayList<>();
	public final ArrayList<Stat>   stats          = new ArrayList<>(3);
	
	public final Stat subprogramStat;
	public final Stat collisionStat;
	public final Stat updateStat;
	
	public final EntityUpdater entityUpdater;
	
	public final UpdateLoop updater;
	
	public World() {
		
		// Stats are appended in this order, so describe prints subprograms, then collisions, then
		// update.
		stats.add(subprogramStat = new Stat("Subprograms", 70));
		collisionStat = new Stat("Collisions", 30);
		stats.add(collisionStat);
		stats.add(updateStat = new Stat("Update", 100));
		
		entityUpdater = new EntityUpdater();
		
		updater = new UpdateLoop("update", CONTENT_FPS, new Runnable() {
			
			@Override
			public void run() {

				updateStat.begin();
				
				// The return value is ignored because tick also stores the delta in a static
				// field, so entities updated next can read it through clampedDelta.
				DeltaTimer.tick();
				
				updateObjects();
				
				// Collisions are solved after the pending additions and removals have been
				// applied.
				detectCollisions();
							
				//commit
					
				if (content != null)
					content.applyChanges();
				
				
				if (screen != null)
					screen.applyChanges();
				
				
				updateStat.end();
			}
		});
	}
	
	public static class Change {
		
		public static final int ADD    = 0;
		public static final int REMOVE = 1;
		
		public final Entity entity;
		public final int type;
		
		public Change(Entity entity, int type) {
			this.entity = entity;
			this.type = type;
		}
	}
	
	public void reset() {
		
		// Disposing content or screen while ticks run would race with the loop that uses them.
		if (updater.isRunning())
			throw new IllegalStateException("can't reset content because timer is started, before use reset call the stop method");
		
		disableAndDispose(content);	
		disableAndDispose(screen);	
	}
	
	public void runOnUpdater(Runnable r) {
		updater.post(r);
	}
	
	/**
	 * The old screen is disabled only if it is enabled, then always disposed. The new screen gets
	 * init before enable, and passing null just clears the screen. With updateLoop true the swap
	 * is queued and the caller returns at once. With false, postToThread blocks the caller until
	 * the swap has run.
	 */
	private void swapScreen(final Screen screen, boolean updateLoop) {
		Runnable updMethod = new Runnable() {

			@Override
			public void run() {
				
				if (World.this.screen != null) {
					
					if (World.this.screen.isEnabled())	
						World.this.screen.disable();
					
					World.this.screen.dispose();
				}
				
				World.this.screen = screen;
				
				if (World.this.screen != null) {
					
					World.this.screen.init();
					World.this.screen.enable();
				}
			}
		};
		
		if (updateLoop) runOnUpdater(updMethod);
		else postToThread(updMethod);
	}
	/**
	 * Does nothing for null. Each step runs only if the object's state calls for it, so a
	 * half-set-up object is also handled.
	 */
	public static void disableAndDispose(EngineObject obj) {
		
		if (obj == null) return;
		if (obj.isEnabled()) obj.disable();
		if (obj.isInitialized()) obj.dispose();
	}
	
	private void swapContent(final Content content, boolean updateLoop) {
		Runnable updMethod = new Runnable() {

			@Override
			public void run() {
				
				if (World.this.content != null) {
					
					if (World.this.content.isEnabled())	
						World.this.content.disable();
					
					World.this.content.dispose();
				}
				
				World.this.content = content;
				
				if (World.this.content != null) {
					
					World.this.content.init();
					World.this.content.enable();
				}
			}
		};
		
		if (updateLoop) runOnUpdater(updMethod);
		else postToThread(updMethod);
	}

	private void updateObjects() {
		
		subprogramStat.begin();
		
		for (final Entity obj : objects) {
			
			// Disabled entities are skipped, but they stay in objects.
			if (!obj.isEnabled())	continue;
						
			entityUpdater.updateEntity(obj);
			
			obj.update();
		}
		
		// flush runs once after all entities have been passed to updateEntity.
		entityUpdater.flush();
		
		// apply additions and removals queued since the last update
		for (final Change change : pending) {
			switch (change.type){
			case Change.ADD   : objects.add(change.entity);    break;
			case Change.REMOVE: objects.remove(change.entity); break;
			}
		}
		pending.clear();
		
		subprogramStat.end();
	}
	
	private void detectCollisions() {
		
		if (content == null) return;
		
		collisionStat.begin();
				
		// The list is reused on every tick, so it is cleared before content fills it.
		collisions.clear();
		
		content.collectInto(collisions);
		
		for (SteeringAgent<?,?> sa : collisions){
			sa.syncChild();
		}

		ThreadingGlobals.contactSolver.solve(collisions);
		
		collisionStat.end();
	}
	
	public Content getContent() { return content; }
	
	public Screen getScreen() { return screen; }
	
	public void removeObject(final Entity entity) {
				
		// Posting keeps pending on the updater's thread. A removed entity still updates until that
		// tick's entity loop ends.
		updater.post(new Runnable() {
			
			@Override
			public void run() {
				pending.add(new Change(entity, Change.REMOVE));
			}
		});
	}
	
	public void addObject(final Entity entity) {
		
		updater.post(new Runnable() {
			
			@Override
			public void run() {
				// The entity enters objects only after the entity loop of the tick that applies
				// this change, so it is first updated on a later tick.
				pending.add(new Change(entity, Change.ADD));
			}
		});
	}
	
	public void startUpdater() { updater.start(); }
	public void stopUpdater() { updater.stop(); }
	public void setScreenLater(Screen screen) { swapScreen(screen, false); }
	public void setScreenNow(Screen screen) { swapScreen(screen, true); }
	public void postToThread(Runnable run) {
		
		// runAndWait blocks the calling thread, so it is refused on the main thread.
		if (ThreadingGlobals.isMainThread())
				throw new IllegalStateException("can't stop main thread (use post)");
		
		updater.runAndWait(run);
	}
	public void setContentLater(Content content) { swapContent(content, false); }
	public void setContentNow(Content content) { swapContent(content, true); }
	
	@Override
	public String describe() {
		
		StringBuilder sb = new StringBuilder();
		
		// Each stat's toString is written on its own line.
		for (Stat stat : stats){
			
			sb.append(stat);
			sb.append("\n");
		}
			
		return sb.toString();
	}
}
