/*
 * Registers as a singleton OSGi declarative service offering IDDSCProjectBuildInformationProvider
 * with the property isStandalone=true, which consumers can filter on. On demand, it converts a
 * standalone project's current build info into IDDSCProjectBuildInformation.
 */
package com.velrator.cdt.ddsc.project.standalone;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformationProvider;

import org.eclipse.core.runtime.ILog;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.ServiceScope;

@Component(scope = ServiceScope.SINGLETON, service = IDDSCProjectBuildInformationProvider.class, property = {"isStandalone=true"})
@SuppressWarnings("restriction")
public class StandaloneProjectBuildInformationProvider implements IDDSCProjectBuildInformationProvider {
  
  
  @Override
  public IDDSCProjectBuildInformation getIDDSCProjectBuildInformation(IDDSCProject ddscProject) {
    if (ddscProject instanceof StandaloneDDSCProject standaloneDDSCProject) {
      return standaloneDDSCProject.getBuildInfo().toDDSCProjectBuildInformation();
    }
    // Any other project type, including null, fails the instanceof test, is logged as an error and
    // answered with null, which callers must handle.
    ILog.get().error("Invalid workspace configuration!"); //$NON-NLS-1$
    return null;

  }
}
