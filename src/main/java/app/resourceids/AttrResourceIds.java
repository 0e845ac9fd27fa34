/*
 * Pairs thirty-four int arrays of attribute ids, styleableFirst to styleableThirtyFourth, with int
 * constants that name positions inside them. A constant styleableXIndexN holds N and selects entry
 * N of array styleableX; for example, styleableFourthIndex37 picks 2130969455, the 38th id of
 * styleableFourth. The ids in each array run in ascending order. Some ids recur in several arrays
 * at different positions, so an index is only meaningful with its own array. The class has no
 * methods and no state beyond these static final values.
 */
package app.resourceids;

/**
 * Styleable attribute arrays and the indices of their entries.
 */
public final class AttrResourceIds {
    /**
     * Position 0 of styleableFourth, which holds 16842804. That array has 42 entries, so valid
     * positions run from 0 to 41, and its constants cover each of them except 38.
     */
    public static final int styleableFourthIndex0 = 0;
    /**
     * Selects 2130969068 in styleableFifteenth. That array has 21 entries; its constants cover
     * positions 0 through 16 plus 19 and 20, with none for 17 or 18.
     */
    public static final int styleableFifteenthIndex12 = 12;
    /**
     * Selects 16844159, the middle of the three ids in styleableTwentyThird; positions 0 and 2
     * have their own constants further down.
     */
    public static final int styleableTwentyThirdIndex1 = 1;
    /**
     * Selects 16843106 in styleableThirtyFirst, which has 16 entries. Its constants cover 0
     * through 10, 12 and 14; positions 11, 13 and 15 have none.
     */
    public static final int styleableThirtyFirstIndex7 = 7;
    /**
     * Selects 2130969059 in styleableThirtyThird, whose 65 entries span positions 0 to 64. Its
     * constants cover all of these except 55 and 56, the slots of 2130969455 and 2130969458.
     */
    public static final int styleableThirtyThirdIndex43 = 43;
    /**
     * The constants are declared interleaved across arrays rather than grouped, so finding all
     * indices of one array means searching by its name prefix.
     */
    public static final int styleableFourthIndex1 = 1;
    /**
     * Position 0 of styleableSeventh, 2130968776; with 1 and 2 these constants cover all three of
     * its entries.
     */
    public static final int styleableSeventhIndex0 = 0;
    public static final int styleableFifteenthIndex13 = 13;
    public static final int styleableTwentyThirdIndex2 = 2;
    public static final int styleableThirtyFirstIndex8 = 8;
    public static final int styleableThirtyThirdIndex44 = 44;
    public static final int styleableFourthIndex2 = 2;
    public static final int styleableSeventhIndex1 = 1;
    public static final int styleableFifteenthIndex14 = 14;
    public static final int styleableThirtyFirstIndex9 = 9;
    public static final int styleableThirtyThirdIndex45 = 45;
    public static final int styleableFourthIndex3 = 3;
    public static final int styleableSeventhIndex2 = 2;
    public static final int styleableFifteenthIndex15 = 15;
    public static final int styleableTwentyFourthIndex0 = 0;
    public static final int styleableThirtyFirstIndex10 = 10;
    public static final int styleableThirtyThirdIndex46 = 46;
    public static final int styleableFourthIndex4 = 4;
    public static final int styleableFifteenthIndex16 = 16;
    public static final int styleableTwentyFourthIndex1 = 1;
    public static final int styleableThirtyFirstIndex12 = 12;
    public static final int styleableThirtyThirdIndex47 = 47;
    public static final int styleableFourthIndex5 = 5;
    /**
     * First of the two positions in styleableEighth, which holds 2130968665 and 2130968666.
     */
    public static final int styleableEighthIndex0 = 0;
    public static final int styleableFifteenthIndex19 = 19;
    public static final int styleableTwentyFourthIndex2 = 2;
    public static final int styleableThirtyFirstIndex14 = 14;
    public static final int styleableThirtyThirdIndex48 = 48;
    public static final int styleableFourthIndex6 = 6;
    public static final int styleableEighthIndex1 = 1;
    public static final int styleableFifteenthIndex20 = 20;
    public static final int styleableThirtyThirdIndex49 = 49;
    public static final int styleableFourthIndex7 = 7;
    public static final int styleableTwentyFifthIndex0 = 0;
    /**
     * The only position in the single-entry styleableThirtySecond.
     */
    public static final int styleableThirtySecondIndex0 = 0;
    public static final int styleableThirtyThirdIndex50 = 50;
    public static final int styleableFourthIndex8 = 8;
    /**
     * Position 0 of styleableNinth, which holds 16842766. That array has 17 entries; it has
     * constants for 0 through 12, 15 and 16, which leaves 13 and 14 (2130969455 and 2130969458)
     * without one.
     */
    public static final int styleableNinthIndex0 = 0;
    public static final int styleableSixteenthIndex0 = 0;
    public static final int styleableTwentyFifthIndex1 = 1;
    public static final int styleableThirtyThirdIndex51 = 51;
    public static final int styleableFourthIndex9 = 9;
    public static final int styleableNinthIndex1 = 1;
    public static final int styleableSixteenthIndex1 = 1;
    public static final int styleableTwentyFifthIndex2 = 2;
    /**
     * Position 0 of styleableThirtyThird selects 16842766, the same id that sits at position 0 of
     * styleableNinth.
     */
    public static final int styleableThirtyThirdIndex0 = 0;
    public static final int styleableThirtyThirdIndex52 = 52;
    public static final int styleableFourthIndex10 = 10;
    public static final int styleableNinthIndex2 = 2;
    public static final int styleableSixteenthIndex2 = 2;
    public static final int styleableThirtyThirdIndex1 = 1;
    public static final int styleableThirtyThirdIndex53 = 53;
    public static final int styleableFourthIndex11 = 11;
    public static final int styleableNinthIndex3 = 3;
    public static final int styleableTwentySixthIndex0 = 0;
    public static final int styleableThirtyThirdIndex2 = 2;
    public static final int styleableThirtyThirdIndex54 = 54;
    public static final int styleableFourthIndex12 = 12;
    public static final int styleableNinthIndex4 = 4;
    /**
     * Selects 2130968896 in styleableSeventeenth. That array has ten entries with constants at 1
     * to 4 and 6 to 9; positions 0 and 5, which hold 16843277 and 2130969346, have none.
     */
    public static final int styleableSeventeenthIndex1 = 1;
    public static final int styleableThirtyThirdIndex3 = 3;
    public static final int styleableThirtyThirdIndex57 = 57;
    public static final int styleableFourthIndex13 = 13;
    public static final int styleableNinthIndex5 = 5;
    public static final int styleableSeventeenthIndex2 = 2;
    /**
     * The only position of styleableTwentySeventh, which holds the single id 2130968672.
     */
    public static final int styleableTwentySeventhIndex0 = 0;
    public static final int styleableThirtyThirdIndex4 = 4;
    public static final int styleableThirtyThirdIndex58 = 58;
    public static final int styleableFourthIndex14 = 14;
    public static final int styleableNinthIndex6 = 6;
    public static final int styleableSeventeenthIndex3 = 3;
    public static final int styleableThirtyThirdIndex5 = 5;
    public static final int styleableThirtyThirdIndex59 = 59;
    public static final int styleableFourthIndex15 = 15;
    public static final int styleableNinthIndex7 = 7;
    public static final int styleableSeventeenthIndex4 = 4;
    /**
     * Position 0 of styleableTwentyEighth; each of its ten entries has a constant, from 0 through
     * 9.
     */
    public static final int styleableTwentyEighthIndex0 = 0;
    public static final int styleableThirtyThirdIndex6 = 6;
    public static final int styleableThirtyThirdIndex60 = 60;
    public static final int styleableFourthIndex16 = 16;
    public static final int styleableNinthIndex8 = 8;
    public static final int styleableSeventeenthIndex6 = 6;
    public static final int styleableTwentyEighthIndex1 = 1;
    public static final int styleableThirtyThirdIndex7 = 7;
    public static final int styleableThirtyThirdIndex61 = 61;
    public static final int styleableFourthIndex17 = 17;
    public static final int styleableNinthIndex9 = 9;
    public static final int styleableSeventeenthIndex7 = 7;
    public static final int styleableTwentyEighthIndex2 = 2;
    public static final int styleableThirtyThirdIndex8 = 8;
    public static final int styleableThirtyThirdIndex62 = 62;
    public static final int styleableFourthIndex18 = 18;
    public static final int styleableNinthIndex10 = 10;
    public static final int styleableSeventeenthIndex8 = 8;
    public static final int styleableTwentyEighthIndex3 = 3;
    public static final int styleableThirtyThirdIndex9 = 9;
    public static final int styleableThirtyThirdIndex63 = 63;
    public static final int styleableFourthIndex19 = 19;
    public static final int styleableNinthIndex11 = 11;
    public static final int styleableSeventeenthIndex9 = 9;
    public static final int styleableTwentyEighthIndex4 = 4;
    public static final int styleableThirtyThirdIndex10 = 10;
    public static final int styleableThirtyThirdIndex64 = 64;
    public static final int styleableFourthIndex20 = 20;
    public static final int styleableNinthIndex12 = 12;
    public static final int styleableTwentyEighthIndex5 = 5;
    public static final int styleableThirtyThirdIndex11 = 11;
    public static final int styleableFourthIndex21 = 21;
    public static final int styleableNinthIndex15 = 15;
    /**
     * Position 0 of styleableEighteenth. Its ten entries have constants 0 through 9, and its first
     * four ids equal positions 1 to 4 of styleableFifteenth.
     */
    public static final int styleableEighteenthIndex0 = 0;
    public static final int styleableTwentyEighthIndex6 = 6;
    public static final int styleableThirtyThirdIndex12 = 12;
    /**
     * Position 0 of styleableThirtyFourth; together with 1 and 2, these constants cover its three
     * ids.
     */
    public static final int styleableThirtyFourthIndex0 = 0;
    public static final int styleableFourthIndex22 = 22;
    public static final int styleableNinthIndex16 = 16;
    public static final int styleableEighteenthIndex1 = 1;
    public static final int styleableTwentyEighthIndex7 = 7;
    public static final int styleableThirtyThirdIndex13 = 13;
    public static final int styleableThirtyFourthIndex1 = 1;
    public static final int styleableFourthIndex23 = 23;
    public static final int styleableEighteenthIndex2 = 2;
    public static final int styleableTwentyEighthIndex8 = 8;
    public static final int styleableThirtyThirdIndex14 = 14;
    public static final int styleableThirtyFourthIndex2 = 2;
    public static final int styleableFourthIndex24 = 24;
    /**
     * The only position of the one-entry styleableTenth, whose id 2130968665 is also position 0 of
     * styleableEighth.
     */
    public static final int styleableTenthIndex0 = 0;
    public static final int styleableEighteenthIndex3 = 3;
    public static final int styleableTwentyEighthIndex9 = 9;
    public static final int styleableThirtyThirdIndex15 = 15;
    public static final int styleableFourthIndex25 = 25;
    public static final int styleableEighteenthIndex4 = 4;
    public static final int styleableThirtyThirdIndex16 = 16;
    public static final int styleableFourthIndex26 = 26;
    /**
     * Positions 0 and 1 cover both ids of styleableEleventh.
     */
    public static final int styleableEleventhIndex0 = 0;
    public static final int styleableEighteenthIndex5 = 5;
    /**
     * Position 0 of styleableTwentyNinth. Its 11 entries have constants for 0 to 6, 9 and 10;
     * positions 7 and 8 hold 2130969455 and 2130969458 and have none.
     */
    public static final int styleableTwentyNinthIndex0 = 0;
    public static final int styleableThirtyThirdIndex17 = 17;
    /**
     * Positions 0, 1 and 2 cover the three ids of styleableFirst.
     */
    public static final int styleableFirstIndex0 = 0;
    public static final int styleableFourthIndex27 = 27;
    public static final int styleableEleventhIndex1 = 1;
    public static final int styleableEighteenthIndex6 = 6;
    public static final int styleableTwentyNinthIndex1 = 1;
    public static final int styleableThirtyThirdIndex18 = 18;
    public static final int styleableFirstIndex1 = 1;
    public static final int styleableFourthIndex28 = 28;
    public static final int styleableEighteenthIndex7 = 7;
    public static final int styleableTwentyNinthIndex2 = 2;
    public static final int styleableThirtyThirdIndex19 = 19;
    public static final int styleableFirstIndex2 = 2;
    public static final int styleableFourthIndex29 = 29;
    /**
     * Position 0 of styleableTwelfth; constants 0 to 2 match its three ids.
     */
    public static final int styleableTwelfthIndex0 = 0;
    public static final int styleableEighteenthIndex8 = 8;
    public static final int styleableTwentyNinthIndex3 = 3;
    public static final int styleableThirtyThirdIndex20 = 20;
    public static final int styleableFourthIndex30 = 30;
    public static final int styleableTwelfthIndex1 = 1;
    public static final int styleableEighteenthIndex9 = 9;
    public static final int styleableTwentyNinthIndex4 = 4;
    public static final int styleableThirtyThirdIndex21 = 21;
    /**
     * Position 0 of styleableSecond, which holds 16843039. Its 19 entries have constants 0 through
     * 17, so the last one, 2130969458 at position 18, has none.
     */
    public static final int styleableSecondIndex0 = 0;
    public static final int styleableFourthIndex31 = 31;
    public static final int styleableTwelfthIndex2 = 2;
    public static final int styleableTwentyNinthIndex5 = 5;
    public static final int styleableThirtyThirdIndex22 = 22;
    public static final int styleableSecondIndex1 = 1;
    public static final int styleableFourthIndex32 = 32;
    /**
     * Position 0 of styleableNineteenth. Its twelve entries have constants for 0 to 6, 10 and 11;
     * positions 7, 8 and 9 have none.
     */
    public static final int styleableNineteenthIndex0 = 0;
    public static final int styleableTwentyNinthIndex6 = 6;
    public static final int styleableThirtyThirdIndex23 = 23;
    public static final int styleableSecondIndex2 = 2;
    public static final int styleableFourthIndex33 = 33;
    /**
     * Constants 0 to 3 match the four ids of styleableThirteenth.
     */
    public static final int styleableThirteenthIndex0 = 0;
    public static final int styleableNineteenthIndex1 = 1;
    public static final int styleableTwentyNinthIndex9 = 9;
    public static final int styleableThirtyThirdIndex24 = 24;
    public static final int styleableSecondIndex3 = 3;
    public static final int styleableFourthIndex34 = 34;
    public static final int styleableThirteenthIndex1 = 1;
    public static final int styleableNineteenthIndex2 = 2;
    public static final int styleableTwentyNinthIndex10 = 10;
    public static final int styleableThirtyThirdIndex25 = 25;
    public static final int styleableSecondIndex4 = 4;
    public static final int styleableFourthIndex35 = 35;
    public static final int styleableThirteenthIndex2 = 2;
    public static final int styleableNineteenthIndex3 = 3;
    public static final int styleableThirtyThirdIndex26 = 26;
    public static final int styleableSecondIndex5 = 5;
    public static final int styleableFourthIndex36 = 36;
    public static final int styleableThirteenthIndex3 = 3;
    public static final int styleableNineteenthIndex4 = 4;
    /**
     * Position 0 of styleableThirtieth; constants 0 through 7 cover all eight of its ids.
     */
    public static final int styleableThirtiethIndex0 = 0;
    public static final int styleableThirtyThirdIndex27 = 27;
    public static final int styleableSecondIndex6 = 6;
    public static final int styleableFourthIndex37 = 37;
    public static final int styleableNineteenthIndex5 = 5;
    public static final int styleableThirtiethIndex1 = 1;
    public static final int styleableThirtyThirdIndex28 = 28;
    public static final int styleableSecondIndex7 = 7;
    /**
     * Position 39 of styleableFourth, 2130969465; no constant names position 38, which holds
     * 2130969458.
     */
    public static final int styleableFourthIndex39 = 39;
    /**
     * The only position of styleableFourteenth, which holds the single id 16843296.
     */
    public static final int styleableFourteenthIndex0 = 0;
    public static final int styleableNineteenthIndex6 = 6;
    public static final int styleableThirtiethIndex2 = 2;
    public static final int styleableThirtyThirdIndex29 = 29;
    public static final int styleableSecondIndex8 = 8;
    public static final int styleableFourthIndex40 = 40;
    public static final int styleableNineteenthIndex10 = 10;
    public static final int styleableThirtiethIndex3 = 3;
    public static final int styleableThirtyThirdIndex30 = 30;
    public static final int styleableSecondIndex9 = 9;
    public static final int styleableFourthIndex41 = 41;
    public static final int styleableFifteenthIndex0 = 0;
    public static final int styleableNineteenthIndex11 = 11;
    public static final int styleableThirtiethIndex4 = 4;
    public static final int styleableThirtyThirdIndex31 = 31;
    public static final int styleableSecondIndex10 = 10;
    public static final int styleableFifteenthIndex1 = 1;
    public static final int styleableThirtiethIndex5 = 5;
    public static final int styleableThirtyThirdIndex32 = 32;
    public static final int styleableSecondIndex11 = 11;
    /**
     * Position 0 of styleableFifth; constants 0 to 6 cover its seven ids.
     */
    public static final int styleableFifthIndex0 = 0;
    public static final int styleableFifteenthIndex2 = 2;
    /**
     * Position 0 of styleableTwentieth. styleableTwentyFirst holds the same two ids in the same
     * order, so their constants share values.
     */
    public static final int styleableTwentiethIndex0 = 0;
    public static final int styleableThirtiethIndex6 = 6;
    public static final int styleableThirtyThirdIndex33 = 33;
    public static final int styleableSecondIndex12 = 12;
    public static final int styleableFifthIndex1 = 1;
    public static final int styleableFifteenthIndex3 = 3;
    public static final int styleableTwentiethIndex1 = 1;
    public static final int styleableThirtiethIndex7 = 7;
    public static final int styleableThirtyThirdIndex34 = 34;
    public static final int styleableSecondIndex13 = 13;
    public static final int styleableFifthIndex2 = 2;
    public static final int styleableFifteenthIndex4 = 4;
    public static final int styleableThirtyThirdIndex35 = 35;
    public static final int styleableSecondIndex14 = 14;
    public static final int styleableFifthIndex3 = 3;
    public static final int styleableFifteenthIndex5 = 5;
    /**
     * Equal in value to styleableTwentiethIndex0, because both arrays list 2130968710 then
     * 2130969697.
     */
    public static final int styleableTwentyFirstIndex0 = 0;
    public static final int styleableThirtyFirstIndex0 = 0;
    public static final int styleableThirtyThirdIndex36 = 36;
    public static final int styleableSecondIndex15 = 15;
    public static final int styleableFifthIndex4 = 4;
    public static final int styleableFifteenthIndex6 = 6;
    public static final int styleableTwentyFirstIndex1 = 1;
    public static final int styleableThirtyFirstIndex1 = 1;
    public static final int styleableThirtyThirdIndex37 = 37;
    public static final int styleableSecondIndex16 = 16;
    public static final int styleableFifthIndex5 = 5;
    public static final int styleableFifteenthIndex7 = 7;
    public static final int styleableThirtyFirstIndex2 = 2;
    public static final int styleableThirtyThirdIndex38 = 38;
    public static final int styleableSecondIndex17 = 17;
    public static final int styleableFifthIndex6 = 6;
    public static final int styleableFifteenthIndex8 = 8;
    /**
     * Position 0 of styleableTwentySecond, which holds only 2130969455 and 2130969458. Several
     * larger arrays, such as styleableNinth and styleableThirtyThird, have no constants for this
     * pair.
     */
    public static final int styleableTwentySecondIndex0 = 0;
    public static final int styleableThirtyFirstIndex3 = 3;
    public static final int styleableThirtyThirdIndex39 = 39;
    public static final int styleableFifteenthIndex9 = 9;
    public static final int styleableTwentySecondIndex1 = 1;
    public static final int styleableThirtyFirstIndex4 = 4;
    public static final int styleableThirtyThirdIndex40 = 40;
    /**
     * Selects 2130968713 in styleableThird; it is the only constant for that 13-entry array.
     */
    public static final int styleableThirdIndex3 = 3;
    /**
     * Positions 0 and 1 cover both ids of styleableSixth.
     */
    public static final int styleableSixthIndex0 = 0;
    public static final int styleableFifteenthIndex10 = 10;
    public static final int styleableThirtyFirstIndex5 = 5;
    public static final int styleableThirtyThirdIndex41 = 41;
    public static final int styleableSixthIndex1 = 1;
    public static final int styleableFifteenthIndex11 = 11;
    public static final int styleableTwentyThirdIndex0 = 0;
    public static final int styleableThirtyFirstIndex6 = 6;
    public static final int styleableThirtyThirdIndex42 = 42;


