/*
 * A composite that pairs an editable combo, used for an address or a value, with a button that
 * opens a symbol picker listing the launch's program binary. On construction it parses that binary
 * with CDT's GNU ELF parser. It also loads a most-recently-used list kept in the launch
 * configuration under an attribute suffixed with the field's label. The button starts enabled only
 * when a binary was parsed. Combo edits are re-sent as `Modify` events on the composite so
 * listeners added through `addModifyListener` see them. `getAddress` and `getSymbol` interpret the
 * typed text against the binary, and `saveMruList` writes the text back to the front of the list.
 */
package com.velrator.cdt.debug.rtos.external.threadx.ui;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.core.common.SymbolDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.gdb.launching.LaunchUtils;
import org.eclipse.cdt.utils.elf.parser.GNUElfParser;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TypedListener;

public class SymbolComposite extends Composite {
	private static final int NUM_COLUMNS = 2;

	private static final String DOT = "."; //$NON-NLS-1$
	/**
	 * The base attribute name. A non-null label is appended after a dot so each field keeps its
	 * own list, for example the base name followed by ".traceXBufferSize".
	 */
	private static final String ATTR_MRU_LIST = "com.velrator.cdt.launch.ui.address.mruList"; //$NON-NLS-1$
	/**
	 * `saveMruList` keeps at most this many entries.
	 */
	private static final int MRU_LIST_MAX = 4;
	private Combo addressCombo;
	private Button symbolsButton;

	private List<String> mruList = new ArrayList<>();
	/**
	 * Stays null when there is no launch configuration or parsing failed. `getAddress` and
	 * `getSymbol` then return null.
	 */
	private IBinaryParser.IBinaryObject binary;
	private ILaunchConfiguration launchConfig;
	private String mruListAttr = ATTR_MRU_LIST;
	/**
	 * Read only by `doSymbolDialog` on a button click, so setting it after `createContents` still
	 * takes effect.
	 */
	private boolean isAddress;

	public SymbolComposite(Composite parent, int style, ILaunchConfiguration config, String label, boolean address) {
		super(parent, style);
		launchConfig = config;
		if (label != null) {
			mruListAttr = mruListAttr + DOT + label;
		}

		GridLayout layout = new GridLayout(NUM_COLUMNS, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);

		// Order matters: the binary and the recent-values list must be loaded before
		// `createContents`, which uses them for the button's enabled state and the combo items.
		getBinary();
		getMruList();
		createContents(this);
		isAddress = address;
	}
	
	/**
	 * Passed to the GNU ELF parser as its extension reference. Only `getExtensionData` returns
	 * data, deriving a toolchain tool's path from the launch's GDB path; the other methods return
	 * null or do nothing.
	 */
	class GNUToolPathProvider implements ICConfigExtensionReference
	{
		private static final String GDB = "gdb"; //$NON-NLS-1$
		@Override
		public String getExtensionPoint() {
			return null;
		}

		@Override
		public String getID() {
			return null;
		}

		@Override
		public void setExtensionData(String name, String value) throws CoreException {
		}

		@Override
		public ICConfigurationDescription getConfiguration() {
			return null;
		}

		@Override
		public String getExtensionData(String key) {
			// For example, if the GDB path ends in "arm-none-eabi-gdb" and the key is "nm", the
			// result ends in "arm-none-eabi-nm". `replaceFirst` changes only the first "gdb" in
			// the file name.
			IPath full = LaunchUtils.getGDBPath(launchConfig);
			// The GDB path will be full to the gdb exe, which is prefixed with the target name (e.g. arm-none-eabi-gdb)
			// The key is the tool we want, minus the triple part (e.g. key = g++ for path arm-none-eabi-gdb) we want to produce
			// arm-none-eabi-g++
			// We note that both key and path are just executable names, so the path is simply (from GDB):
			// (1) remove the last segment
			// (2) append a new last segment replacing "gdb" with the key
			return full.removeLastSegments(1).append(full.lastSegment().replaceFirst(GDB, key)).toString();
		}
	}
	
	/**
	 * Resets `binary` first, so any failure leaves it null. Exceptions are logged rather than
	 * thrown, and the widget is still built.
	 */
	protected void getBinary() {
		binary = null;
		if (launchConfig == null) {
			return;
		}

		try {
			Object binaryPath = CDebugUtils.verifyProgramPath(launchConfig);

			// When this attribute is absent, or set to true, the program binary checked by
			// `verifyProgramPath` is used. Only an explicit false switches to the separate symbols
			// file.
			if (launchConfig.hasAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols")) //$NON-NLS-1$
			{
				if (!launchConfig.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true)) //$NON-NLS-1$
				{
					String file = launchConfig.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", ""); //$NON-NLS-1$ //$NON-NLS-2$
					// Expands `${...}` variable references in the configured file name before it
					// is turned into a path.
					file = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(file);
					binaryPath = (Object) new Path(file);
				}
			}

			GNUElfParser parser = new GNUElfParser();
			parser.setExtensionReference(new GNUToolPathProvider());
			binary = (IBinaryParser.IBinaryObject) parser.getBinary( (IPath) binaryPath );
		} catch (CoreException | IOException e) {
			RCCorePlugin.logException(e);
		}
	}

