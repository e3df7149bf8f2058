/*
 * Imports a WAV file into a debug memory block and then opens a waveform rendering over the
 * written data. createControl builds the file-picking panel and remembers the rendering container
 * active at that moment. Disposing that panel fixes the input file, so getInputFile returns null
 * until then. importMemory refuses to start while a job of the same name exists; otherwise
 * writeToMemory runs a background job that reads audio bytes, reverses each sample for big-endian
 * targets and writes them in chunks from the block's start address. initNewWaveform then
 * configures a new rendering on the UI thread while the job polls isFinished, and waveform
 * updating is paused for the whole import.
 */
package com.velrator.cdt.debug.waveform.memory.wav;

import com.velrator.cdt.debug.waveform.Messages;
import com.velrator.cdt.debug.waveform.dialogs.WaveformPropertiesDialog;
import com.velrator.cdt.debug.waveform.memory.WaveformRendering;
import com.velrator.cdt.debug.waveform.memory.WaveformRenderingControl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.eclipse.cdt.debug.ui.memory.transport.BufferedMemoryWriter;
import org.eclipse.cdt.debug.ui.memory.transport.ImportMemoryDialog;
import org.eclipse.cdt.debug.ui.memory.transport.MemoryTransportPlugin;
import org.eclipse.cdt.debug.ui.memory.transport.model.IMemoryImporter;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IMemoryBlockExtension;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.memory.IMemoryRendering;
import org.eclipse.debug.ui.memory.IMemoryRenderingContainer;
import org.eclipse.debug.ui.memory.IMemoryRenderingSite;
import org.eclipse.debug.ui.memory.IMemoryRenderingType;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class WaveformWavImporter implements IMemoryImporter {

	/**
	 * Size in bytes of each read from the audio stream and of the memory writer's buffer. 6144 is
	 * a multiple of 1, 2, 3 and 4, so a full chunk splits into whole samples for 8, 16, 24 and
	 * 32-bit audio.
	 */
	private static final int BUFFER_LENGTH = 6144;

	/**
	 * Assigned only in the panel's dispose override, so it stays null until the import panel is
	 * disposed.
	 */
	private File fInputFile;

	private Text fFileText;

	private ImportMemoryDialog fParentDialog;
	private IMemoryBlock fMemoryBlock;
	private WaveformRenderingControl waveform;
	/**
	 * Container that had an active rendering when the panel was created; initNewWaveform adds the
	 * new waveform through the rendering site that owns it.
	 */
	private IMemoryRenderingContainer currentContainer;

	/**
	 * Dialog settings that keep the file path under the key File between imports.
	 */
	private IDialogSettings fProperties;

	private FormData fileLabelData;
	private FormData fileTextData;
	private FormData fileButtonData;
	private FormData spacingLabelData;

	/**
	 * Audio-format settings read at job start and applied to the new waveform rendering.
	 */
	private WaveformPropertiesData propertiesData;

	/**
	 * Bytes per sample, bits divided by 8 in getPropertiesData; the byte-swapping loop steps by
	 * this value.
	 */
	private int sampleSizeinByte;
	private int bufferSize;
	/**
	 * Set on the UI thread by initNewWaveform's runnable and polled by the import job, so the job
	 * knows the rendering set-up has ended, whether it succeeded or not.
	 */
	private boolean isFinished;

	/**
	 * Bytes written to memory without error in the current job; used as the waveform buffer size
	 * when propertiesData gives none.
	 */
	private BigInteger readCount;

	/**
	 * Builds the panel with a file label, path field and Browse button, restores the last path
	 * from the settings, and revalidates on every change of the path. It also records the parent
	 * dialog, memory block and the rendering container active at this moment for the import job to
	 * use later.
	 */
	@Override
	public Control createControl(final Composite parent, IMemoryBlock memBlock, final IDialogSettings properties, final ImportMemoryDialog parentDialog) {

		fParentDialog = parentDialog;
		fMemoryBlock = memBlock;
		fProperties = properties;
		waveform = getActiveWaveformRenderingControl();
		currentContainer = getActiveRenderingContainer();

		// Disposing the panel saves the typed path and fixes fInputFile; only the file name is
		// checked for a dot, so dir.v2/tone still becomes dir.v2/tone.wav.
		Composite composite = new Composite(parent, SWT.NONE) {
			@Override
			public void dispose()  {
				fProperties.put("File", fFileText.getText()); //$NON-NLS-1$
				fInputFile = getFile();
				if (!fInputFile.getName().contains(".")) {
					fInputFile = new File(fInputFile.getPath() + ".wav");
				}
				super.dispose();
			}
		};

		// create layout manager
		FormLayout formLayout = new FormLayout();
		formLayout.spacing = 5;
		formLayout.marginHeight = 9;
		formLayout.marginWidth = 9;
		composite.setLayout(formLayout);

		// create controls
		Label fileLabel = new Label(composite, SWT.NONE);
		fFileText = new Text(composite, SWT.BORDER);
		Button fileButton = new Button(composite, SWT.PUSH);
		Label spacingLabel;

		//Add FileImport item
		fileLabel.setText(Messages.FileNameLbl);
		fileLabelData = new FormData();
		fileLabelData.top = new FormAttachment(fileButton, 0, SWT.CENTER);
		fileLabel.setLayoutData(fileLabelData);

		fileTextData = new FormData();
		fileTextData.top = new FormAttachment(fileButton, 0, SWT.CENTER);
		fileTextData.left = new FormAttachment(fileLabel);
		fileTextData.width = 300;
		fFileText.setLayoutData(fileTextData);

		fileButton.setText(Messages.BrowseBtn);
		fileButtonData = new FormData();
		fileButtonData.left = new FormAttachment(fFileText);
		fileButton.setLayoutData(fileButtonData);

		//Add spacing Label
		spacingLabel = new Label(composite, SWT.NONE);
		spacingLabelData = new FormData();
		// Fixed offsets of 40 and 450 pixels from the panel's top-left corner with a 140-pixel
		// width; the label holds no text, and its position reserves room when the panel is packed.
		spacingLabelData.top = new FormAttachment(0, 40);
		spacingLabelData.left = new FormAttachment(0, 450);
		spacingLabelData.width = 140;
		spacingLabel.setLayoutData(spacingLabelData);

		// set default directory and file
		String textValue = properties.get("File"); //$NON-NLS-1$
		// A missing setting shows an empty field, which validate then reports as invalid because
		// the path has no parent directory.
		fFileText.setText(textValue==null?"":textValue); //$NON-NLS-1$

		fileButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(parent.getShell(), SWT.OPEN);
				dialog.setText(Messages.WaveformWavImporter_ChooseFile);
				dialog.setFilterExtensions(new String[] { "*.wav" }); //$NON-NLS-1$
				dialog.setFilterNames(new String[] { Messages.WaveformWavImporter_WavFile });
				dialog.setFileName(fFileText.getText());
				// open returns null when the user cancels, leaving the field unchanged; otherwise
				// the path is rebuilt from the chosen directory and file name so a .wav suffix can
				// be added when the name has no dot.
				String filename = dialog.open();
				if (filename != null) {
					filename = dialog.getFileName();
					if (filename != null && filename.length() != 0) {
						if (!filename.contains(".")) { //$NON-NLS-1$
							filename += ".wav"; //$NON-NLS-1$
						}
						fFileText.setText(dialog.getFilterPath() + File.separator + filename);
					}
					validate();
				}
			}
		});

		// Revalidates after every key release so the dialog's validity follows the typed path.
		fFileText.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
				validate();

			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});

		// adjust size of the dialog
		composite.pack();
		parent.pack();

		// validate the initial file name
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				validate();
			}
		});

		return composite;
	}

	/**
	 * Marks the input valid only when the path's parent directory exists; the file itself need not
	 * exist. A bare name such as tone.wav has a null parent, and the resulting exception also
	 * counts as invalid.
	 */
	private void validate() {
		boolean isValid = true;
		try {
			if (!getFile().getParentFile().exists()) {
				isValid = false;
			}
		} catch (Exception e) {
			isValid = false;
		}
		if (fParentDialog != null) {
			fParentDialog.setValid(isValid);
		}
	}

	/**
	 * Reads the path field on each call, so it reflects the text as typed, without the .wav suffix
	 * the dispose override adds.
	 */
	public File getFile() {
		return new File(fFileText.getText());
	}

	/**
	 * Scans every created view of the active page that hosts memory renderings and returns the
	 * first visible, undisposed waveform control found, or null. Views not yet created are skipped
	 * because getView(false) does not restore them.
	 */
	private WaveformRenderingControl getActiveWaveformRenderingControl() {
		IViewReference[] viewRefs = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
		for (IViewReference viewRef : viewRefs) {
			IViewPart view = viewRef.getView(false);
			if (view != null && view instanceof IMemoryRenderingSite) {
				IMemoryRenderingContainer[] containers = ((IMemoryRenderingSite) view).getMemoryRenderingContainers();
				for (int containerIndex = 0; containerIndex < containers.length; containerIndex++) {
					IMemoryRendering[] renderings = containers[containerIndex].getRenderings();
					for (int renderingIndex = 0; renderingIndex < renderings.length; renderingIndex++) {
						if (renderings[renderingIndex] instanceof WaveformRendering) {
							Control control = renderings[renderingIndex].getControl();
							if (control != null && !control.isDisposed() && control.isVisible()) {
								if (control instanceof WaveformRenderingControl) {
									return (WaveformRenderingControl) control;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Sets the importing mode of every undisposed waveform control in the active page, visible or
	 * not, to the given value. The work is posted to the UI thread with asyncExec because the
	 * background import job calls this; it returns quietly when there is no workbench, window or
	 * page.
	 */
	private void stopUpdatingWaveformWhileImporting(final boolean value) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				IWorkbench workbench = PlatformUI.getWorkbench();
				if (workbench == null)
					return;

				IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
				if (workbenchWindow == null)
					return;

				IWorkbenchPage workbenchPage = workbenchWindow.getActivePage();
				if (workbenchPage == null)
					return;

				IViewReference[] viewRefs = workbenchPage.getViewReferences();
				WaveformRenderingControl waveform = null;
				for (IViewReference viewRef : viewRefs) {
					IViewPart view = viewRef.getView(false);
					if (view != null && view instanceof IMemoryRenderingSite) {
						IMemoryRenderingContainer[] containers = ((IMemoryRenderingSite) view).getMemoryRenderingContainers();
						for (int containerIndex = 0; containerIndex < containers.length; containerIndex++) {
							IMemoryRendering[] renderings = containers[containerIndex].getRenderings();
							for (int renderingIndex = 0; renderingIndex < renderings.length; renderingIndex++) {
								if (renderings[renderingIndex] instanceof WaveformRendering) {
									Control control = renderings[renderingIndex].getControl();
									if (control != null && !control.isDisposed()) {
										if (control instanceof WaveformRenderingControl) {
											waveform = (WaveformRenderingControl) control;
											waveform.switchImporting(value);
										}
									}
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Returns the first container, in view and container order, that has an active rendering of
	 * any type, or null.
	 */
	private IMemoryRenderingContainer getActiveRenderingContainer() {
		IViewReference[] viewRefs = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
		for (IViewReference viewRef : viewRefs) {
			IViewPart view = viewRef.getView(false);
			if (view != null && view instanceof IMemoryRenderingSite) {
				IMemoryRenderingContainer[] containers = ((IMemoryRenderingSite) view).getMemoryRenderingContainers();
				for (int containerIndex = 0; containerIndex < containers.length; containerIndex++) {
					IMemoryRendering activeRendering = containers[containerIndex].getActiveRendering();
					if (activeRendering != null) {
						return containers[containerIndex];
					}
				}
			}
		}
		return null;
	}

	/**
	 * Looks for any job the manager knows, since find(null) matches every family, whose name
	 * equals the import job's name, and warns instead of starting a second import.
	 */
	@Override
	public void importMemory() {
		IJobManager manager = Job.getJobManager();
		Job[] listJob = manager.find(null);
		if(listJob != null && listJob.length > 0) {
			for (Job currentJob : listJob) {
				if(currentJob.getName().equals(Messages.WaveformWavImporter_ImportWavFile_JobName)) {
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), "WaveformWavImporter", Messages.WaveformWavImporter_WaitMessage); //$NON-NLS-1$
					return;
				}
			}
		}
		writeToMemory();
	}

	/**
	 * Posts the rendering set-up to the UI thread. A new waveform is added only when the
	 * remembered container and the target pane both have an active rendering, and its properties
	 * come from propertiesData. Any exception is printed, and isFinished is set in every case so
	 * the waiting job stops polling.
	 */
	private void initNewWaveform() {
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				try {
					IMemoryRenderingContainer container = currentContainer;

					if(container.getActiveRendering() == null){
						return;
					}

					stopUpdatingWaveformWhileImporting(true);

					IMemoryRenderingSite memoryRenderingSite = container.getMemoryRenderingSite();
					IMemoryRenderingType renderingType = DebugUITools.getMemoryRenderingManager().getRenderingType("com.velrator.cdt.debug.waveform.renderingTypeWaveform"); //$NON-NLS-1$
					WaveformRendering newWFRendering = (WaveformRendering) createRenderingInContainer (fMemoryBlock, memoryRenderingSite, renderingType, "org.eclipse.debug.ui.MemoryView.RenderingViewPane.1"); //$NON-NLS-1$
					if (newWFRendering == null) {
						return;
					}

					WaveformPropertiesDialog wfPropertiesDialog = newWFRendering.getWaveformPropertiesDialog();

					// A positive buffer size from propertiesData is used; otherwise the bytes
					// actually written, for example 12288 after two full 6144-byte chunks.
					if(propertiesData.getBufferSize()>0)
						wfPropertiesDialog.setBufferSize(propertiesData.getBufferSize());
					else
						wfPropertiesDialog.setBufferSize(readCount.intValue());

					wfPropertiesDialog.setDataChannel(propertiesData.getDataChannel());
					wfPropertiesDialog.setDataSize(propertiesData.getDataSize());
					wfPropertiesDialog.setPlaySampleRate(propertiesData.getPlaySampleRate());
					wfPropertiesDialog.setYlengthSize(propertiesData.getyLength());
					wfPropertiesDialog.setIsUserSpecifiedSize(false);
					wfPropertiesDialog.setMinValue(null);
					wfPropertiesDialog.setMaxValue(null);

					newWFRendering.setWaveformPropertiesDialog(wfPropertiesDialog);

				} catch(Exception e){
					e.printStackTrace();
				} finally {
					isFinished = true;
				}
			}
		});
	}

	/**
	 * Creates the rendering and adds it to the pane with the given id, or returns null without
	 * adding it when that pane has no active rendering.
	 */
	private IMemoryRendering createRenderingInContainer(IMemoryBlock memoryBlock, IMemoryRenderingSite memRendSite, IMemoryRenderingType renderingType, String paneId) throws CoreException {
		IMemoryRendering rendering = renderingType.createRendering();
		IMemoryRenderingContainer container = memRendSite.getContainer(paneId);
		if(container.getActiveRendering() == null){
			return null;
		}
		rendering.init(container, memoryBlock);
		container.addMemoryRendering(rendering);
		return rendering;
	}

	/**
	 * Schedules a non-user job that performs the whole import: it pauses waveform updates, reads
	 * the audio stream chunk by chunk, writes each chunk at increasing addresses, and on success
	 * flushes the writer and waits for the new rendering. Errors are logged and returned as the
	 * job's status, and the finally block closes the stream and resumes updates.
	 */
	private void writeToMemory() {
		Job job = new Job(Messages.WaveformWavImporter_ImportWavFile_JobName) {
			@Override
			public IStatus run(IProgressMonitor monitor) {
				stopUpdatingWaveformWhileImporting(true);
				BufferedMemoryWriter memoryWriter = null;
				BufferedInputStream reader = null;
				boolean isFull = false;
				try {
					isFinished = false;
					// Must run before the loop because it sets sampleSizeinByte, which the byte
					// swap uses; it throws when fInputFile is null or the file is not readable
					// audio.
					propertiesData = getPropertiesData();
					readCount = BigInteger.ZERO;
					memoryWriter = new BufferedMemoryWriter((IMemoryBlockExtension) fMemoryBlock, BUFFER_LENGTH);
					// The audio input stream yields sample data after the header, so the bytes
					// written exclude the WAV header, while the progress total below uses the full
					// file length.
					reader = new BufferedInputStream(AudioSystem.getAudioInputStream(getInputFile()));
					long fileSizeLength = getInputFile().length();
					BigInteger total = BigInteger.valueOf(fileSizeLength);
					BigInteger factor = BigInteger.ONE;
					if (total.compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0) {    // File is too big for the progress monitor => scale the work units by a calculated factor
						// For example, a 5,000,000,000-byte file gives factor 3 and total
						// 1,666,666,666, which fits in Integer.MAX_VALUE, so the intValue
						// passed to beginTask does not wrap.
						factor = total.divide(BigInteger.valueOf(Integer.MAX_VALUE)).add(BigInteger.ONE);
						total = total.divide(factor);
					}
					BigInteger address = BigInteger.valueOf(fMemoryBlock.getStartAddress());
					monitor.beginTask(Messages.WaveformWavImporter_ImportWavFile_JobName, total.intValue());

					// read stream
					byte[] buffer     = new byte[BUFFER_LENGTH];
					byte[] partBuffer = new byte[BUFFER_LENGTH];
					int len = reader.read(buffer);
					while (len > 0 && !monitor.isCanceled()) {
						// A fresh array sized to this read, so a short final read writes only len
						// bytes.
						partBuffer = new byte[len];						

						// reverse the byte order of each sample for big-endian targets
						if (WavUtils.isTargetBigEndian((IMemoryBlockExtension) fMemoryBlock, address)) {
							// Reverses the bytes inside each sample instead of copying them; with
							// 16-bit samples, bytes 01 02 03 04 become 02 01 04 03.
							for(int frameIndex =0 ; frameIndex< len ;frameIndex +=sampleSizeinByte){
								for(int headIndex = 0 ; headIndex < sampleSizeinByte ; headIndex  ++){
									partBuffer[frameIndex+sampleSizeinByte-headIndex-1] = buffer[frameIndex+headIndex];
								}
							}
						}else{
							System.arraycopy(buffer, 0, partBuffer, 0, len);
						}

						//write part of memory to the target
						isFull = writePartOfMemory(memoryWriter, address, partBuffer);
						// A DebugException on write is taken as the memory block being full: the
						// loop stops, readCount and address stay at the last successful chunk, and
						// one unit of work is reported.
						if (isFull) {
							BigInteger jobCount = BigInteger.ONE;
							monitor.worked(jobCount.intValue());
							break;
						} else {
							//increase readCount
							readCount = readCount.add(BigInteger.valueOf(len));
							address = address.add(BigInteger.valueOf(len));
							// Work is counted in the same scaled units as total; with factor 1
							// each byte is one unit.
							BigInteger jobCount = BigInteger.valueOf(len).divide(factor);
							monitor.worked(jobCount.intValue());
						}
						len = reader.read(buffer);
					}
					// A cancelled job skips the flush and the new rendering but still returns OK.
					if (!monitor.isCanceled()) {
						memoryWriter.flush();
						initNewWaveform();
						int count = 0;
						// Waits for initNewWaveform in 500 ms steps, at most 50 times, that is 25
						// seconds, before finishing.
						while (!isFinished && count < 50) {
							WavUtils.sleep(500);
							count++;
						}
					}
				} catch (UnsupportedAudioFileException ex) {
					return showErrorStatus(Messages.WaveformWavImporter_InvalidInputFileError, ex);
				} catch (IOException ex) {
					return showErrorStatus(Messages.WaveformWavImporter_InputFileExistError, ex);
				} catch (Exception ex) {
					// When an exception follows a full-memory stop, for example from flush, the
					// bytes already written are still shown in a new waveform before the
					// full-buffer error is returned.
					if (isFull) {
						initNewWaveform();
						int count = 0;
						while (!isFinished && count < 50) {
							WavUtils.sleep(500);
							count++;
						}
						return showErrorStatus(Messages.WaveformWavImporter_FullBuffer, null);
					} else if (ex.getMessage() != null && ex.getMessage().equals(Messages.WaveformWavImporter_CannotOpenWaveform)){
						return showErrorStatus(Messages.WaveformWavImporter_CannotOpenWaveform, ex);
					}else {
						return showErrorStatus(Messages.WaveformWavImporter_CannotWrite, ex);
					}
				} finally {
					WavUtils.close(reader);
					monitor.done();
					stopUpdatingWaveformWhileImporting(false);
				}
				return Status.OK_STATUS;
			}
		};
		job.setUser(false);
		job.schedule();
	}

	/**
	 * Returns true when the write fails with DebugException, which the caller treats as full
	 * memory, and false after a successful write. The method declares no checked exceptions, so
	 * the second catch can only pass unchecked exceptions on to the job.
	 */
	private boolean writePartOfMemory(BufferedMemoryWriter memoryWriter, BigInteger address, byte[] buffer) {
		try {
			memoryWriter.write(address, buffer);
		} catch (DebugException e) {
			return true;
		} catch (Exception e) {
			throw e;
		}
		return false;
	}

	/**
	 * Logs the error to the memory transport plugin's log and returns an equal status for the job
	 * to report; both use code 5013.
	 */
	private Status showErrorStatus(String msg, Exception ex) {
		MemoryTransportPlugin.getDefault().getLog()
		.log(new Status(IStatus.ERROR, "com.velrator.cdt.debug.waveform", 5013, msg, ex)); //$NON-NLS-1$
		return new Status(IStatus.ERROR, "com.velrator.cdt.debug.waveform", 5013, msg, ex); //$NON-NLS-1$
	}

	/**
	 * Reads the file's audio format and derives the waveform settings, also setting
	 * sampleSizeinByte and bufferSize. For 16-bit stereo at 44100 Hz with 1000 frames:
	 * sampleSizeinByte 2, frame size 4, bufferSize 4000, dataChannel 1, dataSize 1, yLength 0,
	 * playSampleRate 44100.
	 */
	private WaveformPropertiesData getPropertiesData() throws UnsupportedAudioFileException, IOException{
		AudioFileFormat audioFileFormat = AudioSystem.getAudioFileFormat(getInputFile());
		AudioFormat format = audioFileFormat.getFormat();
		sampleSizeinByte = (format.getSampleSizeInBits()/8);
		// Frame count times bytes per frame, the size of the audio data described by the header.
		bufferSize = audioFileFormat.getFrameLength()*format.getFrameSize();
		int dataSize = 0,yLength = 0,dataChannel = 0;
		int playSampleRate =  (int) format.getSampleRate();
		// Any channel count other than one maps to 1.
		dataChannel = (format.getChannels() == 1)? 0:1;
		int sampleSize = format.getSampleSizeInBits();
		// Sample sizes other than 8, 16, 24 and 32 bits keep dataSize and yLength at 0, the same
		// as 8-bit.
		switch(sampleSize){
		case 8:
			dataSize=0;
			yLength=0;
			break;
		case 16:
			dataSize=1;
			yLength=0;
			break;
		case 24:
			dataSize=2;
			yLength=0;
			break;
		case 32:
			dataSize=2;
			yLength=1;
			break;
		}
		return new WaveformPropertiesData(dataSize, dataChannel, bufferSize, yLength, playSampleRate, false);
	}

	/**
	 * Null until the import panel has been disposed.
	 */
	public File getInputFile() {
		return fInputFile;
	}

	@Override
	public String getId() {
		return Messages.WaveformWavImporter_ID;
	}

	@Override
	public String getName() {
		return Messages.WaveformWavImporter_Name;
	}

}
