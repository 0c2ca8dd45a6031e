/*
 * Orders history records oldest first, with today's records after yesterday's and yesterday's
 * after all older ones. The today and yesterday tests come first, and records in the same group
 * fall back to raw timestamps.
 */
package com.st.calc.history;

import com.snail.utilsdk.DateUtil;
import com.st.calc.db.HistoryBean;

import java.util.Comparator;

class HistoryRecordComparator implements Comparator<HistoryBean> {

    final HistoryLayout layout;

    HistoryRecordComparator(HistoryLayout layout) {
        this.layout = layout;
    }

    @Override
    public int compare(HistoryBean o1, HistoryBean o2) {
        boolean o1Today = DateUtil.isToday(o1.getTime());
        boolean o2Today = DateUtil.isToday(o2.getTime());
        if (o1Today != o2Today) {
            // A today record sorts after any record from another day; for example, today against
            // last week gives 1.
            return o1Today ? 1 : -1;
        }
        boolean o1Yesterday = DateUtil.isYesterday(o1.getTime());
        boolean o2Yesterday = DateUtil.isYesterday(o2.getTime());
        if (o1Yesterday != o2Yesterday) {
            return o1Yesterday ? 1 : -1;
        }
        return Long.compare(o1.getTime(), o2.getTime());
    }
}
