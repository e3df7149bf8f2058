package com.velrator.cdt.debug.memoryusage.view;

import com.velrator.cdt.debug.memoryusage.models.MapFileReadInfo;
import com.velrator.cdt.debug.memoryusage.models.MergedDataModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;

/**
 * Interface for Memory Usage View part.
 */
public interface IMemoryUsageView {

    /**
     * Get the shell
     *
     * @return shell
     */
    Shell getShell();

    /**
     * Get the map file data
     *
     * @return map file data
     */
    MapFileReadInfo getMapData();

    /**
     * Get the parent composite
     *
     * @return parent composite
     */
    Composite getParent();

    /**
     * Get the layout
     *
     * @return layout
     */
    Layout getLayout();

    /**
     * When "Select Map File" button selected.
     */
    void btnSelectMapFileSelected();

    /**
     * When "Refresh" button selected.
     */
    void btnRefreshSelected();

    /**
     * When "Go to mapfile" button selected.
     */
    void btnGoToMapFileSelected();

    /**
     * Simulate project selection changed.
     *
     * @param selectedProject
     *            The selected project.
     * @param toolchainId
     *            The selected toolchain ID.
     */
    void projectSelectionChanged(final IProject selectedProject, final String toolchainId);

    /**
     * Switches between the valid and invalid
     *
     * @param isValid
     *            true will set the composite valid
     */
    void switchLayout(boolean isValid);

    /**
     * Get the error message for the given error code.
     *
     * @param errorCode
     *            the error code
     * @return error message
     */
    String getErrorMessage(final int errorCode);

    /**
     * Get the current Error code.
     *
     * @return current Error code.
     */
    int getCurrentErrorCode();

    /**
     * Get file path of map file in current selected project.
     *
     * @return mapFilePath mapfile path
     */
    String getSelectedMapFile();

    /**
     * Get the selected toolchain ID.
     *
     * @return The selected toolchain ID.
     */
    String getSelectedToolchainId();

    /**
     * Gets the merged data of 2 snapshots.
     *
     * @return The merged data of 2 snapshots.
     */
    MergedDataModel getMergedData();

    /**
     * Gets the value to check if compare mode is turned on.
     *
     * @return true if compare mode is turned on.
     */
    boolean isCompareMode();

    /**
     * Gets the path of the selected snapshot file.
     *
     * @return The selected snapshot file path.
     */
    String getSelectedSnapshotFile();
}
