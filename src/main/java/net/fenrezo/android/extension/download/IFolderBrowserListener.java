package net.fenrezo.android.extension.download;

/**
 * The folder browser screen, as its breadcrumb trail drives it.
 */
interface IFolderBrowserListener {

    /**
     * Lists the folder at path and adds it to the end of the trail.
     */
    void goChildFolder(String path);

    /**
     * Lists the folder at path; the trail has already been cut back to it.
     */
    void refreshList(String path);
}
