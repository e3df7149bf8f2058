/*
 * Writes option values into every configuration of an ewp project tree. The boolean and int
 * overloads convert their value to a string ("1"/"0", or decimal) and delegate to the varargs set.
 * The varargs set finds the named settings group and option in each configuration and replaces the
 * option's state list with the given values. A missing group or option raises a CoreException.
 */
package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.Option;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.OptionName;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.Project;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.Settings;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.SettingsName;

import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

public class OptionSetter {

    private final Project fRoot;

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
            // Configurations are handled in order, so a throw on a later configuration leaves the
            // earlier ones already changed. The option is matched by its string value, and the
            // first match wins.
            Option opt = getSettings(cfg, settingsName).getData().getOption().stream()
                .filter(o -> o.getName().equals(optName.value()))
                .findFirst()
                .orElseThrow(() -> new CoreException(
                    Status.error("Option name '" + optName + "' not found in settings group '" + settingsName + "'")));
            // Clearing first replaces every existing state, and calling with no values leaves the
            // state empty. Example: set(group, opt, true) leaves the state as ["1"].
            opt.getState().clear();
            opt.getState().addAll(Arrays.asList(values));
        }
    }

    private Settings getSettings(Project.Configuration cfg, SettingsName settingsName) throws CoreException {
        // Matches by enum equality and takes the first group; any later duplicates with the same
        // name are not touched.
        return cfg.getSettings().stream()
            .filter(s -> s.getName().equals(settingsName))
            .findFirst()
            .orElseThrow(() -> new CoreException(
                Status.error("Settings group not found in template: '" + settingsName + "'")));
    }

}
