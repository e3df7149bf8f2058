package com.velrator.cdt.build.core.codeassist;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Interface for a set up runner used to set up the current project to use
 * a code assist tool.
 *
 */
public interface ICodeAssistToolSetupRunner {
    /**
     * Run the set up for the code assist tool provider.
     *
     * @param mon
     *            Progress monitor
     *
     * @throws CoreException thrown if there is a problem during the set up
     */
    void doProjectSetup(IProgressMonitor mon) throws CoreException;

    /**
     * Gets the files that shall be opened after the setup completes
     */
    default IFile[] getFilesToOpen() {
        // An empty array, never null, so callers can loop without a null check.
        return new IFile[0];
    }
}
