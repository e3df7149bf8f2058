/*
 * Property tab limited to the toolchain id given to its base constructor; it looks up its
 * resources from the bundle that contains the CCRH project generator.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.properties;

import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHProjectGenerator;
import com.velrator.cdt.managedbuild.ui.properties.AbstractToolchainTab;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class VelratorCCRHToolchainTab extends AbstractToolchainTab {

    public VelratorCCRHToolchainTab() {
        // Limits this tab to the "Velrator_CCRH" toolchain.
        super(new String[]{"Velrator_CCRH"});
    }

    protected Bundle getSourceBundle() {
        return FrameworkUtil.getBundle(VelratorCCRHProjectGenerator.class);
    }
}
