/*
 * Callback for loaded diary data; dates is null after a date-list sync.
 */
package app.diary;

import app.entry.EntryCategory;

import java.util.Date;
import java.util.List;

public interface DiaryDataListener {

    void onDataLoaded(EntryCategory t, List<Date> dates);
}
