/*
 * Generates pin source and header files for a project from code templates found in module
 * description documents. The public entry points get a pin code generator from the pin
 * configurator facade, and the RE variant also gives it template data and a template folder,
 * before handing it to the shared worker. The worker collects templates and falls back to built-in
 * defaults when none are found. It then binds the generator to the data model named by the key,
 * and renders each template in turn, writes it out and registers its folder with the project. A
 * failure on one template is logged and the remaining templates still run.
 */
package com.velrator.cdt.ddsc.internal.contentgen.pins;

import com.velrator.cdt.ddsc.internal.contentgen.utils.ContentGenerationUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.tools.pinconfigurator.api.IPeripheralChannelInfo;
import com.velrator.tools.pinconfigurator.api.IPinCodeGenerator;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class CodeGenerateUtil {
	private static final Logger logger = LoggerFactory.getLogger(CodeGenerateUtil.class);

	private CodeGenerateUtil() {
	}

	public static void generatePinCodes(Object key, IDDSCProject project,
			Collection<Document> moduleDescriptionDocs) throws IOException {
		generatePinCodes(key, PinConfiguratorFacade.getPinCodeGenerator(), project, moduleDescriptionDocs);
	}

	private static void generatePinCodes(Object key, IPinCodeGenerator codeGen, IDDSCProject project,
			Collection<Document> moduleDescriptionDocs) throws IOException {
		// One parser instance serves all documents, so its set of seen pin ids spans them: a pin
		// id that appears in two documents yields templates only from the first document that has
		// it.
		CodeTemplateParser parser = new CodeTemplateParser(project.getDeviceFamilyContext());
		List<PinCode> pinCodes = new ArrayList<>();
		moduleDescriptionDocs.forEach(doc -> pinCodes.addAll(parser.parse(project.getLocation(), doc, moduleDescriptionDocs)));
		// Defaults are used only when no document contributed anything, for example when every pin
		// lacks both declarations text and matching config content.
		if (pinCodes.isEmpty()) {
			pinCodes.addAll(parser.parseDefault(project.getLocation()));
		}
		try {
			// The data model is bound once, before any template is rendered. An
			// IllegalArgumentException is rethrown as IOException so callers see a single checked
			// exception type.
			codeGen.setDataModel(key);
		} catch (IllegalArgumentException e) {
			throw new IOException("Fail to set data model", e);
		}
		for (PinCode pinCode : pinCodes) {
			addTemplate(codeGen, pinCode);
			// Rendering into memory first lets the project format the whole text before it is
			// written to disk.
			try (Writer writer = new StringWriter()) {
				codeGen.generateCode(pinCode.getIdentifier(), writer);
				ContentGenerationUtils.writeContentToFile(pinCode.getPath().toFile(), project.formatText(writer.toString()));
				// The parent folder is made relative to the project location, so an output file at
				// <project>/gen/pin_data.c yields the folder gen.
				IPath parentPath = pinCode.getPath().removeLastSegments(1).makeRelativeTo(project.getLocation());
				// Source templates register their folder as a source folder, and header templates
				// add theirs as an include path.
				if (pinCode.getType().equals(CodeType.SOURCE)) {
					project.createSourceFolder(parentPath);
				} else {
					project.addIncludePath(parentPath);
				}
			} catch (IOException e) {
				logger.error("Error generating pin codes", e);
			}
		}
	}

	public static void generateREPinCodes(Object key, IDDSCProject project,
			Map<String, List<IPeripheralChannelInfo>> templatesMap, IPath templateFolder,
			Collection<Document> moduleDescriptionDocs) throws CoreException {
		IPinCodeGenerator codeGen = PinConfiguratorFacade.getPinCodeGenerator();
		// The RE template data and the template path are set on the generator before the shared
		// worker binds the data model and renders. An IOException from either step is wrapped in a
		// CoreException with error status.
		codeGen.setRETemplateData(templatesMap);
		try {
			codeGen.setTemplatePath(templateFolder.toString());
			generatePinCodes(key, codeGen, project, moduleDescriptionDocs);
		} catch (IOException e) {
			throw new CoreException(Status.error("Error generating pin source file(s)", e));
		}
	}

	/**
	 * String content is inline template text, and URL content points at a template resource. Any
	 * other content is logged and not registered, although the caller still asks the generator to
	 * render that identifier.
	 */
	private static void addTemplate(IPinCodeGenerator codeGen, PinCode pinCode) {
		Object content = pinCode.getContent();
		if (content instanceof String) {
			codeGen.addTemplate(pinCode.getIdentifier(), (String) content);
		} else if (content instanceof URL) {
			codeGen.addTemplate(pinCode.getIdentifier(), (URL) content);
		} else {
			logger.error("Found unsupported code template");
		}
	}
}
