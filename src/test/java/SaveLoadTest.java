import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveLoadTest {
    @Test
    public void aLoadBringsTheSavedFiguresBack() throws Exception {
        Game.start();
        Game.toBattle();
        final Fighter player = Game.player();
        Game.hold(54, new Game.Check() {
            public boolean ok() {
                return player.anchorX > 300;
            }
        }, 60000);
        Game.hold(-6, Game.is("gameState", 25));
        Game.hold(52, Game.is("pauseTab", 3));
        Game.hold(50, Game.is("systemMenuIndex", 4));
        Game.hold(50, Game.is("systemMenuIndex", 3));
        Game.hold(53, Game.is("gameState", 28));
        Game.await(Game.is("gameState", 25));
        // A save made away from the start is longer than 128 characters.
        assertTrue(((RecordStore) Game.get("saveStore")).getRecordSize(1) > 256);
        int x = player.anchorX;
        int cameraX = Game.num("cameraX");
        player.strength = 1;
        player.anchorX = 0;
        Game.hold(56, Game.is("systemMenuIndex", 4));
        Game.hold(53, Game.is("gameState", 29));
        Game.await(Game.is("gameState", 22));
        assertEquals(15, player.strength);
        assertEquals(x, player.anchorX);
        assertEquals(cameraX, Game.num("cameraX"));
    }
}
