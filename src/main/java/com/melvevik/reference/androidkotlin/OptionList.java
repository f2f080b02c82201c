package com.melvevik.reference.androidkotlin;

/**
 * One drawer row: a title, a short label shown on a coloured shape, and a count.
 */
public class OptionList {

    private String title;
    private String label;
    private int count;

    public OptionList(String title, String label, int count) {
        this.title = title;
        this.label = label;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }
}
