/*
 * Plain item shown in one row of the class list, filled by AndroidClassFragment from
 * AndroidClassInfo. The API level is kept as text for the "Api:" label. The bookmark flag can be
 * set from a boolean or from the database's int, where nonzero means true. Deprecation is stored
 * as an int and is true when nonzero.
 */
package com.melvevik.reference.androidkotlin;

public class AndroidClassListItem {

    /**
     * Holds the database row number. The adapter passes it to bookMarkClassAtPos when toggling a
     * bookmark.
     */
    private int id;
    private String className;
    private String classLink;
    private int classDepreciatedApi;
    private String classDescription;
    private String classApi;
    private boolean isBookMarked;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassLink(String link) {
        this.classLink=link;
    }

    public void setClassApi(String api) {
        this.classApi = api;
    }

    public String getClassApi() {
        return this.classApi;
    }

    public String getClassLink() {
        return classLink;
    }

    public String getClassDescription() {
        return classDescription;
    }

    public void setClassDescription(String classDescription) {
        this.classDescription = classDescription;
    }

    @Override
    public String toString() {
        return "[ className=" + className + ", reporter Name=" + classDescription + "]";
    }

    public boolean isBookMarked() {
        return isBookMarked;
    }

    public void setBookMarked(boolean bookMarked) {
        isBookMarked = bookMarked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Overload for the database int, so 0 gives false and 1 or any other nonzero value gives true.
     */
    public void setBookMarked(int bookmark) {
        isBookMarked = bookmark!=0 ? true : false;
    }

    public int getClassDepreciatedApi() {
        return classDepreciatedApi;
    }

    public void setClassDepreciatedApi(int classDepreciatedApi) {
        this.classDepreciatedApi = classDepreciatedApi;
    }

    public Boolean isClassDepreciated() {
        return classDepreciatedApi!=0 ? true : false;
    }
}
