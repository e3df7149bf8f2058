/*
 * Plain holder of the project generation settings, with a field, getter and setter for each
 * interface property and no checks on the values. The generator reads the device, debug
 * executable, endianness, hardware flag and debugger contribution id from it.
 */
package com.velrator.cdt.launch.dsf.debugonly.projectgen.model;

import org.eclipse.jdt.annotation.NonNull;

public class GenericDebugOnlyModel extends AbstractDebugOnlyModel {

	/**
	 * All fields stay null, or false for the flag, until they are set; an unset endian is written
	 * as LITTLE by the generator.
	 */
	private String projectName;
	private String debuggerName;
	private String debuggerContributionId;
	private boolean isHardwareDebugger;
	private String device;
    private Endian endian;
    private String debugExecutable;
    private DebugFormat debugFormat;

	
	@Override
	public String getProjectName() {
		return projectName;
	}

	@Override
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	@Override
	public String getDebuggerName() {
		return debuggerName;
	}

	@Override
	public void setDebuggerName(String debuggerName) {
		this.debuggerName = debuggerName;
	}

	@Override
	public String getDebuggerContributionId() {
		// Must equal a launch sub type id of the chosen factory for the launch configuration to be
		// created.
		return debuggerContributionId;
	}

	@Override
	public void setDebuggerContributionId(String debuggerId) {
		this.debuggerContributionId = debuggerId;
	}

	@Override
	public boolean isHardwareDebugger() {
		// Decides whether the generator uses the hardware or the simulator launch factory.
		return isHardwareDebugger;
	}

	@Override
	public void setHardwareDebugger(boolean isHardwareDebugger) {
		this.isHardwareDebugger = isHardwareDebugger;
	}

	@Override
	public Endian getEndian() {
		return endian;
	}

	@Override
	public void setEndian(Endian endian) {
		this.endian = endian;
	}

	@Override
	public String getDevice() {
		return device;
	}

	@Override
	public void setDevice(String device) {
		this.device = device;
	}

	@Override
	public void setDebugFormat(@NonNull DebugFormat debugFormat) {
		this.debugFormat = debugFormat;
	}

	@Override
	public DebugFormat getDebugFormat() {
		return debugFormat;
	}

	@Override
	public void setDebugExecutable(@NonNull String debugExePath) {
		this.debugExecutable = debugExePath;		
	}

	@Override
	public String getDebugExecutable() {
		return debugExecutable;
	}

}
