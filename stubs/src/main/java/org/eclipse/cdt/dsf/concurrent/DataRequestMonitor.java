/* Stand-in for Eclipse CDT DSF's org.eclipse.cdt.dsf.concurrent.DataRequestMonitor: a request
 * monitor that also carries the requested data. Only the members that are called. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

public class DataRequestMonitor<V> extends RequestMonitor {

	private V data;

	public DataRequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
		super(executor, parentRequestMonitor);
	}

	public synchronized void setData(V data) {
		this.data = data;
	}

	public synchronized V getData() {
		return data;
	}

	/** Sets the data, then marks the request done. */
	public void done(V data) {
		setData(data);
		done();
	}
}
