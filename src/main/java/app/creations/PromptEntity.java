package app.creations;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "prompt_store")
public final class PromptEntity {
  /**
   * id 0 means not yet stored: the insert query turns 0 into NULL so SQLite assigns a new id.
   */
  @PrimaryKey(autoGenerate = true)
  public int id;

  @ColumnInfo(name = "pic")
  public String picture = "";

  @ColumnInfo(name = "title")
  public String title = "";

  @ColumnInfo(name = "content")
  public String content = "";

  /**
   * getAll sorts by top descending, so a higher value is listed earlier.
   */
  @ColumnInfo(name = "top")
  public int top = 0;
}
