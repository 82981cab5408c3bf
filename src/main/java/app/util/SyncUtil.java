/*
 * Loads sync.properties from the classpath once, when the class initializes, and serves lookups
 * from it keyed by a name plus a suffix. The other helpers keep no state: they hash text, wrap a
 * filter text in a Condition and turn a record's metadata into a JSON operation.
 */
package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

import pcloud.data.model.Condition;
import pcloud.data.model.MetaData;

/**
 * Helpers of the sync layer. The settings come from sync.properties on the classpath, read once.
 */
public final class SyncUtil
{
  private static final Properties SETTINGS = new Properties();
  static {
    try (InputStream in = SyncUtil.class.getResourceAsStream("/sync.properties"))
    {
      SETTINGS.load(in);
    }
    catch (IOException e)
    {
      // Throwing here fails class initialization, so no helper of this class can be used after a
      // read error.
      throw new IllegalStateException("Cannot read sync.properties", e);
    }
  }


  //------------------------------------------------------------------------------------------------------------------
  public static boolean getFlag(String name)
  {
    // An absent key gives null, which parseBoolean reads as false.
    return Boolean.parseBoolean(SETTINGS.getProperty(name + ".flag"));
  }
  public static String getOrder(String name)
  {
    return SETTINGS.getProperty(name + ".order");
  }
  public static String hash(String text)
  {
    return DigestUtils.sha256Hex(text);
  }
  public static Condition toCondition(String text)
  {
    return new Condition(text);
  }
  public static JSONObject toOperation(String command, MetaData metaData)
  {
    JSONObject o = new JSONObject();
    o.put("Command", command);
    o.put("id", metaData.id);
    o.put("name", metaData.name);
    o.put("modified", metaData.modified);
    return o;
  }
}
