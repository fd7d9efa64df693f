package app.jobs;

import app.jobdata.Job;
import app.adapter.ListItem;
import io.reactivex.rxjava3.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class JobListMerger implements BiFunction<List<Job>, List<Job>, List<ListItem>> {
    public final JobManagerViewModel owner;

    public JobListMerger (JobManagerViewModel owner) {
        this.owner = owner;
    }

    /**
     * Merges two job lists into a single list of items.
     * A header is inserted before each group of jobs with the same status in
     * the first list, and before the second list if it is not empty.
     * Every job is wrapped in a `JobItem`.
     *
     * @param unfinished The first job list.
     * @param finished The second job list.
     * @return The merged list.
     */
    @Override
    public final List<ListItem> apply (List<Job> unfinished, List<Job> finished) {
        List result = new ArrayList();

        Integer currentStatus = null;
        for (Job job : unfinished) {
            // A header is added only when the status changes, so unfinished must be grouped by status
            // or headers repeat. Statuses other than 0 to 3 get no header, but their jobs are
            // still added.
            if (currentStatus == null || job.status != currentStatus.intValue()) {
                currentStatus = Integer.valueOf(job.status);
                if (job.status == 2) {
                    result.add(owner.runningJobsHeader);
                } else if (job.status == 1) {
                    result.add(owner.preparingJobsHeader);
                } else if (job.status == 3) {
                    result.add(owner.readyJobsHeader);
                } else if (job.status == 0) {
                    result.add(owner.pendingJobsHeader);
                }
            }
            result.add(new JobItem(job));
        }
        // The finished header appears only when finished has jobs.
        if (!finished.isEmpty()) {
            result.add(owner.finishedJobsHeader);
            List list = new ArrayList(CollectionsKt.collectionSizeOrDefault(finished, 10));
            for (Job job : finished) {
                list.add(new JobItem(job));
            }
            result.addAll(list);
        }
        return result;
    }
}
