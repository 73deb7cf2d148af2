/*
 * Checks three GameUtil helpers inside the started emulator, which supplies the default font and
 * the memory record store: text wrapping, a score kept through the store, and an SMS send that
 * returns false.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameUtilTest {
    @BeforeClass
    public static void startHost() throws Exception {
        Game.start();
    }

    @Test
    public void wrapTextBreaksAtTheWidthAndOnNewlines() {
        Font font = Font.getDefaultFont();
        // Seven characters at the width of three split 3, 3, 1.
        assertArrayEquals(new String[] {"aaa", "aaa", "a"}, GameUtil.wrapText("aaaaaaa", font, font.stringWidth("aaa")));
        // A blank line between newlines stays as an empty string, while the trailing newline adds
        // no line.
        assertArrayEquals(new String[] {"a", "", "b"}, GameUtil.wrapText("a\n\nb\n", font, 100));
        // Empty text gives null rather than an empty array.
        assertNull(GameUtil.wrapText("", font, 100));
    }

    @Test
    public void scoreIsKeptInTheRecordStore() {
        GameUtil.score = 2;
        GameUtil.saveScore();
        GameUtil.score = 0;
        GameUtil.loadScore();
        assertEquals(2, GameUtil.score);
    }

    @Test
    public void smsAnswersUnpaid() {
        assertFalse(GameUtil.sendSms("10724", "51153"));
    }
}
