package com.velrator.cdt.ddsc.internal.project.build;

import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * DDSC tool = compiler, assembler or linker
 */
public class DdscToolSettings {

	/**
	 * compilerType e.g. CC-RX
	 */
	private CompilerType fCompiler;

	/**
	 * compilerStartVersionPattern e.g. 2
	 */
	private Optional<Pattern> fVersion;

	/**
	 * tool e.g. gcc.exe
	 */
	private Optional<String> fTool;

	/**
	 * projectLang e.g. C
	 */
	private Optional<String> fProjectLang;

	/**
	 * fToolType e.g. C or CPP
	 */
	private String fToolType;
	
	
	private List<DdscToolOption> fOptions;

	/**
	 * CTOR
	 */
	public DdscToolSettings(CompilerType compiler, String toolType) {

		fCompiler = compiler;
		fToolType = toolType;

		fVersion = Optional.empty();
		fTool = Optional.empty();
		fProjectLang = Optional.empty();
		fOptions = new ArrayList<>();
	}

	/**
	 * @param version
	 *            regular expression the compiler version is matched against
	 */
	public void setVersion(String version) {
		// The pattern is compiled here, so an invalid regular expression fails in this setter with
		// PatternSyntaxException rather than later when versions are matched.
		fVersion = Optional.of(Pattern.compile(version));
	}

	public void setTool(String tool) {
		// Optional.of rejects null, so a missing tool must be represented by never calling this
		// setter.
		fTool = Optional.of(tool);
	}

	public void setProjectLang(String projectLang) {
		fProjectLang = Optional.of(projectLang);
	}

	// GETTERS
	// -------
	public CompilerType getCompiler() {
		return fCompiler;
	}

	public Optional<Pattern> getVersion() {
		return fVersion;
	}

	public Optional<String> getTool() {
		return fTool;
	}

	public Optional<String> getProjectLang() {
		return fProjectLang;
	}

	public String getToolType() {
		return fToolType;
	}
	
	// GET OPTIONS
	// -----------
	public List<DdscToolOption> getOptions() {
		// Callers get a read-only view, so options can only be added through createOption; the
		// view still reflects options added afterwards.
		return Collections.unmodifiableList(fOptions);
	}

	// ADD OPTION
	// ----------
	public DdscToolOption createOption(String optionId, String command, boolean enablement) {
		// The option is added and then returned, so the caller can set its enumerated value on the
		// same instance held in this list; options keep their insertion order and duplicates are
		// not checked.
		DdscToolOption option = new DdscToolOption(optionId, command, enablement);
		fOptions.add(option);
		return option ;
	}


}
