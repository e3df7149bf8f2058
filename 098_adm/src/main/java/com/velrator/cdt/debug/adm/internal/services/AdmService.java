package com.velrator.cdt.debug.adm.internal.services;

import com.velrator.cdt.debug.adm.ADMDebugger;
import com.velrator.cdt.debug.adm.ADMDebuggerManager;
import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.AdvancedDebuggerManager;
import com.velrator.cdt.debug.adm.IADMConnectionNotify;
import com.velrator.cdt.debug.adm.IADMVersions;
import com.velrator.cdt.debug.adm.services.IAdmService;
import com.velrator.cdt.dsf.gdb.service.GDBServerService;
import com.velrator.cdt.dsf.gdb.service.IGdbServerServiceAvailable;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

/*
 * Top level ADM service
 * 
 * It opens a connection to the ADM port and gets the driver session object
 * It then instantiates and registers all the driver services
 */
@SuppressWarnings("restriction")
public class AdmService extends AbstractDsfService implements IAdmService {

	/** Top level context implementation. */
	public static class AdmContext implements IAdmContext {

		/** Session id. */
		private String sessionId = null;

		/**
		 * Constructor.
		 * 
		 * @param sessionId
		 *            The DSF session id to which this context belongs.
		 */
		public AdmContext(String sessionId) {
			this.sessionId = sessionId;
		}

		/**
		 * @see Object#toString()
		 */
		@Override
		public String toString() {
			return "dshfuerhrt";
		}

		/**
		 * @return {@inheritDoc}
		 * @see Object#equals(Object)
		 */
		@Override
		public boolean equals(Object obj) {
			// Contexts compare equal by session id only; any object that is not an AdmContext is
			// never equal.
			if (obj instanceof AdmContext) {
				return sessionId.equals(((AdmContext) obj).sessionId);
			}
			return false;
		}

		/**
		 * @return {@inheritDoc}
		 * @see Object#hashCode()
		 */
		@Override
		public int hashCode() {
			return (sessionId != null) ? sessionId.hashCode() : 0;
		}
	}

	// Save the ADM record - needed to shutdown the ADM properly
	private AdvancedDebuggerManager advancedDebuggerManager = null;

	// Save the ADM Debugger
	private ADMDebugger admDebugger = null;

	// Saves the RunControl service
	private @Nullable IRunControl fRunControl;

	// Save the Processes service
	private @Nullable 	IGDBProcesses fProcService;
	
	// ADM interface as used in the GDB Server Service
    private static final String ADM_INTERFACE_TYPE = "ADM";

	
	/**
	 * Default constructor.
	 * @param session DsfSession 
	 * @param portNumber Port number to use
	 */
	public AdmService(DsfSession session,Integer portNumber) {
		super(session);
		this.portNumber = portNumber;
	}
	
	public AdmService(DsfSession session) {
		super(session);		
	}

	/**
	 * Returns the bundle context.
	 * 
	 * @return Bundle context.
	 */
	@Override
	protected BundleContext getBundleContext() {
		return AdmPlugin.getBundleContext();
	}

