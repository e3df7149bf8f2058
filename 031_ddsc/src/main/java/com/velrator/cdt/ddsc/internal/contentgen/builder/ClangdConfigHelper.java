package com.velrator.cdt.ddsc.internal.contentgen.builder;

import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;

/**
 * Creates or edits the project's .clangd YAML file. Errors are logged rather than thrown, so a bad
 * config never fails the caller.
 */
public class ClangdConfigHelper
{
    private static final Logger logger = LoggerFactory.getLogger(ClangdConfigHelper.class);

    private static final String QUERY_DRIVER = "QueryDriver";

    private static final String BUILTIN_HEADERS = "BuiltinHeaders";

    private static final String COMPILE_FLAGS = "CompileFlags";

    private static final String COMPILATION_DATABASE = "CompilationDatabase";

    private static final String CLANGD_CONFIG_FILE = ".clangd";

    private ClangdConfigHelper()
    {
        // private constructor for util class
    }

    /**
     * Adds or updates the clangd config file.
     * Only basic information is added - QueryDriver and CompilationDatabase.
     * 
     * @param project project to apply configuration
     * @param compilationDatabasePath path to compilation database json file
     */
    public static void updateClangdConfig(IDDSCProject project, IPath compilationDatabasePath)
    {

        // The file is written only when something changed, so a user's existing settings are left
        // untouched otherwise.
        IPath configFile = project.getLocation().append(CLANGD_CONFIG_FILE);

        try
        {
            Yaml yaml = new Yaml();

            Map<String, Object> data = null;
            if (configFile.toFile().exists())
            {
                try (FileInputStream inputStream = new FileInputStream(configFile.toFile()))
                {
                    try
                    {
                        data = yaml.load(inputStream);
                    }
                    catch (Exception e)
                    {
                        logger.error("Error reading .clangd file. Please check for errors in file", e);
                        // A .clangd that is not valid YAML is left as it is instead of being
                        // overwritten.
                        return;
                    }
                }
            }

            boolean changed = false;

            // This covers both a missing file and an empty one, since loading an empty document
            // gives null.
            if (data == null)
            {
                data = new LinkedHashMap<>();
                data.put(COMPILE_FLAGS, new LinkedHashMap<>());
            }

            // If CompileFlags exists but is not a mapping, or the existing file has no
            // CompileFlags section, nothing is changed.
            Map<String, Object> compileCommandsMap = data.get(COMPILE_FLAGS) instanceof Map
                    ? (Map<String, Object>) data.get(COMPILE_FLAGS) : null;
            if (compileCommandsMap != null)
            {

                // Check for '/QueryDriver/'
                Object builtInHeaders = compileCommandsMap.get(BUILTIN_HEADERS);
                // BuiltinHeaders is always forced to QueryDriver, overriding any other value.
                if (!QUERY_DRIVER.equals(builtInHeaders))
                {
                    compileCommandsMap.put(BUILTIN_HEADERS, QUERY_DRIVER);
                    changed = true;
                }

                // Check for 'CompilationDatabase'
                if (!compileCommandsMap.containsKey(COMPILATION_DATABASE)
                        || (compilationDatabasePath != null && "".equals(compileCommandsMap.get(COMPILATION_DATABASE))))
                {
                    if (compilationDatabasePath != null)
                    {
                        // The path is stored relative to the project. For example,
                        // <project>/Debug/compile_commands.json becomes
                        // Debug/compile_commands.json.
                        IPath projectRelativePath = compilationDatabasePath.makeRelativeTo(project.getLocation());
                        compileCommandsMap.put(COMPILATION_DATABASE, projectRelativePath.toOSString());
                    }
                    else
                    {
                        // A null path adds the key with an empty value, which a later call with
                        // a path replaces.
                        compileCommandsMap.put(COMPILATION_DATABASE, "");
                    }
                    changed = true;
                }

                data.put(COMPILE_FLAGS, compileCommandsMap);
            }

            if (changed)
            {
                // Save the updated YAML
                try (PrintWriter yamlWriter = new PrintWriter(configFile.toFile(), StandardCharsets.UTF_8.name()))
                {
                    yaml.dump(data, yamlWriter);
                }
            }
        }
        catch (IOException e)
        {
            logger.error("Error updating .clangd file", e);
        }

    }

}
