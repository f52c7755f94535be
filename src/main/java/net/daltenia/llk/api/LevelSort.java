/*
 * Builds the 6-row by 11-column tile grids for each level and sub-level. sort first shuffles the
 * caller's value array in place, then passes it to one shape routine. That routine copies the
 * first N values into the cells of a fixed pattern and leaves every other cell at Java's default
 * 0. The shapes of level L each take 20 + 4L values, from 24 at level 1 to 64 at level 11, so seq
 * must hold at least that many entries. No state is kept between calls.
 */
package net.daltenia.llk.api;

import java.util.Random;

public class LevelSort {
    /**
     * Shuffles seq in place by swapping each index i, in turn, with an index p drawn by nextInt
     * over the whole array; p may equal i, which leaves that slot unchanged. The same array object
     * is returned, so the caller's array is reordered too. A new Random is created on each call,
     * an empty array comes back untouched and null throws NullPointerException.
     */
    public static int[] getSequence(int[] seq) {
        Random r = new Random();
        for (int i = 0; i < seq.length; i++) {
            // nextInt is never called with 0 here, because the loop body runs only when the length
            // is at least 1.
            int p = r.nextInt(seq.length);
            int exc = seq[i];
            seq[i] = seq[p];
            seq[p] = exc;
        }
        return seq;
    }

    /**
     * Shuffles seq, then picks the shape routine for level 1 to 11 and subLevel 1 to 3; level 11
     * accepts only subLevel 1. Any other pair, such as level 0, level 12 or level 11 with subLevel
     * 2, ends at the final return null, and seq has still been shuffled by then.
     */
    public static int[][] sort(int[] seq, int level, int subLevel) {
        // The reassignment only rebinds the parameter; getSequence returns the same array, so the
        // shuffle is visible to the caller either way.
        seq = getSequence(seq);
        switch (level) {
            case 1:
                switch (subLevel) {
                    case 1:
                        return sort11(seq);
                    case 2:
                        return sort12(seq);
                    case 3:
                        return sort13(seq);
                }
                // Reached when subLevel is outside 1 to 3; the break leaves the outer switch and
                // leads to the null result.
                break;
            case 2:
                switch (subLevel) {
                    case 1:
                        return sort21(seq);
                    case 2:
                        return sort22(seq);
                    case 3:
                        return sort23(seq);
                }
                break;
            case 3:
                switch (subLevel) {
                    case 1:
                        return sort31(seq);
                    case 2:
                        return sort32(seq);
                    case 3:
                        return sort33(seq);
                }
                break;
            case 4:
                switch (subLevel) {
                    case 1:
                        return sort41(seq);
                    case 2:
                        return sort42(seq);
                    case 3:
                        return sort43(seq);
                }
                break;
            case 5:
                switch (subLevel) {
                    case 1:
                        return sort51(seq);
                    case 2:
                        return sort52(seq);
                    case 3:
                        return sort53(seq);
                }
                break;
            case 6:
                switch (subLevel) {
                    case 1:
                        return sort61(seq);
                    case 2:
                        return sort62(seq);
                    case 3:
                        return sort63(seq);
                }
                break;
            case 7:
                switch (subLevel) {
                    case 1:
                        return sort71(seq);
                    case 2:
                        return sort72(seq);
                    case 3:
                        return sort73(seq);
                }
                break;
            case 8:
                switch (subLevel) {
                    case 1:
                        return sort81(seq);
                    case 2:
                        return sort82(seq);
                    case 3:
                        return sort83(seq);
                }
                break;
            case 9:
                switch (subLevel) {
                    case 1:
                        return sort91(seq);
                    case 2:
                        return sort92(seq);
                    case 3:
                        return sort93(seq);
                }
                break;
            case 10:
                switch (subLevel) {
                    case 1:
                        return sort101(seq);
                    case 2:
                        return sort102(seq);
                    case 3:
                        return sort103(seq);
                }
                break;
            // Level 11 has a single shape, so only subLevel 1 yields a grid here.
            case 11:
                switch (subLevel) {
                    case 1:
                        return sort111(seq);
                }
                break;
        }
        // Null marks an unsupported level and subLevel pair; indexing the result without a check
        // would throw NullPointerException.
        return null;
    }

