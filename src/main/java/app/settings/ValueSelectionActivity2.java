/*
 * Dialog that lists language names in sorted order; picking one stores the matching code as the
 * active language, closes every activity and restarts the app.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import fensano.application.nursing.R;

import app.activity.ActivityStack;
import ui.LanguageManager;
import ui2.BaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValueSelectionActivity2 extends BaseDialog {
    
    private Map<String, String> values = new HashMap<>();
    private List<String> keys = new ArrayList<>();
    
    public ValueSelectionActivity2(Context context) {
        super(context);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.value_selection);
        
        ListView list = findViewById(R.id.ListView);
        
        // The map's keys are what the list shows, and its values are what gets stored.
        values = LanguageManager.getInstance(AppSettings.getInstance()).getLanguageCodesByName();
        
        ArrayList<String> keyList = new ArrayList<>(values.keySet());
        String[] keyArray = keyList.toArray(new String[keyList.size()]);
        // The keys are sorted so that the rows appear in alphabetical order; the same sorted list
        // feeds both the adapter and the click handler, so a row index maps to the right key.
        Arrays.sort(keyArray);
        keys = Arrays.asList(keyArray);
        
        ArrayAdapter<String> adapter = new ArrayAdapter<>(list.getContext(), R.layout.listitem_text, keys);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("CodeBlock2Expr")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The clicked index picks the key from the sorted list, and the key's mapped code
                // is saved with the false flag.
                AppSettings.getInstance().setString(AppSettings.ACTIVE_LANGUAGE_KEY, values.get(keys.get(index)), false);
                
                // Every activity is finished before the restart, so the new language applies from
                // a fresh start.
                ActivityStack.getInstance().finishAll();
                ActivityStack.restartApp();
            }
        });
    }
    
}
