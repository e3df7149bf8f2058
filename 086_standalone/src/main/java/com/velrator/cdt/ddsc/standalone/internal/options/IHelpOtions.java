/*
 * Help workflow options, carrying the help text as a single String.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

public interface IHelpOtions extends IOperationOptions {
    public String getHelpContent();
}
