/*
 * Wraps a scan count history item with the selected and editing flags that ScanCountHistoryAdapter
 * reads when binding a row and writes on checkbox changes and edit mode toggles. Unlike the other
 * wrappers here it defines no equals or hashCode, so instances compare by identity.
 */
package com.talrobex.scan.business.camera.history;

import history.ScItem;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ScanCountHistoryItem {

    public final ScItem entity;

    public boolean selected;

    public boolean editing;

    public ScanCountHistoryItem(ScItem entity, boolean selected, boolean editing) {
        this.entity = entity;
        this.selected = selected;
        this.editing = editing;
    }

    // Default-argument constructor: bit 2 of the mask resets selected to false.
    public ScanCountHistoryItem(ScItem entity, boolean selected, boolean editing, int mask, DefaultConstructorMarker marker) {
        // Editing is passed through unchanged whatever the mask.
        this(entity, (mask & 2) != 0 ? false : selected, editing);
    }

    public final boolean isEditing() {
        return editing;
    }

    public final void setEditing(boolean editing) {
        this.editing = editing;
    }

    public final ScItem getEntity() {
        return entity;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
