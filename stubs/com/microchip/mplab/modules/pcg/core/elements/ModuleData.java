// Stand-in for the configurator host's API: the registers a device gives a module, by alias.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModuleData {
   private final Map<String, Register> registers = new LinkedHashMap<>();

   public void addRegister(Register register) {
      this.registers.put(register.getAlias(), register);
   }

   public Register getRegisterByAlias(String alias) {
      return this.registers.get(alias);
   }

   public boolean containsRegisterByAlias(String alias) {
      return this.registers.containsKey(alias);
   }

   public Setting getSettingByAlias(String alias) {
      return Register.findSetting(this.registers.values(), alias);
   }
}
