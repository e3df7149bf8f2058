/*
 * Exposes pack initialisation as a singleton OSGi service under IPackManagerService, delegating to
 * the pack manager that PackIOManagerFactory returns for a family id.
 */
package com.velrator.cdt.ddsc.internal.packs.io;

import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IPackManagerService;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.ServiceScope;

@Component(scope=ServiceScope.SINGLETON, service=IPackManagerService.class)
public class PackManagerService implements IPackManagerService
{
	/**
	 * Forces Packs initialisation.
	 * @param familyId - Pack family Id to set the Packs from.
	 */
	public void forcePacksInitialisation(String familyId) {
		// A NullProgressMonitor is passed, so no progress reaches the caller and nothing here can
		// cancel the work.
		PackIOManagerFactory.getInstance().getPackManager(familyId).forcePacksInitialisation(new NullProgressMonitor());
	}
}
