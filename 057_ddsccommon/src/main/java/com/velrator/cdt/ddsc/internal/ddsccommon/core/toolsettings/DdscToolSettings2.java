package com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * One group of tool options that applies to a compiler and tool type, optionally narrowed by
 * version, tool and project language.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class DdscToolSettings2 {
	private String fCompiler;
	private String fToolType;
	/**
	 * Kept as a compiled pattern, so an invalid expression fails when it is set rather than when
	 * it is matched.
	 */
	private Pattern fVersion;
	private String fTool;
	private String fProjectLang;
	protected List<DdscToolOption2> fOptions;
	
	/**
	 * @brief Create an instance of tool options for a required compiler name.
	 * @param compiler - The compiler name defaultControl@compilerName
	 * @param toolType - The tool type identified by this command
	 */
	public DdscToolSettings2(@JsonProperty("compiler") String compiler,
            @JsonProperty("toolType") String toolType) {
		fCompiler = compiler;
		fToolType = toolType;
		// The three restrictions start as null and their getters report empty until set.
		fVersion = null;
		fTool = null;
		fProjectLang = null;
		fOptions = new ArrayList<>();
	}

	/**
	 * @brief Set optional constraint that the compiler selected version must match the provided input to invoke these options   
	 * @param version regular expression the compiler version must match
	 */
	public void setVersion(final String version) {
		// A null argument throws here, and a malformed expression throws PatternSyntaxException.
		fVersion = Pattern.compile(version);
	}

	/**
	 * @brief Set optional constraint on the compiler tool
	 * @param tool the tool restriction
	 */
	public void setTool(final String tool) {
		fTool = tool;
	}

	/**
	 * @brief Set optional constraint that the compiler detected project language type must match the provided input to invoke these options 
	 * @param projectLang the project language restriction
	 */
	public void setProjectLang(final String projectLang) {
		fProjectLang = projectLang;
	}

	/**
	 * @return final String - Selected compiler associated with this group of options
	 */
	public String getCompiler() {
		return fCompiler;
	}

	/**
     * @return Optional<Pattern> - Selected compiler version restriction if specified
     */
    public Optional<Pattern> getVersion() {
        return Optional.ofNullable(fVersion);
    }

    /**
     * @return Optional<String> - Tool restriction if specified
     */
    public Optional<String> getTool() {
        return Optional.ofNullable(fTool);
    }


    /**
     * @return Optional<String> - Selected project language restriction if specified
     */
    public Optional<String> getProjectLang() {
        return Optional.ofNullable(fProjectLang);
    }

    /**
     * @return final String - Selected tool type as identified by this command
     */
    public String getToolType() {
        return fToolType;
    }

	/**
	 * @return final List<DdscToolOption2> Unmodifiable view of fOptions
	 */
	public List<DdscToolOption2> getOptions2() {
		// Callers get a read-only view; options are added only through createOption2, which keeps
		// their insertion order.
		return Collections.unmodifiableList(fOptions);
	}

	/**
	 * @param  option  final String Input option
	 * @param  toolCommand  final String associated to create 
	 * @param  enablement  truth value to apply to the command
	 * @return final DdscToolOption2 Instance of tool option created and added to fOptions
	 */
	public DdscToolOption2 createOption2(final String option, final String toolCommand, boolean enablement) {
		DdscToolOption2 tool = new DdscToolOption2(option, toolCommand, enablement);
		// Duplicates are not checked, so calling this twice with the same values adds two entries.
		fOptions.add(tool);
		return tool;
	}
}
