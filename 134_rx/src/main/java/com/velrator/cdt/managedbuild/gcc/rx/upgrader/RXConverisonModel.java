/*
 * Conversion model for one legacy RX project. It keeps the toolchain name and version from the
 * legacy project info and resolves them to a toolchain instance on request. First it searches the
 * enabled instances of the type chosen by the name, then it builds a detached instance of the
 * matching kind.
 */
package com.velrator.cdt.managedbuild.gcc.rx.upgrader;

import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyE2StudioProjectInfo;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractVelratorGccToolchainType;
import com.velrator.cdt.managedbuild.gcc.rx.toolchain.management.KpitGnuRXToolchainType;
import com.velrator.cdt.managedbuild.gcc.rx.toolchain.management.VelratorGccRXToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.util.HashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

/**
 *         This Class holds the information which is needed to convert a legacy
 *         project.
 */
@NonNullByDefault
public class RXConverisonModel extends AbstractVelratorLegacyProjectConversionModel<RXMBOptionsData> {
	private String toolchainName;
	private String toolchainVersion;

	protected RXConverisonModel(IProject targetProject, LegacyE2StudioProjectInfo projectInfo) {
		super(targetProject, projectInfo);
		// Name and version are read once here; later lookups use these copies, not the project
		// info.
		this.toolchainName = projectInfo.getToolchainName();
		this.toolchainVersion = projectInfo.getToolchainVersion();
	}
	
	@Override
	public @Nullable IToolchainInstance getToolchain() {
		return getToolchainInstance();
	}


	private @Nullable IToolchainInstance getToolchainInstance() {
		ToolchainManager toolchainMgr = ToolchainManager.getInstance();
		
		// The type id comes from an exact name match. Within that type, the first enabled instance
		// whose version string equals toolchainVersion exactly wins. For example, "v14.01" does
		// not match "V14.01".
		IToolchainInstance[] toolchains = toolchainMgr.getEnabledInstancesByType(getIdByToolchainName());
		for (IToolchainInstance instance : toolchains) {
			if(instance.getVersion().getVersionString().equals(toolchainVersion)) {
				return instance;
			}
		}
		
		/** 
		 * If no toolchain could be found, create a fake toolchain instance
		 */
		Path emptyPath = new Path(""); //$NON-NLS-1$
		// A name containing "KPIT" selects the KPIT instance; every other name falls through to
		// Velrator GCC.
		if(toolchainName.contains("KPIT")) { //$NON-NLS-1$
			// The raw version string goes to the KPIT version constructor, and the instance gets
			// its own empty attribute map.
			return new KpitGnuRXToolchainType.KpitGnuRXToolchainInstance(emptyPath, new AbstractKpitGnuToolchainType.KpitGnuToolchainVersion(toolchainVersion), new HashMap<>());	
		} else {
			return new VelratorGccRXToolchainType.VelratorGccRXToolchainInstance(emptyPath, new AbstractVelratorGccToolchainType.VelratorGccToolchainVersion(toolchainVersion), new HashMap<>());
		}
	
	}
	

	/**
	 * Only the exact string "KPIT GNURX-ELF Toolchain" maps to "GNU_RX". Any other name, including
	 * null-free variants such as "Velrator GCC for RX", maps to "VELRATOR_GCC_RX". These literals
	 * mirror the constants in the two toolchain type classes.
	 */
	private String getIdByToolchainName() {

		if (toolchainName.equals("KPIT GNURX-ELF Toolchain")) { //$NON-NLS-1$
			return "GNU_RX"; //$NON-NLS-1$
		} else {
			return "VELRATOR_GCC_RX"; //$NON-NLS-1$
		}

	}


	public String getToolchainName() {
		return toolchainName;
	}


	public String getToolchainVersion() {
		return toolchainVersion;
	}
}
