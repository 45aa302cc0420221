/*
 * Lists six feature kinds as enum constants, with no fields or behaviour.
 */
package app.mlkit;

import androidx.annotation.NonNull;

public enum MlKitFeature {
    @NonNull
    FACE_DETECTION,
    @NonNull
    SMART_REPLY,
    @NonNull
    TRANSLATE,
    @NonNull
    ENTITY_EXTRACTION,
    @NonNull
    TOXICITY_DETECTION,
    @NonNull
    IMAGE_CAPTIONING,
}
