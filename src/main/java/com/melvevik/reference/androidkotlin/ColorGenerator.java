/*
 * Picks a color from a fixed ARGB palette by hashing a key, so equal keys always get the same
 * color.
 */
package com.melvevik.reference.androidkotlin;

import java.util.Arrays;
import java.util.List;

public class ColorGenerator {


    public static ColorGenerator DEFAULT = create(Arrays.asList(0xfff16364, 0xfff58559, 0xfff9a43e, 0xffe4c62e, 0xff67bf74, 0xff59a2be, 0xff2093cd, 0xffad62a7, 0xff805781));

    /**
     * 30 entries, with 0xff90a4ae listed twice, so that color is picked for two index values.
     */
    public static ColorGenerator MATERIAL     = create(Arrays.asList(
            0xffe57373,
            0xfff06292,
            0xffba68c8,
            0xff9575cd,
            0xff7986cb,
            0xff64b5f6,
            0xff4fc3f7,
            0xff4dd0e1,
            0xff4db6ac,
            0xff81c784,
            0xffaed581,
            0xffff8a65,
            0xffd4e157,
            0xffffd54f,
            0xffffb74d,
            0xffa1887f,
            0xff90a4ae,
            0xff5db6ac,
            0xff91c784,
            0xffeed581,
            0xffaf8a65,
            0xff14e157,
            0xff2fd54f,
            0xff3fb74d,
            0xff41887f,
            0xff50a4ae,
            0xff60a4ae,
            0xff70a4ae,
            0xff80a4ae,
            0xff90a4ae));

    public static ColorGenerator create(List<Integer> colorList){

        return new ColorGenerator(colorList);
    }


    private final List<Integer> mColors;

    private ColorGenerator(List<Integer> colorList){

        mColors = colorList;
    }

    public int getColor(Object key){

        // With DEFAULT's 9 colors, a hash of 23 gives 23 % 9 = 5, the sixth color; an empty list
        // makes the modulo divide by zero.
        final int color = Math.abs(key.hashCode()) % mColors.size();
        return mColors.get(color);

    }
}
