/*
 * Shared settings map for ad views, built once in the static block and handed out by instance(),
 * so every caller reads and writes the same HashMap. The label getters pass a decrypted ENC
 * constant to getString, while getString, getBoolean and getTestCode use the key exactly as given.
 * Flags are kept as the strings Y and N.
 */
package com.tnkfactory.ad.pub.view;

import java.util.HashMap;
import java.util.Map;

public class AdStyle
{
  public static String ENC_ACTION_BUTTON_LABEL = "c76c0399f1579473fa";
  public static String ENC_CLOSE_BUTTON_LABEL = "c27e0490ed49c27cff";
  public static String ENC_EXIT_BUTTON_LABEL = "cf6004c5ef5d956de0";
  public static String ENC_FRAME_TITLE = "c875119afe54976fe0";
  public static String ENC_USE_WINDOW_MODE;
  private static String KEY_ACTION_BUTTON_LABEL = "atboxfexi";
  private static String KEY_CLOSE_BUTTON_LABEL = "dfefdx3wl";
  public static String KEY_USE_TEST_MODE;
  private static String KEY_EXIT_BUTTON_LABEL = "ixe3fldfs";
  private static String KEY_FRAME_TITLE = "nmplwefds";
  public static AdStyle adStyle;
  public Map<String, String> map = new HashMap();
  
  static
  {
    KEY_USE_TEST_MODE = "xdbefaadf";
    ENC_USE_WINDOW_MODE = "de7c0393ef50906ff5";
    adStyle = new AdStyle();
  }
  
  public static AdStyle instance()
  {
    return adStyle;
  }
  
  /**
   * True only when the stored value is exactly Y; a missing key, N or any other string gives
   * false. The key is looked up as passed, with no decryption.
   */
  public boolean getBoolean(String key)
  {
    String value = map.get(key);
    if ((value != null) && ("Y".equals(value))) {
      return true;
    }
    return false;
  }
  
  public String getCloseButtonLabel()
  {
    return getString(StringTable.decrypt(ENC_CLOSE_BUTTON_LABEL));
  }
  
  public String getExitButtonLabel()
  {
    return getString(StringTable.decrypt(ENC_EXIT_BUTTON_LABEL));
  }
  
  public String getActionButtonLabel()
  {
    return getString(StringTable.decrypt(ENC_ACTION_BUTTON_LABEL));
  }
  
  public String getFrameTitle()
  {
    return getString(StringTable.decrypt(ENC_FRAME_TITLE));
  }
  
  public String getTestCode()
  {
    return getString(KEY_USE_TEST_MODE);
  }
  
  public String getString(String key)
  {
    return map.get(key);
  }
  
  /**
   * Turns true into Y and false into N and hands off to the string setter, so the key is decrypted
   * there too.
   */
  public void set(String key, boolean value)
  {
    String str = "N";
    if (value) {
      str = "Y";
    }
    set(key, str);
  }
  
  public void set(String key, String value)
  {
    // The key is stored after StringTable.decrypt; the label getters look it up the same way.
    map.put(StringTable.decrypt(key), value);
  }
}
