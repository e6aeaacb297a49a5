/*
 * A singleton map from name to module. Registration stores any object, and lookup writes it into
 * the caller's PbModuleObject, which callers cast to the type they expect.
 */
package com.galrero.platform;

import com.galrero.commutils.platModule.PbModuleObject;

import java.util.HashMap;

/**
 * The platform's module registry: modules are registered by name and looked up by it.
 */
public class PbPlatMainController {
    private static PbPlatMainController instance;
    private final HashMap<String, Object> modules = new HashMap<>();

    public static synchronized PbPlatMainController getInstance() {
        if (instance == null) {
            instance = new PbPlatMainController();
        }
        return instance;
    }

    public void registerModule(String name, Object module) {
        // Registering a name again replaces the earlier module.
        modules.put(name, module);
    }

    /**
     * Puts the module registered under name into moduleObject.mModuleObj, null when there is none.
     * This platform keeps one version of each module, so the version asked for is not read.
     */
    public void queryModule(String name, int version, PbModuleObject moduleObject) {
        // An unknown name writes null, overwriting whatever mModuleObj held before.
        moduleObject.mModuleObj = modules.get(name);
    }
}