    /**
     * Three consecutive ids, read at positions 0 to 2 by styleableFirstIndex0 to
     * styleableFirstIndex2.
     */
    public static final int[] styleableFirst = {
            2130969201, 2130969202, 2130969203,
    };

    /**
     * Nineteen ids in ascending order. Inserting one would shift every later position, so each
     * styleableSecondIndex constant from that point on would have to rise by one.
     */
    public static final int[] styleableSecond = {
            16843039, 16843040, 16843840, 2130968653, 2130968667, 2130968668, 2130968669, 2130968670,
            2130968671, 2130968673, 2130968674, 2130968675, 2130969041, 2130969359, 2130969361, 2130969362,
            2130969365, 2130969455, 2130969458,
    };

    /**
     * Thirteen ids, of which only position 3 has a constant.
     */
    public static final int[] styleableThird = {
            16843071, 16843072, 2130968712, 2130968713, 2130968714, 2130968716, 2130968717, 2130968718,
            2130968855, 2130968856, 2130968858, 2130968859, 2130968861,
    };

    /**
     * Forty-two ids, the second largest array. Its 16843039 at position 4 also appears in
     * styleableSecond, styleableThirtieth and styleableThirtyThird, at positions 0, 0 and 2.
     */
    public static final int[] styleableFourth = {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968737, 2130968738,
            2130968741, 2130968742, 2130968744, 2130968745, 2130968746, 2130968748, 2130968749, 2130968750,
            2130968751, 2130968752, 2130968753, 2130968754, 2130968759, 2130968760, 2130968761, 2130968763,
            2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968955,
            2130969053, 2130969066, 2130969070, 2130969430, 2130969455, 2130969458, 2130969465, 2130969609,
            2130969624,
    };

