package com.velrator.cdt.debug.adm.services;

import com.velrator.cdt.debug.adm.ITarget;
import com.velrator.cdt.debug.adm.ITargetData;
import com.velrator.cdt.debug.adm.NotSupportedException;

import java.util.Set;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.IDsfService;

/**
 * DSF service for target state, current consumption monitoring and fault registers.
 */
public interface IAdmTargetService extends IDsfService {
	/**
	 * An interface that signifies an event indicating our adm Target state has
	 * changed.
	 *
	 * For more information about possible state entities, refer to the
	 * ISession.EntityStateName
	 */
	public interface IAdmTargetStatusChangedEvent extends IAdmServiceEvent<IAdmTargetContext> {

		/**
		 * Id of the session whose target state changed.
		 */
		String getSessionId();

		/**
		 * Returns the state of the entity.
		 *
		 * @return state of the entity
		 */
		public String getStatus();
	}

	/** A marker context interface for the Adm Target service **/
	public interface IAdmTargetContext extends IAdmService.IAdmContext {
	}
	
	/** An interface that signifies target is about to resume.  **/
	public interface IAboutToResume extends IAdmServiceEvent<IAdmTargetContext> {
	}
	
	/**
	 * Events carrying the context whose target service changed availability.
	 */
	public interface IAdmTargetServiceNotAvailableEvent extends IAdmServiceEvent<IAdmTargetContext> {}
	public interface IAdmTargetServiceAvailableEvent extends IAdmServiceEvent<IAdmTargetContext> {}

	/**
	 * @deprecated Obtain the interface directly from the Adm Hub See the
	 *             implementation of the interface ITarget in IAdmHub's javadoc
	 *             for the source of the interface.
	 */
	@Deprecated
	public ITarget getInterface(IAdmTargetContext admTargetContext);

	/**
	 * Turns current consumption monitoring on when b is true and off when false.
	 */
	void setMonitorCurrentConsumptionEnable(IAdmTargetContext admTargetContext, boolean b, RequestMonitor rm);

	/**
	 * Result is delivered through rm once the target answers.
	 */
	void getCurrentConsumption(IAdmTargetContext admTargetContext, DataRequestMonitor<ITargetData.ICurrentConsumption> rm);

	/**
	 * @param rm
	 *            The statuses are expected to be one of: OFFLINE, NOT_PRESENT,
	 *            STUB, UNAVAIL, UNLOADED, LOADED, RESET, STOPPED, RUNNING,
	 *            LOOKUP, STEP
	 */
	void getStatus(IAdmTargetContext admTargetContext, DataRequestMonitor<String> rm);

	/**
	 * Asynchronous; the answer arrives through rm.
	 */
	void isIORegisterTraceCaptureSupported(IAdmTargetContext admTargetContext, DataRequestMonitor<Boolean> rm);

	/** Synchronous; true when the session uses an E2 emulator. */
	boolean isUsingE2Emulator(String sessionId);

	/**
	 * Asynchronous; the answer arrives through rm.
	 */
	void isWebSimulatorSupported(IAdmTargetContext admTargetContext, DataRequestMonitor<Boolean> rm);

	/**
	 * The Boolean in rm reports whether the mode was applied.
	 */
	void setCurrentMonitorMode(IAdmTargetContext admTargetContext, ICurrentConsumptionSetting.CurrentMonitorMode mode,
			DataRequestMonitor<Boolean> rm);

	/**
	 * Delivers the mode last set for the target.
	 */
	void getCurrentMonitorMode(IAdmTargetContext admTargetContext, DataRequestMonitor<ICurrentConsumptionSetting.CurrentMonitorMode> rm);

	/**
	 * The Boolean in rm reports whether monitoring stopped.
	 */
	void stopCurrentMonitoring(IAdmTargetContext admTargetContext, DataRequestMonitor<Boolean> rm);

	/**
	 * The Boolean in rm reports whether monitoring restarted.
	 */
	void restartCurrentMonitoring(IAdmTargetContext admTargetContext, DataRequestMonitor<Boolean> rm);

	/**
	 * Delivers RUNNING or SUSPENDING from MonitoringStatus.
	 */
	void getCurrentMonitoringStatus(IAdmTargetContext admTargetContext, DataRequestMonitor<ICurrentConsumptionSetting.MonitoringStatus> rm);
	
	/**
	 * @return <code>true</code> if service is available for the target with specified core name and SessionId.
	 */
	boolean isServiceAvailableForCoreAndSession( String coreName, IAdmTargetContext context );
	
	/**
	 * Looks the port up by session and hardware id rather than by context.
	 */
	public void getPortNo( String sessionId, String hardwareId, DataRequestMonitor<Integer> requestMonitor );

	// Fault registers
	public void querySupportFaultStatus(IAdmTargetContext admTargetContext, DataRequestMonitor<Boolean> rm, String dmId);
	/**
	 * Asynchronous; the answer arrives through rm for the core named by dmId.
	 */
	public void doesHaveHardFaultRegister(IAdmTargetContext admTargetContext, DataRequestMonitor<Boolean> rm, String dmId);
	/**
	 * Asynchronous; the frequency arrives through rm as a Long.
	 */
	public void queryOperatingFrequency(IAdmTargetContext admTargetContext, DataRequestMonitor<Long> rm);
	/**
	 * Delivers the names of the fault registers the core named by dmId supports.
	 */
	public void getSupportedFaultReigsters(IAdmTargetContext admTargetContext, DataRequestMonitor<Set<String>> rm, String dmId);
	/**
	 * Delivers the bit field names of register regName on the core named by dmId.
	 */
	public void getFaultRegisterBitFields(IAdmTargetContext admTargetContext, DataRequestMonitor<Set<String>> rm, String dmId, String regName);

	// common support
	public void getUnsupportedReason(ITargetData.DebugFeature feature, String coreName, DataRequestMonitor<String> rm) throws NotSupportedException;
	/**
	 * May throw instead of answering through rm when the check is not supported.
	 */
	public void isResumeAllSelectedSessionSupported(DataRequestMonitor<Boolean> rm) throws NotSupportedException;

}
