/*
 * Lists the files the converter step will produce, so the build knows its outputs. The
 * configuration is found through the tool's parent. Then each checked output form adds one path,
 * built from the artifact name with placeholders expanded.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class ConverterOutputNameProvider implements IManagedOutputNameProvider {

    /* (non-Javadoc)
     * @see org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider#getOutputNames(org.eclipse.cdt.managedbuilder.core.ITool, org.eclipse.core.runtime.IPath[])
     */
    @Override
    public IPath[] getOutputNames(ITool tool, IPath[] primaryInputNames) {
        IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(tool.getParent());
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(config);
        // When this check fails, an empty array is returned instead of null, so callers see a step
        // with no outputs.
        if(CCRXApplicationCalculatorUtilities.isSubCommandAndOutputAvailable(currentConfig, tool)) {
            List<IPath> outputs = new ArrayList<>();
            // Forms are tested in the fixed order hex, mot, bin, and each adds at most one entry.
            // For artifact proj with hex and bin checked, the names before expansion are proj.hex
            // and proj.bin.
            if(CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(currentConfig)) {
                outputs.add(Path.fromOSString(VelratorToolUtilities.parsePlaceHolder(currentConfig, currentConfig.getArtifactName() + ".hex")));
            }
            if(CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig)) {
                outputs.add(Path.fromOSString(VelratorToolUtilities.parsePlaceHolder(currentConfig, currentConfig.getArtifactName() + ".mot")));
            }
            if(CCRXApplicationCalculatorUtilities.isConverterFormBinChecked(currentConfig)) {
                outputs.add(Path.fromOSString(VelratorToolUtilities.parsePlaceHolder(currentConfig, currentConfig.getArtifactName() + ".bin")));
            }
            // The array length equals the number of checked forms, from 0 to 3.
            return outputs.toArray(new IPath[outputs.size()]);
        } else {
            return new IPath[0];
        }
    }
}
