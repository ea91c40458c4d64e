/*
 * Holds integer ids for localized texts and help pages, plus the language directory and the loaded
 * text bundle. Call initLangDirs first to turn a language code into a directory. loadText then
 * builds a ResourceBundle from that directory's "m.csr", and freeText drops it again. All state is
 * static, so the chosen language and bundle are shared by every caller.
 */
package sk.minotra.solitairegold2;

import sk.minotra.solitairegold2.text.ResourceBundle;

public class ResLang {

    /**
     * Ids 1 to 38 run consecutively in declaration order; 39 has no name here, and 40 and 41 are
     * declared further down as TEXT_HINT and TEXT_AUTOCOMPLETE_QUESTION.
     */
    public static final int TEXT_PLAY = 1;
    public static final int TEXT_SETTINGS = 2;
    public static final int TEXT_HELP = 3;
    public static final int TEXT_MOREGAMES = 4;
    public static final int TEXT_QUICKPLAY = 5;
    public static final int TEXT_CALENDAR = 6;
    public static final int TEXT_SEASONS = 7;
    public static final int TEXT_ACHIEVEMENTS = 8;
    public static final int TEXT_STATISTICS = 9;
    public static final int TEXT_MUSIC_ON = 10;
    public static final int TEXT_MUSIC_OFF = 11;
    public static final int TEXT_SEASONAL_SCREENS = 12;
    public static final int TEXT_STANDARD_SCREENS = 13;
    public static final int TEXT_RESET = 14;
    public static final int TEXT_CONTROLS = 15;
    public static final int TEXT_MENUANDMODES = 16;
    public static final int TEXT_ABOUT = 17;
    public static final int TEXT_ABOUT1 = 18;
    public static final int TEXT_ABOUT2 = 19;
    public static final int TEXT_ABOUT3 = 20;
    public static final int TEXT_GIVEUP = 21;
    public static final int TEXT_GAMERULES = 22;
    public static final int TEXT_SAVEANDQUIT = 23;
    public static final int TEXT_ENABLESOUNDS_QUESTION = 24;
    public static final int TEXT_EXIT_QUESTION = 25;
    public static final int TEXT_MOREGAMES_QUESTION = 26;
    public static final int TEXT_DELETE_QUESTION = 27;
    public static final int TEXT_RESET_QUESTION = 28;
    public static final int TEXT_SAVEQUIT_QUESTION = 29;
    public static final int TEXT_GIVEUP_QUESTION = 30;
    public static final int TEXT_WAS_RESET = 31;
    public static final int TEXT_PLAYED = 32;
    public static final int TEXT_COMPLETED = 33;
    public static final int TEXT_BEST_SCORE = 34;
    public static final int TEXT_AVE_SCORE = 35;
    public static final int TEXT_BEST_TIME = 36;
    public static final int TEXT_AVE_TIME = 37;
    public static final int TEXT_YOU_WIN = 38;
    // achievements
    public static final int TEXT_ACHIEVEMENT1 = 42;
    /**
     * Only the first and last of 32 achievement ids are named: 42 through 73 form one consecutive
     * block (73 - 42 + 1 = 32), so the n-th achievement's id is TEXT_ACHIEVEMENT1 + n - 1.
     */
    public static final int TEXT_ACHIEVEMENT32 = 73;
    // game names
    public static final int TEXT_ALL = 74;
    /**
     * TEXT_ALL takes 74, and the twelve game names follow at 75 through 86, one id each.
     */
    public static final int TEXT_KLONDIKE3 = 75;
    public static final int TEXT_FREECELL = 76;
    public static final int TEXT_SPIDER = 77;
    public static final int TEXT_GOLF = 78;
    public static final int TEXT_PYRAMID = 79;
    public static final int TEXT_YUKON = 80;
    public static final int TEXT_TRIPEAKS = 81;
    public static final int TEXT_KINGSCORNER = 82;
    public static final int TEXT_KLONDIKE1 = 83;
    public static final int TEXT_BAKERSGAME = 84;
    public static final int TEXT_SCORPION = 85;
    public static final int TEXT_EIGHTOFF = 86;
    public static final int TEXT_GAME_SCORE = 87;
    public static final int TEXT_TIME_TAKEN = 88;
    public static final int TEXT_CONTINUE = 89;
    public static final int TEXT_CLEAR = 90;
    public static final int TEXT_SPRING = 91;
    public static final int TEXT_SUMMER = 92;
    public static final int TEXT_AUTUMN = 93;
    public static final int TEXT_WINTER = 94;
    public static final int TEXT_SEASON_WELCOME = 95;
    /**
     * Id 96 is skipped between TEXT_SEASON_WELCOME and TEXT_SEASON_SPIN.
     */
    public static final int TEXT_SEASON_SPIN = 97;
    public static final int TEXT_SEASON_WON = 98;
    public static final int TEXT_NEXT_GAME = 99;
    public static final int TEXT_SEASON_OVER = 100;
    public static final int TEXT_CHOOSE_DEST = 101;
    public static final int TEXT_SEASON_LEGEND1 = 102;
    public static final int TEXT_SEASON_LEGEND2 = 103;
    public static final int TEXT_SEASON_LEGEND3 = 104;
    public static final int TEXT_CONTROLS_KEYS = 105;
    public static final int TEXT_CONTROLS_TOUCH = 106;
    public static final int TEXT_MENUANDMODES_TEXT = 107;
    public static final int TEXT_MENUANDMODES_MORE = 108;
    /**
     * These two fill ids 40 and 41, just below the achievement block, even though they are
     * declared here.
     */
    public static final int TEXT_HINT = 40;
    public static final int TEXT_AUTOCOMPLETE_QUESTION = 41;
    /**
     * Weekdays span 115 (Monday) to 121 (Sunday) and months span 122 (January) to 133 (December),
     * seven and twelve consecutive ids; only the ends of each run are named, and the months
     * continue straight on from the weekdays.
     */
    public static final int TEXT_MONDAY = 115;
    public static final int TEXT_DECEMBER = 133;
    public static final int TEXT_JANUARY = 122;
    public static final int TEXT_SUNDAY = 121;
    // help texts
    public static final int HLP_OVERVIEW = 109;
    public static final int HLP_TABLEAU = 111;
    public static final int HLP_FOUNDATION = 110;
    public static final int HLP_STOCK = 112;
    public static final int HLP_WASTE = 113;
    public static final int HLP_CELL = 114;
    public static final int HLP_KINGSCORNER_OVERVIEW = 134;
    public static final int HLP_KINGSCORNER_TABLEAU = 136;
    public static final int HLP_KINGSCORNER_FOUNDATION = 135;
    public static final int HLP_KINGSCORNER_STOCK = 137;
    public static final int HLP_KINGSCORNER_WASTE = 138;
    public static final int HLP_BAKERS_OVERVIEW = 139;
    public static final int HLP_BAKERS_FOUNDATION = 140;
    public static final int HLP_BAKERS_TABLEAU = 141;
    public static final int HLP_BAKERS_CELL = 142;
    public static final int HLP_GOLF_OVERVIEW = 143;
    public static final int HLP_GOLF_FOUNDATION = 144;
    public static final int HLP_GOLF_TABLEAU = 145;
    public static final int HLP_GOLF_STOCK = 146;
    public static final int HLP_YUKON_OVERVIEW = 147;
    public static final int HLP_YUKON_FOUNDATION = 148;
    public static final int HLP_YUKON_TABLEAU = 149;
    public static final int HLP_EIGHTOFF_OVERVIEW = 150;
    public static final int HLP_EIGHTOFF_FOUNDATION = 151;
    public static final int HLP_EIGHTOFF_TABLEAU = 152;
    public static final int HLP_EIGHTOFF_CELL = 153;
    public static final int HLP_SCORPION_OVERVIEW = 154;
    public static final int HLP_SCORPION_FOUNDATION = 155;
    public static final int HLP_SCORPION_TABLEAU = 156;
    public static final int HLP_SCORPION_STOCK = 157;
    public static final int HLP_PYRAMID_OVERVIEW = 158;
    public static final int HLP_PYRAMID_FOUNDATION = 159;
    public static final int HLP_PYRAMID_TABLEAU = 160;
    public static final int HLP_PYRAMID_STOCK = 161;
    public static final int HLP_PYRAMID_WASTE = 162;
    public static final int HLP_SPIDER_OVERVIEW = 163;
    public static final int HLP_SPIDER_FOUNDATION = 164;
    public static final int HLP_SPIDER_TABLEAU = 165;
    public static final int HLP_SPIDER_STOCK = 166;
    public static final int HLP_FREECELL_OVERVIEW = 167;
    public static final int HLP_FREECELL_FOUNDATION = 168;
    public static final int HLP_FREECELL_TABLEAU = 169;
    public static final int HLP_FREECELL_CELL = 170;
    public static final int HLP_KLONDIKE3_OVERVIEW = 171;
    public static final int HLP_KLONDIKE3_FOUNDATION = 172;
    public static final int HLP_KLONDIKE3_TABLEAU = 173;
    public static final int HLP_KLONDIKE3_STOCK = 174;
    public static final int HLP_KLONDIKE3_WASTE = 175;
    public static final int HLP_KLONDIKE1_OVERVIEW = 176;
    public static final int HLP_KLONDIKE1_FOUNDATION = 177;
    public static final int HLP_KLONDIKE1_TABLEAU = 178;
    public static final int HLP_KLONDIKE1_STOCK = 179;
    public static final int HLP_KLONDIKE1_WASTE = 180;
    public static final int HLP_TRIPEAKS_OVERVIEW = 181;
    public static final int HLP_TRIPEAKS_FOUNDATION = 182;
    public static final int HLP_TRIPEAKS_TABLEAU = 183;
    public static final int HLP_TRIPEAKS_STOCK = 184;

    /**
     * Directory prefix for the text file; it stays "/" until initLangDirs runs, so an earlier
     * loadText reads "/m.csr".
     */
    private static String langDir = "/";
    /**
     * Holds the last code given to initLangDirs; it is empty until then.
     */
    public static String langCode = "";
    /**
     * Null before loadText and after freeText; each loadText replaces it with a newly built
     * bundle.
     */
    public static ResourceBundle resTexts;
    public static boolean sysFont = false;

    /**
     * Builds the directory from the code: "en" gives "/lang/en/", so a following loadText reads
     * "/lang/en/m.csr". A null code becomes the text "null" through string concatenation.
     */
    public static void initLangDirs(String lang) {
        ResLang.langCode = lang;
        langDir = "/lang/" + lang + "/";
    }

    /**
     * Has to run after initLangDirs to get the chosen language; it passes X.singleton and the path
     * to the ResourceBundle constructor.
     */
    public static void loadText() {
        resTexts =
                new ResourceBundle(
                X.singleton, langDir + "m.csr");
    }

    /**
     * Only clears this class's reference; the bundle can be reclaimed once nothing else refers to
     * it, and text lookups need another loadText first.
     */
    public static void freeText() {
        resTexts = null;
    }
}
