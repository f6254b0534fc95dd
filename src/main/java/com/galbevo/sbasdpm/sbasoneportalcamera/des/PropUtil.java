package com.galbevo.sbasdpm.sbasoneportalcamera.des;

import java.util.Properties;

/**
 * This class provides static utility methods for getting properties
 * from the specified Properties object or from the System properties,
 * falling back to a default value when the property is missing, has an
 * unrecognized type, or cannot be read.
 */
public class PropUtil
{

  /**
   * Private constructor
   */
  private PropUtil() {
  }

  /**
   * Gets a property from the specified Properties object, returning an
   * integer default if the specified property isn't found or if it's
   * not an integer.
   */
  public static int getIntProperty(Properties props, String name,
				   int defaultVal) {
    // Accepts an Integer value or a String that parses as an int. Anything else, such as "12a" or
    // a Long, yields defaultVal.
    return getInt(getProp(props, name), defaultVal);
  }


  /**
   * Gets a property from the specified Properties object, returning a
   * boolean default if the specified property isn't found or if it's
   * not a boolean.
   */
  public static boolean getBooleanProperty(Properties props,
					   String name, boolean defaultVal) {
    return getBoolean(getProp(props, name), defaultVal);
  }

  /**
   * Gets a boolean value from the System properties, handling the
   * case when getProperties is not allowed
   */
  public static boolean getBooleanSystemProperty(String name, boolean defaultVal) {
    try {
      // Handle security exception from getting System properties; we won't
      // get the actual Properties object in that case
      return getBoolean(getProp(System.getProperties(), name), defaultVal);
    } catch (SecurityException e) {
      // If a security exception, attempt to read the single property directly

      try {
        String val = System.getProperty(name);
        if (val == null) return defaultVal;
        // Same string rule as getBoolean. With defaultVal true, only "false" turns it off;
        // otherwise only "true" turns it on.
        if (defaultVal) return !val.equalsIgnoreCase("false");
        return val.equalsIgnoreCase("true");
      } catch (SecurityException ignore) {
	return defaultVal;
      }
    }
  }

  /**
   * Gets an Object from the specified Properties object, first trying to
   * get it as an Object, and then trying to get it as a String (which also
   * consults the default properties).
   */
  private static Object getProp(Properties props, String name) {
    // get() is tried first so non-String values such as Integer or Boolean are seen. getProperty
    // then covers String values held only in the defaults.
    Object obj = props.get(name);
    if (obj != null) return obj;
    return props.getProperty(name);
  }

  /**
   * Gets an integer from an Object, accepting either an Integer or a String;
   * returns a specified default if the type of the object isn't recognized
   * or if the String can't be parsed as an integer.
   */
  private static int getInt(Object obj, int defaultVal) {
    if (obj == null) return defaultVal;

    // A String that fails to parse falls through and, not being an Integer, yields defaultVal.
    if (obj instanceof String) {
      try {
        return Integer.parseInt((String)obj);
      } catch (NumberFormatException e) { }
    }

    if (obj instanceof Integer) return ((Integer)obj).intValue();

    return defaultVal;
  }

  /**
   * Gets an boolean from an Object, accepting either an Boolean, or the value
   * of a String.  Defaults to a specified default if the type of the Object
   * is not recognized, or if the String value of the Object is not the String
   * equivalent of `true' or `false.'
   */
  private static boolean getBoolean(Object obj, boolean defaultVal) {
    if (obj == null) return defaultVal;

    if (obj instanceof String) {
      // The default decides which word must match, ignoring case. With true, "no" stays true; with
      // false, "yes" stays false.
      if (defaultVal) return !((String)obj).equalsIgnoreCase("false");
      return ((String)obj).equalsIgnoreCase("true");
    }

    if (obj instanceof Boolean) return ((Boolean)obj).booleanValue();

    return defaultVal;
  }

}
