/*
 * Keeps a list of child engine objects and passes its own lifecycle calls on to each of them. The
 * override for init, enable, disable and dispose first runs the Item behaviour and then calls the
 * same method on every child. Each loop iterates a copy of the list taken under its lock, so
 * children can be added or removed meanwhile. add brings a fresh child up to the group's current
 * state, and remove tears a child down before dropping it.
 */
package app.core.threading;

import java.util.ArrayList;

/**
 * Collection of engine objects that follow this group's lifecycle
 */
public class ObjectGroup<T extends  EngineObject> extends Item {
		
		public static final long serialVersionUID = 1L;
		
		public final ArrayList<T> objects = new ArrayList<>();
		
		/**
		 * copies the list under its lock so callbacks run without holding it
		 */
		private ArrayList<T> snapshot(){
		
			synchronized(objects) {			
				
				return new ArrayList<>(objects);				
			}
		}
		
		public void remove(T object)
		{
			// Teardown mirrors add: the child is disabled before it is disposed, and each step
			// runs only if the child is in that state.
			if (object.isEnabled()) 
				object.disable();
			
			if (object.isInitialized()) 
				object.dispose();
			
			synchronized (objects) {
				objects.remove(object);
			}
		}
		
		
		@Override
		public void disable() {
			
			super.disable();
			
			for (T c : snapshot()){
				c.disable();
			}
		}
		
		@Override
		public void enable() {
			
			super.enable();
			
			for (T c : snapshot()){							
				c.enable();								
			}
		}
		
		@Override
		public void init() {
			
			super.init();
			
			for (T c : snapshot()){							
				c.init();								
			}
		}
		
		public void add(T object){
			
			// Only a fresh child is accepted, because the group itself decides whether the child
			// gets init and enable.
			if (object.isInitialized())
				throw new IllegalArgumentException("EngineObject should be not initialized");
			
			if (object.isEnabled())
				throw new IllegalArgumentException("EngineObject should be disabled");
			
			
			// init runs before enable, so a child joining an enabled group goes through both steps
			// in lifecycle order.
			if (isInitialized()) object.init();	
			if (isEnabled())     object.enable();
			
			synchronized (objects) {				
				objects.add(object);
			}
		}
		
		@Override
		public void dispose() {
			
			super.dispose();
			
			for (T c : snapshot()) {
				c.dispose();
			}
		}

}
