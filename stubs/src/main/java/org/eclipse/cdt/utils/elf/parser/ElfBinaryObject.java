/* Stand-in for Eclipse CDT's org.eclipse.cdt.utils.elf.parser.ElfBinaryObject: an ELF object or executable whose
 * symbols are read once, on first request, through loadSymbols and addSymbols. Only the members that are called. */
package org.eclipse.cdt.utils.elf.parser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.IAddressFactory;
import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.IBinaryParser.ISymbol;
import org.eclipse.cdt.utils.AR;
import org.eclipse.cdt.utils.Symbol;
import org.eclipse.cdt.utils.elf.Elf;
import org.eclipse.cdt.utils.elf.ElfHelper;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;

public class ElfBinaryObject implements IBinaryParser.IBinaryObject, IAdaptable {
	private final IBinaryParser parser;
	private final IPath path;
	private final int type;
	private ISymbol[] symbols;
	private String cpu = "none"; //$NON-NLS-1$

	/**
	 * The archive header is ignored in this stub, so the object stands for the whole file; CDT's
	 * class keeps the header to read one archive member.
	 */
	public ElfBinaryObject(IBinaryParser parser, IPath path, AR.ARHeader header) {
		this(parser, path, IBinaryParser.IBinaryFile.OBJECT);
	}

	public ElfBinaryObject(IBinaryParser parser, IPath path, int type) {
		this.parser = parser;
		this.path = path;
		this.type = type;
	}

	public IBinaryParser getBinaryParser() {
		return parser;
	}

	@Override
	public IPath getPath() {
		return path;
	}

	@Override
	public int getType() {
		return type;
	}

	/** The symbols; none when the file cannot be read. */
	@Override
	public synchronized ISymbol[] getSymbols() {
		// Read only once in this stub; CDT's class reads the symbols again when the file has
		// changed.
		if (symbols == null) {
			try {
				Elf elf = new Elf(path.toOSString());
				cpu = GNUElfParser.cpuName(elf.getMachine());
				loadSymbols(new ElfHelper(elf));
			} catch (IOException e) {
				ILog.of(ElfBinaryObject.class).error("Cannot read " + path, e); //$NON-NLS-1$
				symbols = new ISymbol[0];
			}
		}
		return symbols;
	}

	protected void loadSymbols(ElfHelper helper) throws IOException {
		List<Symbol> list = new ArrayList<>();
		addSymbols(helper.getFunctions(), ISymbol.FUNCTION, list);
		addSymbols(helper.getObjects(), ISymbol.VARIABLE, list);
		symbols = list.toArray(new ISymbol[0]);
	}

	protected void addSymbols(Elf.Symbol[] array, int symbolType, List<Symbol> list) {
		for (Elf.Symbol element : array) {
			list.add(new Symbol(this, element.toString(), symbolType, element.st_value, element.st_size));
		}
	}

	/** The bytes of the file. */
	public InputStream getContents() throws IOException {
		return new FileInputStream(path.toFile());
	}

	@Override
	public IAddressFactory getAddressFactory() {
		return parser instanceof GNUElfParser ? ((GNUElfParser) parser).getAddressFactory() : null;
	}

	@Override
	public String getCPU() {
		getSymbols();
		return cpu;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(this) ? adapter.cast(this) : null;
	}
}
