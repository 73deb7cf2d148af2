/*
 * Opens settings at menu entry 3; sound starts on and 5 turns it off, down moves to vibration
 * where 5 turns it off too, and the left soft key returns to the main menu.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void soundAndVibrationToggle() throws Exception {
        Game.start();
        Game.toMenu();
        Game.hold(54, Game.is("menuIndex", 3));
        Game.hold(53, Game.is("menuState", 3));
        assertTrue((Boolean) Game.get("soundOn"));
        Game.hold(53, new Game.Check() {
            public boolean ok() throws Exception {
                return !(Boolean) Game.get("soundOn");
            }
        });
        Game.hold(56, Game.is("settingIndex", 1));
        Game.hold(53, new Game.Check() {
            public boolean ok() throws Exception {
                return !(Boolean) Game.get("vibrationOn");
            }
        });
        Game.hold(-6, Game.is("menuState", 0));
    }
}
