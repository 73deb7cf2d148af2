/*
 * Walks down-right with life kept full until stage 2, then expects its dialog at index 2 showing
 * text different from the one left over from stage 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class StageChangeTest {
    @Test
    public void theFarCornerOfStageOneLeadsToStageTwoAndItsDialog() throws Exception {
        Game.start();
        Game.toBattle();
        String before = (String) Game.get("dialogText");
        Game.walk(56, 54, Game.alive(Game.is("stage", 2)), 120000);
        Game.await(Game.is("gameState", 26));
        assertEquals(2, Game.num("dialogIndex"));
        assertNotEquals(before, Game.get("dialogText"));
    }
}
