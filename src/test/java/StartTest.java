import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {
    @Test
    public void logoShowsThenAKeyOpensTheMenu() throws Exception {
        Game.start();
        Game.await(Game.is("screen", 0));
        assertNotNull(Game.get("logoPixels1"));
        Game.toMenu();
        assertEquals(0, Game.num("menuState"));
        assertEquals(0, Game.num("menuIndex"));
    }
}
