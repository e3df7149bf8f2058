/*
 * Default behaviour for the Synergy toolchain settings interface. getProcessor, getFloatingPoint,
 * getLinkerScriptPath and the whole-archive addLibraryFile throw an exception that names the
 * method. initialize, setEndian and getEndian do nothing and return false or null. setDeviceLong
 * delegates to setDevice.
 */
package com.velrator.cdt.synergy.toolchain.settings;

import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings;

import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

abstract class AbstractSynergyToolchainSettings implements ISynergyToolchainSettings
{
// Generic build configuration settings

@Override
public boolean initialize(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException
{
  // The default makes no change and reports false.
  return false;
}

@Override
public ProcessorOption getProcessor(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException
{
  unsupported();
  // Never reached, since unsupported always throws; the return is there only to satisfy the
  // compiler.
  return null;
}

@Override
public FloatingPointOption getFloatingPoint(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException
{
  unsupported();
  return null;
}

@Override
public boolean addLibraryFile(IBuildConfiguration buildConfig, String libraryFile, boolean wholeArchive) throws SynergyToolchainSettingsException 
{
  unsupported();
  return false;
}

@Override
public IPath getLinkerScriptPath(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException
{
  unsupported();
  return null;
}

private void unsupported() throws SynergyToolchainSettingsException
{
  // Index 0 is getStackTrace and index 1 is unsupported itself, so index 2 is the public method
  // that called it, giving for example "getProcessor method not supported by toolchain"; calling
  // this through another helper would shift the index.
  throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", 
                                                         Thread.currentThread().getStackTrace()[2].getMethodName() + " method not supported by toolchain"));
}

@Override
public boolean setDeviceLong(IBuildConfiguration buildConfig, String device) throws SynergyToolchainSettingsException
{
  // By default the long device form is handled exactly like setDevice.
  return setDevice(buildConfig, device);
}

@Override
public boolean setEndian(IBuildConfiguration buildConfig, EndianModeOption endian) throws SynergyToolchainSettingsException
{
  // not implemented
  return false;
}

@Override
public EndianModeOption getEndian(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException
{
  // not implemented
    return null;
}
}
