package pcloud.data.model;

/**
 * One file's metadata. modified is in epoch milliseconds.
 */
public final class MetaData
{
  public String id;
  public String name;
  public long modified;
}
