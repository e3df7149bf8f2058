package com.velrator.cdt.ddsc.project.idegeneric.buildinfo;

import com.arm.cmsis.pack.CpPlugIn;
import com.arm.cmsis.pack.parser.ICpXmlParser;
import com.velrator.cdt.ddsc.project.idegeneric.internal.buildinfo.CpdscPackCreator;
import com.velrator.cdt.ddsc.project.idegeneric.internal.buildinfo.PdscFileManager;

import java.io.File;

/**
 * Class to generate and save a .cpdsc file
 *
 */
public class BuildCpdsc {
    /**
     * The parser is fetched from the pack manager when the builder is constructed, not when it
     * saves.
     */
    private final ICpXmlParser fParser = CpPlugIn.getPackManager().getParser();

    private final File fSaveLocation;

    private final String fDevice;

    /**
     * Construct CpDSC builder
     *
     * @param file save location
     * @param device target device
     */
    public BuildCpdsc(File file, String device) {
        fSaveLocation = file;
        fDevice = device;
    }

    /**
     * Saves the constructed cpdsc representation
     */
    public void saveCpdsc() {
        // Pack content is rooted at the directory that contains the save file.
        CpdscPackCreator pack = new CpdscPackCreator(fSaveLocation.getParentFile(), "FSP Project", //$NON-NLS-1$
                "Project managed by the Velrator FSP Smart Configurator"); //$NON-NLS-1$
        // Only the single device passed to the constructor is added as a target.
        pack.addTarget(fDevice);
        new PdscFileManager(fParser).save(pack.getPack(), fSaveLocation);
    }
}
