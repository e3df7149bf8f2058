/*
 * Generates a project's pin configuration files. Templates are collected from the module
 * description documents, or from the bundled defaults when none yield any. The generator's data
 * model is set once, and then each template is registered, rendered to a string and written to its
 * file. The file's folder is then added to the project as a source folder or an include path. Only
 * a failure to set the data model aborts the run; failures on a single file are logged and the
 * loop goes on.
 */
package com.velrator.cdt.synergy.pinconfigurator.code;

import com.velrator.cdt.synergy.contentgen.utils.ContentGenerationUtils;
import com.velrator.cdt.synergy.pinconfigurator.BundleUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.tools.pinconfigurator.api.IPinCodeGenerator;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;

public class CodeGenerateUtil {

	private CodeGenerateUtil() {}
	
	public static void generatePinCodes(Object key, ISynergyProject project, 
			Collection<Document> moduleDescriptionDocs) throws IOException {
		// Public entry point, which uses the pin code generator supplied by PinConfiguratorFacade.
		generatePinCodes(key, PinConfiguratorFacade.getPinCodeGenerator(), project, moduleDescriptionDocs);
	}
	
	private static void generatePinCodes(Object key, IPinCodeGenerator codeGen, ISynergyProject project,  
			Collection<Document> moduleDescriptionDocs) throws IOException {		
		CodeTemplateParser parser = new CodeTemplateParser();
		List<PinCode> pinCodes = new ArrayList<>();				
		
		// extract the code templates from module descriptions to get file path info
		for (Document moduleDescriptionDoc : moduleDescriptionDocs) {
			pinCodes.addAll(parser.parse(project.getLocation(), moduleDescriptionDoc));
		}
		
		// extract the default code templates
		if (pinCodes.isEmpty()) {
			// Defaults apply only when the collection is empty or no document had a pin with a
			// non-blank header or declarations.
			pinCodes.addAll(parser.parseDefault(project.getLocation()));
		}
		
		try {
			codeGen.setDataModel(key);
		} catch (IllegalArgumentException e) {
			// Wrapped so callers only deal with IOException; it is thrown before any file is
			// written.
			throw new IOException("Fail to set data model", e); //$NON-NLS-1$
		}
	
		for (PinCode pinCode : pinCodes) {
			// The template must be registered under the same identifier that generateCode uses on
			// the next line.
			addTemplate(codeGen, pinCode);
			try (Writer writer = new StringWriter()) {
				codeGen.generateCode(pinCode.getIdentifier(), writer);
				// create file at the specified path and write the content to the file
				ContentGenerationUtils.writeContentToFile(pinCode.getPath().toFile(), writer.toString());
				// For example, project /ws/p and file /ws/p/synergy_cfg/bsp/pin.h give the
				// project-relative folder synergy_cfg/bsp.
				IPath parentPath = pinCode.getPath().removeLastSegments(1).makeRelativeTo(project.getLocation());
				if (pinCode.getType().equals(CodeType.SOURCE)) {
					project.createSourceFolder(parentPath);
				} else {
					project.addIncludePath(parentPath);
				}
			} catch (IOException e) {
				// This covers rendering, writing and folder registration, so one bad file does not
				// stop the others.
				BundleUtils.logException(e);
			}			
		}		
	}
	
	/**
	 * String content is inline text from a module description; URL content is a bundled resource
	 * from parseDefault.
	 */
	private static void addTemplate(IPinCodeGenerator codeGen, PinCode pinCode) {
		Object content = pinCode.getContent();
		if (content instanceof String) {
			codeGen.addTemplate(pinCode.getIdentifier(), (String) content);
		} else if (content instanceof URL) {
			codeGen.addTemplate(pinCode.getIdentifier(), (URL) content);
		} else {
			BundleUtils.logWarning("Found unsupported code template"); //$NON-NLS-1$
		}
	}
}
