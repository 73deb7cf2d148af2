/*
 * Models one combatant in a sprite fighting game: its stats, its box on screen, its animation
 * state, and the rules for two combatants trading blows. The constructor loads per-team sprite
 * rectangles and frame tables, and setLevel fills the stats from team and level. On each step a
 * caller can let chase choose an enemy's next move, advanceAnimation pick the frame and turn
 * queued motion into a new box, updateEnergy charge and refill energy, separate and fight resolve
 * contact with another Fighter, and applyPendingDamage move queued damage onto hp. fight and
 * separate read and change the other fighter's fields directly, and one static Random serves every
 * instance.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 侠客
 */
public final class Fighter
{
    /**
     * One generator, seeded from the clock and shared by all fighters. chase, rollAction,
     * chooseAttackMode and attack each take Math.abs(nextInt()) % 100 from it, and rollDamage
     * takes a smaller modulus.
     */
    public static Random random = new Random(System.currentTimeMillis());
    /**
     队伍
     0.玩家
     其余.敌方
     */
    public int team;
    
    /**
     状态
     0.站立
     1.移动
     2.被击中
     3.后退
     4.体力耗尽
     6.出招
     8.生命耗尽
     */
    public int state;
    
    /**
     方向
     0.左 1.右 2.上 3.下
     4.左上 5.右下 6.右上 7.左下
     */
    public int direction;
    
    /**
     招式编号，8为格挡
     */
    public int attackMode;
    
    /**
     属性
     */
    public int strength;//影响攻击力
    /**
     * For team 0, recalcStats sets dodgeChance to agility + 10. The other teams keep fixed
     * attributes and take dodgeChance from level instead.
     */
    public int agility;//影响躲闪率
    /**
     * recalcStats turns vitality into maxEnergy, maxHp and armor, armor one to one, so vitality 10
     * gives 100, 50 and 10.
     */
    public int vitality;//影响生命、体力和护甲
    /**
     * In recalcStats intelligence feeds both blockChance and hitChance, each rising 2 points for
     * every point above 10.
     */
    public int intelligence;//影响格挡率和命中率
    
    /**
     生命，到零时人物昏迷
     */
    public int hp;
    public int maxHp;
    
    /**
     体力，出招时消耗，耗尽后进入恢复
     */
    public int energy;
    /**
     * Team 0 derives this from vitality in recalcStats, while the other teams derive it from
     * strength in setLevel. updateEnergy never lets energy rise above it.
     */
    public int maxEnergy;
    
    /**
     经验值
     */
    public int experience;
    /**
     * Doubles each time levelUp succeeds, and experience is not reduced. So 120 experience against
     * a threshold of 50 passes two levelUp calls, at thresholds 50 and 100, and fails at 200.
     */
    public int nextLevelExperience;
    
    /**
     等级
     */
    public int level;
    
    /**
     攻击力：伤害基础值
     */
    public int attackPower;
    
    /**
     格挡率
     */
    public int blockChance;
    
    /**
     躲闪率
     */
    public int dodgeChance;
    
    /**
     命中率
     */
    public int hitChance;
    
    /**
     护甲：减少受到的伤害
     */
    public int armor;
    
    /**
     本次出招消耗的体力
     */
    public int energyCost;
    
    
    /**
     包围盒
     */
    public int left;
    public int top;
    /**
     * After placeAt, right and bottom are always left and top plus the width and height of the
     * current frame.
     */
    public int right;
    public int bottom;
    /**
     * placeAt derives left and top from the anchor, as anchorX - dx and anchorY - dy. move and
     * applyPendingMotion shift the anchor and the edges by the same amount, so that offset
     * survives between calls.
     */
    public int anchorX;
    public int anchorY;
    
    /**
     碰撞框
     */
    public int boxLeft;
    /**
     * advanceAnimation fills these. The box starts 2 px left of and 10 px above the sprite's
     * top-left corner and is 5 px wider and 10 px taller than the frame, so its bottom edge meets
     * the sprite's bottom.
     */
    public int boxTop;
    public int boxWidth;
    public int boxHeight;
    
    /**
     移动位置
     */
    public int pendingDx;//X轴移动
    /**
     * nudge, attack() and the hurt push in advanceAnimation add to these. advanceAnimation clears
     * them at its start and applies them near its end.
     */
    public int pendingDy;//Y轴移动
    /**
     * The constructor sets both steps to 5, so one nudge or moveDirection moves 5 px on each axis
     * it touches, and a diagonal moves 5 px on both.
     */
    public int stepX;//X轴基本单位
    public int stepY;//Y轴基本单位
    /**
     * attack() sets this, and applyPendingDamage takes it off hp and then sets it back to 0.
     */
    public int pendingDamage;
    
    /**
     帧索引
     */
    public int frame;
    /**
     * Counts advanceAnimation calls. It goes 0, 1, then wraps to 0 while frame increases, so each
     * frame value lasts two calls.
     */
    public int tick;
    /**
     * Index of the current frame in frameData, whose four entries sit at frameIndex * 4 to
     * frameIndex * 4 + 3. Every table value copied into it must be below frameData.length / 4.
     */
    public int frameIndex;
    
    /**
     * setLevel resets this to 3, for team 0 only.
     */
    public int potions;
    /**
     * Counts chase calls made close to the target while standing. chase resets it when the target
     * is far or when an attack starts.
     */
    private int idleCounter;
    
    /**
     帧数据：每帧 x, y, 宽, 高
     */
    public int[] frameData;
    /**
     * Every table holds frame numbers into frameData, in four equal direction slices, except
     * spinFrames and recoverFrames, which are read straight by frame.
     */
    private int[] standFrames;
    /**
     * Every team's moveFrames has 8 entries: two walking frames per direction, in the order left,
     * right, up, down, which is the slice direction % 4 selects.
     */
    private int[] moveFrames;
    private int[] hurtFrames;
    private int[] exhaustedFrames;
    /**
     * Read only in state 8, at entry direction % 4, one frame per direction.
     */
    private int[] fallenFrames;
    /**
     * Two frames that state 7 shows in order. Only team 0 allocates this table.
     */
    private int[] recoverFrames;
    private int[] blockFrames;
    private int[] attackFrames;
    private int[] attack2Frames;
    private int[] attack3Frames;
    /**
     * Four entries, so attack mode 7 shows one frame per direction and ends once frame passes 0.
     */
    private int[] secondaryAttackFrames;
    private int[] skillFrames;
    private int[] skill2Frames;
    /**
     * Attack mode 1 reads this. Every team other than 0 fills it with the same numbers as its
     * attackFrames.
     */
    private int[] counterFrames;
    private int[] spinFrames;
    
