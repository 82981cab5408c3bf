package pcloud.data.model;

/**
 * One entry of the cloud's change journal.
 */
public final class ChangeRecord
{
  public String id;
  public String command;


  //------------------------------------------------------------------------------------------------------------------
  public ChangeRecord(String id, String command)
  {
    this.id = id;
    this.command = command;
  }
}
