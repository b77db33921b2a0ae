// Stand-in for the configurator host's API: one module of a device, such as DAC1, and its registers.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;

public class Module {
   private final String name;
   private final ModuleData moduleData;

   public Module(String name, ModuleData moduleData) {
      this.name = name;
      this.moduleData = moduleData;
   }

   public String getName() {
      return this.name;
   }

   public ModuleData getModuleData() {
      return this.moduleData;
   }
}
