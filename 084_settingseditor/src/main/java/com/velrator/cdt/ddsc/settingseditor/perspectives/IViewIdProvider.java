package com.velrator.cdt.ddsc.settingseditor.perspectives;

/**
 * View id provider for 'DDSC pin view id provider' extension point.
 */
public interface IViewIdProvider {

    /**
     * Returns ID of pin package viewer.
     *
     * @return ID of Pin Package Viewer; <code>null</code> when is not set in client
     */
    public String getPackageViewId();

    /**
     * Returns ID of pin conflict viewer.
     *
     * @return ID of Pin Conflict Viewer; <code>null</code> when is not set in client
     */
    public String getConflictViewId();
}
