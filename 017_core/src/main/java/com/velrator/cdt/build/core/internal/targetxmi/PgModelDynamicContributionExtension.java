/*
 * Wraps one extension-point element that ties a target id to a contribution object. The target id
 * is read once in the constructor, while the contribution class is created on first request and
 * cached in fClass.
 */
package com.velrator.cdt.build.core.internal.targetxmi;

import com.velrator.cdt.build.core.internal.utils.ExtensionPointUtils;
import com.velrator.cdt.devicesupport.api.IDynamicPGModelFileContribution;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

@NonNullByDefault
public class PgModelDynamicContributionExtension {
    private String fTarget;
    private IConfigurationElement fElement;
    private @Nullable IDynamicPGModelFileContribution fClass;
    
    /**
     * Only the target id is read here; the element is kept so that the contribution class can be
     * created later, when it is first needed.
     */
    public PgModelDynamicContributionExtension(IConfigurationElement ele) throws CoreException {
        fTarget = ExtensionPointUtils.getRequiredAttribute(ele, "targetId");
        fElement = ele;
    }

    public String getTarget() {
        return fTarget;
    }
    
    /**
     * The extension from the "class" attribute is created on the first call and reused afterwards.
     * If creation yields null, the field stays null and the next call tries again.
     */
    public @Nullable IDynamicPGModelFileContribution getContributionClass() throws CoreException {
        if (fClass == null) {
            fClass = ExtensionPointUtils.createExecutableExtension(fElement, "class", IDynamicPGModelFileContribution.class);
        }
        return fClass;
    }
}
