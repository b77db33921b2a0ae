// Stand-in for the configurator host's API: what listens to a viewer.
package com.microchip.mplab.modules.pcg.core.events;

public interface ViewerEventListener {
   void viewerChanged(ViewerEvent event);
}
