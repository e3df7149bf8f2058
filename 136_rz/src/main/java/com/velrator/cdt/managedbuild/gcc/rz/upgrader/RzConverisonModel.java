/*
 * Holds one legacy project's conversion state, adding the toolchain name and version read from the
 * legacy project info. getToolchain maps the name to a toolchain type id and returns the first
 * enabled instance of that type whose version string matches exactly. When no instance matches, it
 * builds a new instance with an empty path: a KPIT arm-none-eabi instance if the name contains
 * "KPIT", and a GNU ARM Embedded instance otherwise.
 */
package com.velrator.cdt.managedbuild.gcc.rz.upgrader;

import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyE2StudioProjectInfo;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType;
import com.velrator.cdt.managedbuild.gcc.rz.toolchain.management.KpitGnuArmNoneToolchainType;
import com.velrator.cdt.managedbuild.gnuarm.internal.management.GnuArmEmbeddedToolchainVersion;
import com.velrator.cdt.managedbuild.gnuarm.management.GnuArmEmbeddedToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.util.HashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

@NonNullByDefault
public class RzConverisonModel
    extends AbstractVelratorLegacyProjectConversionModel< RzMBOptionsData >
{
    /**
     * Both values are copied from the legacy project info once, in the constructor.
     */
    private String toolchainName;
    private String toolchainVersion;

	protected RzConverisonModel(IProject targetProject, LegacyE2StudioProjectInfo projectInfo) 
	{
		super(targetProject, projectInfo);
		toolchainName = projectInfo.getToolchainName();
		toolchainVersion = projectInfo.getToolchainVersion();
	}
	
    public @Nullable IToolchainInstance getToolchain()
    {
        return getToolchainInstance();
    }

    /**
     * Through either branch the shown code always returns an instance. The lookup id needs an
     * exact name match, but the fallback only checks for "KPIT". For example, a name "KPIT Other"
     * with no matching version searches "gcc-arm-embedded" and still returns a KPIT instance.
     */
    private @Nullable IToolchainInstance getToolchainInstance()
    {
        IToolchainInstance[] toolchains =
        ToolchainManager.getInstance().getEnabledInstancesByType(getIdByToolchainName());
        for(IToolchainInstance instance : toolchains)
        {
            // The version strings are compared exactly, and the first match in the manager's order
            // wins.
            if(instance.getVersion().getVersionString().equals(toolchainVersion))
            {
                return instance;
            }
        }
        
        Path emptyPath = new Path("");
        if(toolchainName.contains("KPIT"))
        return new KpitGnuArmNoneToolchainType.KpitGnuArmNoneToolchainInstance(emptyPath, new AbstractKpitGnuToolchainType.KpitGnuToolchainVersion(toolchainVersion), new HashMap<>());
        else
        return new GnuArmEmbeddedToolchainType.GnuArmEmbeddedToolchainInstance(emptyPath,
                new GnuArmEmbeddedToolchainVersion(toolchainVersion, ""));
    }
	
	/**
	 * Only the exact KPIT display name maps to "ARM_NONE"; every other name, including null, maps
	 * to "gcc-arm-embedded".
	 */
	private String getIdByToolchainName()
	{		
		if("KPIT GNUARM-NONE-EABI Toolchain".equals(toolchainName)){
			return "ARM_NONE";
		}
		return "gcc-arm-embedded"; //$NON-NLS-1$
	}
	
	public String getToolchainName()
	{
		return toolchainName;
	}
	
	public String getToolchainVersion()
	{
		return toolchainVersion;
	}
}
