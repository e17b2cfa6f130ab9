/*
 * Swaps one-second Timers into the game so its timed screen changes run within the waits, and
 * checks Timer itself: a pause holds elapsed time, resume skips the paused time, and reset clears
 * it.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TimerTest extends GameDriver {

    @Test
    public void introAndCreditsAlternate() throws Exception {
        // One-second intro and transition timers make intro and credits switch in turn.
        game.introTimer = new Timer(1);
        game.transitionTimer = new Timer(1);
        set("state", get("STATE_INTRO"));
        waitState("STATE_CREDITS");
        waitState("STATE_INTRO");
    }

    @Test
    public void theClockRunsOutToTheFinalScore() throws Exception {
        startPlay();
        // The play clock is 60 s, read as 60000 ms. Once it has counted time it is replaced,
        // together with the final-score timer, by one-second timers, so timeout, lost and intro
        // follow.
        assertEquals(60000, game.gameClock.getLimit());
        while (game.gameClock.getElapsed() == 0) {
            Thread.sleep(10);
        }
        game.gameClock = new Timer(1);
        game.finalScoreTimer = new Timer(1);
        waitState("STATE_TIMEOUT");
        waitState("STATE_LOST");
        waitState("STATE_INTRO");
    }

    @Test
    public void pauseHoldsTheClockNoResumesYesGoesToTheMenu() throws Exception {
        startPlay();
        while (game.gameClock.getElapsed() == 0) {
            Thread.sleep(10);
        }
        // Key code 51 pauses play. The clock may pause a frame after the state changes, so the
        // loop waits for isPaused before reading it.
        press(GAME_B);
        waitState("STATE_PAUSED");
        while (!game.gameClock.isPaused()) {
            Thread.sleep(10);
        }
        long held = game.gameClock.getElapsed();
        // 300 ms of waiting must add nothing while paused.
        Thread.sleep(300);
        assertEquals(held, game.gameClock.getElapsed());

        press(DOWN);
        // Read before FIRE, so the time counted after resuming can be no more than the wall time
        // since then.
        long resumed = System.currentTimeMillis();
        press(FIRE);
        waitState("STATE_PLAYING");
        while (game.gameClock.getElapsed() == held) {
            Thread.sleep(10);
        }
        assertTrue(game.gameClock.getElapsed() - held <= System.currentTimeMillis() - resumed);

        press(GAME_B);
        waitState("STATE_PAUSED");
        // UP highlights Yes, and FIRE leaves play for the menu.
        press(UP);
        press(FIRE);
        waitState("STATE_MENU");
    }

    @Test
    public void pausedTimeIsNotCountedAndResetClears() throws Exception {
        // Timer(2) gives a 2000 ms limit. resume sets lastTick anew, so the 100 ms paused adds
        // nothing and the first tick counts under 100 ms; the next tick, after 50 ms of sleep,
        // brings the total to at least 50.
        Timer timer = new Timer(2);
        assertEquals(2000, timer.getLimit());
        timer.start();
        timer.pause();
        assertTrue(timer.isPaused());
        assertFalse(timer.isRunning());
        Thread.sleep(100);
        timer.resume();
        timer.tick();
        assertTrue(timer.getElapsed() < 100);
        assertTrue(timer.isRunning());
        Thread.sleep(50);
        timer.tick();
        assertTrue(timer.getElapsed() >= 50);
        timer.reset();
        assertEquals(0, timer.getElapsed());
        assertFalse(timer.isRunning());
    }
}
