/*
 * Holds an image recognition history item together with mutable selected and editing flags for a
 * list row. All three values feed equals, hashCode and toString, so setting either flag changes
 * the hash of an instance already stored in a hash-based collection.
 */
package com.talrobex.scan.business.camera.history;

import history.ImageItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ImageRecognitionItemEntityWrap {

    public final ImageItem entity;

    public boolean selected;

    public boolean editing;

    public ImageRecognitionItemEntityWrap(ImageItem entity, boolean selected, boolean editing) {
        this.entity = entity;
        this.selected = selected;
        this.editing = editing;
    }

    // Default-argument constructor: bit 2 of the mask resets selected to false.
    public ImageRecognitionItemEntityWrap(ImageItem entity, boolean selected, boolean editing, int mask, DefaultConstructorMarker marker) {
        // Unlike selected, editing is taken as passed regardless of the mask, so a mask of 4
        // changes nothing here.
        this(entity, (mask & 2) != 0 ? false : selected, editing);
    }

    public final boolean isEditing() {
        return editing;
    }

    public final void setEditing(boolean editing) {
        this.editing = editing;
    }

    public final ImageItem getEntity() {
        return entity;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Only another instance of this final class can match; a null argument fails the
        // instanceof test and returns false.
        if (object instanceof ImageRecognitionItemEntityWrap) {
            ImageRecognitionItemEntityWrap other = (ImageRecognitionItemEntityWrap) object;
            if (!Intrinsics.areEqual(entity, other.entity) || selected != other.selected || editing != other.editing) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With an entity hash of 2, selected false and editing true, this gives (2*31+0)*31+1 =
        // 1923.
        int hashCode = ((entity.hashCode() * 31) + (selected ? 1 : 0)) * 31;
        int editingHash = editing ? 1 : 0;
        return hashCode + editingHash;
    }

    @Override
    public String toString() {
        return "ImageRecognitionItemEntityWrap(entity=" + entity + ", selected=" + selected + ", editing=" + editing + ')';
    }
}