    /**
     * Seven ids. 2130969452 and 2130969472, at positions 4 and 6, also appear in
     * styleableSixteenth at positions 1 and 2.
     */
    public static final int[] styleableFifth = {
            2130968736, 2130968755, 2130968756, 2130968757, 2130969452, 2130969471, 2130969472,
    };

    /**
     * Two ids, addressed by styleableSixthIndex0 and styleableSixthIndex1.
     */
    public static final int[] styleableSixth = {
            2130968775, 2130968778,
    };

    /**
     * Three ids; 2130969275 at position 1 is also the only id in styleableTwentySixth.
     */
    public static final int[] styleableSeventh = {
            2130968776, 2130969275, 2130969453,
    };

    /**
     * Two ids; the first is also the only entry of styleableTenth.
     */
    public static final int[] styleableEighth = {
            2130968665, 2130968666,
    };

    /**
     * Seventeen ids. Position 5 (2130968955) and position 8 (2130969053) also appear in
     * styleableFourth, at 32 and 33.
     */
    public static final int[] styleableNinth = {
            16842766, 2130968653, 2130968654, 2130968679, 2130968941, 2130968955, 2130968986, 2130968987,
            2130969053, 2130969064, 2130969289, 2130969397, 2130969430, 2130969455, 2130969458, 2130969465,
            2130969696,
    };

