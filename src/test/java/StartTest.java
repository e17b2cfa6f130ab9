/*
 * Checks the first screens after launch: the loaded media, the intro picture, the menu highlight
 * wrapping both ways, and an idle menu falling back to the intro.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** In name order: the intro is checked before the menu leaves it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends GameDriver {

    @Test
    public void introFollowsTheLoading() throws Exception {
        // The loader's media has four rows, one for each addImage call the game made.
        assertEquals(4, game.images.length);
        // A screen's first frame only starts its timer.
        pixel(10, 10);
        assertEquals(colourOf("/title.png"), pixel(10, 10));
    }

    @Test
    public void menuHighlightWrapsAndFirePicks() throws Exception {
        toMenu();
        select("start");
        // UP from the first item wraps to quit, and DOWN from quit wraps back to start.
        press(UP);
        assertTrue(((Boolean) get("quitSelected")).booleanValue());
        press(DOWN);
        assertTrue(((Boolean) get("startSelected")).booleanValue());
        press(DOWN);
        assertTrue(((Boolean) get("creditsSelected")).booleanValue());
        assertFalse(((Boolean) get("startSelected")).booleanValue());
        press(FIRE);
        waitState("STATE_CREDITS");
    }

    @Test
    public void menuLeftAloneFallsBackToTheIntro() throws Exception {
        toMenu();
        // An idle count of 590 brings the untouched menu back to the intro well within the
        // 30-second wait.
        game.menuTicks = 590;
        waitState("STATE_INTRO");
    }
}