    /**
     * Builds a fighter for a team at a level: the team chooses the sprite rectangles and frame
     * tables, then setLevel fills stats, state and facing. Position fields start at Java's default
     * 0.
     */
    public Fighter(int team, int level)
    {
        this.team = team;
        this.level = level;
        stepX = 5;
        stepY = 5;
        // Each case replaces frameData and the table fields as a whole. Only teams 0, 1, 2, 4, 5,
        // 7 and 8 have a case here and in setLevel. Any other team leaves frameData and the tables
        // null and gets no stats, so advanceAnimation and drawSprite have no frame to read.
        switch (team)
        {
            case 0:
            {
                // Four ints per frame give a source rectangle inside the team's sprite sheet.
                // drawSprite cuts frame n from entries 4n to 4n + 3.
                frameData = new int []
                {
                    0,0,35,40,35,0,36,40,71,0,32,40,103,0,31,40,138,0,25,40,179,0,23,40,
                    213,6,30,34,254,6,32,34,288,0,31,42,319,0,27,42,346,0,29,42,375,0,28,40,
                    0,58,46,45,46,42,44,51,90,42,44,52,134,67,64,26,198,42,67,51,265,53,32,40,297,42,30,51,327,54,44,39,371,54,44,39,
                    0,111,46,39,46,95,44,55,90,95,44,55,134,124,63,26,197,93,64,57,265,111,58,39,323,111,45,39,368,111,54,39,
                    0,171,35,52,35,183,36,40,81,173,51,50,132,150,52,73,184,150,52,73,236,185,29,38,265,182,37,41,302,185,28,38,330,189,30,34,360,194,25,29,385,194,22,29,
                    0,270,50,22,50,270,50,22,100,253,46,39,146,253,57,39,203,253,46,39,249,253,55,39,306,231,35,61,341,223,32,69,373,236,67,56,
                    0,300,29,38,29,297,37,41,66,300,28,38,94,304,30,34,124,299,60,39,184,300,78,38,262,292,71,46,333,294,79,44,
                    0,338,64,47,64,338,38,77,102,338,58,58,160,338,63,46
                };
                
                // Only team 0 fills attack2Frames, attack3Frames, skillFrames, exhaustedFrames,
                // recoverFrames, secondaryAttackFrames and spinFrames. The animation code reads
                // them for attack modes 2, 3, 4, 6 and 7 and for states 4 and 7, so those paths
                // need team 0. fallenFrames is allocated here but never filled, so all four entries
                // are 0.
                standFrames = new int[4];
                moveFrames = new int[8];
                exhaustedFrames = new int[8];
                recoverFrames = new int[2];
                attackFrames = new int[8];
                attack2Frames = new int[8];
                attack3Frames = new int[12];
                blockFrames = new int[4];
                skillFrames = new int[8];
                skill2Frames = new int[12];
                counterFrames = new int[12];
                spinFrames = new int[8];
                hurtFrames = new int[8];
                fallenFrames = new int[4];
                secondaryAttackFrames = new int[4];
                
                // Two hurt frames per direction for this team: entries 0 and 1 for left, 2 and 3
                // for right, 4 and 5 for up, 6 and 7 for down.
                hurtFrames[0] = 4;
                hurtFrames[1] = 10;
                hurtFrames[2] = 6;
                hurtFrames[3] = 11;
                hurtFrames[4] = 0;
                hurtFrames[5] = 8;
                hurtFrames[6] = 2;
                hurtFrames[7] = 9;
                
                // One standing frame per direction, in the order left, right, up, down.
                standFrames[0] = 4;
                standFrames[1] = 6;
                standFrames[2] = 0;
                standFrames[3] = 2;
                
                // A walk shows the two entries of its slice in order. Facing right shows entry 2,
                // then entry 3.
                moveFrames[0] = 5;
                moveFrames[1] = 4;
                moveFrames[2] = 7;
                moveFrames[3] = 6;
                moveFrames[4] = 1;
                moveFrames[5] = 0;
                moveFrames[6] = 3;
                moveFrames[7] = 2;
                
                // State 4 loops these two frames per direction for as long as updateEnergy keeps
                // the fighter exhausted.
                exhaustedFrames[0] = 34;
                exhaustedFrames[1] = 49;
                exhaustedFrames[2] = 36;
                exhaustedFrames[3] = 51;
                exhaustedFrames[4] = 35;
                exhaustedFrames[5] = 50;
                exhaustedFrames[6] = 37;
                exhaustedFrames[7] = 52;
                
                recoverFrames[0] = 32;
                recoverFrames[1] = 33;
                
                // Team 0 has two frames per direction for the plain attack, mode 0. The enemy
                // teams use 12-entry tables with three frames per direction, so their plain attack
                // lasts one frame longer.
                attackFrames[0] = 22;
                attackFrames[1] = 24;
                attackFrames[2] = 13;
                attackFrames[3] = 15;
                attackFrames[4] = 29;
                attackFrames[5] = 30;
                attackFrames[6] = 18;
                attackFrames[7] = 3;
                
                attack2Frames[0] = 23;
                attack2Frames[1] = 24;
                attack2Frames[2] = 14;
                attack2Frames[3] = 15;
                attack2Frames[4] = 29;
                attack2Frames[5] = 31;
                attack2Frames[6] = 3;
                attack2Frames[7] = 28;
                
                // With 12 entries, mode 3 runs three frames per direction: six calls from frame 0
                // and tick 0.
                attack3Frames[0] = 21;
                attack3Frames[1] = 23;
                attack3Frames[2] = 25;
                attack3Frames[3] = 12;
                attack3Frames[4] = 14;
                attack3Frames[5] = 16;
                attack3Frames[6] = 29;
                attack3Frames[7] = 0;
                attack3Frames[8] = 31;
                attack3Frames[9] = 18;
                attack3Frames[10] = 3;
                attack3Frames[11] = 28;
                
                blockFrames[0] = 22;
                blockFrames[1] = 13;
                blockFrames[2] = 29;
                blockFrames[3] = 18;
                
                // Mode 7 reads one frame per direction from these four entries.
                secondaryAttackFrames[0] = 22;
                secondaryAttackFrames[1] = 13;
                secondaryAttackFrames[2] = 29;
                secondaryAttackFrames[3] = 18;
                
                // Mode 4 has two frames per direction. It moves the fighter one step forward on
                // each call while it lasts.
                skillFrames[0] = 57;
                skillFrames[1] = 57;
                skillFrames[2] = 60;
                skillFrames[3] = 60;
                skillFrames[4] = 58;
                skillFrames[5] = 58;
                skillFrames[6] = 59;
                skillFrames[7] = 59;
                
                // Mode 5 has three frames per direction here, each a different entry, unlike the
                // enemy tables, which repeat one frame.
                skill2Frames[0] = 42;
                skill2Frames[1] = 43;
                skill2Frames[2] = 43;
                skill2Frames[3] = 44;
                skill2Frames[4] = 45;
                skill2Frames[5] = 45;
                skill2Frames[6] = 46;
                skill2Frames[7] = 47;
                skill2Frames[8] = 47;
                skill2Frames[9] = 3;
                skill2Frames[10] = 48;
                skill2Frames[11] = 48;
                
                counterFrames[0] = 21;
                counterFrames[1] = 22;
                counterFrames[2] = 24;
                counterFrames[3] = 12;
                counterFrames[4] = 13;
                counterFrames[5] = 15;
                counterFrames[6] = 29;
                counterFrames[7] = 0;
                counterFrames[8] = 30;
                counterFrames[9] = 18;
                counterFrames[10] = 3;
                counterFrames[11] = 27;
                
                spinFrames[0] = 53;
                spinFrames[1] = 54;
                spinFrames[2] = 55;
                spinFrames[3] = 56;
                spinFrames[4] = 53;
                spinFrames[5] = 54;
                spinFrames[6] = 55;
                spinFrames[7] = 56;
                
                blockFrames[0] = 22;
                blockFrames[1] = 13;
                blockFrames[2] = 29;
                blockFrames[3] = 18;
                break;
            }
            // Teams 1, 2, 4, 5, 7 and 8 share one layout: eight tables, with 12-entry attack,
            // counter and skill2 tables, 8-entry move and hurt tables and 4-entry stand, fallen
            // and block tables. Only the frame numbers differ.
            case 1:
            {
                frameData = new int []
                {
                    0,5,26,31,26,5,29,31,55,5,30,31,85,5,23,31,108,5,30,31,138,5,20,31,
                    0,36,25,28,25,36,26,27,55,36,23,29,78,36,32,29,110,36,30,29,140,36,23,29,
                    0,65,32,30,32,65,30,30,62,65,25,30,87,65,23,30,110,65,22,35,132,65,22,36,
                    0,101,25,36,25,101,39,30,64,101,23,35,87,101,29,31,116,101,21,35,137,101,21,35,
                    0,137,25,36,25,137,20,36,45,137,30,32,75,137,21,36,96,137,31,33,127,137,31,33,
                    0,198,14,27,14,198,14,27,28,207,35,18,63,173,26,46,89,173,26,52
                };
                
                standFrames = new int[4];
                moveFrames = new int[8];
                fallenFrames = new int[4];
                hurtFrames = new int[8];
                // Three attack frames per direction for this team. The slice for facing right is
                // entries 3 to 5.
                attackFrames = new int[12];
                skill2Frames = new int[12];
                counterFrames = new int[12];
                blockFrames = new int[4];
                
                // For every enemy team, the standing frame of a direction is the first frame of
                // that direction's walk slice, so a walk starts from the standing pose.
                standFrames[0] = 4;
                standFrames[1] = 6;
                standFrames[2] = 0;
                standFrames[3] = 2;
                
                moveFrames[0] = 4;
                moveFrames[1] = 5;
                moveFrames[2] = 6;
                moveFrames[3] = 7;
                moveFrames[4] = 0;
                moveFrames[5] = 1;
                moveFrames[6] = 2;
                moveFrames[7] = 3;
                
                // Entries 0 and 1 hold the same frame, so facing left and facing right show one
                // fallen pose.
                fallenFrames[0] = 32;
                fallenFrames[1] = 32;
                fallenFrames[2] = 30;
                fallenFrames[3] = 31;
                
                hurtFrames[0] = 25;
                hurtFrames[1] = 25;
                hurtFrames[2] = 24;
                hurtFrames[3] = 24;
                hurtFrames[4] = 27;
                hurtFrames[5] = 27;
                hurtFrames[6] = 26;
                hurtFrames[7] = 26;
                
                attackFrames[0] = 11;
                attackFrames[1] = 12;
                attackFrames[2] = 13;
                attackFrames[3] = 8;
                attackFrames[4] = 9;
                attackFrames[5] = 10;
                attackFrames[6] = 17;
                attackFrames[7] = 18;
                attackFrames[8] = 19;
                attackFrames[9] = 16;
                attackFrames[10] = 15;
                attackFrames[11] = 14;
                
                counterFrames[0] = 11;
                counterFrames[1] = 12;
                counterFrames[2] = 13;
                counterFrames[3] = 8;
                counterFrames[4] = 9;
                counterFrames[5] = 10;
                counterFrames[6] = 17;
                counterFrames[7] = 18;
                counterFrames[8] = 19;
                counterFrames[9] = 16;
                counterFrames[10] = 15;
                counterFrames[11] = 14;
                
                // Each frame number repeats three times within its direction slice, so mode 5
                // holds a single pose for its whole run.
                skill2Frames[0] = 28;
                skill2Frames[1] = 28;
                skill2Frames[2] = 28;
                skill2Frames[3] = 29;
                skill2Frames[4] = 29;
                skill2Frames[5] = 29;
                skill2Frames[6] = 33;
                skill2Frames[7] = 33;
                skill2Frames[8] = 33;
                skill2Frames[9] = 34;
                skill2Frames[10] = 34;
                skill2Frames[11] = 34;
                
                // Block poses for mode 8, one per direction. advanceAnimation shows entry
                // direction % 4 until the block ends.
                blockFrames[0] = 22;
                blockFrames[1] = 23;
                blockFrames[2] = 20;
                blockFrames[3] = 21;
                break;
            }
            case 2:
            {
                frameData = new int []
                {
                    0,0,22,47,24,0,22,47,46,0,27,45,73,2,22,45,95,29,43,18,138,8,19,39,157,9,19,39,
                    0,47,43,37,43,47,25,37,68,47,42,37,110,47,26,37,
                    0,86,22,42,22,97,35,31,57,95,25,29,82,86,23,42,105,91,24,37,129,92,27,36,156,89,26,39,182,89,26,39,
                    0,128,24,42,24,130,52,41,76,129,43,41,119,133,23,37,142,133,24,37,166,134,30,36,
                    0,170,24,42,24,172,52,40,76,171,42,40,118,178,28,34,146,181,27,31,173,179,29,33,
                    0,212,24,68,24,212,24,62,48,212,77,32,125,212,77,32
                };
                
                standFrames = new int[4];
                moveFrames = new int[8];
                fallenFrames = new int[4];
                hurtFrames = new int[8];
                attackFrames = new int[12];
                skill2Frames = new int[12];
                counterFrames = new int[12];
                blockFrames = new int[4];
                
                standFrames[0] = 7;
                standFrames[1] = 9;
                standFrames[2] = 0;
                standFrames[3] = 2;
                
                moveFrames[0] = 7;
                moveFrames[1] = 8;
                moveFrames[2] = 9;
                moveFrames[3] = 10;
                moveFrames[4] = 0;
                moveFrames[5] = 1;
                moveFrames[6] = 2;
                moveFrames[7] = 3;
                
                fallenFrames[0] = 4;
                fallenFrames[1] = 4;
                fallenFrames[2] = 5;
                fallenFrames[3] = 6;
                
                hurtFrames[0] = 24;
                hurtFrames[1] = 24;
                hurtFrames[2] = 17;
                hurtFrames[3] = 17;
                hurtFrames[4] = 30;
                hurtFrames[5] = 30;
                hurtFrames[6] = 23;
                hurtFrames[7] = 23;
                
                attackFrames[0] = 19;
                attackFrames[1] = 20;
                attackFrames[2] = 21;
                attackFrames[3] = 25;
                attackFrames[4] = 26;
                attackFrames[5] = 27;
                attackFrames[6] = 11;
                attackFrames[7] = 12;
                attackFrames[8] = 13;
                attackFrames[9] = 14;
                attackFrames[10] = 15;
                attackFrames[11] = 16;
                
                counterFrames[0] = 19;
                counterFrames[1] = 20;
                counterFrames[2] = 21;
                counterFrames[3] = 25;
                counterFrames[4] = 26;
                counterFrames[5] = 27;
                counterFrames[6] = 11;
                counterFrames[7] = 12;
                counterFrames[8] = 13;
                counterFrames[9] = 14;
                counterFrames[10] = 15;
                counterFrames[11] = 16;
                
                skill2Frames[0] = 33;
                skill2Frames[1] = 33;
                skill2Frames[2] = 33;
                skill2Frames[3] = 34;
                skill2Frames[4] = 34;
                skill2Frames[5] = 34;
                skill2Frames[6] = 31;
                skill2Frames[7] = 31;
                skill2Frames[8] = 31;
                skill2Frames[9] = 32;
                skill2Frames[10] = 32;
                skill2Frames[11] = 32;
                
                blockFrames[0] = 28;
                blockFrames[1] = 29;
                blockFrames[2] = 26;
                blockFrames[3] = 27;
                
                break;
            }
            case 4:
            {
                frameData = new int []
                {
                    0,0,18,36,18,0,18,36,36,0,20,36,56,0,19,36,75,0,20,36,95,0,19,36,114,0,19,36,133,0,20,36,
                    0,36,24,33,24,40,32,29,56,40,28,29,84,36,24,33,108,40,32,29,
                    0,71,18,40,18,73,22,38,40,75,18,36,58,69,22,42,80,73,26,38,106,73,19,38,125,82,28,29,
                    0,119,43,29,43,119,43,29,86,111,23,37,109,113,21,35,130,112,21,36,
                    0,148,15,51,15,148,23,51,38,164,21,35,59,163,21,36,80,156,24,43,104,162,18,37,
                    0,199,15,25,15,200,17,24,32,207,33,17,66,208,32,16
                };
                
                standFrames = new int[4];
                moveFrames = new int[8];
                fallenFrames = new int[4];
                hurtFrames = new int[8];
                attackFrames = new int[12];
                skill2Frames = new int[12];
                counterFrames = new int[12];
                blockFrames = new int[4];
                
                standFrames[0] = 2;
                standFrames[1] = 4;
                standFrames[2] = 0;
                standFrames[3] = 6;
                
                moveFrames[0] = 2;
                moveFrames[1] = 3;
                moveFrames[2] = 4;
                moveFrames[3] = 5;
                moveFrames[4] = 0;
                moveFrames[5] = 1;
                moveFrames[6] = 6;
                moveFrames[7] = 7;
                
                fallenFrames[0] = 33;
                fallenFrames[1] = 34;
                fallenFrames[2] = 31;
                fallenFrames[3] = 32;
                
                // Unlike the other enemy teams, which repeat one frame per slice, team 4 uses two
                // distinct hurt frames in each direction slice.
                hurtFrames[0] = 27;
                hurtFrames[1] = 28;
                hurtFrames[2] = 23;
                hurtFrames[3] = 24;
                hurtFrames[4] = 15;
                hurtFrames[5] = 30;
                hurtFrames[6] = 16;
                hurtFrames[7] = 29;
                
                attackFrames[0] = 11;
                attackFrames[1] = 12;
                attackFrames[2] = 19;
                attackFrames[3] = 8;
                attackFrames[4] = 9;
                attackFrames[5] = 10;
                attackFrames[6] = 13;
                attackFrames[7] = 14;
                attackFrames[8] = 15;
                attackFrames[9] = 16;
                attackFrames[10] = 17;
                attackFrames[11] = 18;
                
                counterFrames[0] = 11;
                counterFrames[1] = 12;
                counterFrames[2] = 19;
                counterFrames[3] = 8;
                counterFrames[4] = 9;
                counterFrames[5] = 10;
                counterFrames[6] = 13;
                counterFrames[7] = 14;
                counterFrames[8] = 15;
                counterFrames[9] = 16;
                counterFrames[10] = 17;
                counterFrames[11] = 18;
                
                skill2Frames[0] = 21;
                skill2Frames[1] = 21;
                skill2Frames[2] = 21;
                skill2Frames[3] = 20;
                skill2Frames[4] = 20;
                skill2Frames[5] = 20;
                skill2Frames[6] = 25;
                skill2Frames[7] = 25;
                skill2Frames[8] = 25;
                skill2Frames[9] = 26;
                skill2Frames[10] = 26;
                skill2Frames[11] = 26;
                
                blockFrames[0] = 27;
                blockFrames[1] = 23;
                blockFrames[2] = 15;
                blockFrames[3] = 16;
                break;
            }
            case 5:
            {
                frameData = new int []
                {
                    0,0,24,38,24,0,25,38,49,0,21,39,70,0,21,39,91,10,36,29,127,10,34,29,161,8,36,29,
                    0,39,23,38,23,39,27,38,50,39,27,38,77,39,23,38,100,39,27,38,127,39,30,38,157,48,34,29,
                    0,77,26,34,26,77,28,34,54,77,32,34,86,77,26,34,112,77,28,34,140,77,32,34,
                    0,114,24,37,24,114,21,37,45,114,24,37,69,114,24,37,93,111,26,40,119,111,23,40,142,111,26,40,168,111,26,40,
                    0,151,27,44,27,157,27,38,54,166,35,29,89,166,35,29,124,168,14,27,138,168,14,27,152,178,35,17
                };
                
                standFrames = new int[4];
                moveFrames = new int[8];
                fallenFrames = new int[4];
                hurtFrames = new int[8];
                attackFrames = new int[12];
                skill2Frames = new int[12];
                counterFrames = new int[12];
                blockFrames = new int[4];
                
                standFrames[0] = 4;
                standFrames[1] = 6;
                standFrames[2] = 0;
                standFrames[3] = 2;
                
                moveFrames[0] = 4;
                moveFrames[1] = 5;
                moveFrames[2] = 6;
                moveFrames[3] = 13;
                moveFrames[4] = 0;
                moveFrames[5] = 1;
                moveFrames[6] = 2;
                moveFrames[7] = 3;
                
                fallenFrames[0] = 34;
                fallenFrames[1] = 34;
                fallenFrames[2] = 32;
                fallenFrames[3] = 33;
                
                hurtFrames[0] = 26;
                hurtFrames[1] = 26;
                hurtFrames[2] = 27;
                hurtFrames[3] = 27;
                hurtFrames[4] = 24;
                hurtFrames[5] = 24;
                hurtFrames[6] = 25;
                hurtFrames[7] = 25;
                
                attackFrames[0] = 14;
                attackFrames[1] = 15;
                attackFrames[2] = 16;
                attackFrames[3] = 17;
                attackFrames[4] = 18;
                attackFrames[5] = 19;
                attackFrames[6] = 7;
                attackFrames[7] = 8;
                attackFrames[8] = 9;
                attackFrames[9] = 10;
                attackFrames[10] = 11;
                attackFrames[11] = 12;
                
                counterFrames[0] = 14;
                counterFrames[1] = 15;
                counterFrames[2] = 16;
                counterFrames[3] = 17;
                counterFrames[4] = 18;
                counterFrames[5] = 19;
                counterFrames[6] = 7;
                counterFrames[7] = 8;
                counterFrames[8] = 9;
                counterFrames[9] = 10;
                counterFrames[10] = 11;
                counterFrames[11] = 12;
                
                skill2Frames[0] = 30;
                skill2Frames[1] = 30;
                skill2Frames[2] = 30;
                skill2Frames[3] = 31;
                skill2Frames[4] = 31;
                skill2Frames[5] = 31;
                skill2Frames[6] = 28;
                skill2Frames[7] = 28;
                skill2Frames[8] = 28;
                skill2Frames[9] = 29;
                skill2Frames[10] = 29;
                skill2Frames[11] = 29;
                
                blockFrames[0] = 22;
                blockFrames[1] = 23;
                blockFrames[2] = 20;
                blockFrames[3] = 21;
                break;
            }
            case 7:
            {
                frameData = new int []
                {
                    0,0,21,36,21,5,18,31,39,6,20,30,59,6,20,30,79,9,14,27,93,9,14,27,
                    0,36,21,36,21,42,18,30,39,42,16,30,55,42,16,30,71,55,35,17,106,44,30,28,
                    0,74,18,29,18,74,28,29,46,74,31,29,77,72,30,31,
                    0,109,29,26,29,109,24,26,53,105,21,30,74,103,23,32,97,107,31,28,
                    0,140,29,25,29,140,30,25,59,137,23,28,82,135,25,30,107,138,26,27,
                    0,170,29,25,29,170,30,25,59,165,25,30,82,165,25,30,107,168,26,27,
                    0,209,37,26,37,209,37,26,74,195,28,40,102,200,28,35
                };
                
                standFrames = new int[4];
                moveFrames = new int[8];
                fallenFrames = new int[4];
                hurtFrames = new int[8];
                attackFrames = new int[12];
                skill2Frames = new int[12];
                counterFrames = new int[12];
                blockFrames = new int[4];
                
                standFrames[0] = 2;
                standFrames[1] = 3;
                standFrames[2] = 0;
                standFrames[3] = 1;
                
                moveFrames[0] = 2;
                moveFrames[1] = 8;
                moveFrames[2] = 3;
                moveFrames[3] = 9;
                moveFrames[4] = 0;
                moveFrames[5] = 6;
                moveFrames[6] = 1;
                moveFrames[7] = 7;
                
                fallenFrames[0] = 10;
                fallenFrames[1] = 10;
                fallenFrames[2] = 4;
                fallenFrames[3] = 5;
                
                hurtFrames[0] = 29;
                hurtFrames[1] = 29;
                hurtFrames[2] = 24;
                hurtFrames[3] = 24;
                hurtFrames[4] = 19;
                hurtFrames[5] = 19;
                hurtFrames[6] = 15;
                hurtFrames[7] = 15;
                
                attackFrames[0] = 26;
                attackFrames[1] = 27;
                attackFrames[2] = 28;
                attackFrames[3] = 21;
                attackFrames[4] = 22;
                attackFrames[5] = 23;
                attackFrames[6] = 16;
                attackFrames[7] = 17;
                attackFrames[8] = 18;
                attackFrames[9] = 12;
                attackFrames[10] = 13;
                attackFrames[11] = 14;
                
                counterFrames[0] = 26;
                counterFrames[1] = 27;
                counterFrames[2] = 28;
                counterFrames[3] = 21;
                counterFrames[4] = 22;
                counterFrames[5] = 23;
                counterFrames[6] = 16;
                counterFrames[7] = 17;
                counterFrames[8] = 18;
                counterFrames[9] = 12;
                counterFrames[10] = 13;
                counterFrames[11] = 14;
                
                skill2Frames[0] = 32;
                skill2Frames[1] = 32;
                skill2Frames[2] = 32;
                skill2Frames[3] = 31;
                skill2Frames[4] = 31;
                skill2Frames[5] = 31;
                skill2Frames[6] = 33;
                skill2Frames[7] = 33;
                skill2Frames[8] = 33;
                skill2Frames[9] = 34;
                skill2Frames[10] = 34;
                skill2Frames[11] = 34;
                
                blockFrames[0] = 30;
                blockFrames[1] = 24;
                blockFrames[2] = 19;
                blockFrames[3] = 15;
                break;
            }
            case 8:
            {
                frameData = new int []
                {
                    0,0,21,38,21,0,19,38,40,0,20,38,60,0,20,38,80,0,14,38,94,0,14,38,108,0,24,38,
                    0,38,21,36,21,38,19,36,40,38,16,36,56,38,16,36,72,38,35,36,107,38,21,36,
                    0,74,18,31,21,74,29,31,47,74,32,31,79,74,29,31,108,74,24,31,
                    0,105,30,29,30,105,31,29,61,105,24,29,85,105,29,29,114,105,31,29,
                    0,134,31,30,31,134,31,30,63,134,27,30,90,134,27,30,
                    0,164,31,30,31,164,33,30,64,164,28,30,92,164,28,30,
                    0,196,38,41,38,196,38,41,76,196,28,41,104,196,28,41
                };
                
                standFrames = new int[4];
                moveFrames = new int[8];
                fallenFrames = new int[4];
                hurtFrames = new int[8];
                attackFrames = new int[12];
                skill2Frames = new int[12];
                counterFrames = new int[12];
                blockFrames = new int[4];
                
                standFrames[0] = 2;
                standFrames[1] = 3;
                standFrames[2] = 0;
                standFrames[3] = 1;
                
                moveFrames[0] = 2;
                moveFrames[1] = 9;
                moveFrames[2] = 3;
                moveFrames[3] = 10;
                moveFrames[4] = 0;
                moveFrames[5] = 7;
                moveFrames[6] = 1;
                moveFrames[7] = 8;
                
                fallenFrames[0] = 11;
                fallenFrames[1] = 11;
                fallenFrames[2] = 4;
                fallenFrames[3] = 5;
                
                hurtFrames[0] = 30;
                hurtFrames[1] = 30;
                hurtFrames[2] = 29;
                hurtFrames[3] = 29;
                hurtFrames[4] = 28;
                hurtFrames[5] = 28;
                hurtFrames[6] = 27;
                hurtFrames[7] = 27;
                
                attackFrames[0] = 21;
                attackFrames[1] = 22;
                attackFrames[2] = 6;
                attackFrames[3] = 18;
                attackFrames[4] = 19;
                attackFrames[5] = 20;
                attackFrames[6] = 16;
                attackFrames[7] = 17;
                attackFrames[8] = 12;
                attackFrames[9] = 13;
                attackFrames[10] = 14;
                attackFrames[11] = 15;
                
                counterFrames[0] = 21;
                counterFrames[1] = 22;
                counterFrames[2] = 6;
                counterFrames[3] = 18;
                counterFrames[4] = 19;
                counterFrames[5] = 20;
                counterFrames[6] = 16;
                counterFrames[7] = 17;
                counterFrames[8] = 12;
                counterFrames[9] = 13;
                counterFrames[10] = 14;
                counterFrames[11] = 15;
                
                skill2Frames[0] = 32;
                skill2Frames[1] = 32;
                skill2Frames[2] = 32;
                skill2Frames[3] = 31;
                skill2Frames[4] = 31;
                skill2Frames[5] = 31;
                skill2Frames[6] = 33;
                skill2Frames[7] = 33;
                skill2Frames[8] = 33;
                skill2Frames[9] = 34;
                skill2Frames[10] = 34;
                skill2Frames[11] = 34;
                
                blockFrames[0] = 26;
                blockFrames[1] = 25;
                blockFrames[2] = 24;
                blockFrames[3] = 23;
                break;
            }
        }
        // setLevel both stores the level and fills the stats, so the fighter is fully set up when
        // the constructor returns.
        setLevel(level);
    }
    