    public static final int[] styleableTenth = {
            2130968665,
    };

    public static final int[] styleableEleventh = {
            2130969116, 2130969209,
    };

    /**
     * Three ids, with constants at 0, 1 and 2.
     */
    public static final int[] styleableTwelfth = {
            16843017, 16843264, 2130969038,
    };

    /**
     * Four consecutive ids, 2130968646 to 2130968649.
     */
    public static final int[] styleableThirteenth = {
            2130968646, 2130968647, 2130968648, 2130968649,
    };

    public static final int[] styleableFourteenth = {
            16843296,
    };

    /**
     * Twenty-one ids; positions 1 to 4 are four consecutive ids that also open
     * styleableEighteenth.
     */
    public static final int[] styleableFifteenth = {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968653, 2130968654, 2130968871,
            2130968941, 2130969065, 2130969067, 2130969068, 2130969069, 2130969071, 2130969072, 2130969430,
            2130969455, 2130969458, 2130969510, 2130969511,
    };

    /**
     * Three ids. Its position 0, 2130968735, is not in styleableFifth, so styleableSixteenthIndex1
     * and styleableFifthIndex4 name the same id at different positions.
     */
    public static final int[] styleableSixteenth = {
            2130968735, 2130969452, 2130969472,
    };

    /**
     * Ten ids; positions 7 to 9 are three consecutive ids, read by styleableSeventeenthIndex7 to
     * styleableSeventeenthIndex9.
     */
    public static final int[] styleableSeventeenth = {
            16843277, 2130968896, 2130968897, 2130968898, 2130968899, 2130969346, 2130969409, 2130969725,
            2130969726, 2130969727,
    };

