/*
 * Checks two rules of RanMinCanvas: that saveGame then loadGame restores each listed player field,
 * canvas field and item cell, and that checkMapBounds takes back a pending move into a tile above
 * 100. Both tests use a second canvas built on the started midlet, with loadGameResources called
 * first, so the emulator's own loop never writes these fields. Public Fighter fields are reached
 * with getField, and private canvas fields through set and Game.get. The tests share that one
 * canvas, so stage, map and item values left by one test are still there for the next.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rules of RanMinCanvas, on a second canvas that no game loop runs. */
public class CanvasRulesTest {
    private static RanMinCanvas canvas;

    @BeforeClass
    public static void startHost() throws Exception {
        Game.start();
        canvas = new RanMinCanvas(Game.midlet);
        Game.call(canvas, "loadGameResources");
    }

    /**
     * Writes a private int field of the shared canvas by reflection; name must match a declared
     * RanMinCanvas field or getDeclaredField throws.
     */
    private static void set(String name, int value) throws Exception {
        Field field = RanMinCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(canvas, value);
    }

    /**
     * Public Fighter fields the save record is expected to hold; energy is left out because it is
     * refilled rather than saved.
     */
    private static final String[] SAVED = {"hp", "maxHp", "maxEnergy", "experience", "level", "strength", "agility",
            "vitality", "intelligence", "attackPower", "blockChance", "dodgeChance", "hitChance", "armor", "left", "top",
            "right", "bottom", "anchorX", "anchorY", "direction", "nextLevelExperience"};
    /**
     * Private canvas fields that travel in the same save record as the player.
     */
    private static final String[] SAVED_HERE = {"cameraX", "cameraY", "stage", "dialogIndex", "timer"};

    @Test
    public void theSaveRecordIsReadBackFieldByField() throws Exception {
        Fighter player = (Fighter) Game.get(canvas, "player");
        int[] items = (int[]) Game.get(canvas, "items");
        int[] expected = new int[SAVED.length + SAVED_HERE.length];
        for (int i = 0; i < SAVED.length; i++) {
            // Values 1001, 1038, 1075 and on are all different, so a load that swaps two fields
            // shows up as a mismatch.
            expected[i] = 1001 + 37 * i;
            Fighter.class.getField(SAVED[i]).setInt(player, expected[i]);
        }
        for (int i = 0; i < SAVED_HERE.length; i++) {
            // Starts at 2003, above the last player value 1001 + 37 * 21 = 1778, so no canvas
            // value can equal a player value.
            expected[SAVED.length + i] = 2003 + 41 * i;
            set(SAVED_HERE[i], expected[SAVED.length + i]);
        }
        // The pattern 0 to 6 repeating gives each cell a nonzero value except every seventh, so a
        // shifted read shows.
        for (int i = 0; i < items.length; i++)
            items[i] = i % 7;
        int[] savedItems = items.clone();
        Game.call(canvas, "saveGame");

        // Everything is zeroed before the load, so any value found afterwards must have come from
        // the record.
        for (int i = 0; i < SAVED.length; i++)
            Fighter.class.getField(SAVED[i]).setInt(player, 0);
        for (int i = 0; i < SAVED_HERE.length; i++)
            set(SAVED_HERE[i], 0);
        for (int i = 0; i < items.length; i++)
            items[i] = 0;
        Game.call(canvas, "loadGame");

        int[] loaded = new int[expected.length];
        for (int i = 0; i < SAVED.length; i++)
            loaded[i] = Fighter.class.getField(SAVED[i]).getInt(player);
        for (int i = 0; i < SAVED_HERE.length; i++)
            loaded[SAVED.length + i] = (Integer) Game.get(canvas, SAVED_HERE[i]);
        assertArrayEquals(expected, loaded);
        assertArrayEquals(savedItems, items);
        // Energy is not saved and comes back full.
        assertEquals(player.maxEnergy, player.energy);
    }

    @Test
    public void aMoveIntoATileOver100IsUndone() throws Exception {
        set("stage", 1);
        set("dialogIndex", 2);
        // Stage 1 with dialogIndex 2 is loaded so tileMap is filled before tile 23 is overwritten.
        Game.call(canvas, "loadMap");
        Game.call(canvas, "resetEnemies");
        int[] tileMap = (int[]) Game.get(canvas, "tileMap");
        Fighter player = (Fighter) Game.get(canvas, "player");
        // The right corners at x 102 lie in column 3 of row 1, tile 23.
        tileMap[23] = 100;
        player.anchorX = 70;
        player.anchorY = 50;
        // checkMapBounds treats pendingDx as a move already made: when blocked it subtracts it
        // from anchorX.
        player.pendingDx = 5;
        Game.call(canvas, "checkMapBounds");
        // A tile of exactly 100 does not block, so anchorX stays 70.
        assertEquals(70, player.anchorX);
        tileMap[23] = 101;
        Game.call(canvas, "checkMapBounds");
        // Tile 101 blocks, and anchorX goes back by pendingDx: 70 - 5 = 65.
        assertEquals(65, player.anchorX);
    }
}
