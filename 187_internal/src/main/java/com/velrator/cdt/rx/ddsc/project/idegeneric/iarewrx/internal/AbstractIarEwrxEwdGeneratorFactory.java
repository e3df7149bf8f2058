/*
 * Fills the debugger settings of an IAR Embedded Workbench debug file (.ewd) from the project's
 * generation settings. The constructor gives the base factory five things: the bundled schema, a
 * template URL from the subclass, the Project JAXB root class, a callback and a naming function.
 * The callback builds one SettingsApplier per Project and runs apply, which writes values into the
 * C_SPY settings block through an OptionSetter. Values are written only for data the settings
 * provide: macro files, an I-jet driver, extra debugger options and, for non-secure projects, the
 * secure image.
 */
package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

import com.velrator.cdt.ddsc.contentgen.projectsettings.IDeviceFamilyIdeSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.AbstractIdeProjectJaxbFileGeneratorFactory;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.OptionName;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.Project;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.SettingsName;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.FrameworkUtil;

abstract class AbstractIarEwrxEwdGeneratorFactory extends AbstractIdeProjectJaxbFileGeneratorFactory<Project>
{
    /**
     * Schema resolved from this bundle's resources; the EWP factory in this package points at the
     * same file.
     */
    private final static URL SCHEMA = FileLocator.find(FrameworkUtil.getBundle(AbstractIarEwrxEwdGeneratorFactory.class),
                new Path("resources/iar_ewrx_ewp.xsd"));

    /**
     * Always placed first in the extra debugger options, ahead of any options the device family
     * adds.
     */
    private static final String OPT_RESET_CPU_START = "--drv_reset_to_cpu_start";


    protected AbstractIarEwrxEwdGeneratorFactory(URL templateUrl)
    {
        super(SCHEMA, templateUrl, Project.class,
                (project, settings) -> {
                    new SettingsApplier(project, settings).apply();
                }, AbstractIarEwrxEwdGeneratorFactory::getRelativePath, false);
    }

    private static IPath getRelativePath(IIdeProjectGenSettings settings) {
        // A project named blinky yields the relative path blinky.ewd.
        return new Path(settings.getName() + '.' + IarConstants.EWD_FILE_EXTENSION);
    }


    private static class SettingsApplier {

        private final IIdeProjectGenSettings fSettings;
        private final OptionSetter fOptSetter;


        public SettingsApplier(Project root, IIdeProjectGenSettings settings) {
            fSettings = settings;
            fOptSetter = new OptionSetter(root);
        }

        /**
         * Each macro file that is present sets MAC_OVERRIDE to true, so having one or both gives
         * the same flag; a null file leaves its own option as the template had it.
         */
        public void apply() throws CoreException {

            IDeviceFamilyIdeSettings deviceFamilyIdeSettings = fSettings.getDeviceFamilyIdeSettings();

            String macFile = deviceFamilyIdeSettings.getDebugMacroFile();
            if (macFile != null) {
                fOptSetter.set(SettingsName.C_SPY, OptionName.MAC_OVERRIDE, true);
                fOptSetter.set(SettingsName.C_SPY, OptionName.MAC_FILE, new String[] {macFile});
            }

            String macFile2 = deviceFamilyIdeSettings.getDebugMacroFile2();
            if (macFile2 != null) {
                fOptSetter.set(SettingsName.C_SPY, OptionName.MAC_OVERRIDE, true);
                fOptSetter.set(SettingsName.C_SPY, OptionName.MAC_FILE_2, new String[] {macFile2});
            }

            IDeviceFamilyIdeSettings.DebugDevice debugDevice = deviceFamilyIdeSettings.getDefaultDebugDevice();
            String debugDeviceDriver = getDebugDriver(debugDevice);

            // Only an I-jet default device maps to a driver; for any other device, or none, the
            // driver list is left untouched.
            if (debugDeviceDriver != null) {
                fOptSetter.set(SettingsName.C_SPY, OptionName.OC_DYN_DRIVER_LIST,
                        new String[] {debugDeviceDriver});
            }

            // The extra-options check flag is always set, because the reset option is always in
            // the list; for example, family options [-a] give [--drv_reset_to_cpu_start, -a].
            List<String> extraDebugOptions = new ArrayList<>();
            extraDebugOptions.add(OPT_RESET_CPU_START);
            extraDebugOptions.addAll(deviceFamilyIdeSettings.getExtraDebugOptions());
            fOptSetter.set(SettingsName.C_SPY, OptionName.C_EXTRA_OPTIONS_CHECK, true);
            fOptSetter.set(SettingsName.C_SPY, OptionName.C_EXTRA_OPTIONS,
                    extraDebugOptions.toArray(new String[extraDebugOptions.size()]));

            if (fSettings.isNonSecure()) {
                IPath secureExe = IarewrxProjectGenUtils.getSecureProjectConfig(fSettings.getSecureBundleLoc())
                        .getExeLocation();

                // A missing or non-file secure executable leaves the image options unchanged. The
                // path is made relative to this project's location and prefixed with PROJ_DIR; for
                // example, location C:/ws/ns and executable C:/ws/s/Debug/s.out give
                // $PROJ_DIR$\..\s\Debug\s.out on Windows.
                if (secureExe != null && secureExe.toFile().isFile()) {
                    String secureExeRel = IarConstants.PROJ_DIR + File.separator
                            + secureExe.makeRelativeTo(new Path(fSettings.getLocation().toString())).toOSString();
                    fOptSetter.set(SettingsName.C_SPY, OptionName.OC_IMAGES_PATH_1, new String[] { secureExeRel });
                    fOptSetter.set(SettingsName.C_SPY, OptionName.OC_IMAGES_OFFSET_1, new String[] { "0" });
                    fOptSetter.set(SettingsName.C_SPY, OptionName.OC_IMAGES_USE_1, true);
                }
            }

        }

        /**
         * Returns IJET_ID for I_JET and null for any other value, including null, since equals is
         * called on the constant.
         */
        private String getDebugDriver(IDeviceFamilyIdeSettings.DebugDevice debugDevice)
        {
            if (IDeviceFamilyIdeSettings.DebugDevice.I_JET.equals(debugDevice)) {
                return  "IJET_ID";
            }

            return null;
        }

    }

}
