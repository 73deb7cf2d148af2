/*
 * The right soft key pauses into state 27, where 6 is ignored and 5 resumes to 22; a platform
 * pauseApp call also enters 27.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest {
    @Test
    public void rightSoftKeyPausesFiveResumesAndPauseAppPauses() throws Exception {
        Game.start();
        Game.toBattle();
        Game.hold(-7, Game.is("gameState", 27));
        Game.tap(54);
        assertEquals(27, Game.num("gameState"));
        Game.hold(53, Game.is("gameState", 22));
        Game.midlet.pauseApp();
        assertEquals(27, Game.num("gameState"));
    }
}
