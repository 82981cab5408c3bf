/*
 * Pair of a sync key and a class name, never changed after construction, built by SyncRequest from
 * each Items entry's SyncKey and Class fields.
 */
package asp.sync.model;

public final class SyncItem
{
  private String syncKey = null;
  private String className = null;


  //------------------------------------------------------------------------------------------------------------------
  // initialize
  public SyncItem(String syncKey, String className)
  {
    this.syncKey = syncKey;
    this.className = className;
  }


  //------------------------------------------------------------------------------------------------------------------
  public final String getSyncKey()
  {
    return syncKey;
  }
  public final String getClassName()
  {
    return className;
  }

}