    /**
     * Ten ids; each position from 0 to 9 has a styleableEighteenthIndex constant.
     */
    public static final int[] styleableEighteenth = {
            16843191, 16843192, 16843193, 16843194, 2130969097, 2130969109, 2130969110, 2130969117,
            2130969118, 2130969122,
    };

    /**
     * Twelve ids; its last two, 2130969510 and 2130969511, also end styleableFifteenth and
     * styleableTwentyNinth.
     */
    public static final int[] styleableNineteenth = {
            16843237, 2130968715, 2130968737, 2130968739, 2130968740, 2130968741, 2130969430, 2130969455,
            2130969458, 2130969504, 2130969510, 2130969511,
    };

    /**
     * Two ids, identical in content and order to styleableTwentyFirst.
     */
    public static final int[] styleableTwentieth = {
            2130968710, 2130969697,
    };

    /**
     * A separate array object that holds the same values as styleableTwentieth.
     */
    public static final int[] styleableTwentyFirst = {
            2130968710, 2130969697,
    };

    /**
     * Two ids, 2130969455 then 2130969458, at positions 0 and 1.
     */
    public static final int[] styleableTwentySecond = {
            2130969455, 2130969458,
    };

    /**
     * Three ids; positions 1 and 2 match those of styleableTwentyFourth, while position 0 differs.
     */
    public static final int[] styleableTwentyThird = {
            16843958, 16844159, 2130969208,
    };

