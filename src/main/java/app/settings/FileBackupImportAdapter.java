/*
 * Lists the files in the backup copy directory, newest first, with one row per file showing its
 * name and last-modified date and time. The constructor loads the list right away, and loadFiles
 * can be called again to rescan and notify the list.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fensano.application.nursing.R;

import app.format.DateHelper;
import app.format.FileHelper;
import app.icon.ThemeManager;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class FileBackupImportAdapter extends BaseAdapter {
    
    private File[] files;
    
    public FileBackupImportAdapter() {
        // An empty array first, so files is never null.
        files = new File[0];
        
        loadFiles();
    }
    
    @SuppressWarnings("CodeBlock2Expr")
    public void loadFiles() {
        File dir = FileHelper.getBackupCopyDir();
        // listFiles returns null if the directory is missing or unreadable, and an empty list
        // is used then.
        files = dir == null ? null : dir.listFiles();
        if (files == null) {
            files = new File[0];
        }
        
        // The comparator compares object2 with object1, which sorts by descending last-modified
        // time; files modified at 100 and 200 come out with 200 first.
        Arrays.sort(files, new Comparator<File>() {
            
            @Override
            public int compare(final File object1, final File object2) {
                return Long.valueOf(object2.lastModified())
                    .compareTo(object1.lastModified());
            }
        });
        
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return files.length;
    }
    
    @Override
    public Object getItem(int position) {
        return files[position];
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is ignored.
        View view = ThemeManager.getInstance().inflateLayout(R.layout.filedialog_file_backup_import, parent, false);
        
        File file = files[position];
        
        TextView text = view.findViewById(R.id.Title);
        text.setText(file.getName());
        text = view.findViewById(R.id.CreationDateTime);
        // File.lastModified returns 0 for a file that is gone or unreadable, which shows as the
        // epoch date.
        text.setText(DateHelper.getInstance().formatDateTime(new Date(file.lastModified())));
        
        return view;
    }
}
