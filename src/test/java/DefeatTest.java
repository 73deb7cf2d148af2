/*
 * Drops a battle to zero hp, follows the defeat screen back to the main menu, and checks resume is
 * off, so right from entry 0 lands on 2.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class DefeatTest {
    @Test
    public void noLifeLeftShowsDefeatAndAKeyReturnsToMenuWithoutResume() throws Exception {
        Game.start();
        Game.toBattle();
        Game.player().hp = 0;
        Game.await(Game.is("gameState", 23));
        Game.hold(53, Game.is("screen", 101));
        Game.await(Game.is("screen", 1));
        assertFalse((Boolean) Game.get("canResume"));
        Game.hold(54, Game.is("menuIndex", 2));
    }
}