	/**
	 * On a missing configuration or a read error, the list stays the empty one from the field
	 * initializer.
	 */
	protected void getMruList() {
		if (launchConfig == null) { return; }
		
		try {
			mruList = launchConfig.getAttribute(mruListAttr, new ArrayList<String>());
		} catch (CoreException e) {
	    	RCCorePlugin.logException( e );
		}
	}

	/**
	 * Moves the trimmed text to the front, removes any earlier copy and trims the list to
	 * `MRU_LIST_MAX`. For example, saving "e" on [a,b,c,d] drops d and gives [e,a,b,c], while
	 * saving "b" gives [b,a,c,d]. Empty text is never saved.
	 */
	public void saveMruList() {
		if (launchConfig == null) { return; }
		
		String text = getText().trim();
		if (text.isEmpty()) { return; }
		
		// put it on top of the list
		mruList.remove(text);
		while (mruList.size() >= MRU_LIST_MAX) {
			mruList.remove(mruList.size() - 1);
		}
		mruList.add(0, text);
		try {
			// The attribute is written through a working copy and saved immediately, so the launch
			// configuration itself is updated.
			ILaunchConfigurationWorkingCopy wc = launchConfig.getWorkingCopy();
			wc.setAttribute(mruListAttr, mruList);
			wc.doSave();
		} catch (CoreException e) {
	    	RCCorePlugin.logException( e );
		}
	}

	protected void createContents(Composite parent) {
		addressCombo = new Combo(parent, SWT.BORDER);
        addressCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        addressCombo.setItems(mruList.toArray(new String[]{}));

        symbolsButton = new Button(parent, SWT.NONE);
        GridData gridData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        // Uses the combo's preferred height, which is known before layout.
        gridData.heightHint = addressCombo.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
        symbolsButton.setLayoutData(gridData);
        symbolsButton.setText(com.velrator.cdt.launch.ui.Messages.AddressComposite_SymbolsButtonLabel);
        // Disabled when no binary could be parsed, since the symbol dialog reads the binary's
        // symbols.
        symbolsButton.setEnabled(binary != null);
        symbolsButton.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
            	doSymbolDialog();
            }
        });
        // Re-sends the combo's edits as a `Modify` event on this composite, which reaches
        // listeners registered through `addModifyListener`.
        addressCombo.addModifyListener(e -> notifyListeners(SWT.Modify, null));
	}

	protected void doSymbolDialog() {
		SymbolDialog dlg = new SymbolDialog(getShell(), binary.getSymbols());
		if ( dlg.open() == Window.OK) {
			// a chosen symbol in an address field is prepended with &
			if ((dlg.getSymbol() != null) && isAddress) {
				setText("&" + dlg.getSymbolDisplayName()); //$NON-NLS-1$
			} else {
				setText(dlg.getSymbolDisplayName());
			}
		}
	}

    public String getText() {
        return addressCombo.getText();
    }

	public void setText(String text) {
		addressCombo.setText(text);
	}
	
	@Override
	public String getToolTipText() {
        return addressCombo.getToolTipText();
    }

	public void setToolTipText(String text) {
		addressCombo.setToolTipText(text);
	}

	/**
	 * Forwards the state to both child widgets, because disabling the composite alone leaves their
	 * own enabled flags unchanged.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		addressCombo.setEnabled(enabled);
		symbolsButton.setEnabled(enabled);
	}

    /*
     * Parses the text into an IAddress.
     * Returns null if there is no binary or the text is not a valid address.
     */
	public IAddress getAddress() {
		if (binary != null) {
		    // Lowercasing with a fixed locale makes input such as "0X2000ABCD" read the same as
		    // "0x2000abcd" whatever the default locale is.
		    String text = getText().trim().toLowerCase(Locale.ENGLISH);

		    try {
		    	return binary.getAddressFactory().createAddress(text);
		    } catch (NumberFormatException e) {
		    	return null;
		    }
		}
	
		return null;
	}

	/**
	 * Returns the first symbol whose name equals the trimmed text exactly, case-sensitively, found
	 * by a linear scan. Text with a leading "&" therefore matches no symbol.
	 */
	public IBinaryParser.ISymbol getSymbol() {
		if (binary != null) {
		    String text = getText().trim();

			for (IBinaryParser.ISymbol s : binary.getSymbols()) {
				if (s.getName().equals(text)) {
					return s;
				}
			}
		}
	
		return null;
	}

	/**
	 * Wrapping in a `TypedListener` routes the `Modify` events sent by the combo's listener to
	 * `modifyText`. `checkWidget` throws if the widget is disposed or used off the UI thread.
	 */
	public void addModifyListener(ModifyListener listener) {
		checkWidget();
		TypedListener typedListener = new TypedListener(listener);		
		addListener(SWT.Modify, typedListener);
	}
}
