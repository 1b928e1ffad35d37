/*
 * Drives MainActivity under Robolectric. Each test builds the activity and sets its public fields
 * (rule, level, meterState, compuerta). It then feeds a chosen figure pair through ImageGenerator
 * and clicks an answer view. Results are read back from the meter, the lives text and the drawable
 * behind each view, via StartGame.shown. Difficulty and lives carried between games sit in two
 * SharedPreferences files: store writes them before start, and stored reads them after
 * fast-forward.
 */
package fentavik.com.nuton;

import static fentavik.com.nuton.StartGame.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the game through its screen. Figures used (formas.csv): 1 red circle, 2 blue square,
 * 3 green triangle, 7 red square, 12 orange circle, 40 yellow oval, 41 purple diamond.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Must run before start, since a new activity reads these values when it is built.
     */
    private static void store(int levelSum, int lives) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Difficulty value", Context.MODE_PRIVATE).edit()
                .putInt("last three sum", levelSum).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("accumulated lives", Context.MODE_PRIVATE).edit()
                .putInt("lives from last", lives).commit();
    }

    private static int stored(String file, String key) {
        // The default of 99 lets a missing key fail the assertion instead of passing as 0.
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, 99);
    }

    private static void answer(MainActivity game, int answer, int figure1, int figure2) {
        // Figures are numbered from 1 as in the class comment, but ImageGenerator takes them from
        // 0, so figure 40 is index 39.
        game.ImageGenerator(figure1 - 1, figure2 - 1);
        game.findViewById(answer).performClick();
    }

    private static boolean rises(MainActivity game, int answer, int figure1, int figure2) {
        // Starting at 4 keeps a right answer from reaching twelve and a wrong one from hitting
        // zero, so a rise means exactly "judged right".
        game.meterState = 4;
        answer(game, answer, figure1, figure2);
        return game.meterState > 4;
    }

    /** Which cases of the rule "red" the answer takes as right. */
    private static List<String> rightCases(MainActivity game, int answer) {
        // Under red, figures 1 and 7 hold the rule while 2 and 3 do not. The four pairs therefore
        // cover only first, only second, both and neither.
        game.rule = "red";
        List<String> right = new ArrayList<>();
        if (rises(game, answer, 1, 2)) right.add("only 1");
        if (rises(game, answer, 2, 1)) right.add("only 2");
        if (rises(game, answer, 1, 7)) right.add("both");
        if (rises(game, answer, 2, 3)) right.add("neither");
        return right;
    }

    private static void win(MainActivity game) {
        game.rule = "red";
        // Twelve right answers take the meter from 0 to 12, the winning value.
        for (int i = 0; i < 12; i++) {
            answer(game, R.id.picture1, 1, 2);
        }
    }

    private static void lose(MainActivity game) {
        game.rule = "red";
        // Each pass answers right and then wrong: the meter goes 0 to 1 and back, costing one
        // life. With 10 lives the game ends after ten passes, and the bound of 20 caps the loop.
        for (int i = 0; i < 20 && !game.gameEnded; i++) {
            answer(game, R.id.picture1, 1, 2);
            answer(game, R.id.picture2, 1, 2);
        }
    }

    private static int figure(String name) {
        // Drops the first three characters of the drawable name and parses the rest as the figure
        // number.
        return Integer.parseInt(name.substring(3));
    }

    @Test
    public void startShowsLevelLivesRuleAndTwoFigures() {
        MainActivity game = start();

        // With no stored sum the game opens at level -1, which the level picture shows as level1
        // (level plus 2).
        assertEquals(-1, game.level);
        assertEquals("10", game.livesLeft.getText().toString());
        assertEquals("level1", shown(game.levelGraph));
        assertEquals(41, MainActivity.formasRows.size());
        List<String> firstLevelWords = new ArrayList<>();
        // Columns 2 and 3 of the first 13 rows hold every word a first-level rule may be.
        for (String[] row : MainActivity.formasRows.subList(0, 13)) {
            firstLevelWords.addAll(Arrays.asList(row[2], row[3]));
        }
        assertTrue(game.rule, firstLevelWords.contains(game.rule));
        assertEquals(game.alternative1, shown(game.picture1));
        assertEquals(game.alternative2, shown(game.picture2));
        assertNotEquals(game.alternative1, game.alternative2);
        assertEquals("meter_zero", shown(game.meter));
        assertEquals(View.GONE, game.fastForward.getVisibility());
    }

    @Test
    public void picture1IsRightWhenOnlyPicture1HoldsTheRule() {
        MainActivity game = start();
        game.rule = "yellow";

        // After the right answer, a new pair is drawn from the first 13 figures.
        answer(game, R.id.picture1, 40, 41);
        assertEquals("meter_one", shown(game.meter));
        assertTrue(figure(game.alternative1) <= 13 && figure(game.alternative2) <= 13);
        assertEquals(game.alternative1, shown(game.picture1));

        answer(game, R.id.picture1, 41, 40);
        assertEquals("meter_zero", shown(game.meter));
        assertEquals(Arrays.asList("only 1"), rightCases(game, R.id.picture1));
    }

    @Test
    public void picture2IsRightWhenOnlyPicture2HoldsTheRule() {
        assertEquals(Arrays.asList("only 2"), rightCases(start(), R.id.picture2));
    }

    @Test
    public void bothIsRightWhenEachPictureHoldsTheRule() {
        assertEquals(Arrays.asList("both"), rightCases(start(), R.id.bothButton));
    }

    @Test
    public void noneIsRightWhenNeitherPictureHoldsTheRule() {
        assertEquals(Arrays.asList("neither"), rightCases(start(), R.id.noneButton));
    }

    @Test
    public void twoRuleRoundsJudgeEachAnswerByTheGate() {
        // Example: for {1, 2} under "and", the red circle holds both red and circle while the blue
        // square holds neither, so only "1" is right. Under "or", {7, 12} gives "both", since each
        // figure holds one word.
        int[][] pairs = { {1, 2}, {7, 12}, {7, 1}, {2, 12}, {1, 1}, {2, 2} };
        // The right answer for each pair above, with rule "red" and complementary rule "circle".
        String[][] table = {
                {"and", "1", "none", "2", "none", "both", "none"},
                {"or", "1", "both", "both", "2", "both", "none"},
                {"nand", "2", "none", "none", "1", "none", "both"},
                {"nor", "2", "both", "1", "both", "none", "both"},
        };
        String[] answers = {"1", "2", "both", "none"};
        int[] views = {R.id.picture1, R.id.picture2, R.id.bothButton, R.id.noneButton};
        MainActivity game = start();
        // With level 2 and logicCoin 1, the tested rule is whether the gate, applied to rule and
        // complementaryRule, holds for a figure.
        game.level = 2;
        game.logicCoin = 1;
        game.rule = "red";
        game.complementaryRule = "circle";

        for (String[] gate : table) {
            game.compuerta = gate[0];
            for (int p = 0; p < pairs.length; p++) {
                for (int a = 0; a < answers.length; a++) {
                    String at = gate[0] + " " + Arrays.toString(pairs[p]) + " " + answers[a];
                    // An answer must rise exactly when it is the table's entry, so each case has
                    // one right answer and three wrong ones.
                    assertEquals(at, answers[a].equals(gate[p + 1]), rises(game, views[a], pairs[p][0], pairs[p][1]));
                }
            }
        }
    }

    @Test
    public void twelfthRightAnswerWinsAndEndsTheGame() {
        MainActivity game = start();
        win(game);

        assertEquals("meter_twelve", shown(game.meter));
        assertEquals("fig_end_game", shown(game.picture1));
        assertEquals("fig_end_game", shown(game.picture2));
        assertEquals(View.VISIBLE, game.fastForward.getVisibility());

        // After a win, clicks change neither the meter, the picture nor the lives.
        game.picture2.performClick();
        assertEquals(12, game.meterState);
        assertEquals("fig_end_game", shown(game.picture2));
        assertEquals("10", game.livesLeft.getText().toString());
    }

    @Test
    public void lastLifeLosesAndEndsTheGame() {
        MainActivity game = start();
        lose(game);

        assertEquals("0", game.livesLeft.getText().toString());
        assertEquals("meter_zero", shown(game.meter));
        assertEquals("fig_you_lose", shown(game.picture1));
        assertEquals("fig_you_lose", shown(game.picture2));
        assertEquals(View.VISIBLE, game.fastForward.getVisibility());

        game.picture1.performClick();
        assertEquals("fig_you_lose", shown(game.picture1));
        assertEquals("meter_zero", shown(game.meter));
    }

    @Test
    public void fastForwardStoresTheGameAndStartsTheNext() {
        // Sum 3 gives level 0 and 7 lives. Winning stores sum 4 and the 7 lives left. Sum 4 is
        // level 1, whose base of 4 plus the stored 7 gives 11.
        store(3, 0);
        MainActivity game = start();
        assertEquals("level2", shown(game.levelGraph));
        assertEquals("7", game.livesLeft.getText().toString());
        win(game);

        game.fastForward.performClick();

        assertEquals(4, stored("Difficulty value", "last three sum"));
        assertEquals(7, stored("accumulated lives", "lives from last"));
        assertEquals(1, game.level);
        assertEquals("level3", shown(game.levelGraph));
        assertEquals("11", game.livesLeft.getText().toString());
        assertNotEquals("red", game.rule);
        assertEquals("meter_zero", shown(game.meter));
        assertEquals(game.alternative1, shown(game.picture1));
        assertEquals(View.GONE, game.fastForward.getVisibility());
        game.rule = "red";
        assertTrue(rises(game, R.id.picture1, 1, 2));

        MainActivity next = start();
        assertEquals("level3", shown(next.levelGraph));
        assertEquals("11", next.livesLeft.getText().toString());
    }

    @Test
    public void nextGameNeverDrawsTheLastRuleAgain() {
        MainActivity game = start();
        // Fast-forward runs its draw even though the game is not over; 100 draws would expose a
        // repeat of the previous rule.
        for (int i = 0; i < 100; i++) {
            String last = game.rule;
            game.fastForward.performClick();
            assertNotEquals(last, game.rule);
        }
    }

    @Test
    public void backEmptiesTheRowsAndFinishes() {
        MainActivity game = start();

        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // formasRows is static, so emptying it reaches every activity in the process.
        assertTrue(MainActivity.formasRows.isEmpty());
        assertTrue(game.isFinishing());
    }

    @Test
    public void storedSumSetsLevelAndLivesBonusCappedAtTwenty() {
        // stored sum, stored lives, level, lives shown
        int[][] bands = { {-1, 2, -1, 12}, {0, 2, 0, 9}, {3, 2, 0, 9}, {4, 2, 1, 6}, {6, 2, 1, 6},
                {7, 2, 2, 6}, {-3, 11, -1, 20} };
        // Sum -1 or less gives level -1 with base 10. Sums 0 to 3 give level 0 with base 7, 4 to 6
        // give level 1 with base 4, and 7 gives level 2 with base 4. Stored lives are added and
        // the total is capped, so -3 with 11 lives gives 21, shown as 20.
        for (int[] band : bands) {
            store(band[0], band[1]);
            MainActivity game = start();
            assertEquals("sum " + band[0], band[2], game.level);
            assertEquals("sum " + band[0], String.valueOf(band[3]), game.livesLeft.getText().toString());
            assertEquals("sum " + band[0], "level" + (band[2] + 2), shown(game.levelGraph));
        }
    }

    @Test
    public void lossLowersTheStoredSumDownToMinusFive() {
        for (int[] sums : new int[][] { {0, -1}, {-5, -5} }) {
            // A loss lowers the sum by 1 (0 becomes -1), but -5 stays -5. The 0 lives left at the
            // loss are stored.
            store(sums[0], 0);
            MainActivity game = start();
            lose(game);
            game.fastForward.performClick();
            assertEquals(sums[1], stored("Difficulty value", "last three sum"));
            assertEquals(0, stored("accumulated lives", "lives from last"));
        }
    }

    @Test
    public void wrongAnswerFromEightUpCostsMoreAtHigherLevels() {
        // level, meter before, meter after a wrong answer
        int[][] cases = { {-1, 8, 7}, {0, 8, 6}, {1, 9, 6}, {2, 8, 5}, {2, 7, 6} };
        MainActivity game = start();
        game.rule = "red";
        // From meter 8 up, a wrong answer costs 1 at level -1, 2 at level 0 and 3 at levels 1 and
        // 2. At 7, even level 2 loses only 1.
        for (int[] c : cases) {
            game.level = c[0];
            game.meterState = c[1];
            answer(game, R.id.picture2, 1, 2);
            assertEquals("level " + c[0] + " from " + c[1], c[2], game.meterState);
        }
    }

    @Test
    public void lifeIsLostOnlyOnceTheMeterHasLeftZero() {
        MainActivity game = start();
        game.rule = "red";
        int[][] steps = { // answer right (1) or wrong (0), meter after, lives after
                {0, 0, 10}, {1, 1, 10}, {1, 2, 10}, {0, 1, 9}, {0, 0, 8}, {0, 0, 8} };
        // A wrong answer at meter 0 is free. Above 0, each wrong answer costs a step and a life.
        for (int[] step : steps) {
            answer(game, step[0] == 1 ? R.id.picture1 : R.id.picture2, 1, 2);
            assertEquals(step[1], game.meterState);
            assertEquals(String.valueOf(step[2]), game.livesLeft.getText().toString());
        }
    }
}
