package app.similar.photo.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Photo Group Model
 */

public class PhotoGroup implements Comparable<PhotoGroup> {
    /**
     * Each copy gets its own photo list, but it is handed the source group's selection Set object
     * itself. Selecting in either group therefore changes both. Names and Photo objects are shared
     * as well.
     */
    public static List<PhotoGroup> copyGroups(List<PhotoGroup> theList) {
        List<PhotoGroup> newList = new ArrayList<>(theList.size());
        for (PhotoGroup theG : theList) {
            PhotoGroup newG = new PhotoGroup(theG.name);
            newG.setPhotos(new ArrayList<>(theG.getPhotos()));
            newG.setSelected(theG.getSelected());
            newList.add(newG);
        }
        return newList;
    }

    public List<Photo> photos;
    public Set<Photo> selected;

    public String name;


    public PhotoGroup(String name) {
        this.photos = new ArrayList<>();
        this.selected = new HashSet<>();
        this.name = name;
    }


    /**
     * Select the given photos.
     */
    public void selectAll(List<Photo> photos) {
        // Adds to the current selection without clearing it first.
        selected.addAll(photos);
    }


    /**
     * Add photo to group
     */
    public void addPhoto(Photo photo) {
        this.photos.add(photo);
    }


    /**
     * Clean selection
     */
    public void clearSelected() {
        selected.clear();
    }


    @Override
    public int compareTo(PhotoGroup o) {
        // Groups sort by the taken time of their first photo; an empty group counts as time 0.
        if (this.getTakenTime() - o.getTakenTime() > 0) {
            return 1;
        }
        return (this.getTakenTime() == o.getTakenTime()) ? 0 : -1;
    }


    public List<Photo> getPhotos() {
        return this.photos;
    }


    /**
     * Keeps the given set itself, not a copy.
     */
    public final void setSelected(Set<Photo> selection) {
        this.selected = selection;
    }


    public final void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }


    public boolean isSelected(Photo photo) {
        return selected.contains(photo);
    }


    public Set<Photo> getSelected() {
        return selected;
    }


    public void selectPhoto(Photo photo) {
        selected.add(photo);
    }


    public void deselectPhoto(Photo photo) {
        selected.remove(photo);
    }


    /**
     * Get the taken time of the first photo in group.
     *
     * @return taken time of the first photo, 0 if empty
     */
    public long getTakenTime() {
        if (photos.isEmpty()) return 0;
        return photos.get(0).takenTime;
    }


    /**
     * Select the best photo in group
     * The best is the one with max clarity,
     * then the one modified earliest.
     * Returns null if any clarity is not calculated.
     */
    public Photo getBestPhoto() {
        // An empty group also returns null. Equal clarity goes to the file with the earliest
        // lastModified, which is read from disk on every comparison.
        Photo bestP = null;
        for (Photo photo : this.getPhotos()) {
            if (photo.clarity < 0) return null;
            if (bestP == null
                    || bestP.clarity < photo.clarity
                    || (bestP.clarity == photo.clarity && bestP.file.lastModified() > photo.file.lastModified())) {
                bestP = photo;
            }
        }
        return bestP;
    }

}
