/*
 * Callbacks for after a workbench window opens and before the workbench shuts down; the shutdown
 * callback returns a boolean.
 */
package com.velrator.cdt.ddsc.standalone.internal;

public interface IStandaloneListener
{
    void workbenchWindowPostOpen();

    boolean workbenchPreShutdown();
}
