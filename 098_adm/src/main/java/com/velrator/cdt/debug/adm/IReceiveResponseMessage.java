/*
 * Callback that receives a response message as a string.
 */
package com.velrator.cdt.debug.adm;

public interface IReceiveResponseMessage {

	public void receiveResponse(final String respose);
}