    /**
     * Resets state to standing and facing to right before filling the stats. frame, tick, position
     * and pendingDamage are left unchanged, so a call mid-fight keeps the fighter where it stands.
     */
    public final void setLevel(int level)
    {
        this.level = level;
        state = 0;
        direction = 1;
        switch (team)
        {
            case 0:
            {
                // Each setLevel call on team 0 refills potions to 3, including a level change
                // during play.
                potions = 3;
                // Any level above 0 puts team 0 on a fixed profile whose experience equals its
                // threshold, so the next levelUp call succeeds. Level 0 or below gives the
                // starting profile.
                if (level > 0)
                {
                    experience = 3200;
                    nextLevelExperience = 3200;
                    strength = 13;
                    agility = 8;
                    vitality = 10;
                    intelligence = 16;
                }
                else
                {
                    experience = 0;
                    nextLevelExperience = 50;
                    strength = 6;
                    agility = 6;
                    vitality = 6;
                    intelligence = 6;
                }
                // recalcStats also refills energy and hp, so setLevel always leaves the
                // player at full energy and hp.
                recalcStats();
                break;
            }
            case 1:
            case 2:
            {
                strength = 13;
                agility = 8;
                vitality = 10;
                intelligence = 16;
                // For these teams the values come from level, and the four attributes are fixed.
                // Level 10 gives maxEnergy 130, maxHp 50, attackPower 20, blockChance 20,
                // dodgeChance 20, hitChance 60 and armor 10. Level 15 gives maxHp 75,
                // attackPower 30, blockChance 30, dodgeChance 25, hitChance 70 and armor 15.
                maxEnergy = 100 + (strength - 10) * 10;
                energy = maxEnergy;
                // Level 0 makes maxHp 0, and drawStatusBars divides by maxHp, so these
                // teams need a level of 1 or more.
                maxHp = level * 5;
                hp = maxHp;
                // Levels below 10 lower the numbers. Level 5 gives attackPower 10, blockChance 10,
                // hitChance 50, dodgeChance 15, armor 5 and maxHp 25.
                attackPower = 20 + (level - 10) * 2;
                blockChance = 20 + (level - 10) * 2;
                dodgeChance = 10 + level;
                hitChance = 60 + (level - 10) * 2;
                armor = level;
                break;
            }
            // Teams 4 and 5 use exactly the formulas of teams 1 and 2, so equal levels give equal
            // numbers, and within this class only their sprites differ.
            case 4:
            case 5:
            {
                strength = 13;
                agility = 8;
                vitality = 10;
                intelligence = 16;
                maxEnergy = 100 + (strength - 10) * 10;
                energy = maxEnergy;
                maxHp = level * 5;
                hp = maxHp;
                attackPower = 20 + (level - 10) * 2;
                blockChance = 20 + (level - 10) * 2;
                dodgeChance = 10 + level;
                hitChance = 60 + (level - 10) * 2;
                armor = level;
                break;
            }
            // Teams 7 and 8 repeat the same formulas once more.
            case 7:
            case 8:
            {
                strength = 13;
                agility = 8;
                vitality = 10;
                intelligence = 16;
                maxEnergy = 100 + (strength - 10) * 10;
                energy = maxEnergy;
                maxHp = level * 5;
                hp = maxHp;
                attackPower = 20 + (level - 10) * 2;
                blockChance = 20 + (level - 10) * 2;
                dodgeChance = 10 + level;
                hitChance = 60 + (level - 10) * 2;
                armor = level;
                break;
            }
        }
    }
    
