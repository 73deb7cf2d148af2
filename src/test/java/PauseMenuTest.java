/*
 * Opens the pause menu with the left soft key, checks its four tabs wrap both ways, then uses tab
 * 1 to equip an item and drink a potion before the right soft key returns to battle.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseMenuTest {
    @Test
    public void tabsWrapAndTheEquipmentTabEquipsAndDrinks() throws Exception {
        Game.start();
        Game.toBattle();
        Game.hold(-6, Game.is("gameState", 25));
        assertEquals(0, Game.num("pauseTab"));
        Game.hold(52, Game.is("pauseTab", 3));
        Game.hold(54, Game.is("pauseTab", 0));
        Game.hold(54, Game.is("pauseTab", 1));
        // Code 1 (hit +1) in backpack cell 3 fits equipment slot 18.
        int[] items = (int[]) Game.get("items");
        items[3] = 1;
        // itemCursor 4 acts on backpack cell 3 and itemCursor 1 on cell 0, one above the cell
        // index.
        Game.hold(56, Game.is("itemCursor", 1));
        Game.hold(56, Game.is("itemCursor", 4));
        Game.hold(53, new Game.Check() {
            public boolean ok() throws Exception {
                return ((int[]) Game.get("items"))[18] == 1;
            }
        });
        // Equipping moves the item out of the backpack, leaving its cell 0.
        assertEquals(0, items[3]);
        // The potion in cell 0 heals 10.
        Fighter player = Game.player();
        player.hp = 20;
        Game.hold(50, Game.is("itemCursor", 1));
        Game.hold(53, new Game.Check() {
            public boolean ok() throws Exception {
                return ((int[]) Game.get("items"))[0] == 0;
            }
        });
        assertEquals(30, player.hp);
        // Drinking through the menu counts down potions as well as emptying cell 0.
        assertEquals(2, player.potions);
        Game.hold(-7, Game.is("gameState", 22));
    }
}
