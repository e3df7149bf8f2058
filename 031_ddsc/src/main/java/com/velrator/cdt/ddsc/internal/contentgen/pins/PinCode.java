/*
 * Describes one code template to render: its id, source or header kind, absolute output path,
 * version and content, which is either template text or a resource URL as supplied by the parser.
 */
package com.velrator.cdt.ddsc.internal.contentgen.pins;

import java.util.Objects;

import org.eclipse.core.runtime.IPath;

/**
 * Data class for a pin code.
 */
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

        // The check runs after the fields are assigned. A relative path throws
        // IllegalArgumentException, and a null path throws NullPointerException.
        if (!path.isAbsolute()) {
            throw new IllegalArgumentException();
        }
    }

    public String getIdentifier() {
        // The char is appended to the String, so id "config.bsp.pin" with version "(-1)" gives
        // "config.bsp.pinv(-1)".
        return id + 'v' + version;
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

    @Override
    public int hashCode() {
        // Hash and equality use only id and version, so two entries that differ in kind, path or
        // content are still equal.
        return Objects.hash(this.id, this.version);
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
