/*
 * Exercises the SyncManager singleton against the cloud data file. It covers sessions read in
 * pages of Add operations, closing and age-based expiry, operations built from change records, and
 * deduplication by id. The expected ids rely on the photo store holding p1, p3 and p2 in
 * newest-first order.
 */
package asp.sync;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import asp.sync.cache.SyncManager;
import asp.sync.model.SyncSession;
import pcloud.core.Cloud;
import pcloud.data.model.ChangeRecord;
import pcloud.data.model.Condition;

/**
 * Jobs 4 to 8: sessions over a store, pages of Add operations, operations from change records.
 */
public class SyncManagerTest
{
  private SyncManager manager = SyncManager.getInstance();

  /**
   * Joins the operation ids with single spaces, writing - where an operation has no id, so one
   * assert checks order and content.
   */
  static String ids(JSONArray operations)
  {
    String ids = "";
    for (int i = 0; i < operations.length(); i++)
    {
      ids += operations.getJSONObject(i).optString("id", "-") + " ";
    }
    return ids.trim();
  }


  //------------------------------------------------------------------------------------------------------------------
  @Test
  public void opensSessionNewestFirst()
  {
    // Without a filter the store comes back newest first; the beach filter keeps only names
    // containing it.
    assertEquals("p1 p3 p2", ids(manager.readPage(manager.openSession("", "photo"), 0, 10)));
    assertEquals("p1 p3", ids(manager.readPage(manager.openSession("beach", "photo"), 0, 10)));
    assertEquals("", ids(manager.readPage(manager.openSession("none", "video"), 0, 10)));
  }
  @Test
  public void pagesSession()
  {
    String sessionId = manager.openSession("", "photo");
    // Position is a 0-based index into the session's ordered results, so position 1 with one
    // record gives p3.
    JSONArray page = manager.readPage(sessionId, 1, 1);
    assertEquals("p3", ids(page));
    JSONObject add = page.getJSONObject(0);
    assertEquals("Add", add.getString("Command"));
    assertEquals("beach2.png", add.getString("name"));
    assertEquals(1700000200000L, add.getLong("modified"));
    assertEquals("p2", ids(manager.readPage(sessionId, 2, 5)));
    // hasMore(s, i) holds while a record follows index i: of three records, index 1 has one after
    // it and index 2 has none.
    assertTrue(manager.hasMore(sessionId, 1));
    assertFalse(manager.hasMore(sessionId, 2));
  }
  @Test
  public void endsSessions() throws Exception
  {
    String sessionId = manager.openSession("city", "photo");
    assertTrue(manager.hasSession(sessionId));
    manager.closeSession(sessionId);
    assertFalse(manager.hasSession(sessionId));

    // Reaches through the manager's private sessions field to the Hashtable inside it, so sessions
    // with chosen creation times can be planted.
    Field field = SyncManager.class.getDeclaredField("sessions");
    field.setAccessible(true);
    Object table = field.get(manager);
    field = table.getClass().getDeclaredField("sessions");
    field.setAccessible(true);
    // The old session is 13 hours old and the new one 11, so the assertions expect the expiry
    // cutoff to fall between them.
    long hour = 60 * 60 * 1000;
    ((Hashtable) field.get(table)).put("old", new SyncSession("old", new Condition(""), System.currentTimeMillis() - 13 * hour, "photo"));
    ((Hashtable) field.get(table)).put("new", new SyncSession("new", new Condition(""), System.currentTimeMillis() - 11 * hour, "photo"));
    // Adds 999 more keys for the same session object, so that expiry walks a large table while the
    // opener thread is still working.
    for (int i = 1; i < 1000; i++)
    {
      ((Hashtable) field.get(table)).put("new" + i, ((Hashtable) field.get(table)).get("new"));
    }
    // Expiry runs while another request opens and closes sessions on the same table.
    Thread opener = new Thread(() ->
    {
      for (int i = 0; i < 200; i++)
      {
        manager.closeSession(manager.openSession("race" + i, "photo"));
      }
    });
    opener.start();
    while (opener.isAlive())
    {
      manager.expireStale();
    }
    assertFalse(manager.hasSession("old"));
    assertTrue(manager.hasSession("new"));
  }
  @Test
  public void buildsOperationsFromChangeRecords()
  {
    ArrayList rows = new ArrayList();
    rows.add(new ChangeRecord("p1", "Add"));
    rows.add(new ChangeRecord("p2", "Delete"));
    rows.add(new ChangeRecord("m1", "add"));
    rows.add(new ChangeRecord("x9", "Add"));
    rows.add(new ChangeRecord("p3", "Remove"));
    rows.add(new ChangeRecord("p3", "Add"));
    // The expected ids show rows 1 through 4 used, both ends included, so the first Add of p1 and
    // the last Add of p3 are left out.
    JSONArray operations = manager.buildOperations(rows, 1, 4, "photo");
    // A Delete carries only Command and id, m1 gets its name though the class is photo, x9 gives
    // an Add without an id, and Remove becomes Delete.
    assertEquals("p2 m1 - p3", ids(operations));
    assertTrue(new JSONObject("{\"Command\":\"Delete\",\"id\":\"p2\"}").similar(operations.getJSONObject(0)));
    assertEquals("song.mp3", operations.getJSONObject(1).getString("name"));
    assertEquals("Add", operations.getJSONObject(2).getString("Command"));
    assertEquals("Delete", operations.getJSONObject(3).getString("Command"));
  }
  @Test
  public void namesUnreadableDataFile()
  {
    String path = System.getProperty("pcloud.data");
    System.setProperty("pcloud.data", "missing.json");
    try
    {
      Cloud.prepare();
      fail();
    }
    catch (IllegalStateException e)
    {
      assertTrue(e.getMessage().contains("missing.json"));
    }
    finally
    {
      System.setProperty("pcloud.data", path);
      Cloud.prepare();
    }
  }
  @Test
  public void keepsLastChangeRecordPerId()
  {
    ArrayList rows = new ArrayList();
    rows.add(new ChangeRecord("a", "Add"));
    rows.add(new ChangeRecord("b", "Add"));
    rows.add(new ChangeRecord("a", "Delete"));
    // One record per id is kept, the last: a's Delete replaces its earlier Add.
    ArrayList deduped = manager.dedupeById(rows);
    assertEquals(2, deduped.size());
    assertTrue(deduped.contains(rows.get(1)));
    assertTrue(deduped.contains(rows.get(2)));
  }
}
