/*
 * Lists three storage locations, internal, external and SD card, each declared with an integer
 * from 0 to 2.
 */
package app.storage;

public enum StorageType {
    InternalStorage(0),
    ExternalStorage(1),
    SdCard(2);

    StorageType(int value) {
    }
}
