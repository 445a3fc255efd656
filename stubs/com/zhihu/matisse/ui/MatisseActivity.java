/*
 * Stand-in for Matisse's picker screen (com.zhihu.matisse, not served): a grid of the media in
 * MediaStore of the chosen types, newest first; a tap selects or unselects an item (up to
 * maxSelectable), and 确定 returns the selection's uris and paths.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final ArrayList<Uri> uris = new ArrayList<>();
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<Integer> selected = new ArrayList<>();
    private SelectionSpec spec;
    private Button confirm;
    private GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only themeId, mimeTypes, maxSelectable, thumbnailScale and imageEngine are read here;
        // orientation, countable and capture are ignored, unlike Matisse, which restricts the
        // screen orientation, numbers the selected items and offers a camera item.
        spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        load();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        grid = new GridView(this);
        // Always three columns, unlike Matisse, which works out its column count from
        // gridExpectedSize when that is set.
        grid.setNumColumns(3);
        grid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return uris.size();
            }

            @Override
            public Object getItem(int position) {
                return uris.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView == null ? new ImageView(MatisseActivity.this) : (ImageView) convertView;
                int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A selected item is marked only by its background color, unlike Matisse, which
                // draws a check mark on it.
                image.setBackgroundColor(selected.contains(position) ? Color.parseColor("#F87950") : Color.LTGRAY);
                image.setPadding(6, 6, 6, 6);
                if (spec.imageEngine != null) {
                    spec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (size * spec.thumbnailScale), image, uris.get(position));
                }
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(position);
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        confirm = new Button(this);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        update();
    }

    /** The media of the chosen types: the query takes the types as parameters. */
    private void load() {
        List<String> types = new ArrayList<>();
        StringBuilder where = new StringBuilder(MediaStore.Files.FileColumns.MIME_TYPE + " IN (");
        for (MimeType type : spec.mimeTypes) {
            where.append(types.isEmpty() ? "?" : ",?");
            types.add(type.mimeTypeName);
        }
        where.append(")");
        Uri files = MediaStore.Files.getContentUri("external");
        Cursor cursor = getContentResolver().query(files,
                new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA},
                where.toString(), types.toArray(new String[0]), MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                uris.add(ContentUris.withAppendedId(files, cursor.getLong(0)));
                paths.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
    }

    private void toggle(int position) {
        if (selected.contains(position)) {
            selected.remove(Integer.valueOf(position));
        } else if (selected.size() < spec.maxSelectable) {
            selected.add(position);
        } else {
            Toast.makeText(this, "最多只能选择" + spec.maxSelectable + "个", Toast.LENGTH_SHORT).show();
        }
        update();
    }

    private void update() {
        confirm.setEnabled(!selected.isEmpty());
        confirm.setText(selected.isEmpty() ? "确定" : "确定(" + selected.size() + ")");
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
    }

    private void finishWithSelection() {
        ArrayList<Uri> resultUris = new ArrayList<>();
        ArrayList<String> resultPaths = new ArrayList<>();
        for (int position : selected) {
            resultUris.add(uris.get(position));
            resultPaths.add(paths.get(position));
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, resultUris);
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, resultPaths);
        setResult(RESULT_OK, data);
        finish();
    }
}
