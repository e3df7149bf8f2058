/*
 * Builds the image-export panel of the memory export dialog, where the user picks a start address,
 * an image format and an output file, and the panel restores and saves these through the dialog
 * settings. When the panel is disposed it copies the format and file into fields. exportMemory's
 * background job reads those fields, so it must run after dispose. The job reads the memory block
 * through an image-rendering stream into SWT ImageData and converts the pixel layout for some
 * formats. GIF output is reduced to a 256-color palette using an octree with error diffusion, and
 * the result is saved with ImageLoader.
 */
package com.velrator.cdt.debug.ui.memory.transport;

import com.velrator.common.debug.ui.memory.ImageRenderingInputStream;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.debug.ui.memory.transport.ExportMemoryDialog;
import org.eclipse.cdt.debug.ui.memory.transport.MemoryTransportPlugin;
import org.eclipse.cdt.debug.ui.memory.transport.model.IMemoryExporter;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * This class implements the export to image functionality of a memory block.
 * 
 */
public class ImageExporter implements IMemoryExporter {

	/**
	 * Dialog-settings key under which the selected combo index is stored.
	 */
	private static final String EXPORT_FORMAT = "ExportFormat"; //$NON-NLS-1$
	/**
	 * The selected index of these names is passed straight to ImageLoader.save and
	 * convertImageData as the SWT IMAGE_* format, so this order must match SWT's constants (BMP=0
	 * through OS2_BMP=7).
	 */
	private static final String[] EXPORT_FORMAT_NAMES = {
			"Windows BMP", "Windows BMP (RLE)", "GIF", "ICO", "JPEG", "PNG", "TIFF", "OS/2 BMP"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	/**
	 * Parallel to EXPORT_FORMAT_NAMES: each entry is the file suffix for the format at the same
	 * index.
	 */
	private static final String[] EXPORT_FORMAT_SUFFIXES = {
			".bmp", ".bmp", ".gif", ".ico", ".jpg", ".png", ".tif", ".bmp"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	/**
	 * Filled in when the panel is disposed, because exportMemory's job cannot read the widgets
	 * after they are gone.
	 */
	File fOutputFile;
	/**
	 * Set to null when the start text does not parse.
	 */
	BigInteger fStartAddress;
	int fExportFormat;
	private Text fStartText;
	private Combo fExportFormatCombo;
	private Text fFileText;
	private IMemoryBlock fMemoryBlock;
	private ExportMemoryDialog fParentDialog;
	private IDialogSettings fProperties;

	/**
	 * Creates the widgets, restores their values from properties, and wires listeners that re-run
	 * validate so the parent dialog's valid state tracks the input.
	 */
	public Control createControl(final Composite parent, IMemoryBlock memBlock, IDialogSettings properties, ExportMemoryDialog parentDialog) {
		fMemoryBlock = memBlock;
		fParentDialog = parentDialog;
		fProperties = properties;

		// dispose is overridden to read the widgets before super.dispose destroys them; the
		// settings write and the field snapshot both depend on this order.
		Composite composite = new Composite(parent, SWT.NONE) {
			@Override public void dispose() {
				fProperties.put("File", fFileText.getText()); //$NON-NLS-1$
				fProperties.put("Start", fStartText.getText()); //$NON-NLS-1$
				fProperties.put(EXPORT_FORMAT, fExportFormatCombo.getSelectionIndex());
				try {
					fStartAddress = getStartAddress();
				} catch (NumberFormatException e) {
					fStartAddress = null;
				}
				fExportFormat = getExportFormat();
				fOutputFile = getFile();
				// A name with no dot gets the suffix of the selected format, so "dump" with PNG
				// selected (index 5) becomes "dump.png".
				if (!fOutputFile.getName().contains(".")) { //$NON-NLS-1$
					fOutputFile = new File(fOutputFile.getPath() + EXPORT_FORMAT_SUFFIXES[fExportFormatCombo.getSelectionIndex()]);
				}
				super.dispose();
			}
		};
		FormLayout formLayout = new FormLayout();
		formLayout.spacing = 5;
		formLayout.marginHeight = 9;
		formLayout.marginWidth = 9;
		composite.setLayout(formLayout);

		Label startLabel = new Label(composite, SWT.NONE);
		startLabel.setText(Messages.getString("ImageExporter.StartAddress")); //$NON-NLS-1$
		FormData data = new FormData();
		startLabel.setLayoutData(data);
		
		fStartText = new Text(composite, SWT.BORDER);
		data = new FormData();
		data.left = new FormAttachment(startLabel);
		data.width = 100; 
		fStartText.setLayoutData(data);
		
		Label exportFormatLabel = new Label(composite, SWT.NONE);
		exportFormatLabel.setText(Messages.getString("ImageExporter.ExportFormat")); //$NON-NLS-1$
		data = new FormData();
		data.top = new FormAttachment(fStartText, 0, SWT.CENTER);
		data.left = new FormAttachment(fStartText);
		exportFormatLabel.setLayoutData(data);

		fExportFormatCombo = new Combo(composite, SWT.BORDER | SWT.READ_ONLY);
		fExportFormatCombo.setItems(EXPORT_FORMAT_NAMES);
		data = new FormData();
		data.top = new FormAttachment(fStartText, 0, SWT.CENTER);
		data.left = new FormAttachment(exportFormatLabel);
		data.width = 100; 
		fExportFormatCombo.setLayoutData(data);
		
		// An empty label, 140 pixels wide, that only widens the first row.
		Label spacingLabel = new Label(composite, SWT.NONE);
		data = new FormData();
		data.top = new FormAttachment(fStartText, 0, SWT.CENTER);
		data.left = new FormAttachment(fExportFormatCombo);
		data.width = 140; 
		spacingLabel.setLayoutData(data);

		// The button is created before the label and text are laid out, because both attach to the
		// button's vertical center.
		Label fileLabel = new Label(composite, SWT.NONE);
		fFileText = new Text(composite, SWT.BORDER);
		Button fileButton = new Button(composite, SWT.PUSH);

		fileLabel.setText(Messages.getString("Exporter.FileName")); //$NON-NLS-1$
		data = new FormData();
		data.top = new FormAttachment(fileButton, 0, SWT.CENTER);
		fileLabel.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(fileButton, 0, SWT.CENTER);
		data.left = new FormAttachment(fileLabel);
		data.width = 300;
		fFileText.setLayoutData(data);

		fileButton.setText(Messages.getString("Exporter.Browse")); //$NON-NLS-1$
		data = new FormData();
		// The button sits below the format combo, and the file label and text line up with it,
		// which makes this the second row.
		data.top = new FormAttachment(fExportFormatCombo);
		data.left = new FormAttachment(fFileText);
		fileButton.setLayoutData(data);

		String textValue;
		
		textValue = fProperties.get("File"); //$NON-NLS-1$
		fFileText.setText(textValue != null ? textValue : ""); //$NON-NLS-1$

		textValue = fProperties.get("Start"); //$NON-NLS-1$
		fStartText.setText(textValue != null ? textValue : "0x0"); //$NON-NLS-1$

		textValue = fProperties.get(EXPORT_FORMAT);
		// Dialog settings return stored ints as strings, so the saved index is parsed back; with
		// no stored value the first format is used.
		fExportFormatCombo.select(textValue != null ? Integer.parseInt(textValue) : 0);

		fileButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Opens a save dialog seeded with the current text; a cancelled dialog returns
				// null and changes nothing.
				FileDialog dialog = new FileDialog(parent.getShell(), SWT.SAVE);
				dialog.setText(Messages.getString("ImageExporter.ChooseFile")); //$NON-NLS-1$
				dialog.setFilterExtensions(new String[]{"*.*;*"}); //$NON-NLS-1$
				dialog.setFilterNames(new String[]{Messages.getString("Exporter.AllFiles")}); //$NON-NLS-1$
				dialog.setFileName(fFileText.getText());
				String filename;
				if (dialog.open() != null) {
					filename = dialog.getFileName();
					if (filename != null && filename.length() != 0) {
						// The same suffix rule as on dispose: "image" with GIF selected becomes
						// "image.gif".
						if (!filename.contains(".")) { //$NON-NLS-1$
							filename += EXPORT_FORMAT_SUFFIXES[fExportFormatCombo.getSelectionIndex()];
						}
						// getFileName returns only the name, so the chosen directory is joined
						// back to form the full path.
						fFileText.setText(dialog.getFilterPath() + File.separator + filename);
					}
					validate();
				}
			}
		});

