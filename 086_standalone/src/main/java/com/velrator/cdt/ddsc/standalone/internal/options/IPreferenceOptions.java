/*
 * Common preference options; unlike the others, this does not extend IOperationOptions.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

public interface IPreferenceOptions {
    @Deprecated
    public boolean isDecryptFiles();
}
