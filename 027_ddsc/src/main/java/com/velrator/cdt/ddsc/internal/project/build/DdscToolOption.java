package com.velrator.cdt.ddsc.internal.project.build;

import java.util.Optional;

/**
 * Tool options are provided by an optionID and a value
 * 
 */
public class DdscToolOption {

	/**
	 * ID of the option
	 */
	private String fOption;
	/**
	 * Value of the option
	 */
	private Optional<String> fEnumeratedOptionValue;
	
	/**
	 * Command of the option
	 */
	private String fCommand;
	
	/**
	 * Should this option be enabled or not
	 */
	private boolean fEnablement;

	/**
	 * CTOR
	 * 
	 * @param option
	 *            ID of the option; its value starts as Optional.empty.
	 */
	public DdscToolOption(String option, String command, boolean enablement) {
		fOption = option;
		// No value is set until setEnumeratedOptionValue is called, so callers must check
		// isPresent before using it.
		fEnumeratedOptionValue = Optional.empty();
		fCommand = command;
		fEnablement = enablement;
	}

	// SETTERS
	// -------
	public void setEnumeratedOptionValue(String selection) {
		// Optional.of throws NullPointerException on a null selection, so a null can never be
		// stored; the value can be replaced but never cleared back to empty.
		fEnumeratedOptionValue = Optional.of(selection);
	}

	// ACCESSOR
	// --------
	public Optional<String> getEnumeratedOptionValue() {
		return fEnumeratedOptionValue;
	}

	// GETTER
	// ------
	public String getOption() {
		return fOption;
	}
	
	// GETTER
	public String getCommand() {
		return fCommand;
	}
	
	// GETTER
	public boolean getEnablement() {
		return fEnablement;
	}

}
