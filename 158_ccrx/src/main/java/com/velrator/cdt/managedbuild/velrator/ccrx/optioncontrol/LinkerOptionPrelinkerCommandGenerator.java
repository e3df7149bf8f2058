package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.internal.content.ContentTypeManager;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.content.IContentType;

/**
 * Calculator of the command for the Prelinker field
 */
public class LinkerOptionPrelinkerCommandGenerator implements IOptionCommandGenerator {
	private static final String CPP_SOURCE_TYPEID = "org.eclipse.cdt.core.cxxSource";
	private static final String CP_SOURCE_TYPEID = "com.velrator.cdt.managedbuild.velrator.core.cpContentType";

	/**
	 * Get the command of the prelinker option; in auto mode there is no command when the project has C++ source files
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try { 
			// Auto mode chooses between no command when C++ sources exist and the "no" enum's
			// command when they do not; any other mode uses its own enum command.
			if("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.prelinker.auto".equals(option.getSelectedEnum())) {
				IBuildObject tool = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
				IConfiguration config = VelratorToolUtilities.getCurrentConfig(tool);
				boolean hasCPPFiles = hasCppSourceFile(config);
				
				if(hasCPPFiles) {
					return "";
				} else {
					return option.getEnumCommand("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.prelinker.no");
				}
			}
			return option.getEnumCommand(option.getSelectedEnum());
		} catch(Exception e) {
			CCRXMBPluginUtils.logException("", e);
			
		}
		return "";
	}
	
	/**
	 * Check whether the config which related to this Option contain cpp source files.
	 * use content type to know file type
	 * @param config config which related to this Option
	 * @return true if a C++ source file that is not excluded from build exists, else false
	 */
	private boolean hasCppSourceFile(IConfiguration config) {
		// An explicit stack walks the resource tree without recursion, so deep folders need no
		// extra stack depth.
		Deque<IResource> stack  = new ArrayDeque<IResource>();
		
		// Push the project members on a stack
		try {
			IProject project = config.getOwner().getProject();
			// If listing the members fails, the stack stays empty and the result is false.
			for(IResource resource : project.members(IResource.NONE)) {
				stack.push(resource);
			}
		} catch(Exception e) {
			CCRXMBPluginUtils.logException("", e);
		}
		ICSourceEntry sourceEntries[] = config.getSourceEntries();
		while(!stack.isEmpty()) {
			IResource resource = stack.pop();
			if(resource.getType() == IResource.FOLDER) {
				addResourceMembers(stack,resource);
			} else if(resource.getType() == IResource.FILE){
				IFile file = (IFile)resource;
				// The type is matched by file name only, and only the first content type found is
				// checked.
				IContentType[] contentType = ContentTypeManager.getInstance().findContentTypesFor(file.getName());
				if(contentType == null || contentType.length == 0 ) {
					continue;
				}

				if((CPP_SOURCE_TYPEID.equals(contentType[0].getId()) ||
						CP_SOURCE_TYPEID.equals(contentType[0].getId()))
						&& !CDataUtil.isExcluded(file.getProjectRelativePath(),sourceEntries)) {
					return true;
				}
			}
		}
		return false;
	}	

	/**
	 * Add member to Deque stack
	 * @param stack Deque stack
	 * @param resource IResource
	 */
	private void addResourceMembers(Deque<IResource> stack, IResource resource) {
		try {
			IResource[] members = ((IContainer)resource).members(IResource.NONE);
			for(IResource resMember : members) {
				stack.push(resMember);
			}
		} catch(Exception e) {
			// An unreadable folder is logged and skipped, and the walk goes on.
			CCRXMBPluginUtils.logException("", e);
		}
	}


}
