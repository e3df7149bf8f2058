/*
 * Exports the samples of the visible waveform rendering to a comma-separated text file, as one of
 * the exporters offered by the debug memory export dialog. createControl builds a single file-name
 * row, finds the waveform control and keeps the dialog's valid flag in step with whether the
 * chosen file's folder exists. Disposing that control records the final output file. exportMemory
 * then runs a background job that writes a properties header and pages through the waveform data
 * in fixed batches, one hex-indexed line per sample. The output file is known only after the
 * control has been disposed, so the export relies on that order.
 */
package com.velrator.cdt.debug.waveform.memory;

import com.velrator.cdt.debug.waveform.Messages;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.math.BigInteger;

import org.eclipse.cdt.debug.ui.memory.transport.ExportMemoryDialog;
import org.eclipse.cdt.debug.ui.memory.transport.MemoryTransportPlugin;
import org.eclipse.cdt.debug.ui.memory.transport.model.IMemoryExporter;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.ui.memory.IMemoryRendering;
import org.eclipse.debug.ui.memory.IMemoryRenderingContainer;
import org.eclipse.debug.ui.memory.IMemoryRenderingSite;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

public class WaveformExporter implements IMemoryExporter {

	/**
	 * Number of samples asked for per fetch and the size of each fetch buffer; the export loops
	 * advance by however many samples each fetch actually returns.
	 */
	private static final int FETCH_DATA_SIZE = 2048;
	// Waveform properties
	private static final String[] Waveform_DataSize = { Messages.Waveform_8bit, // 0
			Messages.Waveform_16bit, // 1
			Messages.Waveform_32bit // 2
	};
	/**
	 * Indexed by the channel code from the waveform control, 0 mono and 1 stereo; the data size
	 * table above is indexed the same way by codes 0, 1 and 2.
	 */
	private static final String[] Waveform_DataChannel = { Messages.Waveform_Mono, // 0
			Messages.Waveform_Stereo // 1
	};

	/**
	 * Set only when the dialog's composite is disposed, and read by the export job as the target
	 * file.
	 */
	File fOutputFile;
	BigInteger fStartAddress;
	int fExportFormat;
	private Text fFileText;
	private ExportMemoryDialog fParentDialog;
	private WaveformRenderingControl waveform;
	private IDialogSettings fProperties;

	private FormData fileLabelData;
	private FormData fileTextData;
	private FormData fileButtonData;
	private FormData spacingLabelData;

