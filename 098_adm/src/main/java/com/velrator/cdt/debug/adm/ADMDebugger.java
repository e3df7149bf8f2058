package com.velrator.cdt.debug.adm;

import org.osgi.framework.Version;

/**
 * Instance of this class represents currently connected debugger and enables communication between UI and connected
 * debugger though ADM.
 */
public class ADMDebugger {

	/**
	 * Method returns interface representing ADM connection with debugger
	 * 
	 * @return Interface of actual ADM connection
	 */
	public ADMSocketConnection getAdmConnection() {
		return admConnection;
	}

	/**
	 * Method returns interface providing methods needed for processing requests
	 * 
	 * @return Interface of IADMConnectionNotify implementation
	 */
	public IADMConnectionNotify getiADMNotify() {
		return iADMNotify;
	}

	/**
	 * Both references are set once by the constructor and never reassigned, so a debugger stays
	 * tied to one connection and one notify target.
	 */
	private IADMConnectionNotify iADMNotify = null;
	private ADMSocketConnection admConnection = null;

	/**
	 * Package-private so that only the manager creates debuggers, always paired with the
	 * connection they were opened on.
	 */
	ADMDebugger(ADMSocketConnection admConnection, IADMConnectionNotify iADMNotify) {
		this.admConnection = admConnection;
		this.iADMNotify = iADMNotify;
	}

	/**
	 * Delegates to the shared connection, so every debugger on one host and port reports the same
	 * version.
	 */
	public Version getAdmVersion() {
		return this.admConnection.getAdmVersion();
	}
}