	/**
	 * Initialize the service.
	 * 
	 * @param requestMonitor
	 *            {@inheritDoc}
	 */
	@Override
	public void initialize(RequestMonitor requestMonitor) {
		super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
			@Override
			protected void handleSuccess() {
				doInitialize(requestMonitor);
			}
		});
	}

	/**
	 * Complete the initialization.
	 * 
	 * @param requestMonitor
	 *            Request monitor
	 */
	private void doInitialize(RequestMonitor requestMonitor) {
		// The service is registered only under the AdmService class name.
		register(new String[] { AdmService.class.getName() }, new Hashtable<String, String>());
		this.fRunControl =  getServicesTracker().getService(IRunControl.class);
		this.fProcService =  getServicesTracker().getService(IGDBProcesses.class);

		// Listen for the GDBServerService Started event 
	    getSession().addServiceEventListener(this, null);
		
		requestMonitor.done();
	}
	private void startADM(int port,RequestMonitor requestMonitor){
		
	    getSession().getExecutor().execute(new DsfRunnable() {
	        @Override
	        public void run() {
	        	ICommandControlService commandControl = getServicesTracker().getService(ICommandControlService.class);

	        	// The run control and processes services fetched in doInitialize are handed to the
	        	// AdvancedDebuggerManager. If either those or command control are absent, no
	        	// connection is attempted.
	        	if(commandControl != null && fProcService!=null){	        		
	        		ADMDebuggerManager.getInstance().getConnection(new IADMConnectionNotify() {
	            		
	        			@Override
	        			public void connectedNotify(ADMDebugger admDebugger) {
	        				// The debugger is stored so that shutdown can disconnect it and
	        				// getAdmVersion reports its version instead of DEFAULT.
	        				AdmService.this.admDebugger = admDebugger;

	        				// Create the AdvancedDebuggerManager
	        				advancedDebuggerManager = new AdvancedDebuggerManager(admDebugger,
	        						getSession().getId(),fRunControl,fProcService);
	        				
	        				// Finally start the ADM services
	        				startADMServices(new RequestMonitor(getSession().getExecutor(), requestMonitor) {
	                            @Override
	                            public void handleCompleted() {
	                            	// Indicate the ADM service has started for this session
	                            	advancedDebuggerManager.serviceStarted(getSession().getId());
	                            	// This completion overwrites any status set by the counting
	                            	// monitor and marks the ADM started for this session.
	                            	requestMonitor.setStatus(new Status(IStatus.OK, "com.velrator.cdt.debug.adm", "Connected to ADM port " + admDebugger.getAdmConnection().getPortNumber() + " services started"));
	                                requestMonitor.done();
	                            }
	                        });
	        				
	        			}
	        			
	        			@Override
	        			public void disconnectedNotify() {
	        			}
	        			
						@Override
						public void connectionFailedNotify() {
		                    // A failed connection completes the caller's monitor with an error
		                    // status; no manager or sub-service is created.
		                    requestMonitor.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", "Unable to connect to ADM port"));
                            requestMonitor.done();							
						}
	        		}, getSession().getId(), port);

	        	}

	        }
	    });

	}

	/**
	 * Stops this service.
	 * 
	 * @param requestMonitor
	 *            {@inheritDoc}
	 */
	
	@Override
	public void shutdown(RequestMonitor requestMonitor) {

		// Shutdown order is: notify the manager, then release the debugger connection, then clear
		// both fields. Clearing them lets a later GDB server event set the ADM up again, and makes
		// getAdmVersion fall back to DEFAULT.
		if (advancedDebuggerManager != null)
		{
	    	advancedDebuggerManager.disconnectedNotify();
		}

    	if (admDebugger != null)
		{	
    		ADMDebuggerManager.getInstance().disconnect(admDebugger);
		}
    	advancedDebuggerManager = null;
    	admDebugger = null;
	
		// Stop listening for gdb server started event 
	    getSession().removeServiceEventListener(this);
		unregister();
		super.shutdown(requestMonitor);
	}

    // Host GDB server runs on
    String host = ""; // not used anymore
    
    // Port number for the ADM, not used at the moment
    int portNumber = 0;
    
	/**
	 * Starts all ADM Debug services.
	 */
	public	void startADMServices(RequestMonitor rm) {
		
		DsfSession fSession = getSession();
		AdvancedDebuggerManager fAdm = advancedDebuggerManager;
		int serviceCount = 0;
	
		// The counting monitor finishes only after as many completions as setDoneCount specifies.
		// Every initialize call below counts as one completion.
		CountingRequestMonitor crm = new CountingRequestMonitor(fSession.getExecutor(), rm) {
			@Override
			public void handleCompleted() {
				rm.setStatus(new Status(IStatus.OK, "com.velrator.cdt.debug.adm", "Connected to ADM port and services started"));
				rm.done();
			}
		};

		AdmTargetService aDMTargetService = new AdmTargetService(fAdm, fSession);
		aDMTargetService.initialize(crm);
		serviceCount++;

		AdmEventpointsService aDMEventpointsService = new AdmEventpointsService(fAdm, fSession);
		aDMEventpointsService.initialize(crm);
		serviceCount++;

		AdmTraceService aDMTraceService = new AdmTraceService(fAdm, fSession);
		aDMTraceService.initialize(crm);
		serviceCount++;

		AdmAnalysisService aDMAnalysisService = new AdmAnalysisService(fAdm, fSession);
		aDMAnalysisService.initialize(crm);
		serviceCount++;

		AdmSimulatedIOService aDMSimulatedIOService = new AdmSimulatedIOService(fAdm, fSession);
		aDMSimulatedIOService.initialize(crm);
		serviceCount++;

		AdmCurrentMonitorService aDMCurrentMonitorService = new AdmCurrentMonitorService(fAdm, fSession);
		aDMCurrentMonitorService.initialize(crm);
		serviceCount++;

		AdmVirtualBoardService aDMVirtualBoardService = new AdmVirtualBoardService(fAdm, fSession);
		aDMVirtualBoardService.initialize(crm);
		serviceCount++;

		AdmTcTraceService aDMHsstpTraceService = new AdmTcTraceService(fAdm, fSession);
		aDMHsstpTraceService.initialize(crm);
		serviceCount++;

	    AdmBusMonitorService admBusMonitorService = new AdmBusMonitorService(fAdm, fSession);
		admBusMonitorService.initialize(crm);
		serviceCount++;
		
		AdmTimeMeasurementService admTimeMeasurementService = new AdmTimeMeasurementService(fAdm, fSession);
		admTimeMeasurementService.initialize(crm);
		serviceCount++;

		// The version gates use the connected debugger's version. Before any connection exists,
		// getAdmVersion returns DEFAULT, which decides whether the secure and ITM services start.
		if (getAdmVersion().compareTo(IADMVersions.V8_1_0) >= 0)
		{
			AdmSecureDebugService admSecureService = new AdmSecureDebugService(fAdm, fSession);
			admSecureService.initialize(crm);
			serviceCount++;
		}
		
		if (getAdmVersion().compareTo(IADMVersions.V8_5_0) >= 0)
		{
			// Start the ITM trace service
			AdmItmTraceService admSecureService = new AdmItmTraceService(fAdm, fSession);
			admSecureService.initialize(crm);
			serviceCount++;
		}

		// The done count is set last because the number of services depends on the version checks.
		// For example, with both gates passed the count is 12, otherwise 10 or 11.
		crm.setDoneCount(serviceCount);
	}
	
	@Override
	public IAdmContext getAdmContext(IDMContext dmc) {
		
		return null;
	}
	
	/**
	 * Returns ADM version for current connection.
	 * @return Version 
	 */
    public Version getAdmVersion()
    {
    	// When no debugger is connected, DEFAULT is returned instead of null, so callers can
    	// always compare versions.
    	return (admDebugger!=null) ? admDebugger.getAdmVersion() : IADMVersions.DEFAULT;
    }
	
    /**
     * GDB Server Service is available - so need to setup ADM port
     * 
     * @param e GdbServerServiceAvailable event
     */
    @DsfServiceEventHandler
    public void handleEvent(final IGdbServerServiceAvailable e) {
    	
    	// Nothing to do if the ADM is already set up
    	if (advancedDebuggerManager != null)
    	{
    		// A manager already exists for this session, so repeated server-available events do
    		// not open a second connection.
    		return;
    	}
    	
		// Get the session of the command control context
		ICommandControlService.ICommandControlDMContext ctx = e.getDMContext();
		final DsfSession session = DsfSession.getSession(ctx.getSessionId());
		
		// Start the GDB Server for ADM - get port number as a data request monitor
        final GDBServerService gdbServerService = getServicesTracker().getService(GDBServerService.class);
        final String launchName = e.getLaunchName();
		// The interface is keyed as "ADM" plus the launch name. getPortNo below must use the same
		// key to find the port.
		gdbServerService.startInterface(ADM_INTERFACE_TYPE, ADM_INTERFACE_TYPE + launchName, new DataRequestMonitor<Integer>(session.getExecutor(), null) {
			
			@Override
			protected void handleCompleted() {
				
				// The port is requested in handleCompleted, so this runs whether or not
				// startInterface succeeded.
				gdbServerService.getPortNo(ADM_INTERFACE_TYPE, ADM_INTERFACE_TYPE + launchName, new DataRequestMonitor<Integer>(session.getExecutor(), null) {
					@Override
					protected void handleSuccess() {
						// Start ADM
						Integer portNo = getData();
						// Port 0 and null both mean no usable port; the problem is only logged,
						// and the ADM is not started.
						if (portNo == null || portNo == 0)
							AdmPlugin.log("ADM port unavailable");

						else
							startADM(portNo, new RequestMonitor(session.getExecutor(), null));
					}
				});
							
			}
		});
		
    }

}