    /**
     按属性重新计算各项数值
     */
    public final void recalcStats()
    {
        // Team 0 values come from the attributes. All four at 6 give maxEnergy 60, maxHp 30,
        // attackPower 12, blockChance 12, dodgeChance 16, hitChance 52 and armor 6. With 13, 8, 10
        // and 16 they give 100, 50, 26, 32, 18, 72 and 10.
        maxEnergy = 100 + (vitality - 10) * 10;
        energy = maxEnergy;
        maxHp = (vitality - 10) * 5 + 50;
        hp = maxHp;
        attackPower = (strength - 10) * 2 + 20;
        blockChance = (intelligence - 10) * 2 + 20;
        dodgeChance = agility + 10;
        hitChance = (intelligence - 10) * 2 + 60;
        // armor is vitality itself, so in attack() each point of vitality removes one more point
        // from every hit.
        armor = vitality;
    }
    
    /**
     按方向累加待移动量
     @param dir 方向
     */
    private void nudge(int dir)
    {
        // Only queues motion. Nothing moves until applyPendingMotion runs, and clearMotion at the
        // start of advanceAnimation drops whatever was not applied. A diagonal adds a full step on
        // both axes, so nudge(5) with steps of 5 queues +5 and +5. A direction outside 0 to 7
        // queues nothing.
        switch (dir)
        {
            case 0:
                pendingDx -= stepX;
                break;
            case 1:
                pendingDx += stepX;
                break;
            case 2:
                pendingDy -= stepY;
                break;
            case 3:
                pendingDy += stepY;
                break;
            case 4:
                pendingDx -= stepX;
                pendingDy -= stepY;
                break;
            case 5:
                pendingDx += stepX;
                pendingDy += stepY;
                break;
            case 6:
                pendingDx += stepX;
                pendingDy -= stepY;
                break;
            case 7:
                pendingDx -= stepX;
                pendingDy += stepY;
                break;
        }
    }
    
    /**
     包围盒移动方向
     @param dir 方向
     */
    private void moveDirection(int dir)
    {
        // Unlike nudge, this moves the box at once through move() and leaves pendingDx and
        // pendingDy alone. separate depends on that, because its overlap test reads the moved
        // edges on the next pass.
        switch (dir)
        {
            case 0:
                move(-stepX, 0);
                break;
            case 1:
                move(stepX, 0);
                break;
            case 2:
                move(0, -stepY);
                break;
            case 3:
                move(0, stepY);
                break;
            case 4:
                move(-stepX, -stepY);
                break;
            case 5:
                move(stepX, stepY);
                break;
            case 6:
                move(stepX, -stepY);
                break;
            case 7:
                move(-stepX, stepY);
                break;
        }
    }
    
    /**
     平移包围盒
     @param dx X轴移动量
     @param dy Y轴移动量
     */
    public final void move(int dx, int dy)
    {
        // Shifts all six coordinates together. The collision box fields wait until the next
        // advanceAnimation recomputes them.
        left += dx;
        right += dx;
        anchorX += dx;
        top += dy;
        bottom += dy;
        anchorY += dy;
    }
    
    /**
     包围盒移动
     */
    public final void applyPendingMotion()
    {
        // Adds the queued motion without clearing it. separate later reads the same values to undo
        // this motion.
        left += pendingDx;
        right += pendingDx;
        anchorX += pendingDx;
        top += pendingDy;
        bottom += pendingDy;
        anchorY += pendingDy;
    }
    
    /**
     清除待移动量
     */
    public final void clearMotion()
    {
        pendingDx = 0;
        pendingDy = 0;
    }
    
