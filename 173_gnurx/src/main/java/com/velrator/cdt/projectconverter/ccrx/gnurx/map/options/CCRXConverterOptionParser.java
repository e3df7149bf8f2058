/*
 * Extends the GCC upgrader's option mapping with three fixed settings. The parent's mapped
 * settings come first, then a CPPAPP macro define for the compiler, a -DCPPAPP user option for the
 * assembler and a linker entry-point option.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.map.options;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderOptionParser;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderOptionUtils;

import java.util.ArrayList;

public class CCRXConverterOptionParser extends GCCUpgraderOptionParser {

    public CCRXConverterOptionParser(GCCUpgraderOptionUtils optionUtils) {
        super(optionUtils);
    }
    
    @Override
    public ArrayList<IPGBuildSetting<?>> mapOptions(ArrayList<IPGBuildSetting<?>> optionMap) {
        // The parent receives the input list, and its result is copied into a fresh list so the
        // added settings can be appended after it.
        ArrayList<IPGBuildSetting<?>> options = new ArrayList<IPGBuildSetting<?>>();
        options.addAll(super.mapOptions(optionMap));
        
        // These three settings are added whatever the input holds, so they follow every setting
        // the parent produced.
        IPGBuildSetting<String[]> cppAppOption = new MbsStringListPGBuildSetting(
                "com.velrator.cdt.managedbuild.gcc.core.option.compiler.includes.macroDefines", new String[]{"CPPAPP"}, true);
        IPGBuildSetting<String[]> assemblerCppAppOption = new MbsStringListPGBuildSetting(
                "com.velrator.cdt.managedbuild.gcc.core.option.assembler.source.userDefinedOptions",
                new String[]{"-DCPPAPP"},
                true);
        // Through -Wl the -e flag reaches the GNU linker, which sets the entry symbol to
        // _PowerON_Reset_PC.
        IPGBuildSetting<String> entryPointOption = new MbsStringPGBuildSetting(
                "com.velrator.cdt.managedbuild.gcc.core.option.linker.entrypoint", "-Wl,-e_PowerON_Reset_PC");
        options.add(cppAppOption);
        options.add(assemblerCppAppOption);
        options.add(entryPointOption);
        
        return options;
    }
}
