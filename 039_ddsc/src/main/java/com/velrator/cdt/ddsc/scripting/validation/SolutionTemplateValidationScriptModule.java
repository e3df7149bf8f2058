package com.velrator.cdt.ddsc.scripting.validation;

import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonYamlUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Path;
import org.eclipse.ease.modules.WrapToScript;

/**
 * Scripting module to validate template files.
 */
public class SolutionTemplateValidationScriptModule {

	/**
	 * Validates a template.
	 * @param solutionTemplateFilePath Solution template file path.
	 * @return List of validation error string, or empty list if valid.
	 */
	@WrapToScript
	public static List<String> validateSolutionTemplate(String solutionTemplateFilePath) {
		// The platform scheme resolves inside the running Eclipse runtime, so the schema is read
		// from the projectgen plugin bundle rather than the file system.
		URI solutionTemplateSchemaUri = URI
		.create("platform:/plugin/com.velrator.cdt.ddsc.projectgen/schema/solutionTemplate.yml");
		return validateTemplate(solutionTemplateFilePath, solutionTemplateSchemaUri);
	}

	/**
	 * Validates a template.
	 * @param solutionProjectTemplateFilePath Solution project template file path.
	 * @return List of validation error string, or empty list if valid.
	 */
	@WrapToScript
	public static List<String> validateSolutionProjectTemplate(String solutionProjectTemplateFilePath) {
		URI solutionProjectTemplateSchemaUri = URI.create("platform:/plugin/com.velrator.cdt.ddsc.projectgen/schema/solutionProjectTemplate.yml");
		return validateTemplate(solutionProjectTemplateFilePath, solutionProjectTemplateSchemaUri);
	}

	/**
	 * Validates template based on the specified schema.
	 * @param templateFilePath Template file path.
	 * @param schemaUri Schema URI.
	 * @return List of validation error string, or empty list if valid.
	 */
	@SneakyThrows
	private static List<String> validateTemplate(String templateFilePath, URI schemaUri) {
		File templateFile = new Path(templateFilePath).toFile();
		// A missing path or a directory is reported as a single error string instead of an
		// exception, matching the list contract of the callers.
		if(templateFile.isFile()) {
			// Only failures opening or reading the schema are caught here; the stream is closed
			// whether validation returns or throws.
			try (InputStream schemaStream = schemaUri.toURL().openStream()){
				return CommonYamlUtils.validate(templateFile, schemaStream);
			} catch (IOException e) {
				// The failure is logged with its stack trace and also returned as an error string,
				// so scripts see it without reading the log.
				ILog.get().error("Error loading schema file '%s'".formatted(schemaUri), e);
				return List.of("Error loading schema file '%s': %s".formatted(schemaUri, e.getMessage()));
			}
		} else {
			return List.of("Template file not found: " + templateFilePath);
		}
	}
}
