/*
 * Describes one deployable file as a plain mutable bean: its name, full path on disk, size in
 * bytes and the product version it belongs to.
 */
package com.syvafen.lighty.updateproduct;

public class FileProperty {

    private String fileName;
    private long size;
    /**
     * Compared with a client's current version in XmlProducts.getFilesToDownload to decide whether
     * the file is listed.
     */
    private int version;
    private String fullPath;

    public FileProperty() {
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFileName() {
        return fileName;
    }

    public long getSize() {
        return size;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getFullPath() {
        return fullPath;
    }

}
