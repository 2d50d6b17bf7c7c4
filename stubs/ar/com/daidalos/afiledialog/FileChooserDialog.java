/*
 * Stand-in for aFileDialog's FileChooserDialog (ar.com.daidalos.afiledialog), written from this
 * app's callers, with only the members they call. It is a real dialog that browses the real file
 * system; its views are built in code, so it needs no library resources.
 */
package ar.com.daidalos.afiledialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileChooserDialog extends Dialog {

	/** Called when a file (or, in folder mode, a folder) is chosen, or a new name is entered. */
	public interface OnFileSelectedListener {
		void onFileSelected(Dialog source, File file);

		void onFileSelected(Dialog source, File folder, String name);
	}

	private final List<OnFileSelectedListener> listeners = new ArrayList<OnFileSelectedListener>();
	/** The file each list row stands for; row i of the list shows rowFiles.get(i). */
	private final List<File> rowFiles = new ArrayList<File>();
	private final ArrayAdapter<String> adapter;
	private final TextView pathView;
	private final Button selectButton;
	private final LinearLayout createRow;
	private final EditText nameEdit;
	private File currentFolder;
	private boolean folderMode = false;
	private boolean canCreateFiles = false;

	public FileChooserDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		pathView = new TextView(context);
		root.addView(pathView);

		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onRowClicked(rowFiles.get(position));
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		createRow = new LinearLayout(context);
		nameEdit = new EditText(context);
		nameEdit.setHint("Name");
		createRow.addView(nameEdit, new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		Button createButton = new Button(context);
		createButton.setText("Create");
		createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();
				if (name.length() > 0) {
					notifyListeners(currentFolder, name);
				}
			}
		});
		createRow.addView(createButton);
		root.addView(createRow);

		selectButton = new Button(context);
		selectButton.setText("Select");
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyListeners(currentFolder, null);
			}
		});
		root.addView(selectButton);

		setContentView(root);
		loadFolder(null);
	}

	public void addListener(OnFileSelectedListener listener) {
		listeners.add(listener);
	}

	/** Shows the given folder; a null path means the external storage directory. */
	public void loadFolder(String folderPath) {
		currentFolder = folderPath != null ? new File(folderPath)
				: Environment.getExternalStorageDirectory();
		refresh();
	}

	public void setFolderMode(boolean folderMode) {
		this.folderMode = folderMode;
		refresh();
	}

	public void setCanCreateFiles(boolean canCreateFiles) {
		this.canCreateFiles = canCreateFiles;
		refresh();
	}

	private void onRowClicked(File file) {
		if (file.isDirectory()) {
			currentFolder = file;
			refresh();
		} else if (!folderMode) {
			notifyListeners(file, null);
		}
	}

	/** Tells every listener about a chosen file, or (name not null) a new name in a folder. */
	private void notifyListeners(File file, String name) {
		for (OnFileSelectedListener listener : new ArrayList<OnFileSelectedListener>(listeners)) {
			if (name == null) {
				listener.onFileSelected(this, file);
			} else {
				listener.onFileSelected(this, file, name);
			}
		}
	}

	/** Rebuilds the path line, the rows (.., folders, then files) and the buttons. */
	private void refresh() {
		pathView.setText(currentFolder.getAbsolutePath());
		selectButton.setVisibility(folderMode ? View.VISIBLE : View.GONE);
		createRow.setVisibility(canCreateFiles ? View.VISIBLE : View.GONE);

		List<File> folders = new ArrayList<File>();
		List<File> files = new ArrayList<File>();
		File[] children = currentFolder.listFiles();
		if (children != null) {
			Arrays.sort(children, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
			for (File child : children) {
				if (child.isDirectory()) {
					folders.add(child);
				} else if (!folderMode) {
					files.add(child);
				}
			}
		}

		rowFiles.clear();
		List<String> rowTexts = new ArrayList<String>();
		File parent = currentFolder.getAbsoluteFile().getParentFile();
		if (parent != null) {
			rowFiles.add(parent);
			rowTexts.add("..");
		}
		for (File folder : folders) {
			rowFiles.add(folder);
			rowTexts.add(folder.getName() + "/");
		}
		for (File file : files) {
			rowFiles.add(file);
			rowTexts.add(file.getName());
		}
		adapter.clear();
		adapter.addAll(rowTexts);
		adapter.notifyDataSetChanged();
	}
}
