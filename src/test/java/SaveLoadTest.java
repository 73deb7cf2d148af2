/*
 * Saves from the pause menu's system tab and loads twice: first from that tab during battle, then
 * from the main menu after quitting. The first half walks right past x 300, saves, spoils strength
 * and anchorX, loads, and expects both back along with cameraX. The second half sets stage 3 by
 * reflection before saving, so the load must rebuild the boss stage with enemy 0 on team 2 and not
 * in state 5.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveLoadTest {
    /** In the pause menu: the system tab's entry 3 saves, and the pause menu stays open. */
    private static void save() throws Exception {
        Game.hold(52, Game.is("pauseTab", 3));
        // Two ups pass entry 4 and stop on the save entry 3.
        Game.hold(50, Game.is("systemMenuIndex", 4));
        Game.hold(50, Game.is("systemMenuIndex", 3));
        // State 28 is the save under way; waiting for 25 keeps the next step from starting before
        // the record is written.
        Game.hold(53, Game.is("gameState", 28));
        Game.await(Game.is("gameState", 25));
    }

    @Test
    public void aLoadBringsTheSavedFiguresBack() throws Exception {
        Game.start();
        Game.toBattle();
        final Fighter player = Game.player();
        Game.hold(54, Game.alive(new Game.Check() {
            public boolean ok() {
                return player.anchorX > 300;
            }
        }), 120000);
        Game.hold(-6, Game.is("gameState", 25));
        save();
        // A save made away from the start is longer than 128 characters.
        assertTrue(((RecordStore) Game.get("saveStore")).getRecordSize(1) > 256);
        int x = player.anchorX;
        int cameraX = Game.num("cameraX");
        player.strength = 1;
        player.anchorX = 0;
        // Down from save entry 3 reaches load entry 4; state 29 then 22 shows the load ran and the
        // battle resumed.
        Game.hold(56, Game.is("systemMenuIndex", 4));
        Game.hold(53, Game.is("gameState", 29));
        Game.await(Game.is("gameState", 22));
        // 15 is the saved strength: base 13 plus the two level-up points spent by spendPoints.
        assertEquals(15, player.strength);
        assertEquals(x, player.anchorX);
        assertEquals(cameraX, Game.num("cameraX"));

        // A save made on boss stage 3, loaded from the main menu, has its boss standing.
        Game.hold(-6, Game.is("gameState", 25));
        Field stage = RanMinCanvas.class.getDeclaredField("stage");
        stage.setAccessible(true);
        stage.setInt(Game.canvas, 3);
        save();
        Game.hold(56, Game.is("systemMenuIndex", 4));
        // From load entry 4, down wraps to entry 0, which quits through screen 101 to the menu.
        Game.hold(56, Game.is("systemMenuIndex", 0));
        Game.hold(53, Game.is("screen", 101));
        Game.await(Game.is("screen", 1));
        // Resume is now on, so right stops on entry 1 before reaching load at entry 2.
        Game.hold(54, Game.is("menuIndex", 1));
        Game.hold(54, Game.is("menuIndex", 2));
        Game.hold(53, Game.is("gameState", 29));
        Game.await(Game.is("gameState", 22));
        Fighter boss = ((Fighter[]) Game.get("enemies"))[0];
        assertEquals(3, Game.num("stage"));
        assertEquals(2, boss.team);
        assertNotEquals(5, boss.state);
    }
}
