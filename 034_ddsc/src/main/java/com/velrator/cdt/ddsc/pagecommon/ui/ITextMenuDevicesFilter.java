package com.velrator.cdt.ddsc.pagecommon.ui;

/**
 * Used to provide the filtered collection of devices based on any kind of filter.
 * 
 * @see com.velrator.cdt.ddsc.pagecommon.ui.CommonFilteredTextMenu
 */
public interface ITextMenuDevicesFilter {

    /**
     * @param devices devices to be filtered
     * @return filtered collection of devices
     */
    public Object getFilteredDevices(Object devices);
}
