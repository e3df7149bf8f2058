/*
 * Holds one code template: id, version, header or source kind, absolute output path, and content
 * as a String or URL. Identity is the id plus the version only.
 */
package com.velrator.cdt.synergy.pinconfigurator.code;

import java.util.Objects;

import org.eclipse.core.runtime.IPath;

public class PinCode {
	private String id;
	private CodeType type;
	private IPath path;
	private String version;	
	private Object content;
	
	public PinCode(String id, CodeType type, IPath path, String version, Object content) {
		this.id = id;
		this.type = type;
		this.path = path;
		this.version = version;
		this.content = content;
		// Precondition: the path must be absolute, or the constructor throws
		// IllegalArgumentException.
		if (!path.isAbsolute()) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * For example, id "pin.data" and version "(-1)" give "pin.datav(-1)", the key used by the
	 * generator.
	 */
	public String getIdentifier() {
		return id + "v" + version; //$NON-NLS-1$
	}		
	
	public CodeType getType() {
		return type;
	}
	
	public IPath getPath() {
		return path;
	}
	
	public String getVersion() {
		return version;
	}
	
	public Object getContent() {
		return content;
	}

	/**
	 * Type, path and content are ignored, matching equals.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(id, version);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PinCode)) {
			return false;
		}
		PinCode that = (PinCode) obj;
		if (id.equals(that.id) && version.equals(that.version)) {
			return true;
		}
		return false;
	}	
}
