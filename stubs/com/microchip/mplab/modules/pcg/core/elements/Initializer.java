// Stand-in for the configurator host's API: a named set of register values that code generation
// turns into one initialization function. It holds its own register copies.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.List;

public class Initializer {
   private String name;
   private String comment = "";
   private final List<Register> registers = new ArrayList<>();

   public Initializer(String name) {
      this.name = name;
   }

   public void add(Register register) {
      this.registers.add(register);
   }

   public List<Register> getRegisters() {
      return this.registers;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getComment() {
      return this.comment;
   }

   public void setComment(String comment) {
      this.comment = comment;
   }

   private Setting getSetting(String alias) {
      return Register.findSetting(this.registers, alias);
   }

   public boolean containsSetting(String alias) {
      return this.getSetting(alias) != null;
   }

   public String getOptionByAlias(String alias) {
      Setting setting = this.getSetting(alias);
      return setting == null ? null : setting.getOption();
   }

   public void setOption(String alias, String option) {
      Setting setting = this.getSetting(alias);
      if (setting != null) {
         setting.setOption(option);
      }
   }

   /** The base name if no initializer has it, else base1, base2, ... */
   public static String getInitializerUniqueName(String base, List<Initializer> initializers) {
      List<String> names = new ArrayList<>();
      for (Initializer init : initializers) {
         names.add(init.getName());
      }

      String name = base;
      for (int i = 1; names.contains(name); i++) {
         name = base + i;
      }

      return name;
   }
}
