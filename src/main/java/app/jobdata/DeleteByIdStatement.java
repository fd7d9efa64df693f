/*
 * Shared Room statement that deletes the tbl_jobs row whose _id equals its single bound parameter.
 */
package app.jobdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByIdStatement extends SharedSQLiteStatement {
    public DeleteByIdStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM tbl_jobs WHERE _id == ?";
    }
}
