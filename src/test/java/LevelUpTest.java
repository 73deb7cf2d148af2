/*
 * Reaches the first level-up screen of a new game, at level 9 with two points, and works it by
 * keys: 56 and 50 move levelUpIndex, 52 spends a point on the selected figure, 54 takes one back,
 * and index 4 confirms. Confirm is ignored while points remain, and only the confirm recalculates
 * the derived figures.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelUpTest {
    @Test
    public void pointsAreSpentThenConfirmedAndFiguresRecalculated() throws Exception {
        Game.start();
        Game.toMenu();
        Game.newGame();
        Game.hold(53, Game.is("gameState", 26));
        Game.hold(48, Game.not("gameState", 26));
        Game.await(Game.is("gameState", 24));
        Fighter player = Game.player();
        assertEquals(9, player.level);
        assertEquals(2, Game.num("skillPoints"));
        // Confirm does nothing while points are left.
        Game.hold(50, Game.is("levelUpIndex", 4));
        Game.tap(53);
        assertEquals(24, Game.num("gameState"));
        // One point each into strength and agility; right gives one back and left spends it again.
        Game.hold(56, Game.is("levelUpIndex", 0));
        Game.hold(52, Game.is("skillPoints", 1));
        Game.hold(56, Game.is("levelUpIndex", 1));
        Game.hold(52, Game.is("skillPoints", 0));
        // Taking the point back drops agility to 8; spending it again brings 9.
        Game.hold(54, Game.is("skillPoints", 1));
        assertEquals(8, player.agility);
        Game.hold(52, Game.is("skillPoints", 0));
        assertEquals(14, player.strength);
        assertEquals(9, player.agility);
        Game.hold(50, Game.is("levelUpIndex", 4));
        Game.hold(53, Game.is("gameState", 22));
        // After confirm, strength 14 gives attackPower 28 and agility 9 gives dodgeChance 19.
        assertEquals(28, player.attackPower);
        assertEquals(19, player.dodgeChance);
    }
}
