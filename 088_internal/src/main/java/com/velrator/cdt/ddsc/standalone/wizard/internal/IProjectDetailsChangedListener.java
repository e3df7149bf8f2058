/*
 * Callback interface that receives project name and location changes as strings.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

public interface IProjectDetailsChangedListener {
    void projectNameChanged(String projectName);
    void projectLocationChanged(String location);
}
