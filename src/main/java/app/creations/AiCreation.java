/*
 * Room entity for one row of the ai_creations table. The DAO implementation reads every column
 * into these public fields, and the adapters bind them back in column order.
 */
package app.creations;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "ai_creations")
public final class AiCreation {
  /**
   * The id.
   */
  @PrimaryKey(
      autoGenerate = true
  )
  public int id;

  @ColumnInfo(
      name = "aid",
      defaultValue = "0"
  )
  public int aid;

  @ColumnInfo(name = "path")
  public String path;

  @ColumnInfo(name = "info")
  public String info;

  @ColumnInfo(name = "iid")
  public int iid;

  @ColumnInfo(name = "seed")
  public String seed;

  @ColumnInfo(
      name = "width",
      defaultValue = "0"
  )
  public int width;

  @ColumnInfo(
      name = "height",
      defaultValue = "0"
  )
  public int height;

  /**
   * Stored as an integer. Writers store 1 or 0, and readers treat any nonzero value as true.
   */
  @ColumnInfo(name = "published")
  public boolean published;

  @ColumnInfo(name = "saved")
  public boolean saved;

  @ColumnInfo(name = "create_time")
  public int createTime;
}
