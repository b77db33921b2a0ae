// Stand-in for the configurator host's API: a change of the host's settings; the stand-in host sends none.
package com.microchip.mplab.modules.pcg.core.events;

public class PCGEvent {
}