	public Control createControl(final Composite parent, IMemoryBlock memBlock, IDialogSettings properties,
			ExportMemoryDialog parentDialog) {

		fParentDialog = parentDialog;
		fProperties = properties;

		// Looked up once, when the dialog builds its control; if no visible waveform control
		// exists this stays null and the export job later returns an error status instead of
		// writing.
		waveform = getActiveWaveformRenderingControl();

		// Disposal is where the chosen path is captured: the text is saved under the "File" key
		// for the next dialog, and a name with no dot gets ".csv" appended, so "out" becomes
		// "out.csv" while "data.txt" is kept.
		Composite composite = new Composite(parent, SWT.NONE) {
			public void dispose() {
				fProperties.put("File", fFileText.getText()); //$NON-NLS-1$
				fOutputFile = getFile();

				if (!fOutputFile.getName().contains(".")) {
					fOutputFile = new File(fOutputFile.getPath() + ".csv");
				}
				super.dispose();
			}
		};

		FormLayout compositeLayout = new FormLayout();
		compositeLayout.spacing = 5;
		compositeLayout.marginHeight = 9;
		compositeLayout.marginWidth = 9;

		composite.setLayout(compositeLayout);

		Label fileLabel = new Label(composite, SWT.NONE);
		fFileText = new Text(composite, SWT.BORDER);
		final Button fileButton = new Button(composite, SWT.PUSH);

		fileLabel.setText(Messages.WaveformExporter_FileName);

		fileLabelData = new FormData();
		// The label and the text are centred vertically on the browse button, and each control is
		// attached to the right edge of the one before, giving one row of label, text and button.
		fileLabelData.top = new FormAttachment(fileButton, 0, SWT.CENTER);
		fileLabel.setLayoutData(fileLabelData);

		fileTextData = new FormData();
		fileTextData.top = new FormAttachment(fileButton, 0, SWT.CENTER);
		fileTextData.left = new FormAttachment(fileLabel);
		fileTextData.width = 300;
		fFileText.setLayoutData(fileTextData);

		fileButton.setText(Messages.WaveformExporter_Browse);

		fileButtonData = new FormData();
		fileButtonData.left = new FormAttachment(fFileText);
		fileButton.setLayoutData(fileButtonData);

		// Bottom Layout
		final Label spacingLabel = new Label(composite, SWT.NONE);
		spacingLabelData = new FormData();
		// This empty label sits 40 pixels down and 450 across with width 140, so the packed
		// composite reaches at least 590 pixels from its left edge.
		spacingLabelData.top = new FormAttachment(0, 40);
		spacingLabelData.left = new FormAttachment(0, 450);
		spacingLabelData.width = 140;

		spacingLabel.setLayoutData(spacingLabelData);

		// Restores the path saved by an earlier dialog's dispose, or leaves the field empty on
		// first use.
		String fileLabelText = fProperties.get("File");

		fFileText.setText(fileLabelText != null ? fileLabelText : ""); //$NON-NLS-1$

		fileButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {

				FileDialog fileDialog = new FileDialog(parent.getShell(), SWT.SAVE);
				fileDialog.setText(Messages.WaveformExporter_ChooseFile);
				String[] filterExt = { "*.*;*" };
				fileDialog.setFilterExtensions(filterExt);

				String[] filterNames = { Messages.WaveformExporter_AllFiles };

				fileDialog.setFilterNames(filterNames);
				fileDialog.setFileName(fFileText.getText());

				String file = fileDialog.open();
				if (file != null) {

					// The path is rebuilt from the chosen folder and file name so that a bare name
					// can get ".csv" before it is shown in the text field.
					String sfile = fileDialog.getFileName();
					if (sfile != null && sfile.length() != 0) {
						// Append ".csv" when the name has no extension
						if (!sfile.contains(".")) {
							sfile = sfile + ".csv";

						}
						fFileText.setText(fileDialog.getFilterPath() + File.separator + sfile);
					}
					validate();
				}
			}
		});

		// Revalidates on every key release so the dialog's valid state follows the typed path.
		fFileText.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
				validate();
			}

			public void keyPressed(KeyEvent e) {
			}
		});

		composite.pack();
		parent.pack();

		// Deferred through the display's event queue so the restored path is checked after control
		// creation has returned.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				validate();
			}
		});

		return composite;
	}

	public File getFile() {
		return new File(fFileText.getText());
	}

	public void exportMemory() {

		// The file is written in a background job; failures come back as the job's status rather
		// than as exceptions to the caller.
		Job job = new Job(Messages.WaveformExporter_JobName) {
			public IStatus run(IProgressMonitor monitor) {

				Writer writer = null;

				if (waveform != null) {
					try {
						writer = new BufferedWriter(new FileWriter(fOutputFile));

						String LINE_SEPARATOR = System.getProperty("line.separator");

						// 0 8bit, 1 16bit, 2 32bit
						int dataSize = waveform.getDataSize();

						// 0 24bit, 1 32bit
						int yLength = waveform.getYSize();

						// 0 mono, 1 stereo
						int dataChannel = waveform.getDataChannel();

						int bufferSize = waveform.getBufferSize();

						// 2 8bit, 4 16bit, 8 32bit
						int numberOfDigits = waveform.getNumberOfDigits();

						writer.write(Messages.WaveformExporter_StringProperties);
						writer.write(LINE_SEPARATOR);
						// Header lines map the numeric codes through the tables above; the Y
						// length line is written only for 32-bit data, naming 24-bit for code 0
						// and 32-bit otherwise.
						writer.write(Messages.WaveformExporter_StringDataSize + Waveform_DataSize[dataSize]);
						writer.write(LINE_SEPARATOR);
						if (dataSize == 2) // 32bit
						{
							if (yLength == 0) // 24bit
							{
								writer.write(Messages.WaveformExporter_StringYLength + Messages.Waveform_24bit);
							} else {
								writer.write(Messages.WaveformExporter_StringYLength + Messages.Waveform_32bit);
							}
							writer.write(LINE_SEPARATOR);
						}
						writer.write(Messages.WaveformExporter_StringChannel + Waveform_DataChannel[dataChannel]);
						writer.write(LINE_SEPARATOR);
						writer.write(Messages.WaveformExporter_StringBufferSize + Integer.toHexString(bufferSize));
						writer.write(LINE_SEPARATOR);
						writer.write(LINE_SEPARATOR);

						writer.write(Messages.WaveformExporter_StringData);
						writer.write(LINE_SEPARATOR);

						int length = waveform.getWaveformLength();

						if (dataChannel == 0) // mono
						{
							// print number of Samples as hex value
							writer.write(Messages.WaveformExporter_StringNumberOfSamples + Integer.toHexString(length));
							writer.write(LINE_SEPARATOR);
							writer.write(Messages.WaveformExporter_ValueMono);
							writer.write(LINE_SEPARATOR);

							// Mono data is paged through one buffer: each call asks for up to
							// FETCH_DATA_SIZE samples starting at fileIndex, and the loop stops
							// when a call returns zero or a negative count.
							int[] valueBuffer = new int[FETCH_DATA_SIZE];
							int fileIndex = 0;

							int numberOfSamples = waveform.getWaveformData(0, valueBuffer, 0, FETCH_DATA_SIZE,
									fileIndex);

							while ((numberOfSamples > 0)) {
								for (int i = 0; i < numberOfSamples; i++) {
									String tmp = String.format("%08x", valueBuffer[i]);
									// Keeps the last numberOfDigits characters of the eight-digit
									// hex form, so 0x1234abcd with 4 digits prints "abcd"; the row
									// index is hex too, so sample 2048 prints as "800".
									String shortedTemp = tmp.substring(8 - numberOfDigits);

									// Print address and value
									writer.write(Integer.toHexString(fileIndex + i) + ","
											+ shortedTemp);
									writer.write(LINE_SEPARATOR);
								}
								fileIndex = fileIndex + numberOfSamples;

								numberOfSamples = waveform.getWaveformData(0, valueBuffer, 0, FETCH_DATA_SIZE,
										fileIndex);
							}
						} else // stereo
						{
							// print number of Samples as hex value
							writer.write(Messages.WaveformExporter_StringNumberOfSamples + Integer.toHexString(length));
							writer.write(LINE_SEPARATOR);
							writer.write(Messages.WaveformExporter_ValueStereo);
							writer.write(LINE_SEPARATOR);

							int[] buffer_l = new int[FETCH_DATA_SIZE];
							int[] buffer_r = new int[FETCH_DATA_SIZE];
							int fileIndex = 0;

							// Stereo fetches the same range for channel 1 into the left buffer and
							// channel 2 into the right; the count from the left fetch decides how
							// many rows are written and where the next fetch starts.
							int numberOfSamples = waveform.getWaveformData(1, buffer_l, 0, FETCH_DATA_SIZE, fileIndex);
							waveform.getWaveformData(2, buffer_r, 0, FETCH_DATA_SIZE, fileIndex);

							while (numberOfSamples > 0) {
								for (int i = 0; i < numberOfSamples; i++) {
									String tmp_l = String.format("%08x", buffer_l[i]);
									String shortedTemp_l = tmp_l.substring(8 - numberOfDigits);

									String tmp_r = String.format("%08x", buffer_r[i]);
									String shortedTemp_r = tmp_r.substring(8 - numberOfDigits);

									// print Address and value
									writer.write(
											Integer.toHexString(fileIndex + i) + "," + shortedTemp_l + "," + shortedTemp_r);
									writer.write(LINE_SEPARATOR);

								}
								fileIndex = fileIndex + numberOfSamples;

								numberOfSamples = waveform.getWaveformData(1, buffer_l, 0, FETCH_DATA_SIZE, fileIndex);
								waveform.getWaveformData(2, buffer_r, 0, FETCH_DATA_SIZE, fileIndex);
							}
						}
						writer.close();

					} catch (Exception e) {
						// Any failure while opening or writing the file is logged to the memory
						// transport plugin's log and also returned as the job's error result.
						MemoryTransportPlugin.getDefault().getLog().log(new Status(IStatus.ERROR,
								"com.velrator.cdt.debug.waveform", 5013, Messages.WaveformExporter_FailedToWriteError, e));

						return new Status(IStatus.ERROR, "com.velrator.cdt.debug.waveform", 5013,
								Messages.WaveformExporter_FailedToWriteError, e);
					} finally {
						// Closing here also covers the path where an exception skipped the close
						// above; a failure while closing is ignored.
						if (writer != null) {
							try {
								writer.close();
							} catch (Exception closeException) {
							}
						}
					}

					return org.eclipse.core.runtime.Status.OK_STATUS;
				}

				else {

					// Without a waveform control nothing is written; the warning is logged and
					// returned as an error status.
					MemoryTransportPlugin.getDefault().getLog().log(new Status(IStatus.ERROR,
							"com.velrator.cdt.debug.waveform", 5013, Messages.WaveformExporter_Warning, null));

					return new Status(IStatus.ERROR, "com.velrator.cdt.debug.waveform", 5013,
							Messages.WaveformExporter_Warning, null);
				}

			}
		};
		// Marked as a user job so the workbench shows its progress to the user.
		job.setUser(true);
		job.schedule();
	}

	/**
	 * The dialog is valid only if the path's parent folder exists; a bare name such as "out.csv"
	 * has no parent, so getParentFile returns null, the check throws, and the result is invalid.
	 */
	private void validate() {

		boolean valid = true;
		try {
			File outputFile = getFile();

			if (!outputFile.getParentFile().exists()) {
				valid = false;
			}
		} catch (Exception e) {
			valid = false;
		}

		fParentDialog.setValid(valid);
	}

	public String getId() {
		return "WaveformExporter";//$NON-NLS-1$
	}

	public String getName() {
		return Messages.WaveformExporter_Name;
	}

	/**
	 * Walks every view in the active page that hosts memory renderings and returns the control of
	 * the first waveform rendering whose control is present, not disposed, visible and of the
	 * waveform control type; returns null if none matches.
	 */
	private WaveformRenderingControl getActiveWaveformRenderingControl() {
		IViewReference[] refs = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getViewReferences();
		for (IViewReference ref : refs) {
			IViewPart part = ref.getView(false);
			if (part != null && part instanceof IMemoryRenderingSite) {
				IMemoryRenderingContainer[] conts = ((IMemoryRenderingSite) part).getMemoryRenderingContainers();
				for (int i = 0; i < conts.length; i++) {
					IMemoryRendering[] rends = conts[i].getRenderings();
					for (int j = 0; j < rends.length; j++) {

						if (rends[j] instanceof WaveformRendering) {
							Control control = rends[j].getControl();
							if (control != null && !control.isDisposed() && control.isVisible()
									&& control instanceof WaveformRenderingControl) {
								return (WaveformRenderingControl) control;

							}
						}
					}
				}
			}
		}
		return null;
	}
}
