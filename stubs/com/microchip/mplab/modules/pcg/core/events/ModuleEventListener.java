// Stand-in for the configurator host's API: what listens to other modules.
package com.microchip.mplab.modules.pcg.core.events;

public interface ModuleEventListener {
   void moduleChanged(ModuleEvent event);
}
