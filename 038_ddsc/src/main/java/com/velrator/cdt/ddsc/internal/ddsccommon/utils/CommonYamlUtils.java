/*
 * Loads YAML into objects of a given class with SnakeYAML and can first check the file against a
 * JSON Schema (draft 2020-12) using the networknt validator. The file-based load validates only
 * when a schema stream is given; in that case it logs each validation message. It then opens the
 * file and passes the stream to the stream-based load. Parse, validation and I/O failures are
 * logged and end in null rather than an exception, so callers must check the result.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.utils;

import com.networknt.schema.InputFormat;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.JsonSchemaFactory;
import com.networknt.schema.SchemaValidatorsConfig;
import com.networknt.schema.SpecVersion;
import com.networknt.schema.ValidationMessage;
import com.networknt.schema.serialization.JsonNodeReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.CustomClassLoaderConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

public class CommonYamlUtils {

	private static final Logger logger = LoggerFactory.getLogger(CommonYamlUtils.class);

	private CommonYamlUtils() {

	}

	public static <T> T load(InputStream inputStream, Class<T> type) {
		try {
			DumperOptions options = new DumperOptions();
			Representer rep = new Representer(options);
			// The Yaml instance passes this setting to its constructor, so YAML keys with no
			// matching property in the target class are skipped instead of failing the load.
			rep.getPropertyUtils().setSkipMissingProperties(true);
			// Classes are resolved through the target type's own class loader rather than a
			// default one.
			Yaml yaml = new Yaml(new CustomClassLoaderConstructor(type.getClassLoader(), new LoaderOptions()), rep,
					options);
			return yaml.loadAs(inputStream, type);
		} catch (YAMLException e) {
			logger.error("Error loading YAML content", e);
			// Null covers both malformed YAML and content that cannot be mapped onto the type.
			return null;
		}
	}

	public static <T> T load(File yamlFile, Class<T> type, InputStream yamlSchemaFileStream) {
		// Validation reads the schema stream, which is not rewound, so one stream serves one call.
		if (yamlSchemaFileStream != null && !isValid(yamlFile, yamlSchemaFileStream)) {
			return null;
		}
		try (InputStream targetStream = yamlFile.toURI().toURL().openStream()) {
			return load(targetStream, type);
		} catch (YAMLException | IOException e) {
			logger.error("Error loading YAML content", e); //$NON-NLS-1$
			return null;
		}
	}

	private static boolean isValid(File yamlFile, InputStream yamlSchemaFileStream) {
		List<String> validationMessages = validate(yamlFile, yamlSchemaFileStream);
		if (validationMessages.isEmpty()) {
			return true;
		}

		validationMessages.forEach(message -> logger.error(message));
		return false;
	}

	/**
	 * An empty list means the file matched the schema. A read failure yields a single error
	 * message, so callers such as isValid treat it as invalid.
	 */
	public static List<String> validate(File yamlFile, InputStream yamlSchemaFileStream) {
		List<String> result = List.of();
		try {
			JsonSchemaFactory schemaFactory = JsonSchemaFactory.getInstance(SpecVersion.VersionFlag.V202012,
					(c) -> c.jsonNodeReader(JsonNodeReader.builder().locationAware().build()));
			SchemaValidatorsConfig config = SchemaValidatorsConfig.builder().build();

			JsonSchema yamlSchemaObject = schemaFactory.getSchema(yamlSchemaFileStream, InputFormat.YAML, config);

			String fileContent = Files.readString(yamlFile.toPath());
			Set<ValidationMessage> validations = yamlSchemaObject.validate(fileContent, InputFormat.YAML,
					(executionContext) -> executionContext.getExecutionConfig().setFormatAssertionsEnabled(true));
			result = validations.stream().map(msg -> "Invalid YAML content in '%s': %s" //$NON-NLS-1$
					.formatted(yamlFile.toPath(), msg.getMessage())).toList();

		} catch (IOException e) {
			logger.error("Error validating YAML content", e); //$NON-NLS-1$
			result = List.of("Error validating YAML content: %s".formatted(e.getMessage())); //$NON-NLS-1$
		}
		return result;
	}
}
