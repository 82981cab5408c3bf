package pcloud.core;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import pcloud.data.model.MetaData;

/**
 * The cloud's data: one JSON file with its deviceId, its stores and its change journal. The
 * system property pcloud.data names the file, cloud.json in the working directory by default.
 */
public final class Cloud
{
  private static JSONObject data = null;


  //------------------------------------------------------------------------------------------------------------------
  public static void prepare()
  {
    String path = System.getProperty("pcloud.data", "cloud.json");
    try
    {
      data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }
    catch (IOException | JSONException e)
    {
      throw new IllegalStateException(String.format("Cannot read the cloud data file %s", path), e);
    }
  }
  private static JSONObject data()
  {
    if (data == null)
    {
      prepare();
    }
    return data;
  }


  //------------------------------------------------------------------------------------------------------------------
  public static String getDeviceId()
  {
    return data().getString("deviceId");
  }
  /**
   * True when i names an entry of the change journal, counting from 1.
   */
  public static boolean isValidIndex(int i)
  {
    return 1 <= i && i <= data().getJSONArray("changes").length();
  }
  /**
   * A name the file lacks gives an empty store.
   */
  public static Store getStore(String name)
  {
    return new Store(data().getJSONObject("stores").optJSONArray(name));
  }
  /**
   * Copies the fields of the record with that id, in any store, into metaData.
   */
  public static boolean loadMetaData(String id, MetaData metaData)
  {
    Iterator it = data().getJSONObject("stores").keys();
    while (it.hasNext())
    {
      MetaData found = getStore((String) it.next()).find(id);
      if (found != null)
      {
        metaData.id = found.id;
        metaData.name = found.name;
        metaData.modified = found.modified;
        return true;
      }
    }
    return false;
  }
}
