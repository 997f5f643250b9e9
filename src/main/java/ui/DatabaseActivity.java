/*
 * Gives every subclass the main database from DatabaseRegistry, fetched once as each activity
 * instance is built.
 */
package ui;

import app.activity.BaseActivity;
import app.data.tracking.MainDatabase;
import data.DatabaseRegistry;

/**
 * A screen (often a dialog) that reads or writes the database directly.
 */
public class DatabaseActivity extends BaseActivity {

    protected final MainDatabase database = DatabaseRegistry.getInstance().getDatabase();
}
