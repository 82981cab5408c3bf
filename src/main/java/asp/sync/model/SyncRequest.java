/*
 * Parses a sync request JSON object into its command, a record limit and a list of SyncItem
 * entries, one per element of Items.
 */
package asp.sync.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SyncRequest
{
  //------------------------------------------------------------------------------------------------------------------
  private String command;
  private int maxRecords;
  private ArrayList items = new ArrayList();


  //------------------------------------------------------------------------------------------------------------------
  public SyncRequest(JSONObject json)
  {
    // Command, Items and each item's SyncKey and Class are required, and the org.json getters
    // throw JSONException when one is missing; MaxRecords is optional.
    command = json.getString("Command");
    if(json.has("MaxRecords"))
    {
      maxRecords = json.getInt("MaxRecords");
    }
    else
    {
      maxRecords = 1000;
    }
    // This local shadows the field, so the loop appends to this.items explicitly.
    JSONArray items = json.getJSONArray("Items");

    for (int i = 0; i < items.length(); i++)
    {
      String syncKey = items.getJSONObject(i).getString("SyncKey");
      String className = items.getJSONObject(i).getString("Class");

      SyncItem item = new SyncItem(syncKey, className);
      this.items.add(item);
    }
  }


  //------------------------------------------------------------------------------------------------------------------
  public final String getCommand()
  {
    return command;
  }
  public final ArrayList getItems()
  {
    return items;
  }
  public final int getMaxRecords()
  {
    return maxRecords;
  }
}
