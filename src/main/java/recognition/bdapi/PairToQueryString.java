package recognition.bdapi;

import android.net.Uri;

import kotlin.Pair;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Formats one form field for buildFormBody, e.g. (top_num, 5) becomes "top_num=5" and (image, a+b=)
 * becomes "image=a%2Bb%3D".
 */
public final class PairToQueryString extends Lambda<CharSequence> implements Function1<Pair<String, String>, CharSequence> {
    public static final PairToQueryString INSTANCE = new PairToQueryString();

    public PairToQueryString() {
        super(1);
    }

    @Override
    public final CharSequence invoke(Pair<String, String> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The value is URL-encoded: the image is base64, whose '+', '/' and '=' a form body can't
        // carry as they are.
        return it.getFirst() + "=" + Uri.encode(it.getSecond());
    }
}
