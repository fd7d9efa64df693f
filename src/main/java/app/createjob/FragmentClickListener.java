/*
 * Handles view clicks on kind. Kind 0 emits the expand event, asks the command fragment in the
 * container to proceed, then refreshes the buttons of a ConfigurationFragment. Any other kind runs
 * performAction on a JobDetailFragment's job.
 */
package app.createjob;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.jobdata.Job;
import app.jobs.JobDetailFragment;

import kotlin.jvm.internal.Intrinsics;

import com.hk.synovel.media.R;

public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public FragmentClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ConfigurationFragment configurationFragment = (ConfigurationFragment) this.target;
                // A new Object is set on each click, so every click yields a distinct event value.
                configurationFragment.getViewModel().expandEvent.setValue(new Object());
                Fragment fragment = configurationFragment.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
                // If the container holds no fragment, or one of another type, proceed is skipped
                // but updateButtons still runs.
                BaseCommandFragment baseCommandFragment = fragment instanceof BaseCommandFragment ? (BaseCommandFragment) fragment : null;
                if (baseCommandFragment != null) {
                    baseCommandFragment.proceed();
                }
                configurationFragment.updateButtons();
                return;
            default:
                JobDetailFragment jobDetailFragment = (JobDetailFragment) this.target;
                Context context = jobDetailFragment.getContext();
                Job job = jobDetailFragment.job;
                // A null job throws a NullPointerException here rather than reaching
                // performAction.
                Intrinsics.checkNotNull(job);
                jobDetailFragment.performAction(context, job, false);
                return;
        }
    }
}
