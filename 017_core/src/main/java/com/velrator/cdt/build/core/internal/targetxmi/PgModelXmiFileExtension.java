/*
 * Holds the attributes of one extension-point element that registers a model XMI file for a
 * target: the contributing bundle id, the target id, the file path and a priority. All of them are
 * read once in the constructor and exposed through plain getters.
 */
package com.velrator.cdt.build.core.internal.targetxmi;

import com.velrator.cdt.build.core.internal.utils.ExtensionPointUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jdt.annotation.NonNullByDefault;

@NonNullByDefault
public class PgModelXmiFileExtension {
    private String fBundleId;
    private String fTarget;
    private String fFile;
    private int fPriority;
    
    public PgModelXmiFileExtension(IConfigurationElement ele) throws CoreException {
        fBundleId = ExtensionPointUtils.getContributingBundleId(ele);
        fTarget = ExtensionPointUtils.getRequiredAttribute(ele, "targetId");
        fFile = ExtensionPointUtils.getRequiredAttribute(ele, "file");
        // 100 is the value used when the element leaves the priority attribute out.
        fPriority =  ExtensionPointUtils.getDefaultAttribute(ele, "priority", 100);
    }
    
    public String getBundleId() {
        return fBundleId;
    }
    
    public int getPriority() {
        return fPriority;
    }
    
    public String getTarget() {
        return fTarget;
    }
    
    public String getFile() {
        return fFile;
    }
}
