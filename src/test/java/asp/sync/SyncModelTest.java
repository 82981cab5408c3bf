/*
 * Checks request parsing and the encoding and validation of SyncToken against the cloud data file,
 * whose deviceId is box-1 and whose change journal holds three entries. A helper builds raw client
 * tokens so each field can be varied on its own.
 */
package asp.sync;

import static org.junit.Assert.*;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import asp.sync.cache.SyncManager;
import asp.sync.model.SyncItem;
import asp.sync.model.SyncRequest;
import asp.sync.model.SyncToken;

/**
 * Jobs 1 to 3: parse a request, issue a token, check a client's token.
 */
public class SyncModelTest
{
  /**
   * Uses the shape that issued tokens decode to: JSON under the keys c, i, j, v and t, in URL-safe
   * Base64.
   */
  static String token(int mode, int position, int limit, String deviceId, String tag)
  {
    JSONObject o = new JSONObject().put("c", mode).put("i", position).put("j", limit).put("v", deviceId).put("t", tag);
    return Base64.encodeBase64URLSafeString(o.toString().getBytes());
  }


  //------------------------------------------------------------------------------------------------------------------
  @Test
  public void parsesRequest()
  {
    SyncRequest r = new SyncRequest(new JSONObject(
        "{\"Command\":\"Sync\",\"Items\":[{\"SyncKey\":\"0\",\"Class\":\"photo\"},{\"SyncKey\":\"k\",\"Class\":\"music\"}]}"));
    assertEquals("Sync", r.getCommand());
    // MaxRecords defaults to 1000 when the request omits it.
    assertEquals(1000, r.getMaxRecords());
    assertEquals(2, r.getItems().size());
    assertEquals("0", ((SyncItem) r.getItems().get(0)).getSyncKey());
    assertEquals("music", ((SyncItem) r.getItems().get(1)).getClassName());
    assertEquals(5, new SyncRequest(new JSONObject("{\"Command\":\"Sync\",\"MaxRecords\":5,\"Items\":[]}")).getMaxRecords());
  }
  @Test
  public void rejectsIncompleteRequest()
  {
    // Missing Command, missing Items, an item without SyncKey and an item without Class each raise
    // JSONException.
    String[] bad = { "{\"Items\":[]}", "{\"Command\":\"Sync\"}",
                     "{\"Command\":\"Sync\",\"Items\":[{\"Class\":\"photo\"}]}",
                     "{\"Command\":\"Sync\",\"Items\":[{\"SyncKey\":\"0\"}]}" };
    for (int i = 0; i < bad.length; i++)
    {
      try
      {
        new SyncRequest(new JSONObject(bad[i]));
        fail(bad[i]);
      }
      catch (JSONException expected)
      {
      }
    }
  }
  @Test
  public void issuedTokenDecodesToSameValues()
  {
    String encoded = new SyncToken(1, 2, 3, "tag").encode();
    // The issued token is URL-safe Base64 with no padding, and it carries the cloud's deviceId
    // though the constructor was not given it.
    assertFalse(encoded.matches(".*[+/=].*"));
    assertEquals("box-1", new JSONObject(new String(Base64.decodeBase64(encoded))).getString("v"));
    SyncToken t = new SyncToken(encoded);
    assertTrue(t.isValid());
    assertEquals(1, t.getMode());
    assertEquals(2, t.getPosition());
    assertEquals(3, t.getLimit());
    assertEquals("tag", t.getTag());
  }
  @Test
  public void checksClientTokens()
  {
    // The key "0" marks a first request and decodes to mode -1.
    SyncToken first = new SyncToken("0");
    assertTrue(first.isValid());
    assertEquals(-1, first.getMode());

    // A token from another device is rejected.
    assertFalse(new SyncToken(token(1, 1, 1, "box-2", "")).isValid());
    // Device case is ignored; a limit of 0 leaves the indices unchecked. The journal holds 3 entries.
    assertTrue(new SyncToken(token(1, 9, 0, "BOX-1", "")).isValid());
    assertTrue(new SyncToken(token(1, 1, 3, "box-1", "")).isValid());
    // A limit past the three journal entries, or a position past them, makes a mode 1 token
    // invalid.
    assertFalse(new SyncToken(token(1, 1, 4, "box-1", "")).isValid());
    assertFalse(new SyncToken(token(1, 9, 3, "box-1", "")).isValid());

    // A mode 0 token is valid only while the session named by its tag is open, and a limit of 4
    // fails even then.
    String sessionId = SyncManager.getInstance().openSession("", "photo");
    assertTrue(new SyncToken(token(0, 1, 0, "box-1", sessionId)).isValid());
    assertFalse(new SyncToken(token(0, 1, 4, "box-1", sessionId)).isValid());
    SyncManager.getInstance().closeSession(sessionId);
    assertFalse(new SyncToken(token(0, 1, 0, "box-1", sessionId)).isValid());
  }
}
