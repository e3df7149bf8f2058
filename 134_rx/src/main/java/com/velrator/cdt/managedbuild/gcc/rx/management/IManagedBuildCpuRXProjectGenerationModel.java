/*
 * Declares the RX-specific project generation options on top of the shared CPU model as three
 * boolean flags, each with a getter and a setter that takes the new state.
 */
package com.velrator.cdt.managedbuild.gcc.rx.management;

import com.velrator.cdt.managedbuild.gcc.core.projectgenerator.IManagedBuildCpuProjectGenerationModel;

public abstract interface IManagedBuildCpuRXProjectGenerationModel extends IManagedBuildCpuProjectGenerationModel {

    public boolean getFpuInstructions();

    public void setFpuInstructions(boolean isclicked);

    public boolean getAs100();

    public void setAs100(boolean isclicked);

    public boolean get64Double();

    public void set64Double(boolean isclicked);
}
