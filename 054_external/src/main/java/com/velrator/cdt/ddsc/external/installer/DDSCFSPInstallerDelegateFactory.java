/*
 * OSGi component that registers an installer delegate factory in the "Software" category. For
 * every known device family it lists each distinct FSP version reported by that family's pack
 * files, named "<family display name> FSP". For projects that adapt to IDDSCProject it creates
 * DDSCFSPInstallerDelegate instances.
 */
package com.velrator.cdt.ddsc.external.installer;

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

@Component(service = { ISoftwareInstallerDelegateFactory.class },
        property = {
                "com.velrator.software.installer.category:String=Software"
          })
public class DDSCFSPInstallerDelegateFactory implements ISoftwareInstallerDelegateFactory {

    @Override
    public List<IDelegatedSoftwareInfo> getAvailableSoftware(IProgressMonitor monitor) {
        List<IDelegatedSoftwareInfo> fspList = new ArrayList<>();
        Set<String> familyIds = DeviceFamilyContextManager.getInstance().getFamilies();
        // One progress unit per device family, used up at the start of each loop pass.
        SubMonitor subMonitor = SubMonitor.convert(monitor, familyIds.size());
        for (String familyId : familyIds) {
            subMonitor.split(1);
            // Uses the same name format as the delegate's own software entry.
            String fspName = DeviceFamilyContextManager.getInstance().getFamilyContext(familyId).getFamilyDisplayName()
                    + " FSP"; //$NON-NLS-1$
            // distinct() folds pack files that report the same version into one entry, so two
            // files at one version yield a single item.
            PackIOManagerFactory.getInstance().getPackManager(familyId).getFSPPackFilesVersions().values().stream()
                    .distinct().forEach(version -> {
                        fspList.add(new IDelegatedSoftwareInfo() {
                            @Override
                            public String getName() {
                                return fspName;
                            }

                            @Override
                            public String getVersion() {
                                return version;
                            }
                        });
                    });
        }
        return fspList;
    }

    @Override
    public boolean isApplicable(IProject project) {
        // Applicable only when the project adapts to IDDSCProject.
        if (Adapters.adapt(project, IDDSCProject.class) != null) {
            return true;
        }
        return false;
    }

    @Override
    public ISoftwareInstallerDelegate create(IProject project) {
        // The delegate adapts the project again and is left inert when adaptation gives null.
        return new DDSCFSPInstallerDelegate(project);
    }
}