		fExportFormatCombo.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// Changing the format rewrites the file's extension, so "/tmp/a.png" switched to
				// JPEG becomes "/tmp/a.jpg" and "/tmp/a" becomes "/tmp/a.jpg"; directories and
				// empty names are left alone.
				File file = getFile();
				String newFileSuffix = EXPORT_FORMAT_SUFFIXES[fExportFormatCombo.getSelectionIndex()];
				String filePath = file.getPath();
				if (!file.isDirectory() && !file.getName().isEmpty()) {
					if (file.getName().contains(".") && filePath.substring(filePath.lastIndexOf(".")) != newFileSuffix) { //$NON-NLS-1$ //$NON-NLS-2$
						filePath = filePath.substring(0, filePath.lastIndexOf(".")); //$NON-NLS-1$
					}
					fFileText.setText(filePath + newFileSuffix);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		fStartText.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
				boolean valid = true;
				try {
					getStartAddress();
				} catch (Exception ex) {
					valid = false;
				}

				// The start text turns red whenever getStartAddress throws, such as for empty or
				// non-numeric input.
				fStartText.setForeground(valid ? Display.getDefault().getSystemColor(SWT.COLOR_BLACK) : Display.getDefault().getSystemColor(SWT.COLOR_RED));
				validate();
			}

