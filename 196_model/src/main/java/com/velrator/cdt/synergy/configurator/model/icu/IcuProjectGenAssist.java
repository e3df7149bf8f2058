/*
 * Writes the ICU configuration header during project generation. It reads the available components
 * and board id from the generator settings, builds the configuration and restores saved selections
 * from the configuration document before writing the header.
 */
package com.velrator.cdt.synergy.configurator.model.icu;

import com.velrator.cdt.synergy.pagecommon.pages.ISynergyProjectGeneratorContentAssist;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;

public class IcuProjectGenAssist implements ISynergyProjectGeneratorContentAssist
{
    public void addProjectContents(ISynergyProject project, ConfigurationSettings projGenData, Document configDoc,
            IProgressMonitor monitor, boolean isProjectGenerator) throws Exception
    {
        monitor.subTask(("ICU")); //$NON-NLS-1$
        @SuppressWarnings("unchecked")
        List<AvailableSynergyComponent> components = (List<AvailableSynergyComponent>) projGenData
                .getPropertyValue("#AvailableSynergyComponents#"); //$NON-NLS-1$
        String boardId = (String) projGenData.getPropertyValue("#Board#"); //$NON-NLS-1$
        IcuConfiguration config = new IcuConfiguration();
        // The order of these calls matters. init builds the boards, selectBoard picks one (the
        // first board when the id is null, empty or unknown), and load needs that selected board
        // to restore selections into.
        config.init(components);
        config.selectBoard(boardId);
        config.load(configDoc);
        config.exportHeaderFile(new Path(IcuConstants.GENERATE_FILENAME_BSP_IRQ_CFG), project);
    }
}
