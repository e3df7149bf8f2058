/*
 * Empty marker interface extended by every per-workflow option interface here except
 * IPreferenceOptions.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

public interface IOperationOptions {
}
