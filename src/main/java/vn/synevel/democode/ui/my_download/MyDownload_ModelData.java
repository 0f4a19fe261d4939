/*
 * Plain holder for one row of the downloads list: three display strings built by
 * MyDownloadFragment.loaddata, plus the absolute path that the delete, open and share actions use
 * to rebuild a File.
 */
package vn.synevel.democode.ui.my_download;

import android.widget.Button;

public class MyDownload_ModelData {
    String filename="";
    String datetime="";
    String size="";
    String pathfull="";
    Button button;
    /**
     * Every field is overwritten here, so the "" defaults above apply only to values that are
     * never passed in.
     */
    public MyDownload_ModelData(String filename, String datetime, String size, String pathfull) {
        this.filename = filename;
        this.datetime = datetime;
        this.size = size;
        this.pathfull = pathfull;

    }

    public void setPathfull(String pathfull) {
        this.pathfull = pathfull;
    }

    public String getPathfull() {
        return pathfull;
    }


    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setSize(String size) {

        this.size = size;
    }

    public String getDatetime() {

        return datetime;
    }

    public String getSize() {

        return size;
    }

    public String getFilename() {

        return filename;
    }
}
