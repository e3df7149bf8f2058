package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.ITraceData.IFindResult;
import com.velrator.cdt.debug.adm.ITraceData.ITraceColumnInfo;
import com.velrator.cdt.debug.adm.ITraceData.ITraceCondition;
import com.velrator.cdt.debug.adm.ITraceData.ITraceTypeSetting;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceFromLPDEnable;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceModeFromLPD;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceOutputFromLPD;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceType;
import com.velrator.cdt.debug.adm.ITraceData.SoftTraceTypesFromLPD;
import com.velrator.cdt.debug.adm.ITraceData.TargetTraceDirection;
import com.velrator.cdt.debug.adm.ITraceData.TargetTraceDisplay;
import com.velrator.cdt.debug.adm.ITraceData.TargetTraceDisplayMode;
import com.velrator.cdt.debug.adm.ITraceData.TargetTraceFeature4;
import com.velrator.cdt.debug.adm.ITraceData.TraceCapacity;
import com.velrator.cdt.debug.adm.ITraceData.TraceMode;
import com.velrator.cdt.debug.adm.ITraceData.TraceOutput;
import com.velrator.cdt.debug.adm.ITraceData.TraceSrc;
import com.velrator.cdt.debug.adm.ITraceData.TraceTimestampDivider;
import com.velrator.cdt.debug.adm.ITraceData.TraceTimestampEnable;
import com.velrator.cdt.debug.adm.ITraceData.TraceType;
import com.velrator.cdt.debug.adm.messages.ClearFilterConditionMessage;
import com.velrator.cdt.debug.adm.messages.FindMessage;
import com.velrator.cdt.debug.adm.messages.GetColumnInfoMessage;
import com.velrator.cdt.debug.adm.messages.GetDisplayModeMessage;
import com.velrator.cdt.debug.adm.messages.GetDisplaySupportMessage;
import com.velrator.cdt.debug.adm.messages.GetNextDisasmAddressesListMessage;
import com.velrator.cdt.debug.adm.messages.GetNextDisasmAddressesMessage;
import com.velrator.cdt.debug.adm.messages.GetRecordCountMessage;
import com.velrator.cdt.debug.adm.messages.GetRecordMessage;
import com.velrator.cdt.debug.adm.messages.GetRecordsMessage;
import com.velrator.cdt.debug.adm.messages.GetSoftTraceFromLPDModesMessage;
import com.velrator.cdt.debug.adm.messages.GetSoftTraceFromLPDOutputsMessage;
import com.velrator.cdt.debug.adm.messages.GetSoftTraceTypesFromLPDForceEnabledMessage;
import com.velrator.cdt.debug.adm.messages.GetTraceAcquisitionStatusMessage;
import com.velrator.cdt.debug.adm.messages.GetTraceCapacityMessage;
import com.velrator.cdt.debug.adm.messages.GetTraceColumnDisassemblyKey;
import com.velrator.cdt.debug.adm.messages.GetTraceModesMessage;
import com.velrator.cdt.debug.adm.messages.GetTraceOutputModesMessage;
import com.velrator.cdt.debug.adm.messages.IsAbleToShowTimeStampMessage;
import com.velrator.cdt.debug.adm.messages.QuerySupportMessage;
import com.velrator.cdt.debug.adm.messages.RestartTraceAcquisitionMessage;
import com.velrator.cdt.debug.adm.messages.SetDisplayedRecordCountMessage;
import com.velrator.cdt.debug.adm.messages.SetEnableMessage;
import com.velrator.cdt.debug.adm.messages.SetFilterConditionMessage;
import com.velrator.cdt.debug.adm.messages.SetFindConditionMessage;
import com.velrator.cdt.debug.adm.messages.SetSoftTraceFromLPDEnableMessage;
import com.velrator.cdt.debug.adm.messages.SetSoftTraceFromLPDModeMessage;
import com.velrator.cdt.debug.adm.messages.SetSoftTraceFromLPDOutputMessage;
import com.velrator.cdt.debug.adm.messages.SetSoftTraceFromLPDTypesMessage;
import com.velrator.cdt.debug.adm.messages.SetSoftwareTraceTypeMessage;
import com.velrator.cdt.debug.adm.messages.SetTraceCapacityMessage;
import com.velrator.cdt.debug.adm.messages.SetTraceModeMessage;
import com.velrator.cdt.debug.adm.messages.SetTraceOutputMessage;
import com.velrator.cdt.debug.adm.messages.SetTraceSrcSelectMessage;
import com.velrator.cdt.debug.adm.messages.SetTraceTimestampDividerMessage;
import com.velrator.cdt.debug.adm.messages.SetTraceTimestampEnableMessage;
import com.velrator.cdt.debug.adm.messages.SetTraceTypeMessage;
import com.velrator.cdt.debug.adm.messages.SetTraceTypeWithAddressMessage;
import com.velrator.cdt.debug.adm.messages.StopTraceAcquisitionMessage;
import com.velrator.cdt.debug.adm.messages.info.IDisassemblyAddressesInfo;
import com.velrator.cdt.debug.adm.services.IAdmTraceService;
import com.velrator.cdt.debug.adm.services.IAdmTraceService.IAdmTraceContext;
import com.velrator.common.utils.DeviceNameUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.Version;

public class Trace extends AdmUtils implements ITrace {
	/**
	 * UNSUPPORTED_ADM_MESSAGE - message of the exception raised when 
	 * a requested function is not supported by the ADM version being used.
	 */
	private final static String UNSUPPORTED_ADM_MESSAGE = "The ADM version doesn't support the message";	
	
    /**
     * Construct a instance of Trace.
     */
    Trace(IADM adm, IAdmHelper admHelper, String sessionId) {
        // After the base class is set up, every message built by this class is checked for
        // availability by the named function rather than the default one.
        super(adm, admHelper, sessionId);
        
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		isSupportedFunctionName = "isAvailableForCoreAndSessionTrace";

		// The device ID is read only into a local and is not used again in the constructor. A
		// missing launch configuration would throw a NullPointerException here, not a
		// CoreException.
		String targetID = "";
		try {
			targetID = getLaunchConfiguration().getAttribute("com.velrator.cdt.core.jtagDeviceId","");
        } catch (CoreException e) {
            AdmPlugin.log("Failed, getting target attribute", e);
        }
	}