    /**
     推进一帧动画并更新位置
     @param dx 锚点与左边的水平距离
     @param dy 锚点与上边的垂直距离
     */
    public final void advanceAnimation(int dx, int dy)
    {
        //碰撞框位置
        boxLeft =  left - 2;
        boxTop = top - 10;
        // Reads the width and height of the frame chosen on the previous call, before the switch
        // below picks a new frameIndex, so the collision box lags the drawn frame by one call.
        boxWidth = 5 + frameData[frameIndex * 4 + 2];
        boxHeight = 10 + frameData[frameIndex * 4 + 3];
        
        // Each call starts with no queued motion. Nudges made since the last call, such as the
        // push attack() queues, are dropped unless the caller has applied them in between. Only
        // the motion chosen by the state below reaches applyPendingMotion.
        clearMotion();
        // State 5, and any state without a case, leaves frameIndex and position unchanged for the
        // call, while tick and frame still advance.
        switch (state)
        {
            case 0://站立
            {
                if (frame >= standFrames.length / 4)
                {
                    frame = 0;
                }
                // Every per-state table holds four equal slices, one per direction, and direction
                // % 4 picks the slice. Diagonals 4, 5, 6 and 7 reuse the slices of 0, 1, 2 and 3.
                // standFrames has length 4, so there is one standing frame per direction and frame
                // is reset to 0 on every call.
                int index = direction % 4 * standFrames.length / 4;
                frameIndex = standFrames[frame + index];
                break;
            }
            case 1://移动
            {
                // A walk stops on its own. From frame 0 and tick 0, as rollAction sets them, it
                // shows two frames for two calls each, and on the fifth call frame reaches 2 and
                // it switches to standing. nudge still runs on that fifth call, so one walk moves
                // five steps, 25 px.
                if (frame >= moveFrames.length / 4)
                {
                    frame = 0;
                    //切换到站立
                    state = 0;
                }
                else
                {
                    int index = direction % 4 * moveFrames.length / 4;
                    frameIndex = moveFrames[frame + index];
                }
                nudge(direction);
                break;
            }
            case 2://被击中
            {
                // When fight() lands a hit through its frame-1 path, the receiver's frame is
                // already 1 and attack() does not reset it, so the hurt run starts on its second
                // and last frame.
                if (frame >= hurtFrames.length / 4)
                {
                    //切换到站立
                    state = 0;
                    frame = 0;
                }
                else
                {
                    int index = direction % 4 * hurtFrames.length / 4;
                    frameIndex = hurtFrames[frame + index];
                }
                // The push always points away from the facing, diagonals included: facing 6,
                // up-right, moves -x and +y. attack() sets the receiver's facing opposite the
                // attacker's, so a receiver hit by an attacker facing right faces left and is
                // pushed right, one step per call and on the ending call too.
                switch (direction)
                {
                    case 0:
                    {
                        pendingDx = pendingDx + stepX;
                        break;
                    }
                    case 1:
                    {
                        pendingDx = pendingDx - stepX;
                        break;
                    }
                    case 2:
                    {
                        pendingDy = pendingDy + stepY;
                        break;
                    }
                    case 3:
                    {
                        pendingDy = pendingDy - stepY;
                        break;
                    }
                    case 4:
                    {
                        pendingDx = pendingDx + stepX;
                        pendingDy = pendingDy + stepY;
                        break;
                    }
                    case 5:
                    {
                        pendingDx = pendingDx - stepX;
                        pendingDy = pendingDy - stepY;
                        break;
                    }
                    case 6:
                    {
                        pendingDx = pendingDx - stepX;
                        pendingDy = pendingDy + stepY;
                        break;
                    }
                    case 7:
                    {
                        pendingDx = pendingDx + stepX;
                        pendingDy = pendingDy - stepY;
                        break;
                    }
                }
                break;
            }
            case 3://后退
            {
                // Backing off runs frames 0 to 4 and ends when frame passes 4. From frame 0 and
                // tick 0 it lasts ten calls and moves ten steps, 50 px. The ending call breaks
                // before nudging.
                if (frame > 4)
                {
                    state = 0;
                    frame = 0;
                    break;
                }
                // Only the first frame of the hurt slice is shown, whatever frame is.
                // oppositeDirection maps diagonal facings to 0, so a fighter facing a diagonal
                // backs off to the left.
                int index = direction % 4 * hurtFrames.length / 4;
                frameIndex = hurtFrames[index];
                //朝面向的反方向移动
                nudge(oppositeDirection(direction));
                break;
            }
            case 4://体力耗尽
            {
                // advanceAnimation never leaves state 4 by itself. updateEnergy returns the
                // fighter to standing once energy is full.
                if (frame >= exhaustedFrames.length / 4)
                {
                    frame = 0;
                }
                int index = direction % 4 * exhaustedFrames.length / 4;
                frameIndex = exhaustedFrames[frame + index];
                break;
            }
            case 6://出招
            {
                // When modes 1 to 8 end they reload the standing frame on that same call, so the
                // pose changes at once. Mode 6 ends on the length of its table, mode 8 on a frame
                // count, and the rest on their frames per direction. A mode value without a case
                // keeps the previous frameIndex and never ends here.
                switch (attackMode)
                {
                    case 0:
                    {
                        // Mode 0 ends without reloading a standing frame, so the ending call still
                        // shows the last attack frame and the standing pose appears on the next
                        // call. From frame 0 and tick 0 its frames fill four calls for team 0 and
                        // six for the other teams.
                        if (frame >= attackFrames.length / 4)
                        {
                            frame = 0;
                            //切换待机状态
                            state = 0;
                            break;
                        }
                        int index = direction % 4 * attackFrames.length / 4;
                        frameIndex = attackFrames[frame + index];
                        break;
                    }
                    case 1:
                    {
                        // Mode 1 reads counterFrames, which has three frames per direction for
                        // every team that fills it.
                        if (frame >= counterFrames.length / 4)
                        {
                            frame = 0;
                            //切换待机状态
                            state = 0;
                            //对帧索引进行再计算
                            int index = direction % 4 * standFrames.length / 4;
                            frameIndex = standFrames[frame + index];
                            break;
                        }
                        int index = direction % 4 * counterFrames.length / 4;
                        frameIndex = counterFrames[frame + index];
                        break;
                    }
                    case 2:
                    {
                        if (frame >= attack2Frames.length / 4)
                        {
                            frame = 0;
                            //切换待机状态
                            state = 0;
                            //对帧索引进行再计算
                            int index = direction % 4 * standFrames.length / 4;
                            frameIndex = standFrames[frame + index];
                            break;
                        }
                        int index = direction % 4 * attack2Frames.length / 4;
                        frameIndex = attack2Frames[frame + index];
                        break;
                    }
                    case 3:
                    {
                        // Mode 3 is one of the unavoidable modes in attack(), and its animation
                        // runs three frames per direction.
                        if (frame >= attack3Frames.length / 4)
                        {
                            frame = 0;
                            //切换待机状态
                            state = 0;
                            //对帧索引进行再计算
                            int index = direction % 4 * standFrames.length / 4;
                            frameIndex = standFrames[frame + index];
                            break;
                        }
                        int index = direction % 4 * attack3Frames.length / 4;
                        frameIndex = attack3Frames[frame + index];
                        break;
                    }
                    case 4:
                    {
                        if (frame >= skillFrames.length / 4)
                        {
                            frame = 0;
                            //切换待机状态
                            state = 0;
                            //对帧索引进行再计算
                            int index = direction % 4 * standFrames.length / 4;
                            frameIndex = standFrames[frame + index];
                            break;
                        }
                        // Mode 4 moves one step toward the facing on every call that still shows a
                        // frame. From frame 0 and tick 0, team 0's two frames carry it four steps,
                        // 20 px. The ending call does not move.
                        nudge(direction);
                        int index = direction % 4 * skillFrames.length / 4;
                        frameIndex = skillFrames[frame + index];
                        break;
                    }
                    case 5:
                    {
                        // Mode 5 queues two steps before the end test, so even the ending call
                        // moves 10 px, and two more on every call that still shows a frame, 20 px
                        // per call. With three frames per direction, from frame 0 and tick 0 it
                        // covers 6 × 20 + 10 = 130 px.
                        nudge(direction);
                        nudge(direction);
                        if (frame >= skill2Frames.length / 4)
                        {
                            frame = 0;
                            //切换待机状态
                            state = 0;
                            //对帧索引进行再计算
                            int index = direction % 4 * standFrames.length / 4;
                            frameIndex = standFrames[frame + index];
                            break;
                        }
                        nudge(direction);
                        nudge(direction);
                        int index = direction % 4 * skill2Frames.length / 4;
                        frameIndex = skill2Frames[frame + index];
                        break;
                    }
                    case 6:
                    {
                        // spinFrames is read as one sequence of 8 frames and is not split by
                        // direction. Mode 6 lasts 16 calls whatever the facing.
                        if (frame >= spinFrames.length)
                        {
                            frame = 0;
                            //切换待机状态
                            state = 0;
                            //对帧索引进行再计算
                            int index = direction % 4 * standFrames.length / 4;
                            frameIndex = standFrames[frame + index];
                            break;
                        }
                        frameIndex = spinFrames[frame];
                        break;
                    }
                    case 7:
                    {
                        // With one frame per direction, mode 7 shows frame 0 for two calls from
                        // tick 0 and ends on the third.
                        if (frame >= secondaryAttackFrames.length / 4)
                        {
                            frame = 0;
                            //切换待机状态
                            state = 0;
                            //对帧索引进行再计算
                            int index = direction % 4 * standFrames.length / 4;
                            frameIndex = standFrames[frame + index];
                            break;
                        }
                        int index = direction % 4 * secondaryAttackFrames.length / 4;
                        frameIndex = secondaryAttackFrames[frame + index];
                        break;
                    }
                    case 8://格挡
                    {
                        // The block holds one pose through frames 0 to 3 and ends when frame
                        // passes 3: eight calls when attack() starts it at frame 0 and tick is 0.
                        if (frame > 3)
                        {
                            frame = 0;
                            //切换待机状态
                            state = 0;
                            //对帧索引进行再计算
                            int index = direction % 4 * standFrames.length / 4;
                            frameIndex = standFrames[frame + index];
                            break;
                        }
                        int index = direction % 4 * blockFrames.length / 4;
                        frameIndex = blockFrames[index];
                        break;
                    }
                }
                break;
            }
            case 7:
            {
                // recoverFrames is read straight by frame and is not split by direction.
                if (frame >= recoverFrames.length)
                {
                    frame = 0;
                    //切换待机状态
                    state = 0;
                    break;
                }
                frameIndex = recoverFrames[frame];
                break;
            }
            case 8://生命值被扣完
            {
                // The fighter stays down for frames 0 to 50, 102 calls from tick 0, then moves to
                // state 5. State 5 has no case above, so the fallen pose stays with no further
                // change.
                if (frame > 50)
                {
                    frame = 0;
                    state = 5;
                    frameIndex = fallenFrames[direction % 4 * fallenFrames.length / 4];
                    break;
                }
                // fallenFrames has four entries, so the index works out to direction % 4.
                frameIndex = fallenFrames[direction % 4 * fallenFrames.length / 4];
                break;
            }
        }
        // Because the counter runs after the switch, each table slot is read on two consecutive
        // calls. tick keeps counting across state changes, so a state set without tick = 0 may
        // show its first frame for only one call.
        tick += 1;
        if (tick > 1)
        {
            tick = 0;
            frame += 1;
        }
        // Motion is applied before placeAt, so placeAt sees edges already shifted by this call's
        // movement and rebuilds them from the moved anchor.
        applyPendingMotion();
        placeAt(dx, dy);
    }
    
