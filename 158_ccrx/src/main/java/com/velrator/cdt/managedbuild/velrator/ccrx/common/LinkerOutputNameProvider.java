/*
 * Names the single output file of the linker: the artifact name plus an extension picked from the
 * output type option, with placeholders expanded at the end. The extension comes from the tool's
 * primary output type when the absolute form is selected, and from the configuration otherwise.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class LinkerOutputNameProvider implements IManagedOutputNameProvider {

    /* (non-Javadoc)
     * @see org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider#getOutputNames(org.eclipse.cdt.managedbuilder.core.ITool, org.eclipse.core.runtime.IPath[])
     */
    @Override
    public IPath[] getOutputNames(ITool tool, IPath[] primaryInputNames) {
        IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(tool);
        String artifactFileName = configuration.getArtifactName();
        // A blank or whitespace-only artifact name is replaced by default. A non-blank name is
        // kept untrimmed, so for app with extension abs the name is app.abs.
        String fileName = "".equals(artifactFileName.trim()) ? "default" : artifactFileName;
        fileName += "." + getLinkerOutputExtension(configuration, tool);
        return new IPath[] {
                Path.fromOSString(VelratorToolUtilities.parsePlaceHolder(configuration, fileName))
        };
    }

    /**
     * Returns an extension of output file of the linker
     */
    private String getLinkerOutputExtension(IConfiguration configuration, ITool tool) {
        IOption linkerOutputTypeOption = VelratorToolUtilities.getOptionById(configuration, 
                "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption");
            // abs is the fallback. It is kept when the tool gives no usable first extension, or
            // when reading the selected enum throws.
            String ext = "abs";
            String[] exts = tool.getPrimaryOutputType().getOutputExtensions(tool);
        try {
            // The enum id is compared case-insensitively. Any other selection switches to the
            // configuration's artifact extension.
            if ("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.absolute".equalsIgnoreCase(linkerOutputTypeOption.getSelectedEnum())) {
                if(exts != null && exts[0].length() > 0){
                    ext = exts[0];
                }
            }else{
                ext = configuration.getArtifactExtension();
            }
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);  //$NON-NLS-1$
        }
        return ext;
    }
}
