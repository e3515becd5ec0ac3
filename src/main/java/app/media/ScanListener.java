package app.media;

/**
 * Actions on one grid item, each given the item's adapter position.
 */
public interface ScanListener {

    void onDelete(int position);
    void onDetails(int position);
    void onSelect(int position);
    void onHide(int position);
    void onOpen(int position);
}
