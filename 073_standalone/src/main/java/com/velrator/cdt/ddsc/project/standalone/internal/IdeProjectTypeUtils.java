/*
 * Maps a standalone project's compiler type to an IDE project family and asks
 * IdeProjectTypeManager for the project type registered for that family. The lookup is stateless
 * and uses only the fixed map below, so a compiler type missing from the map sends a null family
 * to getProjectTypeByFamilyType.
 */
package com.velrator.cdt.ddsc.project.standalone.internal;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectTypeManager;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;

import java.util.Map;

public final class IdeProjectTypeUtils {

	private IdeProjectTypeUtils() {

	}

	/**
	 * Several compilers share one family, so GCC, CCRH and LLVMARM all resolve to CMAKE; Map.of
	 * builds an immutable map and would fail at class load on a duplicate key.
	 */
	private static final Map<CompilerType, IdeProjectFamilyType> standaloneCompilerTypeToIdeFamilyMap = Map.of(
			CompilerType.IAR, IdeProjectFamilyType.EWARM,
			CompilerType.IAR_RX, IdeProjectFamilyType.EWRX,
			CompilerType.IAR_RH850, IdeProjectFamilyType.EWRH850,
			CompilerType.ARMv6, IdeProjectFamilyType.KEIL,

			CompilerType.GCC, IdeProjectFamilyType.CMAKE,
			CompilerType.CCRH, IdeProjectFamilyType.CMAKE,
			CompilerType.LLVMARM, IdeProjectFamilyType.CMAKE,
			CompilerType.GHS_RH850, IdeProjectFamilyType.MULTI,
			CompilerType.GHS_ARM, IdeProjectFamilyType.MULTIARM);

	public static IIdeProjectType getIdeProjectType(StandaloneDDSCProject standaloneDDSCProject) {
		// Guard needed because get on a Map.of map throws NullPointerException for a null key.
		if (standaloneDDSCProject.getCompilerType() == null) {
			return null;
		}

		final IdeProjectTypeManager ptm = IdeProjectTypeManager.getInstance();
		return ptm
				.getProjectTypeByFamilyType(standaloneCompilerTypeToIdeFamilyMap.get(standaloneDDSCProject.getCompilerType()));
	}

}
