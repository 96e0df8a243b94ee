/*
 * Hands pending WorkManager work to schedulers in two groups. scheduleEligibleWork reads both
 * groups in one database transaction and marks only the first as scheduled. After commit, it gives
 * the first group to schedulers with limited slots and the second, capped at 200, to the rest.
 * createScheduler builds the job-service-backed scheduler and turns its service component on.
 */
package scheduling;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.Logger;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.systemjob.SystemJobScheduler;
import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.PackageManagerHelper;

import java.util.List;

public class Schedulers {
    private static final String TAG = Logger.tagWithPrefix("Schedulers");

    static Scheduler createScheduler(Context context, WorkManagerImpl configuration) {
        SystemJobScheduler scheduler = new SystemJobScheduler(context, configuration);
        // The SystemJobService component is enabled here so that jobs handed to this scheduler
        // have a service to run in.
        PackageManagerHelper.setComponentEnabled(context, SystemJobService.class, true);
        Logger.get().debug(TAG, "Created SystemJobScheduler and enabled SystemJobService");
        return scheduler;
    }

    public static void scheduleEligibleWork(Configuration configuration, WorkDatabase workDatabase,
                                            List<Scheduler> schedulers) {
        // A null or empty list returns before the database is touched, so nothing is marked
        // scheduled without a scheduler to receive it.
        if (schedulers == null || schedulers.size() == 0) {
            return;
        }

        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        workDatabase.beginTransaction();
        List<WorkSpec> oldEnqueuedWorks;
        List<WorkSpec> eligibleWorks;
        try {
            // Work for schedulers with limited slots, capped by the configuration's scheduler limit.
            // It is marked scheduled before the transaction commits.
            oldEnqueuedWorks = workSpecDao.getEligibleWorkForScheduling(configuration.getMaxSchedulerLimit());
            eligibleWorks = workSpecDao.getAllEligibleWorkSpecsForScheduling(200);

            // Mark the limited work specs as scheduled.
            if (oldEnqueuedWorks != null && oldEnqueuedWorks.size() > 0) {
                // One timestamp is shared by every spec marked in this pass.
                long now = System.currentTimeMillis();
                for (WorkSpec workSpec : oldEnqueuedWorks) {
                    workSpecDao.markWorkSpecScheduled(workSpec.id, now);
                }
            }

            workDatabase.setTransactionSuccessful();
        } finally {
            // endTransaction in finally rolls back the marks if a step throws before
            // setTransactionSuccessful, and the exception then leaves the method.
            workDatabase.endTransaction();
        }

        // Scheduling happens only after commit, outside the transaction. Each scheduler gets one
        // of the two arrays, chosen by hasLimitedSchedulingSlots.
        if (oldEnqueuedWorks != null && oldEnqueuedWorks.size() > 0) {
            WorkSpec[] enqueuedWorkSpecsArray = oldEnqueuedWorks.toArray(new WorkSpec[oldEnqueuedWorks.size()]);
            // Delegate to the underlying schedulers.
            for (Scheduler scheduler : schedulers) {
                if (scheduler.hasLimitedSchedulingSlots()) {
                    scheduler.schedule(enqueuedWorkSpecsArray);
                }
            }
        }

        if (eligibleWorks != null && eligibleWorks.size() > 0) {
            WorkSpec[] eligibleWorkSpecsArray = eligibleWorks.toArray(new WorkSpec[eligibleWorks.size()]);

            // Delegate to the underlying schedulers.
            for (Scheduler scheduler : schedulers) {
                if (!scheduler.hasLimitedSchedulingSlots()) {
                    scheduler.schedule(eligibleWorkSpecsArray);
                }
            }
        }
    }
}
