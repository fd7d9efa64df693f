/*
 * Shared Room statement with no parameters that deletes every tbl_jobs row whose status is 4 or 5.
 */
package app.jobdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteFinishedStatement extends SharedSQLiteStatement {
    public DeleteFinishedStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM tbl_jobs WHERE status == 4 OR status == 5";
    }
}
