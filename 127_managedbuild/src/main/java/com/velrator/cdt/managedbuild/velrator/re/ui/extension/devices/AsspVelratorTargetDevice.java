/*
 * Adapts a project generator device with its CPU and CPU type to the debug launch device
 * interface, and answers only the device name, series and family from that model. Every other
 * query, including all attribute, core, synchronisation and GDB launch group queries, throws
 * UnsupportedOperationException. Callers can therefore use this object for those three values
 * only, not as a full debug target description.
 */
package com.velrator.cdt.managedbuild.velrator.re.ui.extension.devices;

import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.List;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.ui.IMemento;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;

public class AsspVelratorTargetDevice implements IVelratorTargetDevice
{
	Device fDevice;
	Cpu fCpu;
	CpuType fCpuType;
	
	/**
	 * The values are stored as given with no null check; a null device fails only when
	 * getDeviceName is called, while getSeries and getFamily check for a null CPU type or CPU
	 * themselves.
	 */
	public AsspVelratorTargetDevice(Device device, Cpu cpu, CpuType cpuType)
	{
		fDevice = device;
		fCpu = cpu;
		fCpuType = cpuType;
	}
	
	@Override
    public String getDeviceName()
    {
	    // The name reported is the device's command value from the model.
	    return fDevice.getDeviceCommand();
    }

	@Override
    public String getInitCmd()
    {
		// The init, server and run command queries all throw, so a launch cannot take its commands
		// from this device.
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public String getServerParam()
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public String getRunCmd()
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	/**
	 * Throws instead of returning false, so callers cannot probe for a key before using the
	 * getAttribute overloads, which throw too.
	 */
	@Override
    public boolean hasExtraAttribute(String key)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	/**
	 * Each typed getAttribute overload throws whatever the key, so its defaultValue is never
	 * returned.
	 */
	@Override
    public String getAttribute(String key, String defaultValue) throws Exception
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public boolean getAttribute(String key, boolean defaultValue) throws Exception
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public int getAttribute(String key, int defaultValue) throws Exception
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public float getAttribute(String key, float defaultValue) throws Exception
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public IMemento getXmlAttribute(String key) throws Exception
    {
		// The XML attribute form throws as well and never yields a memento.
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public String getSeries()
    {
		// The series is the CPU type's short name; with a null CPU type this throws rather than
		// returning null.
		if (fCpuType != null)
		{
			return fCpuType.getShortName();
		}
		else
		{
			throw new UnsupportedOperationException("Error; value not supported.");			
		}
    }

	@Override
    public String getFamily()
    {
		// The family is the CPU's short name, one level below the series, since CPU types contain
		// CPUs in the model; with a null CPU this also throws.
		if (fCpu != null)
		{
			return fCpu.getShortName();
		}
		else
		{
			throw new UnsupportedOperationException("Error; value not supported.");
		}
    }

	@Override
    public String getSupportFileTarget()
    {
		// The support file target is not given, so the query throws.
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public boolean isMulticoreDevice()
    {
		// Throws instead of answering false, so code that branches on multicore support gets an
		// exception rather than a single-core answer.
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public List<String> getCores()
    {
		// Each core query from here on ignores its core, state or config argument and throws.
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public String getCoreType(String core)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public String getDebugGroup(String core)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public String getCoreDefaultState(String core)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public boolean isValidCoreState(String core, String state)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public List<String> getCoreStates(String core)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public List<String> getPotentialSynchedCores()
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public List<String> getBootableCores()
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public List<String> getEnabledCores(ILaunchConfiguration config)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public List<String> getPowerCoresRequired(String core)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public List<String> getCoresWithAttributes()
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public List<String> getCoreAttributes(String core)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public String getCoreAttributeValue(String core, String name, String defaultValue)
    {
		// All three getCoreAttributeValue overloads throw, whether or not a default is passed and
		// whatever its type.
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public Integer getCoreAttributeValue(String core, String name, int defaultValue)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public boolean isCoreAttributeSymbol(String core, String name)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public boolean isCoreAttributeNumber(String core, String name)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public boolean hasCoreAttribute(String core, String name)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public String getCoreAttributeValue(String core, String name)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public int getSyncSettingsCount()
    {
		// Throws instead of returning zero, so a loop over the count cannot reach the index-based
		// sync settings queries below, which throw for every index.
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public List<String> getSyncSettingsSourceCores(int index)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public List<String> getSyncSettingsTargetCores(int index)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public String getSyncSettingsType(int index)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public String getSyncSettingsName(int index)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public int getSyncSettingsNoOfSets(int index)
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public List<String> getGDBLaunchGroups()
    {
		// The GDB launch group queries throw too, including the query for cores outside any group.
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public List<String> getCoresInNoGdbLaunchGroup()
    {
		throw new UnsupportedOperationException("Error; value not supported.");
    }

	@Override
    public List<String> getCoresInGdbLaunchGroup(String gDBLaunchGroups)
    {
		// The group name argument is ignored, because the method throws before using it.
		throw new UnsupportedOperationException("Error; value not supported.");
    }
	
	
}
