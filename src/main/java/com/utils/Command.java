/*
 * A single action to run; implementers put the work in perform.
 */
package com.utils;

public interface Command {
    public abstract void perform();
}
