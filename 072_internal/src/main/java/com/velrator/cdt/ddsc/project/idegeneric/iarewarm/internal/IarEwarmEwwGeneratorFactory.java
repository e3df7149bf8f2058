/*
 * Generates the IAR workspace file from a template checked against an XSD schema. For each
 * generation a new SettingsApplier takes the parsed Workspace root and the settings. It always
 * lists the project itself. For a non-secure project whose secure counterpart has a location, it
 * also lists the secure project and adds a batch build containing both.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectConfigInfo;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.AbstractIdeProjectJaxbFileGeneratorFactory;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.eww.BatchDefinition;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.eww.Member;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.eww.ObjectFactory;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.eww.Project;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.eww.Workspace;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class IarEwarmEwwGeneratorFactory extends AbstractIdeProjectJaxbFileGeneratorFactory<Workspace> {
	private static final URL SCHEMA = FileLocator.find(BundleUtils.getBundle(),
			new Path("resources/iar_ewarm_eww.xsd"));

	private static final URL TEMPLATE = FileLocator.find(BundleUtils.getBundle(),
			new Path("resources/eww_template.xml"));

	public IarEwarmEwwGeneratorFactory() {
		super(SCHEMA, TEMPLATE, Workspace.class, (root, settings) -> {
			new SettingsApplier(root, settings).apply();
		}, IarEwarmEwwGeneratorFactory::getRelativePath, false);
	}

	private static IPath getRelativePath(IIdeProjectGenSettings settings) {
		// For a settings name of blinky the file is named blinky.eww.
		return new Path(settings.getName() + ".eww");
	}

	private static class SettingsApplier {
		private final Workspace fRoot;
		private final IIdeProjectGenSettings fSettings;
		private final ObjectFactory fObjFactory;
		private final IIdeProjectConfigInfo fSecureConfigInfo;
		private final IIdeProjectConfigInfo fConfigInfo;

		public SettingsApplier(Workspace root, IIdeProjectGenSettings settings) {
			this.fObjFactory = new ObjectFactory();
			this.fRoot = root;
			this.fSettings = settings;
			this.fConfigInfo = IarEwarmProjectGenUtils.getDefaultProjectConfig(
					new Path(fSettings.getLocation().toString()), fSettings.getName());
			// Null when no secure bundle location is set; apply then skips all TrustZone entries.
			this.fSecureConfigInfo = IarEwarmProjectGenUtils.getSecureProjectConfig(settings.getSecureBundleLoc());
		}

		public void apply() {
			addProject(fConfigInfo);

			if (fSettings.isNonSecure() && fSecureConfigInfo != null && fSecureConfigInfo.getProjectLocation() != null) {
				addProject(fSecureConfigInfo);

				// The secure member is added before the non-secure one, so the batch lists the
				// secure project first. A member whose config is null is left out, which can leave
				// the definition with fewer than two members.
				BatchDefinition def = addBatchDefinition();
				addBatchMember(def, fSecureConfigInfo);
				addBatchMember(def, fConfigInfo);
			}
		}

		private void addProject(IIdeProjectConfigInfo configInfo) {
			Project project = fObjFactory.createProject();
			// Paths are made relative to the workspace location and prefixed with $WS_DIR$. With
			// the workspace at /ws/ns, a project at /ws/s named s gives $WS_DIR$/../s/s.ewp where
			// the separator is /. The generated project itself, named app, gives $WS_DIR$/app.ewp.
			project.setPath("$WS_DIR$" + File.separatorChar
					+ configInfo.getProjectLocation().makeRelativeTo(new Path(fSettings.getLocation().toString()))
							.append(configInfo.getProjectName()).addFileExtension("ewp").toOSString());
			fRoot.getProject().add(project);
		}

		private BatchDefinition addBatchDefinition() {
			BatchDefinition def = fObjFactory.createBatchDefinition();
			def.setName("TrustZone Projects");
			fRoot.getBatchBuild().getBatchDefinition().add(def);
			return def;
		}

		private void addBatchMember(BatchDefinition def, IIdeProjectConfigInfo configInfo) {
			if (configInfo.getConfig() != null) {
				Member member = fObjFactory.createMember();
				member.setProject(configInfo.getProjectName());
				member.setConfiguration(configInfo.getConfig());
				def.getMember().add(member);
			}
		}
	}
}
