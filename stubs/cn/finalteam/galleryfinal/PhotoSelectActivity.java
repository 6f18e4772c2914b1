// Replacement for library GalleryFinal (not served): a plain list of the image files in Pictures/DCIM; a tap hands one to the callback.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the image paths found by walking the public Pictures and DCIM folders, newest file first,
 * and passes the tapped one to GalleryFinal.deliver as a one-item list.
 */
public class PhotoSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        final List<File> images = new ArrayList<File>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> paths = new ArrayList<String>();
        for (File image : images) {
            paths.add(image.getAbsolutePath());
        }

        FrameLayout root = new FrameLayout(this);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
        root.addView(listView);
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        root.addView(empty);
        listView.setEmptyView(empty);
        setContentView(root);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoInfo photo = new PhotoInfo();
                photo.setPhotoPath(images.get(position).getAbsolutePath());
                List<PhotoInfo> result = new ArrayList<PhotoInfo>();
                result.add(photo);
                finish();
                GalleryFinal.deliver(result);
            }
        });
    }

    private static void collect(File dir, List<File> images) {
        // A folder that is missing or cannot be listed adds nothing, so unreadable storage shows
        // the empty-view text.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, images);
            } else {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")
                        || name.endsWith(".bmp") || name.endsWith(".webp")) {
                    images.add(file);
                }
            }
        }
    }
}
