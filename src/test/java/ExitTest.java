/*
 * Wraps left from entry 0 to the last main menu entry 7, confirms it, then checks the game thread
 * ends within five seconds and the midlet is no longer current.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitDestroysTheMidletAndEndsTheLoop() throws Exception {
        Game.start();
        Game.toMenu();
        Thread loop = (Thread) Game.get("thread");
        Game.hold(52, Game.is("menuIndex", 7));
        Game.hold(53, Game.is("screen", 5));
        loop.join(5000);
        assertFalse(loop.isAlive());
        assertNotSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
