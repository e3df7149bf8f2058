/*
 * Read-only view of a project's configuration. In the proxy implementation shown, the accessors
 * return empty lists or null until isValid is true. isCurrent compares the configuration file's
 * modification stamp with the stamp recorded when the view was created.
 */
package com.velrator.cdt.synergy.configurator.model.proxy;

import com.velrator.cdt.synergy.configurator.model.bsp.BspBoard;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;

import java.util.List;

/**
 * This interface represents the synergy project configuration.
 */
public interface ISwpConfiguration {
    
    boolean isValid();

    boolean isInitialised();

    boolean isCurrent();

    List<SwpModule> getModules();

    List<SwpThread> getThreads();

    SwpThread getHal();

    List<AvailableSynergyComponent> getAllComponents();

    AvailableSynergyComponent getComponent(SwpModuleFactory mf);

    PinConfiguration getPinConfig();

    BspBoard getBspBoard();

    void dispose();
}
