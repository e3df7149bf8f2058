package com.velrator.cdt.ddsc.internal.configurator.model.proxy;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfigLoader;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;

import java.util.List;

/**
 * Provides access to configuration for the project
 * 
 */
public interface ISwpConfiguration {

    /**
     * Is configuration valid (i.e. project and required configuration files are
     * present)?
     */
    public boolean isValid();

    /**
     * Is all initialisation complete and ready for use?
     */
    public boolean isInitialised();
    
    /**
     * True only when the configuration file still has the modification stamp recorded when this
     * configuration was created; false if the file is missing or was never found.
     */
    public boolean isCurrent();

    /**
     * Get the FSP version
     */
    public SemVersion getFspVersion();

    /**
     * Get the reference modules
     */
    public List<SwpModule> getModules();

    /**
     * Gets a list of threads
     */
    public List<SwpThread> getThreads();

    /**
     * Get the HAL thread
     */
    public SwpThread getHal();

    /**
     * Gets a list of all components
     */
    public List<AvailableDDSCComponent> getAllComponents();

    /**
     * Get the specific component. {@code null} if not found
     */
    public AvailableDDSCComponent getComponent(SwpModuleFactory factory);

    /**
     * Get the IPinConfigLoader
     */
    public IPinConfigLoader getPinConfigLoader();

    /**
     * Gets the selected board
     */
    public BspBoard getBspBoard();

    /**
     * Dispose configuration proxy
     */
    public void dispose();
}
