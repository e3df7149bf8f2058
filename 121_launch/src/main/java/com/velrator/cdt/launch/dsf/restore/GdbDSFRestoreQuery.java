/*
 * Sends a gdb "restore" CLI command on a DSF session and returns gdb's error text, if any.
 * doRestoreQuery wraps the request in a Query, runs it on the session executor and blocks until
 * the query completes. The query's execute step queues the command through the session's
 * IGDBControl service, then turns an error reply into a message string and a success into null.
 */
package com.velrator.cdt.launch.dsf.restore;

import com.velrator.cdt.launch.dsf.Activator;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MILogStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

public class GdbDSFRestoreQuery {
    /**
     * One shared instance; the class holds no mutable state, and each call builds its own query.
     */
    private static GdbDSFRestoreQuery instance = new GdbDSFRestoreQuery();

    public static GdbDSFRestoreQuery getDefault() {
        return instance;
    }

    private class RestoreQuery extends Query<String> {
        private ICommandControlService.ICommandControlDMContext context;
        private String args;

        public RestoreQuery(ICommandControlService.ICommandControlDMContext context, String args) {
            this.context = context;
            this.args = args;
        }

        @Override
        protected void execute(DataRequestMonitor<String> rm) {
            DsfSession session = DsfSession.getSession(context.getSessionId());
            // The args string is appended to "restore", for example "restore /tmp/a.bin binary
            // 0x1000".
            CLICommand<MIInfo> cmd = new CLICommand<>(context, "restore " + args);
            DataRequestMonitor<MIInfo> drm = new DataRequestMonitor<MIInfo>(session.getExecutor(), rm) {
                @Override
                protected void handleCompleted() {
                    MIInfo info = getData();
                    String out = null;
                    // Only error replies are inspected, so a successful restore completes the
                    // query with null data.
                    if (info != null && info.isError()) {
                        MIOOBRecord[] oobRecords = getData().getMIOutput().getMIOOBRecords();
                        // The message is taken from the second out-of-band record, and only when
                        // that record is a log-stream output. Any other shape yields null, just as
                        // a success does.
                        if (oobRecords != null && oobRecords.length > 1 && oobRecords[1] instanceof MILogStreamOutput) {
                            // Removes the two-character sequence backslash-n, not real newline
                            // characters.
                            out = ((MILogStreamOutput) oobRecords[1]).getCString().replace("\\n", "");
                        }
                    }

                    rm.setData(out);
                    rm.done();
                }
            };

            DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), context.getSessionId());
            IGDBControl control = (IGDBControl) tracker.getService(IGDBControl.class);
            control.queueCommand(cmd, drm);
            // The service reference is needed only for queueCommand, so the tracker is released
            // straight after queueing.
            tracker.dispose();
        }
    }

    public String doRestoreQuery(ICommandControlService.ICommandControlDMContext context, String subCommand) {
        DsfSession session = DsfSession.getSession(context.getSessionId());
        RestoreQuery query = new RestoreQuery(context, subCommand);
        session.getExecutor().execute(query);

        String errorMessage = null;
        try {
            // Blocks until the query completes, so this method must not be called on the session's
            // executor thread. An interruption or failure is logged and gives null.
            errorMessage = query.get();
        } catch (InterruptedException | ExecutionException e) {
            Activator.log(e);
        }

        return errorMessage;
    }
}
