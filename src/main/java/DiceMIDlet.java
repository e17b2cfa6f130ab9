import com.cheekygroup.J2ME.CheekyMIDlet;
import com.cheekygroup.J2ME.GameJ2ME;

/**
 * The MIDlet that MIDlet-1 names. It sits beside Dice so that it can hand CheekyMIDlet the game.
 */
public class DiceMIDlet extends CheekyMIDlet {

    protected GameJ2ME createGame() {
        return new Dice();
    }
}
