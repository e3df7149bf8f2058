/*
 * A DSF data-model event on a command-control context that carries the launch it concerns and that
 * launch's name.
 */
package com.velrator.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.datamodel.IDMEvent;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.debug.core.ILaunch;

public interface IGdbServerServiceAvailable extends IDMEvent<ICommandControlService.ICommandControlDMContext>
{
    public String getLaunchName();

    public ILaunch getLaunch();
}
