/*
 * Turns change records into JSON sync operations: each record in a page becomes an Add carrying
 * its metadata, or a Delete carrying only its id.
 */
package asp.sync.cache;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pcloud.data.model.ChangeRecord;
import pcloud.data.model.MetaData;

public class SyncOperations
{
  // logger
  private static Logger log = LoggerFactory.getLogger(SyncOperations.class);

  // to json operations
  // operations 값에 넣어주는 함수.
  public static JSONArray toJsonOps(ArrayList rows, int fromIndex, int maxItems, String storeName)
  {
    JSONArray operations = new JSONArray();
    // Covers indexes fromIndex to fromIndex+maxItems-1, capped by the list size; fromIndex 10,
    // maxItems 5 and 12 rows gives indexes 10 and 11.
    for (int i = fromIndex; i < fromIndex + maxItems && i < rows.size(); i++)
    {
      JSONObject object = new JSONObject();

      ChangeRecord row = (ChangeRecord) rows.get(i);
      String id = row.id;

      // add 인지 delete인지 확인하는 부분
      if (row.command.equalsIgnoreCase("Add"))
      {
        MetaData metaData = pcloud.core.Cloud.getStore(storeName).find(id);

        // If the store lacks the id, metadata is loaded directly; when that also fails the error
        // is logged and the Add carries the empty object.
        if (metaData == null)
        {
          metaData = new MetaData();
          if (!pcloud.core.Cloud.loadMetaData(id, metaData))
          {
            log.error(String.format("Meta Data is not exist in DB, File ID : %s", id));
          }
        }
        object = app.util.SyncUtil.toOperation("Add", metaData);
      }
      else
      {
        object.put("Command", "Delete");
        object.put("id", row.id);
      }
      operations.put(object);
    }
    return operations;
  }


  // 동일한 id를 가진 개체는 하나만 가지게 한다.
  // 가장 마지막 row만 보관하는 함수이다.
  public static ArrayList dedupeById(ArrayList rows)
  {
    ArrayList deduped = new ArrayList();
    Hashtable latestById = new Hashtable();

    for (int i = 0; i < rows.size(); i++)
    {
      ChangeRecord row = (ChangeRecord) rows.get(i);
      // A later row with the same id replaces the earlier one, so the last wins; the result order
      // follows the hash table, not the input.
      latestById.put(row.id, row);
    }
    deduped.addAll(latestById.values());

    return deduped;
  }
}
