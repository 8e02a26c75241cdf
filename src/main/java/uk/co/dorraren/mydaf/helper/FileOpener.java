package uk.co.dorraren.mydaf.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class FileOpener {

	// Opens the file in a viewer app chosen by the MIME type of its extension
	public static void openFile(Context context, File file) throws IOException {
		String name = file.getName();
		// A name with no dot gives lastIndexOf -1, so the whole name becomes the extension. For
		// example, "Guide.PDF" gives "pdf".
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.UK);
		// An unknown extension gives a null type.
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type);
		// This throws ActivityNotFoundException if no installed app handles the intent.
		context.startActivity(intent);
	}
}
