// Stand-in for the configurator host's API: a change of another module; the stand-in host sends none.
package com.microchip.mplab.modules.pcg.core.events;

public class ModuleEvent {
}
