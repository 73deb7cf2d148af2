/*
 * Checks the records screen at menu entry 4: every slot is -1 at first, and after boss stage 3 is
 * cleared slot 0 holds a positive time. The route walks down-right through stages 1 and 2 with
 * life kept full, leaves each stage dialog with 0, waits until stage 3 has run 20 timer steps,
 * then kills enemy 0. Reaching stage 4 enables SMS, and its unpaid answer sends the game back to
 * the menu before the records are read again.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecordsTest {
    @Test
    public void aClearedBossStageShowsItsTime() throws Exception {
        Game.start();
        Game.toMenu();
        Game.hold(52, Game.is("menuIndex", 4));
        Game.hold(53, Game.is("menuState", 7));
        // drawRecords shows the empty text for every value of 0 or less.
        assertArrayEquals(new int[] {-1, -1, -1, -1}, (int[]) Game.call(Game.canvas, "loadScores"));
        Game.hold(53, Game.is("menuState", 0));
        Game.hold(54, Game.is("menuIndex", 0));
        Game.battle();
        Game.walk(56, 54, Game.alive(Game.is("stage", 2)), 120000);
        Game.await(Game.is("gameState", 26));
        Game.hold(48, Game.not("gameState", 26));
        Game.walk(56, 54, Game.alive(Game.is("stage", 3)), 120000);
        Game.await(Game.is("gameState", 26));
        Game.hold(48, Game.not("gameState", 26));
        Game.await(Game.alive(new Game.Check() {
            public boolean ok() throws Exception {
                return Game.num("gameState") == 22 && Game.num("timer") >= 20;
            }
        }));
        ((Fighter[]) Game.get("enemies"))[0].hp = 0;
        Game.await(Game.is("stage", 4), 60000);
        // Stage 4 raises the second story page; the unpaid SMS returns to the menu.
        Game.await(new Game.Check() {
            public boolean ok() {
                return GameUtil.smsEnabled;
            }
        });
        Game.hold(53, Game.not("screen", 2));
        Game.await(Game.is("screen", 1));
        Game.hold(52, Game.is("menuIndex", 4));
        Game.hold(53, Game.is("menuState", 7));
        int[] scores = (int[]) Game.call(Game.canvas, "loadScores");
        assertTrue(scores[0] > 0);
        // Only the cleared stage gains a time; slot 1 stays -1.
        assertEquals(-1, scores[1]);
    }
}
