package com.velrator.cdt.ddsc.internal.contentgen;

import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.runtime.IStatus;

/**
 * Interface for running DDSC console commands
 */
public interface IDdscCommandRunner {
    
    /**
     * Run the DDSC console command
     * @param project DDSC project instance
     * @param commandArguments Command arguments
     * @param refresh Set to true to refresh the project contents after execution
     * @return Status of the command execution
     */
    IStatus run(IDDSCProject project, String[] commandArguments, boolean refresh);

}
