package com.velrator.cdt.ddsc.devassist.proxy;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfigLoader;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;

import java.util.List;

public interface ISwpConfiguration {

    /**
     * Checks if this instance is associated to an actual SWP configuration and
     * its contents have been correctly loaded.
     *
     * @return True if this is an actual SWP configuration and it was
     *         (re-)loaded successfully.
     *
     * @see #isInitialised()
     * @see SwpConfigurationProxyManager#getProxy(org.eclipse.core.resources.IProject)
     */
    boolean isValid();

    /**
     * Checks if this instance has been initialised, i.e. the contents have
     * been fully loaded into its memory, this object is usable.
     *
     * @return True if the loading has been complete
     */
    boolean isInitialised();

    /**
     * Checks if this instance is up-to-date with what in the project file.
     *
     * @return True if the project file exists and was not modified since this
     *         configuration was created.
     * @see org.eclipse.core.resources.IFile#getModificationStamp()
     */
    boolean isCurrent();

    /**
     * Null until the configuration is valid, i.e. not loaded yet, no configuration file, or
     * disposed.
     */
    SemVersion getFspVersion();

    /**
     * Modules referenced from the HAL and from every thread, each listed once; empty while not
     * valid.
     */
    List<SwpModule> getModules();

    List<SwpThread> getThreads();

    /**
     * Null while not valid; otherwise whatever the loader reports as the HAL.
     */
    SwpThread getHal();

    /**
     * Empty list while the configuration is not valid.
     */
    List<AvailableDDSCComponent> getAllComponents();

    /**
     * Get the component for the specified factory.
     * <br/>
     * The component may be null for {@link SwpModuleFactory} objects that aren't recognised.
     * @param f a factory
     * @return an <code>AvailableDDSCComponent</code> if it can be recognised from the ddsc.json file, otherwise <code>null</code>.
     * @see #getModules()
     * @see SwpModule
     */
    AvailableDDSCComponent getComponent(SwpModuleFactory f);

    /**
     * Null while not valid.
     */
    IPinConfigLoader getPinConfigLoader();

    /**
     * Null while not valid.
     */
    BspBoard getBspBoard();

    /**
     * Release the resources used by this instance.
     * Note that after this call, this instance is no longer usable.
     */
    void dispose();
}