    /**
     * Three ids; position 0, 16842804, also opens styleableFourth and styleableThirtyFourth.
     */
    public static final int[] styleableTwentyFourth = {
            16842804, 16844159, 2130969208,
    };

    /**
     * Three ids, with constants at 0, 1 and 2.
     */
    public static final int[] styleableTwentyFifth = {
            2130969340, 2130969519, 2130969651,
    };

    /**
     * Single id, which is also position 1 of styleableSeventh.
     */
    public static final int[] styleableTwentySixth = {
            2130969275,
    };

    public static final int[] styleableTwentySeventh = {
            2130968672,
    };

    /**
     * Ten ids. 2130968871 is absent between positions 4 and 5 and sits at position 8 of
     * styleableFifteenth instead.
     */
    public static final int[] styleableTwentyEighth = {
            2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968872, 2130968873, 2130968874,
            2130968875, 2130968876,
    };

    /**
     * Eleven ids. Positions 0 to 6 are seven consecutive ids, and styleableThird holds all of them
     * except 2130968857 and 2130968860.
     */
    public static final int[] styleableTwentyNinth = {
            2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130969455,
            2130969458, 2130969510, 2130969511,
    };

    /**
     * Eight ids, each with a styleableThirtiethIndex constant.
     */
    public static final int[] styleableThirtieth = {
            16843039, 2130968612, 2130968628, 2130968650, 2130968653, 2130968654, 2130968941, 2130969285,
    };

