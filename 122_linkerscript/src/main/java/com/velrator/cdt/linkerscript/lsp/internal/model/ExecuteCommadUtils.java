package com.velrator.cdt.linkerscript.lsp.internal.model;

/**
 * Supplies the command name and the two tweak IDs that the model's write-back puts in its
 * execute-command requests: one ID for memory regions and one for sections.
 */
public class ExecuteCommadUtils {
	public String tweakMemoriesID = "ApplyMemoryRegions";
	public String tweakSectionsID = "ApplySections";
	public String command = "clangd.applyTweak";

	public String getCommand() {
		return command;
	}

	public String getTweakMemoriesID() {
		return tweakMemoriesID;
	}

	public String getTweakSectionsID() {
		return tweakSectionsID;
	}

}
