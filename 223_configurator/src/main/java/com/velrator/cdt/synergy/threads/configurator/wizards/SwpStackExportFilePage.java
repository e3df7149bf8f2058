/*
 * A wizard page that picks a destination file and writes the selected stack into a Synergy
 * configuration fragment. On each combo change, validate sets the page message and completion
 * state: it refuses the project configuration file name and existing files that cannot be read or
 * written, and it announces whether an existing file will be extended or replaced. On finish, the
 * path is stored in the dialog-settings history, then writeSelection reuses a parseable fragment
 * or starts a new document. The configuration adds the stack, the result is written with two-space
 * indentation, and then it is validated against a schema loaded from a plug-in URL.
 */
package com.velrator.cdt.synergy.threads.configurator.wizards;

import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.cdt.synergy.threads.configurator.Activator;
import com.velrator.cdt.synergy.threads.configurator.internal.pages.SwpModulePropertySource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Implements Listener so the combo's Modify and Selection events reach handleEvent, which
 * revalidates the destination.
 */
public class SwpStackExportFilePage extends AbstractHistoryMaintainingWizardPage implements Listener {
    /**
     * Key of the destination history array inside this wizard's dialog settings section.
     */
    private static final String STORE_DESTINATION_NAMES_ID = "SwpStackExportFilePage.STORE_DESTINATION_NAMES_ID"; //$NON-NLS-1$
    private static final String DEFAULT_MESSAGE = "Export a stack to a Synergy configuration fragment on the local file system.";
    /**
     * Root element name that marks a file as a fragment; a file with any other root is replaced
     * rather than extended.
     */
    private static final String DOCUMENT_ELEMENT_NAME = "synergyConfiguration";
    private static final String PAGE_TITLE = "Synergy Stack Export";

    private Combo fDestinationCombo;
    private Button fIncludeCommonProperties;

    /**
     * Held until finish; only its first element is used, and only when that element is a
     * SwpModulePropertySource.
     */
    private ISelection fSelection;

    protected SwpStackExportFilePage(String pageName, ISelection selection) {
        super(pageName);
        setTitle(PAGE_TITLE);
        setMessage(DEFAULT_MESSAGE);

        fSelection = selection;
    }

