/*
 * Groups the per-configuration migration changes of one project and saves the stored project
 * description once they have run. perform hands nine tenths of the progress to the child changes
 * through CompositeChange.perform. It then writes the ICProjectDescription through CCorePlugin
 * using the last tenth, so the description is saved only after every child has completed. The
 * children's combined undo change is returned.
 */
package com.velrator.cdt.managedbuild.ui.internal.devicemigration.change;

import com.velrator.cdt.managedbuild.ui.internal.devicemigration.DeviceMigrationMessages;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;

/**
 * Composite change.
 */
public class MBProjectDeviceMigrationChange extends CompositeChange {

    private IProject fProject;
    private ICProjectDescription fProjectDes;

    /**
     * @param project - Project.
     * @param fProjDesc - Project description.
     */
    public MBProjectDeviceMigrationChange(IProject project, ICProjectDescription fProjDesc) {
        super(DeviceMigrationMessages.MBProjectDeviceMigrationChange_Name);
        fProject = project;
        fProjectDes = fProjDesc;
    }

    @Override
    public Change perform(IProgressMonitor pm) throws CoreException {

        SubMonitor mon = SubMonitor.convert(pm, 10);
        Change undo = super.perform(mon.newChild(9));
        // The true argument forces the description to be applied even if CDT considers it
        // unchanged.
        CCorePlugin.getDefault().setProjectDescription(fProject, fProjectDes, true, mon.newChild(1));
        mon.done();
        return undo;

    }

}
