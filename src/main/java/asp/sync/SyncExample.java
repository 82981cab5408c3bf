/*
 * Answers the sync request in the file named by args[0], first expiring stale sessions, then
 * paging through a SyncManager session for each item and printing one JSON line per page. Each
 * issued key goes back through SyncToken validation on the next pass, and the loop stops when no
 * key is issued or one is rejected.
 */
package asp.sync;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

import asp.sync.cache.SyncManager;
import asp.sync.model.SyncItem;
import asp.sync.model.SyncRequest;
import asp.sync.model.SyncToken;

/**
 * Example caller: answers the sync request in the file args[0], one JSON line a page.
 */
public final class SyncExample
{
  public static void main(String[] args) throws Exception
  {
    SyncRequest request = new SyncRequest(new JSONObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8)));
    SyncManager manager = SyncManager.getInstance();
    manager.expireStale();

    for (int n = 0; n < request.getItems().size(); n++)
    {
      SyncItem item = (SyncItem) request.getItems().get(n);
      String key = item.getSyncKey();
      while (key != null)
      {
        SyncToken token = new SyncToken(key);
        if (!token.isValid())
        {
          System.out.println(String.format("%s: the SyncKey is invalid", item.getClassName()));
          break;
        }
        // On a first request the Class names the store; else the token's tag is its session.
        String sessionId = token.getTag();
        int position = token.getPosition();
        if (token.getMode() == -1)
        {
          sessionId = manager.openSession("", item.getClassName());
          position = 0;
        }
        JSONArray operations = manager.readPage(sessionId, position, request.getMaxRecords());

        int next = position + request.getMaxRecords();
        key = null;
        // hasMore checks for a record after the page's last index: with 3 records and MaxRecords
        // 2, the first page ends at index 1, a record follows, and the next key carries position
        // 2.
        if (manager.hasMore(sessionId, next - 1))
        {
          key = new SyncToken(0, next, 0, sessionId).encode();
        }
        else
        {
          manager.closeSession(sessionId);
        }
        JSONObject page = new JSONObject();
        page.put("Class", item.getClassName());
        page.put("Operations", operations);
        // org.json removes a key put with null, so the last page has no SyncKey.
        page.put("SyncKey", key);
        System.out.println(page);
      }
    }
  }
}
