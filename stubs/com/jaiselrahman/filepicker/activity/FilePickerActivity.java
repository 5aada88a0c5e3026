// Stand-in for the jaiselrahman FilePicker library (not served from Maven Central): a plain list of
// the device's audio files (MediaStore); a tap returns the chosen file in MEDIA_FILES.
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.util.ArrayList;

public class FilePickerActivity extends Activity {

    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Configurations configs = getIntent().getParcelableExtra(CONFIGS);
        final ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        if (configs.isShowAudios()) {
            // Storage permission is never requested here, whereas the library can ask for it first
            // when its check-permission option is set.
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE}, null, null,
                    MediaStore.Audio.Media.TITLE);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    paths.add(cursor.getString(0));
                    titles.add(cursor.getString(1));
                }
                cursor.close();
            }
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<MediaFile> mediaFiles = new ArrayList<>();
                mediaFiles.add(new MediaFile(paths.get(position)));
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MEDIA_FILES, mediaFiles));
                finish();
            }
        });
        setContentView(listView);
    }
}
