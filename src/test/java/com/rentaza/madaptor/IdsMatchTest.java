package com.rentaza.madaptor;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;

/** aapt packs res/ with the ids of public.xml; each resource it made must have the id R.java gives it. */
public class IdsMatchTest {
  @Test
  public void everyPackedResourceHasItsIdFromRJava() throws Exception {
    // R.txt lines have the form "int TYPE NAME VALUE", e.g. "int id menu_listview 0x7f...".
    List<String> lines = Files.readAllLines(Paths.get("target/aapt-gen/R.txt"));
    for (String line : lines) {
      String[] f = line.split(" ");
      // Styleable "int" entries are attribute indexes, not resource ids, so they are skipped.
      if (f[0].equals("int") && !f[1].equals("styleable")) {
        Class<?> type = Class.forName("com.rentaza.madaptor.R$" + f[1]);
        // Decoded as a long and narrowed so a hex id with the top bit set does not overflow
        // Integer.decode.
        assertEquals(f[1] + "/" + f[2], (int) Long.decode(f[3]).longValue(), type.getField(f[2]).getInt(null));
      }
    }
  }
}
