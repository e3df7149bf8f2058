/*
 * Produces a J-Link script from a Freemarker template, only for targets whose architecture is
 * exactly cortex-m33 or cortex-m85.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectConfigInfo;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.AbstractIdeProjectFreemarkerFileGeneratorFactory;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class IarEwarmJLinkScriptGeneratorFactory extends AbstractIdeProjectFreemarkerFileGeneratorFactory {

	private static final Set<String> APPLICABLE_ARCHES = Set.of("cortex-m33", "cortex-m85"); //$NON-NLS-1$ //$NON-NLS-2$

	public IarEwarmJLinkScriptGeneratorFactory() {
		super();
		setEnabledGetter(s -> {
			return APPLICABLE_ARCHES.contains(s.getTargetArch());
		});

	}

	@Override
	protected Map<IPath, IPath> getFreemarkerTemplates(IIdeProjectGenSettings settings) {
		IIdeProjectConfigInfo configInfo = IarEwarmProjectGenUtils
				.getDefaultProjectConfig(new Path(settings.getLocation().toString()), settings.getName());

		IPath source = new Path("resources").append("JLinkScript").addFileExtension("ftl");
		// The default config is always Debug, so for a DDSC project named blinky the output is
		// settings/blinky_Debug.JLinkScript, rendered from resources/JLinkScript.ftl.
		IPath destination = new Path("settings").append(settings.getDdscProject().getName() + "_" + configInfo.getConfig())
				.addFileExtension("JLinkScript");
		return Map.of(source, destination);
	}

	@Override
	protected Map<String, String> getFreemarkerDataModel(IIdeProjectGenSettings settings) {
		// The template sees one variable, TARGET_DEVICE. Map.of rejects null values, so a null
		// device command throws NullPointerException here.
		return Map.of("TARGET_DEVICE", settings.getTargetDeviceCommand());
	}

}
