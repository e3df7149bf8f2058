/*
 * Routes apply and OK through a per-configuration copy that subclasses implement, splitting a
 * multi-configuration into index-matched sub-configuration pairs, then refreshes the display from
 * the destination. The tab shows only for project pages whose configuration's toolchain base ID
 * begins with the subclass's bundle symbolic name followed by a dot.
 */
package com.velrator.cdt.managedbuild.ui.properties;

import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IMultiConfiguration;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.ui.properties.AbstractCBuildPropertyTab;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;
import org.osgi.framework.Bundle;

/**
 * The abstract tab our tabs should derive from instead of
 * {@link org.eclipse.cdt.managedbuilder.ui.properties.AbstractCBuildPropertyTab}.
 * This implements the mass-configuration stuff so that our subclasses need not worry.
 */
public abstract class AbstractVelratorBuildPropertyTab extends AbstractCBuildPropertyTab {
    /**
     * This should be implemented by subclasses as the guts of
     * {@link #performApply(ICResourceDescription, ICResourceDescription)}.
     * This performs the bare copy, without all the multi-configuration legwork.
     * 
     * @see #performOK()
     */
    protected abstract void performApply(@NonNull IConfiguration src, @NonNull IConfiguration dst);

    /**
     * Pairs sub-configurations by index; the Java asserts on matching kinds and lengths only run
     * with assertions enabled, while Assert.isNotNull always checks each item.
     */
    protected void performApply(ICResourceDescription src, ICResourceDescription dst) {
        IConfiguration srcConfig = AbstractCBuildPropertyTab.getCfg(src.getConfiguration());
        IConfiguration destConfig = AbstractCBuildPropertyTab.getCfg(dst.getConfiguration());

        if (srcConfig instanceof IMultiConfiguration) {
            assert (destConfig instanceof IMultiConfiguration) : "Source and destination type mismatch";
            IMultiConfiguration srcMultiConfig = (IMultiConfiguration) srcConfig;
            IMultiConfiguration destMultiConfig = (IMultiConfiguration) destConfig;

            assert (srcMultiConfig.getItems().length == destMultiConfig.getItems().length) : "Source and destination length mismatch";
            for (int i = 0; i < srcMultiConfig.getItems().length; i++) {
                IConfiguration srcCfg = (IConfiguration) srcMultiConfig.getItems()[i];
                IConfiguration dstCfg = (IConfiguration) destMultiConfig.getItems()[i];
                Assert.isNotNull(srcCfg);
                Assert.isNotNull(dstCfg);
                performApply(srcCfg, dstCfg);
            }
        } else {
            Assert.isNotNull(srcConfig);
            Assert.isNotNull(destConfig);
            performApply(srcConfig, destConfig);
        }

        // Refresh the displayed data from the destination
        updateData(dst);
    }

    /**
     * The bundle whose symbolic name decides which toolchains this tab applies to.
     */
    protected abstract Bundle getSourceBundle();

    /**
     * Example: symbolic name "p.q" matches base ID "p.q.gcc" but not "p.qr.gcc", since the dot is
     * part of the prefix.
     */
    protected boolean isApplicableToToolchain(IConfiguration config) {
        IToolChain toolchain = config.getToolChain();
        String baseToolchainId = toolchain.getBaseId();
        if (baseToolchainId.startsWith(getSourceBundle().getSymbolicName() + "."))
             return true;
        return false;
    }

    @Override
    public boolean canBeVisible() {
        // The toolchain check comes first, so non-project pages are rejected only for matching
        // toolchains.
        if (!isApplicableToToolchain(getCfg())) {
            return false;
        }

        return page.isForProject();
    }

    /**
     * Applies the description onto itself, so each configuration is copied onto itself; in the
     * toolchain tab this rewrites the same version and passes it as both old and new to the
     * migration hook.
     */
    public void performOK() {
        ICResourceDescription res = getResDesc();
        performApply(res, res);
    }
}