	/**
	 * traceEnable : send SetEnableMessage to the ADM.
	 * 
	 * @param enabled
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond
	 *           within specified period.
	 */
	@Override
	public void traceEnable(boolean enabled) throws TargetTimeoutException {
		final String functionName = "traceEnable";
		SetEnableMessage call = new SetEnableMessage(this, functionName, enabled);
		call.send();
	}
	
	/**
	 * Stop trace acquisition : send StopTraceAcquisitionMessage to the ADM.
	 * @param rm
	 * @throws TargetTimeoutException
	 */
	@Override
	public void stopTraceAcquisition(RequestMonitor rm)	throws TargetTimeoutException {
		final String functionName = "stopTraceAcquisition";
		StopTraceAcquisitionMessage call = new StopTraceAcquisitionMessage(this, functionName);
		call.send();
		
		// The status comes only from the message result. Every outcome calls rm.done, except when
		// send throws, in which case the monitor is never completed.
		if (call.getResult()) {
			rm.setStatus(new Status(IStatus.OK, "com.velrator.cdt.debug.adm", null));
		} else {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", null));
		}
		rm.done();
	}


	/**
	 * Restart trace acquisition : send RestartTraceAcquisitionMessage to the ADM
	 * @param rm - Request monitor
	 * @throws TargetTimeoutException
	 */
	@Override
	public void restartTraceAcquisition(RequestMonitor rm) throws TargetTimeoutException {
		final String functionName = "restartTraceAcquisition";
		RestartTraceAcquisitionMessage call = new RestartTraceAcquisitionMessage(this, functionName);
		call.send();

		if (call.getResult()) {
			rm.setStatus(new Status(IStatus.OK, "com.velrator.cdt.debug.adm", null));
			// A restarted acquisition starts a new record set, so the next poll that finds records
			// must notify listeners again.
			traceRecordsNotified = false;
		} else {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", null));
		}
		rm.done();
	}

	/**
	 * Get trace acquisition status : send GetTraceAcquisitionStatusMessage to the ADM
	 * @param rm - Request monitor
	 * @throws TargetTimeoutException
	 */
	@Override
	public void getTraceAcquisitionStatus(RequestMonitor rm) throws TargetTimeoutException {
		final String functionName = "getTraceAcquisitionStatus";
		GetTraceAcquisitionStatusMessage call = new GetTraceAcquisitionStatusMessage(this, functionName);
		call.send();

		if (call.getResult()) {
			rm.setStatus(new Status(IStatus.OK, "com.velrator.cdt.debug.adm", null));
		} else {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", null));
		}
		rm.done();
	}

	/**
	 * setTraceTimestampEnable : send SetTraceTimestampEnableMessage to the ADM.
	 * 
	 * @param tse - TraceTimestampEnable to apply.
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public void setTraceTimestampEnable(TraceTimestampEnable tse) throws TargetTimeoutException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		final String functionName = "setTraceTimestampEnable";
		SetTraceTimestampEnableMessage call = new SetTraceTimestampEnableMessage(this, functionName, tse);
		call.send();
	}
	
	/**
	 * setTraceTimestampEnable : send SetTraceTimestampEnableMessage to the ADM.
	 * 
	 * @param tse  - TraceTimestampEnable to apply.
	 * @param rm   - request monitor
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 * @throws NotReadyException - Occurs when the TrA is not ready.
	 */
	@Override
	public void setTraceTimestampEnable(TraceTimestampEnable tse, RequestMonitor rm)
			throws TargetTimeoutException, NotReadyException {

		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		final String functionName = "setTraceTimestampEnable";
		SetTraceTimestampEnableMessage call = new SetTraceTimestampEnableMessage(this, functionName, tse);
		call.send();
		
		if(call.getResult()) {
			rm.setStatus(new Status(IStatus.OK, "com.velrator.cdt.debug.adm", null));
		} else {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", null));
		}
		
		rm.done();
		
	}
	
	/**
	 * setTraceSrcSelect : send SetTraceSrcSelectMessage to the ADM.
	 * 
	 * @param tsrc - TraceSrc to apply.
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public void setTraceSrcSelect(TraceSrc tsrc) throws TargetTimeoutException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		final String functionName = "setTraceSrcSelect";
		SetTraceSrcSelectMessage call = new SetTraceSrcSelectMessage(this, functionName, tsrc);
		call.send();
	}

	/**
	 * setSoftTraceType : send SetSoftwareTraceTypeMessage to the ADM.
	 * 
	 * @param softTrcTypes - Software trace types to apply.
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 * @throws NotSupportedException - ADM version older than 8.1.0
	 */
	@Override
	public void setSoftTraceType(List<SoftTraceType> softTrcTypes) throws TargetTimeoutException, NotSupportedException {
		final String functionName = "setSoftTraceType";
		Version currentAdmVersion = this.getADM().getAdmVersion();

		// Software Trace support was added in 8.1
		if (currentAdmVersion != null && currentAdmVersion.compareTo(IADMVersions.V8_1_0) >= 0) {

			SetSoftwareTraceTypeMessage call = new SetSoftwareTraceTypeMessage(this, functionName, softTrcTypes);
			call.send();
		} else {
			// Callers need to catch this to fall back on ADM versions before 8.1.
			throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
		}
	}
	
	/**
	 * setTraceSrcSelect : send SetTraceSrcSelectMessage to the ADM.
	 * 
	 * @param tsrc - TraceSrc to apply.
	 * @param rm   - request monitor
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public void setTraceSrcSelect(TraceSrc tsrc, RequestMonitor rm)
			throws TargetTimeoutException, NotReadyException {

		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		final String functionName = "setTraceSrcSelect";
		SetTraceSrcSelectMessage call = new SetTraceSrcSelectMessage(this, functionName, tsrc);
		call.send();
		
		if(call.getResult()) {
			rm.setStatus(new Status(IStatus.OK, "com.velrator.cdt.debug.adm", null));
		} else {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", null));
		}
		
		rm.done();
	}

	/**
	 * Set the trace capacity : send SetTraceCapacityMessage to the ADM.
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within specified period.
	 */
	@Override
	public void setTraceCapacity(TraceCapacity capacity)
			throws TargetTimeoutException {
		// Some targets don't have this message so don't do anything.
		if (capacity != TraceCapacity.TC_NONE) {
			final String functionName = "setTraceCapacity";
			SetTraceCapacityMessage call = new SetTraceCapacityMessage(this,functionName, capacity);
			call.send();
		}
	}

