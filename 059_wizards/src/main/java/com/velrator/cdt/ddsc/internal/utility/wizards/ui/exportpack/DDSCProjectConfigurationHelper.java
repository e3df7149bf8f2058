package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack;

import com.velrator.cdt.ddsc.contentgen.internal.config.DDSCProjectConfigurationLoader;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The configuration of the project the export wizard works on, loaded with a progress dialog
 * over the wizard's shell.
 */
public class DDSCProjectConfigurationHelper extends DDSCProjectConfigurationLoader {

    public DDSCProjectConfigurationHelper(IDDSCProject ddscProject) {
        super(ddscProject);
    }

    /**
     * Loads the configuration, showing progress over the shell; callers check isInitialised
     * afterwards.
     */
    public void init(Shell shell) throws InvocationTargetException, InterruptedException {
        new ProgressMonitorDialog(shell).run(false, false, monitor -> init(monitor));
    }
}
