/*
 * Builds the tool search path for an RL78 configuration by putting the location of a support-file
 * target, looked up once through an OSGi service, in front of the path from the parent supplier.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.utils;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmUtils;
import com.velrator.cdt.managedbuild.llvm.core.utils.RConfigEnvironmentVariableSupplier;
import com.velrator.common.supportfiles.service.ISupportFilesService;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class LlvmRL78RConfigEnvironmentVariableSupplier extends RConfigEnvironmentVariableSupplier {
    @Override
    protected String getToolchainBinPath(@NonNull IConfiguration configuration) {
        String toolchainPath = super.getToolchainBinPath(configuration);
        String faaConverterString = "";
        IPath faaConverterPath = getFaaConverterAsPath();
        // The location stays null when the service is unavailable or the target has no location,
        // and then the parent path is returned unchanged.
        if(faaConverterPath != null) {
            // The separator follows the host: ';' on Windows and ':' elsewhere. With a location of
            // /opt/conv and a parent path of /tc/bin, the result is /opt/conv:/tc/bin.
            if(LlvmUtils.isWindows()) {
                faaConverterString = faaConverterPath.toOSString() + ";";
            } else {
                faaConverterString = faaConverterPath.toOSString() + ":";
            }
        }
        return faaConverterString + toolchainPath;
    }
    private IPath getFaaConverterAsPath() {
        AtomicReference<@Nullable IPath> location = new AtomicReference<IPath>();
        ServiceCaller.callOnce(getClass(), ISupportFilesService.class,
                s -> location.set(s.getTargetLocation("com.velrator.ide.supportfiles.rl78.build.ccConverterSupportFileTarget")));

        return location.get();
    }
}
