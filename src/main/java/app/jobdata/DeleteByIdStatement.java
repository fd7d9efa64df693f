package app.jobdata;

import persistence.Database;
import persistence.SharedStatement;

public final class DeleteByIdStatement extends SharedStatement {
    public DeleteByIdStatement(Database database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // One argument: the caller binds the job id at index 1.
        return "DELETE FROM tbl_jobs WHERE _id == ?";
    }
}
