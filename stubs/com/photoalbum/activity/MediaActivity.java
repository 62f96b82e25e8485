package com.photoalbum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.photoalbum.entity.Setting;

import java.io.File;
import java.io.FileFilter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Replacement for the album library's screen (the library is not served): lists the photos and
 * videos of one folder, newest first, photos with a thumbnail. Back opens the given screen and
 * closes this one.
 */
public class MediaActivity extends Activity {

    private static final String EXTRA_BACK = "back";
    private static final String EXTRA_FOLDER = "folder";

    public static Intent intent(Context context, Class<?> back, String folder) {
        return new Intent(context, MediaActivity.class).putExtra(EXTRA_BACK, back).putExtra(EXTRA_FOLDER, folder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setAdapter(new MediaAdapter(listMedia(getIntent().getStringExtra(EXTRA_FOLDER))));
        setContentView(listView);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, (Class<?>) getIntent().getSerializableExtra(EXTRA_BACK)));
        finish();
    }

    private static boolean isPhoto(File file) {
        return file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)");
    }

    private static List<File> listMedia(String folder) {
        File[] files = folder == null ? null : new File(folder).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return isPhoto(file) || file.getName().toLowerCase().matches(".*\\.(mp4|avi|3gp)");
            }
        });
        List<File> media = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(media, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return media;
    }

    private class MediaAdapter extends ArrayAdapter<File> {

        MediaAdapter(List<File> media) {
            super(MediaActivity.this, 0, media);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            File file = getItem(position);
            LinearLayout row = new LinearLayout(getContext());
            ImageView thumbnail = new ImageView(getContext());
            if (isPhoto(file)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                thumbnail.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
            }
            row.addView(thumbnail, new LinearLayout.LayoutParams(160, 90));
            TextView name = new TextView(getContext());
            name.setText(file.getName() + "\n" + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Setting.locale).format(new Date(file.lastModified())));
            row.addView(name);
            return row;
        }
    }
}
