/*
 * Holds what a factory reads from a legacy project for conversion: the target project, its parsed
 * .info properties and an insertion-ordered set of per-configuration conversion models. The
 * factory fills the set through addConfigurationModel, and converters read it back through
 * getConfigurationModels as a read-only view. The active configuration name comes from the parsed
 * .info contents rather than from the workspace, and no toolchain instance is ever supplied.
 */
package com.velrator.cdt.managedbuild.core.projectconversion.legacy;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;
import com.velrator.cdt.managedbuild.core.projectconversion.IManagedBuildProjectConverterModel;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.Nullable;

public abstract class AbstractVelratorLegacyProjectConversionModel<T extends IMBOptionsData>
        implements IManagedBuildProjectConverterModel<T> {

    /**
     * The LinkedHashSet keeps configuration models in the order they were added and rejects a
     * model equal to one already present, in which case addConfigurationModel returns false.
     */
    private Set<IMBConfigurationConversionModel<T>> fConfigModels = new LinkedHashSet<>();
    private IProject fTargetProject;
    private LegacyE2StudioProjectInfo fProjectInfo;

    protected AbstractVelratorLegacyProjectConversionModel(IProject targetProject, LegacyE2StudioProjectInfo projectInfo) {
        fTargetProject = targetProject;
        fProjectInfo = projectInfo;
    }

    @Override
    public IProject getProject() {
        return fTargetProject;
    }

    @Override
    public @Nullable IToolchainInstance getToolchain() {
        // Legacy models report no toolchain instance, so callers going through the interface must
        // handle null here.
        return null;
    }

    public LegacyE2StudioProjectInfo getProjectInfo() {
        return fProjectInfo;
    }

    @Override
    public Set<IMBConfigurationConversionModel<T>> getConfigurationModels() {
        // The view reflects later additions but throws on modification, so callers cannot add
        // models without going through addConfigurationModel.
        Set<IMBConfigurationConversionModel<T>> toReturn = Collections.unmodifiableSet(fConfigModels);
        Assert.isNotNull(toReturn);
        return toReturn;
    }

    /**
     * Add a configuration model to this one
     *
     * @param configModel
     *            The configuration model to be added.
     * @return <code>true</code> if the configuration model was added to the set of
     *         models, <code>false</code> otherwise
     */
    public boolean addConfigurationModel(IMBConfigurationConversionModel<T> configModel) {
        return fConfigModels.add(configModel);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velrator.cdt.managedbuild.core.projectconversion.IManagedBuildProjectConverterModel
     * #getActiveConfigName()
     */
    @Override
    public @Nullable String getActiveConfigName() {
        return fProjectInfo.getActiveConfig();
    }

}
