/*
 * Error Prone helpers run FinalCoat on inline sources, checking first which declarations it flags,
 * then the final modifiers its fix inserts.
 */
package net.quarorio.finalcoat;

import com.google.errorprone.BugCheckerRefactoringTestHelper;
import com.google.errorprone.CompilationTestHelper;
import org.junit.Test;

/**
 * Tests for {@link FinalCoat}.
 */
public class FinalCoatTest {

    @Test
    public void reportsEffectivelyFinalVariables() {
        // Each BUG comment expects a FinalCoat diagnostic on the next line; unmarked lines, such
        // as the already final q, the incremented q and the lambda parameter x, must produce none.
        CompilationTestHelper.newInstance(FinalCoat.class, getClass()).addSourceLines("A.java", """
        interface I {
            // BUG: Diagnostic contains: FinalCoat
            void m(int p);
            void n(final int q);
            default void g(int q) { q++; }
        }
        class A {
            Comparable<Integer> field = x -> 0;
            // BUG: Diagnostic contains: FinalCoat
            int f(int p) {
                // BUG: Diagnostic contains: FinalCoat
                int local = p;
                return local;
            }
        }
        """).doTest();
    }

    @Test
    public void insertsFinal() {
        // Neither p nor local is reassigned, so each gains final.
        BugCheckerRefactoringTestHelper.newInstance(FinalCoat.class, getClass())
                .addInputLines("B.java", "class B { int f(int p) { int local = p; return local; } }")
                .addOutputLines("B.java", "class B { int f(final int p) { final int local = p; return local; } }")
                .doTest();
    }
}
