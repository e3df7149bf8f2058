/*
 * Decides whether a CDT managed-build configuration builds a library by looking at its project
 * type id.
 */
package com.velrator.cdt.debug.memoryusage.mapfile;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IProjectType;

public class ManagedBuildUtilities {
     /*
      * Utility Class : Hence private Constructor
      */
     private ManagedBuildUtilities(){
    	 // Throwing here also blocks instantiation through reflection.
    	 throw new IllegalAccessError("Utility class"); //$NON-NLS-1$
     }
     static final String LIB_PRJTYPE_ID_END = ".library.projectType.Id"; //$NON-NLS-1$
    /*
     * Whether the project is Libary or not
     */
	public static boolean isLibProject(IConfiguration config) {
		if(config==null) return false;
		boolean result=false;
		// The managed project's project type is preferred; the configuration's own project type is
		// read only when there is no managed project.
		if(config.getManagedProject()==null) {
			IProjectType projType = config.getProjectType();
			if(projType!=null) {
				// Because of the contains test, any id holding library.projectType.Id qualifies,
				// such as one ending in library.projectType.Id.debug; a null config or project
				// type gives false.
				if(projType.getId().endsWith(LIB_PRJTYPE_ID_END)||projType.getId().contains("library.projectType.Id")) {
					result=true;
				}
			}
		}
		else {
			IManagedProject managedProj = config.getManagedProject();
			IProjectType projectType = managedProj.getProjectType();
			if(projectType!=null) {
				if(projectType.getId().endsWith(LIB_PRJTYPE_ID_END)||projectType.getId().contains("library.projectType.Id")) {
					result=true;
				}
			}
		}
		return result;
	}

}
