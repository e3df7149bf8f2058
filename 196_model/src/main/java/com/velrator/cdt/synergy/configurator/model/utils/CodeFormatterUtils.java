/*
 * Formats C source text for a project. When no workbench is running, the text is only given
 * platform line endings. Otherwise the CDT code formatter runs over the whole text as one
 * translation unit, using the project's formatter options with the GCC language forced, and the
 * resulting edit is applied to a document. If the edit cannot be applied, the error is logged and
 * the document's content is still returned.
 */
package com.velrator.cdt.synergy.configurator.model.utils;

import com.velrator.cdt.synergy.configurator.model.Activator;
import com.velrator.cdt.synergy.configurator.model.properties.ISwpCodeFormatter;
import com.velrator.cdt.synergy.synergycommon.ui.utils.WorkbenchUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.dom.ast.gnu.c.GCCLanguage;
import org.eclipse.cdt.core.formatter.CodeFormatter;
import org.eclipse.cdt.core.formatter.DefaultCodeFormatterConstants;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.internal.corext.util.CodeFormatterUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;

/**
 * A set of functions for code formatter
 *
 */
public class CodeFormatterUtils {
   /**
    * @param project
    * @param textInput
    * @return
    *
    * Returns formatted code text
    */
   public static String getFormattedTextForProject(IProject project, String textInput) {
      if (!WorkbenchUtils.isWorkbenchRunning()) {
         // The optional carriage return makes both CRLF and bare LF endings map to the same
         // separator; on a platform whose separator is "\n", the text "a\r\nb\n" becomes "a\nb\n".
         // Without it, CRLF input would keep a stray "\r".
         return textInput.replaceAll("\\r?\\n", System.lineSeparator()); //$NON-NLS-1$
      }

      // The formatter is built fresh on each call and used once, so no state is kept between
      // calls.
      ISwpCodeFormatter formatter = new ISwpCodeFormatter() {
         @Override
         public String formatTranslationUnit(String contentToFormat, IProject project) {
            IDocument document = new Document(contentToFormat);
            // The project's options are copied into a new map so that the language entry added
            // next goes only into this copy. The true argument also asks for inherited core
            // options.
            Map<String, Object> options = new HashMap<>(CoreModel.getDefault().create(project).getOptions(true));
            options.put(DefaultCodeFormatterConstants.FORMATTER_LANGUAGE, GCCLanguage.getDefault());
            // The line separator given here is the platform's, to match the no-workbench branch
            // above.
            TextEdit edit = CodeFormatterUtil.format(CodeFormatter.K_TRANSLATION_UNIT, contentToFormat, 0,
                  System.getProperty("line.separator"), options); //$NON-NLS-1$

            // A null edit means the formatter produced nothing, and the input is returned
            // unchanged.
            if (edit != null) {
               try {
                  edit.apply(document);
               }
               catch (MalformedTreeException e) {
                  Activator.logException(e);
               }
               catch (BadLocationException e) {
                  Activator.logException(e);
               }
            }

            return document.get();
         }
      };

      return formatter.formatTranslationUnit(textInput.toString(), project);
   }
}
