/**
 * Holds constant integer tables and no logic: fifteen sets of two-int rows, each paired with an
 * index array, collected into the parallel arrays allFrameSets and allFrameIndices, plus eight
 * grouped sets of two-int rows gathered into frameSetGroups. A reader must use the same position
 * in both parallel arrays and then the same row, since entry r of frameIndexN belongs to row r of
 * frameSetN.
 */
public class FrameTable {
    /**
     * Every row in these sets holds exactly two ints.
     */
    static int[][] frameSet0 = {{148, 78}, {57, 45}};
    /**
     * All index values shown in this file fall between 0 and 3.
     */
    static int[] frameIndex0 = {0, 3};
    
    static int[][] frameSet1 = {{137, 69}, {57, 41}};
    static int[] frameIndex1 = {1, 2};

    static int[][] frameSet2 = {{113, 75}, {72, 27}};
    static int[] frameIndex2 = {0, 1};

    static int[][] frameSet3 = {{57, 45}, {133, 28}};
    static int[] frameIndex3 = {3, 1};

    static int[][] frameSet4 = {{56, 57}, {137, 23}};
    static int[] frameIndex4 = {2, 1};

    static int[][] frameSet5 = {{148, 77}, {135, 19}};
    static int[] frameIndex5 = {0, 1};

    static int[][] frameSet6 = {{34, 76}, {67, 20}};
    static int[] frameIndex6 = {0, 1};

    /**
     * Sets 7, 8 and 9 repeat the row {141, 39} as separate array literals, so changing one copy
     * leaves the others as they were.
     */
    static int[][] frameSet7 = {{37, 70}, {141, 39}};
    static int[] frameIndex7 = {0, 3};

    static int[][] frameSet8 = {{41, 62}, {141, 39}};
    static int[] frameIndex8 = {0, 3};

    static int[][] frameSet9 = {{42, 74}, {141, 39}};
    static int[] frameIndex9 = {1, 3};

    static int[][] frameSet10 = {{62, 68}, {138, 30}};
    static int[] frameIndex10 = {1, 2};

    static int[][] frameSet11 = {{73, 78}, {138, 30}};
    static int[] frameIndex11 = {0, 2};

    static int[][] frameSet12 = {{73, 78}, {107, 23}};
    static int[] frameIndex12 = {0, 2};

    static int[][] frameSet13 = {{128, 66}, {65, 18}};
    static int[] frameIndex13 = {1, 0};

    /**
     * This is the only set with three rows, so its index array needs three entries; adding a row
     * to any set means adding an entry to the matching index array.
     */
    static int[][] frameSet14 = {{40, 72}, {147, 58}, {87, 20}};
    static int[] frameIndex14 = {1, 0, 1};

    // Parallel tables: allFrameIndices[i] has one entry per row of allFrameSets[i]
    static int[][][] allFrameSets = {
            frameSet0, frameSet1, frameSet2, frameSet3, frameSet4,
            frameSet5, frameSet6, frameSet7, frameSet8, frameSet9,
            frameSet10, frameSet11, frameSet12, frameSet13, frameSet14
    };

    /**
     * Order must match allFrameSets one for one; reordering only one of the two arrays pairs sets
     * with the wrong indices.
     */
    static int[][] allFrameIndices = {
            frameIndex0, frameIndex1, frameIndex2, frameIndex3, frameIndex4,
            frameIndex5, frameIndex6, frameIndex7, frameIndex8, frameIndex9,
            frameIndex10, frameIndex11, frameIndex12, frameIndex13, frameIndex14
    };

    static int[][] groupedFrameSet0 = {
            {95, 65},
            {96, 97}
    };

    static int[][] groupedFrameSet1 = {{162, 3}, {184, 3}};

    static int[][] groupedFrameSet2 = {{14, 3}, {45, 3}};

    static int[][] groupedFrameSet3 = {{14, 63}, {21, 63}};

    static int[][] groupedFrameSet4 = {{14, 2}, {18, 96}};

    static int[][] groupedFrameSet5 = {{182, 2}, {184, 96}};

    static int[][] groupedFrameSet6 = {{169, 73}, {183, 96}};

    static int[][] groupedFrameSet7 = {{65, 97}, {184, 97}};

    /**
     * Groups have no index table; each holds two rows of two ints, and position in this array is
     * the only thing that tells them apart.
     */
    static int[][][] frameSetGroups = {
            groupedFrameSet0, groupedFrameSet1, groupedFrameSet2, groupedFrameSet3,
            groupedFrameSet4, groupedFrameSet5, groupedFrameSet6, groupedFrameSet7
    };
}