			public void keyPressed(KeyEvent e) {
			}
		});
		fFileText.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
				validate();
			}

			public void keyPressed(KeyEvent e) {
			}
		});

		composite.pack();
		parent.pack();

		// Queued to run on the UI thread after the current event finishes, so the dialog's initial
		// valid state reflects the restored values.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				validate();
			}
		});

		return composite;
	}

	/**
	 * Only a lowercase "0x" prefix selects hex: "0x1F" gives 31 and "31" gives 31, while "0X1F" is
	 * parsed as decimal and throws NumberFormatException.
	 */
	public BigInteger getStartAddress() {
		String text = fStartText.getText();
		boolean hex = text.startsWith("0x"); //$NON-NLS-1$
		
		return new BigInteger(hex ? text.substring(2) : text, hex ? 16 : 10);
	}
	
	public File getFile() {
		return new File(fFileText.getText());
	}

	public int getExportFormat() {
		return fExportFormatCombo.getSelectionIndex();
	}

	/**
	 * Runs as a user-visible Job off the UI thread, so it uses only the fields captured on dispose
	 * and fMemoryBlock.
	 */
	public void exportMemory() {
		Job job = new Job("Memory Export to Image File") { //$NON-NLS-1$
			@Override public IStatus run(IProgressMonitor monitor) {

				ImageRenderingInputStream stream = new ImageRenderingInputStream(fMemoryBlock);
				ImageLoader loader = new ImageLoader();
				IStatus status = Status.OK_STATUS;
				try {
					ImageData image;
					try {
						image = new ImageData(stream);
						convertImageData(image, fExportFormat);
						loader.data = new ImageData[] {image};
						loader.save(fOutputFile.getAbsolutePath(), fExportFormat);
					} catch (SWTException e) {
						MemoryTransportPlugin.getDefault().getLog().log(
							new Status(IStatus.ERROR, MemoryTransportPlugin.getUniqueIdentifier(),
								5012, Messages.getString("Exporter.Falure"), e )); //$NON-NLS-1$
						status = new Status(IStatus.ERROR, MemoryTransportPlugin.getUniqueIdentifier(),
								5012, Messages.getString("Exporter.Falure"), e ); //$NON-NLS-1$
					}

				} finally {
					// The stream is always closed, and any IOException from close is ignored, so
					// only the SWT failure affects the status.
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
				return status;
			}
		};
		job.setUser(true);
		job.schedule();
	}

	/**
	 * BMP, RLE BMP, JPEG and PNG fall through the switch and are saved without conversion.
	 */
	protected void convertImageData(ImageData image, int exportFormat) {
		switch (exportFormat) {
		case SWT.IMAGE_GIF:
			convertToIndexedColorImage(image);
			break;
		case SWT.IMAGE_ICO:
		case SWT.IMAGE_OS2_BMP:
			convertTo24bppImageData(image, false);
			break;
		case SWT.IMAGE_TIFF:
			convertTo24bppImageData(image, true);
			break;
		}
	}

	/**
	 * Converts the image data to indexed color with a maximum of 256 colors by
	 * using the octree algorithm.
	 * 
	 * @param image source image data
	 */
	private void convertToIndexedColorImage(ImageData image) {
		// Normalizing to 24bpp first makes getPixel plus palette.getRGB return a direct color for
		// every pixel, whatever the source depth.
		convertTo24bppImageData(image, true);
		
		int height = image.height;
		int width = image.width;
		int numberOfPixel = height * width;
		
		// collect image's pixels
		RGB[] rgbPixels = new RGB[numberOfPixel];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = image.getPixel(x, y);
				rgbPixels[y * width + x] = image.palette.getRGB(pixel);
			}
		}
		
		// create a new indexed colors palette with a maximum number of 256 colors (GIF)
		RGB[] indexedColors = new RGB[256];
		byte[] newData = new byte[numberOfPixel];
		getIndexedColor(rgbPixels, indexedColors);
		
		// dither each pixel
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are visited in raster order, because dither pushes error only onto pixels
				// not yet visited: right, below-left, below and below-right.
				dither(rgbPixels, indexedColors, newData, height, width, x, y);
			}
		}
		
		// fill the image data with the new colors
		image.depth = 8;
		// No extra row padding is needed because convertTo24bppImageData already set scanlinePad
		// to 1.
		image.bytesPerLine = width; // 1 byte per pixel
		image.data = newData;
		image.palette = new PaletteData(indexedColors);
	}
	
	/**
	 * Set the index color for a pixel at position (x,y) with the dithering approach.
	 */
	private void dither(RGB[] rgbPixels, RGB[] indexedColors, byte[] newData, int height, int width, int x, int y) {
		// Finds the nearest palette entry by Euclidean distance; -1 marks "no candidate yet", and
		// because the comparison is strict, ties keep the lower index.
		int index = y * width + x;
		double minDistance = -1;
		
		// find closest color
		for (int i = 0; i < 256; i++) {
			double distance = getDistance(rgbPixels[index], indexedColors[i]);
			if (minDistance == -1 || distance < minDistance) {
				newData[index] = (byte) i;
				minDistance = distance;
			}
		}
		// The stored byte is signed, so "& 0xFF" turns index 200, stored as -56, back into 200
		// before the palette lookup.
		int redError = rgbPixels[index].red - indexedColors[newData[index] & 0xFF].red;
		int greenError = rgbPixels[index].green - indexedColors[newData[index] & 0xFF].green;
		int blueError = rgbPixels[index].blue - indexedColors[newData[index] & 0xFF].blue;

		if (x < width - 1) {
			int rightIndex = y * width + x + 1;
			// Multiplication binds before the shift, so the weights are 7, 1, 5 and 3 sixteenths.
			// A red error of 16 adds 7 to the right, 1 below-right, 5 below and 3 below-left;
			// negative errors round toward minus infinity, such as -1*7>>4 = -1.
			rgbPixels[rightIndex].red += redError * 7 >> 4;
			rgbPixels[rightIndex].green += greenError * 7 >> 4;
			rgbPixels[rightIndex].blue += blueError * 7 >> 4;
		}
		if (y < height - 1 && x < width - 1) {
			int underRightIndex = (y + 1) * width + x + 1;
			rgbPixels[underRightIndex].red += redError >> 4;
			rgbPixels[underRightIndex].green += greenError >> 4;
			rgbPixels[underRightIndex].blue += blueError >> 4;
		}
		if (y < height - 1) {
			int underIndex = (y + 1) * width + x;
			rgbPixels[underIndex].red += redError * 5 >> 4;
			rgbPixels[underIndex].green += greenError * 5 >> 4;
			rgbPixels[underIndex].blue += blueError * 5 >> 4;
		}
		if (y < height - 1 && x > 0) {
			int underLeftIndex = (y + 1) * width + x - 1;
			rgbPixels[underLeftIndex].red += redError * 3 >> 4;
			rgbPixels[underLeftIndex].green += greenError * 3 >> 4;
			rgbPixels[underLeftIndex].blue += blueError * 3 >> 4;
		}
	}
	
	/**
	 * Calculates the distance between two rgb values in the color space.
	 */
	private double getDistance(RGB rgb1, RGB rgb2) {
		// Plain Euclidean distance in RGB space; channels changed by diffusion may lie outside
		// 0..255, and the formula uses them as they are.
		return Math.sqrt(Math.pow(1.0 * rgb1.red - rgb2.red, 2) + Math.pow(1.0 * rgb1.green - rgb2.green, 2) + Math.pow(1.0 * rgb1.blue - rgb2.blue, 2));
	}
	
	/**
	 * Creates an indexed color palette with the octree algorithm.
	 */
	private void getIndexedColor(RGB[] rgbPixels, RGB[] indexedColors) {
		// The root's reference count is the pixel total, and insertion starts at level 1, the most
		// significant bit.
		OctreeNode root = new OctreeNode(rgbPixels.length);
		for (int i = 0; i < rgbPixels.length; i++) {
			root.addPixel(rgbPixels[i], 1);
		}
		
		root.reduce();
		
		// Leaves are written depth-first in child order, and the returned index is the number of
		// colors produced.
		int index = root.getIndexedColors(indexedColors, 0);
		// fullfill undefined colors with the last available color
		for (int i = index; i < 256; i++) {
			indexedColors[i] = indexedColors[index - 1];
		}
	}
	
	/**
	 * Octree implementation used for the indexed colors extraction.
	 */
	private class OctreeNode {
		
		/**
		 * references counts the pixels that passed through this node, and r, g and b are their
		 * channel sums, so sum/references is the average color.
		 */
		private int references;
		private int r;
		private int g;
		private int b;
		/**
		 * A null childs array marks a leaf, both for depth-8 nodes and for nodes collapsed by
		 * reduce.
		 */
		private OctreeNode[] childs;

		private OctreeNode(int references) {
			this.references = references;
			this.childs = new OctreeNode[8];
		}
		
		/**
		 * A new child begins holding the single pixel that created it.
		 */
		private OctreeNode(int r, int g, int b, boolean isLeafNode) {
			this.references = 1;
			this.r = r;
			this.g = g;
			this.b = b;
			if (!isLeafNode) {
				this.childs = new OctreeNode[8];
			}
		}
		
		/**
		 * Adds the pixel to the octree, creating child nodes where needed.
		 */
		private void addPixel(RGB pixel, int level) {
			// Takes bit (8 - level) of each channel as the red, green and blue bits of a 0-7 child
			// index. At level 1, red 200, green 100 and blue 50 give bits 1,0,0, which is index 4.
			int index = 
					(((pixel.red >> (8 - level) & 1) << 2) |
					((pixel.green >> (8 - level) & 1) << 1) |
					(pixel.blue >> (8 - level) & 1));
			// Level 8 uses bit 0, so nodes created there are leaves and the tree is at most 8
			// levels deep.
			boolean isLeafNode = level >= 8;
			if (childs[index] == null) {
				childs[index] = new OctreeNode(pixel.red, pixel.green, pixel.blue, isLeafNode);
			} else {
				childs[index].references++;
				childs[index].r += pixel.red;
				childs[index].g += pixel.green;
				childs[index].b += pixel.blue;
			}
			
			if (!isLeafNode) {
				childs[index].addPixel(pixel, level + 1);
			}
		}
		
		/**
		 * Collapsing a node needs no merge step, because its sums already include every pixel of
		 * its descendants.
		 */
		private boolean isLeafNode() {
			return childs == null;
		}
		
		private int getNumberOfLeaves() {
			if (isLeafNode()) {
				return 1;
			} else {
				int numberOfLeaves = 0;
				for (int i = 0; i < 8; i++) {
					if (childs[i] != null) {
						numberOfLeaves += childs[i].getNumberOfLeaves();
					}
				}
				return numberOfLeaves;
			}
		}
		
		/**
		 * Post-order collection, so children are added before their parent; the root is included.
		 */
		private void getNonLeafNodes(List<OctreeNode> nonOctreeNodes) {
			if (isLeafNode()) {
				return;
			} else {
				for (int i = 0; i < 8; i++) {
					if (childs[i] != null) {
						childs[i].getNonLeafNodes(nonOctreeNodes);
					}
				}
				nonOctreeNodes.add(this);
			}
		}
		
		/**
		 * Reduces the octree to max. 256 colors.
		 */
		private void reduce() {
			// Collapses the non-leaf nodes with the fewest pixels first until at most 256 leaves
			// remain. Each collapse subtracts one per existing direct child and adds one for the
			// node itself, so a node with 3 children lowers the count by 2.
			int numberOfLeaves = getNumberOfLeaves();
			List<OctreeNode> nonOctreeNodesList = new ArrayList<OctreeNode>();
			getNonLeafNodes(nonOctreeNodesList);
			
			OctreeNode[] nonLeafNodes = nonOctreeNodesList.toArray(new OctreeNode[] {});
			
			// sort the nodes with increasing references
			Arrays.sort(nonLeafNodes, (o1, o2) -> o1.references - o2.references);
			
			int index = 0;
			while (numberOfLeaves > 256) {
				for (int i = 0; i < 8; i++) {
					if (nonLeafNodes[index].childs[i] != null) {
						numberOfLeaves--;
					}
				}
				numberOfLeaves++;
				nonLeafNodes[index++].childs = null;
			}
		}
		
		/**
		 * Writes each leaf's rounded average color at the next free slot and returns the slot
		 * after the last one written.
		 */
		private int getIndexedColors(RGB[] indexedColors, int index) {
			if (isLeafNode()) {
				indexedColors[index] = 
						new RGB((int) Math.round(1.0 * r / references),
								(int) Math.round(1.0 * g / references),
								(int) Math.round(1.0 * b / references));
				return index + 1;
			} else {
				int newIndex = index;
				for (int i = 0; i < 8; i++) {
					if (childs[i] != null) {
						newIndex = childs[i].getIndexedColors(indexedColors, newIndex);
					}
				}
				return newIndex;
			}
		}
	}

	/**
	 * Converts the image data to 24bpp (red-green-blue byte ordering if isRGB,
	 * otherwise blue-green-red).
	 * 
	 * @param image source image data
	 */
	private void convertTo24bppImageData(ImageData image, boolean isRGB){
		// Rows are packed at exactly width*3 bytes, with scanlinePad set to 1. The palette masks
		// tell SWT the byte order: pure red is written as FF,00,00 with mask 0xff0000 when isRGB,
		// otherwise as 00,00,FF with mask 0xff.
		int width = image.width;
		int height = image.height;
		int newLength = width * height * 3;
		byte[] newData = new byte[newLength];
		int destIndex = 0;

		for (int y = 0; y < height; y++){
			for (int x = 0; x < width; x++){
				int pixel = image.getPixel(x, y); //could be slow
				RGB color = image.palette.getRGB(pixel);
				newData[destIndex++] = isRGB ? (byte) color.red : (byte) color.blue;
				newData[destIndex++] = (byte) color.green;
				newData[destIndex++] = isRGB ? (byte) color.blue : (byte) color.red;
			}
		}

		image.depth = 24;
		image.scanlinePad = 1;
		image.bytesPerLine = image.width * 3;
		image.data = newData;
		image.palette = isRGB ? new PaletteData(0xff0000, 0xff00, 0xff) : new PaletteData(0xff, 0xff00, 0xff0000);
	}
	
	/**
	 * The input is valid only when the start address parses and the file's parent directory
	 * exists. A bare name such as "out.png" has no parent, so the NullPointerException is caught
	 * and the input is treated as invalid.
	 */
	private void validate() {
		boolean isValid = true;
		try {
			getStartAddress();
			if (!getFile().getParentFile().exists()) {
				isValid = false;
			}
		} catch (Exception e) {
			isValid = false;
		}
		fParentDialog.setValid(isValid);
	}

	public String getId() {
		return "ImageExporter";  //$NON-NLS-1$
	}

	public String getName() {
		return Messages.getString("ImageExporter.Name"); //$NON-NLS-1$
	}
}
