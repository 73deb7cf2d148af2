/*
 * Unit checks of Fighter's combat, energy, leveling, stat and chase rules, run without the
 * emulator. Fighter.random is a shared static generator: rolls replaces it with one whose nextInt
 * returns a fixed list, so each branch of fight and chase is forced, and restoreRandom puts the
 * original back after every test. at places a fighter on a 30 by 40 box at frame 1, and strike
 * makes a fresh level-0 player attack an enemy in a chosen attack mode.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Test;

public class FighterTest {
    private final Random shared = Fighter.random;

    @After
    public void restoreRandom() {
        Fighter.random = shared;
    }

    /** Makes Fighter's shared generator return these values, in order. */
    private static void rolls(final int... values) {
        Fighter.random = new Random() {
            private int next;

            public int nextInt() {
                // Only the no-argument nextInt is replaced; reading past the list throws, so a
                // fight that draws more rolls than given fails.
                return values[next++];
            }
        };
    }

    /**
     * With the 30-pixel width, fighters placed at x 0 and x 20 overlap by 10 pixels.
     */
    private static Fighter at(Fighter fighter, int left, int top) {
        fighter.left = left;
        fighter.top = top;
        fighter.right = left + 30;
        fighter.bottom = top + 40;
        fighter.frame = 1;
        return fighter;
    }

    /** A level-0 player (hitChance 52, attackPower 12) strikes an overlapping level-10 enemy. */
    private static String strike(Fighter enemy, int mode) {
        Fighter player = at(new Fighter(0, 0), 0, 0);
        player.state = 6;
        player.attackMode = mode;
        return player.fight(enemy);
    }

    @Test
    public void attackOutcomes() {
        Fighter enemy = at(new Fighter(1, 10), 20, 0);
        // The rolls are read in order hit, dodge, block, damage; 99 alone ends the strike as a
        // miss after one roll.
        rolls(99);
        assertEquals("你严重失误", strike(enemy, 0));
        // Hit roll 0 passes, dodge roll 0 dodges, and the enemy's state stays 0.
        rolls(0, 0);
        assertEquals("敌人躲开攻击", strike(enemy, 0));
        assertEquals(0, enemy.state);
        // Dodge roll 50 fails, block roll 0 blocks, and the enemy enters state 6 with attackMode
        // 8.
        rolls(0, 50, 0);
        assertEquals("被敌人格挡", strike(enemy, 0));
        assertEquals(6, enemy.state);
        assertEquals(8, enemy.attackMode);

        enemy = at(new Fighter(1, 10), 20, 0);
        // All checks pass and the damage roll 1 adds to attackPower 12 less the level-10 enemy's
        // armor 10, giving 3, with a knockback of 10.
        rolls(0, 50, 50, 1);
        assertEquals("击中敌人", strike(enemy, 0));
        assertEquals(2, enemy.state);
        assertEquals(12 + 1 - 10, enemy.pendingDamage);
        assertEquals(10, enemy.pendingDx);

        enemy = at(new Fighter(1, 10), 20, 0);
        // With armor 100 the damage 12 + 1 - 100 would be negative, yet the enemy still takes 1.
        enemy.armor = 100;
        rolls(0, 50, 50, 1);
        strike(enemy, 0);
        assertEquals(1, enemy.pendingDamage);

        // Facing right, the player does not strike an enemy behind it, whatever the rolls.
        rolls(0, 50, 50, 1);
        // An enemy at x -20 is behind the player, so fight returns null without a result.
        assertNull(strike(at(new Fighter(1, 10), -20, 0), 0));
    }

    @Test
    public void unavoidableModesLandWhateverTheRolls() {
        Fighter enemy = at(new Fighter(1, 10), 20, 0);
        // Mode 3 lands with 99 first, the same roll that missed in mode 0.
        rolls(99, 0, 0, 0);
        assertEquals("击中敌人", strike(enemy, 3));
        assertEquals(2, enemy.state);

        // Mode 6 lands on any frame while the boxes overlap and knocks the receiver 4 steps.
        enemy = at(new Fighter(1, 10), 20, 0);
        // Frame 0 would not suit the other modes, which is why it is set here.
        enemy.frame = 0;
        Fighter player = at(new Fighter(0, 0), 0, 0);
        player.state = 6;
        player.attackMode = 6;
        rolls(99, 0, 0, 0);
        // Called on the enemy, fight still resolves the player's mode-6 attack onto it; the knock
        // goes down 20 with no sideways push.
        assertEquals("击中敌人", enemy.fight(player));
        assertEquals(2, enemy.state);
        assertEquals(0, enemy.pendingDx);
        assertEquals(20, enemy.pendingDy);
    }

    @Test
    public void energyCostsExhaustionAndRecovery() {
        Fighter player = new Fighter(0, 0);
        assertEquals(60, player.energy);
        player.state = 6;
        player.attackMode = 3;
        // Mode 3 at tick 1 costs 15: 60 becomes 45.
        player.tick = 1;
        player.updateEnergy();
        assertEquals(45, player.energy);
        player.energy = 10;
        // Cost above what is left floors energy at 0 and puts the player in state 4.
        player.updateEnergy();
        assertEquals(0, player.energy);
        assertEquals(4, player.state);
        player.energy = 59;
        // Recovery from 59 stops at maxEnergy 60 and ends state 4.
        player.updateEnergy();
        assertEquals(60, player.energy);
        assertEquals(0, player.state);
        player.energy = 55;
        // An idle player regains 2 per call: 55 becomes 57.
        player.updateEnergy();
        assertEquals(57, player.energy);
    }

    @Test
    public void levelUpDoublesItsTarget() {
        Fighter player = new Fighter(0, 0);
        // 50 experience meets the first target, so the level rises and the target doubles to 100;
        // a second call fails since 50 < 100.
        player.experience = 50;
        assertTrue(player.levelUp());
        assertEquals(1, player.level);
        assertEquals(100, player.nextLevelExperience);
        assertFalse(player.levelUp());
    }

    @Test
    public void setLevelAndRecalcStatsFigures() {
        Fighter player = new Fighter(0, 0);
        // A new player starts with three potions and the level-0 figures checked below.
        assertEquals(3, player.potions);
        int[] start = {player.maxEnergy, player.maxHp, player.attackPower, player.blockChance, player.dodgeChance,
                player.hitChance, player.armor};
        assertArrayEquals(new int[] {60, 30, 12, 12, 16, 52, 6}, start);
        player.strength = 13;
        player.agility = 8;
        player.vitality = 10;
        player.intelligence = 16;
        // Besides raising the figures, recalcStats refills hp to the new maxHp of 50.
        player.recalcStats();
        int[] raised = {player.maxEnergy, player.maxHp, player.attackPower, player.blockChance, player.dodgeChance,
                player.hitChance, player.armor, player.hp};
        assertArrayEquals(new int[] {100, 50, 26, 32, 18, 72, 10, 50}, raised);

        // An enemy of type 7 at level 15 gets its figures from the constructor without a
        // recalcStats call.
        Fighter enemy = new Fighter(7, 15);
        int[] figures = {enemy.maxEnergy, enemy.maxHp, enemy.attackPower, enemy.blockChance, enemy.dodgeChance,
                enemy.hitChance, enemy.armor};
        assertArrayEquals(new int[] {130, 75, 30, 30, 25, 70, 15}, figures);
    }

    @Test
    public void separatePushesOverlappingFightersApart() {
        // Two fighters on the same box, with b facing direction 0, are pushed at least 20 apart
        // with a on the left.
        Fighter a = at(new Fighter(1, 10), 50, 50);
        Fighter b = at(new Fighter(1, 10), 50, 50);
        b.direction = 0;
        a.separate(b);
        assertTrue(Math.abs(a.right - b.right) >= 20);
        assertTrue(a.left < b.left);
    }

    @Test
    public void chaseStepsTowardAFarTarget() {
        Fighter enemy = at(new Fighter(1, 10), 0, 0);
        Fighter player = at(new Fighter(0, 0), 50, 60);
        // Roll 10 decides the chase; the far target below and right makes the enemy walk, state 1,
        // in direction 3, and the next animation step moves it down.
        rolls(10);
        enemy.chase(player);
        assertEquals(1, enemy.state);
        assertEquals(3, enemy.direction);
        int top = enemy.top;
        enemy.advanceAnimation(0, 0);
        assertTrue(enemy.top > top);
    }
}
