// Stand-in for TinkerPatch (hot-fix patches): there is no patch server, so a fetch finds no patch.
package com.tinkerpatch.sdk;

public class TinkerPatch {
    private static final TinkerPatch INSTANCE = new TinkerPatch();

    public static TinkerPatch with() {
        return INSTANCE;
    }

    /** No patch is ever available; nothing is loaded. */
    public TinkerPatch fetchPatchUpdate(boolean immediately) {
        return this;
    }
}
