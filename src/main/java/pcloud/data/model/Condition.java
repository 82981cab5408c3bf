package pcloud.data.model;

/**
 * Filter of a session: an empty text matches every record, any other text the records whose name
 * contains it.
 */
public final class Condition
{
  private String text;


  //------------------------------------------------------------------------------------------------------------------
  public Condition(String text)
  {
    this.text = text;
  }


  //------------------------------------------------------------------------------------------------------------------
  public final boolean matches(MetaData record)
  {
    return text.isEmpty() || record.name.contains(text);
  }
}
