package com.velrator.cdt.ddsc.settingseditor.internal.visualization;

/**
 * Interface for objects capable to provide visualization configuration
 *
 */
public interface IDdscVisualizationConfigProvider {
    /**
     * Adds listener to be notified of any change in configuration. Expected notification method
     * {@link IDdscVisualizationConfigListener#configChanged}
     *
     * @param ddscVisualizationConfigListener listener to add
     */
    void addConfigChangedListener(IDdscVisualizationConfigListener ddscVisualizationConfigListener);

    /**
     * Removes listener that has been already added.
     *
     * @param ddscVisualizationConfigListener listener to remove
     */
    void removeConfigChangedListener(IDdscVisualizationConfigListener ddscVisualizationConfigListener);
}
