package com.velrator.cdt.ddsc.scripting.e2.cli;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;

/**
 * Interface for E2 Studio DDSC CLI operations to perform on projects.
 */
public interface IDdscCliOperation {
    /**
     * Applies DDSC command options for the operation.
     *
     * @param commandOptions DDSC application command options to apply
     */
    public void applyOptions(Map<String, String> commandOptions);

    /**
     * Checks if the operation is operational.
     *
     * @return operation status
     */
    public IStatus checkOperational();

    /**
     * Executes DDSC operations.
     *
     * @return operation status
     */
    public IStatus execute();
}
