/*
 * File helper rooted at the external storage directory. Every path is resolved against that root
 * and directories are created on demand. saveFile copies a stream into a file there.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 外部存储上的文件缓存，路径相对于存储的根目录
 */
public class FileCache {

    private final File root;

    public FileCache(Context context) {
        // The root is fixed here from external storage; setRoot only creates a directory beneath
        // it.
        root = Environment.getExternalStorageDirectory();
    }

    public File getFile(String path) {
        return new File(root, path);
    }

    public boolean exists(String path) {
        return getFile(path).exists();
    }

    public void createDir(String dirPath) {
        getFile(dirPath).mkdirs();
    }

    /** 准备缓存目录(同createDir) */
    public void setRoot(String dirPath) {
        createDir(dirPath);
    }

    /** @return 保存的文件，失败时为null */
    public File saveFile(String dirPath, String name, InputStream stream) {
        createDir(dirPath);
        // The name is appended straight onto dirPath, e.g. "icons/" + "a.png" gives "icons/a.png",
        // so dirPath needs a trailing separator.
        File file = getFile(dirPath + name);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file;
        } catch (IOException e) {
            // A partly written file is deleted on an I/O error, so a non-null return means the
            // copy completed.
            file.delete();
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                // The input stream is closed here in every case, so callers must not reuse it.
                stream.close();
            } catch (IOException e) {
                // skip
            }
        }
    }
}
