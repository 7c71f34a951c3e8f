/*
 * Immutable value object passed to the game's ICallback for each module result.
 */
package com.garrodor.sdk.core.entity;

/**
 * One result reported to the game: the id of the module that raised it, the action code
 * (LRPlatformConst.Action and the like) and the data that goes with it.
 */
public final class ActionResult {
    public final int module;
    public final int action;
    /**
     * The type depends on module and action, and the value may be null.
     */
    public final Object data;

    public ActionResult(int module, int action, Object data) {
        this.module = module;
        this.action = action;
        this.data = data;
    }

    /**
     * Uses data's own toString, so the text is only as informative as the payload.
     */
    @Override
    public String toString() {
        return "ActionResult{" +
                "module=" + module +
                ", action=" + action +
                ", data=" + data +
                '}';
    }
}
