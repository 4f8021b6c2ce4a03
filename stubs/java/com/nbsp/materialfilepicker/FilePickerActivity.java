/*
 * Stand-in for MaterialFilePicker (com.nbsp.materialfilepicker), which no registry serves here.
 * A plain file browser with its views built in code: the title at the top, the current
 * directory's path under it, and a list with the directories first, then the files whose name
 * matches the filter (each group sorted by name, case-insensitively); hidden entries (names
 * starting with '.') only if allowed. It starts in the "start_path" extra if given, else in
 * Environment.getExternalStorageDirectory(). Tapping a directory enters it; tapping a file
 * finishes with RESULT_OK and the file's absolute path in the "result_file_path" extra. Back goes
 * up one level, and at the start directory cancels.
 */
package com.nbsp.materialfilepicker;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class FilePickerActivity extends AppCompatActivity {

    public static final String ARG_FILTER = "arg_filter";
    public static final String ARG_SHOW_HIDDEN = "arg_show_hidden";
    public static final String ARG_TITLE = "arg_title";
    public static final String ARG_START_PATH = "start_path";
    public static final String RESULT_FILE_PATH = "result_file_path";

    private static final String STATE_CURRENT_PATH = "state_current_path";

    private Pattern filter;
    private boolean showHidden;
    private File startDirectory;
    private File currentDirectory;

    private TextView pathView;
    private ArrayAdapter<File> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Object filterExtra = intent.getSerializableExtra(ARG_FILTER);
        filter = filterExtra instanceof Pattern ? (Pattern) filterExtra : null;
        showHidden = intent.getBooleanExtra(ARG_SHOW_HIDDEN, false);
        String title = intent.getStringExtra(ARG_TITLE);
        String startPath = intent.getStringExtra(ARG_START_PATH);
        startDirectory = startPath != null ? new File(startPath) : Environment.getExternalStorageDirectory();
        currentDirectory = startDirectory;
        if (savedInstanceState != null && savedInstanceState.getString(STATE_CURRENT_PATH) != null) {
            currentDirectory = new File(savedInstanceState.getString(STATE_CURRENT_PATH));
        }

        int padding = dp(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(this);
        titleView.setText(title != null ? title : "");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(padding, padding, padding, dp(4));
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        pathView = new TextView(this);
        pathView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        pathView.setPadding(padding, 0, padding, dp(8));
        root.addView(pathView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<File>(this, android.R.layout.simple_list_item_1, new ArrayList<File>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                row.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = adapter.getItem(position);
                if (file.isDirectory()) {
                    showDirectory(file);
                } else {
                    Intent result = new Intent();
                    result.putExtra(RESULT_FILE_PATH, file.getAbsolutePath());
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(root);
        showDirectory(currentDirectory);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CURRENT_PATH, currentDirectory.getAbsolutePath());
    }

    @Override
    public void onBackPressed() {
        File parent = currentDirectory.getParentFile();
        if (parent != null && !isStartDirectory(currentDirectory)) {
            showDirectory(parent);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private boolean isStartDirectory(File directory) {
        return directory.getAbsolutePath().equals(startDirectory.getAbsolutePath());
    }

    private void showDirectory(File directory) {
        currentDirectory = directory;
        pathView.setText(directory.getAbsolutePath());

        List<File> directories = new ArrayList<File>();
        List<File> files = new ArrayList<File>();
        File[] entries = directory.listFiles();
        if (entries != null) {
            for (File entry : entries) {
                if (!showHidden && entry.getName().startsWith(".")) {
                    continue;
                }
                if (entry.isDirectory()) {
                    directories.add(entry);
                } else if (filter == null || filter.matcher(entry.getName()).matches()) {
                    files.add(entry);
                }
            }
        }
        Comparator<File> byName = new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        };
        Collections.sort(directories, byName);
        Collections.sort(files, byName);

        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll(directories);
        adapter.addAll(files);
        adapter.notifyDataSetChanged();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
