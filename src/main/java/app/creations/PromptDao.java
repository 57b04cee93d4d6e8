/*
 * Room DAO for the prompt_store table. insert replaces rows whose key conflicts, and getAll sorts
 * by top descending, then by higher id first.
 */
package app.creations;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PromptDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PromptEntity... prompts);

    @Query("DELETE FROM prompt_store WHERE id = :id")
    void deleteById(int id);

    @Query("SELECT * FROM prompt_store order by top desc, id desc")
    List<PromptEntity> getAll();
}
