/*
 * Registers as an OSGi installer delegate factory in the Software category and creates one
 * DDSCFSPInstallerDelegate per applicable project. It also lists the installed FSP versions across
 * every known device family, independent of any project.
 */
package com.velrator.cdt.ddsc.internal.packs.installer;

import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.software.installer.delegate.IDelegatedSoftwareInfo;
import com.velrator.software.installer.delegate.ISoftwareInstallerDelegate;
import com.velrator.software.installer.delegate.ISoftwareInstallerDelegateFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.osgi.service.component.annotations.Component;

@Component(service = ISoftwareInstallerDelegateFactory.class, property = {
		"com.velrator.software.installer.category:String=Software" })
public class DDSCFSPInstallerDelegateFactory implements ISoftwareInstallerDelegateFactory {

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velrator.software.installer.delegate.
	 * ISoftwareInstallerDelegateFactory#getAvailableSoftware()
	 */
	@Override
	public List<IDelegatedSoftwareInfo> getAvailableSoftware(IProgressMonitor monitor) {
		List<IDelegatedSoftwareInfo> fspList = new ArrayList<>();
		Set<String> familyIds = DeviceFamilyContextManager.getInstance().getFamilies();
		// One monitor unit per family; split(1) at the loop head advances the monitor before each
		// family's work.
		SubMonitor subMonitor = SubMonitor.convert(monitor, familyIds.size());
		for (String familyId : familyIds) {
			subMonitor.split(1);
			String fspName = DeviceFamilyContextManager.getInstance().getFamilyContext(familyId).getFamilyDisplayName()
					+ " FSP"; //$NON-NLS-1$
			// distinct() collapses pack files that share a version, so each family contributes one
			// entry per version, all named with the family display name plus FSP.
			PackIOManagerFactory.getInstance().getPackManager(familyId).getFSPPackFilesVersions().values().stream()
					.distinct().forEach(v -> fspList.add(new IDelegatedSoftwareInfo() {
						@Override
						public String getName() {
							return fspName;
						}
						@Override
						public String getVersion() {
							return v;
						}
					}));
		}
		return fspList;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velrator.software.installer.delegate.
	 * ISoftwareInstallerDelegateFactory#isApplicable(org.eclipse.core.resources.
	 * IProject)
	 */
	@Override
	public boolean isApplicable(IProject project) {
		// Any project that adapts to IDDSCProject qualifies; the created delegate later decides
		// whether anything needs installing.
		if (Adapters.adapt(project, IDDSCProject.class) != null) {
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velrator.software.installer.delegate.
	 * ISoftwareInstallerDelegateFactory#create(org.eclipse.core.resources.IProject)
	 */
	@Override
	public ISoftwareInstallerDelegate create(IProject project) {
		return new DDSCFSPInstallerDelegate(project);
	}

}
