/*
 * A new game starts on stage 1; after the intro, 5 opens dialog state 26, a second 5 shows the
 * next line while staying in that state, and 0 leaves it with dialogIndex 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void introThenDialogThatFiveAdvancesAndZeroSkips() throws Exception {
        Game.start();
        Game.toMenu();
        Game.newGame();
        assertEquals(1, Game.num("stage"));
        Game.hold(53, Game.is("gameState", 26));
        final String first = (String) Game.get("dialogText");
        assertNotNull(first);
        Game.hold(53, new Game.Check() {
            public boolean ok() throws Exception {
                return !first.equals(Game.get("dialogText"));
            }
        });
        assertEquals(26, Game.num("gameState"));
        Game.hold(48, Game.not("gameState", 26));
        assertEquals(2, Game.num("dialogIndex"));
    }
}
