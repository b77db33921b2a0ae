// Stand-in for the configurator host's API: a device pin and the functions it carries.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.List;

public class Pin {
   public static final int OUTPUT = 0;
   public static final int INPUT = 1;
   private final String name;
   private final List<String> functions;
   private boolean digital = true;
   private int direction = INPUT;
   private boolean startingValue;
   private boolean wpu;
   private String customName;

   public Pin(String name, List<String> functions) {
      this.name = name;
      this.functions = functions;
   }

   public String getName() {
      return this.name;
   }

   public boolean isAlso(String function) {
      return this.functions.contains(function);
   }

   public void setDigital(boolean digital) {
      this.digital = digital;
   }

   public void setDirection(int direction) {
      this.direction = direction;
   }

   public void setStartingValue(boolean startingValue) {
      this.startingValue = startingValue;
   }

   /** Every port pin of the stand-in devices has a weak pull-up. */
   public boolean hasWpu() {
      return true;
   }

   public void enableWpu(boolean wpu) {
      this.wpu = wpu;
   }

   public void setCustomName(String customName) {
      this.customName = customName;
      System.out.println("pin " + this);
   }

   public String toString() {
      return this.name + " as " + this.customName + ": " + (this.digital ? "digital " : "analog ") + (this.direction == OUTPUT ? "output" : "input")
            + ", starts " + (this.startingValue ? "high" : "low") + ", pull-up " + (this.wpu ? "on" : "off");
   }
}