    /**
     绘制生命条和体力条
     @param graphics 画笔
     @param image 头像图片
     */
    public final void drawStatusBars(Graphics graphics, Image image)
    {
        // Enemy bars are 20 px wide and drawn just above the sprite box, so hp 25 of 50 fills
        // 10 px. The player's bars are 50 px wide at a fixed screen spot, so energy 30 of 60 fills
        // 25 px. Both widths divide by maxHp or maxEnergy, so those must not be 0.
        if (team != 0) 
        {
            // Enemy bar: a red fill 2 px high just above the sprite, inside a black outline that
            // reaches one pixel beyond the fill on every side.
            graphics.setColor(0x00FF0000);
            // Integer division truncates, so low hp draws an empty bar: hp 2 of 50 gives 40 / 50 =
            // 0 px, while hp 3 gives 1 px.
            graphics.fillRect(left, top - 3, ((hp * 20) / maxHp), 2);
            graphics.setColor(0x00000000);
            graphics.drawRect(left - 1, top - 4, 21, 3);
            return;
        }
        graphics.setColor(0x00880000);
        // Player panel: a darker rectangle sits behind each bar, starting 1 px left of and 1 px
        // above the fill and 51 px wide. A full 50 px bar therefore leaves that border visible on
        // the left and the top only.
        graphics.fillRect(69, 4, 51, 7);
        graphics.setColor(0x00FF0000);
        graphics.fillRect(70, 5, ((50 * hp) / maxHp), 6);
        graphics.setColor(0x00008800);
        graphics.fillRect(69, 21, 51, 7);
        graphics.setColor(0x0000FF00);
        graphics.fillRect(70, 22, ((50 * energy) / maxEnergy), 6);
        // Copies the 30 × 28 region at the top-left of image to screen position 5, 5, as the
        // portrait beside the bars.
        drawClipped(graphics, image, 5, 5, 0, 0, 30, 28);
        graphics.setColor(0x00FF00FF);
        // The labels use anchor 0, which MIDP treats as top-left, so the text starts at x 35,
        // beside the portrait.
        graphics.drawString("生命", 35, 0, 0);
        graphics.drawString("体力", 35, 20, 0);
    }
    
    public final void drawSprite(Graphics graphics, Image image)
    {
        // Draws frameData's rectangle for frameIndex with its top-left corner at left, top. The
        // drawn frame matches the box from placeAt only while frameIndex is unchanged since the
        // last advanceAnimation.
        drawClipped(graphics, image, left, top, frameData[frameIndex * 4 + 0], frameData[frameIndex * 4 + 1], frameData[frameIndex * 4 + 2], frameData[frameIndex * 4 + 3]);
    }
    
