/*
 * Narrows the CPU type list offered by the project wizard to series and groups that the RTOS's
 * code-assist tool supports. The two-argument overload returns its input unchanged. The
 * three-argument overload acts only when it gets a list and an RTOS with a non-empty code-assist
 * tool id. It fills one attribute map from the RTOS and toolchain, removes each group the tool
 * rejects, then drops any series left with no groups. It edits the passed collection in place and
 * returns that same object.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.MbsCodeAssistProjectType;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXCodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.ICpuTypeFilter;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

import projgen.CpuType;
import projgen.Velrator_RX_Cpu;

public class VelratorCCRXCpuTypeFilter implements ICpuTypeFilter {
    @Override
    public Collection<CpuType> filterTypes(@Nullable Collection<CpuType> allTypes, @Nullable IToolchainInstance toolchainInstance) {
        return allTypes;
    }

    @Override
    public Collection<CpuType> filterTypes(@Nullable Collection<CpuType> allTypes, @Nullable IToolchainInstance toolchainInstance, @Nullable IRtosInstance rtosInstance) {
        if (allTypes != null && rtosInstance != null) {
            String toolId = rtosInstance.getCodeAssistToolId();
            if (toolId != null && !toolId.isEmpty()) {
                Map<@NonNull String, @NonNull Object> attributeMap = new HashMap<>();
                // The map is filled once and reused; notSupportGroup overwrites its Series and
                // Group entries for every group checked.
                new CCRXCodeAssistToolAttributeProvider().mappingGeneralAttributes(attributeMap, rtosInstance, toolchainInstance);
                for(CpuType cpuType : allTypes) {
                	// The tool is looked up again for each group, and the removal changes each
                	// CpuType's own group list.
                	cpuType.getVelrator_RX_Cpu()
                			.removeIf(group -> notSupportGroup(CodeAssistToolManager.getInstance().getTool(toolId), cpuType, group, attributeMap));
                }
                // Runs after all groups are filtered, so a series disappears only when none of its
                // groups passed.
                allTypes.removeIf(type -> type.getVelrator_RX_Cpu().isEmpty());
                return allTypes;
            }
        }
        return allTypes;
    }

	private boolean notSupportGroup(ICodeAssistToolExtension tool, CpuType cpuType, Velrator_RX_Cpu group, Map<@NonNull String, @NonNull Object> attributeMap) {
    	String seriesName = cpuType.getShortName();
        String groupName = group.getShortName();
        // A series or group without a short name is removed without asking the tool.
        if(seriesName == null || groupName == null) {
        	return true;
        }
		attributeMap.put("Series", seriesName);
		attributeMap.put("Group", groupName);
    	MbsCodeAssistProjectType pType = new MbsCodeAssistProjectType("com.velrator.cdt.managedbuild.velrator.ccrx.projectType");
		// A group is kept only when isSupported returns an OK status for this project type and
		// these attributes.
		return !tool.isSupported(pType, "", attributeMap).isOK();	
	}
}
