package app.core.threading;

import java.util.concurrent.TimeUnit;

public final class DeltaTimer {
	
	public static volatile long delta;
	public static volatile boolean reset;
	public static volatile long lastTime;
	public static final float MAX_DELTA = 0.2f;
	
	// measures the time since the previous tick, in seconds; reset restarts measuring from now
	public static float tick(){
		
		// The first tick after a reset yields a near-zero delta.
		if (reset) {
			lastTime = System.nanoTime();
			reset = false;
		}

		final long curTime = System.nanoTime();
		
		delta = curTime - lastTime;
		
		lastTime = curTime;
		
		return delta / 1000000000f;
	}
		
	/**
	 * Delta truncated to whole milliseconds, then seconds, capped: 350 ms gives 0.2.
	 */
	public static float clampedDelta(){
				
		  float d = TimeUnit.NANOSECONDS.toMillis(delta) / 1000f;
		
		  if (d >= MAX_DELTA) d = MAX_DELTA;
		  
		return d;
	}
}
