/*
 * Keeps one shared registry of socket connections and of the debuggers that use them, so sessions
 * on the same host and port reuse one connection. getConnection resolves the host from the
 * session's launch configuration, then either reuses a matching open connection or opens a new
 * one, and reports the resulting ADMDebugger through the caller's notify callback. The two lists
 * change together in the connect callbacks: a connection is added with its first debugger and is
 * removed along with every debugger that shares it.
 */
package com.velrator.cdt.debug.adm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public class ADMDebuggerManager {

	private static ADMDebuggerManager instance = null;
	private List<ADMDebugger> debuggers = new ArrayList<ADMDebugger>();
	private List<ADMSocketConnection> connections = new ArrayList<ADMSocketConnection>();

	public static ADMDebuggerManager getInstance() {
		if (instance == null) {
			instance = new ADMDebuggerManager();
		}

		return instance;
	}

	private ADMDebuggerManager() {
	}

	/**
	 * If the session, its launch or the attribute read fails, the exception is logged and host
	 * stays "localhost".
	 */
	public void getConnection(final IADMConnectionNotify iADMNotify, String sessionID, final int portNumber) {
		String host = "localhost";

		try {
			DsfSession activeSession = DsfSession.getSession(sessionID);
			ILaunch launch = activeSession.getModelAdapter(ILaunch.class);
			ILaunchConfiguration config = launch.getLaunchConfiguration();

			host = config.getAttribute("com.velrator.cdt.core.ipAddress", "localhost");
		} catch (Exception ex) {
			AdmPlugin.getDefault().getLog().log(new Status(Status.ERROR, AdmPlugin.PLUGIN_ID, "", ex));
		}

		ADMSocketConnection admConn = getConnection(host, portNumber);

		if (admConn == null) {
			final ADMSocketConnection admConnL = new ADMSocketConnection();
			// The connection and its debugger enter the lists only in connectedNotify, so a failed
			// connect leaves both lists unchanged and only forwards the failure.
			admConnL.connect(host, portNumber, new IConnectionNotify() {

				@Override
				public void connectedNotify() {
					connections.add(admConnL);

					ADMDebugger admDebugger = new ADMDebugger(admConnL, iADMNotify);
					debuggers.add(admDebugger);
					iADMNotify.connectedNotify(admDebugger);
				}

				@Override
				public void connectionFailedNotify() {
					iADMNotify.connectionFailedNotify();
				}

				@Override
				public void disconnectedNotify() {
					// Every debugger sharing this connection is told and removed, not just the one
					// that opened it; removing through the iterator keeps the loop valid while it
					// edits the list.
					Iterator<ADMDebugger> it = debuggers.iterator();
					while (it.hasNext()) {
						ADMDebugger adm = it.next();
						if (adm.getAdmConnection() == admConnL) {
							adm.getiADMNotify().disconnectedNotify();
							it.remove();
						}
					}

					connections.remove(admConnL);
				}
			});
		} else {
			// An open connection is shared: another debugger is registered on it and notified at
			// once, with no new connect.
			ADMDebugger admDebugger = new ADMDebugger(admConn, iADMNotify);
			debuggers.add(admDebugger);
			iADMNotify.connectedNotify(admDebugger);
		}
	}

	public void disconnect(ADMDebugger adm) {
		// Closes the socket even when other debuggers share it; the lists are pruned only by the
		// disconnectedNotify callback registered when the connection was opened.
		adm.getAdmConnection().disConnect();
	}

	public ADMSocketConnection getConnection(String host, int portNumber) {
		for (ADMSocketConnection admConn : connections) {
			// Matches on the exact host string and the port, so two different spellings of the
			// same host do not match.
			if (admConn.getHost().equals(host) && admConn.getPortNumber() == portNumber) {
				return admConn;
			}
		}

		return null;
	}

	void releaseConnection(ADMDebugger admDebugger) {
		// Closes the socket only when exactly one debugger uses the connection; otherwise the
		// debugger is dropped and the connection stays open for the others.
		if (isLastConnection(admDebugger.getAdmConnection()) == true) {
			admDebugger.getAdmConnection().disConnect();
		} else {
			debuggers.remove(admDebugger);
		}
	}

	/**
	 * Counts debuggers by reference identity with the connection; a count of zero gives false, as
	 * does a count of two or more.
	 */
	private boolean isLastConnection(ADMSocketConnection admConnection) {
		int count = 0;
		for (ADMDebugger adm : debuggers) {
			if (adm.getAdmConnection() == admConnection) {
				count++;
			}
		}

		if (count == 1) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the earliest registered debugger still in the list, or null when the list is empty.
	 */
	ADMDebugger getFirstConnectedDebugger() {
		for (ADMDebugger adm : debuggers) {
			return adm;
		}

		return null;
	}

	boolean isAnyDebuggerConnected() {
		if (debuggers.size() > 0) {
			return true;
		}

		return false;
	}

	@Deprecated
	class ConnectionNotify {

		void connectedNotify() {

		}

		void connectionFailedNotify() {

		}

		void disconnectedNotify() {

		}
	}
}
