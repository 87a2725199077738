package com.dornelin.spacetime.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.dornelin.spacetime.database.entity.SearchEntity;

import java.util.List;

/**
 * Search history (table Search). SearchDaoImpl is the implementation Room's compiler would write;
 * the search screens call insert/delete, the one-entity forms.
 */
@Dao
public interface SearchDao {

    @Insert
    void insertSearches(SearchEntity... search);

    @Query("SELECT * FROM Search")
    List<SearchEntity> getAll();

    @Delete
    int deleteSearches(List<SearchEntity> searches);

    @Delete
    void deleteSearch(SearchEntity search);

    default void insert(SearchEntity search) {
        insertSearches(search);
    }

    default void delete(SearchEntity search) {
        deleteSearch(search);
    }

    default int delete(List<SearchEntity> searches) {
        return deleteSearches(searches);
    }
}