    /**
     * 第一关第一个图形
     */
    private static int[][] sort11(int seq[]) {
        // Fills the full-height columns 1, 2, 8 and 9 and leaves columns 3 to 7 empty between the
        // pairs; seq[0..23] are used, 24 values.
        int[][] random1Arr = new int[6][11];

        for (int i = 0; i < 6; i++) {
            // Each column takes a contiguous block of six values: column 1 gets seq[0..5], column
            // 2 seq[6..11], column 8 seq[12..17] and column 9 seq[18..23]. For example, row 3
            // reads seq[3], seq[9], seq[15] and seq[21].
            random1Arr[i][1] = seq[i];
            random1Arr[i][2] = seq[i + 6];
            random1Arr[i][8] = seq[i + 12];
            random1Arr[i][9] = seq[i + 18];
        }
        return random1Arr;
    }

    /**
     * 第一关第二个图形（左右对称）
     */
    private static int[][] sort12(int seq[]) {
        // Rows 2 and 3 take columns 2 to 8 (7 cells each) and rows 1 and 4 take columns 3 to 7 (5
        // each), filled row by row, 24 values; rows 0 and 5 stay empty.
        int[][] nArr = new int[6][11];
        // count is the next unused index in seq; after the loops it equals the number of cells
        // placed.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                if (((i == 2) || (i == 3)) && j > 1 && j < 9) {
                    nArr[i][j] = seq[count];
                    count++;
                } else if (((i == 1) || (i == 4)) && j > 2 && j < 8) {
                    nArr[i][j] = seq[count];
                    count++;
                }
            }
        }
        return nArr;
    }

    /**
     * 第一关第三个图形
     */
    private static int[][] sort13(int seq[]) {
        // A frame over columns 2 to 7 with a 2×2 block inside it. Rows 0 and 5 take seq[0..5] and
        // seq[6..11], and the side columns 2 and 7 take rows 1 to 4. Cells (2,4), (2,5), (3,4) and
        // (3,5) take seq[20..23], 24 values in all.
        int[][] nArr = new int[6][11];
        for (int i = 0; i < 6; i++) {
            nArr[0][i + 2] = seq[i];
            nArr[5][i + 2] = seq[i + 6];
        }
        nArr[1][2] = seq[12];
        nArr[2][2] = seq[13];
        nArr[3][2] = seq[14];
        nArr[4][2] = seq[15];
        nArr[1][7] = seq[16];
        nArr[2][7] = seq[17];
        nArr[3][7] = seq[18];
        nArr[4][7] = seq[19];
        nArr[2][4] = seq[20];
        nArr[2][5] = seq[21];
        nArr[3][4] = seq[22];
        nArr[3][5] = seq[23];
        return nArr;
    }


    /**
     * 第二关第一个图形
     */
    private static int[][] sort21(int seq[]) {
        // Rows 1, 2, 4 and 5 each get columns 2 to 8, from seq[0..6], seq[7..13], seq[14..20] and
        // seq[21..27] respectively. Rows 0 and 3 stay empty, and 28 values are used.
        int[][] nArr = new int[6][11];
        for (int i = 0; i < 7; i++) {
            nArr[1][i + 2] = seq[i];
            nArr[2][i + 2] = seq[i + 7];
            nArr[4][i + 2] = seq[i + 14];
            nArr[5][i + 2] = seq[i + 21];
        }
        return nArr;
    }

    /**
     * 第二关第二个图形
     */
    private static int[][] sort22(int seq[]) {
        // A staircase anchored at column 2: row i gets 7 - i cells, so rows 0 to 5 hold 7, 6, 5,
        // 4, 3 and 2 cells, 27 values, and count ends at 27.
        int[][] nArr = new int[6][11];
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 7 - i; j++) {
                nArr[i][j + 2] = seq[count];
                count++;
            }
        }
        // Adds a 28th tile at column 9 of the bottom row; index 27 equals count after the loop, so
        // no value is reused.
        nArr[5][9] = seq[27];
        return nArr;
    }

    /**
     * 第二关第三个图形
     */
    private static int[][] sort23(int seq[]) {
        int[][] nArr = new int[6][11];
        // Rows 2 to 5 form a downward triangle filled right to left. For row i, j runs from 8 -
        // 2(i - 2) down to 2, and the column is j + i - 2. Row 2 covers columns 8..2 (7 cells),
        // row 3 7..3 (5), row 4 6..4 (3) and row 5 only column 5, 16 values.
        int count = 0;
        for (int i = 2, j; i < 6; i++) {
            for (j = 8 - (i - 2) * 2; j > 1; j--) {
                nArr[i][i - 2 + j] = seq[count];
                count++;
            }
        }
        // Row 1 then takes columns 3 to 7 from seq[16..20].
        nArr[1][3] = seq[16];
        nArr[1][4] = seq[17];
        nArr[1][5] = seq[18];
        nArr[1][6] = seq[19];
        nArr[1][7] = seq[20];
        // Row 0 takes columns 2 to 8 from seq[21..27]; i - 19 maps i = 21 to column 2, giving 28
        // values overall.
        for (int i = 21; i < 28; i++) {
            nArr[0][i - 19] = seq[i];
        }
        return nArr;
    }


    /**
     * 第三关第一个图形
     */
    private static int[][] sort31(int seq[]) {
        int[][] nArr = new int[6][11];
        // Four blocks of 2 rows by 4 columns in the corners, filled row by row, 32 values.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            // !(i > 1) || !(i < 4) is true for rows 0, 1, 4 and 5, skipping the middle rows 2 and
            // 3.
            if (!(i > 1) || !(i < 4)) {
                for (j = 0; j < 11; j++) {
                    // Keeps columns 0 to 3 and 7 to 10 and drops 4 to 6, so each kept row gets 8
                    // cells.
                    if (!(j > 3) || !(j < 7)) {
                        nArr[i][j] = seq[count];
                        count++;
                    }
                }
            }
        }
        return nArr;
    }

    /**
     * 第三关第二个图形
     */
    private static int[][] sort32(int seq[]) {
        int[][] nArr = new int[6][11];
        // A U shape: rows 5 and then 4 (i counts down) take columns 2 to 9 from seq[0..15]; rows 0
        // to 3 then get the arms in columns 2–3 and 8–9.
        int count = 0;
        for (int i = 5, j; i > 3; i--) {
            for (j = 0; j < 8; j++) {
                nArr[i][j + 2] = seq[count];
                count++;
            }
        }
        for (int i = 0, j; i < 4; i++) {
            for (j = 0; j < 2; j++) {
                nArr[i][j + 2] = seq[count];
                // Both arms are filled together: each j writes one left cell and one right cell
                // from consecutive values. So row 0 takes seq[16] at column 2, seq[17] at column
                // 8, seq[18] at column 3 and seq[19] at column 9, with 32 values in total.
                nArr[i][j + 8] = seq[count + 1];
                count += 2;
            }
        }
        return nArr;
    }

    /**
     * 第三关第三个图形
     */
    private static int[][] sort33(int seq[]) {
        int[][] nArr = new int[6][11];
        // Within columns 2 to 8, rows 0 and 5 are full (7 each) and rows 1 to 4 keep columns 2, 4,
        // 6 and 8. Rows 2 and 3 also get column 5, giving 14 + 16 + 2 = 32 values in row-major
        // order.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 2; j < 9; j++) {
                if (i == 0 || i == 5) {
                    nArr[i][j] = seq[count];
                    count++;
                } else if (j == 2 || j == 8 || j == 4 || j == 6) {
                    nArr[i][j] = seq[count];
                    count++;
                } else if (j == 5 && (i == 2 || i == 3)) {
                    nArr[i][j] = seq[count];
                    count++;
                }

            }
        }
        return nArr;
    }

    /**
     * 第四关第一个图形
     */
    private static int[][] sort41(int seq[]) {
        int[][] nArr = new int[6][11];
        // An inverted triangle filled right to left: row i spans columns i to 10 - i, so rows hold
        // 11, 9, 7, 5, 3 and 1 cells, 36 values. Row 5 holds only column 5.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 10 - i * 2; j >= 0; j--) {
                // j + i is the column; for row 1, j runs 8..0, so columns 9..1 receive
                // seq[11..19].
                nArr[i][j + i] = seq[count];
                count++;
            }
        }
        return nArr;
    }

    /**
     * 第四关第二个图形
     */
    private static int[][] sort42(int seq[]) {
        int[][] nArr = new int[6][11];
        // Uses columns 1 to 8 (j + 1). Rows 0 to 2 are full bands of 8, while rows 3 to 5 keep
        // only columns 1, 2, 7 and 8, forming two legs; 24 + 12 = 36 values.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 8; j++) {
                if (i > 2) {
                    if ((j < 2) || (j > 5)) {
                        nArr[i][j + 1] = seq[count];
                        count++;
                    }
                } else {
                    nArr[i][j + 1] = seq[count];
                    count++;
                }

            }
        }
        return nArr;
    }

    /**
     * 第四关第三个图形
     */
    private static int[][] sort43(int seq[]) {
        int[][] nArr = new int[6][11];
        // Within columns 1 to 9, the outer ring (rows 0 and 5 plus columns 1 and 9) takes 26
        // cells. Rows 1 and 2 also get inner columns 3 to 7, 10 more, for 36; rows 3 and 4 have an
        // empty interior.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 9; j++) {
                if (i == 0 || i == 5 || j == 0 || j == 8) {
                    nArr[i][j + 1] = seq[count];
                    count++;
                } else if ((i == 1) || (i == 2)) {
                    if (j > 1 && j < 7) {
                        nArr[i][j + 1] = seq[count];
                        count++;
                    }
                }
            }
        }
        return nArr;
    }

    /**
     * 第五关第一个图形
     */
    private static int[][] sort51(int seq[]) {
        int[][] nArr = new int[6][11];
        // Row 0 is full (11 cells), row 1 drops its end columns (9), and rows 2 to 5 keep columns
        // 3 to 7 (5 each), 40 values.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                if (i == 0 || (i == 1 && j != 0 && j != 10)) {
                    nArr[i][j] = seq[count];
                    count++;

                } else if (((i > 1) && (j > 2)) && j < 8) {
                    nArr[i][j] = seq[count];
                    count++;
                }
            }
        }
        return nArr;
    }

    /**
     * 第五关第二个图形
     */
    private static int[][] sort52(int seq[]) {
        int[][] nArr = new int[6][11];

        // Columns 0, 1, 9 and 10 in every row plus full rows 2 and 3 give 38 cells; rows 1 and 4
        // also get column 5, making 40.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                if ((j == 0) || (j == 1) || (j == 10) || (j == 9) || (i == 2)
                        || (i == 3)) {
                    nArr[i][j] = seq[count];
                    count++;
                } else if ((i == 1 || i == 4) && j == 5) {
                    nArr[i][j] = seq[count];
                    count++;
                }
            }
        }
        return nArr;
    }

    /**
     * 第五关第三个图形
     */
    private static int[][] sort53(int seq[]) {
        int[][] nArr = new int[6][11];
        // The same ring over columns 1 to 9 as in sort43 (26 cells), plus rows 1 and 4 at columns
        // 3 to 7 (10) and rows 2 and 3 at columns 3 and 7 (4). This makes two nested rectangles
        // with 40 values.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 9; j++) {
                if (i == 0 || i == 5 || j == 0 || j == 8) {
                    nArr[i][j + 1] = seq[count];
                    count++;
                } else if (i == 1 || i == 4) {
                    if (j > 1 && j < 7) {
                        nArr[i][j + 1] = seq[count];
                        count++;
                    }
                } else if (i == 2 || i == 3) {
                    if (j == 2 || j == 6) {
                        nArr[i][j + 1] = seq[count];
                        count++;
                    }
                }
            }
        }
        return nArr;
    }

    /**
     * 第六关第一个图形
     */
    private static int[][] sort61(int seq[]) {
        int[][] nArr = new int[6][11];
        // Rows 0, 1, 4 and 5 take every column except 5 (10 each), and column 5 is filled only in
        // rows 1 to 4, so the top and bottom of column 5 stay empty; 40 + 4 = 44 values.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                if (((i == 0) || (i == 1) || (i == 4) || (i == 5)) && j != 5) {
                    nArr[i][j] = seq[count];
                    count++;
                } else if (j == 5 && i > 0 && i < 5) {
                    nArr[i][j] = seq[count];
                    count++;
                }
            }
        }
        return nArr;
    }

    /**
     * 第六关第二个图形
     */
    private static int[][] sort62(int seq[]) {
        int[][] nArr = new int[6][11];
        // Rows 0 to 2 narrow from both sides: row i starts at column i and holds 11 - 2i cells
        // (11, 9, 7), 27 values.
        int count = 0;
        for (int i = 0, j; i < 3; i++) {
            for (j = 0; j < 11 - i * 2; j++) {
                nArr[i][j + i] = seq[count];
                count++;
            }
        }

        for (int i = 3, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                // Row 3 takes columns 1 to 9 and row 4 columns 2 to 8, while row 5 is skipped
                // here, so count reaches 27 + 9 + 7 = 43.
                if ((i == 3 && j > 0 && j < 10) || (i == 4 && j > 1 && j < 9)) {
                    nArr[i][j] = seq[count];
                    count++;
                }
            }
        }

        // The single tile at row 5, column 5 uses seq[43], the 44th value, closing the shape at
        // its bottom point.
        nArr[5][5] = seq[count];
        return nArr;
    }

    /**
     * 第六关第三个图形
     */
    private static int[][] sort63(int seq[]) {
        int[][] nArr = new int[6][11];
        // Rows 0, 1, 4 and 5 skip columns 3 and 7 (9 cells each), and rows 2 and 3 keep only
        // columns 2, 3, 7 and 8, totalling 44 values.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                if (i == 0 || i == 1 || i == 4 || i == 5) {
                    if (j != 3 && j != 7) {
                        nArr[i][j] = seq[count];
                        count++;
                    }
                } else if (i == 3 || i == 2) {
                    if (j == 2 || j == 3 || j == 7 || j == 8) {
                        nArr[i][j] = seq[count];
                        count++;
                    }
                }
            }
        }
        // Writes the number of values placed, 44 for this pattern, to standard output on every
        // call.
        System.out.println(count);
        return nArr;
    }

    /**
     * 第七关第一个图形
     */
    private static int[][] sort71(int seq[]) {
        int[][] nArr = new int[6][11];
        // Columns 0 to 2 and 8 to 10 are full in every row (36 cells) and columns 4 to 6 fill rows
        // 1 to 4 (12). Columns 3 and 7 stay empty throughout, giving 48 values.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                if ((j < 3) || (j > 7) || (i != 0 && i != 5 && (j == 4
                        || j == 5 || j == 6))) {

                    nArr[i][j] = seq[count];
                    count++;
                }
            }
        }
        return nArr;
    }

    /**
     * 第七关第二个图形
     */
    private static int[][] sort72(int seq[]) {
        int[][] nArr = new int[6][11];
        // Rows 0 and 5 are full, columns 0, 2, 8 and 10 run the full height, and rows 1 and 4
        // close columns 3 to 7. This forms an outer frame around an inner box, with 22 + 16 + 10 =
        // 48 values.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                if ((i == 0 || i == 5) || (j == 0) || (j == 10) || (j == 2)
                        || (j == 8) || (j > 2 && j < 8 && (i == 1 || i == 4))) {
                    nArr[i][j] = seq[count];
                    count++;
                }
            }
        }
        return nArr;
    }

    /**
     * 第七关第三个图形
     */
    private static int[][] sort73(int seq[]) {
        int[][] nArr = new int[6][11];
        // Rows 0, 1, 4 and 5 skip columns 3 and 7 as in sort63 (36 cells); rows 2 and 3 keep
        // columns 2 to 8 except 5 (6 each), 48 values.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                if (i == 0 || i == 1 || i == 4 || i == 5) {
                    if (j != 3 && j != 7) {
                        nArr[i][j] = seq[count];
                        count++;
                    }
                } else if (i == 3 || i == 2) {
                    // The empty branch leaves columns 0, 1, 5, 9 and 10 unset in rows 2 and 3;
                    // every other column falls to the else and is filled.
                    if (j < 2 || j > 8 || j == 5) {
                    } else {
                        nArr[i][j] = seq[count];
                        count++;
                    }
                }
            }
        }
        // Writes 48, the count placed, to standard output on every call.
        System.out.println(count);
        return nArr;
    }


    /**
     * 第八关第一个图形
     */
    private static int[][] sort81(int seq[]) {
        int[][] nArr = new int[6][11];
        // Columns 0, 3, 7 and 10 are full height (24 cells), and columns 1, 2, 8 and 9 fill rows
        // 0, 2, 3 and 5 (16). Columns 4 to 6 fill rows 1 to 4 (12), for 52 values in row-major
        // order.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                if ((j == 0) || (j == 3) || (j == 10) || (j == 7)
                        || ((j == 1 || j == 2 || j == 9 || j == 8)
                        && (i == 0 || i == 5 || i == 2 || i == 3))
                        || (j > 3 && j < 7 && i > 0 && i < 5)) {
                    nArr[i][j] = seq[count];
                    count++;
                }
            }
        }
        return nArr;
    }

    /**
     * 第八关第二个图形
     */
    private static int[][] sort82(int seq[]) {
        int[][] nArr = new int[6][11];
        // The first pass fills the outer frame of rows 0 and 5 plus columns 0 and 10, 22 + 8 = 30
        // cells, so count is 30 afterwards.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                if (j == 0 || j == 10 || i == 0 || i == 5) {
                    nArr[i][j] = seq[count];
                    count++;
                }
            }
        }

        // Row i + 1 starts at column 1 + i with 9 - 2i cells: row 1 gets columns 1..9, row 2
        // columns 2..8 and row 3 columns 3..7. That adds 21 cells and brings count to 51.
        for (int i = 0, j; i < 3; i++) {
            for (j = 0; j < 9 - i * 2; j++) {
                nArr[i + 1][j + 1 + i] = seq[count];
                count++;
            }
        }

        // The tip at row 4, column 5 takes seq[51], the 52nd value, and overlaps no cell set
        // above.
        nArr[4][5] = seq[51];

        return nArr;
    }

    /**
     * 第八关第三个图形
     */
    private static int[][] sort83(int seq[]) {
        int[][] nArr = new int[6][11];
        // One row-major pass fills three nested layers. These are the outer frame (30 cells), then
        // an inner box of columns 2 and 8 in rows 1 to 4 and columns 3 to 7 in rows 1 and 4 (18).
        // Last come cells (2,4), (2,6), (3,4) and (3,6) (4), for 52 values.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                if (i == 0 || i == 5 || j == 0 || j == 10) {
                    nArr[i][j] = seq[count];
                    count++;
                } else if ((j == 2) || (j == 8) || (j > 2 && j < 8 && (i == 1 || i == 4))) {
                    nArr[i][j] = seq[count];
                    count++;
                } else if (((i == 2) || (i == 3)) && (j == 4 || j == 6)) {
                    nArr[i][j] = seq[count];
                    count++;
                }
            }
        }
        return nArr;
    }

    /**
     * 第九关第一个图形
     */
    private static int[][] sort91(int seq[]) {
        int[][] nArr = new int[6][11];
        // Row i starts at column i and runs to column 10, so rows hold 11, 10, 9, 8, 7 and 6
        // cells, a staircase of 51 values.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11 - i * 1; j++) {
                nArr[i][j + i] = seq[count];
                count++;
            }
        }
        // Fills the bottom-left corner under the staircase: (4,0), (4,1), (5,0) and (5,1) take
        // seq[51..54] and (3,0) takes seq[55], 56 values in all. Empty cells remain between this
        // corner and the staircase.
        nArr[4][0] = seq[count];
        count++;
        nArr[4][1] = seq[count];
        count++;
        nArr[5][0] = seq[count];
        count++;
        nArr[5][1] = seq[count];
        count++;
        nArr[3][0] = seq[count];
        return nArr;
    }

    /**
     * 第九关第二个图形
     */
    private static int[][] sort92(int seq[]) {
        int[][] nArr = new int[6][11];
        // Rows 0 to 2 and row 5 are full (44 cells), while rows 3 and 4 keep only columns 3 to 8
        // (6 each), 56 values.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                if (i < 3 || i == 5 || ((i == 3 || i == 4) && j > 2 && j < 9)) {
                    nArr[i][j] = seq[count];
                    count++;
                }
            }
        }
        return nArr;
    }

    /**
     * 第九关第三个图形
     */
    private static int[][] sort93(int seq[]) {
        int[][] nArr = new int[6][11];
        // The outer frame (30 cells), rows 1 and 4 at columns 2 to 8 (14), row 2 at columns 2 to 7
        // and row 3 at columns 3 to 8 (6 each), 56 values. The one-column shift leaves (2,8) and
        // (3,2) empty.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                if (i == 0 || i == 5 || j == 0 || j == 10 || ((i == 1 || i == 4) && j > 1 && j < 9) || (i == 2 && j > 1 && j < 8) || (i == 3 && j > 2 && j < 9)) {
                    nArr[i][j] = seq[count];
                    count++;
                }
            }
        }
        return nArr;
    }


    /**
     * 第十关第一个图形
     */
    private static int[][] sort101(int seq[]) {
        int[][] nArr = new int[6][11];
        // Fills every cell except row 3 at columns 3 to 7 and cell (4,5): 66 - 5 - 1 = 60 values.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                if (!(i == 3 && (j > 2 && j < 8)) && !(i == 4 && j == 5)) {
                    nArr[i][j] = seq[count];
                    count++;
                }
            }
        }
        return nArr;
    }

    /**
     * 第十关第二个图形
     */
    private static int[][] sort102(int seq[]) {
        int[][] nArr = new int[6][11];
        // Fills every cell except the 2×3 hole in rows 2–3 and columns 4–6: 66 - 6 = 60 values.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                if (!((i == 2 || i == 3) && (j == 4 || j == 5 || j == 6))) {
                    nArr[i][j] = seq[count];
                    count++;
                }
            }
        }
        return nArr;
    }

    /**
     * 第十关第三个图形
     */
    private static int[][] sort103(int seq[]) {
        int[][] nArr = new int[6][11];
        // Fills every cell except columns 3, 5 and 7 in rows 2 and 3, six separate holes, leaving
        // 60 values.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                if (!((i == 2 || i == 3) && (j == 3 || j == 5 || j == 7))) {
                    nArr[i][j] = seq[count];
                    count++;
                }
            }
        }
        return nArr;
    }


    /**
     * 第十一关第一个图形
     */
    private static int[][] sort111(int seq[]) {
        int[][] nArr = new int[6][11];
        // Fills every cell except column 5 in rows 2 and 3, 64 values and the most of any shape.
        // seq needs at least 64 entries, or seq[count] throws ArrayIndexOutOfBoundsException.
        int count = 0;
        for (int i = 0, j; i < 6; i++) {
            for (j = 0; j < 11; j++) {
                if (!((i == 2 || i == 3) && (j == 5))) {
                    nArr[i][j] = seq[count];
                    count++;
                }
            }
        }
        return nArr;
    }


}
