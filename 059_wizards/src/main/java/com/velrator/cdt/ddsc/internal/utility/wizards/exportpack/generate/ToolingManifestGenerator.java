package com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.generate;

import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.IToolingManifestSupportFileEntry;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.ToolingManifest;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.ToolingManifestConstants;
import com.velrator.cdt.ddsc.internal.utility.wizards.UtilityWizardsPlugin;
import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.persist.DDSCUserPackExportData;

import java.io.File;
import java.nio.file.Path;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes the tooling support manifest (toolingSupport.xml) of an exported user pack into the
 * pack's root folder: the pack family and one file entry for each support file that the
 * export collected (the module description files).
 */
public class ToolingManifestGenerator {

	private final DDSCUserPackExportData packData;

	public ToolingManifestGenerator(DDSCUserPackExportData exportData) {
		packData = exportData;
	}

	/**
	 * @param destinationFolder - the root folder of the pack contents
	 * @return true when the manifest file was written
	 */
	public boolean generateToolingManifestFile(Path destinationFolder) {
		try {
			ToolingManifest manifest = new ToolingManifest();
			manifest.setFamily(packData.getPackFamily());
			for (IToolingManifestSupportFileEntry entry : packData.getToolingManifestSupportFiles()) {
				manifest.addEntry(entry);
			}
			Document document = manifest.save();
			if (document == null) {
				return false;
			}
			File manifestFile = new File(destinationFolder.toFile(), ToolingManifestConstants.TOOLING_SUPPORT_MANIFEST_FILENAME);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.transform(new DOMSource(document), new StreamResult(manifestFile));
		} catch (Exception e) {
			UtilityWizardsPlugin.logException(e);
			return false;
		}
		return true;
	}
}
