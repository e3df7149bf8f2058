package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.tc.dta.GetDtaCoreNamesMessage;
import com.velrator.cdt.debug.adm.messages.tc.dta.IsDtaTraceAvailableMessage;
import com.velrator.cdt.debug.adm.messages.tc.dta.SetDtaSettingMessage;
import com.velrator.cdt.debug.adm.messages.tc.etm.IsEtmTraceAvailableMessage;
import com.velrator.cdt.debug.adm.messages.tc.etm.SetEtmSettingMessage;

import java.util.Map;

/**
 * Trace (ETM and DTA) implementation for ADM interface.
 */
public class TcTrace extends AdmUtils implements ITcTrace {

	/**
	 * Tracer type constructor.
	 * 
	 * @param theADM    handle to the Active Debugger Modules library instance.
	 * @param admHelper handle of the ADMHelper object.
	 * @param sessionId the ID of the program asking for this service
	 */
	TcTrace(IADM theADM, IAdmHelper admHelper, String sessionId) {
		super(theADM, admHelper, sessionId);
		this.isSupportedFunctionName = "isAvailableForCoreAndSessionTcTrace";
	}

	@Override
	public boolean queryEtmTraceAvailable(String settingName) 
			throws TargetTimeoutException, NotReadyException {
		
		// The ETM availability query is always sent with an empty core name, whatever core is in
		// use.
		String coreName = "";		
		IsEtmTraceAvailableMessage message = new IsEtmTraceAvailableMessage(this, coreName, settingName);
		message.send();
			
		// Get the trace data 
		if (message.getSendError() == 0) {
			// A send error makes this return false, so "unavailable" and "query failed" look the
			// same to callers.
			return message.getResult();
		} else {
			return false;
		}
	}

	@Override
	public long applyEtmSetting(String coreName, String settingName, String value) throws TargetTimeoutException,
			NotReadyException {
		SetEtmSettingMessage message = new SetEtmSettingMessage(this, coreName, settingName, value);
		message.send();
		
		// The result is returned without checking the send error, unlike the availability queries.
		return message.getResult();		
	}

	@Override
	public boolean queryDtaTraceAvailable(String settingName) throws TargetTimeoutException, NotReadyException {
		IsDtaTraceAvailableMessage message = new IsDtaTraceAvailableMessage(this, settingName);
		message.send();
			
		// Get the trace data 
		if (message.getSendError() == 0) {
			// As with ETM, a failed send is reported as not available.
			return message.getResult();
		} else {
			return false;
		}
		
	}

	@Override
	public long applyDtaSetting(String settingName, String value) throws TargetTimeoutException, NotReadyException {
		SetDtaSettingMessage message = new SetDtaSettingMessage(this, settingName, value);
		message.send();
		
		return message.getResult();
	}

	@Override
	public Map<String, String> getDtaCoreNames() throws TargetTimeoutException, NotReadyException {
		GetDtaCoreNamesMessage message = new GetDtaCoreNamesMessage(this);
		message.send();
		
		// The map comes straight from the message without checking the send error.
		return message.getResult();
	}
}
