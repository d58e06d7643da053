/*
 * Fixed-rate loop on a dedicated thread. Each pass first drains the posted queue, then runs the
 * tick, then sleeps until the next period. start and stop are guarded by the object's lock, and
 * stop joins the thread unless it is called from that thread. runAndWait lets other threads run
 * work on the loop and block until it is done.
 */
package app.core.threading.timing;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.core.threading.DeltaTimer;
import app.core.threading.ThreadingGlobals;

/**
 * Runs its tick at a fixed rate on its own thread. Posted runnables run on that thread, in order,
 * before the next tick.
 */
public final class UpdateLoop {

	public final String name;
	public final long periodNanos;
	public final Runnable tick;
	public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

	public volatile Thread thread;
	public volatile boolean running;

	public UpdateLoop(String name, int fps, Runnable tick) {
		this.name = name;
		// Integer division: 60 fps gives 16,666,666 ns, and an fps of 0 throws
		// ArithmeticException.
		this.periodNanos = TimeUnit.SECONDS.toNanos(1) / fps;
		this.tick = tick;
	}

	public synchronized void start() {
		if (running)
			throw new IllegalStateException("update loop is already running");
		running = true;
		DeltaTimer.reset = true;
		thread = new Thread(this::loop, name);
		thread.start();
	}

	// Runnables still queued stay queued for the next start.
	public void stop() {
		Thread t;
		synchronized (this) {
			if (!running) return;
			running = false;
			t = thread;
			thread = null;
		}
		// Called from the loop thread itself, stop returns at once, since a thread cannot join
		// itself; that thread then exits after its current pass.
		if (t == null || t == Thread.currentThread()) return;
		boolean interrupted = false;
		// Interrupts do not cut the wait short; the interrupt status is restored once the thread
		// has ended.
		while (t.isAlive()) {
			try {
				t.join();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) Thread.currentThread().interrupt();
	}

	public boolean isRunning() {
		return running;
	}

	public void post(Runnable r) {
		queue.add(r);
	}

	/**
	 * Runs r on the loop thread and waits for it. On the loop thread itself, or while the loop is
	 * stopped, r runs at once. An exception thrown by r reaches the caller.
	 */
	public void runAndWait(Runnable r) {
		if (!running || Thread.currentThread() == thread) {
			r.run();
			return;
		}
		FutureTask<Void> task = new FutureTask<>(r, null);
		queue.add(task);
		boolean interrupted = false;
		try {
			while (true) {
				try {
					// Waits one period at a time, so it notices a stop while the task is still
					// queued.
					task.get(periodNanos, TimeUnit.NANOSECONDS);
					return;
				} catch (TimeoutException e) {
					// The loop stopped before reaching the task: run it here (a started task is not rerun).
					if (!running && queue.remove(task)) task.run();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) throw (RuntimeException) cause;
			if (cause instanceof Error) throw (Error) cause;
			throw new RuntimeException(cause);
		} finally {
			if (interrupted) Thread.currentThread().interrupt();
		}
	}

	private void loop() {
		ThreadingGlobals.markUpdateThread();
		long next = System.nanoTime();
		try {
			while (running) {
				Runnable r;
				// running is checked before each runnable, so a stop leaves the rest queued.
				while (running && (r = queue.poll()) != null) {
					r.run();
				}
				if (!running) break;
				tick.run();
				// Each deadline advances from the previous one, not from now, so the tick's own
				// run time does not stretch the period.
				next += periodNanos;
				long wait = next - System.nanoTime();
				if (wait > 0) {
					try {
						TimeUnit.NANOSECONDS.sleep(wait);
					} catch (InterruptedException e) {
						// An interrupt ends the loop, and the finally block then clears running.
						break;
					}
				} else {
					// Behind schedule: start the next period from now instead of catching up.
					next = System.nanoTime();
				}
			}
		} finally {
			synchronized (this) {
				// The check stops an old thread, once stopped and replaced by a new start, from
				// clearing the new thread's state.
				if (thread == Thread.currentThread()) {
					running = false;
					thread = null;
				}
			}
		}
	}
}
