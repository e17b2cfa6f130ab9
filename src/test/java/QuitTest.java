/*
 * Opens the quit confirmation from the menu, answers No and then Yes, and checks that the MIDlet
 * stops being the bridge's current MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest extends GameDriver {

    @Test
    public void quitAsksNoGoesBackYesEndsTheMidlet() throws Exception {
        toMenu();
        select("quit");
        press(FIRE);
        waitState("STATE_QUIT_CONFIRM");
        // DOWN highlights No. Quit stays highlighted back on the menu, so the next FIRE reopens
        // the question.
        press(DOWN);
        assertTrue(((Boolean) get("noSelected")).booleanValue());
        press(FIRE);
        waitState("STATE_MENU");

        press(FIRE);
        waitState("STATE_QUIT_CONFIRM");
        press(UP);
        // Only a key press, with no release or settle, because Yes ends the MIDlet whose display
        // those would use.
        display().keyPressed(FIRE);
        long deadline = System.currentTimeMillis() + 20000;
        while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
