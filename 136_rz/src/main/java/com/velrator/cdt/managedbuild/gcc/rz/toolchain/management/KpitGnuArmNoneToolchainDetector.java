/*
 * Plugs KPIT arm-none-eabi toolchains into the shared KPIT GNU detector. It accepts registry
 * folders whose name contains "ARM-NONE", reports the "arm-none-eabi" tool prefix, and wraps each
 * installation found as a KpitGnuArmNoneToolchainInstance.
 */
package com.velrator.cdt.managedbuild.gcc.rz.toolchain.management;

import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainDetector;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

public class KpitGnuArmNoneToolchainDetector
    extends AbstractKpitGnuToolchainDetector
{
    @Override
    protected boolean registryFolderApplicible(String folderName)
    {
        // The match is case-sensitive and can occur anywhere in the folder name.
        return folderName.contains("ARM-NONE"); //$NON-NLS-1$
    }

    @Override
    protected String getPrefix()
    {
        return "arm-none-eabi";
    }

    @Override
    protected IToolchainInstance createInstance(IPath path, AbstractKpitGnuToolchainType.KpitGnuToolchainVersion version, Map<String, String> attributes)
    {
        return new KpitGnuArmNoneToolchainType.KpitGnuArmNoneToolchainInstance(path, version, attributes);
    }

}
