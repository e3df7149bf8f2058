/*
 * Wizard page that picks a destination file for the selected stack, validates the choice as it is
 * typed, and on finish writes the stack into that file as a configuration fragment. createControl
 * builds a destination combo with a Browse button and an option checkbox, restores the destination
 * history and validates once. Each Modify or Selection event on the combo reruns validate, which
 * sets the message and page completeness. finish stores the destination in the history, then
 * writeSelection merges into an existing fragment or starts a new one, writes it indented and
 * checks it against the schema.
 */
package com.velrator.cdt.ddsc.threads.configurator.wizards;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.ddsccommon.constants.DDSCGlobalConstants;
import com.velrator.cdt.ddsc.threads.configurator.Activator;
import com.velrator.cdt.ddsc.threads.configurator.internal.pages.SwpModulePropertySource;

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
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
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
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class SwpStackExportFilePage extends AbstractHistoryMaintainingWizardPage implements Listener {
	/**
	 * Dialog-settings key for the destination history; saveWidgetValues writes it and
	 * restoreWidgetValues reads it.
	 */
	private static final String STORE_DESTINATION_NAMES_ID = "SwpStackExportFilePage.STORE_DESTINATION_NAMES_ID"; //$NON-NLS-1$
	private static final String DEFAULT_MESSAGE = "Export a stack to a configuration fragment on the local file system.";
	/**
	 * Root element name that marks a file as a fragment; an existing file with another root is
	 * replaced rather than extended.
	 */
	private static final String DOCUMENT_ELEMENT_NAME = "raConfiguration";
	private static final String PAGE_TITLE = "Stack Export";
	private Combo fDestinationCombo;
	/**
	 * Read only at finish, where its first element decides which stack is exported.
	 */
	private ISelection fSelection;
	private Button fIncludeCommonProperties;
	
	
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
		// Three columns: label, combo, Browse; the options group below spans all three.
		layout.numColumns = 3;
		composite.setLayout(layout);

		Label destinationLabel = new Label(composite, SWT.NONE);
		destinationLabel.setText(Messages.SwpStackExportFilePage_Dest_ToFile);
		destinationLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		fDestinationCombo = new Combo(composite, SWT.DROP_DOWN | SWT.BORDER);
		GridData destinationComboLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// With grab enabled, a zero width hint keeps long history entries from widening the page;
		// the combo takes the remaining space.
		destinationComboLayoutData.widthHint = 0;
		fDestinationCombo.setLayoutData(destinationComboLayoutData);
		fDestinationCombo.addListener(SWT.Modify, this);
		fDestinationCombo.addListener(SWT.Selection, this);

		Button destinationButton = new Button(composite, SWT.PUSH);
		destinationButton.setText(Messages.SwpStackExportFilePage_Dest_Browse);
		destinationButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		setPushButtonWidthHint(destinationButton);
		destinationButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doBrowse();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// No implementation
			}

		});

		Group optionsGroup = new Group(composite, SWT.NONE);
		optionsGroup.setText(Messages.SwpStackExportFilePage_Group_Options);
		optionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
		optionsGroup.setLayout(new GridLayout());

		fIncludeCommonProperties = new Button(optionsGroup, SWT.CHECK);
		fIncludeCommonProperties.setText(Messages.SwpStackExportFilePage_IncludeCommonProperties);
		fIncludeCommonProperties.setLayoutData(new GridData());

		// Restoring history fills the combo, which fires Modify; with no history nothing fires,
		// so the page is validated here as well before it is shown.
		restoreWidgetValues();
		validate();

		setControl(composite);
	}

	/**
	 * History is saved before writing, so the destination is remembered even if the write fails.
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
	 * Checks run in order and the first failure wins; empty text gives an empty file name, no
	 * existing file, the default message and an incomplete page.
	 */
	private void validate() {		
		String fileName = fDestinationCombo.getText();

		File file = new File(fileName);		
		// The project's own configuration file name is refused whatever folder it is in.
		if (file.getName().equals(CommonProjectUtils.getProjectConfigurationFileName())) {
			setErrorMessage(Messages.SwpStackExportFilePage_Error_FileNameNotValid);
			setPageComplete(false);
			return;
		}
		
		// An existing file must be readable and writable, since it is parsed to merge into and
		// then overwritten.
		if (file.isFile()) {
			if (!file.canWrite() || !file.canRead()) {
				setErrorMessage(Messages.SwpStackExportFilePage_FileCannotBeReplaced);
				setPageComplete(false);
				return;
			}
			// A file that is already a fragment gets the stack added to it; any other existing
			// file will be overwritten, hence the warning.
			if (getDDSCConfigurationDocument(file) != null) {
				setMessage(Messages.SwpStackExportFilePage_StackWillBeAdded, IMessageProvider.INFORMATION);
			} else {
				setMessage(Messages.SwpStackExportFilePage_FileWillBeReplaced, IMessageProvider.WARNING);
			}
		} else {
			setMessage(DEFAULT_MESSAGE);
		}
		setErrorMessage(null);
		// Only a non-empty destination completes the page, including a file that does not yet
		// exist.
		setPageComplete(!fileName.isEmpty());
	}

	/**
	 * Parses with external entities and DTD loading off and returns the document only when the
	 * root element's name is exactly raConfiguration; the name includes any namespace prefix, so a
	 * prefixed root is rejected. Parse or I/O failures yield null.
	 */
	private static Document getDDSCConfigurationDocument(File file) {
		Document doc = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilderFactory.setNamespaceAware(true);
			// do not resolve external entities or DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			// turn off - don't print any warnings out in that happens
			docBuilder.setErrorHandler(null);
			doc = docBuilder.parse(file);			
		} catch (ParserConfigurationException | SAXException | IOException e) {
			return null;
		}
		if (doc != null && doc.getDocumentElement() != null) {
			return doc.getDocumentElement().getNodeName().equals(DOCUMENT_ELEMENT_NAME) ? doc : null;
		}
		return null;
	}

	private void doBrowse() {
		// The save dialog starts from the current combo text; a cancelled dialog returns null and
		// changes nothing, while setting the text fires Modify and revalidates.
		FileDialog dialog = new FileDialog(getContainer().getShell(), SWT.SAVE | SWT.SHEET);
		dialog.setText(Messages.SwpStackExportFilePage_FileDlg_ExportToFile);
		dialog.setFilterExtensions(new String[] { "*.xml", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
		dialog.setFilterNames(new String[] { Messages.SwpStackExportFilePage_Filter_FragmentFiles, Messages.SwpStackExportFilePage_Filter_AllFiles });
		dialog.setFileName(fDestinationCombo.getText());
		String fileName = dialog.open();
		if (fileName != null) {
			setErrorMessage(null);
			fDestinationCombo.setText(fileName);
		}
	}

	private void saveWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			String[] fileNames = settings.getArray(STORE_DESTINATION_NAMES_ID);
			if (fileNames == null) {
				fileNames = new String[0];
			}
			// The stored array goes through addToHistory from the superclass and is written back
			// under the key restoreWidgetValues reads.
			fileNames = addToHistory(fileNames, fDestinationCombo.getText());
			settings.put(STORE_DESTINATION_NAMES_ID, fileNames);
		}
	}

	private void restoreWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			String[] fileNames = settings.getArray(STORE_DESTINATION_NAMES_ID);
			if (fileNames == null) {
				return;
			}
			// The first stored entry becomes the current destination; all entries, that one
			// included, fill the drop-down.
			fDestinationCombo.setText(fileNames[0]);
			for (int i = 0; i < fileNames.length; i++) {
				fDestinationCombo.add(fileNames[i]);
			}
		}
	}

	/**
	 * Builds the document to write: the parsed file when its root is raConfiguration, otherwise a
	 * fresh fragment root carrying the version attribute.
	 */
	private boolean writeSelection() {
		String fileName = fDestinationCombo.getText();
		File file = new File(fileName);
		DocumentBuilder docBuilder = null;
		
		Document doc = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilderFactory.setNamespaceAware(true);
			// do not resolve external entities or DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			docBuilder = docBuilderFactory.newDocumentBuilder();
			// A missing or unreadable file leaves doc null, so a fresh document is built below.
			if (file.canRead()) {
				docBuilder.setErrorHandler(null);
				doc = docBuilder.parse(file);
			}
		} catch (ParserConfigurationException e) {
			// Builder setup or read failures end the export without writing and without a page
			// message.
			return false;
		} catch (IOException e) {
			return false;
		} catch (SAXException e) {
			// A file that is not well-formed XML is not an error here; it is replaced by a fresh
			// fragment.
			doc = null;
		}
		
		if (doc != null && doc.getDocumentElement() != null) {
			if (!doc.getDocumentElement().getNodeName().equals(DOCUMENT_ELEMENT_NAME)) {
				doc = null;
			}
		}
		
		if (doc == null || doc.getDocumentElement() == null) {
			// docBuilder is set on every path reaching here, since earlier failures return false.
			doc = docBuilder.newDocument();
			doc.appendChild(doc.createElement(DOCUMENT_ELEMENT_NAME));
			doc.getDocumentElement().setAttribute("version", DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER); //$NON-NLS-1$
		}

		// Only a structured selection whose first element is a module property source is exported;
		// for any other selection nothing is written and true is still returned.
		if (fSelection instanceof IStructuredSelection) {
			Object obj = ((IStructuredSelection) fSelection).getFirstElement();
			if (obj instanceof SwpModulePropertySource) {
				// The source's container is a module reference whose root configuration adds the
				// stack to doc, with common properties when the checkbox is ticked.
				SwpModuleReference moduleReference = (SwpModuleReference) ((SwpModulePropertySource) obj).getContainer();
				((SwpConfiguration) moduleReference.getRoot()).saveStackToFragment(doc, moduleReference, fIncludeCommonProperties.getSelection());

				// write out DOM to file
				try {
					Transformer transformer = TransformerFactory.newInstance().newTransformer();
					transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
					transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
					// The file is written before the schema check, so the check looks at what is
					// already on disk.
					transformer.transform(new DOMSource(doc), new StreamResult(file));

					SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
					// The schema is read through the platform URL of the packs plug-in, which
					// Eclipse resolves.
					URL schemaUrl = new URL("platform:/plugin/com.velrator.cdt.ddsc.packs/schemas/ddscConfiguration.xsd"); //$NON-NLS-1$
					Schema schema;
					try (InputStream schemaStream = schemaUrl.openConnection().getInputStream()) {
						Source schemaSource = new StreamSource(schemaStream);
						schema = schemaFactory.newSchema(schemaSource);
					}
					Validator validator = schema.newValidator();
					validator.validate(new DOMSource(doc));

				} catch (TransformerException e) {
					Activator.logException(e);
					setErrorMessage(Messages.SwpStackExportFilePage_Error_FileNotWritten);
					return false;
				} catch (SAXException | IOException e) {
					Activator.logException(e);
				}
			}
		}
		// True is returned even when checking failed, since those errors are only logged; a
		// failed write returns false above.
		return true;

	}
}
