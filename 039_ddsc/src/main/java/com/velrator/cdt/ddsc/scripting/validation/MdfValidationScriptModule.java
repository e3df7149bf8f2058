package com.velrator.cdt.ddsc.scripting.validation;

import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.internal.contentgen.utils.MdfValidator;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.ease.modules.WrapToScript;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * {@link MdfValidator} scripting module to validate modules in module description files.
 */
public class MdfValidationScriptModule {

	/**
	 * Validates modules in Module Description files.
	 * 
	 * @param deviceFamily Device family of Module Description files
	 * @param mdfFileNames List of file names of Module Description files Note: Multiple Module Description files are
	 *                     supported. If specifying multiple Module Description files, those files do not have
	 *                     dependencies (require / provide) among them.
	 * @param fspVersion   Version of FSP to validate against.
	 * @return MdfValidationContainer container object.
	 */
	@WrapToScript
	public static MdfValidationContainer validateModuleDescriptionFiles(String deviceFamily, List<String> mdfFileNames,
			String fspVersion) {

		// File names are read as OS-specific paths, so separators native to the running platform
		// are accepted.
		List<IPath> mdfFiles = mdfFileNames.stream().map(Path::fromOSString).collect(Collectors.toList());

		MdfValidator mdfValidator = new MdfValidator();

		// Results are keyed by parsed document, then by module node, with the invalid elements of
		// each module. The family context is looked up by the given name and passed on as
		// returned.
		Map<Document, Map<Node, List<MdfValidator.InvalidModuleElement>>> invalidElementMap = mdfValidator
				.validateModuleDescriptionFiles(DeviceFamilyContextManager.getInstance().getFamilyContext(deviceFamily),
						mdfFiles, fspVersion, new NullProgressMonitor());
		// The container flattens the nested map into string-keyed arrays that script code can walk
		// without DOM types.
		return new MdfValidationContainer(invalidElementMap);
	}
}
