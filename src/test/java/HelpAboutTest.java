/*
 * Opens help at menu entry 5, pages down to 1 and up to 0, where up wraps to last page 5, returns,
 * then opens and closes about at entry 6.
 */
import org.junit.Test;

public class HelpAboutTest {
    @Test
    public void helpPagesWrapAndAboutOpens() throws Exception {
        Game.start();
        Game.toMenu();
        Game.hold(52, Game.is("menuIndex", 5));
        Game.hold(53, Game.is("menuState", 4));
        Game.hold(56, Game.is("helpPage", 1));
        Game.hold(50, Game.is("helpPage", 0));
        Game.hold(50, Game.is("helpPage", 5));
        Game.hold(53, Game.is("menuState", 0));
        Game.hold(54, Game.is("menuIndex", 6));
        Game.hold(53, Game.is("menuState", 5));
        Game.hold(53, Game.is("menuState", 0));
    }
}
