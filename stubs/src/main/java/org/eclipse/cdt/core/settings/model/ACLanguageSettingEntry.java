/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.ACSettingEntry):
 * the common state of the language setting entries (kind, name, value, flags), equal when all
 * four are equal. */
package org.eclipse.cdt.core.settings.model;

import java.util.Objects;

/**
 * toString gives the bare name for every entry, and name=value only for a macro whose value is
 * neither null nor empty.
 */
public abstract class ACLanguageSettingEntry implements ICLanguageSettingEntry {
	private final int kind;
	private final String name;
	private final String value;
	private final int flags;

	protected ACLanguageSettingEntry(int kind, String name, String value, int flags) {
		this.kind = kind;
		this.name = name;
		this.value = value;
		this.flags = flags;
	}

	@Override
	public int getKind() {
		return kind;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public int getFlags() {
		return flags;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		ACLanguageSettingEntry other = (ACLanguageSettingEntry) obj;
		return kind == other.kind && flags == other.flags && Objects.equals(name, other.name)
				&& Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(kind, name, value, flags);
	}

	@Override
	public String toString() {
		return value == null || value.isEmpty() || kind != MACRO ? name : name + '=' + value;
	}
}
