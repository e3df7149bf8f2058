package com.velrator.cdt.debug.adm.monitorpoint;

import com.velrator.cdt.core.IMonitorInsertionBuilder;
import com.velrator.cdt.core.ReCorePlugin;
import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.dsf.gdb.service.ReGdbLaunchSettings;
import com.velrator.cdt.dsf.util.AbstractDsfServiceExt;
import com.velrator.commons.eclipse.CoreSettableFuture;
import com.velrator.commons.eclipse.ICoreCompletable;
import com.velrator.commons.eclipse.ICoreListenableFuture;
import com.velrator.commons.source.SourceLineLocation;
import com.velrator.commons.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.BundleContext;

/**
 * MonitorPoint DSF service extension.
 */
public class MonitorPointDsfService extends AbstractDsfServiceExt
{
	protected final MonitorPointManager mpManager; 
	protected final ReGdbLaunchSettings launchSettings;
	/**
	 * Keyed by the MonitorPoint marker; holds the entries of the last prepare call.
	 */
	protected HashMap<IMarker, SessionMonitorPoint> sessionMonitorPointsMap = new HashMap<IMarker, SessionMonitorPoint>();  // Must be synchronized if method APIs are used from multiple threads!
	/**
	 * Last id handed out; the next id is this value plus one, so the first id is 1.
	 */
	protected int smpIdCounter = 0;
	protected StartMeasurementOperation measureOp;
	
	/**
	 * Construction.
	 */
	public MonitorPointDsfService(DsfSession session, 
			ReGdbLaunchSettings launchSettings,
			MonitorPointManager mpManager)
	{
		super(session);
		
		this.launchSettings = CommonUtil.assertNotNull(launchSettings);
		this.mpManager = CommonUtil.assertNotNull(mpManager); 
	}
	
	@Override
	protected BundleContext getBundleContext()
	{
		return AdmPlugin.getBundleContext();
	}

	@Override
	protected Class<MonitorPointDsfService> getDsfServiceClass()
	{
		return MonitorPointDsfService.class;
	}

	@Override
	protected void doShutdown()
	{
		// Disposes the last operation even if it has already finished.
		if (this.measureOp != null)
			this.measureOp.dispose();
	}

	@Override
	protected DsfServicesTracker getServicesTracker()
	{
		return super.getServicesTracker();
	}
	
	/**
	 * Return last measurement operation.
	 * 
	 * Returns the {@code StartMeasurementOperation} of the last prepare method call.
	 * 
	 * @return Last measurement operation or {@code null} if non has been requested yet.
	 */
	public StartMeasurementOperation getLastPrepareMeasurementOperation()
	{
		return this.measureOp;
	}
	
