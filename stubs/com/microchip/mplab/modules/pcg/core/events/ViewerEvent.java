// Stand-in for the configurator host's API: a change a viewer reports to its mode.
package com.microchip.mplab.modules.pcg.core.events;

public class ViewerEvent {
   private final String type;
   private final String property;
   private final Object value;

   public ViewerEvent(String type, String property, Object value) {
      this.type = type;
      this.property = property;
      this.value = value;
   }

   public String getType() {
      return this.type;
   }

   public String getProperty() {
      return this.property;
   }

   public Object getValue() {
      return this.value;
   }
}
