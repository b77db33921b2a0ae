// Stand-in for the configurator host's API: what the host reads of a mode's data model.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.List;

public interface ModuleConfigurationModel {
   List<Initializer> getInitializers();

   /** Set by the host as the mode's interrupt source enters or leaves its interrupt list. */
   void setUseInterrupt(boolean useInterrupt);
}
