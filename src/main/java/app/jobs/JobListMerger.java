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
     * @param param1 The first job list.
     * @param param2 The second job list.
     * @return The merged list.
     */
    @Override
    public final List<ListItem> apply (List<Job> param1, List<Job> param2) {
        JobManagerViewModel owner = this.owner;
        List<Job> list1 = (List<Job>) param1;
        List<Job> list2 = (List<Job>) param2;
        List result = new ArrayList();

        Integer currentStatus = null;
        for (Job job : list1) {
            // A header is added only when the status changes, so list1 must be grouped by status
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
        // The finished header appears only when list2 has jobs.
        if (!list2.isEmpty()) {
            result.add(owner.finishedJobsHeader);
            List list = new ArrayList(CollectionsKt.collectionSizeOrDefault(list2, 10));
            for (Job job : list2) {
                list.add(new JobItem(job));
            }
            result.addAll(list);
        }
        return result;
    }
}
