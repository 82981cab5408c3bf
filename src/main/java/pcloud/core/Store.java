package pcloud.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import pcloud.data.model.Condition;
import pcloud.data.model.MetaData;

/**
 * The records of one store of the cloud.
 */
public final class Store
{
  private ArrayList records = new ArrayList();


  //------------------------------------------------------------------------------------------------------------------
  Store(JSONArray rows)
  {
    for (int i = 0; rows != null && i < rows.length(); i++)
    {
      JSONObject row = rows.getJSONObject(i);
      MetaData record = new MetaData();
      record.id = row.getString("id");
      record.name = row.getString("name");
      record.modified = row.getLong("modified");
      records.add(record);
    }
  }


  //------------------------------------------------------------------------------------------------------------------
  /**
   * The records that condition matches, sorted by the field order names (modified or name), reversed when
   * isRecent, at most limit of them. The trailing strings are taken and not used.
   */
  public final ArrayList list(Condition condition, String order, boolean isRecent, int limit, String a, String b, String c)
  {
    ArrayList matched = new ArrayList();
    for (int i = 0; i < records.size(); i++)
    {
      if (condition.matches((MetaData) records.get(i)))
      {
        matched.add(records.get(i));
      }
    }
    Comparator<MetaData> byOrder = "name".equals(order)
        ? Comparator.comparing((MetaData m) -> m.name)
        : Comparator.comparingLong((MetaData m) -> m.modified);
    Collections.sort(matched, isRecent ? byOrder.reversed() : byOrder);
    return new ArrayList(matched.subList(0, Math.min(limit, matched.size())));
  }
  public final MetaData find(String id)
  {
    for (int i = 0; i < records.size(); i++)
    {
      MetaData record = (MetaData) records.get(i);
      if (record.id.equals(id))
      {
        return record;
      }
    }
    return null;
  }
}
