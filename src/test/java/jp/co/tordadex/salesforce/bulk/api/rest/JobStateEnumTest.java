/*
 * Pins which JobStateEnum values count as finished, the point at which the Bulk API 2.0 executers
 * stop polling a job. It also checks that every state name the server reports resolves to a
 * constant.
 */
package jp.co.tordadex.salesforce.bulk.api.rest;

import static org.junit.Assert.assertEquals;

import java.util.EnumSet;

import org.junit.Test;

/**
 * When the Bulk API 2.0 executers stop waiting for a job and read its results.
 */
public class JobStateEnumTest {

	@Test
	public void onlyCompleteFailedAndAbortedJobsAreFinished() {
		EnumSet<JobStateEnum> finished = EnumSet.noneOf(JobStateEnum.class);
		for (JobStateEnum state : JobStateEnum.values()) {
			if (state.isJobFinished()) {
				finished.add(state);
			}
		}
		// An exact set comparison, so marking any further state as finished, or unmarking one of
		// these three, fails the test.
		assertEquals(EnumSet.of(JobStateEnum.JobComplete, JobStateEnum.Failed, JobStateEnum.Aborted), finished);
		// The states the server reports by name must all be known.
		for (String name : new String[]{"Open", "UploadComplete", "InProgress", "JobComplete", "Failed", "Aborted"}) {
			// valueOf throws IllegalArgumentException for an unknown name, which fails the test if
			// a reported state is missing from the enum.
			JobStateEnum.valueOf(name);
		}
	}
}
