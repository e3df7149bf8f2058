/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.IBinary): an ELF file (executable or object) of a C project.
 * What the ELF header says (type, machine, byte order) is read from the file's header. */
package org.eclipse.cdt.core.model;

public interface IBinary extends ICElement {

	/** The first 20 bytes of the ELF header; null when the file cannot be read or is no ELF file. */
	private byte[] elfHeader() {
		if (getResource() == null || getResource().getLocation() == null) {
			return null;
		}
		byte[] header = new byte[20];
		try (java.io.InputStream in = new java.io.FileInputStream(getResource().getLocation().toFile())) {
			if (in.readNBytes(header, 0, header.length) < header.length) {
				return null;
			}
		} catch (java.io.IOException e) {
			return null;
		}
		return header[0] == 0x7f && header[1] == 'E' && header[2] == 'L' && header[3] == 'F' ? header : null;
	}

	private int half(byte[] header, int offset) {
		int a = header[offset] & 0xff;
		int b = header[offset + 1] & 0xff;
		return isLittleEndian() ? a | b << 8 : a << 8 | b;
	}

	/** Whether the ELF file is an executable (e_type ET_EXEC). */
	default boolean isExecutable() {
		byte[] header = elfHeader();
		return header != null && half(header, 16) == 2;
	}

	/** Whether the ELF file is little-endian (EI_DATA ELFDATA2LSB). */
	default boolean isLittleEndian() {
		byte[] header = elfHeader();
		return header != null && header[5] == 1;
	}

	/** The ELF machine number (e_machine) as text; "" when the file is no ELF file. */
	default String getCPU() {
		byte[] header = elfHeader();
		return header == null ? "" : Integer.toString(half(header, 18)); //$NON-NLS-1$
	}

	/** The file system location of the binary's file; null when it has none. */
	default org.eclipse.core.runtime.IPath getLocation() {
		return getResource() == null ? null : getResource().getLocation();
	}

	default java.net.URI getLocationURI() {
		return getResource() == null ? null : getResource().getLocationURI();
	}
}
