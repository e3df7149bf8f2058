/*
 * Service contract for devices with several cores, relating core names, core ids, GDB process
 * numbers and ports, thread and group ids, and each core's state. Most queries return directly,
 * and several take a launch configuration to resolve against; enableMulticoreExecution and goAll
 * report their outcome through request monitors instead. Only isMultiEmulatorMulticoreDevice has a
 * body here.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.hardwaredebug.launch.options.MultiCoreStateType;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.debug.core.ILaunchConfiguration;

public interface IMulticoreService {
    public boolean isMulticoreDevice();

    public boolean isRestartSupported();

    public boolean isGDBActiveCore(String coreName);

    public String[] getGDBActiveCores();

    public boolean isGDBActiveCores(String gdbCore);

    /**
     * Both overloads register a core as enabled, one by GDB process id and one by GDB core name,
     * and return a boxed Integer.
     */
    public Integer addEnabledCore(String coreName, int gdbProcessId);

    public Integer addEnabledCore(String coreName, String gdbCoreName);

    public void addCore(String core, MultiCoreStateType state);

    public Integer getGDBProcessNumber(String core);

    public Integer getGDBProcessNumber(String coreName, ILaunchConfiguration launch);

    public Integer getGDBPortNumber(String coreName, ILaunchConfiguration launch);

    public String getCoreNameFromGDBProcessNumber(int procId, ILaunchConfiguration launch);

    public String getCoreNameFromGDBProcessNumber(int procId, boolean preferEnabledCore);

    public String getCoreNameFromCoreId(int coreId);

    public Integer getCoreIdFromCoreName(String core);

    public MultiCoreStateType getState(String coreName, ILaunchConfiguration launch);

    public String getCoreNameFromThreadId(int tid, ILaunchConfiguration launch);

    public String getCoreNameFromGroupId(String pid, ILaunchConfiguration launch);

    public void setProcess(String coreName, String procName);

    public void setGdbProcessId(String coreName, int procId);

    public String getProcess(String coreName);

    public String getProcessInferior(String coreName);

    public String getProcessName(String coreName);

    public int getDeviceCoreCount();

    public int getEnabledCoreCount();

    public String[] getEnabledCores();

    public String[] getEnabledCoresOnThisSession();

    public String[] getDeviceCores();

    public boolean isEnabledCore(String core);

    public String getSelectedCore(IRunControl.IExecutionDMContext context);

    /**
     * Completion or failure is reported through rm, not by a return value.
     */
    public void enableMulticoreExecution(RequestMonitor rm);

    public String getCoreName(IDMEvent<IRunControl.IExecutionDMContext> e);

    /**
     * The MI result for the given execution context is delivered through rm.
     */
    public void goAll(IRunControl.IExecutionDMContext context, DataRequestMonitor<MIInfo> rm);

    public void startAttachAdditionCores();

    public void removeCoreFromGDBSession(int gdbProcessId, boolean bold);

    /**
     * Defaults to false for implementations that do not override it.
     */
    public default boolean isMultiEmulatorMulticoreDevice() { return false; }
}
