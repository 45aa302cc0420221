/*
 * Picks the CreationExtras for a view model: the producer's result when there is one, otherwise
 * the hosting activity's default extras.
 */
package com.talrobex.scan.business.camera.result;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    public final Function0<CreationExtras> extrasProducer;
    public final Fragment fragment;

    public CreationExtrasProvider(Function0<CreationExtras> extrasProducer, Fragment fragment) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.fragment = fragment;
    }

    @Override
    public final CreationExtras invoke() {
        // A null producer and a producer that returns null both fall back to the activity
        // defaults; Image2DocResultImgFragment passes a null producer, so there it always gets the
        // activity's extras.
        if (this.extrasProducer != null) {
            CreationExtras creationExtras = this.extrasProducer.invoke();
            if (creationExtras != null) {
                return creationExtras;
            }
        }
        return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
    }
}
