import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BattleTest {
    @Test
    public void moveAttackComboHealAndFight() throws Exception {
        Game.start();
        Game.toBattle();
        final Fighter player = Game.player();
        final int x = player.anchorX;
        Game.hold(54, new Game.Check() {
            public boolean ok() {
                return player.anchorX > x + 10;
            }
        });
        // At level 9 a held 5 chains 5 + 5 into the double strike, mode 2.
        Game.hold(53, new Game.Check() {
            public boolean ok() {
                return player.state == 6 && player.attackMode == 2;
            }
        });
        // 3 and 5 together drink one of the three potions.
        player.hp = 20;
        Game.walk(53, 51, new Game.Check() {
            public boolean ok() {
                return player.potions == 2;
            }
        }, 10000);
        assertEquals(30, player.hp);
        assertEquals(0, ((int[]) Game.get("items"))[0]);
        // Enemies spawn and come to fight; someone gets hit.
        final Fighter[] enemies = (Fighter[]) Game.get("enemies");
        Game.hold(53, new Game.Check() {
            public boolean ok() {
                for (int i = 0; i < 4; i++) {
                    if (enemies[i].state != 5 && enemies[i].hp < enemies[i].maxHp)
                        return true;
                }
                return player.hp < 30;
            }
        }, 180000);
    }
}
