/*
 * Declares the album table's queries: inserts returning new row ids, delete and lookup by id,
 * saved and published flags, offset-based pages, and a row count.
 */
package app.creations;

import java.util.List;

/**
 * Access to the ai_creations table, the local album.
 */
public interface AiCreationDao {
    List<Long> insertAll(AiCreation... creations);

    void deleteById(int id);

    List<AiCreation> getCreationsPage(int offset);

    List<AiCreation> getCreationsByIds(int[] ids);

    AiCreation getById(int creationId);

    void markSaved(int creationId);

    void markPublished(int creationId);

    List<AiCreation> getPublishedPage(int offset);

    int count();
}
