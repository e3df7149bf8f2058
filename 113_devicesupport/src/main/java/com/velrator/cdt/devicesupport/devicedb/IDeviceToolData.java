package com.velrator.cdt.devicesupport.devicedb;

/**
 * This interface is the base for classes that want to be include device specific
 * data for a tool ID. The {@link IDeviceDataService} will init objects of these classes for
 * an {@link IDevice} on request.
 * 
 *
 */
public interface IDeviceToolData {
    
    /**
     * {@link IDeviceToolData} classes must implement this to return {@link IDevice} they've
     * been created for
     * @return the device for which the instance holds data
     */
    public IDevice getDevice();

}
