/*
 * Holds a product's update manifest: its name, current version, minimum version, an online-update
 * flag and its list of files. XmlProducts reads and writes this object as XML, and the Products
 * window edits it in place. Versions are plain integers, and getVersionDisplayed turns their
 * digits into a dotted form.
 */
package com.syvafen.lighty.updateproduct;

import java.util.ArrayList;

public class ProductVersion {

    private String productName;
    private int version;
    private int minVersion;
    /**
     * Starts empty so files can be added right away. setListFiles replaces the list object itself
     * rather than copying its entries.
     */
    private ArrayList<FileProperty> listFiles = new ArrayList<FileProperty>();
    private boolean onlineUpdate;

    public ProductVersion() {
        this(null);
    }

    public ProductVersion(String productName) {
        this.productName = productName;
    }

    public void setProductName(String name) {
        this.productName = name;
    }

    public String getProductName() {
        return productName;
    }

    public void setOnlineUpdate(boolean onlineUpdate) {
        this.onlineUpdate = onlineUpdate;
    }

    public boolean isOnlineUpdate() {
        return onlineUpdate;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public String getVersionDisplayed() {
        String versionDisplayed = String.valueOf(this.getVersion());
        // Takes the first three digits of the integer, so 101 becomes "1.0.1". A version with
        // fewer than three digits, such as 0 or 99, makes charAt throw.
        char[] v = {versionDisplayed.charAt(0), '.', versionDisplayed.charAt(1), '.', versionDisplayed.charAt(2)};
        return new String(v);
    }

    public int getVersion() {
        return version;
    }

    public ArrayList<FileProperty> getListFiles() {
        return listFiles;
    }

    public void setListFiles(ArrayList<FileProperty> listFiles) {
        this.listFiles = listFiles;
    }

}
