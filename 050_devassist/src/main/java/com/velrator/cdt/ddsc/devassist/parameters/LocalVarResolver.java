/*
 * Offers the names of local variables visible at the template's start offset as choices,
 * optionally filtered by the type names given as the variable type's parameters. A search runs
 * only for a C translation unit context whose position passes inFunctionBody. getValidCompletions
 * holds the project index read lock while getLocalVariables collects local-scope variable bindings
 * from a completion node at that offset. getMatchingVariables then compares conditioned type
 * strings. Failures are logged and produce fewer names or none.
 */
package com.velrator.cdt.ddsc.devassist.parameters;

import com.velrator.cdt.ddsc.devassist.DDSCDevAssistPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.dom.ast.ASTTypeUtil;
import org.eclipse.cdt.core.dom.ast.DOMException;
import org.eclipse.cdt.core.dom.ast.EScopeKind;
import org.eclipse.cdt.core.dom.ast.IASTCompletionNode;
import org.eclipse.cdt.core.dom.ast.IASTName;
import org.eclipse.cdt.core.dom.ast.IBinding;
import org.eclipse.cdt.core.dom.ast.IVariable;
import org.eclipse.cdt.core.index.IIndex;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.cdt.internal.corext.template.c.TranslationUnitContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableResolver;

/*
 * Attempts to reference valid variables from the current local scope of the current editor
 */
@SuppressWarnings("restriction")
public class LocalVarResolver extends TemplateVariableResolver {
    /**
     * Read once when the class loads; when the option is true, getMatchingVariables prints each
     * candidate's type in both its raw and normalized form.
     */
    private static final boolean DEBUG = Boolean.parseBoolean(Platform.getDebugOption("com.velrator.cdt.ddsc.devassist/debug/localvarresolver"));

    /*
     * Type qualifiers that can be stripped when matching type names.
     */
    private static final String[] QUALIFIERS = { "const", "volatile" };

    @Override
    public void resolve(TemplateVariable variable, TemplateContext context) {
        // Each parameter is a wanted type name, and an empty list accepts variables of any type.
        List<String> wantedTypes = new ArrayList<>(variable.getVariableType().getParams());

        List<String> suitableNames = new ArrayList<>();

        if (context instanceof TranslationUnitContext) {
            TranslationUnitContext tuContext = (TranslationUnitContext) context;
            if (inFunctionBody(tuContext)) {
                suitableNames.addAll(getValidCompletions(tuContext.getTranslationUnit(), tuContext.getStart(),
                        wantedTypes));
            }
        }

        // With no names the variable keeps its existing values but is still marked as resolved.
        if (!suitableNames.isEmpty()) {
            variable.setValues(suitableNames.toArray(new String[0]));
        }
        // The variable is marked ambiguous even when exactly one name is found.
        variable.setUnambiguous(false);
        variable.setResolved(true);
    }

    /* Checks for an enclosing element of kind 70 or 74. */
    private static boolean inFunctionBody(TranslationUnitContext context) {
        // Returns false only when neither element kind encloses the start position, so no search
        // is made outside both.
        if ((context.findEnclosingElement(70) == null)
                && (context.findEnclosingElement(74) == null)) {
            return false;
        }
        return true;
    }

    private static List<String> getValidCompletions(ITranslationUnit tu, int offset, List<String> typeNames) {
        List<String> completions = new ArrayList<>();

        try {
            IIndex index = CCorePlugin.getIndexManager().getIndex(tu.getCProject());

            // Binding and type lookups run under the read lock, and the finally block releases it
            // on every path once the lock is acquired.
            index.acquireReadLock();
            try {
                List<IVariable> validBindings = getLocalVariables(tu, offset, index);

                for (IVariable validBinding : getMatchingVariables(validBindings, typeNames)) {
                    completions.add(validBinding.getName());
                }
            } finally {
                index.releaseReadLock();
            }
        } catch (CoreException | InterruptedException e) {
            DDSCDevAssistPlugin.log(e);
        }

        return completions;
    }

    private static List<IVariable> getLocalVariables(ITranslationUnit tu, int offset, IIndex index) {
        IASTCompletionNode completionNode;
        try {
            // If the completion node cannot be built, no variables are offered.
            completionNode = tu.getCompletionNode(index, 6, offset);
        } catch (CoreException e) {
            DDSCDevAssistPlugin.log(e);
            return Collections.emptyList();
        }

        List<IVariable> validBindings = new ArrayList<>();
        for (IASTName name : completionNode.getNames()) {
            for (IBinding binding : name.getCompletionContext().findBindings(name, true)) {
                try {
                    // Only variables whose scope kind is local are kept; a DOMException from
                    // getScope is logged and skips just that binding.
                    if ((binding instanceof IVariable) && (binding.getScope().getKind() == EScopeKind.eLocal)) {
                        validBindings.add((IVariable) binding);
                    }
                } catch (DOMException e) {
                    DDSCDevAssistPlugin.log(e);
                }
            }
        }

        return validBindings;
    }

    private static List<IVariable> getMatchingVariables(List<IVariable> variables, List<String> typeNames) {
        // With no wanted types, every local variable matches.
        if (typeNames.isEmpty()) {
            return variables;
        }

        if (DEBUG) {
            for (IVariable variable : variables) {
                System.out.println(ASTTypeUtil.getType(variable.getType(), false));
                System.out.println(ASTTypeUtil.getType(variable.getType(), true));
            }
        }

        // Wanted names keep their qualifiers. A wanted 'const int' therefore matches only an
        // unstripped 'const int' type, while a wanted 'int' also matches a const int through the
        // stripped pass.
        List<String> conditionedTypeNames = new ArrayList<>(typeNames.size());
        for (String typeName : typeNames) {
            conditionedTypeNames.add(conditionTypeName(typeName, false));
        }

        List<IVariable> matches = new ArrayList<>();
        for (IVariable variable : variables) {
            if (variableIsOfType(variable, conditionedTypeNames)) {
                matches.add(variable);
            }
        }

        return matches;
    }

    private static boolean variableIsOfType(IVariable variable, List<String> conditionedTypeNames) {
        // Tries four spellings of the variable's type, raw or normalized, each with and without
        // qualifiers, and stops at the first spelling that equals any wanted name. A type rendered
        // as 'const int *' becomes 'int*' when stripped and so matches a wanted 'int *'.
        for (boolean normalize : new boolean[] { false, true }) {
            for (boolean removeQualifiers : new boolean[] { false, true }) {
                String varTypeName = conditionTypeName(ASTTypeUtil.getType(variable.getType(), normalize),
                        removeQualifiers);
                for (String wantedTypeName : conditionedTypeNames) {
                    if (varTypeName.equals(wantedTypeName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * For example, 'unsigned  char * ' is trimmed, its run of spaces collapsed, and the space
     * before the star removed, giving 'unsigned char*'.
     */
    private static String conditionTypeName(String typeName, boolean removeQualifiers) {
        String temp = typeName;

        /*
         * Remove qualifiers when requested, so that type names entered without qualifiers can still match.
         */
        if (removeQualifiers) {
            for (String qualifier : QUALIFIERS) {
                // Word boundaries leave a name such as 'constant' intact, and the space left
                // behind is collapsed by the trim and replace below.
                temp = temp.replaceAll("\\b" + qualifier + "\\b", "");
            }
        }

        /*
         * Collapse whitespace and remove spaces around pointer markers.
         */
        return temp.trim().replaceAll(" +", " ").replaceAll(" *\\* *", "*");
    }
}
