// Stand-in for the configurator host's API: what a mode saves, as properties the host writes to a
// file: init.N.name, init.N.comment, init.N.option.ALIAS, setting.NAME and property.NAME.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.List;
import java.util.Properties;

public class SaveConfigurationData extends Properties {
   public SaveConfigurationData(List<Initializer> initializers) {
      for (int i = 0; i < initializers.size(); i++) {
         Initializer init = initializers.get(i);
         this.setProperty("init." + i + ".name", init.getName());
         this.setProperty("init." + i + ".comment", init.getComment());
         for (Register register : init.getRegisters()) {
            for (Setting setting : register.getSettings()) {
               this.setProperty("init." + i + ".option." + setting.getAlias(), setting.getOption());
            }
         }
      }
   }

   public void addSetting(String name, String option) {
      this.setProperty("setting." + name, option);
   }

   public void setSaveProperty(String name, String value) {
      this.setProperty("property." + name, value);
   }
}
