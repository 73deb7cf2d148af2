/*
 * Leaves a battle through the pause menu's system tab to the main menu, then resume at entry 1
 * returns to screen 2 with the same player object, and the right soft key continues the battle.
 */
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ResumeTest {
    @Test
    public void resumeReturnsToTheRunningGame() throws Exception {
        Game.start();
        Game.toBattle();
        Fighter player = Game.player();
        Game.hold(-6, Game.is("gameState", 25));
        Game.hold(52, Game.is("pauseTab", 3));
        Game.hold(53, Game.is("screen", 101));
        Game.await(Game.is("screen", 1));
        Game.hold(54, Game.is("menuIndex", 1));
        Game.hold(53, Game.is("screen", 2));
        assertSame(player, Game.player());
        Game.hold(-7, Game.is("gameState", 22));
    }
}
