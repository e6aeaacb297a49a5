/*
 * An out-parameter: the caller creates it and passes it in, and queryModule sets mModuleObj.
 */
package com.galrero.commutils.platModule;

/**
 * Holds the module that PbPlatMainController.queryModule finds.
 */
public class PbModuleObject {
    public Object mModuleObj;
}
