/*
 * Sets the first enemy not in state 5 or 8 to 0 hp, then waits for GameUtil to record the score
 * and enable SMS. Pressing 5 sends the SMS; it answers unpaid, so the score drops from 1 back to
 * 0, SMS is switched off, and the game returns to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class PurchaseGateTest {
    @Test
    public void firstKillRaisesTheStoryAndTheUnpaidSmsStepsItBack() throws Exception {
        Game.start();
        Game.toBattle();
        final Fighter[] enemies = (Fighter[]) Game.get("enemies");
        Game.await(new Game.Check() {
            public boolean ok() {
                for (int i = 0; i < 4; i++) {
                    if (enemies[i].state != 5 && enemies[i].state != 8) {
                        enemies[i].hp = 0;
                        return true;
                    }
                }
                return false;
            }
        });
        Game.await(new Game.Check() {
            public boolean ok() {
                return GameUtil.scoreSet && GameUtil.smsEnabled;
            }
        });
        assertEquals(1, GameUtil.score);
        Game.hold(53, new Game.Check() {
            public boolean ok() {
                return !GameUtil.scoreSet;
            }
        });
        Game.await(Game.is("screen", 1));
        assertEquals(0, GameUtil.score);
        assertFalse(GameUtil.smsEnabled);
    }
}
