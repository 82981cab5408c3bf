package asp.sync.cache;

import asp.sync.model.SyncSession;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;

import pcloud.data.model.Condition;
import pcloud.data.model.MetaData;

final class SessionTable
{
  //------------------------------------------------------------------------------------------------------------------
  private Hashtable sessions = new Hashtable();


  public final boolean contains(String token)
  {
    return sessions.containsKey(token);
  }
  public final void remove(String token)
  {
    sessions.remove(token);
  }
  /**
   * conditionText is both the condition source and part of the session id. storeName picks the store.
   */
  public final String create(String conditionText, String storeName)
  {
    long now = System.currentTimeMillis();
    String idSource = String.format("%s.%s", now, conditionText);
    String sessionId = app.util.SyncUtil.hash(idSource);

    // The same conditionText within the same millisecond yields the same id. The existing session is then
    // returned without rebuilding its snapshot.
    if (contains(sessionId))
    {
      return sessionId;
    }
    else
    {
      Condition condition = app.util.SyncUtil.toCondition(conditionText);
      SyncSession session = new SyncSession(sessionId, condition, now, storeName);
      sessions.put(sessionId, session);
    }

    return sessionId;
  }
  public final void expire()
  {
    // 현재 시간을 기준으로 session을 확인한다.
    // 이때, 12시간 차이가 나는 session은 제거.
    long now = System.currentTimeMillis();

    // The table's lock is held while iterating, so a concurrent create or remove waits.
    synchronized (sessions)
    {
      Iterator it = sessions.values().iterator();
      while (it.hasNext())
      {
        SyncSession session = (SyncSession) it.next();
        // 12 * 60 * 60 * 1000 = 43,200,000 ms. Older sessions are dropped through the iterator,
        // which removes them from the table.
        if (now - session.getCreatedAt() > 12 * 60 * 60 * 1000)
        {
          it.remove();
        }
      }
    }
  }
  public final JSONArray readPage(String token, int fromIndex, int maxItems)
  {
    // The token must name a live session. Null items yield null rather than an empty array.
    SyncSession session = (SyncSession) sessions.get(token);
    ArrayList items = session.getItems();
    if (items == null)
    {
      return null;
    }
    JSONArray operations = new JSONArray();
    for (int i = fromIndex; i < fromIndex + maxItems && i < items.size(); i++)
    {
      operations.put(app.util.SyncUtil.toOperation("Add", (MetaData) items.get(i)));
    }
    return operations;
  }
  public final boolean hasMore(String token, int fromIndex)
  {
    SyncSession session = (SyncSession) sessions.get(token);
    ArrayList items = session.getItems();
    if (items == null)
    {
      return false;
    }
    // With 10 items, fromIndex 8 gives true and 9 gives false.
    return fromIndex < items.size() - 1;
  }
}
