/*
 * Queries the debugger library about time measurement, reads timer results and enables or disables
 * the feature. The constructor looks up this session's AdmService once to read the library
 * version. The per-core support check uses that version to choose between a per-core query (7.3.0
 * or newer) and a global query. It caches only successful per-core answers in a concurrent map, so
 * repeated calls for the same core skip the library.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.internal.services.AdmService;
import com.velrator.cdt.debug.adm.messages.GetTimeMeasurementResultMessage;
import com.velrator.cdt.debug.adm.messages.QuerySupportTimeMeasurement;
import com.velrator.cdt.debug.adm.messages.QuerySupportTimeMeasurementWithCore;
import com.velrator.cdt.debug.adm.messages.SetEnableMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Version;

/**
 * Performance_measurement implementation class for ADM interface
 */
public class TimeMeasurement extends AdmUtils implements ITimeMeasurement {
	/**
	 * Null when no AdmService was found at construction; isFeatureSupported(String) retries the
	 * lookup through admService.
	 */
	private Version currentAdmVersion;
	/**
	 * ConcurrentHashMap rejects null keys, so a null coreName throws NullPointerException at
	 * containsKey.
	 */
	private Map<String, Boolean> supportedMap = new ConcurrentHashMap<>();
	private final @Nullable AdmService admService;
	
	/**
	 * Performance_measurement type constructor.
	 * 
	 * @param aDM
	 *            handle to the Active Debugger Modules library instance.
	 * @param admHelper
	 *            handle of the ADMHelper object.
	 * @param sessionId
	 *            the ID of the program asking for this service
	 */
	TimeMeasurement(IADM aDM, IAdmHelper admHelper, String sessionId) {
		super(aDM, admHelper, sessionId);
		isSupportedFunctionName = "isAvailableForCoreAndSessionTimeMeasurement";
		
		// The tracker is disposed right after this single lookup; only the service reference and
		// its version are kept.
		final DsfServicesTracker fTracker = new DsfServicesTracker(AdmPlugin.getBundleContext(), sessionId);
		@Nullable AdmService admsvc = fTracker.getService(AdmService.class);
		this.admService = admsvc;
		if (admsvc != null) {
			this.currentAdmVersion = admsvc.getAdmVersion();
		}
		fTracker.dispose();
	}

	@Override
	public ITimerResult getTimeMeasurementResult(int index, String coreName)
			throws NotSupportedException, NotReadyException, TargetTimeoutException {

		String functionName = "getTimeMeasurementResult";

		// Get the results
		GetTimeMeasurementResultMessage call = new GetTimeMeasurementResultMessage(this, functionName, index, coreName);
		call.send();

		// Return the result data class
		if (call.getSendError() == 0) {
			return call.getResult();
		}

		// A nonzero send error yields null instead of an exception.
		return null;
	}

	@Override
	public boolean isFeatureSupported() throws TargetTimeoutException, NotReadyException {

		String functionName = "queryTimeMeasurementSupport";

		// Ask whether time measurement is supported
		QuerySupportTimeMeasurement call = new QuerySupportTimeMeasurement(this, functionName);
		call.send();

		if (call.getSendError() == 0) {
			return call.getResult();
		}

		return false;
	}

	@Override
	public boolean isFeatureSupported(String coreName) throws TargetTimeoutException, NotReadyException {
		
		// A cached answer is returned without contacting the library.
		if (this.supportedMap.containsKey(coreName)) {
			return this.supportedMap.get(coreName).booleanValue();
		}

		String functionName = "queryTimeMeasurementSupport";
		
		@Nullable AdmService admSvc = this.admService;
		// Retries the version lookup when the constructor could not get it.
		if (this.currentAdmVersion == null && admSvc != null) {
			this.currentAdmVersion = admSvc.getAdmVersion();
		}
		
		// For example, version 7.3.0 or newer takes the per-core path; 7.2.x or an unknown version
		// falls back to the global query.
		if (this.currentAdmVersion != null && this.currentAdmVersion.compareTo(IADMVersions.V7_3_0) >= 0) {
			
			// Ask per core and cache the answer
			QuerySupportTimeMeasurementWithCore call = new QuerySupportTimeMeasurementWithCore(this, functionName, coreName);
			call.send();
	
			if (call.getSendError() == 0) {
				final boolean isSupported = call.getResult();
				// Only successful per-core answers are cached; global answers and failures are
				// queried again on every call.
				this.supportedMap.put(coreName, isSupported);
				return isSupported;
			}
		} else {
			QuerySupportTimeMeasurement call = new QuerySupportTimeMeasurement(this, functionName);
			call.send();
			
			if (call.getSendError() == 0) {
				return call.getResult();
			}			
		}


		// Reached after any nonzero send error, so failure reads as unsupported.
		return false;
	}

	@Override
	public void timeMeasurementEnable(boolean bEnable) throws TargetTimeoutException {

		String functionName = "timeMeasurementEnable";

		// Enable and Disable time measurement function
		SetEnableMessage call = new SetEnableMessage(this, functionName, bEnable);
		call.send();
	}
}
