/*
 * Timer for one section of the tick: begin records a start, end folds the elapsed nanoseconds into
 * an exponential average and a maximum, and toString reports both in milliseconds.
 */
package app.core.threading.timing;

/**
 * Time spent in one part of the update tick: a moving average and the maximum. The budget is the
 * share of the tick, in percent, that the part is meant to take.
 */
public final class Stat {

	public final String name;
	public final int budget;

	public long start;
	public double average;
	public long max;
	public long samples;

	public Stat(String name, int budget) {
		this.name = name;
		this.budget = budget;
	}

	public void begin() {
		start = System.nanoTime();
	}

	// An end without a begin is ignored.
	public void end() {
		if (start == 0) return;
		long elapsed = System.nanoTime() - start;
		start = 0;
		// The first sample seeds the average and later ones weigh 10%; for example, 5 ms then 15
		// ms gives 4.5 + 1.5 = 6 ms.
		average = samples == 0 ? elapsed : average * 0.9 + elapsed * 0.1;
		if (elapsed > max) max = elapsed;
		samples++;
	}

	@Override
	public String toString() {
		return String.format("%s: avg %.2f ms, max %.2f ms, budget %d%%", name, average / 1e6, max / 1e6, budget);
	}
}
