package net.quarorio.finalcoat;

import com.google.auto.service.AutoService;
import com.google.errorprone.BugPattern;
import com.google.errorprone.BugPattern.SeverityLevel;
import com.google.errorprone.VisitorState;
import com.google.errorprone.bugpatterns.BugChecker;
import com.google.errorprone.bugpatterns.BugChecker.VariableTreeMatcher;
import com.google.errorprone.fixes.SuggestedFix;
import com.google.errorprone.matchers.Description;
import com.sun.source.tree.Tree.Kind;
import com.sun.source.tree.VariableTree;
import com.sun.source.util.TreePath;
import com.sun.tools.javac.code.Flags;
import com.sun.tools.javac.code.Symbol.VarSymbol;

import javax.lang.model.element.Modifier;

import static com.google.errorprone.matchers.Description.NO_MATCH;
import static com.google.errorprone.util.ASTHelpers.getSymbol;

/**
 * An {@link BugChecker} that suggests using the 'final' variable modifier on effectively final variables.
 */
@BugPattern(
        summary = "Use `final` keyword on effectively final variables",
        severity = SeverityLevel.WARNING,
        tags = "Style")
@AutoService(BugChecker.class)
public class FinalCoat extends BugChecker implements VariableTreeMatcher {

    @Override
    public Description matchVariable(VariableTree tree, VisitorState state) {
        VarSymbol varSymbol = getSymbol(tree);
        // Skipping these keeps the fix from adding a second `final`.
        if (varSymbol.getModifiers().contains(Modifier.FINAL)) {
            return NO_MATCH;
        }

        // Skip lambda parameters. Parameters of abstract methods declared directly in an interface are always matched.
        TreePath treePath = state.getPath();
        if (treePath != null) {
            TreePath treePathParent = treePath.getParentPath();
            if (treePathParent != null) {
                Kind treePathParentKind = treePathParent.getLeaf().getKind();
                // Only the declaration's direct parent is checked.
                if (treePathParentKind == Kind.LAMBDA_EXPRESSION) { // Is the variable inside a lambda expression?
                    return NO_MATCH;
                } else if (treePathParentKind == Kind.METHOD) { // Is the variable inside a method?
                    // Parameters of abstract methods declared directly in an interface return before the
                    // flag check, so they are matched whether or not javac flagged them.
                    if (treePathParent.getParentPath().getLeaf().getKind() == Kind.INTERFACE
                            && varSymbol.owner.getModifiers().contains(Modifier.ABSTRACT)) {
                        return match(tree);
                    }
                }
            }
        }
        // Relies on the flag javac's flow analysis sets. A variable without it gets no warning,
        // even if it is never reassigned.
        if ((varSymbol.flags() & Flags.EFFECTIVELY_FINAL) == 0) {
            return NO_MATCH; // Variable not detected as effectively final by javac
        }

        return match(tree);
    }

    private Description match(VariableTree tree) {
        // The fix inserts "final " at the start of the declaration.
        return describeMatch(tree, SuggestedFix.builder().prefixWith(tree, "final ").build());
    }
}