    @Override
    public void createControl(Composite parent) {
        initializeDialogUnits(parent);

        Composite composite = new Composite(parent, SWT.NONE);

        GridLayout layout = new GridLayout();
        // Three columns hold the label, combo and browse button; the options group spans all
        // three.
        layout.numColumns = 3;
        composite.setLayout(layout);

        Label destinationLabel = new Label(composite, SWT.NONE);
        destinationLabel.setText("To file:");
        destinationLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        fDestinationCombo = new Combo(composite, SWT.BORDER | SWT.SINGLE);
        GridData destinationComboLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // A zero width hint combined with horizontal grab keeps a long remembered path from
        // widening the page; the combo takes only the spare width.
        destinationComboLayoutData.widthHint = 0;
        fDestinationCombo.setLayoutData(destinationComboLayoutData);
        fDestinationCombo.addListener(SWT.Modify, this);
        fDestinationCombo.addListener(SWT.Selection, this);

        Button destinationButton = new Button(composite, SWT.PUSH);
        destinationButton.setText("Browse...");
        destinationButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        setPushButtonWidthHint(destinationButton);

        destinationButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                doBrowse();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // don't do anything
            }

        });

        Group optionsGroup = new Group(composite, SWT.NONE);
        optionsGroup.setText("Options");
        optionsGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 3, 1));
        optionsGroup.setLayout(new GridLayout());

        fIncludeCommonProperties = new Button(optionsGroup, SWT.CHECK);
        fIncludeCommonProperties.setText("Include common properties");
        fIncludeCommonProperties.setLayoutData(new GridData());

        // The history is restored before validate, so the first message and completion state
        // reflect the restored path.
        restoreWidgetValues();
        validate();

        setControl(composite);
    }

    /**
     * Called from the wizard's performFinish; the path is recorded in history even when the write
     * then fails.
     */
    public boolean finish() {
        saveWidgetValues();
        return writeSelection();
    }

    @Override
    public void handleEvent(Event e) {
        validate();
    }

    /**
     * Example: empty text gives new File(""), which is not a file, so the default message shows
     * and the page stays incomplete; an existing fragment file gives an information message and a
     * complete page.
     */
    private void validate() {
        String fileName = fDestinationCombo.getText();
        File file = new File(fileName);

        // Only the last name component is compared, so the project configuration file name is
        // refused in any folder.
        if (file.getName().equals(CommonProjectUtils.getProjectConfigurationFileName())) {
            setErrorMessage("File name is not valid");
            setPageComplete(false);
            return;
        } else if (file.isFile()) {
            if (!file.canWrite() || !file.canRead()) {
                setErrorMessage("File exists and cannot be replaced");
                setPageComplete(false);
                return;
            } else if (getSynergyConfigurationDocument(file) != null) {
                setMessage("Stack will be added to existing file", WizardPage.INFORMATION);
            } else {
                setMessage("File exists and will be replaced", WizardPage.WARNING);
            }
        } else {
            setMessage(DEFAULT_MESSAGE);
        }

        // Clears any earlier error in the cases that reach here; the informational or warning
        // message set above stays.
        setErrorMessage(null);

        // A blank path leaves the page incomplete without showing an error.
        setPageComplete(!fileName.isEmpty());
    }

    // Returns the parsed file if it is a Synergy configuration document, so the stack can be added to it
    private static Document getSynergyConfigurationDocument(File file) {
        Document doc = null;
        try {
            // External general and parameter entities and external DTD loading are switched off,
            // so parsing does not fetch anything beyond the given file.
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            docBuilderFactory.setNamespaceAware(true);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            docBuilderFactory.setExpandEntityReferences(false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            docBuilder.setErrorHandler(null);
            doc = docBuilder.parse(file);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            return null;
        }

        if (doc == null || doc.getDocumentElement() == null) {
            return null;
        }

        // getNodeName returns the qualified name, so a root written with a prefix, such as
        // x:synergyConfiguration, is not recognised.
        return doc.getDocumentElement().getNodeName().equals(DOCUMENT_ELEMENT_NAME) ? doc : null;
    }

    private void doBrowse() {
        Shell shell = this.getContainer().getShell();

        // SAVE style lets the user name a file that does not exist yet.
        FileDialog dialog = new FileDialog(shell, SWT.SAVE | SWT.SHEET);
        dialog.setText("Export to File");
        dialog.setFilterExtensions(new String[] {"*.xml", "*.*"});
        dialog.setFilterNames(new String[] {"Synergy Configuration Fragment Files (*.xml)", "All Files (*.*)"});
        dialog.setFileName(fDestinationCombo.getText());

        String fileName = dialog.open();

        // Cancel returns null and leaves the combo as it was; setText raises Modify, which
        // triggers validation of the new path.
        if (fileName != null) {
            setErrorMessage(null);
            fDestinationCombo.setText(fileName);
        }
    }

    /**
     * The current text is merged into the stored array through addToHistory, and the result is
     * written back under the same key.
     */
    private void saveWidgetValues() {
        IDialogSettings settings = getDialogSettings();

        if (settings != null) {
            String[] names = settings.getArray(STORE_DESTINATION_NAMES_ID);

            if (names == null) {
                names = new String[0];
            }

            names = addToHistory(names, fDestinationCombo.getText());
            settings.put(STORE_DESTINATION_NAMES_ID, names);
        }
    }

    private void restoreWidgetValues() {
        IDialogSettings settings = getDialogSettings();

        if (settings != null) {
            String[] directoryNames = settings.getArray(STORE_DESTINATION_NAMES_ID);

            if (directoryNames != null) {
                // The stored array is taken to hold at least one entry; the first becomes the
                // current text and all entries fill the drop-down.
                fDestinationCombo.setText(directoryNames[0]);

                for (int i = 0; i < directoryNames.length; i++) {
                    fDestinationCombo.add(directoryNames[i]);
                }
            }
        }
    }

    /**
     * Always returns true except when the parser cannot be set up, reading fails with an
     * IOException or the file cannot be written; schema errors are logged only.
     */
    private boolean writeSelection() {
        String fileName = fDestinationCombo.getText();
        File file = new File(fileName);

        DocumentBuilder docBuilder = null;
        Document doc = null;

        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            docBuilderFactory.setNamespaceAware(true);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            docBuilderFactory.setExpandEntityReferences(false);
            docBuilder = docBuilderFactory.newDocumentBuilder();

            // For a missing or unreadable file, parsing is skipped and doc stays null, so a fresh
            // document is built below.
            if (file.canRead()) {
                docBuilder.setErrorHandler(null);
                doc = docBuilder.parse(file);
            }
        } catch (ParserConfigurationException e) {
            return false;
        } catch (IOException e) {
            return false;
        } catch (SAXException e) {
            // Malformed XML is treated like a missing file: it is replaced, not extended.
            doc = null;
        }

        // Any document lacking the expected root is discarded, so the file's previous content is
        // overwritten when the transformer writes.
        if (doc == null || doc.getDocumentElement() == null || !doc.getDocumentElement().getNodeName().equals(DOCUMENT_ELEMENT_NAME)) {
            doc = docBuilder.newDocument();
            doc.appendChild(doc.createElement(DOCUMENT_ELEMENT_NAME));
            // Only new documents get this version attribute; a reused document keeps its own root
            // attributes.
            doc.getDocumentElement().setAttribute("version", "5");
        }

        // When the selection is not a structured selection whose first element is a
        // SwpModulePropertySource, nothing is written and the method still returns true.
        if (fSelection instanceof IStructuredSelection) {
            Object obj = ((IStructuredSelection) fSelection).getFirstElement();

            if (obj instanceof SwpModulePropertySource) {
                // The container and root are cast directly; any other runtime type throws
                // ClassCastException out of finish.
                SwpModuleReference moduleReference = (SwpModuleReference) ((SwpModulePropertySource) obj).getContainer();
                SwpConfiguration swpConfiguration = (SwpConfiguration) moduleReference.getRoot();

                // The stack is written into doc in memory; the checkbox decides whether common
                // properties are included.
                swpConfiguration.saveStackToFragment(doc, moduleReference, fIncludeCommonProperties.getSelection());

                Transformer transformer;

                try {
                    transformer = TransformerFactory.newInstance().newTransformer();
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                    // The file is written before schema validation runs, so a document that fails
                    // validation has already been saved.
                    transformer.transform(new DOMSource(doc), new StreamResult(file));
                    SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
                    // The platform: URL scheme is resolved by the Eclipse runtime and points into
                    // another plug-in's schemas folder.
                    URL url = new URL("platform:/plugin/com.velrator.cdt.synergy.packs/schemas/synergyConfiguration.xsd");
                    Schema schema;
                    // try-with-resources closes the schema stream once the schema has been
                    // compiled.
                    try (InputStream schemaStream = url.openConnection().getInputStream()) {
                        Source schemaSource = new StreamSource(schemaStream);
                        schema = schemaFactory.newSchema(schemaSource);
                    }
                    Validator validator = schema.newValidator();
                    validator.validate(new DOMSource(doc));

                } catch (TransformerException e) {
                    // Only a transform failure shows an error and returns false, which keeps the
                    // wizard open.
                    Activator.logException(e);
                    setErrorMessage("File could not be written");
                    return false;
                } catch (SAXException | IOException e) {
                    // Schema loading and validation failures are only logged; finish still returns
                    // true.
                    Activator.logException(e);
                }
            }
        }

        return true;
    }
}
