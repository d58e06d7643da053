package app.core.threading;

/**
 * Interface for dispatching tasks to different threads/handlers.
 */
public interface TaskDispatcher {
    /**
     * Runs the given runnable on the worker thread.
     *
     * @param runnable The runnable to be executed on the worker thread.
     */
    void runOnWorkerThread(Runnable runnable);

    /**
     * Runs the given runnable on the UI thread.
     *
     * @param runnable The runnable to be executed on the UI thread.
     */
    void runOnUiThread(Runnable runnable);
}
