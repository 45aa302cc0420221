package recognition.bdapi;

import kotlin.Pair;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Formats one form field for buildFormBody, e.g. (top_num, 5) becomes "top_num=5".
 */
public final class PairToQueryString extends Lambda<CharSequence> implements Function1<Pair<String, String>, CharSequence> {
    public static final PairToQueryString INSTANCE = new PairToQueryString();

    public PairToQueryString() {
        super(1);
    }

    @Override
    public final CharSequence invoke(Pair<String, String> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Key and value are joined as given.
        return ((String) it.getFirst()) + "=" + ((String) it.getSecond());
    }
}
