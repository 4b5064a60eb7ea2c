/*
 * Sample method with parameters, a local and a lambda parameter on which finality can be tested.
 */
package net.quarorio.example;

import java.util.function.IntUnaryOperator;

/**
 * Code to try FinalCoat on.
 */
public class Example {

    int sum(int first, int second, final int third) {
        // Incrementing second means it can never be declared final.
        second++;
        int total = first + second + third;
        IntUnaryOperator twice = x -> 2 * x;
        return twice.applyAsInt(total);
    }
}
