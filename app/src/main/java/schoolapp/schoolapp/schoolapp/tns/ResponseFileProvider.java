package schoolapp.schoolapp.schoolapp.tns;

import android.support.v4.content.FileProvider;

/** The FileProvider of StudentResponse's camera pictures (authority com.example.android.fileprovidertns). */
public class ResponseFileProvider extends FileProvider {
}
