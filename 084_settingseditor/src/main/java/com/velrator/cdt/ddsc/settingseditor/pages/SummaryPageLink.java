/*
 * Immutable holder for a link's image key, image path, URL and tooltip text; the constructor
 * stores each value as given, nulls included, and the getters return them unchanged.
 */
package com.velrator.cdt.ddsc.settingseditor.pages;

public class SummaryPageLink {

    private final String fImageKey;
    private final String fImagePath;
    private final String fUrl;
    private final String fToolTipText;

    public SummaryPageLink(String imageKey, String imagePath, String url, String toolTipText) {
        super();

        fImageKey = imageKey;
        fImagePath = imagePath;
        fUrl = url;
        fToolTipText = toolTipText;
    }

    public String getImageKey() {
        return fImageKey;
    }

    public String getImagePath() {
        return fImagePath;
    }

    public String getUrl() {
        return fUrl;
    }

    public String getToolTipText() {
        return fToolTipText;
    }
}
