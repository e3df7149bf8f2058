/*
 * Option set for the daemon workflow, exposing only its port number.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

public interface IDaemonOptions extends IOperationOptions {
	public int getDaemonPort();
}
