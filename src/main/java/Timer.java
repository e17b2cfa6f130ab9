/**
 * Counts real time up to a limit. The limit is given in seconds; elapsed time and the limit read
 * in milliseconds. Time moves on only in tick(), which adds the time since the previous tick or
 * since start() / resume(), so a timer whose screen is not painted stands still.
 */
public class Timer {
    private long limit;
    private long elapsed;
    private long lastTick;
    private boolean running;
    private boolean paused;

    public Timer(int seconds) {
        limit = seconds * 1000L;
    }

    /**
     * Runs from 0.
     */
    public void start() {
        elapsed = 0;
        paused = false;
        running = true;
        lastTick = System.currentTimeMillis();
    }

    public void stop() {
        running = false;
    }

    /**
     * Stops and clears the timer.
     */
    public void reset() {
        running = false;
        paused = false;
        elapsed = 0;
    }

    public void tick() {
        if (running) {
            long now = System.currentTimeMillis();
            elapsed += now - lastTick;
            lastTick = now;
        }
    }

    public void pause() {
        running = false;
        paused = true;
    }

    /**
     * Runs again without counting the paused time.
     */
    public void resume() {
        paused = false;
        running = true;
        lastTick = System.currentTimeMillis();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPaused() {
        return paused;
    }

    public long getElapsed() {
        return elapsed;
    }

    public long getLimit() {
        return limit;
    }

    public int getElapsedSeconds() {
        return (int) (elapsed / 1000);
    }
}
