package com.velrator.cdt.ddsc.settingseditor.internal.visualization;

/**
 * Interface for listeners to visualization configuration changes
 *
 */
public interface IDdscVisualizationConfigListener {
    /**
     * Call of this method from config provider requests clients to update and redraw all presented
     * information. Called method itself might use another interface to retrieve information about
     * configuration changes.
     *
     * @param configProvider object providing {@link IDdscVisualizationConfigProvider} interface
     */
    void configChanged(IDdscVisualizationConfigProvider configProvider);
}
