/*
 * Creates CmakeBuildInfo instances and tells callers which compilers and project family types this
 * CMake build information covers.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api.IBuildInfo;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api.IBuildInfoFactory;

import java.io.File;
import java.io.IOException;
import java.util.function.Supplier;

public class CmakeBuildInfoFactory implements IBuildInfoFactory {

  @Override
  public IBuildInfo create(File saveLocation, CompilerType compilerType,
      Supplier<IDeviceFamilyContext> deviceContextSupplier) throws IOException {
    return new CmakeBuildInfo(saveLocation, compilerType, deviceContextSupplier);
  }

  @Override
  public boolean supports(CompilerType type) {
    // Four compiler types are accepted, but CmakeBuildInfo writes its file by default only for
    // GCC; for the other three, the enabling property must be set to true.
    return type == CompilerType.GCC || type == CompilerType.LLVMARM //
        || type == CompilerType.IAR || type == CompilerType.IAR_RH850;
  }

  @Override
  public boolean supportsIdeProjectFamilyType(IdeProjectFamilyType type) {
    // Only the CMAKE family type is supported; every other type returns false.
    if (type == IdeProjectFamilyType.CMAKE) {
      return true;
    }
    return false;
  }

}