    /**
     切图
     @param graphics 画笔
     @param image 图片
     @param x 目标X
     @param y 目标Y
     @param srcX 图中X
     @param srcY 图中Y
     @param width 宽
     @param height 高
     */
    private static void drawClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height)
    {
        //保存原裁剪区宽高
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // Trims the clip so it stays within x 176 and y 208. A frame 35 px wide drawn at x 160 is
        // clipped to 16 px.
        if (x + width > 176)
        {
            width = 176 - x;
        }
        if (y + height > 208)
        {
            height = 208 - y;
        }
        //设置显示边界
        graphics.setClip(x, y, width, height);
        // Drawing the whole sheet shifted by the source offset puts the wanted rectangle at x, y,
        // and the clip hides the rest of the sheet. Anchor 0 means top-left.
        graphics.drawImage(image, x - srcX, y - srcY, 0);
        //归位边界
        graphics.setClip(0, 0, clipWidth, clipHeight);
    }
    
    /**
     * Handles energy in three stages within one call: it prices the current attack, adds energy
     * back when the fighter is exhausted or standing, then subtracts the price and drops into
     * state 4 if nothing is left.
     */
    public final void updateEnergy()
    {
        // The price is set only on a call that finds state 6 with frame 0 and tick 1. Frame passes
        // 0 once per attack, so a move is charged at most once, and an attack whose frame was
        // already past 0 when it began is not charged. Mode 8, the block, has no case and costs
        // nothing.
        if ((tick == 1) && (frame == 0) && (state == 6))
        {
            switch (attackMode)
            {
                case 0:
                {
                    energyCost = 5;
                    break;
                }
                case 1:
                {
                    energyCost = 12;
                    break;
                }
                case 2:
                {
                    energyCost = 7;
                    break;
                }
                case 3:
                {
                    energyCost = 15;
                    break;
                }
                case 4:
                {
                    energyCost = 10;
                    break;
                }
                case 5:
                {
                    energyCost = 17;
                    break;
                }
                case 6:
                {
                    energyCost = 20;
                    break;
                }
                case 7:
                {
                    energyCost = 2;
                    break;
                }
            }
        }
        // An exhausted fighter gains 1 per call and stands only when energy reaches maxEnergy,
        // which takes 60 calls from 0 with maxEnergy 60. A standing fighter gains 2 per call, and
        // other states gain nothing.
        if (state == 4)
        {
            //力竭时缓慢恢复
            energy = energy + 1;
            if (energy >= maxEnergy)
            {
                energy = maxEnergy;
                //切换待机状态
                state = 0;
            }
        }
        else if (state == 0)
        {
            //待机恒增能
            energy = energy + 2;
            if (energy > maxEnergy)
            {
                energy = maxEnergy;
            }
        }
        // The cost comes off after regeneration, and energyCost is cleared so it is paid once.
        // Energy 12 paying 15 for mode 3 would reach -3, so it is floored at 0. The fighter enters
        // state 4, which also replaces the attack state. Spending exactly the remaining energy
        // exhausts the fighter as well.
        energy = energy - energyCost;
        energyCost = 0;
        if (energy <= 0)
        {
            energy = 0;
            state = 4;
        }
    }
    
    /**
     双方重叠时把两人推开
     @param other 对方
     */
    public final void separate(Fighter other)
    {
        // Both facing tests run once before the loop, so they keep the result from the starting
        // positions while the loop moves the fighters.
        boolean facingOther = isFacing(other);
        boolean facedByOther = other.isFacing(this);
        int tries = 0;
        // Loops while the right edges are within 20 px and the bottoms within 15 px, and never
        // while either fighter is in state 6. A fighter that is attacking or blocking is therefore
        // not pushed. Each test reads the edges as moved by the previous pass.
        while (Math.abs(right - other.right) < 20 && Math.abs(bottom - other.bottom) < 15 && state != 6 && other.state != 6 && (other.state != 6 || other.attackMode != 5))
        {
            if (state == 6 && attackMode == 5)
            {
                return;
            }
            if (other.state == 6 && state == 6 && facingOther && facedByOther)
            {
                other.moveDirection(oppositeDirection(other.direction));
                moveDirection(oppositeDirection(direction));
            }
            // The first two passes each undo queued motion by moving both fighters by the negation
            // of their pendingDx and pendingDy. The pending values stay set, and when both are 0
            // these passes change nothing.
            if (tries < 2)
            {
                //先撤销本帧的移动
                other.move(-other.pendingDx, -other.pendingDy);
                move(-pendingDx, -pendingDy);
            }
            else if (direction == other.direction && relativeDirection(other) == 3)
            {
                // From the third pass on, fighters facing the same way are pushed apart according
                // to relativeDirection. Say both face left, this one at left 100 and the other at
                // left 110, on the same row: the code is 3, so this fighter steps left and the
                // other right. That adds 10 px of gap per pass, and rights 10 apart reach 20 after
                // one pass.
                moveDirection(direction);
                other.moveDirection(oppositeDirection(other.direction));
            }
            else if (direction == other.direction && relativeDirection(other) == 2)
            {
                moveDirection(oppositeDirection(direction));
                other.moveDirection(direction);
            }
            else if (direction == other.direction)
            {
                // Same facing with any other code moves only this fighter, one step back, and
                // oppositeDirection sends diagonal facings to the left.
                moveDirection(oppositeDirection(direction));
            }
            else
            {
                // With different facings, this fighter steps back from its own facing and the
                // other is moved along this fighter's facing.
                moveDirection(oppositeDirection(direction));
                other.moveDirection(direction);
            }
            tries++;
        }
    }
    
    /**
     双方战斗判定
     @param other 对方
     @return 提示文字，未交手时为null
     */
    public final String fight(Fighter other)
    {
        //自己是否面向对方
        boolean facingOther = isFacing(other);
        //对方是否面向自己
        boolean facedByOther = other.isFacing(this);
        // warn stays null when no attack is resolved: the boxes do not overlap, the frames are not
        // both 1, or neither rule below picks a receiver.
        String warn = null;
        // Attack mode 6 on the other fighter is checked on every call while the boxes overlap, not
        // only when both fighters are on frame 1; this fighter receives it.
        if ((other.state == 6) && (other.attackMode == 6) && right > other.left && left < other.right && bottom > other.top && top < other.bottom) 
        {
            warn = attack(other);
            return warn;
        }
        else if (right > other.left && left < other.right && bottom > other.top && top < other.bottom && frame == 1 && other.frame == 1)
        {
            // Resolves this fighter's attack when it attacks while facing the other, and the other
            // is either neither hurt nor attacking, or not hurt and facing away. State 6 also
            // covers block mode 8, so a blocking fighter counts as attacking here. Two fighters
            // attacking and facing each other match neither rule, and nothing lands.
            if ((state == 6 && other.state != 6 && other.state != 2 && facingOther) || (state == 6 && facingOther && !facedByOther && other.state != 2))
            {
                warn = other.attack(this);
            }
            else if ((other.state == 6 && state != 6 && state != 2 && facedByOther) || (other.state == 6 && !facingOther && facedByOther && state != 2))
            {
                // The mirror rule makes this fighter the receiver of the other's attack.
                warn = attack(other);
            }
            // Each frame value lasts two advanceAnimation calls. A miss or dodge changes neither
            // fighter, so if fight runs again while both frames are still 1, the attack is rolled
            // again. A hit or a block changes state or frame and stops that.
            return warn;
        }
        return warn;
    }
    
    /**
     是否面向对方
     @param other 对方
     */
    private boolean isFacing(Fighter other)
    {
        // Judges a single axis. Left and right facings, diagonals included, compare left edges,
        // and up and down compare top edges. Equal coordinates count as not facing, and a
        // direction outside 0 to 7 gives false. Facing right at left 100 sees an opponent at left
        // 120 but not one at left 100.
        switch (direction)
        {
            case  1:
            {
                if (left < other.left)
                {
                    return true;
                }
                break;
            }
            case  0:
            {
                if (left > other.left)
                {
                    return true;
                }
                break;
            }
            case  2:
            {
                if (top > other.top)
                {
                    return true;
                }
                break;
            }
            case  3:
            {
                if (top < other.top)
                {
                    return true;
                }
                break;
            }
            case  6:
            {
                if (left < other.left)
                {
                    return true;
                }
                break;
            }
            case  5:
            {
                if (left < other.left)
                {
                    return true;
                }
                break;
            }
            case  4:
            {
                if (left > other.left)
                {
                    return true;
                }
                break;
            }
            case  7:
            {
                if (left > other.left)
                {
                    return true;
                }
                break;
            }
        }
        return false;
    }
    
    /**
     包围盒计算
     @param x 锚点与左边的水平距离
     @param y 锚点与上边的垂直距离
     */
    private void placeAt(int x, int y)
    {
        // Facing left, anchorX moves by the old width minus the new width, so the right edge stays
        // put. With left 100 and right 135, a 35 px frame changing to a 46 px frame moves left to
        // 89 and keeps right at 135. Other facings, the leftward diagonals included, keep left
        // fixed instead.
        if (direction == 0)
        {
            //朝左时按新帧宽度调整锚点
            anchorX = anchorX + ((right - frameData[frameIndex * 4 + 2]) - left);
        }
        // The same correction applies vertically for every facing, so bottom stays fixed and a
        // taller frame grows upward.
        anchorY = anchorY + (bottom - frameData[frameIndex * 4 + 3] - top);
        // Needs left = anchorX - x to hold from the previous call, which move and
        // applyPendingMotion preserve. Passing a different x or y than last time shifts the box by
        // the difference.
        left = anchorX - x;
        top = anchorY - y;
        right = left + frameData[frameIndex * 4 + 2];
        bottom = top + frameData[frameIndex * 4 + 3];
    }
    
    /**
     * The return value is true, and state is set to 8 again, on every call while hp stays 0,
     * not only on the first call.
     */
    public final boolean applyPendingDamage()
    {
        // Subtracts and clears the queued damage in one step. hp 20 with 17 pending leaves 3 and
        // returns false. hp 10 with 16 pending floors at 0, sets state 8 and returns true. frame
        // is not reset here.
        hp = hp - pendingDamage;
        pendingDamage = 0;
        if (hp <= 0)
        {
            hp = 0;
            //切换晕倒状态
            state = 8;
            return true;
        }
        return false;
    }
    
    /**
     受到对方攻击的判定
     @param other 攻击方
     @return 提示文字
     */
    private String attack(Fighter other)
    {
        //这些招式必定命中且无法躲闪和格挡
        boolean unavoidable = false;
        // This fighter receives the attack and other is the attacker. Three rolls from 0 to 99 run
        // in order: a hit roll against the attacker's hitChance, then a roll against the receiver's
        // dodgeChance, then a roll against the receiver's blockChance. Modes 3, 4, 5 and 6 force
        // the rolls to 0, 100 and 100, so they pass all three checks.
        if (other.attackMode == 4 || other.attackMode == 6 || other.attackMode == 5 || other.attackMode == 3)
        {
            unavoidable = true;
        }
        //命中判定
        String warn;
        // The hit roll is drawn even for unavoidable modes and then overwritten, so an unavoidable
        // attack always takes three values from the shared generator.
        int hitRoll = Math.abs(random.nextInt()) % 100;
        if (unavoidable)
        {
            hitRoll = 0;
        }
        if (hitRoll < other.hitChance)
        {
            //躲闪判定
            int evadeRoll = Math.abs(random.nextInt()) % 100;
            if (unavoidable)
            {
                evadeRoll = 100;
            }
            // Rolls below the receiver's dodgeChance end in the dodge message. With dodgeChance
            // 18, 82 of 100 rolls go on to the next check.
            if (evadeRoll >= dodgeChance)
            {
                //格挡判定
                int blockRoll = Math.abs(random.nextInt()) % 100;
                if (unavoidable)
                {
                    blockRoll = 100;
                }
                // Rolls below the receiver's blockChance lead to the block branch, and the others
                // take damage. With hitChance 60 and both receiver values at 20, a normal attack
                // lands 0.6 × 0.8 × 0.8, about 38% of the time.
                if (blockRoll >= blockChance)
                {
                    //切换被击中状态
                    state = 2;
                    // If the attacker faces a diagonal, oppositeDirection maps it to 0 and the
                    // receiver ends up facing left.
                    direction = oppositeDirection(other.direction);
                    // The damage is never below 1. An attacker with attackPower 26 using mode 0
                    // rolls 26 or 27, and armor 10 leaves 16 or 17 pending damage. The damage comes
                    // off hp only when applyPendingDamage runs.
                    pendingDamage = other.rollDamage() - armor;
                    if (pendingDamage <= 0)
                    {
                        pendingDamage = 1;
                    }
                    // The attacker's mode 6 pushes the receiver 4 steps, 20 px, away from the
                    // attacker. relativeDirection returns -1 when no test matches, and
                    // oppositeDirection turns -1 into 0, which pushes left. Otherwise the receiver
                    // is pushed 2 steps, 10 px, along the attacker's facing.
                    if (other.attackMode == 6)
                    {
                        nudge(oppositeDirection(relativeDirection(other)));
                        nudge(oppositeDirection(relativeDirection(other)));
                        nudge(oppositeDirection(relativeDirection(other)));
                        nudge(oppositeDirection(relativeDirection(other)));
                    }
                    else
                    {
                        nudge(other.direction);
                        nudge(other.direction);
                    }
                    // The message follows the receiver's team, and team 0 is the player.
                    if (team == 0)
                    {
                        warn = "被敌人击中";
                    }
                    else
                    {
                        warn = "击中敌人";
                    }
                }
                else
                {
                    // On a block the attacker is queued one step back from its own facing, and
                    // state 0 with frame 0 cancels its attack at once.
                    other.nudge(oppositeDirection(other.direction));
                    other.state = 0;
                    other.frame = 0;
                    //切换格挡状态
                    state = 6;
                    // frame is reset so the block runs frames 0 to 3 from the start, but tick is
                    // left as it was.
                    attackMode = 8;
                    direction = oppositeDirection(other.direction);
                    frame = 0;
                    if (team == 0)
                    {
                        warn = "格挡成功";
                    }
                    else
                    {
                        warn = "被敌人格挡";
                    }
                }
            }
            else if (team == 0)
            {
                warn = "你躲开攻击";
            }
            else
            {
                warn = "敌人躲开攻击";
            }
        }
        else if (team == 0)
        {
            warn = "敌人严重失误";
        }
        else
        {
            warn = "你严重失误";
        }
        return warn;
    }
    
    /**
     按当前招式随机计算伤害
     */
    private int rollDamage()
    {
        // Damage is attackPower plus a random spread that depends on the mode. Modes 0 and 7 add 0
        // or 1. Modes 1, 2 and 4 add 0 to 3. Modes 3 and 5 add 0 to 5. Mode 6 adds 0 to 9. Any
        // other mode, such as the block mode 8, returns 0, and attack() raises that to 1 after
        // armor.
        int damage = 0;
        switch (attackMode)
        {
            case 0:
            {
                damage = attackPower + (Math.abs(random.nextInt()) % 2);
                break;
            }
            case 1:
            {
                damage = attackPower + (Math.abs(random.nextInt()) % 4);
                break;
            }
            case 2:
            {
                damage = attackPower + (Math.abs(random.nextInt()) % 4);
                break;
            }
            case 3:
            {
                damage = attackPower + (Math.abs(random.nextInt()) % 6);
                break;
            }
            case 4:
            {
                damage = attackPower + (Math.abs(random.nextInt()) % 4);
                break;
            }
            case 5:
            {
                damage = attackPower + (Math.abs(random.nextInt()) % 6);
                break;
            }
            case 6:
            {
                damage = attackPower + (Math.abs(random.nextInt()) % 10);
                break;
            }
            case 7:
            {
                damage = attackPower + (Math.abs(random.nextInt()) % 2);
                break;
            }
        }
        return damage;
    }
    
    /**
     NPC移动控制
     @param other 追赶的目标
     */
    public final void chase(Fighter other)
    {
        // Only a standing fighter picks a new action. While walking, attacking or hurt the call
        // does nothing, so each walk or attack runs to its end before the next choice.
        if (state == 0)
        {
            // Distances are this fighter minus the target. A negative distanceX means the target
            // is to the right, and a negative distanceY means it is lower on screen.
            int distanceX = left - other.left;
            int distanceY = top - other.top;
            int orientation;
            // orientation points toward the target along the axis with the larger gap. A target 60
            // px right and 30 px lower gives -60 and -30, and -60 > -30 fails, so orientation is
            // 1, right.
            if (distanceX < 0)
            {
                if (distanceY < 0)
                {
                    if (distanceX > distanceY)
                    {
                        orientation = 3;
                    }
                    else
                    {
                        orientation = 1;
                    }
                }
                else if (Math.abs(distanceX) > distanceY)
                {
                    orientation = 1;
                }
                else
                {
                    orientation = 2;
                }
            }
            else if (distanceY < 0)
            {
                if (distanceX > Math.abs(distanceY))
                {
                    orientation = 0;
                }
                else
                {
                    orientation = 3;
                }
            }
            else if (distanceX > distanceY)
            {
                orientation = 0;
            }
            else
            {
                orientation = 2;
            }
            
            int dx = Math.abs(distanceX);
            int dy = Math.abs(distanceY);
            // Only the listed enemy teams have a case, so for team 0 chase does nothing.
            switch (team)
            {
                case 1:
                case 2:
                case 4:
                case 5:
                case 7:
                case 8:
                {
                    // Far means both gaps are 40 px or more. A target 100 px away on the same row
                    // has dy 0 and takes the close branch below.
                    if (dx >= 40 && dy >= 40)
                    {
                        //离得很远时随机走动
                        if (dx >= 70 && dy >= 70)
                        {
                            idleCounter = 0;
                            // Very far: rolls 0, 1, 2 and 3 start a walk up, down, left or right,
                            // one chance in 100 each, and the other 96 rolls keep the fighter
                            // standing.
                            rollAction(1, 2, 3, 4);
                            break;
                        }
                        //较远时朝目标靠近
                        idleCounter = 0;
                        // Both gaps are at least 40 px but not both 70 or more. Each table gives
                        // the move toward the target 50 rolls, each perpendicular move 1 roll, the
                        // reverse move none, and standing the other 48.
                        switch (orientation)
                        {
                            case 0:
                            {
                                // With (1, 2, 52, 52), roll 0 goes up, 1 goes down, 2 to 51 go
                                // left, and 52 or more stands. Right gets no rolls because its
                                // threshold equals left's.
                                rollAction(1, 2, 52, 52);
                                break;
                            }
                            case 1:
                            {
                                rollAction(1, 2, 2, 52);
                                break;
                            }
                            case 2:
                            {
                                rollAction(50, 50, 51, 52);
                                break;
                            }
                            case 3:
                            {
                                rollAction(0, 50, 51, 52);
                                break;
                            }
                        }
                        return;
                    }
                    // The roll is drawn on every close call but used only once idleCounter has
                    // passed 10.
                    int probability = Math.abs(random.nextInt()) % 100;
                    // Post-increment compares the old count, so the attack chance first applies on
                    // the twelfth close call since the last reset. After that each close call has
                    // a 10 in 100 chance, and a failed chance keeps the fighter standing without
                    // resetting the counter.
                    if (idleCounter++ > 10)
                    {
                        //近身一段时间后有机会出招
                        if (probability < 10)
                        {
                            idleCounter = 0;
                            // Equal thresholds of 95 give mode 0 on rolls below 95 and mode 5 on
                            // the other five. Mode 1 is never chosen with these values.
                            chooseAttackMode(95, 95);
                            return;
                        }
                        break;
                    }
                    // Before that, the close approach uses the shape of the mid-range tables with
                    // 10 in place of 50: the move toward the target on 10 rolls, each
                    // perpendicular move on 1, and standing on the other 88.
                    switch (orientation)
                    {
                        case 0:
                        {
                            rollAction(1, 2, 12, 12);
                            break;
                        }
                        case 1:
                        {
                            rollAction(1, 2, 2, 12);
                            break;
                        }
                        case 2:
                        {
                            rollAction(10, 10, 11, 12);
                            break;
                        }
                        case 3:
                        {
                            rollAction(0, 10, 11, 12);
                            break;
                        }
                    }
                    return;
                }
            }
        }
    }
    
    /**
     上下左右动任意一个
     @param upThreshold 小于此值向上
     @param downThreshold 小于此值向下
     @param leftThreshold 小于此值向左
     @param rightThreshold 小于此值向右
     */
    private void rollAction(int upThreshold, int downThreshold, int leftThreshold, int rightThreshold)
    {
        // Thresholds are cumulative and tested in the order up, down, left, right, so each
        // direction gets the rolls from the previous threshold up to its own. A threshold equal to
        // the one before gives its direction no rolls. frame and tick are reset so the walk in
        // advanceAnimation runs its full five calls.
        int roll = Math.abs(random.nextInt()) % 100;
        if (roll < upThreshold)
        {
            state = 1;
            direction = 2;
            frame = 0;
            tick = 0;
            return;
        }
        if (roll < downThreshold)
        {
            state = 1;
            direction = 3;
            frame = 0;
            tick = 0;
            return;
        }
        if (roll < leftThreshold)
        {
            state = 1;
            direction = 0;
            frame = 0;
            tick = 0;
            return;
        }
        if (roll < rightThreshold)
        {
            state = 1;
            direction = 1;
            frame = 0;
            tick = 0;
            return;
        }
        // A roll at or above the last threshold keeps the fighter standing.
        state = 0;
    }
    
    /**
     随机选择招式
     @param probabilityA 小于此值用招式0
     @param probabilityB 小于此值用招式1，否则用招式5
     */
    private void chooseAttackMode(int probabilityA, int probabilityB)
    {
        // Enters state 6 without resetting frame or tick, so the attack animation starts from
        // whatever frame is current. updateEnergy charges only when it sees frame 0 with tick 1.
        int roll = Math.abs(random.nextInt()) % 100;
        state = 6;
        if (roll < probabilityA)
        {
            attackMode = 0;
            return;
        }
        if (roll < probabilityB)
        {
            attackMode = 1;
            return;
        }
        attackMode = 5;
    }
    
    /**
     战斗时相互位置
     @param other 对方
     @return 相对方向，无法判断时为-1
     */
    private int relativeDirection(Fighter other)
    {
        // For each facing the tests run in a fixed order and the first match wins: same row first
        // (bottoms within 15 px), then same column (right edges within 20 px), then the diagonal
        // quadrants. Facings 2, 4, 5, 6 and 7 share one mapping, while 0, 1 and 3 each have their
        // own. Facing 1 with the other further right on the same row gives 2.
        switch (direction)
        {
            case  0:
            {
                if (other.left > left && Math.abs(bottom - other.bottom) < 15)
                {
                    return 3;
                }
                if (other.left < left && Math.abs(bottom - other.bottom) < 15)
                {
                    return 2;
                }
                if (other.top > top && Math.abs(right - other.right) < 20)
                {
                    return 0;
                }
                if (other.top < top && Math.abs(right - other.right) < 20)
                {
                    return 3;
                }
                if (other.left > left && other.top < top)
                {
                    return 4;
                }
                if (other.left > left && other.top > top)
                {
                    return 7;
                }
                if (other.left < left && other.top < top)
                {
                    return 6;
                }
                if (other.left < left && other.top < top)
                {
                    return 5;
                }
                break;
            }
            case  1:
            {
                if (other.left > left && Math.abs(bottom - other.bottom) < 15)
                {
                    return 2;
                }
                if (other.left < left && Math.abs(bottom - other.bottom) < 15)
                {
                    return 3;
                }
                if (other.top > top && Math.abs(right - other.right) < 20)
                {
                    return 1;
                }
                if (other.top < top && Math.abs(right - other.right) < 20)
                {
                    return 0;
                }
                if (other.left > left && other.top < top)
                {
                    return 6;
                }
                if (other.left > left && other.top > top)
                {
                    return 5;
                }
                if (other.left < left && other.top < top)
                {
                    return 4;
                }
                if (other.left < left && other.top < top)
                {
                    return 7;
                }
                break;
            }
            case  2:
            {
                if (other.left > left && Math.abs(bottom - other.bottom) < 15)
                {
                    return 1;
                }
                if (other.left < left && Math.abs(bottom - other.bottom) < 15)
                {
                    return 0;
                }
                if (other.top > top && Math.abs(right - other.right) < 20)
                {
                    return 3;
                }
                if (other.top < top && Math.abs(right - other.right) < 20)
                {
                    return 2;
                }
                if (other.left > left && other.top < top)
                {
                    return 6;
                }
                if (other.left > left && other.top > top)
                {
                    return 5;
                }
                if (other.left < left && other.top < top)
                {
                    return 4;
                }
                if (other.left < left && other.top < top)
                {
                    return 7;
                }
                break;
            }
            case  3:
            {
                if (other.left > left && Math.abs(bottom - other.bottom) < 15)
                {
                    return 0;
                }
                if (other.left < left && Math.abs(bottom - other.bottom) < 15)
                {
                    return 1;
                }
                if (other.top > top && Math.abs(right - other.right) < 20)
                {
                    return 2;
                }
                if (other.top < top && Math.abs(right - other.right) < 20)
                {
                    return 3;
                }
                if (other.left > left && other.top < top)
                {
                    return 6;
                }
                if (other.left > left && other.top > top)
                {
                    return 5;
                }
                if (other.left < left && other.top < top)
                {
                    return 4;
                }
                if (other.left < left && other.top < top)
                {
                    return 7;
                }
                break;
            }
            case  4:
            {
                if (other.left > left && Math.abs(bottom - other.bottom) < 15)
                {
                    return 1;
                }
                if (other.left < left && Math.abs(bottom - other.bottom) < 15)
                {
                    return 0;
                }
                if (other.top > top && Math.abs(right - other.right) < 20)
                {
                    return 3;
                }
                if (other.top < top && Math.abs(right - other.right) < 20)
                {
                    return 2;
                }
                if (other.left > left && other.top < top)
                {
                    return 6;
                }
                if (other.left > left && other.top > top)
                {
                    return 5;
                }
                if (other.left < left && other.top < top)
                {
                    return 4;
                }
                if (other.left < left && other.top < top)
                {
                    return 7;
                }
                break;
            }
            case  5:
            {
                if (other.left > left && Math.abs(bottom - other.bottom) < 15)
                {
                    return 1;
                }
                if (other.left < left && Math.abs(bottom - other.bottom) < 15)
                {
                    return 0;
                }
                if (other.top > top && Math.abs(right - other.right) < 20)
                {
                    return 3;
                }
                if (other.top < top && Math.abs(right - other.right) < 20)
                {
                    return 2;
                }
                if (other.left > left && other.top < top)
                {
                    return 6;
                }
                if (other.left > left && other.top > top)
                {
                    return 5;
                }
                if (other.left < left && other.top < top)
                {
                    return 4;
                }
                if (other.left < left && other.top < top)
                {
                    return 7;
                }
                break;
            }
            case  6:
            {
                if (other.left > left && Math.abs(bottom - other.bottom) < 15)
                {
                    return 1;
                }
                if (other.left < left && Math.abs(bottom - other.bottom) < 15)
                {
                    return 0;
                }
                if (other.top > top && Math.abs(right - other.right) < 20)
                {
                    return 3;
                }
                if (other.top < top && Math.abs(right - other.right) < 20)
                {
                    return 2;
                }
                if (other.left > left && other.top < top)
                {
                    return 6;
                }
                if (other.left > left && other.top > top)
                {
                    return 5;
                }
                if (other.left < left && other.top < top)
                {
                    return 4;
                }
                if (other.left < left && other.top < top)
                {
                    return 7;
                }
                break;
            }
            case  7:
            {
                if (other.left > left && Math.abs(bottom - other.bottom) < 15)
                {
                    return 1;
                }
                if (other.left < left && Math.abs(bottom - other.bottom) < 15)
                {
                    return 0;
                }
                if (other.top > top && Math.abs(right - other.right) < 20)
                {
                    return 3;
                }
                if (other.top < top && Math.abs(right - other.right) < 20)
                {
                    return 2;
                }
                if (other.left > left && other.top < top)
                {
                    return 6;
                }
                if (other.left > left && other.top > top)
                {
                    return 5;
                }
                if (other.left < left && other.top < top)
                {
                    return 4;
                }
                if (other.left < left && other.top < top)
                {
                    return 7;
                }
                break;
            }
        }
        // -1 means no test matched, for instance when both left and top edges are equal or the
        // direction is outside 0 to 7.
        return -1;
    }
    
    /**
     升级
     @return 是否升级
     */
    public final boolean levelUp()
    {
        // Raises level and the threshold only. Attributes and derived stats stay as they were
        // until setLevel or recalcStats runs.
        if (experience >= nextLevelExperience)
        {
            level = level + 1;
            nextLevelExperience = nextLevelExperience * 2;
            return true;
        }
        return false;
    }
    
    /**
     反方向
     @param dir 方向
     @return 反方向，斜向一律为0
     */
    private int oppositeDirection(int dir)
    {
        if (dir == 3)
        {
            return 2;
        }
        if (dir == 0)
        {
            return 1;
        }
        if (dir == 1)
        {
            return 0;
        }
        if (dir == 2)
        {
            return 3;
        }
        // Every value other than the four straight directions lands here. So the diagonal facings
        // passed by advanceAnimation's back-off, by separate's pushes and by the block push in
        // attack() all become a move to the left.
        return 0;
    }
}
