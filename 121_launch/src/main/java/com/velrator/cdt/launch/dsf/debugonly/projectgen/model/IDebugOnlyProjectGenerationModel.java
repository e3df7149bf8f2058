/*
 * Getter and setter pairs for the settings a debug-only project and its launch configuration are
 * generated from.
 */
package com.velrator.cdt.launch.dsf.debugonly.projectgen.model;

import org.eclipse.jdt.annotation.NonNull;

public interface IDebugOnlyProjectGenerationModel {
	
    /**
     * The generator writes BIG as "BIG" and every other value as "LITTLE".
     */
    public enum Endian {
        BIG, LITTLE
    }

	/**
	 * ELF is the only format defined.
	 */
	public enum DebugFormat {
		ELF
	}


	String getProjectName();

	void setProjectName(String projectName);

	String getDevice();

	void setDevice(String device);

	String getDebuggerName();

	void setDebuggerName(String debuggerName);

	String getDebuggerContributionId();

	void setDebuggerContributionId(String debuggerId);

	boolean isHardwareDebugger();

	void setHardwareDebugger(boolean isHardwareDebugger);

	@NonNull Endian getEndian();
	
    void setEndian(@NonNull Endian endian);

	void setDebugFormat(@NonNull DebugFormat debugFormat);

	DebugFormat getDebugFormat();
	
    void setDebugExecutable(@NonNull String debugExePath);

	String getDebugExecutable();

}
