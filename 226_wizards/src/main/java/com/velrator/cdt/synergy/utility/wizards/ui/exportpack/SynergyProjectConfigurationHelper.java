package com.velrator.cdt.synergy.utility.wizards.ui.exportpack;

import com.velrator.cdt.synergy.configurator.model.utils.SynergyProjectConfigurationLoader;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The configuration of the project the export wizard works on, loaded with a progress dialog
 * over the wizard's shell.
 */
public class SynergyProjectConfigurationHelper extends SynergyProjectConfigurationLoader {

    public SynergyProjectConfigurationHelper(ISynergyProject synergyProject) {
        super(synergyProject);
    }

    /**
     * Loads the configuration, showing progress over the shell; callers check isInitialised
     * afterwards.
     */
    public void init(Shell shell) throws InvocationTargetException, InterruptedException {
        new ProgressMonitorDialog(shell).run(false, false, monitor -> init(monitor));
    }
}
