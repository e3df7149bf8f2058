package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;

/**
 * Abstract class for constraint resolution.
 */
public abstract class AbstractSwpConstraintResolution implements ISwpConstraintResolution {

    private final SwpModule fModule;
    private final String fDisplay;

    /**
     * @param display
     *            - constraint resolution display name
     * @param module
     *            - SwpModule
     */
    public AbstractSwpConstraintResolution(String display, SwpModule module) {
        // Both values are stored as given, with no null check, so getModule and getDisplay return
        // whatever the subclass passed in, including null.
        fModule = module;
        fDisplay = display;
    }

    /**
     * @return the module
     */
    @Override
    public SwpModule getModule() {
        return fModule;
    }

    /**
     * @return the display name
     */
    @Override
    public String getDisplay() {
        return fDisplay;
    }

}
