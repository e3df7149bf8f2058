/*
 * Read-only description of one table column: its header title, its width and whether it holds
 * numbers, all fixed by the constructor with no setters.
 */
package com.velrator.cdt.debug.memoryusage.view.models;

public class ColumnModel {

    private String title;
    private boolean isNumber;
    private int width;

    public ColumnModel(String title, int width, boolean isNumber) {
        this.title = title;
        this.width = width;
        this.isNumber = isNumber;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNumberColumn() {
        return isNumber;
    }

    public int getWidth() {
        return width;
    }
}