	/**
	 * Start building DSF on the server device with all known Monitor Positions.
	 * 
	 * The returned future shows build progress but does not contain messages.
	 * Use the message handler of the {@link StartMeasurementOperation} to get the detail messages.
	 * 
	 *
	 * @param buildRequested  If true, will trigger a build operation
	 * 
	 * @param exeContexts  DSF execution context of device(s) to send requests.
	 * 
	 * @return The {@code StartMeasurementOperation}. 
	 * 
	 * @throws CoreException - If some internal error happens.
	 */
	protected StartMeasurementOperation startBuildWithMonitorPositions(boolean buildRequested, 
			Set<IRunControl.IExecutionDMContext> exeContexts) throws CoreException 
	{
		CommonUtil.assertNotNull(exeContexts);
		
		// Only one operation may be pending; a finished or absent operation is replaced, and the
		// earlier one is not disposed here.
		if (this.measureOp != null && !this.measureOp.isDone())
		{
			// Last measurement operation not completed
			throw ReCorePlugin.createErrorException("Measurement already requested");
		}
		
		final StartMeasurementOperation.IMonitorPointsMessageHandler messageHandler = getMessageHandler();

		// Build before measurement?
		if (buildRequested)
		{
			final ICProject project = this.launchSettings.getCProject();
			final ICConfigurationDescription buildConfig = this.launchSettings.getBuildConfiguration();

			// Get current ICProject and build configuration and check build support 
			final @Nullable IMonitorInsertionBuilder monitorBuilder = getMonitorInsertionBuilder(project);
			if (monitorBuilder == null)
				throw ReCorePlugin.createErrorException("No Monitor Point build support available");  
			
			// Prepare new SessionMonitorPoints:  get from MR and assign new id
			final List<SessionMonitorPoint> sessionMonitorPoints = prepareNewSessionMPs(true);
			
			// Create the build and measurement operation
			this.measureOp = new BuildAndStartMeasurementOperation(getSession(), this.mpManager, sessionMonitorPoints,
					messageHandler, exeContexts,
					monitorBuilder, project, buildConfig);
		}
		else
		{
			// Does not build, but check because MPs could already have addresses assigned
			final List<SessionMonitorPoint> sessionMonitorPoints = prepareNewSessionMPs(false);
			
			this.measureOp = new StartMeasurementOperation(getSession(), this.mpManager, sessionMonitorPoints,
					messageHandler);
		}

		return this.measureOp;
	}

	/**
	 * Find build support.
	 * 
	 * @param project  ICProject
	 * @return MonitorInsertionBuilder
	 */
	protected @Nullable IMonitorInsertionBuilder getMonitorInsertionBuilder(ICProject project)
	{
		CommonUtil.assertNotNull(project);
		// Adapts the project with the adapter manager, loading the providing plug-in if needed;
		// null means no build support.
		return (IMonitorInsertionBuilder)Adapters.adapt(project, IMonitorInsertionBuilder.class, true);
	}
	

	/**
	 * Prepares new Session Monitor Points.
	 * 
	 * This method prepares a list of new session Monitor Points for further manipulation i.e. add address.
	 * 
	 * @param compilationRequested  If build is requested.
	 * @return List of SessionMonitorPoints
	 * @throws CoreException 
	 */
	protected  List<SessionMonitorPoint> prepareNewSessionMPs(boolean compilationRequested) throws CoreException
	{
		// Get MonitorPoints
		final List<MonitorPoint> monitorPoints = this.mpManager.getMonitorPoints();
	
		final ArrayList<SessionMonitorPoint> newSessionMPs = new ArrayList<SessionMonitorPoint>();   
		if (compilationRequested)
		{
			// Build requested:  Do not care about existing ids
			this.sessionMonitorPointsMap.clear();
			// Ids restart at 1 on every build, so compile labels are reassigned from E2_MP0001 in
			// list order, whatever ids the same markers held before.
			this.smpIdCounter = 0;
			
			// Assign new session-ids to MonitorPoints
			for (final MonitorPoint monitorPoint : monitorPoints)
				newSessionMPs.add(new SessionMonitorPoint(monitorPoint, ++this.smpIdCounter));
		}
		else
		{
			// No build requested: Keep valid ids and assigned MP addresses from last build
			for (final MonitorPoint monitorPoint : monitorPoints)
			{
				// Entries are keyed by marker, so a point keeps its id and compile label between
				// measurements without a build only while its marker is the same object key.
				final SessionMonitorPoint existingSMP = this.sessionMonitorPointsMap.get(monitorPoint.getMarker());
				final SessionMonitorPoint newSMP;
				if (existingSMP == null)
					newSMP = new SessionMonitorPoint(monitorPoint, ++this.smpIdCounter, null);  // Not compiled, so no compile label
				else
					newSMP = existingSMP.cloneWithoutAddress(monitorPoint);  // Use new MonitorPoint but keep old id and compile label
				
				newSessionMPs.add(newSMP);
			}
		}
	
		// Check that we have monitor points?
		if (newSessionMPs.isEmpty())
			throw ReCorePlugin.createErrorException("No enabled Monitor Points.");  
		
		// Store the new version
		this.sessionMonitorPointsMap.clear();
		for (final SessionMonitorPoint smp : newSessionMPs)
			addNewSessionMonitorPoint(smp); // Add SMP to session store
	
		// return
		return Collections.unmodifiableList(new ArrayList<SessionMonitorPoint>(this.sessionMonitorPointsMap.values()));
	}

	
	/**
	 * Add a new session MonitorPoint to the session store.
	 * 
	 * @param smp
	 */
	protected void addNewSessionMonitorPoint(SessionMonitorPoint smp)
	{
		// Each marker may be stored only once; a duplicate marker in the list fails the assertion.
		final SessionMonitorPoint previous = this.sessionMonitorPointsMap.put(smp.getMonitorPoint().getMarker(), smp);
		CommonUtil.assertTrue(previous == null);
	}
	
