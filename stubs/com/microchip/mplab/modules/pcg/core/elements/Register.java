// Stand-in for the configurator host's API: a device register made of bit-field settings.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.List;

public class Register {
   private final String alias;
   private final String name;
   private final List<Setting> settings = new ArrayList<>();

   public Register(String alias, String name) {
      this.alias = alias;
      this.name = name;
   }

   public String getAlias() {
      return this.alias;
   }

   public String getName() {
      return this.name;
   }

   public List<Setting> getSettings() {
      return this.settings;
   }

   public Setting getSetting(String alias) {
      for (Setting setting : this.settings) {
         if (setting.getAlias().equals(alias)) {
            return setting;
         }
      }

      return null;
   }

   public static Setting findSetting(Iterable<Register> registers, String alias) {
      for (Register register : registers) {
         if (register.getSetting(alias) != null) {
            return register.getSetting(alias);
         }
      }

      return null;
   }

   /** The register's value as the sum of its settings' option values, in hex. */
   public String getHexValue() {
      int value = 0;
      for (Setting setting : this.settings) {
         value += setting.getValue();
      }

      return String.format("0x%04X", value);
   }

   /** A fresh copy whose settings start at their value-0 option. */
   public Register getRegisterInterface() {
      Register copy = new Register(this.alias, this.name);
      for (Setting setting : this.settings) {
         copy.settings.add(setting.copy());
      }

      return copy;
   }
}
