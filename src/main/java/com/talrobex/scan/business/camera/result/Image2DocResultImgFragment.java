/*
 * Shows the images behind a recognition result in a vertical list and lets the user send them back
 * to cropping. The view model is scoped to the hosting activity through the three provider
 * objects, so the image URIs and recognition results come from state shared with the activity. The
 * fragment observes the URI LiveData and replaces the adapter's data on each emission. The binding
 * exists only between onCreateView and onDestroyView.
 */
package com.talrobex.scan.business.camera.result;

import recognition.RecognitionStore;
import recognition.RecognitionType;
import recognition.SelectedImage;
import recognition.SelectedImageKt;

import app.ui.ViewVisibilityUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.recyclerview.widget.LinearLayoutManager;

import log.Logger;
import com.talrobex.framework.base.BaseFragment;
import com.talrobex.scan.business.camera.crop.CropActivity;
import com.talrobex.scan.business.camera.result.viewmodel.Image2DocResultViewModel;
import com.talrobex.scan.databinding.FragmentImageToDocResultBinding;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;


import java.util.ArrayList;

import analytics.AnalyticsTracker;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import click.DoubleClickGuard;
/**
 * 展示拍照的图片
 */
public final class Image2DocResultImgFragment extends BaseFragment {

    public FragmentImageToDocResultBinding binding;

    /**
     * Created on first getValue(), which needs the fragment attached because each provider calls
     * requireActivity().
     */
    public final Lazy<Image2DocResultViewModel> viewModel = FragmentViewModelLazyKt.createViewModelLazy(this,
            Reflection.getOrCreateKotlinClass(Image2DocResultViewModel.class), new ActivityViewModelStoreProvider(this),
            new CreationExtrasProvider(null, this), new ActivityViewModelFactoryProvider(this));

    /**
     * NONE skips locking, which holds while it is only read on the main thread; requireContext()
     * runs on first use, not at construction.
     */
    public final Lazy<ImageAdapter> adapter = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> new ImageAdapter(requireContext()));


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentImageToDocResultBinding.inflate(getLayoutInflater(), container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment does not keep the destroyed view hierarchy; getBinding() fails
        // after this point.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews();
        observeData();
    }

    public final void initViews() {
        getBinding().btnEdit.setOnClickListener(v -> onCropClick());

        getBinding().rvImages.setLayoutManager(new LinearLayoutManager(requireContext()));
        getBinding().rvImages.setAdapter(getAdapter());

        // The button wrapper is only shown here, never hidden, so it stays as inflated when
        // getResultVisible() is false.
        if (getViewModel().getResultVisible()) {
            ViewVisibilityUtils.show(getBinding().ctlButtonWrapper);
        }
    }

    public final ImageAdapter getAdapter() {
        return adapter.getValue();
    }

    public final String getResultTag() {
        // PIC_2_WORD_RECOGNITION yields "word_result"; every other type, including null, yields
        // "excel_result".
        return RecognitionStore.INSTANCE.getCurrentType() == RecognitionType.PIC_2_WORD_RECOGNITION
                ? "word_result" : "excel_result";
    }


    public final FragmentImageToDocResultBinding getBinding() {
        // Throws NullPointerException when called before onCreateView or after onDestroyView.
        Intrinsics.checkNotNull(binding);
        return binding;
    }

    public final Image2DocResultViewModel getViewModel() {
        return viewModel.getValue();
    }

    public final void observeData() {
        // Observing with the view lifecycle owner stops delivery once the view is destroyed and
        // delivers the latest value again to a new view.
        getViewModel().getImageUrisLiveData().observe(getViewLifecycleOwner(), uris -> {
            Logger.d("dev", "收到图片数据");
            // Scrolling to the top first keeps a new image set from opening at the old scroll
            // offset.
            getBinding().rvImages.scrollToPosition(0);
            getAdapter().replaceData(uris);
        });
    }


    private void onCropClick() {
        // Taps that isFastClick() flags are ignored, so a burst of taps sends one analytics event
        // and starts one crop screen.
        if (!DoubleClickGuard.isFastClick()) {
            AnalyticsTracker.getInstance().track(getResultTag(), "edit_picture");
            Iterable<SelectedImage> images = getViewModel().getBdResults();

            // hand converted copies of the current images to the crop screen
            ArrayList<SelectedImage> selectedImages = new ArrayList<>();

            for (SelectedImage image : images) {
                selectedImages.add(SelectedImageKt.copySelectedImage(image));
            }
            // The store is filled before startActivity so the list is in place when the crop
            // screen starts.
            RecognitionStore.INSTANCE.setSelectedImages(selectedImages);
            startActivity(CropActivity.Companion.createIntent(requireContext(), true));
        }
    }
}
