/*
 * Queries the ITM timestamp count frequency by sending a message through the inherited session and
 * returning its result.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.QueryITMTimestampCountFrequencyMessage;

public class ItmTrace extends AdmUtils implements IItmTrace  {

	public ItmTrace(IADM adm, IAdmHelper admhelper, String sessionId) {
		super(adm, admhelper, sessionId);
	}
	
	@Override
	public long queryITMTimestampCountFrequency() throws TargetTimeoutException, NotReadyException {
		String functionName = "queryITMTimestampCountFrequency";
		QueryITMTimestampCountFrequencyMessage call = new QueryITMTimestampCountFrequencyMessage(this,functionName);
		call.send();
		// Any nonzero send error falls through to 0 rather than throwing.
		if (call.getSendError() == 0)
			return call.getResult();
		
		return 0;
	}
}
