package com.velrator.cdt.debug.memoryusage.models;

/**
 * A data cell inside tabs
 *
 */
public class Data {
    private String propertyKey;
    private String propertyValue;
    private EntryColor cellColor;

    /**
     * Create new cell data
     * 
     * @param propertyKey
     * @param propertyValue
     * @param cellColor
     */
    public Data(String propertyKey, String propertyValue, EntryColor cellColor) {
        // No argument is checked; a null key or color passed here is stored as given.
        this.propertyKey = propertyKey;
        this.propertyValue = propertyValue;
        this.cellColor = cellColor;
    }

    /**
     * Create new cell data
     * 
     * @param propertyKey
     * @param propertyValue
     */
    public Data(String propertyKey, String propertyValue) {
        this.propertyKey = propertyKey;
        this.propertyValue = propertyValue;
        // Cells built without a color start as NO_CHANGE, whose getColor() returns null, so this
        // constructor never leaves the color field null.
        this.cellColor = EntryColor.NO_CHANGE;
    }

    /**
     * returns property key
     * 
     * @return propertyKey
     */
    public String getPropertyKey() {
        return propertyKey;
    }

    /**
     * returns property value
     * 
     * @return property value
     */
    public String getPropertyValue() {
        return propertyValue;
    }

    /**
     * @return cell color
     */
    public EntryColor getCellColor() {
        return this.cellColor;
    }

    /**
     * @param color
     */
    public void setCellColor(EntryColor color) {
        // This changes the shared instance, so every entry holding this Data sees the new color.
        this.cellColor = color;
    }
}
