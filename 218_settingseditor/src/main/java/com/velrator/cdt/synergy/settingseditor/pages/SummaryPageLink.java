/*
 * Immutable holder for one summary-page header link: an image key and path, a target URL and
 * tooltip text, all set once in the constructor and read back through getters.
 */
package com.velrator.cdt.synergy.settingseditor.pages;

/**
 * SummaryPageLink stores properties of link to be placed in summary page header
 */
public class SummaryPageLink {

  private final String fImageKey;
  private final String fImagePath;
  private final String fUrl;
  private final String fToolTipText;

  /**
   * No argument is checked, so any value may be null.
   */
  public SummaryPageLink(String imageKey, String imagePath, String url, String toolTipText) {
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
