package com.melvevik.reference.androidkotlin;

import java.util.Arrays;
import java.util.List;

/**
 * Picks a color for a key from a fixed list; equal hash codes always give the same color.
 */
public class ColorGenerator {


    public static ColorGenerator DEFAULT = create(Arrays.asList(-957596, -686759, -416706, -1784274, -9977996, -10902850, -14642227, -5414233, -8366207));

    public static ColorGenerator MATERIAL     = create(Arrays.asList(
            -1739917,
            -1023342,
            -4560696,
            -6982195,
            -8812853,
            -10177034,
            -11549705,
            -11677471,
            -11684180,
            -8271996,
            -5319295,
            -30107,
            -2825897,
            -10929,
            -18611,
            -6190977,
            -7297874,
            -10635604,
            -7223420,
            -1124991,
            -5272987,
            -15408809,
            -13642417,
            -12601523,
            -12482433,
            -11492178,
            -10443602,
            -9395026,
            -8346450,
            -7297874));

    public static ColorGenerator create(List<Integer> colorList){

        return new ColorGenerator(colorList);
    }


    private final List<Integer> mColors;

    private ColorGenerator(List<Integer> colorList){

        // The list is stored as given, not copied.
        mColors = colorList;
    }

    public int getColor(Object key){

        // key must be non-null, and an empty list makes % throw ArithmeticException. A hash of 23
        // with 9 colors gives index 5.
        final int color = Math.abs(key.hashCode()) % mColors.size();
        return mColors.get(color);

    }
}
