/*
 * Process-wide entry point for sync sessions: one shared instance forwards session calls to a
 * SessionTable and operation building to SyncOperations. Callers open a session to get its id,
 * page through its snapshot with readPage and hasMore, then close it or leave it to expireStale.
 */
package asp.sync.cache;

import java.util.ArrayList;

import org.json.JSONArray;

public final class SyncManager
{
  /**
   * Holds every open session for all callers of the shared instance.
   */
  private SessionTable sessions = new SessionTable();

  private SyncOperations operations = new SyncOperations();

  //SingleTon
  private static final SyncManager INSTANCE;
  static {
    INSTANCE= new SyncManager();
  }
  public static SyncManager getInstance()
  {
    return INSTANCE;
  }


  public final String openSession(String conditionText, String storeName)
  {
    return sessions.create(conditionText, storeName);
  }
  public final void closeSession(String sessionId)
  {
    sessions.remove(sessionId);
  }
  public final void expireStale()
  {
    sessions.expire();
  }
  public final boolean hasSession(String sessionId)
  {
    return sessions.contains(sessionId);
  }
  public final boolean hasMore(String sessionId, int position)
  {
    return sessions.hasMore(sessionId, position);
  }
  public final JSONArray readPage(String sessionId, int offset, int limit)
  {
    return sessions.readPage(sessionId, offset, limit);
  }
  public final JSONArray buildOperations(ArrayList rows, int offset, int limit, String storeName)
  {
    return operations.toJsonOps(rows, offset, limit, storeName);
  }
  // 동일한 id를 가진 개체가 있다면 하나만 남기고 제거.
  public final ArrayList dedupeById(ArrayList rows)
  {
    return SyncOperations.dedupeById(rows);
  }
}