	protected StartMeasurementOperation.IMonitorPointsMessageHandler getMessageHandler() throws CoreException 
	{
		return new StartMeasurementOperation.MonitorPointsMessageHandler(getDsfHelper());
	}

	
	/**
	 * Internal session Monitor Point.
	 * 
	 * The purpuse of this class is to hide internal details like the address or the id from the 
	 * other handling of MonitorPoint, like marker a.s.o. !
	 *
	 */
	static public class SessionMonitorPoint
	{
		protected final int smpId;   
		protected final MonitorPoint monitorPoint;
		protected final String compileLabel;
		/**
		 * Each instance owns a new, uncompleted address future, so a clone always starts without
		 * an address.
		 */
		protected final CoreSettableFuture<String> addressFuture = new CoreSettableFuture<String>();
	
		// Constructors
		public SessionMonitorPoint(MonitorPoint monitorPoint, int smpId)
		{
			// The id is zero-padded to four digits, so id 7 gives "E2_MP0007"; ids above 9999
			// produce longer labels.
			this(monitorPoint, smpId, String.format("E2_MP%04d", smpId));  // Compile label used in build and also found as debug symbol in build-elf file
		}
		protected SessionMonitorPoint(MonitorPoint monitorPoint, int smpId, String compileLabel)
		{
			this.smpId = smpId;
			this.monitorPoint = CommonUtil.assertNotNull(monitorPoint);
			// May be null when the point was never built.
			this.compileLabel = compileLabel;
		}
	
		public MonitorPoint getMonitorPoint()
		{
			return this.monitorPoint;
		}
	
		public SourceLineLocation getSourceLineLocation()
		{
			return this.monitorPoint.getSourceLineLocation();
		}
	
		public int getId()
		{
			return this.smpId;
		}
	
		public String getCompileLabel()
		{
			return this.compileLabel;
		}
	
		public String getDebugSymbol()
		{
			// TODO: Debug symbol not defined yet
			return null;
		}
	
		/**
		 * Return future as listenable variant.
		 * 
		 * @return Future for listen only.
		 */
		public ICoreListenableFuture<String> getAddressFuture()
		{
			return this.addressFuture;
		}
		
		/**
		 * Return future as listenable and completable variant.
		 * 
		 * @return Future to listen and complete.
		 */
		public ICoreCompletable<String> getAddressCompletable()
		{
			return this.addressFuture;
		}
	
		/**
		 * Clone method: Keep current session id and compile label but get new MonitorPoint.
		 * 
		 * The address will not be set!
		 * 
		 * @param monitorPoint
		 * @return SessionMonitorPoint but using new MonitorPoint but keeping other fields.
		 */
		public SessionMonitorPoint cloneWithoutAddress(MonitorPoint monitorPoint)
		{
			// Only the id and label are carried over; the address future is new.
			return new SessionMonitorPoint(monitorPoint, this.smpId, this.compileLabel);  // Create SessionMonitorPoint with the same id and compileLabel
		}
	}

}
