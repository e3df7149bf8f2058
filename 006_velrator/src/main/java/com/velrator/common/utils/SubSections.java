package com.velrator.common.utils;

import java.util.ArrayList;

/**
 * One content entry of a linker section: its value, its type and, for file content, the lines of
 * the file.
 */
@Deprecated(forRemoval = true)
public class SubSections {
    public String contentValue;
    public String contentType;
    public ArrayList<String> fileData = new ArrayList<String>();

    public String getContentValue() {
        return contentValue;
    }

    public void setContentValue(String contentValue) {
        this.contentValue = contentValue;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public ArrayList<String> getFileData() {
        return fileData;
    }

    public void setFileData(ArrayList<String> fileData) {
        this.fileData = fileData;
    }
}
