/*
 * Drawer entry that carries one Job and shows its name. An optional badge style is applied each
 * time the entry is bound.
 */
package com.obvotix.hocknfinder.viewHelper;

import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.obvotix.hocknfinder.pojo.Job;

import java.util.List;

/**
 * A drawer entry for one of the recruiter's jobs, named after the job. badgeStyle is applied when
 * the entry is bound.
 */
public class JobDrawerItem extends PrimaryDrawerItem {

    public Job job;
    public BadgeStyle badgeStyle;

    public JobDrawerItem(Job job) {
        this.job = job;
        withName(job.getName());
    }

    @Override
    public void bindView(ViewHolder viewHolder, List payloads) {
        // Applied here rather than in the constructor, so a style set after construction takes
        // effect on the next bind. It comes before super.bindView so the badge is drawn with it.
        if (badgeStyle != null) {
            withBadgeStyle(badgeStyle);
        }
        super.bindView(viewHolder, payloads);
    }
}
