/*
 * Presents a folder browser as a dialog fragment built in code, with no layout file. The builder
 * writes colours, icons, texts and the listener straight into a new dialog before it is shown.
 * onCreateView lays out the title, current path, folder list and select button, then calls
 * showDirectory. showDirectory refills the shared rows list and refreshes the adapter. Index 0 of
 * rows always holds the parent folder, and both the adapter and the click handler rely on that.
 */
package unnamed;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lets the user walk the folders of external storage and pick one. The first row goes up one
 * level, the others enter a sub-folder; the select button hands the current folder to the
 * listener and closes the dialog.
 */
public class DirectoryChooserDialog extends DialogFragment {

    public enum DirectoryChooserType {
        DIRECTORY_CHOOSER
    }

    /**
     * Receives the absolute path of the chosen folder once, just before the dialog closes.
     */
    public interface DirectoryChooserListener {
        void onDirectorySelected(String path);
    }

    private DirectoryChooserListener listener;
    private String title;
    private String selectButtonText;
    /**
     * backgroundColor and accentColor hold colour resource IDs, resolved with ContextCompat when
     * the view is built; upIcon and folderIcon hold drawable resource IDs.
     */
    private int backgroundColor;
    private int accentColor;
    private int upIcon;
    private int folderIcon;
    /**
     * Starts at the external storage root and keeps the last folder shown for as long as this
     * instance lives, so a rebuilt view reopens there.
     */
    private File currentDirectory = Environment.getExternalStorageDirectory();
    /**
     * Backs the adapter directly. Index 0 is the parent of currentDirectory, or null at the root,
     * and the rest are its sub-folders.
     */
    private final ArrayList<File> rows = new ArrayList<>();
    private ArrayAdapter<File> adapter;
    private TextView pathView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(ContextCompat.getColor(getContext(), accentColor));
        layout.addView(titleView);

        pathView = new TextView(getContext());
        layout.addView(pathView);

        // ArrayAdapter keeps the given list as its storage, so showDirectory can refill rows in
        // place and only needs to notify.
        adapter = new ArrayAdapter<File>(getContext(), android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // Row 0 is labelled ".." whatever it holds, even null, so its File is never read
                // here; other rows show only the folder's last name segment.
                row.setText(position == 0 ? ".." : rows.get(position).getName());
                // Resource ID 0 in the other three positions means no drawable on those sides.
                row.setCompoundDrawablesWithIntrinsicBounds(position == 0 ? upIcon : folderIcon, 0, 0, 0);
                return row;
            }
        };
        ListView listView = new ListView(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The up row holds the parent folder, or null at the file system root.
                if (rows.get(position) != null) {
                    showDirectory(rows.get(position));
                }
            }
        });
        // Zero height with weight 1 makes the list take all the space left between the path text
        // and the button.
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button selectButton = new Button(getContext());
        selectButton.setText(selectButtonText);
        selectButton.setTextColor(ContextCompat.getColor(getContext(), accentColor));
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports currentDirectory, the folder being viewed; tapping rows only navigates.
                listener.onDirectorySelected(currentDirectory.getAbsolutePath());
                dismiss();
            }
        });
        layout.addView(selectButton);

        // Has to come last, because showDirectory writes to pathView and adapter, which are only
        // assigned above.
        showDirectory(currentDirectory);
        return layout;
    }

    private void showDirectory(File directory) {
        currentDirectory = directory;
        pathView.setText(directory.getAbsolutePath());
        rows.clear();
        // getParentFile returns null at the file system root, which leaves a null first row.
        rows.add(directory.getParentFile());
        // listFiles returns null when the folder cannot be read, which leaves only the up row.
        File[] folders = directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        if (folders != null) {
            // File's natural order compares path strings, so the folders appear sorted by path.
            Arrays.sort(folders);
            rows.addAll(Arrays.asList(folders));
        }
        adapter.notifyDataSetChanged();
    }

    public static class DirectoryChooserBuilder {
        /**
         * One dialog per builder: each setter writes into this instance, and build returns that
         * same object every time.
         */
        private final DirectoryChooserDialog dialog = new DirectoryChooserDialog();

        public DirectoryChooserBuilder(DirectoryChooserType type, DirectoryChooserListener listener) {
            dialog.listener = listener;
        }

        public void setSelectButtonText(String text) {
            dialog.selectButtonText = text;
        }

        public void setTitle(String title) {
            dialog.title = title;
        }

        /**
         * Expects a colour resource ID, not a colour value, since onCreateView resolves it with
         * ContextCompat.getColor.
         */
        public void setBackgroundColor(int colorResource) {
            dialog.backgroundColor = colorResource;
        }

        public void setAccentColor(int colorResource) {
            dialog.accentColor = colorResource;
        }

        public void setUpIcon(int drawableResource) {
            dialog.upIcon = drawableResource;
        }

        public void setFolderIcon(int drawableResource) {
            dialog.folderIcon = drawableResource;
        }

        public DirectoryChooserDialog build() {
            return dialog;
        }
    }
}