	/**
	 * setTraceCapacity : send SetTraceCapacityMessage to the ADM.
	 * 
	 * @param capacity - TraceCapacity to apply.
	 * @param rm   - request monitor
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 * @throws NotReadyException - Occurs when the TrA is not ready.
	 */
	@Override
	public void setTraceCapacity(TraceCapacity capacity, RequestMonitor rm)
			throws TargetTimeoutException, NotReadyException {
		// Some targets don't have this message so don't do anything.
		if (capacity != TraceCapacity.TC_NONE) {
			final String functionName = "setTraceCapacity";
			SetTraceCapacityMessage call = new SetTraceCapacityMessage(this,functionName, capacity);
			call.send();

			if(call.getResult()) {
				rm.setStatus(new Status(IStatus.OK, "com.velrator.cdt.debug.adm", null));
			} else {
				rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", null));
			}
		} else {
			rm.setStatus(new Status(IStatus.OK, "com.velrator.cdt.debug.adm", null));
		}
		
		rm.done();
	}
	
	/**
	 * Get column of disassemble source : send GetTraceColumnDisassemblyKey to the ADM.
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within specified period.
	 */
	@Override
	public int getColumnDisassemblyKey() throws TargetTimeoutException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		final String functionName = "getColumnDisassemblyKey";
		GetTraceColumnDisassemblyKey call = new GetTraceColumnDisassemblyKey(this, functionName);
		call.send();
		return call.getColumn();
	}

	/**
	 * Get trace capacities
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within specified period.
	 */
	@Override
	public List<TraceCapacity> getTraceCapacities() throws NotReadyException,
			NotSupportedException, TargetTimeoutException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		final String functionName = "getTraceCapacity";
		GetTraceCapacityMessage call = new GetTraceCapacityMessage(this,functionName);
		call.send();
		return call.getTraceCapacities();
	}
	
	/**
	 * Get trace output modes
	 * @return List of available trace modes
	 * @throws NotReadyException - RunControl error or ADM not ready
	 * @throws NotSupportedException - Function not supported by ADM
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within specified period.
	 */
	@Override
	public List<TraceOutput> getTraceOutputModes() throws NotReadyException, NotSupportedException, TargetTimeoutException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		final String functionName = "getTraceOutputModes";
		GetTraceOutputModesMessage call = new GetTraceOutputModesMessage(this,functionName);
		call.send();
		return call.getTraceOutputModes();
	}
	
	/**
	 * Get list of supported tracing modes
	 * @return List of available tracing modes
	 * @throws NotReadyException - RunControl error or ADM not ready
	 * @throws NotSupportedException - Function not supported by ADM
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within specified period.
	 */
	@Override
	public List<TraceMode> getTraceModes() throws NotReadyException, NotSupportedException, TargetTimeoutException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		final String functionName = "getTraceModes";
		GetTraceModesMessage call = new GetTraceModesMessage(this,functionName);
		call.send();
		return call.getTraceModes();
	}

	/**
	 * setTraceMode : send SetTraceModeMessage to the ADM.
	 * 
	 * @param mode - Trace mode to apply.
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public void setTraceMode(TraceMode mode) throws TargetTimeoutException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		final String functionName = "setTraceMode";
		SetTraceModeMessage call = new SetTraceModeMessage(this, functionName, mode);
		call.send();
	}
	
	/**
	 * setTraceMode : send SetTraceModeMessage to the ADM.
	 * 
	 * @param mode - Trace mode to apply.
	 * @param rm    - request monitor
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 * @throws NotReadyException - Occurs when the TrA is not ready.
	 */
	@Override
	public void setTraceMode(TraceMode mode, RequestMonitor rm)
			throws TargetTimeoutException, NotReadyException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		final String functionName = "setTraceMode";
		SetTraceModeMessage call = new SetTraceModeMessage(this, functionName, mode);
		call.send();

		if(call.getResult()) {
			rm.setStatus(new Status(IStatus.OK, "com.velrator.cdt.debug.adm", null));
		} else {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", null));
		}
		
		rm.done();
	}

	/**
	 * setTraceOutput : send SetTraceOutputMessage to the ADM.
	 * 
	 * @param mode - Trace output mode to apply.
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public void setTraceOutput(TraceOutput mode) throws TargetTimeoutException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		final String functionName = "setTraceOutput";
		SetTraceOutputMessage call = new SetTraceOutputMessage(this, functionName, mode);
		call.send();
	}

	/**
	 * setTraceOutput : send SetTraceOutputMessage to the ADM.
	 * 
	 * @param mode - Trace output mode to apply.
	 * @param rm   - request monitor
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 * @throws NotReadyException - Occurs when the TrA is not ready.
	 */
	@Override
	public void setTraceOutput(TraceOutput mode, RequestMonitor rm)
			throws TargetTimeoutException, NotReadyException {

		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		final String functionName = "setTraceOutput";
		SetTraceOutputMessage call = new SetTraceOutputMessage(this, functionName, mode);
		call.send();

		if(call.getResult()) {
			rm.setStatus(new Status(IStatus.OK, "com.velrator.cdt.debug.adm", null));
		} else {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", null));
		}
		
		rm.done();
		
	}
	
	
	/**
	 * setTraceType : send SetTraceTypeMessage to the ADM.
	 * 
	 * @param type - Trace type to apply.
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public void setTraceType(TraceType type) throws TargetTimeoutException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		final String functionName = "setTraceType";
		SetTraceTypeMessage call = new SetTraceTypeMessage(this, functionName, type);
		call.send();
	}

	/**
	 * setTraceType : send SetTraceTypeMessage to the ADM.
	 * 
	 * @param type - Trace type to apply.
	 * @param rm   - request monitor
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 * @throws NotReadyException - Occurs when the TrA is not ready.
	 */
	@Override
	public void setTraceType(TraceType type, RequestMonitor rm)
			throws TargetTimeoutException, NotReadyException {

		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		final String functionName = "setTraceType";
		SetTraceTypeMessage call = new SetTraceTypeMessage(this, functionName, type);
		call.send();

		if(call.getResult()) {
			rm.setStatus(new Status(IStatus.OK, "com.velrator.cdt.debug.adm", null));
		} else {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", null));
		}
		
		rm.done();
	}	
	
	
	/**
	 * setTraceType : send SetTraceTypeWithAddressMessage to the ADM.
	 * 
	 * @param type - Trace type to apply.
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public void setTraceType(ITraceTypeSetting type) throws TargetTimeoutException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		final String functionName = "setTraceType";
		SetTraceTypeWithAddressMessage call = new SetTraceTypeWithAddressMessage(this, functionName, type);
		call.send();
		
	}
	
	/**
	 * setTraceType : send SetTraceTypeWithAddressMessage to the ADM.
	 * 
	 * @param type - Trace type to apply.
	 * @param rm   - request monitor
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 * @throws NotReadyException - Occurs when the TrA is not ready.
	 */
	@Override
	public void setTraceType(ITraceTypeSetting type, RequestMonitor rm)
			throws TargetTimeoutException, NotReadyException {

		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		final String functionName = "setTraceType";
		SetTraceTypeWithAddressMessage call = new SetTraceTypeWithAddressMessage(this, functionName, type);
		call.send();

		if(call.getResult()) {
			rm.setStatus(new Status(IStatus.OK, "com.velrator.cdt.debug.adm", null));
		} else {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", null));
		}
		
		rm.done();
	}	
	
	
    /**
     * setTraceTimestampFrequencyDivider : send SetTraceTimestampDividerMessage to the ADM.
     * 
     * @param timestampDivider - TraceTimestampDivider to apply. 
     * @throws TargetTimeoutException - Occurs when a ADM does not respond within
     *           specified period.
     */
    @Override
	public void setTraceTimestampFrequencyDivider(TraceTimestampDivider timestampDivider) throws TargetTimeoutException {
		// The function name passed is "setTraceTimestamp", not the method name, in both overloads.
		final String functionName = "setTraceTimestamp";
		SetTraceTimestampDividerMessage call = new SetTraceTimestampDividerMessage(this, functionName, timestampDivider);
		call.send();
	}
    
	/**
     * setTraceTimestampFrequencyDivider : send SetTraceTimestampDividerMessage to the ADM.
     * 
     * @param timestampDivider - TraceTimestampDivider to apply. 
     * @param rm - RequestMonitor
     * @throws TargetTimeoutException - Occurs when a ADM does not respond within specified period.
     * @throws NotReadyException - Occurs when trace data not ready.
     */
	@Override
	public void setTraceTimestampFrequencyDivider(TraceTimestampDivider timestampDivider, RequestMonitor rm)
			throws TargetTimeoutException, NotReadyException {
		final String functionName = "setTraceTimestamp";
		SetTraceTimestampDividerMessage call = new SetTraceTimestampDividerMessage(this, functionName, timestampDivider);
		call.send();
		
		if(call.getResult()) {
			rm.setStatus(new Status(IStatus.OK, "com.velrator.cdt.debug.adm", null));
		} else {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", null));
		}
		
		rm.done();
	}
    
	/**
	 * clearFilterCondition : send ClearFilterConditionMessage to the ADM.
	 * 
	 * @throws NotReadyException - RunControl error or ADM not ready
	 * @throws NotSupportedException - Function not supported by ADM
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public void clearFilterCondition() throws NotReadyException,
			NotSupportedException, TargetTimeoutException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available.
		final String functionName = "clearFilterCondition";		
		ClearFilterConditionMessage call = new ClearFilterConditionMessage(this, functionName);
		call.send();
	}

	/**
	 * getColumnInfo : sends GetColumnInfoMessage to the ADM.
	 * @return List of column entries
	 * @throws NotSupportedException - Function not supported by ADM
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public List<ITraceColumnInfo> getColumnInfo() throws NotSupportedException,
			TargetTimeoutException, NotReadyException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function
		final String functionName = "getColumnInfo";
		GetColumnInfoMessage call = new GetColumnInfoMessage(this, functionName);
		call.send();
		// Any non-zero send error turns into a null list. Callers cannot tell a failed request
		// from a missing result.
		if (call.getSendError() == 0) {
			return call.getResult();
		}
		return null;
	}

	/**
	 * getDisplayMode : sends GetDisplayModeMessage to the ADM.
	 * @return Current TargetTraceDisplayMode, or null on send error
	 * @throws NotSupportedException - Function not supported by ADM
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public TargetTraceDisplayMode getDisplayMode() throws NotSupportedException, TargetTimeoutException, NotReadyException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function
		final String functionName = "getDisplayMode";
		GetDisplayModeMessage call = new GetDisplayModeMessage(this, functionName);
		call.send();
		if (call.getSendError() == 0) {
			return call.getResult();
		}
		return null;
	}
	
	/**
	 * getDisplaySupport : send GetDisplaySupportMessage to the ADM.
	 * Return value indicates if the corresponding display value is supported or not
	 * @param ttd - display value to check
	 * @throws NotSupportedException - Function not supported by ADM
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public boolean getDisplaySupport(TargetTraceDisplay ttd) throws NotSupportedException, TargetTimeoutException, NotReadyException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function
		final String functionName = "getDisplaySupport";
		GetDisplaySupportMessage call = new GetDisplaySupportMessage(this, functionName, ttd);
		call.send();
		if (call.getSendError() == 0) {
			return call.getResult();
		}
		// A send error reports the display value as unsupported.
		return false;
	}

	// Line index of the first record held in cachedRecords
	private int firstLineInCache = -1;
	private int recordCount = -1;
	private IRecordData[] cachedRecords;
	
	/**
	 * getRecord : send GetRecordMessage to the ADM.
	 * 
	 * @param entryNum - Record line number.
	 * @throws TraceEOFException 
	 * @throws NotReadyException 
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public IRecordData getRecord(int entryNum) throws TraceEOFException,
			TargetTimeoutException, NotReadyException {
		// Records from the last block fetch are served from memory; index is the requested line
		// relative to the first cached line. A line outside the block, or an empty cache, falls
		// through to a new block fetch.
		if ( cachedRecords != null ) {
			int index = entryNum - firstLineInCache;
			if ( index >= 0 && index < cachedRecords.length ) {
				return cachedRecords[index];
			}
		}
		// Fetch a block of up to 501 records starting at entryNum, clamped to the last known
		// record. Example: entryNum 100 with recordCount 300 gives endIndex 299, a 200-record
		// block; with recordCount 10000 it gives 600.
		int endIndex = entryNum + 500;
		// recordCount is only set by getRecordCount, and is -1 until then or after a failed count.
		// In that case endIndex becomes -2, so the block request runs with an end before its
		// start.
		endIndex = endIndex > (recordCount - 1) ? (recordCount - 1) : endIndex;
		cachedRecords = getRecords(entryNum, endIndex);
		if(cachedRecords != null){
			// The cache is keyed by its first line, so firstLineInCache must be updated whenever
			// cachedRecords is replaced by a non-null block.
			firstLineInCache = entryNum;
			// Element 0 is the record for entryNum because the block starts at entryNum. An empty
			// non-null array would throw here rather than reach the single-record request.
			return cachedRecords[0];
		}
	
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function
		final String functionName = "getRecord";
		// The single-record request is only reached when the block request returned null, meaning
		// a send error. cachedRecords is left null, so the next call tries a block fetch again.
		GetRecordMessage call = new GetRecordMessage(this, functionName, entryNum);
		call.send();
		
		
		
		// A non-zero send error yields null rather than an exception, so callers must handle a
		// null record.
		if (call.getSendError() == 0) {
			return call.getResult();
		}
		return null;
	}
	
	@Override
	public void clearCache() {
		// Dropping the array alone is enough to invalidate the cache, because getRecord only uses
		// firstLineInCache when cachedRecords is non-null.
		cachedRecords = null;
	}
	
	/**
	 * getRecords : Requests records from the ADM. Will take first record point
	 * and Next record point and iterate on these to create list of records.
	 * 
	 * @param firstNum
	 *            - Start of records which will be returned
	 * @param nextNum
	 *            - End of records which will be returned
	 *            
	 * @throws TraceEOFException 
	 * @throws NotReadyException 
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public IRecordData[] getRecords(int firstNum, int nextNum)
			throws TraceEOFException, TargetTimeoutException,
			NotReadyException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function
		final String functionName = "getRecords";
		GetRecordsMessage call = new GetRecordsMessage(this, functionName, firstNum, nextNum);
		call.send();
		if (call.getSendError() == 0) {
			return call.getResult();
		}
		return null;
	}

	/**
	 * getRecordCount : send GetRecordCountMessage to the ADM request total number
	 * of records.
	 * 
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public IRecordDetails getRecordCount() throws NotSupportedException,
			TargetTimeoutException, NotReadyException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function
		final String functionName = "getRecordCount";
		GetRecordCountMessage call = new GetRecordCountMessage(this, functionName);
		call.send();
		if (call.getSendError() == 0
				&& call.getResult() != null) {
			// The cached count bounds the block size in getRecord, so it has to be refreshed here
			// on every successful query.
			recordCount = call.getResult().getCount();
			return call.getResult();
		}
		// A failed or empty reply resets the count to -1 rather than keeping an older value.
		recordCount = -1;
		return null;
	}
	
	/**
	 * querySupport : send QuerySupportMessage to the ADM.
	 * Checks if target trace feature is supported.
	 * @param tte4 - tte4 query
	 * @throws NotSupportedException - Function not supported by ADM
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within specified period.
	 */
	@Override
	public boolean querySupport(TargetTraceFeature4 tte4)
			throws NotSupportedException, TargetTimeoutException, NotReadyException {

		// For anything in this class, use the isAvailableForCoreAndSessionTrace function because this is a core or session based function.
		final String functionName = "querySupport";
		// The feature is sent by its enum name through toString. A null tte4 throws before
		// anything is sent.
		QuerySupportMessage call = new QuerySupportMessage(this, functionName, tte4.toString());
		call.send();
		if(call.getSendError() == 0) {
			return call.getResult();
		}

		return false;
	}

	/**
	 * setFilterCondition : send SetFilterConditionMessage to the ADM.
	 * @param conditionCount - Number of conditions to set.
	 * @param traceCondition - List of trace conditions to set.
	 * @throws NotReadyException - RunControl error or ADM not ready
	 * @throws NotSupportedException - Function not supported by ADM
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public void setFilterCondition(int conditionCount,
			List<ITraceCondition> traceCondition) throws NotReadyException,
			NotSupportedException, TargetTimeoutException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function
		final String functionName = "setFilterCondition";
		SetFilterConditionMessage call = new SetFilterConditionMessage(this, functionName, conditionCount, traceCondition);
		call.send();
	}
	
	/**
	 * setFindCondition : send SetFindConditionMessage to the ADM.
	 * @param conditionCount - Number of find conditions to set.
	 * @param traceCondition - List of trace conditions to find.
	 * 		  
	 * @throws NotReadyException - RunControl error or ADM not ready
	 * @throws NotSupportedException - Function not supported by ADM
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public void setFindCondition(int conditionCount,
			List<ITraceCondition> traceCondition) throws NotReadyException,
			NotSupportedException, TargetTimeoutException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function
		final String functionName = "setFindCondition";
		SetFindConditionMessage call = new SetFindConditionMessage(this, functionName, conditionCount, traceCondition);
		call.send();
	}

	/**
	 * Search conditions : send FindMessage to the ADM.
	 * 
	 * @param findPoint
	 *            - start find point index.
	 * @param targetTraceDirection
	 *            - search direction.
	 * @return Event that matches the current condition.
	 *            
	 * @throws NotReadyException - RunControl error or ADM not ready
	 * @throws NotSupportedException - Function not supported by ADM
	 * @throws TraceEOFException 
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public IFindResult find(int findPoint, TargetTraceDirection targetTraceDirection)
			throws NotReadyException, TraceEOFException, NotSupportedException,
			TargetTimeoutException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function
		final String functionName = "find";
		FindMessage call = new FindMessage(this, functionName,findPoint,targetTraceDirection);
		call.send();
		if (call.getSendError() == 0) {
			return call.getResult();
		}
		return null;
	}

	/**
	 * Search conditions : send GetNextDisasmAddressesMessage to the ADM.
	 * 
	 * @param index - Line index of the message.
	 * @param direction - The direction from which the source should search.
	 *         
	 * @throws NotSupportedException - Function not supported by ADM
	 * @throws TraceEOFException 
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public IDisassemblyAddressesInfo getNextDisasmAddresses(int index, TargetTraceDirection direction)
			throws TraceEOFException, NotSupportedException,
			TargetTimeoutException, NotReadyException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function
		final String functionName = "getNextDisasmAddresses";
		GetNextDisasmAddressesMessage call = new GetNextDisasmAddressesMessage(this, functionName,index,direction);
		call.send();
		if (call.getSendError() == 0) {
			return call.getResult();
		}
		return null;
	}

	/**
	 * Returns true or false based on whether this tracing message is available, but will also return false if a known incompatibility is present.
	 * @param targetTraceFeature - string representing the tracing capability to be checked.
	 * @throws NotSupportedException - Function not supported by ADM
	 * @throws TraceEOFException 
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within
	 *           specified period.
	 */
	@Override
	public boolean isFeatureSupported(String targetTraceFeature) throws TraceEOFException, NotSupportedException, TargetTimeoutException, NotReadyException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function to check the message is available, unless otherwise stated below for known incompatibilities.
		final String functionName = "querySupport";	
		Version currentAdmVersion = this.getADM().getAdmVersion();

		// Software Trace support was added in 8.1
		if ((TargetTraceFeature4.TF4_SOFT_TRACE.toString().equals(targetTraceFeature)) && currentAdmVersion != null 
				&& currentAdmVersion.compareTo(IADMVersions.V8_1_0) < 0) { 
			return false; // return false for older ADM versions ie < 8.1
		}
		// Software Trace support from LPD was added in 8.2
		if ((TargetTraceFeature4.TF4_SOFT_TRACE_LPD.toString().equals(targetTraceFeature)) && currentAdmVersion != null 
				&& currentAdmVersion.compareTo(IADMVersions.V8_2_0) < 0) { 
			return false; // return false for older ADM versions ie < 8.2
		} 
		// Denying internal trace access during execution requires 8.3
		if ((TargetTraceFeature4.TF4_DENY_ACCESS_INTERNAL_TRACE_DURING_EXECUTION.toString().equals(targetTraceFeature)) && currentAdmVersion != null 
				&& currentAdmVersion.compareTo(IADMVersions.V8_3_0) < 0) { 
			return false; // return false for older ADM versions ie < 8.3
		}


		// The function name passed is "querySupport", the same as in querySupport, even though the
		// method is named isFeatureSupported.
		QuerySupportMessage call = new QuerySupportMessage(this, functionName, targetTraceFeature);
		call.send();
		// A send error reports the feature as unsupported rather than throwing.
		if(call.getSendError() == 0) {
			return call.getResult();
		}

		return false;
	}
	
	/**
	 * setDisplayedRecordCount:send SetDisplayedRecordCountMessage to the ADM.
	 * 
	 * @param topIndex
	 *            - Viewing start index designation.
	 * @param screenLineCount
	 *            - Number of records displayed.
	 * @throws TargetTimeoutException
	 *             - Occurs when a ADM does not respond within specified period.
	 */
	@Override
	public void setDisplayedRecordCount(int topIndex, int screenLineCount) throws TargetTimeoutException {
		// For anything in this class, use the isAvailableForCoreAndSessionTrace function
		final String functionName = "setDisplayedRecordCount";
		SetDisplayedRecordCountMessage call = new SetDisplayedRecordCountMessage(this, functionName, topIndex,screenLineCount);
		call.send();
		// The cache is cleared after every change to the displayed range, so records already in
		// memory are not served once the ADM has been told of a new view window.
		clearCache();
	}

	/*
	 * Trace UI enable switch.
	 *
	 * Keeps track of whether trace is active in the UI. If not active, the
	 * periodic polling to see if records exist does nothing.
	 */
	private volatile boolean traceEnabledInUI = false;
	
	private static final String SIMULATOR_STRING = "simulator";
	private static final String RX64M_STRING = "RX64";
	private static final String RX71M_STRING = "RX71";
	private static final String RX65N_STRING = "RX65";

	/**
	 * isTraceEnabledInUI() - Accessor method, returns if the Trace Capture UI
	 * is currently active.
	 *
	 * @return true if trace UI can be accessed , false otherwise.
	 */
	@Override
	public boolean isTraceEnabledInUI() {
		return traceEnabledInUI;
	}

	/**
	 * setTraceEnabledInUI - Sets if the Trace capture UI is active.
	 *
	 * @param enabled
	 *            is the new enable state.
	 */
	@Override
	public void setTraceEnabledInUI(boolean enabled) {
		traceEnabledInUI = enabled;
	}				
	
    /**
     * Send notification to all registered listeners.
     * @param session - Session identifier.
     * @param recordCount - Current number of records.
     */
    public void targetTraceStatusChangeNotify(String session, final int recordCount) {
    	// getSession can return null once the session has ended; this call assumes it is still
    	// live. The event has no context, so listeners only get the record count.
    	DsfSession.getSession(getSessionId()).dispatchEvent(
               new IAdmTraceService.IAdmTraceStatusChangedEvent() {

                   @Override
                   public IAdmTraceContext getContext() { 
                       return null;
                   }

                   @Override
                   public int getRecordCount() {
                       return recordCount;
                   }
               }, new Hashtable<String, String>());
    }

    /*
     * Check if trace data is accessible.
     */
	@Override
	public boolean isTraceDataAccessible() {
		// Trace data is readable only while the target is suspended.
		return admHelper.isSuspended();
	}

	@Override
	public void isTraceDataAccessible(DataRequestMonitor<Boolean> rm) {
		admHelper.isSuspended(rm);
	}
	
	/**
	 * getAcquisitionModelKey - Returns the string used to distinguish between different acquisition models.
	 */
	@Override
	public String getAcquisitionModelKey() {
		// The key joins the project name and debug hardware with no separator.
		return getProjectName() + getDebugHardware();
	}

	/**
	 * getTraceCapacitySupported - trace capacity is not supported on the simulator. 
	 * @return true if trace capacity is supported.
	 */
	@Override
	public boolean getTraceCapacitySupported() {
		// The simulator is recognised by a substring match on the debug hardware name. A null
		// hardware name would throw here, though isTraceCaptureSupported checks for null.
		return !getDebugHardware().contains(SIMULATOR_STRING);
	}

	/**
	 * getExtendedTimeStampSupport - checks the target device group. 
	 * @return true if extended time stamp is supported.
	 */
	@Override
	public boolean getExtendedTimeStampSupport() {
		boolean result = false;
        
        String targetDevice = getTargetDevice();
        // The check is made on the device group, not the full part name, by substring, so any
        // group name containing one of these prefixes qualifies.
        targetDevice = DeviceNameUtils.getDeviceGroup(targetDevice);
        
        if((targetDevice != null) && (targetDevice.contains(RX64M_STRING) || targetDevice.contains(RX71M_STRING) || targetDevice.contains(RX65N_STRING))){
        	result = true;
        }
        return result;
	}

	/**
	 * isRXTarget
	 * @return true if hardware is RX
	 */
	@Override
	public boolean isRXTarget() {
		// This is a plain substring match, so any hardware name containing "rx" counts as RX.
		return getDebugHardware().contains("rx") ? true : false;
	}

	@Override
	public boolean isRH850Target() {
		return getDebugHardware().contains("rh850") ? true : false;
	}

	/**
	 * isTraceCaptureSupported - only supported on IECUBE debug hardware. 
	 * @return true if trace capture is supported.
	 */
	@Override
	public boolean isTraceCaptureSupported() {
		boolean result = false;
		String debugHW = getDebugHardware();
		if(debugHW!=null){
			// Only hardware names ending in ".iecube" qualify, and a null name gives false.
			if(debugHW.endsWith(".iecube")){
				result = true;
			}
		}
		return result;
	}

	/**
	 * Enable polling of target
	 */
	public void enableTraceStatusMonitoring() {
		// Only one monitor thread exists at a time; repeated enable calls while it runs do
		// nothing.
		if(monitorTraceThread == null) {
			// Clearing the flag before starting the thread lets the first poll that finds records
			// send a notification.
			traceRecordsNotified = false;
			monitorTraceThread = new MonitorTraceThread(this);
			// The flag is set after the thread starts. Until then, the thread's first pollTarget
			// call does nothing, but since it waits a full interval first, the flag is normally
			// already set.
			enableMonitoring = true;
		}
	}
	
	/**
	 * Disable polling of target
	 */
	public void disableTraceStatusMonitoring() {
		if(monitorTraceThread != null) {
			enableMonitoring = false;
			// The thread notices termination only after its current wait of up to one second ends,
			// and there is no join. A thread may still finish one last loop after this method
			// returns.
			monitorTraceThread.setTerminate(true);
			// Releasing the reference lets a later enable call create a fresh thread.
			monitorTraceThread = null;
		}
	}

    // Thread to monitor target.
	private MonitorTraceThread monitorTraceThread = null;
	// Enable flag for polling of target.
	private volatile boolean enableMonitoring;
	// Flag indicating trace records have been notified.
	private volatile boolean traceRecordsNotified;
	
	
    /**
     * pollTarget - Dispatches a trace status change event once trace
     * records become available.
     */
    public void pollTarget() {
    	// Polling acts only while monitoring is on, no notification has been sent since monitoring
    	// or acquisition last restarted, and the trace UI is active. This caps notifications at
    	// one per acquisition.
    	if(enableMonitoring && !traceRecordsNotified && isTraceEnabledInUI()){
    		IRecordDetails rd;
    		try {
    				rd = getRecordCount();  
					if(rd != null && rd.getCount() > 0){
						targetTraceStatusChangeNotify(getSessionId(), rd.getCount());
						// Setting the flag stops further count queries. It is cleared again by
						// restartTraceAcquisition and enableTraceStatusMonitoring.
						traceRecordsNotified = true;
					}
			} catch (NotReadyException e) {
								AdmPlugin.log("Failed, getting trace record count, ADM not ready", e);				
			} catch (TargetTimeoutException e) {
						AdmPlugin.log("Failed, getting trace record count, ADM timeout", e);				
			} catch (NotSupportedException e) {
								AdmPlugin.log("Failed, getting trace record count, ADM not supported", e);				
							e.printStackTrace();
			}
    	}
	}

    /**
     * Returns null when the session or its launch is gone; callers must allow for this.
     */
    private ILaunchConfiguration getLaunchConfiguration() {
		DsfSession session = DsfSession.getSession(getSessionId());
		if(session != null) {
			final ILaunch launch = session.getModelAdapter(ILaunch.class);
			return (launch == null) ? null : launch.getLaunchConfiguration();
		}
		return null;
	}


	/**
	 * Class which periodically polls the target to check it's state.
	 * 
	 */
	private class MonitorTraceThread implements Runnable{
		private Thread thread = null;
		private volatile boolean terminate = false;
		/**
		 * The poll period is in milliseconds, so 1000 gives one poll per second.
		 */
		private final long pollInterval = 1000; // One second
		private Trace trace;

		public void setTerminate(boolean term) { terminate = term; };

		MonitorTraceThread(Trace trace) {
			this.trace = trace;
			// The thread starts inside the constructor, so run may begin before the
			// monitorTraceThread field in Trace is assigned.
			thread = new Thread(this, "MonitorTraceThread");
			thread.start();
		}

		@Override
		public void run() {
			// Both terminate and the flags in Trace are volatile fields read from another thread,
			// so a change made by the UI thread is seen here at the next check.
			while(!terminate) {
				// Wait for the poll interval.
				synchronized(this) {			
					try {
						// The wait acts as a one-second sleep. Nothing in this class calls notify,
						// so termination is not woken early.
						wait(pollInterval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Check again to ensure thread not terminating.
				if (!terminate) {
					// Poll only while the target is running.
					if (trace !=null && !trace.admHelper.isSuspended()) {
						// Only need to notify for first instance.
						trace.pollTarget(); 			  				
					}
				}
			}
		}
	}
	
	/**
	 * getNextDisasmAddressesList : send GetNextDisasmAddressesListMessage to the ADM.
	 * 
	 * @param index 					- Line index of the message.
	 * @param direction					- The direction from which the source 
	 * 									  should search.
	 *         
	 * @throws NotSupportedException - Function not supported by ADM.
	 * @throws TraceEOFException 	 - End of trace exception.
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within the specified period.
	 * @throws NotReadyException	 - Trace is not in the ready state.
	 */
	@Override
	public List<Long> getNextDisasmAddressesList(int index, TargetTraceDirection direction) throws TraceEOFException,
			NotSupportedException, TargetTimeoutException, NotReadyException {
		
		final GetNextDisasmAddressesListMessage call = new GetNextDisasmAddressesListMessage(this, index, direction);
		call.send();
		
		if (call.getSendError() == 0) {
			return call.getResult();
		}
		
		// On a send error an empty list is returned instead of null, unlike the other getters, so
		// callers can iterate the result without a null check.
		return new ArrayList<Long>();
	}

	/**
	 * getSoftTraceFromLPDModes - Provides a method to get allowed Software Trace modes from LPD.
	 * 
	 * @see com.velrator.cdt.debug.adm.ITrace#getSoftTraceFromLPDModes()
	 */
	@Override
	public List<SoftTraceModeFromLPD> getSoftTraceFromLPDModes() throws TargetTimeoutException, NotSupportedException {
		final String functionName = "getSoftTraceModesFromLPD";
		Version currentAdmVersion = this.getADM().getAdmVersion();

		// Software Trace support from LPD was added in 8.2
		if (currentAdmVersion !=  null && currentAdmVersion.compareTo(IADMVersions.V8_2_0) >= 0) {

			GetSoftTraceFromLPDModesMessage call = new GetSoftTraceFromLPDModesMessage(this, functionName);
			call.send();
			return call.getSoftTraceFromLPDModes();

		} else {
			throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
		}

	}

	/**
	 * setSoftTraceFromLPDMode - Provides a method to set Software Trace modes from LPD.
	 * 
	 * @see com.velrator.cdt.debug.adm.ITrace#setSoftTraceFromLPDMode(ITraceData.SoftTraceModeFromLPD)
	 */
	@Override
	public void setSoftTraceFromLPDMode(SoftTraceModeFromLPD mode) throws TargetTimeoutException, NotSupportedException {
		final String functionName = "setSoftTraceModeFromLPD";
		Version currentAdmVersion = this.getADM().getAdmVersion();

		// Software Trace support from LPD was added in 8.2
		if (currentAdmVersion != null && currentAdmVersion.compareTo(IADMVersions.V8_2_0) >= 0) {

			SetSoftTraceFromLPDModeMessage call = new SetSoftTraceFromLPDModeMessage(this, functionName, mode);
			call.send();

		} else {
			throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
		}
	}

	/**
	 * setSoftTraceFromLPDOutput - Provides a method to set Trace modes from LPD.
	 * 
	 * @see com.velrator.cdt.debug.adm.ITrace#setSoftTraceFromLPDOutput(ITraceData.SoftTraceOutputFromLPD)
	 */
	@Override
	public void setSoftTraceFromLPDOutput(SoftTraceOutputFromLPD softTraceOutput) throws TargetTimeoutException, NotSupportedException {
		final String functionName = "setSoftTraceOutputFromLPD";
		Version currentAdmVersion = this.getADM().getAdmVersion();

		// Software Trace support from LPD was added in 8.2
		if (currentAdmVersion != null	&& currentAdmVersion.compareTo(IADMVersions.V8_2_0) >= 0) {

			SetSoftTraceFromLPDOutputMessage call = new SetSoftTraceFromLPDOutputMessage(	this, functionName, softTraceOutput);
			call.send();
		} else {
			throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
		}

	}
	/**
	 * getSoftTraceFromLPDOutputs - Provides a method to get allowed Trace outputs from LPD.
	 * 
	 * @see com.velrator.cdt.debug.adm.ITrace#getSoftTraceFromLPDOutputs()
	 */
	@Override
	public List<SoftTraceOutputFromLPD> getSoftTraceFromLPDOutputs() throws TargetTimeoutException, NotSupportedException {
		final String functionName = "getSoftTraceOutputsFromLPD";
		Version currentAdmVersion = this.getADM().getAdmVersion();

		// Software Trace support from LPD was added in 8.2
		if (currentAdmVersion != null && currentAdmVersion.compareTo(IADMVersions.V8_2_0) >= 0) {

			GetSoftTraceFromLPDOutputsMessage call = new GetSoftTraceFromLPDOutputsMessage(this, functionName);
			call.send();
			return call.getSoftTraceFromLPDOutputs();

		} else {
			throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
		}
	}

	/**
	 * setSoftTraceFromLPDTypes - Provides a method to set list of Trace types from LPD.
	 * 
	 * @see com.velrator.cdt.debug.adm.ITrace#setSoftTraceFromLPDTypes(List)
	 */
	@Override
	public void setSoftTraceFromLPDTypes(List<SoftTraceTypesFromLPD> softTraceFromLPDTypes) throws TargetTimeoutException, NotSupportedException {
		final String functionName = "setSoftTraceTypesFromLPD";
		Version currentAdmVersion = this.getADM().getAdmVersion();

		// Software Trace support from LPD was added in 8.2
		if (currentAdmVersion != null && currentAdmVersion.compareTo(IADMVersions.V8_2_0) >= 0) {

			SetSoftTraceFromLPDTypesMessage call = new SetSoftTraceFromLPDTypesMessage(this, functionName, softTraceFromLPDTypes);
			call.send();
		} else {
			throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
		}
	}

	/**
	 * setSoftTraceFromLPDEnable - Provides a method to turn Trace on/off from LPD.
	 * 
	 * @see com.velrator.cdt.debug.adm.ITrace#setSoftTraceFromLPDEnable(ITraceData.SoftTraceFromLPDEnable)
	 */
	@Override
	public void setSoftTraceFromLPDEnable(SoftTraceFromLPDEnable softTraceLPDEnable) throws TargetTimeoutException, NotSupportedException {
		final String functionName = "setSoftTraceFromLPDEnable";
		Version currentAdmVersion = this.getADM().getAdmVersion();

		// Software Trace support from LPD was added in 8.2
		if (currentAdmVersion != null && currentAdmVersion.compareTo(IADMVersions.V8_2_0) >= 0) {

			SetSoftTraceFromLPDEnableMessage call = new SetSoftTraceFromLPDEnableMessage(this, functionName, softTraceLPDEnable);
			call.send();
		} else {
			throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
		}
	}

	/**
	 * Get the trace types coming from LPD that are force enabled.
	 *
	 * @return List of SoftTraceTypesFromLPD that can not be disabled
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond
	 *           within specified period.
	 */
	@Override
	public List<SoftTraceTypesFromLPD> getSoftTraceTypesFromLPDForceEnabled()
			throws TargetTimeoutException, NotSupportedException {
		final String functionName = "getSoftTraceTypesFromLPDForceEnabled";
		Version currentAdmVersion = this.getADM().getAdmVersion();

		// Querying force enabled trace types from LPD requires 8.3
		if (currentAdmVersion !=  null && currentAdmVersion.compareTo(IADMVersions.V8_3_0) >= 0) {

			GetSoftTraceTypesFromLPDForceEnabledMessage call = new GetSoftTraceTypesFromLPDForceEnabledMessage(this, functionName);
			call.send();
			return call.getSoftTraceTypesFromLPDForceEnabled();

		} else {
			throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
		}

	}

	/**
	 * Check If hardware allows to enable the timestamp
	 * @return true if hardware allows to enable the timestamp, otherwise false.
	 * @throws TargetTimeoutException - Occurs when a ADM does not respond within specified period.
	 */
	@Override
	public boolean isAbleToShowTimeStamp() throws TargetTimeoutException, NotSupportedException {

		final Version currentAdmVersion = this.getADM().getAdmVersion();

		// Like the other version-gated calls, a null version throws NotSupportedException.
		if (currentAdmVersion != null && currentAdmVersion.compareTo(IADMVersions.V8_3_0) >= 0) {

			IsAbleToShowTimeStampMessage call = new IsAbleToShowTimeStampMessage(this);
			call.send();

			return call.getResult();

		} else {
			throw new NotSupportedException(UNSUPPORTED_ADM_MESSAGE);
		}

	}

}
