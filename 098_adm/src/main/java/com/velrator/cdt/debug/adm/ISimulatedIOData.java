/*
 * Callback for simulated IO output, delivered either as a string or as raw bytes.
 */
package com.velrator.cdt.debug.adm;

public interface ISimulatedIOData {


	public interface IOutputDataCallback {
		void receiveBuffer(final String stringBuffer);
		void receiveBuffer(final byte[] data);
	}
}
