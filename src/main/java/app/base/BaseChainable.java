/*
 * Abstract base whose public constructor accepts a parent argument, ignores it, and chains to the
 * private constructor.
 */
package app.base;

import b7.g_2;

import k7.p0_2;
import k7.x1_2;

public abstract class BaseChainable extends x1_2 implements p0_2 {

    private BaseChainable() {}

    public BaseChainable(g_2 parent) {
        this();
    }

    public abstract BaseChainable configure();
}
