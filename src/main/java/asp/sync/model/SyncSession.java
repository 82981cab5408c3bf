/*
 * Holds one sync session: its id, creation time and a snapshot of every store item matching the
 * condition, queried once at construction so later pages all read the same list.
 */
package asp.sync.model;

import java.util.ArrayList;

import pcloud.data.model.Condition;

public final class SyncSession
{
  //------------------------------------------------------------------------------------------------------------------
  private String sessionId;
  private ArrayList items = new ArrayList();
  private long createdAt;


  //------------------------------------------------------------------------------------------------------------------
  public SyncSession(String sessionId, Condition condition, long createdAt, String storeName)
  {
    this.sessionId = sessionId;
    // The session table compares this caller-supplied time against the current time to drop
    // sessions older than twelve hours.
    this.createdAt = createdAt;
    pcloud.core.Cloud.prepare();
    boolean isRecent = app.util.SyncUtil.getFlag("RECENT");
    String order = app.util.SyncUtil.getOrder("RECENT");
    // Integer.MAX_VALUE as the limit loads every match, so paging runs over this in-memory list.
    this.items = pcloud.core.Cloud.getStore(storeName).list(condition, order, isRecent, Integer.MAX_VALUE, "", "", "");
  }


  //------------------------------------------------------------------------------------------------------------------
  public final String getSessionId()
  {
    return sessionId;
  }
  /**
   * Is null if the store query returned null, in which case readPage and hasMore report no items.
   */
  public final ArrayList getItems()
  {
    return items;
  }
  public final long getCreatedAt()
  {
    return createdAt;
  }
}
