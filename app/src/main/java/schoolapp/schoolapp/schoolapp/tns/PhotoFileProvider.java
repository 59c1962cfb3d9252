package schoolapp.schoolapp.schoolapp.tns;

import android.support.v4.content.FileProvider;

/** The FileProvider of AgendaPhoto's camera pictures (authority com.example.android.fileprovidermds). */
public class PhotoFileProvider extends FileProvider {
}
