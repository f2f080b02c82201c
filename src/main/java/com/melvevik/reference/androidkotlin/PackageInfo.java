package com.melvevik.reference.androidkotlin;

/**
 * One package of the class table, with the number of its classes in the API range.
 */
public class PackageInfo {

    private String packageName;
    private int classCount;
    private int packageApi;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getClassCount() {
        return classCount;
    }

    public void setClassCount(int classCount) {
        this.classCount = classCount;
    }

    public int getPackageApi() {
        return packageApi;
    }

    public void setPackageApi(int packageApi) {
        this.packageApi = packageApi;
    }
}
