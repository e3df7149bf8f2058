/*
 * Sets option values in every configuration of a parsed IAR project tree, editing that tree in
 * place. The boolean and int overloads turn the value into text ("1"/"0" or decimal) and pass it
 * to the varargs form. For each configuration, that form finds the named settings group and the
 * named option, then replaces the option's state. A missing group or option throws CoreException,
 * and configurations handled before the failure keep their new values.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal;

import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.Option;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.OptionName;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.Project;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.Settings;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.SettingsName;

import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class OptionSetter {
	public OptionSetter(Project root) {
		fRoot = root;
	}

	public void set(SettingsName settingsName, OptionName optName, boolean value) throws CoreException {
		set(settingsName, optName, new String[] { value ? "1" : "0" });
	}

	public void set(SettingsName settingsName, OptionName optName, int value) throws CoreException {
		set(settingsName, optName, new String[] { Integer.toString(value) });
	}

	public void set(SettingsName settingsName, OptionName optName, String... values) throws CoreException {
		for (Project.Configuration cfg : fRoot.getConfiguration()) {
			// If several options share the name, only the first is updated.
			Option opt = getSettings(cfg, settingsName).getData().getOption().stream()
					.filter(o -> o.getName().equals(optName)).findFirst().orElseThrow(() -> new CoreException(
							new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.idegeneric.iarewarm",
									"Option name '" + optName + "' not found in settings group '" + settingsName + "'")));
			// Clearing first makes this a replacement: state [x] set to "a","b" becomes [a, b],
			// and calling with no values leaves it empty.
			opt.getState().clear();
			opt.getState().addAll(Arrays.asList(values));
		}
	}

	private Settings getSettings(Project.Configuration cfg, SettingsName settingsName) throws CoreException {
		return cfg.getSettings().stream().filter(s -> s.getName().equals(settingsName)).findFirst()
				.orElseThrow(() -> new CoreException(
						new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.idegeneric.iarewarm",
								"Settings group not found in template: '" + settingsName + "'")));
	}

	private final Project fRoot;
}
