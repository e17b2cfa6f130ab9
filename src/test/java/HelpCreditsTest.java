/*
 * Drives the menu into the help and credits screens with key presses, then checks the help page
 * counter and painted pixels against the top-left pixel of the matching PNG resources. The third
 * test runs a ckyLoader of its own, apart from the game. The two screen tests begin with toMenu
 * because every test in the class shares one running game.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.cheekygroup.J2MEShared.ckyLoader;

public class HelpCreditsTest extends GameDriver {

    @Test
    public void helpStepsThroughThreePagesBackToTheMenu() throws Exception {
        toMenu();
        select("help");
        press(FIRE);
        waitState("STATE_HELP");
        press(FIRE);
        assertEquals(1, game.helpPage);
        press(FIRE);
        assertEquals(2, game.helpPage);
        // pixel paints one frame off screen; page 2 is expected to show tile7 at 11 line heights
        // down the centre and tile6 at 17, each 3 pixels into the line.
        assertEquals(colourOf("/tile7.png"), pixel(game.centerX, game.lineHeight * 11 + 3));
        assertEquals(colourOf("/tile6.png"), pixel(game.centerX, game.lineHeight * 17 + 3));
        press(FIRE);
        waitState("STATE_MENU");
        // Leaving help puts helpPage back to 0, so the next visit opens on the first page.
        assertEquals(0, game.helpPage);
    }

    @Test
    public void creditsShowTheCreditsImageAndFireGoesBack() throws Exception {
        toMenu();
        select("credits");
        press(FIRE);
        waitState("STATE_CREDITS");
        // A screen's first frame only starts its timer.
        pixel(10, 10);
        assertEquals(colourOf("/credits.png"), pixel(10, 10));
        press(FIRE);
        waitState("STATE_MENU");
    }

    @Test
    public void loaderRowsFollowTheCallsAndCompleteOnlyWhenAllAreLoaded() throws Exception {
        ckyLoader loader = new ckyLoader();
        loader.addImage("credits", true);
        loader.addImage("tile", 9, true);
        loader.addImage("title", true);
        assertFalse(loader.isEverythingComplete());
        // With a time slice of 0 the do-while still loads one image, then stops because 0 elapsed
        // ms is not below 0; 11 images are queued, so 10 remain.
        loader.process(0);
        assertFalse(loader.isEverythingComplete());
        while (!loader.isEverythingComplete()) {
            loader.process(0);
        }
        Image[][] media = (Image[][]) loader.getMedia();
        // One row per addImage call, in call order: credits, then tile0 to tile8, then title.
        assertEquals(3, media.length);
        assertEquals(1, media[0].length);
        assertEquals(9, media[1].length);
        int[] rgb = new int[1];
        media[0][0].getRGB(rgb, 0, 1, 0, 0, 1, 1);
        assertEquals(colourOf("/credits.png"), rgb[0] & 0xffffff);
        for (int i = 0; i < 9; i++) {
            media[1][i].getRGB(rgb, 0, 1, 0, 0, 1, 1);
            assertEquals(colourOf("/tile" + i + ".png"), rgb[0] & 0xffffff);
        }
        media[2][0].getRGB(rgb, 0, 1, 0, 0, 1, 1);
        assertEquals(colourOf("/title.png"), rgb[0] & 0xffffff);
    }
}
