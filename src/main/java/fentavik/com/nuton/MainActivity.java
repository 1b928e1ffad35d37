/*
 * Runs a two-picture matching game: each round draws a label from a CSV table of figures, or at
 * the top level sometimes two labels joined by a gate. It then shows two figures, and the player
 * answers picture 1, picture 2, both or none. A correct answer raises a 0 to 12 meter; a wrong one
 * lowers it and may cost a life. A full meter wins and running out of lives loses. onCreate and
 * wayOutToNext run the same sequence: levelSetting, then ReadingData until checkingRule passes,
 * then StartUpImages. Difficulty and leftover lives persist in SharedPreferences between rounds.
 */
package fentavik.com.nuton;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Instance fields carry one round's state between the click handlers and the meter methods. Only
 * formasRows is static, so the parsed table is shared by every instance of the activity; it is
 * cleared before each reload and on back press.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Holds the stored key "last three sum". levelSetting reads it to pick the level, and
     * wayOutToNext updates it with each finished game's result.
     */
    SharedPreferences levelPreferences;
    /**
     * Holds the "lives from last" count carried from one round into the next, to which
     * levelSetting then adds a per-level bonus.
     */
    SharedPreferences accLives;

    int meterState = 0; //at zero is off, at twelve it is full on
    /**
     * Number of rows ReadingData read from the table; every random row and figure index is scaled
     * by entries - 1.
     */
    int entries =  0;
    String TAG = "Main";
    /**
     * Trimmed label taken from a row cell at column 2 or later. A figure matches it when any of
     * that figure's own row cells from column 2 on, once trimmed, equals it.
     */
    String rule = "";
    /**
     * Rule of the game just finished, set in wayOutToNext so that checkingRule can force a
     * different rule next time; it is empty before the first round.
     */
    String pastRule = "";
    /**
     * Second label, used only when level is 2 and logicCoin is 1, taken from a different column of
     * the same row as rule.
     */
    String complementaryRule = "";
    /**
     * Resource entry names of the figures currently in picture1 and picture2, written by
     * ImageGenerator. The click handlers turn "figN" back into row N - 1 by parsing everything
     * after the first three characters.
     */
    String alternative1 = "fig1";
    String alternative2 = "fig1";
    /**
     * One of the strings in compuertas, drawn together with complementaryRule; it decides which
     * combination of the two labels makes a picture count as matching.
     */
    String compuerta;
    /**
     * Set when the meter climbs from 0 to 1 and cleared when it falls back to 0. Lives are
     * deducted only while it is set, so mistakes at an empty meter cost no life.
     */
    boolean upFromZero = false;
    /**
     * Set on a win or a loss so that every answer handler ignores input until wayOutToNext clears
     * it.
     */
    boolean gameEnded = false;
    /**
     * Each element is one CSV line split on commas. Row i describes drawable fig(i+1), columns 0
     * and 1 are never compared, and columns from 2 on hold the labels.
     */
    public static List<String[]> formasRows = new ArrayList<>();

    /**
     * Local copy of the stored sum read in levelSetting; wayOutToNext reads the preference
     * directly rather than this field.
     */
    int lastThreeSum = 0;
    /**
     * Set to -1, 0, 1 or 2 by levelSetting. ReadingData uses it to narrow the label columns, and
     * subtractPointsFromMeter uses it to size penalties at high meter values.
     */
    int level = -1;
    /**
     * Becomes 1 after a win and -1 after a loss, and wayOutToNext adds it to the stored sum; it
     * stays 0 until the first game ends.
     */
    int result = 0;
    /**
     * Lives for the current game: the carried-over count plus the level bonus, capped at 20 and
     * lowered by subtractPointsFromMeter.
     */
    int livesRemaining = 0;
    /**
     * Fraction of the table in play. Row and figure indices are drawn from 0 to rint(filter *
     * (entries - 1)), so lower levels use only the first rows and figures.
     */
    double filter = 0;
    int sessionCounter = 0;
    /**
     * Either 0 or 1, drawn only at level 2; a value of 1 switches the round to two labels joined
     * by compuerta. It is not reset at other levels, which is why every check also tests level ==
     * 2.
     */
    int logicCoin;

    TextView livesLeft;
    ImageView picture1;
    ImageView picture2;
    ImageView meter;
    ImageView levelGraph;
    Button fastForward;

    /**
     * Gate names drawn by ReadingData and matched as switch cases in the four gate-scoring
     * methods.
     */
    String[] compuertas = { "and","or","nand","nor" };

    /**
     * The order matters here. Views must be bound before levelSetting writes to livesLeft and
     * levelGraph, and levelSetting must set level and filter before ReadingData uses them.
     * ReadingData must set entries before StartUpImages scales indices by it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        livesLeft = findViewById(R.id.livesLeft);
        picture1 = findViewById(R.id.picture1);
        picture2 = findViewById(R.id.picture2);
        meter = findViewById(R.id.meter);
        levelGraph = findViewById(R.id.levelGraph);
        fastForward = findViewById(R.id.ffButton);

        levelSetting();

        // Redraws until the rule differs from pastRule; on first launch pastRule is empty, so any
        // non-empty rule is accepted. Each pass rereads the whole table, because ReadingData
        // clears the list first.
        do{ ReadingData(); }while(!checkingRule());

        StartUpImages();

    }

    /**
     * Maps the stored sum to a level, a lives bonus, a level graph and a filter. On first run the
     * default of -3 gives level -1 and 0 + 10 = 10 lives.
     */
    public void levelSetting(){

        levelPreferences = getSharedPreferences("Difficulty value", MODE_PRIVATE);
        lastThreeSum = levelPreferences.getInt("last three sum",-3);

        accLives = getSharedPreferences("accumulated lives", MODE_PRIVATE);
        livesRemaining = accLives.getInt("lives from last", 0);

        // The integer bands are: below 0 gives level -1 (+10 lives), 0 to 3 gives level 0 (+7), 4
        // to 6 gives level 1 (+4), and above 6 gives level 2 (+4). For example, a sum of 5 with 3
        // lives carried over gives level 1 and 7 lives.
        if(lastThreeSum <= 6 & lastThreeSum > 3){
            level = 1;
            livesRemaining = livesRemaining + 4;
            levelGraph.setBackgroundResource(R.drawable.level3);
        }
        else if(lastThreeSum > 6){
            level = 2;
            livesRemaining = livesRemaining + 4;
            levelGraph.setBackgroundResource(R.drawable.level4);
        }
        else if(lastThreeSum < 0){
            level = -1;
            livesRemaining = livesRemaining + 10;
            levelGraph.setBackgroundResource(R.drawable.level1);
        }
        else{
            level = 0;
            livesRemaining = livesRemaining + 7;
            levelGraph.setBackgroundResource(R.drawable.level2);
        }

        // Caps carried-over lives plus bonus at 20; for example, 18 carried over at level -1 would
        // make 28 and is stored as 20.
        if(livesRemaining > 20){
            livesRemaining = 20;
        }

        livesLeft.setText(String.valueOf(livesRemaining));

        // Levels 1 and 2 share filter 1 and so draw from the whole table; they differ only in how
        // ReadingData picks labels.
        switch(level){

            case -1: filter = .3;
                break;

            case 0: filter = .7;
                break;

            case 1: filter = 1;
                break;

            case 2: filter = 1;
                break;

        }

    }

    /**
     * Reloads the table and draws this round's rule, plus at level 2 possibly a second label and a
     * gate. Resetting the meter image here makes a new round always start visually empty.
     */
    public void ReadingData() {

        // Clearing first keeps repeated calls, from the redraw loop and from each new round, from
        // appending another copy of the table.
        formasRows.clear();

        meter.setBackgroundResource(R.drawable.meter_zero);

        // try-with-resources closes the reader, and the stream it wraps, whether or not a read
        // fails.
        InputStream inputStream = getResources().openRawResource(R.raw.formas);

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {

            String csvLine;

            while ((csvLine = reader.readLine()) != null) {

                // Splitting on a bare comma keeps any spaces around values, which is why every
                // later comparison trims the cell first.
                String[] row = csvLine.split(",");

                formasRows.add(row);
            }

            entries = formasRows.size();
        } catch (IOException e) {

        }

        int ruleRow;

        // Row for the rule, from 0 to rint(filter * (entries - 1)); with 41 rows at filter .3 that
        // is 0..12. This is the same range StartUpImages and afterSelection use for figures.
        // Because rint rounds, the two end values come up about half as often as the inner ones.
        ruleRow = (int) Math.rint(filter * (entries - 1) * Math.random());

        int selector;
        // selector2 is read only in the level 2 two-label branch below.
        int selector2 = 2;

        // The base draw gives a column from 2 to length - 1; for a row of 8 cells, rint(5 *
        // random) + 2 lies in 2..7. Each level then narrows or extends this.
        switch(level){

            case -1:
                // Level -1 rejects columns at length - 4 or higher, keeping 2..length - 5; a row
                // of 8 cells then allows only columns 2 and 3.
                do{ selector = (int) Math.rint((formasRows.get(ruleRow).length - 3) * Math.random()) + 2; }while(selector >= formasRows.get(ruleRow).length - 4);
                break;

            case 0:
                // Level 0 keeps columns 2..length - 3; a row of 8 cells allows 2..5.
                do{ selector = (int) Math.rint((formasRows.get(ruleRow).length - 3) * Math.random()) + 2; }while(selector >= formasRows.get(ruleRow).length - 2);
                break;

            case 1:
                // Level 1 accepts any label column from the base draw.
                selector = (int) Math.rint((formasRows.get(ruleRow).length - 3) * Math.random()) + 2;
                break;

            case 2:
                // Level 2 draws two different label columns, then sets logicCoin with
                // rint(random), which gives 0 or 1 with about equal odds.
                selector = (int) Math.rint((formasRows.get(ruleRow).length - 3) * Math.random()) + 2;

                do{ selector2 = (int) Math.rint((formasRows.get(ruleRow).length - 3) * Math.random()) + 2; }while(selector2 == selector);
                logicCoin = (int) Math.rint(Math.random());
                break;

            default:

                // Any other level value rejects only column length - 2.
                do{ selector = (int) Math.rint((formasRows.get(ruleRow).length - 3) * Math.random()) + 2; }while(selector == formasRows.get(ruleRow).length - 2);
        }

        // A two-label round takes complementaryRule from column selector2 and a gate from
        // compuertas. Here rint(3 * random) gives 0..3, with indices 0 and 3 half as likely as 1
        // and 2.
        if(level == 2 & logicCoin == 1){

            int indexCompuertas = (int) Math.rint((compuertas.length - 1) * Math.random());
            complementaryRule = formasRows.get(ruleRow)[selector2].trim();
            compuerta = compuertas[indexCompuertas];

        }


        // rule is assigned on every call, so checkingRule always compares the value just drawn.
        rule = formasRows.get(ruleRow)[selector].trim();

    }

    /**
     * Returns true when the new rule differs from the previous game's. Only rule is compared, so
     * the second label and the gate may repeat.
     */
    public boolean checkingRule(){

        return(!rule.equals(pastRule));

    }

    /**
     * Hides the continue button and shows the opening pair of figures, drawn from the same index
     * range as the rule row.
     */
    public void StartUpImages() {

        fastForward.setVisibility(View.GONE);

        int index1 = (int) Math.rint(filter*Math.random() * (entries - 1));
        int index2;

        // Redraws until the two indices differ, so the opening pair uses two different indices;
        // afterSelection does not repeat this check.
        do{ index2 = (int) Math.rint(filter*Math.random() * (entries - 1)); }while(index2 == index1);

        ImageGenerator(index1, index2);
    }

    /**
     * Answer "picture 1": correct when picture 1 matches and picture 2 does not.
     */
    public void onClickPicture1(View view){

        if(!gameEnded){

            int points;

            // Turns an entry name into a row index: "fig7".substring(3) is "7", and minus 1 gives
            // row 6. That is the row whose index ImageGenerator mapped to fig7.
            int alternative1Int = Integer.parseInt(alternative1.substring(3)) - 1;
            int alternative2Int = Integer.parseInt(alternative2.substring(3)) - 1;

            // Two-label rounds defer to the gate-specific check; otherwise only rule is tested.
            if(level == 2 & logicCoin == 1){

                points = pic1Compuertas(alternative1Int, alternative2Int);

            }
            else {

                boolean alt1 = false;
                boolean alt2 = false;

                // Scans label columns only, from index 2, and stops at the first match.
                for (int i = 2; i < formasRows.get(alternative1Int).length; i++) {

                    if (formasRows.get(alternative1Int)[i].trim().equals(rule)) {
                        alt1 = true;
                        break;
                    }
                }

                for (int j = 2; j < formasRows.get(alternative2Int).length; j++) {

                    if (formasRows.get(alternative2Int)[j].trim().equals(rule)) {
                        alt2 = true;
                        break;
                    }
                }

                // Single-label scoring. The four handlers' conditions (1 only, 2 only, both,
                // neither) cover every pair of pictures exactly once, so exactly one button scores
                // for any pair.
                if (alt1 & !alt2) {

                    points = addPointsToMeter();

                } else {
                    points = subtractPointsFromMeter();
                }
            }

            // A return of 12 is a win and 13 a loss, and both leave the end images in place. Only
            // values 0..11 lead to a new pair.
            if(points < 12 & points >= 0){

                afterSelection();

            }
        }
    }

    /**
     * Two-label scoring for the "picture 1" answer. For each picture it records whether any label
     * cell equals rule and whether any equals complementaryRule, then combines the four flags per
     * gate. If no case matches, points stays -1 and no new pair is drawn.
     */
    public int pic1Compuertas(int alternative1Int, int alternative2Int){

        int points = -1;
        boolean ruleInAlt1 = false;
        boolean complementaryInAlt1 = false;
        boolean ruleInAlt2 = false;
        boolean complementaryInAlt2 = false;

        switch(compuerta){

            case "and":

                // Because of the else-if, a cell equal to rule never sets the complementary flag.
                // If both labels are the same text, the complementary flags stay false.
                for(int i = 2; i < formasRows.get(alternative1Int).length; i++){

                    if(formasRows.get(alternative1Int)[i].trim().equals(rule)){
                        ruleInAlt1 = true;
                    }

                    else if(formasRows.get(alternative1Int)[i].trim().equals(complementaryRule)){
                        complementaryInAlt1 = true;
                    }
                }

                for(int j = 2; j < formasRows.get(alternative2Int).length; j++){

                    if(formasRows.get(alternative2Int)[j].trim().equals(rule)){
                        ruleInAlt2 = true;
                    }

                    else if (formasRows.get(alternative2Int)[j].trim().equals(complementaryRule)){
                        complementaryInAlt2 = true;
                    }
                }

                // Under "and", a picture counts when it shows both labels. This scores when
                // picture 1 has both and picture 2 lacks at least one.
                if((!ruleInAlt2 | !complementaryInAlt2) & (ruleInAlt1 & complementaryInAlt1)){

                    points = addPointsToMeter();

                }

                else{
                    points = subtractPointsFromMeter();
                }

                break;


            case "or":

                for(int i = 2; i < formasRows.get(alternative1Int).length; i++){

                    if(formasRows.get(alternative1Int)[i].trim().equals(rule)){
                        ruleInAlt1 = true;
                    }

                    else if(formasRows.get(alternative1Int)[i].trim().equals(complementaryRule)){
                        complementaryInAlt1 = true;
                    }
                }

                for(int j = 2; j < formasRows.get(alternative2Int).length; j++){

                    if(formasRows.get(alternative2Int)[j].trim().equals(rule)){
                        ruleInAlt2 = true;
                    }

                    else if (formasRows.get(alternative2Int)[j].trim().equals(complementaryRule)){
                        complementaryInAlt2 = true;
                    }
                }

                // Under "or", a picture counts when it shows at least one label. This scores when
                // picture 1 does and picture 2 shows neither.
                if(!complementaryInAlt2 & !ruleInAlt2 & (ruleInAlt1 | complementaryInAlt1)){

                    points = addPointsToMeter();

                }

                else{
                    points = subtractPointsFromMeter();
                }

                break;


            case "nand":

                for(int i = 2; i < formasRows.get(alternative1Int).length; i++){

                    if(formasRows.get(alternative1Int)[i].trim().equals(rule)){
                        ruleInAlt1 = true;
                    }

                    else if(formasRows.get(alternative1Int)[i].trim().equals(complementaryRule)){
                        complementaryInAlt1 = true;
                    }
                }

                for(int j = 2; j < formasRows.get(alternative2Int).length; j++){

                    if(formasRows.get(alternative2Int)[j].trim().equals(rule)){
                        ruleInAlt2 = true;
                    }

                    else if (formasRows.get(alternative2Int)[j].trim().equals(complementaryRule)){
                        complementaryInAlt2 = true;
                    }
                }

                // Under "nand", a picture counts only when it shows neither label. This scores
                // when picture 1 shows neither and picture 2 shows at least one.
                if((ruleInAlt2 | complementaryInAlt2) & (!ruleInAlt1 & !complementaryInAlt1)){

                    points = addPointsToMeter();

                }

                else{
                    points = subtractPointsFromMeter();
                }

                break;


            case "nor":

                for(int i = 2; i < formasRows.get(alternative1Int).length; i++){

                    if(formasRows.get(alternative1Int)[i].trim().equals(rule)){
                        ruleInAlt1 = true;
                    }

                    else if(formasRows.get(alternative1Int)[i].trim().equals(complementaryRule)){
                        complementaryInAlt1 = true;
                    }
                }

                for(int j = 2; j < formasRows.get(alternative2Int).length; j++){

                    if(formasRows.get(alternative2Int)[j].trim().equals(rule)){
                        ruleInAlt2 = true;
                    }

                    else if (formasRows.get(alternative2Int)[j].trim().equals(complementaryRule)){
                        complementaryInAlt2 = true;
                    }
                }

                // Under "nor", a picture counts when it lacks at least one label. This scores when
                // picture 1 lacks one and picture 2 shows both, so picture 2 does not count.
                if(complementaryInAlt2 & ruleInAlt2 & (!ruleInAlt1 | !complementaryInAlt1)){

                    points = addPointsToMeter();

                }

                else{
                    points = subtractPointsFromMeter();
                }
        }


        return points;

    }

    /**
     * Answer "picture 2": the mirror of onClickPicture1, correct when picture 2 matches and
     * picture 1 does not.
     */
    public void onClickPicture2(View view){

        if(!gameEnded){

            int points;

            int alternative1Int = Integer.parseInt(alternative1.substring(3)) - 1;
            int alternative2Int = Integer.parseInt(alternative2.substring(3)) - 1;

            if(level == 2 & logicCoin == 1){

                points = pic2Compuertas(alternative1Int, alternative2Int);

            }
            else{

                boolean alt1 = false;
                boolean alt2 = false;

                for(int i = 2; i < formasRows.get(alternative1Int).length; i++){

                    if(formasRows.get(alternative1Int)[i].trim().equals(rule)){
                        alt1 = true;
                        break;
                    }
                }

                for(int j = 2; j < formasRows.get(alternative2Int).length; j++){

                    if(formasRows.get(alternative2Int)[j].trim().equals(rule)){
                        alt2 = true;
                        break;
                    }
                }

                // The reverse of the picture 1 test: scores only when rule appears in picture 2's
                // row and not in picture 1's.
                if(!alt1 & alt2) {

                    points = addPointsToMeter();

                }
                else {
                    points = subtractPointsFromMeter();
                }
            }

            if(points < 12 & points >= 0){

                afterSelection();

            }

        }

    }

    /**
     * Same flag scan as pic1Compuertas, with each gate condition mirrored so that picture 2 must
     * count and picture 1 must not.
     */
    public int pic2Compuertas(int alternative1Int, int alternative2Int){

        int points = -1;
        boolean ruleInAlt1 = false;
        boolean complementaryInAlt1 = false;
        boolean ruleInAlt2 = false;
        boolean complementaryInAlt2 = false;

        switch(compuerta){

            case "and":

                for(int i = 2; i < formasRows.get(alternative1Int).length; i++){

                    if(formasRows.get(alternative1Int)[i].trim().equals(rule)){
                        ruleInAlt1 = true;
                    }

                    else if(formasRows.get(alternative1Int)[i].trim().equals(complementaryRule)){
                        complementaryInAlt1 = true;
                    }
                }

                for(int j = 2; j < formasRows.get(alternative2Int).length; j++){

                    if(formasRows.get(alternative2Int)[j].trim().equals(rule)){
                        ruleInAlt2 = true;
                    }

                    else if (formasRows.get(alternative2Int)[j].trim().equals(complementaryRule)){
                        complementaryInAlt2 = true;
                    }
                }

                // "and": picture 2 shows both labels while picture 1 lacks at least one.
                if(complementaryInAlt2 & ruleInAlt2 & (!ruleInAlt1 | !complementaryInAlt1)){

                    points = addPointsToMeter();

                }

                else{
                    points = subtractPointsFromMeter();
                }

                break;


            case "or":

                for(int i = 2; i < formasRows.get(alternative1Int).length; i++){

                    if(formasRows.get(alternative1Int)[i].trim().equals(rule)){
                        ruleInAlt1 = true;
                    }

                    else if(formasRows.get(alternative1Int)[i].trim().equals(complementaryRule)){
                        complementaryInAlt1 = true;
                    }
                }

                for(int j = 2; j < formasRows.get(alternative2Int).length; j++){

                    if(formasRows.get(alternative2Int)[j].trim().equals(rule)){
                        ruleInAlt2 = true;
                    }

                    else if (formasRows.get(alternative2Int)[j].trim().equals(complementaryRule)){
                        complementaryInAlt2 = true;
                    }
                }

                // "or": picture 2 shows at least one label while picture 1 shows neither.
                if((complementaryInAlt2 | ruleInAlt2) & (!ruleInAlt1 & !complementaryInAlt1)){

                    points = addPointsToMeter();

                }

                else{
                    points = subtractPointsFromMeter();
                }

                break;


            case "nand":

                for(int i = 2; i < formasRows.get(alternative1Int).length; i++){

                    if(formasRows.get(alternative1Int)[i].trim().equals(rule)){
                        ruleInAlt1 = true;
                    }

                    else if(formasRows.get(alternative1Int)[i].trim().equals(complementaryRule)){
                        complementaryInAlt1 = true;
                    }
                }

                for(int j = 2; j < formasRows.get(alternative2Int).length; j++){

                    if(formasRows.get(alternative2Int)[j].trim().equals(rule)){
                        ruleInAlt2 = true;
                    }

                    else if (formasRows.get(alternative2Int)[j].trim().equals(complementaryRule)){
                        complementaryInAlt2 = true;
                    }
                }

                // "nand": picture 2 shows neither label, so it counts, while picture 1 shows at
                // least one.
                if((!complementaryInAlt2 & !ruleInAlt2) & (ruleInAlt1 | complementaryInAlt1)){

                    points = addPointsToMeter();

                }

                else{
                    points = subtractPointsFromMeter();
                }

                break;


            case "nor":

                for(int i = 2; i < formasRows.get(alternative1Int).length; i++){

                    if(formasRows.get(alternative1Int)[i].trim().equals(rule)){
                        ruleInAlt1 = true;
                    }

                    else if(formasRows.get(alternative1Int)[i].trim().equals(complementaryRule)){
                        complementaryInAlt1 = true;
                    }
                }

                for(int j = 2; j < formasRows.get(alternative2Int).length; j++){

                    if(formasRows.get(alternative2Int)[j].trim().equals(rule)){
                        ruleInAlt2 = true;
                    }

                    else if (formasRows.get(alternative2Int)[j].trim().equals(complementaryRule)){
                        complementaryInAlt2 = true;
                    }
                }

                // "nor": picture 1 shows both labels, so it does not count, while picture 2 lacks
                // one and does.
                if((!complementaryInAlt2 | !ruleInAlt2) & (ruleInAlt1 & complementaryInAlt1)){

                    points = addPointsToMeter();

                }

                else{
                    points = subtractPointsFromMeter();
                }
        }


        return points;

    }

    /**
     * Answer "both": correct when both pictures match; with a single label, rule must appear in
     * both rows.
     */
    public void onClickBoth(View view){

        if(!gameEnded){

            int points;

            int alternative1Int = Integer.parseInt(alternative1.substring(3)) - 1;
            int alternative2Int = Integer.parseInt(alternative2.substring(3)) - 1;

            if(level == 2 & logicCoin == 1){

                points = bothCompuertas(alternative1Int, alternative2Int);

            }
            else {

                boolean alt1 = false;
                boolean alt2 = false;

                for (int i = 2; i < formasRows.get(alternative1Int).length; i++) {

                    if (formasRows.get(alternative1Int)[i].trim().equals(rule)) {
                        alt1 = true;
                        break;
                    }
                }

                for (int j = 2; j < formasRows.get(alternative2Int).length; j++) {

                    if (formasRows.get(alternative2Int)[j].trim().equals(rule)) {
                        alt2 = true;
                        break;
                    }

                }

                // Both flags are required; one matching picture alone is a mistake here.
                if (alt1 & alt2) {

                    points = addPointsToMeter();

                } else {
                    points = subtractPointsFromMeter();
                }
            }

            if(points < 12 & points >= 0){

                afterSelection();

            }
        }
    }

    /**
     * Scores when both pictures count under the gate, with the same per-picture meaning as in
     * pic1Compuertas.
     */
    public int bothCompuertas(int alternative1Int, int alternative2Int){

        int points = -1;
        boolean ruleInAlt1 = false;
        boolean complementaryInAlt1 = false;
        boolean ruleInAlt2 = false;
        boolean complementaryInAlt2 = false;

        switch(compuerta){

            case "and":

                for(int i = 2; i < formasRows.get(alternative1Int).length; i++){

                    if(formasRows.get(alternative1Int)[i].trim().equals(rule)){
                        ruleInAlt1 = true;
                    }

                    else if(formasRows.get(alternative1Int)[i].trim().equals(complementaryRule)){
                        complementaryInAlt1 = true;
                    }
                }

                for(int j = 2; j < formasRows.get(alternative2Int).length; j++){

                    if(formasRows.get(alternative2Int)[j].trim().equals(rule)){
                        ruleInAlt2 = true;
                    }

                    else if (formasRows.get(alternative2Int)[j].trim().equals(complementaryRule)){
                        complementaryInAlt2 = true;
                    }
                }

                // "and": all four flags must be set. For example, rule in both rows but
                // complementaryRule only in picture 1 leads to a subtraction.
                if(ruleInAlt2 & complementaryInAlt2 & (ruleInAlt1 & complementaryInAlt1)){

                    points = addPointsToMeter();

                }

                else{
                    points = subtractPointsFromMeter();
                }

                break;


            case "or":

                for(int i = 2; i < formasRows.get(alternative1Int).length; i++){

                    if(formasRows.get(alternative1Int)[i].trim().equals(rule)){
                        ruleInAlt1 = true;
                    }

                    else if(formasRows.get(alternative1Int)[i].trim().equals(complementaryRule)){
                        complementaryInAlt1 = true;
                    }
                }

                for(int j = 2; j < formasRows.get(alternative2Int).length; j++){

                    if(formasRows.get(alternative2Int)[j].trim().equals(rule)){
                        ruleInAlt2 = true;
                    }

                    else if (formasRows.get(alternative2Int)[j].trim().equals(complementaryRule)){
                        complementaryInAlt2 = true;
                    }
                }

                // "or": each picture shows at least one of the two labels.
                if((ruleInAlt2 | complementaryInAlt2) & (ruleInAlt1 | complementaryInAlt1)){

                    points = addPointsToMeter();

                }

                else{
                    points = subtractPointsFromMeter();
                }

                break;


            case "nand":

                for(int i = 2; i < formasRows.get(alternative1Int).length; i++){

                    if(formasRows.get(alternative1Int)[i].trim().equals(rule)){
                        ruleInAlt1 = true;
                    }

                    else if(formasRows.get(alternative1Int)[i].trim().equals(complementaryRule)){
                        complementaryInAlt1 = true;
                    }
                }

                for(int j = 2; j < formasRows.get(alternative2Int).length; j++){

                    if(formasRows.get(alternative2Int)[j].trim().equals(rule)){
                        ruleInAlt2 = true;
                    }

                    else if (formasRows.get(alternative2Int)[j].trim().equals(complementaryRule)){
                        complementaryInAlt2 = true;
                    }
                }

                // "nand": no flag is set, so neither picture shows either label and both count.
                if((!complementaryInAlt2 & !ruleInAlt2) & (!ruleInAlt1 & !complementaryInAlt1)){

                    points = addPointsToMeter();

                }

                else{
                    points = subtractPointsFromMeter();
                }

                break;


            case "nor":

                for(int i = 2; i < formasRows.get(alternative1Int).length; i++){

                    if(formasRows.get(alternative1Int)[i].trim().equals(rule)){
                        ruleInAlt1 = true;
                    }

                    else if(formasRows.get(alternative1Int)[i].trim().equals(complementaryRule)){
                        complementaryInAlt1 = true;
                    }
                }

                for(int j = 2; j < formasRows.get(alternative2Int).length; j++){

                    if(formasRows.get(alternative2Int)[j].trim().equals(rule)){
                        ruleInAlt2 = true;
                    }

                    else if (formasRows.get(alternative2Int)[j].trim().equals(complementaryRule)){
                        complementaryInAlt2 = true;
                    }
                }

                // "nor": each picture lacks at least one label.
                if((!ruleInAlt2 | !complementaryInAlt2) & (!ruleInAlt1 | !complementaryInAlt1)){

                    points = addPointsToMeter();

                }

                else{
                    points = subtractPointsFromMeter();
                }
        }


        return points;

    }

    /**
     * Answer "none": correct when neither picture matches. The branches run the other way round,
     * so a match on either picture subtracts.
     */
    public void onClickNone(View view){

        if(!gameEnded){

            int points;

            int alternative1Int = Integer.parseInt(alternative1.substring(3)) - 1;
            int alternative2Int = Integer.parseInt(alternative2.substring(3)) - 1;

            if(level == 2 & logicCoin == 1){

                points = noneCompuertas(alternative1Int, alternative2Int);

            }
            else {

                boolean alt1 = false;
                boolean alt2 = false;

                for (int i = 2; i < formasRows.get(alternative1Int).length; i++) {

                    if (formasRows.get(alternative1Int)[i].trim().equals(rule)) {
                        alt1 = true;
                        break;
                    }
                }

                for (int j = 2; j < formasRows.get(alternative2Int).length; j++) {

                    if (formasRows.get(alternative2Int)[j].trim().equals(rule)) {
                        alt2 = true;
                        break;
                    }
                }

                if (alt1 | alt2) {

                    points = subtractPointsFromMeter();

                } else {
                    points = addPointsToMeter();
                }
            }

            if(points < 12 & points >= 0){

                afterSelection();

            }

        }
    }

    /**
     * Scores when neither picture counts under the gate. Each condition negates both sides of the
     * corresponding test in bothCompuertas.
     */
    public int noneCompuertas(int alternative1Int, int alternative2Int){

        int points = -1;
        boolean ruleInAlt1 = false;
        boolean complementaryInAlt1 = false;
        boolean ruleInAlt2 = false;
        boolean complementaryInAlt2 = false;

        switch(compuerta){

            case "and":

                for(int i = 2; i < formasRows.get(alternative1Int).length; i++){

                    if(formasRows.get(alternative1Int)[i].trim().equals(rule)){
                        ruleInAlt1 = true;
                    }

                    else if(formasRows.get(alternative1Int)[i].trim().equals(complementaryRule)){
                        complementaryInAlt1 = true;
                    }
                }

                for(int j = 2; j < formasRows.get(alternative2Int).length; j++){

                    if(formasRows.get(alternative2Int)[j].trim().equals(rule)){
                        ruleInAlt2 = true;
                    }

                    else if (formasRows.get(alternative2Int)[j].trim().equals(complementaryRule)){
                        complementaryInAlt2 = true;
                    }
                }

                // "and": each picture lacks at least one label, so neither has both.
                if((!complementaryInAlt2 | !ruleInAlt2) & (!complementaryInAlt1 | !ruleInAlt1)){

                    points = addPointsToMeter();

                }

                else{
                    points = subtractPointsFromMeter();
                }

                break;


            case "or":

                for(int i = 2; i < formasRows.get(alternative1Int).length; i++){

                    if(formasRows.get(alternative1Int)[i].trim().equals(rule)){
                        ruleInAlt1 = true;
                    }

                    else if(formasRows.get(alternative1Int)[i].trim().equals(complementaryRule)){
                        complementaryInAlt1 = true;
                    }
                }

                for(int j = 2; j < formasRows.get(alternative2Int).length; j++){

                    if(formasRows.get(alternative2Int)[j].trim().equals(rule)){
                        ruleInAlt2 = true;
                    }

                    else if (formasRows.get(alternative2Int)[j].trim().equals(complementaryRule)){
                        complementaryInAlt2 = true;
                    }
                }

                // "or": no flag is set, so neither picture shows either label.
                if((!complementaryInAlt2 & !ruleInAlt2) & (!ruleInAlt1 & !complementaryInAlt1)){

                    points = addPointsToMeter();

                }

                else{
                    points = subtractPointsFromMeter();
                }

                break;


            case "nand":

                for(int i = 2; i < formasRows.get(alternative1Int).length; i++){

                    if(formasRows.get(alternative1Int)[i].trim().equals(rule)){
                        ruleInAlt1 = true;
                    }

                    else if(formasRows.get(alternative1Int)[i].trim().equals(complementaryRule)){
                        complementaryInAlt1 = true;
                    }
                }

                for(int j = 2; j < formasRows.get(alternative2Int).length; j++){

                    if(formasRows.get(alternative2Int)[j].trim().equals(rule)){
                        ruleInAlt2 = true;
                    }

                    else if (formasRows.get(alternative2Int)[j].trim().equals(complementaryRule)){
                        complementaryInAlt2 = true;
                    }
                }

                // "nand": each picture shows at least one label, so neither counts.
                if((complementaryInAlt2 | ruleInAlt2) & (ruleInAlt1 | complementaryInAlt1)){

                    points = addPointsToMeter();

                }

                else{
                    points = subtractPointsFromMeter();
                }

                break;


            case "nor":

                for(int i = 2; i < formasRows.get(alternative1Int).length; i++){

                    if(formasRows.get(alternative1Int)[i].trim().equals(rule)){
                        ruleInAlt1 = true;
                    }

                    else if(formasRows.get(alternative1Int)[i].trim().equals(complementaryRule)){
                        complementaryInAlt1 = true;
                    }
                }

                for(int j = 2; j < formasRows.get(alternative2Int).length; j++){

                    if(formasRows.get(alternative2Int)[j].trim().equals(rule)){
                        ruleInAlt2 = true;
                    }

                    else if (formasRows.get(alternative2Int)[j].trim().equals(complementaryRule)){
                        complementaryInAlt2 = true;
                    }
                }

                // "nor": all four flags are set, so both pictures show both labels and neither
                // counts.
                if((complementaryInAlt2 & ruleInAlt2) & (ruleInAlt1 & complementaryInAlt1)){

                    points = addPointsToMeter();

                }

                else{
                    points = subtractPointsFromMeter();
                }
        }


        return points;

    }

    /**
     * Shows a fresh pair after a non-final answer. The two indices are not forced apart, so both
     * pictures can show the same figure; in that case only "both" or "none" can be right.
     */
    public void afterSelection(){

        int index1;
        int index2;

        index1 = (int) Math.rint(filter*Math.random() * (entries - 1));

        index2 = (int) Math.rint(filter*Math.random() * (entries - 1));

        ImageGenerator(index1,index2);

    }

    /**
     * Maps index k from 0 to 40 to drawable fig(k+1) for picture1 and stores that drawable's entry
     * name in alternative1. The click handlers parse that name back into a row. Any other index
     * falls back to fig1, which then scores as row 0.
     */
    public void ImageGenerator(int index1, int index2){

        switch (index1) {
            case 0:
                picture1.setBackgroundResource(R.drawable.fig1);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig1);
                break;

            case 1:
                picture1.setBackgroundResource(R.drawable.fig2);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig2);
                break;


            case 2:
                picture1.setBackgroundResource(R.drawable.fig3);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig3);
                break;

            case 3:
                picture1.setBackgroundResource(R.drawable.fig4);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig4);
                break;

            case 4:
                picture1.setBackgroundResource(R.drawable.fig5);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig5);
                break;

            case 5:
                picture1.setBackgroundResource(R.drawable.fig6);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig6);
                break;

            case 6:
                picture1.setBackgroundResource(R.drawable.fig7);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig7);
                break;

            case 7:
                picture1.setBackgroundResource(R.drawable.fig8);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig8);
                break;

            case 8:
                picture1.setBackgroundResource(R.drawable.fig9);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig9);
                break;

            case 9:
                picture1.setBackgroundResource(R.drawable.fig10);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig10);
                break;

            case 10:
                picture1.setBackgroundResource(R.drawable.fig11);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig11);
                break;

            case 11:
                picture1.setBackgroundResource(R.drawable.fig12);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig12);
                break;

            case 12:
                picture1.setBackgroundResource(R.drawable.fig13);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig13);
                break;

            case 13:
                picture1.setBackgroundResource(R.drawable.fig14);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig14);
                break;

            case 14:
                picture1.setBackgroundResource(R.drawable.fig15);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig15);
                break;

            case 15:
                picture1.setBackgroundResource(R.drawable.fig16);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig16);
                break;

            case 16:
                picture1.setBackgroundResource(R.drawable.fig17);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig17);
                break;

            case 17:
                picture1.setBackgroundResource(R.drawable.fig18);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig18);
                break;

            case 18:
                picture1.setBackgroundResource(R.drawable.fig19);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig19);
                break;

            case 19:
                picture1.setBackgroundResource(R.drawable.fig20);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig20);
                break;

            case 20:
                picture1.setBackgroundResource(R.drawable.fig21);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig21);
                break;

            case 21:
                picture1.setBackgroundResource(R.drawable.fig22);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig22);
                break;

            case 22:
                picture1.setBackgroundResource(R.drawable.fig23);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig23);
                break;

            case 23:
                picture1.setBackgroundResource(R.drawable.fig24);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig24);
                break;

            case 24:
                picture1.setBackgroundResource(R.drawable.fig25);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig25);
                break;

            case 25:
                picture1.setBackgroundResource(R.drawable.fig26);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig26);
                break;

            case 26:
                picture1.setBackgroundResource(R.drawable.fig27);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig27);
                break;

            case 27:
                picture1.setBackgroundResource(R.drawable.fig28);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig28);
                break;

            case 28:
                picture1.setBackgroundResource(R.drawable.fig29);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig29);
                break;

            case 29:
                picture1.setBackgroundResource(R.drawable.fig30);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig30);
                break;

            case 30:
                picture1.setBackgroundResource(R.drawable.fig31);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig31);
                break;

            case 31:
                picture1.setBackgroundResource(R.drawable.fig32);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig32);
                break;

            case 32:
                picture1.setBackgroundResource(R.drawable.fig33);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig33);
                break;

            case 33:
                picture1.setBackgroundResource(R.drawable.fig34);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig34);
                break;

            case 34:
                picture1.setBackgroundResource(R.drawable.fig35);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig35);
                break;

            case 35:
                picture1.setBackgroundResource(R.drawable.fig36);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig36);
                break;

            case 36:
                picture1.setBackgroundResource(R.drawable.fig37);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig37);
                break;

            case 37:
                picture1.setBackgroundResource(R.drawable.fig38);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig38);
                break;

            case 38:
                picture1.setBackgroundResource(R.drawable.fig39);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig39);
                break;

            case 39:
                picture1.setBackgroundResource(R.drawable.fig40);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig40);
                break;

            case 40:
                picture1.setBackgroundResource(R.drawable.fig41);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig41);
                break;

            default:
                picture1.setBackgroundResource(R.drawable.fig1);
                alternative1 = getResources().getResourceEntryName(R.drawable.fig1);
        }

        // Same mapping for picture2 and alternative2.
        switch (index2) {
            case 0:
                picture2.setBackgroundResource(R.drawable.fig1);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig1);
                break;

            case 1:
                picture2.setBackgroundResource(R.drawable.fig2);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig2);
                break;


            case 2:
                picture2.setBackgroundResource(R.drawable.fig3);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig3);
                break;

            case 3:
                picture2.setBackgroundResource(R.drawable.fig4);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig4);
                break;

            case 4:
                picture2.setBackgroundResource(R.drawable.fig5);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig5);
                break;

            case 5:
                picture2.setBackgroundResource(R.drawable.fig6);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig6);
                break;

            case 6:
                picture2.setBackgroundResource(R.drawable.fig7);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig7);
                break;

            case 7:
                picture2.setBackgroundResource(R.drawable.fig8);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig8);
                break;

            case 8:
                picture2.setBackgroundResource(R.drawable.fig9);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig9);
                break;

            case 9:
                picture2.setBackgroundResource(R.drawable.fig10);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig10);
                break;

            case 10:
                picture2.setBackgroundResource(R.drawable.fig11);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig11);
                break;

            case 11:
                picture2.setBackgroundResource(R.drawable.fig12);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig12);
                break;

            case 12:
                picture2.setBackgroundResource(R.drawable.fig13);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig13);
                break;

            case 13:
                picture2.setBackgroundResource(R.drawable.fig14);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig14);
                break;

            case 14:
                picture2.setBackgroundResource(R.drawable.fig15);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig15);
                break;

            case 15:
                picture2.setBackgroundResource(R.drawable.fig16);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig16);
                break;

            case 16:
                picture2.setBackgroundResource(R.drawable.fig17);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig17);
                break;

            case 17:
                picture2.setBackgroundResource(R.drawable.fig18);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig18);
                break;

            case 18:
                picture2.setBackgroundResource(R.drawable.fig19);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig19);
                break;

            case 19:
                picture2.setBackgroundResource(R.drawable.fig20);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig20);
                break;

            case 20:
                picture2.setBackgroundResource(R.drawable.fig21);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig21);
                break;

            case 21:
                picture2.setBackgroundResource(R.drawable.fig22);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig22);
                break;

            case 22:
                picture2.setBackgroundResource(R.drawable.fig23);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig23);
                break;

            case 23:
                picture2.setBackgroundResource(R.drawable.fig24);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig24);
                break;

            case 24:
                picture2.setBackgroundResource(R.drawable.fig25);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig25);
                break;

            case 25:
                picture2.setBackgroundResource(R.drawable.fig26);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig26);
                break;

            case 26:
                picture2.setBackgroundResource(R.drawable.fig27);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig27);
                break;

            case 27:
                picture2.setBackgroundResource(R.drawable.fig28);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig28);
                break;

            case 28:
                picture2.setBackgroundResource(R.drawable.fig29);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig29);
                break;

            case 29:
                picture2.setBackgroundResource(R.drawable.fig30);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig30);
                break;

            case 30:
                picture2.setBackgroundResource(R.drawable.fig31);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig31);
                break;

            case 31:
                picture2.setBackgroundResource(R.drawable.fig32);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig32);
                break;

            case 32:
                picture2.setBackgroundResource(R.drawable.fig33);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig33);
                break;

            case 33:
                picture2.setBackgroundResource(R.drawable.fig34);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig34);
                break;

            case 34:
                picture2.setBackgroundResource(R.drawable.fig35);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig35);
                break;

            case 35:
                picture2.setBackgroundResource(R.drawable.fig36);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig36);
                break;

            case 36:
                picture2.setBackgroundResource(R.drawable.fig37);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig37);
                break;

            case 37:
                picture2.setBackgroundResource(R.drawable.fig38);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig38);
                break;

            case 38:
                picture2.setBackgroundResource(R.drawable.fig39);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig39);
                break;

            case 39:
                picture2.setBackgroundResource(R.drawable.fig40);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig40);
                break;

            case 40:
                picture2.setBackgroundResource(R.drawable.fig41);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig41);
                break;

            default:
                picture2.setBackgroundResource(R.drawable.fig1);
                alternative2 = getResources().getResourceEntryName(R.drawable.fig1);
        }
    }

    /**
     * Continue button, shown only after a win or loss: it saves the outcome and starts the next
     * round in this same activity.
     */
    public void onClickFf(View view){

        wayOutToNext();
        sessionCounter++;

    }

    /**
     * Raises the meter by one, capped at 12, and redraws it. It returns the new state, which the
     * answer handlers use to decide whether to draw another pair.
     */
    public int addPointsToMeter(){
        meterState = meterState + 1;

        if(meterState > 12){
            meterState = 12;
        }

        switch (meterState) {
            case 0:
                meter.setBackgroundResource(R.drawable.meter_zero);
                break;

            case 1:
                meter.setBackgroundResource(R.drawable.meter_one);
                // Reaching 1 always comes from 0, so this marks that the player has left zero and
                // later mistakes start costing lives.
                if(!upFromZero) {
                    upFromZero = true;
                }
                break;

            case 2:
                meter.setBackgroundResource(R.drawable.meter_two);
                break;

            case 3:
                meter.setBackgroundResource(R.drawable.meter_three);
                break;

            case 4:
                meter.setBackgroundResource(R.drawable.meter_four);
                break;

            case 5:
                meter.setBackgroundResource(R.drawable.meter_five);
                break;

            case 6:
                meter.setBackgroundResource(R.drawable.meter_six);
                break;

            case 7:
                meter.setBackgroundResource(R.drawable.meter_seven);
                break;

            case 8:
                meter.setBackgroundResource(R.drawable.meter_eight);
                break;

            case 9:
                meter.setBackgroundResource(R.drawable.meter_nine);
                break;

            case 10:
                meter.setBackgroundResource(R.drawable.meter_ten);
                break;

            case 11:
                meter.setBackgroundResource(R.drawable.meter_eleven);
                break;

            // A full meter ends the game as a win. End images replace both figures, gameEnded
            // blocks further answers, result 1 waits for wayOutToNext, and the continue button
            // appears.
            case 12:
                meter.setBackgroundResource(R.drawable.meter_twelve);
                picture1.setBackgroundResource(R.drawable.fig_end_game);
                picture2.setBackgroundResource(R.drawable.fig_end_game);
                gameEnded = true;
                result = 1;
                fastForward.setVisibility(View.VISIBLE);
                break;

        }

        return meterState;
    }

    /**
     * Lowers the meter, charges a life if the player has climbed off zero, and ends the game as a
     * loss when lives run out.
     */
    public int subtractPointsFromMeter(){

        // Below 8, a mistake costs one step; from 8 up it costs 1, 2 or 3 for level -1, level 0 or
        // higher levels. For example, meter 9 drops to 6 at level 1 and to 8 at level -1.
        if(meterState < 8){
            meterState = meterState - 1;
        }
        else if(level == -1){
            meterState = meterState - 1;
        }
        else if(level == 0){
            meterState = meterState - 2;
        }
        else{
            meterState = meterState - 3;
        }

        // The life is charged before the clamp below. A mistake at meter 1 costs a life and then
        // clears upFromZero in case 0, while a further mistake at meter 0 costs none.
        if(upFromZero == true){
            livesRemaining = livesRemaining - 1;
            livesLeft.setText(String.valueOf(livesRemaining));
            // Reaching exactly 0 lives sets state 13, which the clamp leaves alone and which
            // selects the loss branch below.
            if(livesRemaining == 0){
                meterState = 13;
            }
        }

        // Keeps the meter from going negative; for example, 0 - 1 becomes 0.
        if(meterState < 0){
            meterState = 0;
        }

        switch (meterState){
            case 0:
                meter.setBackgroundResource(R.drawable.meter_zero);

                // Back at zero, lives stop being charged until a correct answer lifts the meter to
                // 1 again.
                if(upFromZero) { upFromZero = false; }

                break;

            case 1:
                meter.setBackgroundResource(R.drawable.meter_one);
                break;

            case 2:
                meter.setBackgroundResource(R.drawable.meter_two);
                break;

            case 3:
                meter.setBackgroundResource(R.drawable.meter_three);
                break;

            case 4:
                meter.setBackgroundResource(R.drawable.meter_four);
                break;

            case 5:
                meter.setBackgroundResource(R.drawable.meter_five);
                break;

            case 6:
                meter.setBackgroundResource(R.drawable.meter_six);
                break;

            case 7:
                meter.setBackgroundResource(R.drawable.meter_seven);
                break;

            case 8:
                meter.setBackgroundResource(R.drawable.meter_eight);
                break;

            case 9:
                meter.setBackgroundResource(R.drawable.meter_nine);
                break;

            case 10:
                meter.setBackgroundResource(R.drawable.meter_ten);
                break;

            case 11:
                meter.setBackgroundResource(R.drawable.meter_eleven);
                break;

            case 12:
                meter.setBackgroundResource(R.drawable.meter_twelve);
                break;

            // Loss: the meter is shown empty, loss images go on both pictures, answers are
            // blocked, result -1 waits for wayOutToNext, and the continue button appears.
            // Returning 13 keeps the handlers from drawing a new pair.
            case 13:
                meter.setBackgroundResource(R.drawable.meter_zero);
                picture1.setBackgroundResource(R.drawable.fig_you_lose);
                picture2.setBackgroundResource(R.drawable.fig_you_lose);
                gameEnded = true;
                result = -1;
                fastForward.setVisibility(View.VISIBLE);
                break;

        }
        return meterState;
    }

    /**
     * Closes a finished game and starts the next. It resets the round flags, remembers the rule so
     * it cannot come up again at once, saves difficulty and lives, then reruns the onCreate
     * sequence.
     */
    public void wayOutToNext(){

        formasRows.clear();
        meterState = 0;
        upFromZero = false;
        gameEnded = false;
        pastRule = rule;

        SharedPreferences.Editor editor = levelPreferences.edit();

        // A loss never pushes the stored sum below -5; any other result is added, with no upper
        // bound. For example, from -3 two losses give -4 then -5, and a third stays at -5; from 6,
        // a win gives 7 and the next game is level 2.
        if(result == -1 & levelPreferences.getInt("last three sum", -3) <= -5){
            editor.putInt("last three sum", -5);
        }
        else{
            editor.putInt("last three sum", levelPreferences.getInt("last three sum",-3) + result);
        }

        // commit returns after the write, and levelSetting below reads the new sum back from the
        // same preferences.
        editor.commit();

        SharedPreferences.Editor livesEditor = accLives.edit();

        // Lives left at the end are carried over; after a loss this is 0, so the next game gets
        // only its level bonus.
        livesEditor.putInt("lives from last", livesRemaining);
        livesEditor.commit();

        // Same order as onCreate, now with pastRule set so that the loop rejects a repeat of the
        // last rule.
        levelSetting();

        do{ ReadingData(); }while(!checkingRule());

        StartUpImages();

    }

    /**
     * Leaving with back clears the shared table and finishes without saving difficulty or lives;
     * only wayOutToNext writes them.
     */
    @Override
    public void onBackPressed() {

        formasRows.clear();
        finish();

    }
}
