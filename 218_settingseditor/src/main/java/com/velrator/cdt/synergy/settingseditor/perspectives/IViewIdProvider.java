package com.velrator.cdt.synergy.settingseditor.perspectives;

/**
 * Either id may be null. SynergyPinViewsIdProvider filters out null ids when it collects them.
 */
public interface IViewIdProvider {
    //supplies view ids for generic pin configuration support
    public String getPackageViewId();
    public String getConflictViewId();
}
