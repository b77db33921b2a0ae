// Stand-in for the configurator host's API: a bit field of a register, with named options whose
// values are 0, 1, 2, ... in the order given.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.List;

public class Setting {
   private final String alias;
   private final int lowestBit;
   private final int width;
   private final List<String> options;
   private String option;

   public Setting(String alias, int lowestBit, int width, List<String> options) {
      this.alias = alias;
      this.lowestBit = lowestBit;
      this.width = width;
      this.options = options;
      this.option = options.get(0);
   }

   public String getAlias() {
      return this.alias;
   }

   public List<String> getOptions() {
      return this.options;
   }

   public String getOption() {
      return this.option;
   }

   public void setOption(String option) {
      this.option = option;
   }

   public int getValue() {
      return (this.options.indexOf(this.option) & ((1 << this.width) - 1)) << this.lowestBit;
   }

   public Setting copy() {
      return new Setting(this.alias, this.lowestBit, this.width, this.options);
   }
}
