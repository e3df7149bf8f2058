package com.velrator.cdt.projectconverter.ccrx.gnurx.linker;

import com.velrator.linkerSection.model.LinkerSection.Content;
import com.velrator.linkerSection.model.LinkerSection.Keyword;
import com.velrator.linkerSection.model.LinkerSection.Label;
import com.velrator.linkerSection.model.LinkerSection.LinkerSectionFactory;
import com.velrator.linkerSection.model.LinkerSection.Section;
import com.velrator.linkerSection.model.LinkerSection.Variable;
import com.velrator.linkerSection.model.LinkerSection.WildCardExpression;
import com.velrator.linkerSection.model.LinkerSection.impl.WildCardExpressionImpl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class LinkerSectionUtilities {

	private static Map<String, Map<String, SectionDetailsProvider>> configWiseMap = new HashMap<String, Map<String, SectionDetailsProvider>>();
	private static Map<String, String> mapFromTool = new LinkedHashMap<String, String>();
	private static LinkerSectionUtilities instance = new LinkerSectionUtilities();
	private static Map<String, String> stackSizeMap;

	/** Identifier for rhs of label*/
	private static final String DEFAULT_RHS = "= .;"; //$NON-NLS-1$
	/** Keyword used in the value of a size variable*/
	private static final String SIZEOF = "SIZEOF"; //$NON-NLS-1$

	/** Prefixes of section symbols*/
	public static final String SECTOP = "__SECTOP_"; //$NON-NLS-1$
	public static final String SECEND = "__SECEND_"; //$NON-NLS-1$
	public static final String SECSIZE = "__SECSIZE_"; //$NON-NLS-1$
	/** Stack section names*/
	public static final String SU = "SU"; //$NON-NLS-1$
	public static final String SI = "SI"; //$NON-NLS-1$
	/** Prefix of size variable names*/
	public static final String SIZE_OF = "SIZEOF_"; //$NON-NLS-1$
	/** Prefix of labels that are used without a leading underscore*/
	public static final String TOP_OF = "TOPOF_"; //$NON-NLS-1$

	/**Default constructor for Linker section utilities*/
	private LinkerSectionUtilities() {

	}

	/**
	 * This method is used to return the default instance
	 * @return Linker section instance
	 */
	public static LinkerSectionUtilities getDefault() {

		if (instance == null) {

			new LinkerSectionUtilities();
		}
		return instance;

	}

	/**
	 * This method is used to return the value of content type.
	 * @param selectedContent Selected content object
	 * @return value of content type
	 */
	public String getContentName(Content selectedContent) {

		// Stays empty when the content is null, a Variable, or any other type not tested below.
		String contentName = ""; //$NON-NLS-1$

		if (selectedContent instanceof WildCardExpression) {

			contentName = ((WildCardExpression) selectedContent).getName();

		} else if (selectedContent instanceof Keyword) {

			contentName = ((Keyword) selectedContent).getText();
		} else if (selectedContent instanceof Label) {

			contentName = ((Label) selectedContent).getLhs();

		} else if (selectedContent instanceof Section) {

			contentName = ((Section) selectedContent).getName();
		}

		return contentName;
	}

	/**
	 * This method is used to create the node for a linker section file.
	 * @param nodeFactory - factory to create content
	 * @param contentType - 0 wildcard expression, 1 keyword, 2 label, 3 variable
	 * @param contentName - name of the content
	 * @return Content EObject
	 */
	public Content getNewContent(LinkerSectionFactory nodeFactory,
			int contentType, String contentName) {

		Object newContent = null;

		// The contentType codes are 0 wildcard, 1 keyword, 2 label and 3 variable. Any other code
		// returns null.
		switch (contentType) {

		case 0:
			WildCardExpressionImpl wCard = (WildCardExpressionImpl) nodeFactory
					.createWildCardExpression();
			wCard.setName(contentName);
			newContent = wCard;
			break;

		case 1:
			Keyword kWard = nodeFactory.createKeyword();
			kWard.setText(contentName);
			newContent = kWard;
			break;

		case 2:
			Label label = nodeFactory.createLabel();
			// Names with the TOPOF_ prefix are kept as they are. All other names get a leading
			// underscore, so "foo" becomes "_foo".
			if(contentName.startsWith(TOP_OF)){
				label.setLhs(contentName);
			}
			else{
				label.setLhs("_"+contentName); //$NON-NLS-1$
			}
			// Every label gets the location counter as its value. For example, "_foo" becomes
			// "_foo = .;".
			label.setRhs(DEFAULT_RHS);
			newContent = label;
			break;

		case 3:
			Variable var = nodeFactory.createVariable();
			// The value wraps the name in parentheses, so ".data" gives "SIZEOF(.data)".
			var.setVarValue(SIZEOF + "(" + contentName + ")"); //$NON-NLS-1$
			// Dots are removed and the rest is upper-cased, so ".data" becomes the variable name
			// "SIZEOF_DATA". Locale.ENGLISH keeps case mapping independent of the default locale.
			String strName = contentName.replace(".", ""); //$NON-NLS-1$
			var.setVarName(SIZE_OF + strName.toUpperCase(Locale.ENGLISH));
			newContent = var;
			break;

		default:
			break;
		}
		return (Content) newContent;

	}
	
	public static void setSourceFileSections(
			Map<String, String> configWiseList) {
		 // Entries accumulate across calls. A duplicate key overwrites the earlier value but keeps
		 // its original insertion position.
		 mapFromTool.putAll(configWiseList)  ;

	}
	/**
	 * This state is static and shared by all callers, so it must be cleared before another
	 * conversion reuses it.
	 */
	public static void clearSourceFileSections() {
		mapFromTool.clear();
	}
	public static Map<String, String> getSourceFileSections() {
		// Returns the live map, so changes made by callers affect the shared state.
		return mapFromTool;
		
	}
	public static Map<String, Map<String, SectionDetailsProvider>> getConfigWiseMap() {
		return configWiseMap;
	}
	
	public static Map<String, String> getStackSizeMap() {
		// Returns null until setStackSizeMap is called.
		return stackSizeMap;
	}
	
	public static void setStackSizeMap(Map<String, String> stackSizeMap) {
		// Stores the caller's map reference itself, so later changes to that map are visible here.
		LinkerSectionUtilities.stackSizeMap=stackSizeMap;
		
	}

}
