/*
 * Listens to the MI command queue and turns selected commands into DSF session events. When a
 * resume command is queued (run, continue, next, step, until, finish, return and the instruction
 * steps), it raises an about-to-resume event; when MIGDBExit is queued, it raises an
 * exit-requested event. When a download or symbol-loading command completes, it raises a
 * download-done event. When an MI command with the operation "monitor reset" or "monitor
 * user_reset" completes with a done result, it raises a reset-done event. Each event is dispatched
 * only if the command's context has an ancestor of the needed type. The listener is added during
 * initialization and removed at shutdown.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.Activator;
import com.velrator.cdt.dsf.gdb.service.command.CLIAddSymbols;
import com.velrator.cdt.dsf.util.AbstractDsfService2;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.AbstractDMEvent;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandListener;
import org.eclipse.cdt.dsf.debug.service.command.ICommandResult;
import org.eclipse.cdt.dsf.debug.service.command.ICommandToken;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControlDMContext;
import org.eclipse.cdt.dsf.mi.service.command.AbstractMIControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIExecContinue;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIExecFinish;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIExecNext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIExecNextInstruction;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIExecReturn;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIExecRun;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIExecStep;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIExecStepInstruction;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIExecUntil;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIFileSymbolFile;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIGDBExit;
import org.eclipse.cdt.dsf.mi.service.command.commands.MITargetDownload;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.BundleContext;

public class GdbCommandMonitor extends AbstractDsfService2 implements ICommandListener {

    /**
     * Raised after a download or symbol-loading command completes; getFile gives the downloaded
     * file path, or null.
     */
    public interface ITargetDownloadCompleteDMEvent extends IDMEvent<GDBControlDMContext> {
        
        String getFile();
        
    }
    
    public interface ITargetResetDoneDMEvent extends IDMEvent<GDBControlDMContext> {
        // notification event
    }
    
    public interface IGDBExitRequestedDMEvent extends IDMEvent<GDBControlDMContext> {
        // notification event
    }
    
    /**
     * Raised when a resume command is queued, before GDB runs it; getReason is derived from the
     * command's class.
     */
    public interface IAboutToResumeDMEvent extends IDMEvent<IRunControl.IExecutionDMContext> {
        
        IRunControl.StateChangeReason getReason();
    }
    
    @Immutable
    protected static class MITargetDownloadDoneEvent extends AbstractDMEvent<GDBControlDMContext> 
    implements ITargetDownloadCompleteDMEvent { 
        /**
         * Holds the download command's only parameter; for example, one parameter "app.elf" gives
         * "app.elf", while zero or two parameters give null.
         */
        private String filePath;
        
        MITargetDownloadDoneEvent(GDBControlDMContext containerDmc, final MITargetDownload downloadCommand) {
            super(containerDmc);
            String[] params = downloadCommand.getParameters();
            if (params.length == 1) {
                filePath = params[0];
            }
            else {
                filePath = null;
            }
        }
        
        /**
         * Used for MIFileSymbolFile and CLIAddSymbols, which carry no file path here.
         */
        MITargetDownloadDoneEvent(GDBControlDMContext containerDmc) {
            super(containerDmc);
            
            filePath = null;
        }

        @Override
        public String getFile() {
            return filePath;
        }
    }
    
    @Immutable
    protected static class MITargetResetDoneEvent extends AbstractDMEvent<GDBControlDMContext> 
    implements ITargetResetDoneDMEvent { 
    	
        MITargetResetDoneEvent(GDBControlDMContext gdbControlContext) {
            super(gdbControlContext);
        }
    }
    
    @Immutable
    protected static class MIGDBExitRequestedEvent extends AbstractDMEvent<GDBControlDMContext> 
    implements IGDBExitRequestedDMEvent { 

	MIGDBExitRequestedEvent(GDBControlDMContext containerDmc) {
            super(containerDmc);
        }
    }
    
    @Immutable
    protected static class MIPreResumeEvent extends AbstractDMEvent<IRunControl.IExecutionDMContext>
    implements IAboutToResumeDMEvent {
        
        /**
         * Codes the command class for getReason; 0 stays for MIExecRun, MIExecContinue and any
         * other command.
         */
        private int eventType = 0;
        
        MIPreResumeEvent(IRunControl.IExecutionDMContext ctx, ICommand<?> cmd) {
            super(ctx);
            
            if (cmd instanceof MIExecNext) {
                eventType = 1;
            } else if (cmd instanceof MIExecNextInstruction) {
                eventType = 2;
            } else if (cmd instanceof MIExecStep) {
                eventType = 3;
            } else if (cmd instanceof MIExecStepInstruction) {
                eventType = 4;
            } else if (cmd instanceof MIExecUntil) {
                // Until gets code 6 and finish gets code 5, so finish reports STEP and until
                // reports UNKNOWN.
                eventType = 6;
            } else if (cmd instanceof MIExecFinish) {
                eventType = 5;
            } else if (cmd instanceof MIExecReturn) {
                eventType = 7;
            }
        }

        @Override
        public IRunControl.StateChangeReason getReason() {
            IRunControl.StateChangeReason reason;
            // Traced: MIExecNext gives 1, so STEP; MIExecReturn gives 7, so UNKNOWN;
            // MIExecContinue keeps 0, so USER_REQUEST.
            switch (eventType) {
                case 0:
                    reason = IRunControl.StateChangeReason.USER_REQUEST;
                    break;
                case 1:
                    reason = IRunControl.StateChangeReason.STEP;
                    break;
                case 2:
                    reason = IRunControl.StateChangeReason.STEP;
                    break;
                case 3:
                    reason = IRunControl.StateChangeReason.STEP;
                    break;
                case 4:
                    reason = IRunControl.StateChangeReason.STEP;
                    break;
                case 5:
                    reason = IRunControl.StateChangeReason.STEP;
                    break;
                case 6:
                    reason = IRunControl.StateChangeReason.UNKNOWN;
                    break;
                case 7:
                    reason = IRunControl.StateChangeReason.UNKNOWN;
                    break;
                default:
                    reason = IRunControl.StateChangeReason.UNKNOWN;
                    break;
            }
            
            return reason;
        }
        
    }
    
    /**
     * Set in doInitialize; the null check in doShutdown covers a shutdown that comes before
     * initialization has set it.
     */
    private AbstractMIControl fControl;

    public GdbCommandMonitor(DsfSession session) {
        super(session);
    }

    @Override
    public void initialize(final RequestMonitor requestMonitor) {
        super.initialize(
                new RequestMonitor(getExecutor(), requestMonitor) {
                    @Override
                    protected void handleSuccess() {
                        doInitialize(requestMonitor);
                    }
                });
    }

    private void doInitialize(final RequestMonitor requestMonitor) {
        // Needs an AbstractMIControl service in the session; it is looked up only after the base
        // initialization succeeds.
        fControl = getServicesTracker().getService(AbstractMIControl.class);
        // The listener is added before requestMonitor completes, so commands queued after
        // initialization are seen.
        fControl.addCommandListener(this);

        register(new String[] { GdbCommandMonitor.class.getName() }, new Hashtable<String, String>());

        requestMonitor.done();
    }

    @Override
    protected void doShutdown() {
        if (fControl != null) {
            // Stops command callbacks once the service shuts down.
            fControl.removeCommandListener(this);
        }
    }

    @Override
    protected BundleContext getBundleContext() {
        return Activator.getBundleContext();
    }

        
    private void dispatchPreResumeEvent(final ICommand<?> c) {
        IDMEvent<?> event = null;
        
        // The nearest execution-context ancestor of the command's context is used; commands with
        // no such ancestor raise no event.
        IRunControl.@Nullable IExecutionDMContext containerDmc = 
            DMContexts.getAncestorOfType(c.getContext(), IRunControl.IExecutionDMContext.class);
        if (containerDmc != null) {
            event = new MIPreResumeEvent(containerDmc, c);
            getSession().dispatchEvent(event, getProperties());
        }
    }

    private void dispatchTargetDownloadDoneEvent(ICommand<?> c) {
        IDMEvent<?> event = null;

        @Nullable GDBControlDMContext containerDmc = 
            DMContexts.getAncestorOfType(c.getContext(), GDBControlDMContext.class);
        // Only the three command types checked in commandDone reach here; any other command type
        // raises nothing.
        if (containerDmc != null) {
            if (c instanceof MITargetDownload) {
                event = new MITargetDownloadDoneEvent(containerDmc, (MITargetDownload)c);
                getSession().dispatchEvent(event, getProperties());
            } else if ( c instanceof MIFileSymbolFile || c instanceof CLIAddSymbols) {
                event = new MITargetDownloadDoneEvent(containerDmc);
                getSession().dispatchEvent(event, getProperties());
            }
        }
    }
    
    
    private void dispatchTargetResetDoneEvent(ICommand<?> command) {
        // The reset event is raised only when the command's context has a GDB control context
        // ancestor.
        GDBControlDMContext gdbControlContext = DMContexts.getAncestorOfType(command.getContext(),
                GDBControlDMContext.class);
        if (gdbControlContext != null) {
          IDMEvent<?> event = new MITargetResetDoneEvent(gdbControlContext);
          getSession().dispatchEvent(event, getProperties());
        }
    }
    
    
   private void dispatchPreGdbExitEvent(ICommand<?> c) {
       IDMEvent<?> event = null;
       
       GDBControlDMContext containerDmc = 
                DMContexts.getAncestorOfType(c.getContext(), GDBControlDMContext.class);
            
       if (containerDmc != null) {
           // This type check repeats commandQueued's own test, so any other command that reaches
           // here raises nothing.
           if (c instanceof MIGDBExit) {
               event = new MIGDBExitRequestedEvent(containerDmc);
               getSession().dispatchEvent(event, getProperties());
           }
       }
    }
    
    /// MIExecAbort is not treated as a resume command.

    protected boolean isResumeCommand(final ICommand<?> cmd) {
        
        // Returns true for nine command classes, each tested by instanceof; as a protected method
        // it can be overridden to change which commands raise the pre-resume event.
        boolean toReturn = false;
        
        if (cmd instanceof MIExecRun) {
            toReturn = true;
        } else  if (cmd instanceof MIExecNext) {
            toReturn = true;
        } else  if (cmd instanceof MIExecNextInstruction) {
            toReturn = true;
        } else  if (cmd instanceof MIExecStep) {
            toReturn = true;
        } else  if (cmd instanceof MIExecStepInstruction) {
            toReturn = true;
        } else if (cmd instanceof MIExecUntil) {
            toReturn = true;
        } else if (cmd instanceof MIExecFinish) {
            toReturn = true;
        } else if (cmd instanceof MIExecReturn) {
            toReturn = true;
        } else if (cmd instanceof MIExecContinue) {
            toReturn = true;
        } 
        
        return toReturn;
    }
    
    
    /**
     * Events fire when a command is queued, before it is sent, so listeners hear of a resume or
     * exit before GDB acts on it.
     */
    public void commandQueued(ICommandToken token) {
        ICommand<?> cmd = token.getCommand();

        // tell the world we're about to resume 
        if (isResumeCommand(cmd) ) {
            dispatchPreResumeEvent(cmd);
        }  else if (cmd instanceof MIGDBExit) {
            dispatchPreGdbExitEvent(cmd);
        }
    }

    @Override
    public void commandSent(ICommandToken token) {
    }

    /**
     * Removal from the queue raises no event either.
     */
    public void commandRemoved(ICommandToken token) {
    }

    @Override
    public void commandDone(ICommandToken token, ICommandResult result) {
        // These three types raise download-done whatever the result holds; success is not checked
        // for them.
        if ( token.getCommand() instanceof MITargetDownload || 
             token.getCommand() instanceof MIFileSymbolFile || 
             token.getCommand() instanceof CLIAddSymbols ) {
             dispatchTargetDownloadDoneEvent(token.getCommand());
        }
        // A successfully completed reset command signals that the target was reset
        else if( token.getCommand() instanceof MICommand) {
        	// The operation must match exactly, so "monitor reset" matches but "monitor reset
        	// halt" does not.
        	String command = ((MICommand)token.getCommand()).getOperation();
        	if ("monitor reset".equals(command) || "monitor user_reset".equals(command)) {     // $NON-NLS-1$ $NON-NLS-2$
        		MIInfo info = (MIInfo) result;
        		// A null result, or one that is not done (such as an error), raises no reset
        		// event.
        		if(info != null && info.isDone()) {
        			dispatchTargetResetDoneEvent(token.getCommand());
        		}
        	}
        }
    }    
    
}
