/*
 * Lazily created, double-checked singleton of RySDKPlatformCore; the volatile field stops other
 * threads from seeing a half-built instance.
 */
package com.peltetra.msdk;

public class ZSwanCore extends RySDKPlatformCore {

   private ZSwanCore() {
   }

   private volatile static ZSwanCore instance;

   public static ZSwanCore getInstance() {
      if (null == instance) {
         synchronized (ZSwanCore.class) {
            if (null == instance) {
               instance = new ZSwanCore();
            }
         }
      }
      return instance;
   }
}