    /**
     * Sixteen ids; 16842901 and 16842904, at positions 0 and 3, also sit at positions 1 and 2 of
     * styleableFourth.
     */
    public static final int[] styleableThirtyFirst = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969026, 2130969035, 2130969564, 2130969619,
    };

    public static final int[] styleableThirtySecond = {
            2130969614,
    };

    /**
     * Sixty-five ids at positions 0 to 64, the largest array; styleableThirtyThirdIndex64 reads
     * the last one, 2130969525.
     */
    public static final int[] styleableThirtyThird = {
            16842766, 16842906, 16843039, 16843071, 16843088, 2130968686, 2130968687, 2130968688, 2130968689,
            2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968877,
            2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968947, 2130968948, 2130968949,
            2130968950, 2130968951, 2130968952, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960,
            2130968961, 2130968962, 2130968965, 2130969048, 2130969049, 2130969050, 2130969051, 2130969056,
            2130969057, 2130969058, 2130969059, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374,
            2130969384, 2130969385, 2130969386, 2130969393, 2130969394, 2130969395, 2130969455, 2130969458,
            2130969496, 2130969497, 2130969498, 2130969499, 2130969500, 2130969523, 2130969524, 2130969525,
    };

    /**
     * Three ids; position 0 is the same 16842804 that opens styleableFourth and
     * styleableTwentyFourth.
     */
    public static final int[] styleableThirtyFourth = {
            16842804, 2130968953, 2130968954,
    };
}
