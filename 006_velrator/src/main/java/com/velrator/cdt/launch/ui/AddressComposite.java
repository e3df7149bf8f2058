/*
 * Builds a two-column widget with an editable address combo and a Symbols button, and resolves the
 * typed text against the program binary of a launch configuration. At construction it finds that
 * binary, which is either the launch program or a separate symbols file. It takes binary parsers
 * from the project's build configurations, then from its configuration description, then from the
 * CDT default, and falls back to a GNU ELF parser when none are found. It also loads a
 * most-recently-used address list from a launch attribute, and saveMruList writes that list back.
 * Whether binary was found decides if the Symbols button is enabled and if getAddress and
 * getSymbol can return anything.
 */
package com.velrator.cdt.launch.ui;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.core.common.SymbolDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.IBinaryParser.IBinaryFile;
import org.eclipse.cdt.core.IBinaryParser.IBinaryObject;
import org.eclipse.cdt.core.IBinaryParser.ISymbol;
import org.eclipse.cdt.core.build.ICBuildConfiguration;
import org.eclipse.cdt.core.model.CoreModelUtil;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.gdb.launching.LaunchUtils;
import org.eclipse.cdt.utils.elf.parser.GNUElfParser;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class AddressComposite extends Composite {
    private static final String ATTR_MRU_LIST = "com.velrator.cdt.launch.ui.address.mruList"; //$NON-NLS-1$
    /**
     * The list holds at most four entries. saveMruList trims it to three before it inserts the
     * newest one at the front.
     */
    private static final int MRU_LIST_MAX = 4;

    private Combo addressCombo;    
    private Button symbolsButton;    
    private IBinaryObject binary;
    private List<String> mruList = new ArrayList<>();    
    private ILaunchConfiguration launchConfig;
    private String mruListAttr = ATTR_MRU_LIST;

    /**
     * The order of calls matters: binary and mruList must be set before createContents, which
     * fills the combo from mruList and enables the button from binary. A null suffix keeps the
     * plain attribute name.
     */
    public AddressComposite(Composite parent, int style, ILaunchConfiguration launchConfiguration, String mruListAttr) {
        super(parent, style);

        launchConfig = launchConfiguration;

        if (mruListAttr != null) {
            // For example a suffix "start" gives the attribute
            // "com.velrator.cdt.launch.ui.address.mruList.start".
            this.mruListAttr = this.mruListAttr + "." + mruListAttr; //$NON-NLS-1$
        }

        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        this.setLayout(layout);

        getBinary();
        getMruList();
        createContents(this);
    }
    /**
     * Lets the GNU ELF parser find helper tools next to the configured GDB. Only getExtensionData
     * does any work.
     */
    class GNUToolPathProvider implements ICConfigExtensionReference{

        private static final String GDB = "gdb"; //$NON-NLS-1$

        @Override
        public ICConfigurationDescription getConfiguration() {
            // Not used
            return null;
        }

        @Override
        public String getExtensionData(String key) {
            IPath path = LaunchUtils.getGDBPath(launchConfig);
            // Replaces the first "gdb" in the file name with the key and keeps the directory. For
            // example, the path /opt/tc/bin/arm-none-eabi-gdb with key "addr2line" gives
            // /opt/tc/bin/arm-none-eabi-addr2line.
            return path.removeLastSegments(1).append(path.lastSegment().replaceFirst(GDB, key)).toString();
        }

        @Override
        public String getExtensionPoint() {
            // Not used
            return null;
        }

        @Override
        public String getID() {
            // Not used
            return null;
        }

        @Override
        public void setExtensionData(String key, String data) throws CoreException {
            // Not used
        }

    }

    /**
     * Resets binary first, so any early return or caught error leaves it null and the Symbols
     * button disabled.
     */
    protected void getBinary() {

        /*
         * Use the binary associated with the launch configuration if possible.
         */
        binary = null;
        if (launchConfig == null) {
            return;
        }
        try {
            IPath fileName = CDebugUtils.verifyProgramPath(launchConfig);
            // The separate symbols file is used only when the attribute exists and is false. A
            // missing attribute keeps the program path. Variables in the file name are expanded
            // before it becomes a path.
            if (launchConfig.hasAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols") //$NON-NLS-1$
                    && !launchConfig.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true)) { //$NON-NLS-1$
                String file = launchConfig.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", ""); //$NON-NLS-1$ //$NON-NLS-2$
                file = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(file);
                fileName = new Path(file); 
            }


            // Starting with an empty array means a null project name or a project that does not
            // exist leads to the GNU parser branch below.
            IBinaryParser[] parsers = new IBinaryParser[0];
            String name = CDebugUtils.getProjectName(launchConfig);
            IProject project = null;
            if (name != null) {
                project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
                if (project.exists()) {
                    // Get the possible binary parser extensions in priority order
                    parsers = getBinaryParsers(project);
                }
            }
            
            // This branch skips the zero-length check and the hint reading, and casts whatever the
            // parser returns.
            if(parsers.length == 0) {
                // If no parsers found then use the GNU parser.
                GNUElfParser parser = new GNUElfParser();
                parser.setExtensionReference(new GNUToolPathProvider());
                binary = (IBinaryObject)parser.getBinary(fileName);
                return;
            }            

            File file = new File(fileName.toOSString());
            // File.length returns 0 for a missing file as well as an empty one, so both cases
            // leave binary null.
            if (file.length() == 0)
                return;

            // The hint bytes are read once and shared. The first parser, in priority order, that
            // accepts them and returns a non-null file wins.
            byte[] hits = getHintsOfFile(fileName, parsers);
            for (IBinaryParser parser : parsers) {
                if (parser.isBinary(hits, fileName)) {
                    IBinaryFile binFile = parser.getBinary(hits, fileName); 
                    if (binFile != null) {
                        binary = (IBinaryObject) binFile;
                        return;
                    }
                }
            }
        } catch (CoreException ce) {
            ILog.get().error("Error parsing binary file", ce); //$NON-NLS-1$
        } catch (IOException e) {
            ILog.get().error("Error parsing binary file", e); //$NON-NLS-1$
        }
    }

    /**
     * Never returns null. If build configurations yield a non-null but empty array, because no ID
     * resolved, the later fallbacks are skipped and the caller uses the GNU parser.
     */
    private IBinaryParser[] getBinaryParsers(IProject project) {
        IBinaryParser[] parsers = null;

        parsers = getBinaryParsersFromBuildConfigurations(project);
        if(parsers == null) {
            parsers = getBinaryParsersFromConfigurationDescription(project);
        }
        if (parsers == null) {
            // If no parsers found in the project then ask CDT for default
            try {
                IBinaryParser parser = CCorePlugin.getDefault().getDefaultBinaryParser();
                parsers = new IBinaryParser[] { parser };
            } catch (CoreException e) {
                // If for some reason there is an error try the default GNUParser					
                ILog.get().error("Error getting default binary parser", e); //$NON-NLS-1$
            }
        }
        if (parsers != null) {
            return parsers;
        } else {
            return new IBinaryParser[0];				
        }
    }

    /**
     * The IDs are gathered in a HashSet, so duplicates across build configurations collapse, but
     * the order the parsers are tried in is not kept. Returns null when no configuration reports
     * an ID or when a CoreException is caught.
     */
    private IBinaryParser[] getBinaryParsersFromBuildConfigurations(IProject project) {

        IBinaryParser[] parsers = null;

        try {
            Set<String> parserIds = new HashSet<>();
            for (IBuildConfiguration config : project.getBuildConfigs()) {
                @Nullable ICBuildConfiguration cconfig = (ICBuildConfiguration)config.getAdapter(ICBuildConfiguration.class);
                if(cconfig != null && cconfig.getBinaryParserIds() != null) {
                    parserIds.addAll(cconfig.getBinaryParserIds());
                }
            }

            if(!parserIds.isEmpty()) {
                String[] ids = parserIds.toArray(new String[parserIds.size()]);
                List<IBinaryParser> list = new ArrayList<>(
                        ids.length);
                for (String id : ids) {
                    IBinaryParser parser = CCorePlugin.getDefault().getBinaryParser(id);
                    if (parser != null) {
                        list.add(parser);
                    }
                }
                parsers = list.toArray(new IBinaryParser[0]); 			    
            }
        } catch (CoreException e) {
            // If for some reason there is an error try the next method						
            ILog.get().error("Error getting binary parsers", e); //$NON-NLS-1$
        }

        return parsers;
    }

    /**
     * Returns null when the project has no parser references or lookup fails. It may return an
     * empty array when no reference resolves to a parser.
     */
    private IBinaryParser[] getBinaryParsersFromConfigurationDescription(IProject project) {
        IBinaryParser[] parsers = null;

        // Fall back to the binary parser extensions of the project description
        try { 
            ICConfigExtensionReference[] parserRefs =  CCorePlugin.getDefault().getDefaultBinaryParserExtensions(project);
            if(parserRefs.length > 0) {
                List<IBinaryParser> list = new ArrayList<IBinaryParser>(
                        parserRefs.length);
                for (ICConfigExtensionReference parserRef : parserRefs) {
                    IBinaryParser parser = CoreModelUtil.getBinaryParser(parserRef);
                    if (parser != null) {
                        list.add(parser);
                    }
                }
                parsers = list.toArray(new IBinaryParser[0]); 			    
            }	
        } catch (CoreException e) {
            ILog.get().error("Error getting binary parsers", e); //$NON-NLS-1$
        }
        return parsers;
    }

    /**
     * The buffer size is the largest hint size any parser asks for. For example, parsers wanting
     * 128 and 512 bytes give 512.
     */
    private byte[] getHintsOfFile(IPath fileName, IBinaryParser[] parsers) {
        // get max buffer size
        int hintSize = 0;
        for (IBinaryParser parser : parsers) {       	
            if ( parser.getHintBufferSize() > hintSize )
                hintSize = parser.getHintBufferSize();
        }
        byte[] hints = new byte[hintSize];

        if (hintSize > 0) {
            try (FileInputStream is = new FileInputStream(fileName.toFile())){
                int nbytes = 0;
                // A single read may return fewer bytes than asked for, so the loop keeps going
                // until the buffer is full or the stream ends.
                while(nbytes < hintSize) {
                    int read = is.read(hints, nbytes, hintSize-nbytes);
                    if(read < 0) {
                        break;
                    }
                    nbytes+=read;
                }
                // A short file is trimmed to what was read; for example, a 100-byte file with a
                // 512-byte buffer yields 100 bytes. If nothing was read, the full zero-filled
                // buffer is returned. After an IOException the buffer is returned untrimmed.
                if(nbytes > 0 && nbytes < hints.length) {
                    byte[] newHints = new byte[nbytes];
                    System.arraycopy(hints, 0, newHints, 0, nbytes);
                    hints = newHints;
                }
            } catch (IOException e) {
                ILog.get().error("Error getting hints of file", e); //$NON-NLS-1$
            }
        }
        return hints;
    }

    /**
     * Keeps the initial empty list when there is no configuration or the read fails. On success,
     * the returned list replaces the field.
     */
    protected void getMruList() {
        if (launchConfig == null) {
            return;
        }
        try {
            mruList = launchConfig.getAttribute(mruListAttr, new ArrayList<String>());
        } catch (CoreException e) {
            RCCorePlugin.logException(e);
        }
    }

    /**
     * Trims the text, ignores it if blank, drops any earlier copy of it, cuts the list to three
     * entries and puts the text first. For example, [a,b,c,d] with "e" becomes [e,a,b,c], and with
     * "c" becomes [c,a,b,d].
     */
    public void saveMruList() {
        if (launchConfig == null) {
            return;
        }

        String text = getText().trim();

        if (text.isEmpty()) {
            return;
        }

        // Make sure no dups in the mru list
        mruList.remove(text);

        // Make sure the list doesn't grow too big.
        while (mruList.size() >= MRU_LIST_MAX) {
            mruList.remove(mruList.size()-1);
        }

        // Keep in MRU order.
        mruList.add(0, text);

        try {
            // The change is saved to the launch configuration at once through a working copy
            // rather than waiting for the dialog's own apply.
            ILaunchConfigurationWorkingCopy wc = launchConfig.getWorkingCopy();
            wc.setAttribute(mruListAttr, mruList);
            wc.doSave();
        } catch (CoreException e) {
            RCCorePlugin.logException(e);
        }
    }

    protected void createContents(Composite parent) {

        addressCombo = new Combo(parent, SWT.BORDER);
        addressCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        addressCombo.setItems(mruList.toArray(new String[0]));

        symbolsButton = new Button(parent, SWT.NONE);
        GridData data = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        symbolsButton.setLayoutData(data);
        symbolsButton.setText(Messages.AddressComposite_SymbolsButtonLabel);
        // The button stays disabled without a binary, which keeps doSymbolDialog from using a null
        // binary.
        symbolsButton.setEnabled(binary != null);
        symbolsButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                doSymbolDialog();
            }
        });
    }

    protected void doSymbolDialog() {
        SymbolDialog dlg = new SymbolDialog(getShell(), binary.getSymbols());
        if (dlg.open() == Window.OK) {
            // The chosen symbol's display name is entered prefixed with "&". Cancelling, or
            // closing without a selection, leaves the text unchanged.
            if (dlg.getSymbol() != null)
                setText("&" + dlg.getSymbolDisplayName()); //$NON-NLS-1$
        }
    }

    public String getText() {
        return addressCombo.getText(); 
    }

    public void setText(String filename) {
        addressCombo.setText(filename);
    }

    /**
     * Passes the enabled state on to both child widgets, but keeps the Symbols button off while no
     * binary is loaded.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        addressCombo.setEnabled(enabled);
        // The symbols button needs a binary to browse
        symbolsButton.setEnabled(enabled && binary != null);

    }

    /**
     * Return the text field as a valid IAddress. Return null if there is no
     * binary or the text is not a valid address.
     */
    public IAddress getAddress() {

        // The text is lowercased with the English locale before parsing, so "0xFFA0" becomes
        // "0xffa0". Text the address factory cannot parse gives null rather than an exception.
        if (binary != null) {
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
     * Return the text field as a valid ISymbol. Return null if not valid.
     */
    public ISymbol getSymbol() {

        // Scans the symbols in order and returns the first whose name matches the trimmed text
        // exactly, with case taken into account.
        if (binary != null) {
            String text = getText().trim();
            for (ISymbol symbol : binary.getSymbols()) {
                if (symbol.getName().equals(text)) {
                    return symbol;
                }
            }
        }
        return null;
    }

}
