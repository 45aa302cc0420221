/*
 * Pairs a document history item with two list-row flags, selected and editing, that can change
 * after construction while the item itself stays fixed. Equality and hashing take in all three
 * values, so flipping either flag changes how an instance compares and hashes.
 */
package com.talrobex.scan.business.camera.history;

import history.DocItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DocHistoryItemWrapper {

    /**
     * The wrapped item is final, so only the two flags vary over an instance's life.
     */
    public final DocItem entity;
    public boolean selected;
    public boolean editing;

    public DocHistoryItemWrapper(DocItem entity, boolean selected, boolean editing) {
        this.entity = entity;
        this.selected = selected;
        this.editing = editing;
    }

    // Default-argument constructor: bits 2 and 4 of the mask reset selected and editing to false.
    public DocHistoryItemWrapper(DocItem entity, boolean selected, boolean editing, int mask, DefaultConstructorMarker marker) {
        // For example, a mask of 6 sets both bit 2 and bit 4, so both flags come out false
        // whatever was passed.
        this(entity, (mask & 2) != 0 ? false : selected, (mask & 4) != 0 ? false : editing);
    }

    public final boolean isEditing() {
        return editing;
    }

    public final void setEditing(boolean editing) {
        this.editing = editing;
    }

    public final DocItem getEntity() {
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
        if (!(object instanceof DocHistoryItemWrapper)) {
            return false;
        }
        DocHistoryItemWrapper other = (DocHistoryItemWrapper) object;
        if (!Intrinsics.areEqual(entity, other.entity) || selected != other.selected || editing != other.editing) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier mix: an entity hash of 5 with selected true and editing false
        // gives (5*31+1)*31+0 = 4836.
        int hashCode = ((entity.hashCode() * 31) + (selected ? 1 : 0)) * 31;
        int editingHash = editing ? 1 : 0;
        return hashCode + editingHash;
    }

    @Override
    public String toString() {
        return "DocHistoryItemWrapper(itemEntity=" + entity + ", selected=" + selected + ", editing=" + editing + ')';
    }
}
