/*
 * Resume is off at start, so right from 0 skips entry 1 to 2; left wraps from 0 to entry 7 and
 * right from 7 back to 0.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void leftAndRightWrapAndStepOverResume() throws Exception {
        Game.start();
        Game.toMenu();
        assertFalse((Boolean) Game.get("canResume"));
        Game.hold(54, Game.is("menuIndex", 2));
        Game.hold(52, Game.is("menuIndex", 0));
        Game.hold(52, Game.is("menuIndex", 7));
        Game.hold(54, Game.is("menuIndex", 0));
    }
}
