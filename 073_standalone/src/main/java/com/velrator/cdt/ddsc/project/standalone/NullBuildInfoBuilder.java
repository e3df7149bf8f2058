/*
 * Supplies IBuildInfo objects that record nothing: each create() returns a fresh NullBuildInfo
 * whose setters and adders echo their method name and argument to standard output. A few calls are
 * silent no-ops, setCompilerFlag writes to the plug-in log instead of the console, and
 * toDDSCProjectBuildInformation hands back a new record built from an empty list. No state is
 * kept, so the output is a trace of the calls rather than a result, and reading build information
 * back shows none of what was passed in.
 */
package com.velrator.cdt.ddsc.project.standalone;

import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;
import com.velrator.cdt.ddsc.internal.project.ProjectBuildInformationRecord;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api.IBuildInfo;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api.IBuildInfoBuilder;
import com.velrator.cdt.ddsc.project.standalone.internal.Activator;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IPath;

public class NullBuildInfoBuilder implements IBuildInfoBuilder {
  /**
   * Holds no fields, so its methods can be called in any order and any number of times without
   * affecting one another.
   */
  private static class NullBuildInfo implements IBuildInfo {
    public NullBuildInfo() {
      // Prints once per instance, so the console shows each creation.
      System.out.println("IBuildInfo.<init>"); //$NON-NLS-1$
    }
    
    @Override
    public void setLinkerScript(IPath linkerScript) {
      System.out.println("IBuildInfo.setLinkerScript: " + linkerScript); //$NON-NLS-1$
    }


    public void setOmittedLinkerScript(IPath linkerScript) {
      System.out.println("IBuildInfo.setOmittedLinkerScript: " + linkerScript); //$NON-NLS-1$
    }

    @Override
    public void setLinkerOptionsFile(IPath linkerOptionsFile) {
      System.out.println("IBuildInfo.setLinkerOptionsFile: " + linkerOptionsFile); //$NON-NLS-1$
    }

    @Override
    public void setLinkerScriptRelatedFile(IPath scriptRelatedFile) {
      System.out.println("IBuildInfo.setLinkerScriptRelatedFile: " + scriptRelatedFile); //$NON-NLS-1$
    }

    @Override
    public void setCpuType(String cpuType) {
      System.out.println("IBuildInfo.setCpuType: " + cpuType); //$NON-NLS-1$
    }

    @Override
    public void save() {
      System.out.println("IBuildInfo.save"); //$NON-NLS-1$
    }

    @Override
    public void addSourcePath(IPath path) {
      System.out.println("IBuildInfo.addSourcePath: " + path); //$NON-NLS-1$
    }

    @Override
    public void addLibraryPath(IPath path) {
      System.out.println("IBuildInfo.addLibraryPath: " + path); //$NON-NLS-1$
    }

    @Override
    public void addLibraryName(String name) {
      System.out.println("IBuildInfo.addLibraryName: " + name); //$NON-NLS-1$
    }

    @Override
    public void removeLibraryName(String name) {
      System.out.println("IBuildInfo.removeLibraryName: " + name); //$NON-NLS-1$
    }

    @Override
    public void addIncludePath(IPath path) {
      System.out.println("IBuildInfo.addIncludePath: "+ path); //$NON-NLS-1$
    }

    @Override
    public void setTargetDeviceName(String targetDeviceName) {
      System.out.println("IBuildInfo.setTargetDeviceName: "+ targetDeviceName); //$NON-NLS-1$
    }

    @Override
    public void setTargetCoreName(String targetCoreName) {
      System.out.println("IBuildInfo.setTargetCoreName: "+ targetCoreName); //$NON-NLS-1$
    }

    @Override
    public void setTargetDeviceCommand(String targetDeviceCommand) {
      System.out.println("IBuildInfo.setTargetDeviceCommand: "+ targetDeviceCommand); //$NON-NLS-1$
    }

    @Override
    public void setEntrySymbol(String entrySymbol) {
      System.out.println("IBuildInfo.setEntrySymbol: "+entrySymbol); //$NON-NLS-1$
    }

    @Override
    public void setExcludeFile(IPath path, boolean exclude) {
      // The printed label is excludeFile and the flag follows a colon; for path src/a.c and true
      // it prints IBuildInfo.excludeFile: src/a.c : true.
      System.out.println("IBuildInfo.excludeFile: " + path + " : "+Boolean.toString(exclude)); //$NON-NLS-1$
    }

    @Override
    public void addDefinedMacro(String name) {
      System.out.println("IBuildInfo.addDefinedMacro: " + name); //$NON-NLS-1$
    }

    @Override
    public void removeDefinedMacro(String name) {
      System.out.println("IBuildInfo.removeDefinedMacro: " + name); //$NON-NLS-1$
    }

    @Override
    public void addObjectFile(IPath objFile) {
      System.out.println("IBuildInfo.addObjectFile: "+ objFile); //$NON-NLS-1$
    }

    public void setEnablePreBuildContentGen(boolean enable) {
      System.out.println("IBuildInfo.setEnablePreBuildContentGen: "+ enable); //$NON-NLS-1$
    }

    public void setEnablePostBuildBundleGen(boolean enable) {
      System.out.println("IBuildInfo.setEnablePostBuildBundleGen: "+enable); //$NON-NLS-1$
    }

    /**
     * Drops the tool settings without printing anything.
     */
    @Override
    public void applyToolSettings(List<DdscToolSettings2> allToolSettings) {
    }

    /**
     * Ignores removal without output, unlike addIncludePath, which prints.
     */
    @Override
    public void removeIncludePath(IPath path) {
    }

    @Override
    public IDDSCProjectBuildInformation toDDSCProjectBuildInformation() {
      // Builds a new record from an empty list rather than from anything passed to this object, so
      // earlier add calls are not reflected in it.
      return new ProjectBuildInformationRecord(Collections.emptyList());
    }

    @Override
    public void setCompilerFlag(String optionId, String valueAsString) {
      // Goes to the plug-in log through Activator rather than stdout, and the text says
      // setCompileFlag; option cmse with value true logs IBuildInfo.setCompileFlag, option: cmse
      // value true.
      Activator.log(String.format("IBuildInfo.setCompileFlag, option: %s value %s", optionId, valueAsString)); //$NON-NLS-1$
      
    }

    /**
     * Discards companion source paths without output.
     */
    @Override
    public void setCompanionSourcePaths(List<String> paths) {
      
    }
  }

  @Override
  public IBuildInfo create() {
    // Nothing is cached, so each call yields a separate instance; having no state, they all behave
    // alike.
    return new NullBuildInfo();
  }

}
