/*
 * Waits for logo screen 0 and its pixels, checks it is still shown, then a key opens the main menu
 * at state 0 with entry 0 selected.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void logoShowsThenAKeyOpensTheMenu() throws Exception {
        Game.start();
        Game.await(Game.is("screen", 0));
        // screen turns 0 just before loadLogo fills the pixels; wait for them.
        Game.await(new Game.Check() {
            public boolean ok() throws Exception {
                return Game.get("logoPixels1") != null;
            }
        });
        assertEquals(0, Game.num("screen"));
        Game.toMenu();
        assertEquals(0, Game.num("menuState"));
        assertEquals(0, Game.num("menuIndex"));
    }
}
