package app.jobdata;

import persistence.Database;
import persistence.SharedStatement;

public final class DeleteFinishedStatement extends SharedStatement {
    public DeleteFinishedStatement(Database database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // Statuses 4 and 5 form the finished set used across JobDaoImpl.
        return "DELETE FROM tbl_jobs WHERE status == 4 OR status == 5";
    }
}
