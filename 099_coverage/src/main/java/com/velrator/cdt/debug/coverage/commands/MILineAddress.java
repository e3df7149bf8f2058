/*
 * A DSF service that sends the line-listing MI command for a source file and delivers the parsed
 * tuples through a data request monitor. Initialization runs in two stages: the base service
 * initializes first, and only on success does doInitialize look up the command control services
 * and register this service under both its class and interface names. getLineAddresses depends on
 * fConnection, which is set only there. Callers must therefore wait for initialize to complete,
 * and results arrive on the session executor.
 */
package com.velrator.cdt.debug.coverage.commands;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Implementation of ILineAddress
 */
public class MILineAddress extends AbstractDsfService implements ILineAddress {

    /**
     * Set in doInitialize and null until then, so commands can only be queued after initialization
     * has completed.
     */
    ICommandControl fConnection;
    private CommandFactory fCommandFactory;

    /**
     * Constructor
     * @param session
     */
    public MILineAddress(DsfSession session) {
        super(session);
    }

    @Override
    public void initialize(final RequestMonitor rm) {
        // Wrapping rm means that a failure in the base initialization reaches rm through the
        // parent monitor, and doInitialize is skipped.
        super.initialize(new RequestMonitor(getExecutor(), rm) {
            @Override
            protected void handleSuccess() {
                doInitialize(rm);
            }
        });
    }

    private void doInitialize(RequestMonitor rm) {
        fConnection = getServicesTracker().getService(ICommandControl.class);
        // Assumes an IMICommandControl service is registered; if none is, this call throws.
        fCommandFactory = getServicesTracker().getService(IMICommandControl.class).getCommandFactory();
        // Registering under both names lets the services tracker find this service by either the
        // implementation or the interface type.
        register(new String[] { MILineAddress.class.getName(), ILineAddress.class.getName() }, new Hashtable<String, String>());
        rm.done();
    }

    @Override
    public void shutdown(RequestMonitor rm) {
        // The service is unregistered before the base shutdown, so no new lookups find a service
        // that is closing.
        unregister();
        super.shutdown(rm);
    }

    @Override
    protected BundleContext getBundleContext() {
        return GdbPlugin.getBundleContext();
    }

    // Query the line addresses of the source file
    @Override
    public void getLineAddresses(ICommandControlService.ICommandControlDMContext context, String fileName,
            final DataRequestMonitor<MITuple[]> drm) {
        // A null context completes drm with an error status and queues no command.
        if (context == null)
        {
            drm.setStatus( new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", 10005, "Unknown context type", null)); //$NON-NLS-1$ //$NON-NLS-2$
            drm.done();
            return;
        }
        MIDataLineAddress dataLineAddress = new MIDataLineAddress(context, fileName);
        // Only success is overridden here, so a command failure is passed to drm through the
        // parent monitor without setting any data.
        fConnection.queueCommand(dataLineAddress, new DataRequestMonitor<MIDataLineAddressInfo>(getExecutor(), drm) {
            @Override
            protected void handleSuccess() {
                MIDataLineAddressInfo result = getData();
                // When gdb lists no lines, this hands drm an empty array instead of null.
                drm.setData(result.getLineAddresses());
                drm.done();
            }
        });
    }
}
