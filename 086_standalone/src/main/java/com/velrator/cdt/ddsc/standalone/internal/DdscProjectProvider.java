/*
 * Holds one IDDSCProject in a process-wide singleton. The synchronized set and get let different
 * threads store and read it; it is null until set.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.project.IDDSCProject;

public class DdscProjectProvider {

    private static final DdscProjectProvider INSTANCE = new DdscProjectProvider();

    private IDDSCProject fProject;

    private DdscProjectProvider() {
    }

    public static DdscProjectProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void set(IDDSCProject project) {
        this.fProject = project;
    }

    public synchronized IDDSCProject get() {
        return this.fProject;
    }
}
