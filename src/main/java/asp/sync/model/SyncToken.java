/*
 * Carries a client's sync position between requests as Base64 of a small JSON object. Tokens are
 * either built from values and encoded, or decoded from a client string and checked against the
 * current device, the shared session table and the store's index checks; callers read the outcome
 * through isValid.
 */
package asp.sync.model;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

import asp.sync.cache.SyncManager;

public final class SyncToken
{
  /**
   * Shared manager used to confirm that a mode 0 token's tag names a live session.
   */
  private static SyncManager manager = SyncManager.getInstance();

  private int mode = 0;
  private int position = 0;
  private int limit = 0;
  private String deviceId = "";
  private String tag = "";
  private boolean valid = true;

  //------------------------------------------------------------------------------------------------------------------
  public SyncToken(int mode, int position, int limit, String tag)
  {
    this.mode = mode;
    this.position = position;
    this.limit = limit;
    this.deviceId = pcloud.core.Cloud.getDeviceId();
    this.tag = tag;
  }


  //----
  public SyncToken(String encoded)
  {
    // when 0 : first request
    if(encoded.equalsIgnoreCase("0"))
    {
      // The literal "0" marks a first request: every number becomes -1, device id and tag stay
      // empty, and the token stays valid without checks.
      this.mode = -1;
      this.position = -1;
      this.limit = -1;
      return;
    }

    //else
    byte[] decoded = Base64.decodeBase64(encoded);
    // Keys c, i, j, v and t match those written by toString, so encode and this constructor
    // round-trip.
    JSONObject o = new JSONObject(new String(decoded));

    this.mode = o.getInt("c");
    this.position = o.getInt("i");
    this.limit = o.getInt("j");
    this.deviceId = o.getString("v");
    this.tag = o.getString("t");

    // looks if a new SyncToken is suitable.
    // the SyncToken must come from the same device,
    // the session and values should be valid.
    if (this.mode != -1)
    {
      boolean sessionValid = true;
      boolean positionValid = true;
      boolean limitValid = true;

      // Mode 0 needs a live session for the tag; mode 1 checks limit and, unless it equals limit,
      // position; other modes besides -1, which skips all checks, test only the device. A zero
      // limit skips both index checks.
      if (this.mode == 0)
      {
        sessionValid = manager.hasSession(this.tag);
        if(this.limit!=0)
        {
          limitValid = pcloud.core.Cloud.isValidIndex(this.limit);
        }
      }
      else if (this.mode == 1)
      {
        if(this.limit!=0)
        {
          limitValid = pcloud.core.Cloud.isValidIndex(this.limit);
        }
        if(this.limit!=0 && this.position != this.limit)
        {
          positionValid = pcloud.core.Cloud.isValidIndex(this.position);
        }
      }

      valid =
        pcloud.core.Cloud.getDeviceId().equalsIgnoreCase(this.deviceId)
            && sessionValid
            && positionValid
            && limitValid;
    }
  }


  //------------------------------------------------------------------------------------------------------------------
  public final int getMode()
  {
    return mode;
  }
  public final int getPosition()
  {
    return position;
  }
  public final int getLimit()
  {
    return limit;
  }
  public final String getTag()
  {
    return tag;
  }


  //------------------------------------------------------------------------------------------------------------------
  @Override
  public final String toString()
  {
    JSONObject o = new JSONObject();
    try
    {
      o.put("c", mode);
      o.put("i", position);
      o.put("j", limit);
      o.put("v", deviceId);
      o.put("t", tag);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }

    return o.toString();
  }
  public final String encode()
  {
    // URL-safe Base64 without padding keeps the token usable in URLs.
    return Base64.encodeBase64URLSafeString(this.toString().getBytes());
  }
  public final boolean isValid()
  {
    return valid;
  }
}
