/*
 * Produces the IAR .eww workspace file: the base JAXB factory loads a bundled schema and template
 * and runs a fresh SettingsApplier on the resulting Workspace root. The applier always adds the
 * main project. It also adds the secure project and a "TrustZone Projects" batch definition, but
 * only when the settings are non-secure and the secure bundle location resolves to a project
 * location. In that batch, the secure configuration is listed before the main one. The output file
 * is named after the project with an .eww extension.
 */
package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectConfigInfo;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.AbstractIdeProjectJaxbFileGeneratorFactory;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.eww.BatchDefinition;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.eww.Member;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.eww.ObjectFactory;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.eww.Project;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.eww.Workspace;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.FrameworkUtil;

public class IarEwrxEwwGeneratorFactory extends AbstractIdeProjectJaxbFileGeneratorFactory<Workspace> {
    private static final URL SCHEMA = FileLocator.find(FrameworkUtil.getBundle(IarEwrxEwwGeneratorFactory.class),
        new Path("resources/iar_ewrx_eww.xsd"));
    private static final URL TEMPLATE = FileLocator.find(FrameworkUtil.getBundle(IarEwrxEwwGeneratorFactory.class),
        new Path("resources/eww_template.xml"));

    public IarEwrxEwwGeneratorFactory() {
        super(
            SCHEMA,
            TEMPLATE,
            Workspace.class,
            (root, settings) -> new SettingsApplier(root, settings).apply(),
            IarEwrxEwwGeneratorFactory::getRelativePath,
            false);
    }

    private static IPath getRelativePath(IIdeProjectGenSettings settings) {
        // Example: a settings name of "blinky" gives the relative path "blinky.eww".
        return new Path(settings.getName() + ".eww");
    }

    /**
     * Holds the state for one application: the root to mutate, the settings, and the two config
     * infos computed once in the constructor.
     */
    private static class SettingsApplier {

        private final Workspace fRoot;
        private final IIdeProjectGenSettings fSettings;
        private final ObjectFactory fObjFactory = new ObjectFactory();
        private final IIdeProjectConfigInfo fSecureConfigInfo;
        private final IIdeProjectConfigInfo fConfigInfo;

        public SettingsApplier(Workspace root, IIdeProjectGenSettings settings) {
            fRoot = root;
            fSettings = settings;
            // The main project sits at the settings location under the settings name, and its
            // config is always "Debug", as set in IarewrxProjectGenUtils.
            fConfigInfo = IarewrxProjectGenUtils.getDefaultProjectConfig(
                new Path(fSettings.getLocation().toString()),
                fSettings.getName());
            // Null when the settings carry no secure bundle location; apply checks for that.
            fSecureConfigInfo = IarewrxProjectGenUtils.getSecureProjectConfig(settings.getSecureBundleLoc());
        }

        public void apply() {
            addProject(fConfigInfo);
            // The project location is checked as well, because addProject needs it to build a
            // relative path.
            if (fSettings.isNonSecure() && (fSecureConfigInfo != null) && (fSecureConfigInfo.getProjectLocation() != null)) {
                addProject(fSecureConfigInfo);
                BatchDefinition def = addBatchDefinition();
                addBatchMember(def, fSecureConfigInfo);
                addBatchMember(def, fConfigInfo);
            }
        }

        private void addProject(IIdeProjectConfigInfo configInfo) {
            Project project = fObjFactory.createProject();
            // Example: workspace location /ws, project location /ws/sec and name sec give
            // "$WS_DIR$" plus the separator plus sec\sec.ewp on Windows. For the main project, a
            // location relative to itself is empty, which gives "$WS_DIR$\name.ewp".
            project.setPath("$WS_DIR$" + File.separatorChar + configInfo.getProjectLocation()
                .makeRelativeTo(new Path(fSettings.getLocation().toString()))
                .append(configInfo.getProjectName())
                .addFileExtension("ewp").toOSString());
            fRoot.getProject().add(project);
        }

        private BatchDefinition addBatchDefinition() {
            BatchDefinition def = fObjFactory.createBatchDefinition();
            def.setName("TrustZone Projects");
            // Requires the template to already contain a batch-build element, because the
            // definition is appended to its list.
            fRoot.getBatchBuild().getBatchDefinition().add(def);
            return def;
        }

        private void addBatchMember(BatchDefinition def, IIdeProjectConfigInfo configInfo) {
            // A member with a null config is skipped, so the definition can end up with fewer than
            // two members. This happens, for example, when the secure config cannot be derived
            // from its bundle path.
            if (configInfo.getConfig() != null) {
                Member member = fObjFactory.createMember();
                member.setProject(configInfo.getProjectName());
                member.setConfiguration(configInfo.getConfig());
                def.getMember().add(member);
            }
        }

    }

}
