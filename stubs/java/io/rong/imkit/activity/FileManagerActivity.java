// Stand-in for RongCloud IM 2.x (FileManagerActivity): the kit's file picker. It lists the files
// of a folder (the "path" extra, else external storage); a tap on a file returns it as
// "sendSelectedFiles", a tap on a folder opens it.
package io.rong.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import io.rong.imkit.model.FileInfo;

public class FileManagerActivity extends Activity {
    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        File dir = path != null ? new File(path) : Environment.getExternalStorageDirectory();
        File[] list = dir.listFiles();
        if (list != null) {
            Arrays.sort(list);
            files.addAll(Arrays.asList(list));
        }
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.isDirectory()) {
                    Intent intent = new Intent(FileManagerActivity.this, FileManagerActivity.class);
                    intent.putExtra("path", file.getAbsolutePath());
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    finish();
                    return;
                }
                // A single tap returns a set holding just that one file. The real picker lets the
                // user check several files before sending them together.
                HashSet<FileInfo> selected = new HashSet<>();
                selected.add(new FileInfo(file));
                setResult(RESULT_OK, new Intent().putExtra("sendSelectedFiles", selected));
                finish();
            }
        });
        setContentView(listView);
    }
}
