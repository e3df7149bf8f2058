/* Stand-in for the maker's pin configurator engine (com.velrator.tools.pinconfigurator.api.internal.PinRecordFactory): the records its pin function and pin number managers hand out. */
package com.velrator.tools.pinconfigurator.api.internal;

import java.util.List;

public final class PinRecordFactory {

	private PinRecordFactory() {
	}

	public enum ValuesType {
		BOOLEAN, ENUMERATION, TEXT
	}

	public record NameItem(String id, String name) {
	}

	public record ValueItem(String id, String value, ValuesType type) {
	}

	public record Configuration(NameItem nameItem, ValueItem valueItem, boolean isEditable, String status) {
	}

	public record TreeNode(String id, String name, List<TreeNode> children) {
	}

	public record PinInformation(String pinNum, String pinName, boolean isEditable) {
	}

	public record PinNumberModelInfo(PinInformation pinInfo, String displayName, String direction, String remarks,
			String comments, String selectedFunIds, String pinStatus) {
	}
}
