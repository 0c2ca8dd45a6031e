package com.st.calc.history;

import com.snail.utilsdk.DateUtil;
import com.st.calc.db.HistoryBean;

import java.util.Comparator;

/**
 * Orders records as older days, then yesterday, then today, with time ascending inside each group.
 */
class HistoryRecordComparator implements Comparator<HistoryBean> {

    final HistoryLayout layout;

    HistoryRecordComparator(HistoryLayout layout) {
        this.layout = layout;
    }

    @Override
    public int compare(HistoryBean o1, HistoryBean o2) {
        // Despite the names, these flags mean today and yesterday.
        boolean o1Error = DateUtil.isToday(o1.getTime());
        boolean o2Error = DateUtil.isToday(o2.getTime());
        if (o1Error != o2Error) {
            return o1Error ? 1 : -1;
        }
        boolean o1Red = DateUtil.isYesterday(o1.getTime());
        boolean o2Red = DateUtil.isYesterday(o2.getTime());
        if (o1Red != o2Red) {
            return o1Red ? 1 : -1;
        }
        return Long.compare(o1.getTime(), o2.getTime());
    }
}
